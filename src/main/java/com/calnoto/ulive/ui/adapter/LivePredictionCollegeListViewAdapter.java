/*
 * Feeds a list of Live items into a ListView, one row per item showing an image loaded from its
 * image URL, its title and its start time. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.pojo.Live;

import java.util.List;

/**
 * the adapter of the live prediction college list
 *
 */
public class LivePredictionCollegeListViewAdapter extends BaseAdapter {

	private static final String logTag = LivePredictionCollegeListViewAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied, so after the owner changes this list the ListView only sees
	 * the change once notifyDataSetChanged is called.
	 */
	private List<Live> items;
	
	public LivePredictionCollegeListViewAdapter(Context context, List<Live> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Live getItem(int item) {
		return items.get(item);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means the ListView has no recycled row to offer; otherwise the holder
		// stored in the tag at first inflation is reused.
		if (convertView == null) {
			// Passing null as the parent means the layout root's layout params are not resolved
			// against the ListView.
			convertView = inflater.inflate(R.layout.liveprediction_adapter_item, null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.livePredictionAdapterI_LiveIcon_ImgV);
			holder.title = (TextView) convertView.findViewById(R.id.livePredictionAdapterI_LiveTitle_TxtV);
			holder.time = (TextView) convertView.findViewById(R.id.livePredictionAdapterI_LiveTime_TxtV);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Live item = getItem(position);
		// The image and both texts are set on every call, not only on inflation, because a
		// recycled row still holds the previous item's content.
		CalnotoApp.imageLoader.displayImage(item.getImgurl(), holder.icon);
		holder.title.setText(item.getTitle());
		holder.time.setText(item.getStarttime());
		return convertView;
	}

	/**
	 * Caches the three child views of one row and is stored as that row's tag.
	 */
	final class ViewHolder {
		ImageView icon;
		TextView title;
		TextView time;
	}
	
}
