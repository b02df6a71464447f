/*
 * Backs the settings screen: it inflates the layout, wires the title buttons and settings rows to
 * one click handler, and sends each click to a menu toggle, a preference flip, an activity launch,
 * the fragment's version check or a cache clear. The live-remind icon is drawn from the stored
 * preference when the view is built and redrawn on every toggle. Cache clearing asks for
 * confirmation first, then runs on a background task that wipes the database and local directories
 * while the shared progress dialog is up. initView must run before onClick or clearCache, since
 * both use the views, dialog and menu helper it sets up.
 */
package com.calnoto.ulive.ui.helper;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.fragment.activity.AboutActivity;
import com.calnoto.ulive.fragment.activity.AppStoreActivity;
import com.calnoto.ulive.fragment.activity.ChangeNetModeActivity;
import com.calnoto.ulive.fragment.activity.FeedbackActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.SetFragment;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.calnoto.ulive.view.DialogHint;

import java.io.File;

public class SetFragmentUIHelper extends BaseFragmentUIHelper<SetFragment> implements View.OnClickListener {

	private ImageView remindIcon;
	private TextView rightPopText;
	private RelativeLayout clearCacheLayout;
	private MainUIHelper mainUiHelper;
	/**
	 * Created in initView. clearCache shows it in onPreExecute and dismisses it in onPostExecute,
	 * so clearCache needs initView to have run first.
	 */
	public ProgressDialog progressDialog;

	/* 这一部分代码是针对清空缓存做的初始工作 */
	private final int resultNoSdcard = 0;
	/**
	 * These and resultNoSdcard are the codes doInBackground hands to onPostExecute, one per toast.
	 * Being final ints with constant initialisers lets them be used as switch case labels.
	 */
	private final int resultNoFile = 1;
	private final int resultClearFailed = 2;
	private final int resultCleared = 3;

	public SetFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the returned view is attached by the fragment machinery,
		// not here.
		rootView = inflater.inflate(R.layout.set_act, container, false);
		ImageView leftMenu = (ImageView) rootView
				.findViewById(R.id.live_prediction_title_left_menu_iv);
		leftMenu.setOnClickListener(this);
		// 设置标题
		TextView titleText = (TextView) rootView
				.findViewById(R.id.live_prediction_title_tv);
		titleText.setText(extractFragment().getActivity().getResources()
				.getString(R.string.set_text));

		ImageView rightPop = (ImageView) rootView
				.findViewById(R.id.live_prediction_title_right_pop_iv);
		rightPop.setVisibility(View.GONE);
		rightPopText = (TextView) rootView
				.findViewById(R.id.live_prediction_title_right_pop_tv);
		// Only debuggable builds show the network-mode label, reading UrlConstants.NET_MODE (true
		// shows 外网, false 内网); it is the only way this screen reaches ChangeNetModeActivity.
		if (CalnotoApp.checkAppIsDebugable()) {
			rightPopText.setVisibility(View.VISIBLE);
			rightPopText.setText("正在访问("
					+ ((UrlConstants.NET_MODE) ? "外网" : "内网") + ")数据");
			rightPopText.setOnClickListener(this);
		} else {
			rightPopText.setVisibility(View.GONE);
		}
		remindIcon = (ImageView) rootView
				.findViewById(R.id.set_act_live_remind_iv);

		// The icon mirrors the stored isLiveRemind value; onClick keeps it in step by writing the
		// isPushNotify key on each toggle.
		if (PreferencesUtils.getInstance().isLiveRemind()) {
			remindIcon.setImageResource(R.drawable.live_remind_open);
		} else {
			remindIcon.setImageResource(R.drawable.live_remind_close);
		}
		remindIcon.setOnClickListener(this);
		clearCacheLayout = (RelativeLayout) rootView
				.findViewById(R.id.set_act_clear_cache);
		clearCacheLayout.setOnClickListener(this);
		progressDialog = new ProgressDialog(extractFragment()
				.getActivity());

