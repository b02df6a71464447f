/*
 * Base for helpers that do a fragment activity's view work: subclasses build the view in initView
 * and fill it in initViewData, while the activity forwards its lifecycle and menu callbacks to the
 * empty or default hooks here. Toasts, setContentView and findViewById all go straight to the held
 * activity, so the helper must be built with the activity it serves.
 */
package com.calnoto.ulive.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;

public abstract class BaseFragmentActivityUIHelper<T extends BaseFragmentActivity> {
	protected String TAG = BaseFragmentActivityUIHelper.class.getSimpleName();
	public BaseFragmentActivity<?> fragmentActivity;

	public BaseFragmentActivityUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}

	public void showToastS(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToastL(String text) {
		showToast(text, Toast.LENGTH_LONG);
	}

	public void showToastS(int text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public void showToastL(int text) {
		showToast(text, Toast.LENGTH_LONG);
	}

	public void showToast(String text, int duration) {
		Toast.makeText(fragmentActivity, text, duration).show();
	}

	public void showToast(int text, int duration) {
		Toast.makeText(fragmentActivity, text, duration).show();
	}

	/**
	 * 初始化视图
	 */
	public abstract void initView();

	public abstract void initViewData(Object obj);

	/**
	 * 刷新ListView
	 * @param obj
	 * @param isRefresh
	 * @param hasMore
	 */
	public void refreshListViewData(Object obj, boolean isRefresh,	boolean hasMore) {}

	public void setContentView(int layoutResID) {
		fragmentActivity.setContentView(layoutResID);
	}

	public View findViewById(int viewId) {
		return fragmentActivity.findViewById(viewId);
	}

	/**
	 * Unchecked cast of the held activity to T; the result is correct only when the constructor
	 * was given an instance of T.
	 */
	@SuppressWarnings("unchecked")
	public T extractFragmentActivity() {
		return (T) fragmentActivity;
	}

	public void onStart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onCreateOptionsMenu(Menu menu) {
		fragmentActivity.getMenuInflater().inflate(R.menu.main, menu);
	}

	/**
	 * Returns true, marking the event handled, only for action_settings; any other item returns
	 * false so it is left to other handlers.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return false;

	}
}
