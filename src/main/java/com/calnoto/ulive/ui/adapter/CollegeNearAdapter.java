/*
 * Shows colleges by name and, when one is tapped, opens CollegePredictionActivity with that
 * college's id and name. The constructor copies an integer "status" from the hosting Activity's
 * intent extras, and each click forwards it unchanged to the next screen.
 */
package com.calnoto.ulive.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.CollegePredictionActivity;
import com.calnoto.ulive.pojo.CollegeListBean;

import java.util.ArrayList;

public class CollegeNearAdapter extends BaseAdapter {
	
	private ArrayList<CollegeListBean.CollegeBean> colleges;
	private Context context;
	private int status;//表明通往回看大厅还是预约大厅
	public CollegeNearAdapter(Context context, ArrayList<CollegeListBean.CollegeBean> colleges) {
		super();
		this.context = context;
		this.colleges = colleges;
		// The constructor requires context to be an Activity whose intent has extras, otherwise
		// the cast or getExtras fails; Bundle.getInt returns 0 when "status" is absent.
		status = ((Activity)context).getIntent().getExtras().getInt("status");
	}

	@Override
	public int getCount() {
		return colleges.size();
	}

	@Override
	public Object getItem(int position) {
		return colleges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the bean's hashCode, so id equality follows CollegeBean's own hashCode.
		return colleges.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollegeNearHolder holder;
		if (null == convertView) {
			// Inflating with a null root means the layout params of the row's XML root are not
			// applied; the ListView assigns default ones.
			convertView = LayoutInflater.from(context).inflate(R.layout.college_list_adapter_item, null);
			holder = new CollegeNearHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.college_list_name_tv);
			convertView.setTag(holder);
		}else {
			holder = (CollegeNearHolder)convertView.getTag();
		}
		final CollegeListBean.CollegeBean college = colleges.get(position);
		holder.nameText.setText(college.getName());
		// The listener is replaced on every bind, so a recycled row opens the college it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CollegePredictionActivity.class);
				intent.putExtra("WHERE_TO", 1);
				intent.putExtra("status", status);//表明通往回看大厅还是预约大厅
				intent.putExtra("COLLEGE_ID", college.getId());
				intent.putExtra("COLLEGE_NAME", college.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	
	final class CollegeNearHolder {
		TextView nameText;
	}
}
