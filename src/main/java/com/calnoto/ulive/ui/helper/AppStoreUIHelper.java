/*
 * Builds the app store screen and fills its list. initView sets the layout, makes the back icon
 * finish the activity, sets the title and caches the list and loading bar. Because initView
 * assigns listView, it must run before initViewData. initViewData then binds a list of AppBean to
 * the list view. Tapping a row opens WebActivity with that item's download URL.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.AppStoreActivity;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.WebActivity;
import com.calnoto.ulive.pojo.AppBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.AppStoreAdapter;

import java.util.ArrayList;

/**
 * 
 * @ClassName: AppStoreUIHelper
 * @Description: 应用商店Activity UI视图层
 */
public class AppStoreUIHelper extends BaseFragmentActivityUIHelper<AppStoreActivity> implements View.OnClickListener {
	
	private ListView listView;
	/**
	 * Created on the first non-empty data call and reused after that, so the list view's adapter
	 * is set only once.
	 */
	private AppStoreAdapter adapter;
	
	/**
	 * 进度条
	 */
	public ProgressBar appStoreLoadingBar;


	public AppStoreUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.app_store);
		((ImageView) fragmentActivity.findViewById(R.id.back_iv)).setOnClickListener(this);
		((TextView) fragmentActivity.findViewById(R.id.title_text_tv)).setText(fragmentActivity.getResources().getString(R.string.app_store_new));
		listView = (ListView) fragmentActivity.findViewById(R.id.app_store_lv);
		appStoreLoadingBar = (ProgressBar) fragmentActivity.findViewById(R.id.app_store_loading_bar);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initViewData(Object objData) {
		final ArrayList<AppBean> list = (ArrayList<AppBean>) objData;
		// An empty list leaves the adapter and the click listener as they were. A null objData
		// throws here.
		if (list.size() > 0) {
			if (adapter == null) {
				adapter = new AppStoreAdapter(extractFragmentActivity(), list);
				listView.setAdapter(adapter);
			} else {
				// Later calls hand the new list to the existing adapter instead of building
				// another one.
				adapter.changeData(list);
			}
			// The listener is registered again on every non-empty call, so it always reads from
			// the list passed most recently. Row positions index that list directly.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent it = new Intent(extractFragmentActivity(), WebActivity.class);
					// The "tag" extra is "下载" followed by the app name. For example, an app named
					// "X" gives "下载X".
					it.putExtra("tag", "下载" + list.get(position).getName());
					it.putExtra("url", list.get(position).getDownurl());
					it.putExtra("title", fragmentActivity.getResources().getString(R.string.app_store_new));
					extractFragmentActivity().startActivity(it);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// The back icon is the only view given this listener, so the default branch does nothing.
		switch (v.getId()) {
		case R.id.back_iv:
			extractFragmentActivity().finish();
			break;

		default:
			break;
		}

	}

}
