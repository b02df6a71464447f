/*
 * Offers four share targets for the current Live: Sina, two Weixin variants and QQ zone. A click
 * first passes MainConstants.checkLoginedAndIntented for the activity, and only when that returns
 * true does the clicked view's id pick the target. The Live is read from the activity in initView,
 * so onClick relies on initView having run. The Sina share is given shareHandler, which turns
 * result codes in msg.what into a retry or a toast.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailShareFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.share.ShareOperate;
import com.calnoto.ulive.share.ShareToThirdParty;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;

public class LiveDetailShareFragmentUIHelper extends BaseFragmentUIHelper<LiveDetailShareFragment> implements View.OnClickListener {
	
	
	private TextView sinaShareTextView;
	private TextView weixinFriendShareTextView;
	private TextView weixinFriendsShareTextView;
	private TextView qqZoneShareTextView;
	/**
	 * Fetched once in initView and reused for every share. It is not refreshed if the activity's
	 * Live changes later.
	 */
	private Live live;

	public LiveDetailShareFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
		this.TAG = LiveDetailShareFragmentUIHelper.class.getSimpleName();
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.livedetail_share, container,false);
		sinaShareTextView = (TextView) rootView.findViewById(R.id.share_Sina_TxtV);
		sinaShareTextView.setOnClickListener(this);
		weixinFriendShareTextView = (TextView) rootView.findViewById(R.id.share_WeixinFriend_TxtV);
		weixinFriendShareTextView.setOnClickListener(this);
		weixinFriendsShareTextView = (TextView) rootView.findViewById(R.id.share_WeixinFriends_TxtV);
		weixinFriendsShareTextView.setOnClickListener(this);
		qqZoneShareTextView = (TextView) rootView.findViewById(R.id.share_QQzone_TxtV);
		qqZoneShareTextView.setOnClickListener(this);
		live = extractFragment().extractFragmentActivity().getLive();
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (MainConstants.checkLoginedAndIntented(extractFragment().extractFragmentActivity())) {
			switch (v.getId()) {
			case R.id.share_Sina_TxtV:
				// The Sina text combines the Live's description and URL. The same text is rebuilt
				// in the handler's retry case.
				String text = ShareOperate.getNetLiveShareDefaultText(live.getDes(), live.getUrl());
				ShareToThirdParty.shareToSina(extractFragment().getActivity()
						, shareHandler, live, text,false);
				break;
			case R.id.share_WeixinFriend_TxtV:
				// The two Weixin buttons differ only in the boolean passed: true here, false
				// below.
				ShareToThirdParty.shareLiveToWeixin(CalnotoApp.getInstance().getApplicationContext(), live, true, live.getUrl());
				break;
			case R.id.share_WeixinFriends_TxtV:
				ShareToThirdParty.shareLiveToWeixin(CalnotoApp.getInstance().getApplicationContext(), live, false, live.getUrl());
				break;
			case R.id.share_QQzone_TxtV:
				ShareToThirdParty.shareLiveToQQ(extractFragment().extractFragmentActivity(),
						live, null, live.getUrl());
				break;
			}
		}
	}
	@Override
	public void initViewData(Object obj) {
		
	}
	
	/**
	 * Created while the helper is constructed, so it is bound to that thread's Looper. Its
	 * messages are handled on that same thread.
	 */
	private Handler shareHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// Code 0 re-issues the same Sina share and passes this handler again. Each further
				// 0 result therefore triggers another attempt.
				case 0:
					String text = ShareOperate.getNetLiveShareDefaultText(live.getDes(), live.getUrl());
					ShareToThirdParty.shareToSina(extractFragment().getActivity()
							, shareHandler, live, text,false);
					break;
				case 2:
					Toast.makeText(CalnotoApp.getInstance().getApplicationContext(), "分享到新浪微博成功", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(CalnotoApp.getInstance().getApplicationContext(), "分享到新浪失败(请不要过于频繁分享)", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(CalnotoApp.getInstance().getApplicationContext(), "分享到新浪微博失败", Toast.LENGTH_SHORT).show();
					break;
				// Code 1 asks the user to log in with a Sina account before sharing. Codes 2, 3
				// and 4 report success, a failure with a hint not to share too often, and a plain
				// failure.
				case 1:
					Toast.makeText(CalnotoApp.getInstance().getApplicationContext(), "请使用新浪微博帐号登陆,再进行分享操作", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
			// Returning false lets Handler fall through to its own handleMessage. That method does
			// nothing for a plain Handler.
			return false;
		}
	});




}