		// 相关推荐
		RelativeLayout appRecommend = (RelativeLayout) rootView
				.findViewById(R.id.set_act_app_recommend);
		appRecommend.setOnClickListener(this);
		// 关于我们
		RelativeLayout aboutWe = (RelativeLayout) rootView
				.findViewById(R.id.set_act_about_we);
		aboutWe.setOnClickListener(this);		
		//版本更新
		RelativeLayout newVersion = (RelativeLayout) rootView
												.findViewById(R.id.set_act_new_version);
		newVersion.setOnClickListener(this);
		// 意见反馈
		RelativeLayout opinionBack = (RelativeLayout) rootView
				.findViewById(R.id.set_act_opinion_back);
		opinionBack.setOnClickListener(this);
		// Fetched once here and used by the left menu button, so that click only works after
		// initView.
		mainUiHelper = extractFragment().extractFragmentActivity().extractUiHelper();
		return rootView;
	}

	@Override
	public void initViewData(Object data) {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_prediction_title_left_menu_iv:
			mainUiHelper.showOrHideMenu();
			break;
		case R.id.live_prediction_title_right_pop_tv:// 点了更改网络模式
			Intent intent = new Intent(extractFragment().extractFragmentActivity(), ChangeNetModeActivity.class);
			extractFragment().startActivity(intent);
			break;
		case R.id.set_act_live_remind_iv:
			// Reads the current value, then shows the opposite icon and stores the opposite value,
			// so each tap flips the state once.
			if (PreferencesUtils.getInstance().isLiveRemind()) {
				remindIcon.setImageResource(R.drawable.live_remind_close);
				PreferencesUtils.getInstance().putBoolean(
						"isPushNotify", false);
			} else {
				remindIcon.setImageResource(R.drawable.live_remind_open);
				PreferencesUtils.getInstance().putBoolean(
						"isPushNotify", true);
			}
			break;
		case R.id.set_act_clear_cache:// 点击清空缓存
			final DialogHint dialog = new DialogHint(extractFragment()
					.getActivity());
			dialog.setMessage(R.string.confirme_clear)
					.setButtons(
							new int[] { R.string.sureBtn, R.string.cancel },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									// which is the index into the buttons array: 0 is sureBtn, 1
									// is cancel. Case 0 has no break, so confirming starts
									// clearCache and then falls into case 1 to dismiss the dialog;
									// the background task keeps running after the dismissal.
									switch (which) {
									case 0: // 确定
										clearCache();
									case 1: // 取消
										dialog.dismiss();
										break;
									default:
										break;
									}
								}
							}).show();
			break;
		case R.id.set_act_new_version:
			/**先检测有无版本更新*/
			extractFragment().versionUpdate();
			break;
		case R.id.set_act_app_recommend:// 点了相关推荐
			Intent appStoreIntent = new Intent(extractFragment().getActivity(),
					AppStoreActivity.class);
			extractFragment().getActivity().startActivity(appStoreIntent);
			break;
		case R.id.set_act_opinion_back:// 点了意见反馈
			Intent feedbackIntent = new Intent(extractFragment().getActivity(),
					FeedbackActivity.class);
			extractFragment().getActivity().startActivity(feedbackIntent);
			break;
		case R.id.set_act_about_we:// 点了关于我们
			Intent aboutIntent = new Intent(extractFragment().getActivity(),
					AboutActivity.class);
			extractFragment().getActivity().startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	/** 处理清空缓存 */
	public void clearCache() {
		// onPreExecute shows the progress dialog on the main thread, doInBackground does the
		// deleting on a worker thread, and onPostExecute returns to the main thread to hide the
		// dialog and show one toast for the result code.
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// The database is cleared first and in every case, so it is wiped even when there
				// is no SD card and the result is resultNoSdcard.
				DB.getInstance(CalnotoApp.getInstance()).clearDB();
				if (!MiscUtils.checkSDCard()) {
					return resultNoSdcard;
				} else {
					File url_local = new File(MainConstants.URL_LOCAL);
					File priAudioFile = new File(MainConstants.URL_PRI_AUDIO);
					// The private audio directory is cleared when present, but its outcome never
					// affects the result; only URL_LOCAL decides it. Example: audio missing and
					// URL_LOCAL fully deleted gives resultCleared; URL_LOCAL absent gives
					// resultNoFile; one file under URL_LOCAL failing gives resultClearFailed.
					if (priAudioFile.exists()) {
						deleteRecursively(priAudioFile);
					}
					return url_local.exists() ? (deleteRecursively(url_local) ? resultCleared
							: resultClearFailed) : resultNoFile;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				progressDialog.dismiss();
				switch (result) {
				case resultNoSdcard:
					showToast(
							extractFragment().getActivity()
									.getResources().getString(R.string.noSdcard),
							Toast.LENGTH_SHORT);
					break;
				case resultNoFile:
					showToast(
							extractFragment().getActivity()
									.getResources().getString(R.string.noFile),
							Toast.LENGTH_SHORT);
					break;
				case resultClearFailed:
					showToast(
							extractFragment().getActivity()
									.getResources().getString(R.string.clear_failed),
							Toast.LENGTH_SHORT);
					break;
				case resultCleared:

					showToast(
							extractFragment().getActivity()
									.getResources().getString(R.string.cleared),
							Toast.LENGTH_SHORT);
					break;
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog.setMessage(extractFragment().getActivity()
								.getResources().getString(R.string.clearring));
				progressDialog.show();
				super.onPreExecute();
			}
		}.execute();
	}

	/** 删除文件；目录只删除其中的内容，目录本身保留 */
	private boolean deleteRecursively(File dir) {
		// A directory is itself kept and reports true only when everything inside it was deleted.
		if (dir.isDirectory()) {
			// deleteRecursively(child) is placed before && so every child is still attempted after
			// a failure; with deleted first, the call would be skipped once deleted turned false.
			// Example: children a (fails) and b (succeeds) return false, yet b is still removed.
			boolean deleted = true;
			for (File child : dir.listFiles()) {
				deleted = deleteRecursively(child) && deleted;
			}
			return deleted;
		} else {
			return dir.delete();
		}
	}

}
