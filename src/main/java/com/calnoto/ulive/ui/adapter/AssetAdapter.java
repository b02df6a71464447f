/*
 * Wheel adapter over a list of assets, where the item count and each label come straight from that
 * list.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calnoto.ulive.R;
import com.calnoto.ulive.pojo.AssetBean;
import com.calnoto.ulive.widget.kankan.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter that shows each asset's getProvince() text in the country_name view of
 * province_layout.
 */
public class AssetAdapter extends AbstractWheelTextAdapter {
	private List<AssetBean> assets;

	public AssetAdapter(Context context, List<AssetBean> assets) {
		super(context, R.layout.province_layout, 0);
		this.assets = assets;
		setItemTextResource(R.id.country_name);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return super.getItem(index, convertView, parent);
	}

	@Override
	public int getItemsCount() {
		// The asset list is held by reference and must not be null, since the count is read from
		// it on every call.
		return assets.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return assets.get(index).getProvince();
	}
}
