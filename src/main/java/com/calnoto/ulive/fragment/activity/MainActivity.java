/*
 * Home screen: builds its UI through MainUIHelper, requests a version update on creation and on
 * each new Intent, and starts BackstageService when live reminders are enabled. The selected menu
 * item survives recreation through the saved state. Results from pages opened with request code 1
 * are passed to the helper's live-data listeners. Back must be pressed twice within exitIntervalMs
 * to leave.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.calnoto.ulive.R;
import com.calnoto.ulive.service.BackstageService;
import com.calnoto.ulive.ui.helper.MainUIHelper;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页面Activity
 * 
 */
public class MainActivity extends BaseFragmentActivity<MainUIHelper> {
	/** "back pressed" 2次后，准备退出app */
	private int backPressCount = 0;
	/** 按下"back"键的最后时间 */
	private long lastBackPressTime;
	/** 退出app的事件间隔 */
	private long exitIntervalMs = 1000;
	/** 从MainActivity打开页面以变更直播数据的requestCode=1 */
	public static final int MainActivityChangLiveRequestCode = 1;
	/** 传递过来的值resultCode=1 */
	public static final int MainActivityChangedLiveResultCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = MainActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);

		baseUIHelper = new MainUIHelper(this);
		baseUIHelper.initView();
		requestNewVersionUpdate();

		// 是否开启直播提醒service
		if (PreferencesUtils.getInstance().isLiveRemind()) {
			Intent intent = new Intent(this, BackstageService.class);
			startService(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		requestNewVersionUpdate();
		// A new Intent always brings the user back to the first page.
		extractUiHelper().showPageByPosition(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same key that onRestoreInstanceState reads.
		outState.putInt("MENU_SELECTED_ITEM_KEY", extractUiHelper()
				.getCurrentSelectedMenuItem());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		int position = savedInstanceState.getInt("MENU_SELECTED_ITEM_KEY");
		extractUiHelper().showPageByPosition(position);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MainActivityChangLiveRequestCode:
			switch (resultCode) {
			case MainActivityChangedLiveResultCode:
				// The map is keyed by nlid, subscribe and favorite; a missing subscribe or
				// favorite extra becomes -1.
				Map<String, Object> liveDataMap = new HashMap<String, Object>();
				liveDataMap.put("nlid", data.getStringExtra("nlid"));
				liveDataMap.put("subscribe", data.getIntExtra("subscribe", -1));
				liveDataMap.put("favorite", data.getIntExtra("favorite", -1));
				extractUiHelper().executeLiveDataChangedListeneres(liveDataMap);
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press records the time and is consumed with a hint toast. A second press
			// within 1000 ms falls through to the default Back handling. Example: presses at 0 and
			// 600 ms exit, while presses at 0 and 1500 ms restart the count and show the hint
			// again.
			if (backPressCount == 0) {
				lastBackPressTime = SystemClock.uptimeMillis();
				backPressCount++;
				showToastS(R.string.exit_app_by_pressedonemore);
				return true;
			} else {
				if ((SystemClock.uptimeMillis() - lastBackPressTime) >= exitIntervalMs) {
					backPressCount = 0;
					lastBackPressTime = SystemClock.uptimeMillis();
					backPressCount++;
					showToastS(R.string.exit_app_by_pressedonemore);
					return true;
				} else {
					LogUtil.d("exit_app_by_pressedonemore");
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
