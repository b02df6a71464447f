/*
 * List adapter that shows app entries, each row giving a name, an info line and an icon loaded by
 * URL through the app-wide image loader. The list passed in is kept by reference, and changeData
 * swaps it and tells the list view to redraw.
 */
package com.calnoto.ulive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.pojo.AppBean;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AppStoreAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<AppBean> beans;
	public int reloadOrmore = 0;

	public AppStoreAdapter(Context context, ArrayList<AppBean> beans) {
		inflater = LayoutInflater.from(context);
		setBeans(beans);
	}

	/**
	 * A null list is replaced with an empty one, so getCount returns 0 instead of failing.
	 */
	private void setBeans(ArrayList<AppBean> beans) {
		if (beans != null)
			this.beans = beans;
		else
			this.beans = new ArrayList<AppBean>();
	}

	public void changeData(ArrayList<AppBean> beans) {
		setBeans(beans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppHolder holder;
		View v = convertView;
		// Rows are inflated only when the list view offers no recycled row; the holder stored as
		// the tag saves repeated findViewById lookups when a row is reused.
		if (v == null) {
			holder = new AppHolder();
			v = inflater.inflate(R.layout.app_store_item, null); // 行布局
			holder.appName = (TextView) v.findViewById(R.id.tv_app_name);
			holder.appInfo = (TextView) v.findViewById(R.id.tv_app_info);
			holder.appIcon = (ImageView) v.findViewById(R.id.iv_app_icon);
			v.setTag(holder);
		} else {
			holder = (AppHolder) v.getTag();
		}
		AppBean app = beans.get(position);
		holder.appName.setText(app.getName());
		holder.appInfo.setText(app.getInfo());
		CalnotoApp.imageLoader.displayImage(app.getImageurl(), holder.appIcon);
		return v;
	}

	public class AppHolder {
		public TextView appName, appInfo;
		public ImageView appIcon;
	}
}
