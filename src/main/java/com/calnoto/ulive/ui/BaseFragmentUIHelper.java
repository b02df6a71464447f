/*
 * Base for helpers that build and manage a fragment's views: the fragment forwards its lifecycle
 * callbacks to the hooks here, most of them empty for subclasses to override. onCreateView builds
 * the root view once through initView and reuses it afterwards, and toasts use the fragment's
 * activity as their context.
 */
package com.calnoto.ulive.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.utils.ListViewResponseListenerWraper;

public abstract class BaseFragmentUIHelper<T extends BaseFragment<? extends BaseFragmentActivity, ? extends BaseFragmentUIHelper>> {
	protected String TAG = BaseFragmentUIHelper.class.getSimpleName();
	protected BaseFragment<? extends BaseFragmentActivity, ?> fragment;
	protected View rootView;

	public BaseFragmentUIHelper(BaseFragment<? extends BaseFragmentActivity, ?> fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	public T extractFragment() {
		return (T) fragment;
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
		Toast.makeText(extractFragment().extractFragmentActivity(), text, duration).show();
	}

	public void showToast(int text, int duration) {
		Toast.makeText(extractFragment().extractFragmentActivity(), text, duration).show();
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void initViewData(Object obj);

	public void refreshListViewData(Object obj, boolean isRefresh,	boolean hasMore) {}

	/**
	 * The listener is not used here; the call forwards to the three-argument overload, so
	 * subclasses may override either one.
	 */
	public void refreshListViewData(ListViewResponseListenerWraper<T, ?> listener, Object obj,	boolean isRefresh, boolean hasMore) {
		refreshListViewData(obj, isRefresh, hasMore);
	}

	public void onAttach(Activity activity) {}

	public void onCreate(Bundle savedInstanceState) {}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The root view is built only on the first call and kept in rootView, so later calls
		// return the same view hierarchy.
		if (rootView == null){
			rootView = initView(inflater, container, savedInstanceState);
		}
		
		// A cached root view may still be attached to a parent from an earlier pass, and Android
		// lets a view have only one parent, so it is detached before being returned for
		// reattachment.
		ViewGroup p = (ViewGroup) rootView.getParent(); 
		if (p != null){ 
			p.removeView(rootView);
		}
		
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {}

	public void onResume() {}

	public void onStop() {}

	public void onDestroyView() {}

	public void onDestroy() {}

	public void onDetach() {}
}
