/*
 * Fills the brief tab of a live-program detail. initView inflates the layout, looks up the views
 * and loads four collected and subscribed state drawables, and initViewData paints a Live into
 * them. Collect and subscribe clicks go through the login check and pass the current state to the
 * fragment's network methods; doCollectedSuccess and doSubscribedSuccess then switch the icons.
 * The guide link opens a WebActivity or places a call, depending on the guide category.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.activity.WebActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.LiveDetailBriefFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;

/**
 * 直播详情简介页面--片段页面的辅助类
 */
public class LiveDetailBriefFragmentUIHelper extends BaseFragmentUIHelper<LiveDetailBriefFragment>
implements View.OnClickListener{

	private static final String logTag = LiveDetailBriefFragmentUIHelper.class.getSimpleName();

	private TextView titleView;//标题
	private TextView startTimeView;//开播时间
	private TextView collectionView;//收藏
	private TextView subscriptionView;//预约,已预约
	private TextView outLinkView;//外链节目指南
	private WebView descWebView;//介绍

	private Drawable collectedDrawable;//已收藏图片
	private Drawable uncollectedDrawable;//未收藏图片
	private Drawable subscribedDrawable;//已预约图片
	private Drawable unsubscribedDrawable;//未预约图片

	public LiveDetailBriefFragmentUIHelper(BaseFragment<?,?> fragment) {
		super(fragment);
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.livedetail_brief, container, false);

		titleView=(TextView) rootView.findViewById(R.id.liveDetail_Brief_Title_TxtV);
		startTimeView=(TextView) rootView.findViewById(R.id.liveDetail_Brief_StartTime_TxtV);
		collectionView=(TextView) rootView.findViewById(R.id.liveDetail_Brief_Collection_TxtV);
		subscriptionView=(TextView) rootView.findViewById(R.id.liveDetail_Brief_Subscription_TxtV);
		outLinkView=(TextView) rootView.findViewById(R.id.liveDetail_Brief_OutLink_TxtV);
		descWebView=(WebView) rootView.findViewById(R.id.liveDetail_Brief_Desc_WebV);

		// Loaded on each view creation so the toggle methods can swap icons without fetching
		// resources again.
		collectedDrawable=extractFragment().extractFragmentActivity().getResources().getDrawable(R.drawable.global_collection_pressed);
		uncollectedDrawable=extractFragment().extractFragmentActivity().getResources().getDrawable(R.drawable.global_collection_unpressed);
		subscribedDrawable=extractFragment().extractFragmentActivity().getResources().getDrawable(R.drawable.global_subscription_pressed);
		unsubscribedDrawable=extractFragment().extractFragmentActivity().getResources().getDrawable(R.drawable.global_subscription_unpressed);

		collectionView.setOnClickListener(this);
		subscriptionView.setOnClickListener(this);
		outLinkView.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void initViewData(Object viewData) {
		// Cast without a check: viewData must be a non-null Live, or this line throws.
		Live liveData=(Live) viewData;

		// Only the on states are painted; when a flag is false, the view keeps whatever the layout
		// set.
		if(liveData.hasFavorite()){
			collectionView.setCompoundDrawablesWithIntrinsicBounds(collectedDrawable, null, null, null);
		}
		if(liveData.hasSubscribe()){
			subscriptionView.setText(R.string.subscription_already);
			subscriptionView.setCompoundDrawablesWithIntrinsicBounds(subscribedDrawable, null, null, null);
			subscriptionView.setBackgroundResource(R.drawable.global_subscription_pressed_bg);
		}

		int guide_categoryid=liveData.getGuide_categoryid();//专题外链分类ID(-1：无链接 0：网页链接 1：电话链接)
		// -1 hides the link; 0 and 1 show the guide title; 2 and any other value leave the view as
		// the layout set it.
		switch(guide_categoryid){
		case -1:
			outLinkView.setVisibility(View.INVISIBLE);
			break;
		case 0:
		case 1:
			outLinkView.setText(liveData.getGuide_title());
			outLinkView.setVisibility(View.VISIBLE);
			break;
		case 2:
			break;
		}

		startTimeView.setText(liveData.getStarttime());
		titleView.setText(liveData.getTitle());
		String des = liveData.getDes();
		// JavaScript is enabled for the description HTML, and the null base URL makes the WebView
		// load it against about:blank.
		descWebView.getSettings().setJavaScriptEnabled(true);  
		descWebView.setWebChromeClient(new WebChromeClient());
		descWebView.loadDataWithBaseURL(null, des, "text/html", "utf-8", null);

	}

	@Override
	public void onClick(View v) {
		// Reads the Live from the host activity at click time, not the one passed to initViewData.
		Live live=extractFragment().extractFragmentActivity().getLive();
		switch(v.getId()){
		//收藏或取消收藏
		case R.id.liveDetail_Brief_Collection_TxtV:
			//判断是否登录,未登录作相应提示or页面转向,已登录则继续其他操作
			if(MainConstants.checkLoginedAndIntented(extractFragment().extractFragmentActivity())){
				// Passes the state before the toggle; doCollectedSuccess uses the same meaning, so
				// true there switches to the uncollected icon.
				extractFragment().collectOrNotNetLive(live.hasFavorite());
			}
			break;
		//预约或取消预约
		case R.id.liveDetail_Brief_Subscription_TxtV:
			//判断是否登录,未登录作相应提示or页面转向,已登录则继续其他操作
			if(MainConstants.checkLoginedAndIntented(extractFragment().extractFragmentActivity())){
				extractFragment().subscribeOrNotNetLive(live.hasSubscribe());
			}
			break;
		case R.id.liveDetail_Brief_OutLink_TxtV:
			int guide_categoryid=live.getGuide_categoryid();//专题外链分类ID(-1：无链接 0：网页链接 1：电话链接)
			if(guide_categoryid==0){
				Intent intent = new Intent(extractFragment().extractFragmentActivity(), WebActivity.class);
				// Category 0 treats guide_contact as a web address for WebActivity.
				intent.putExtra("url", live.getGuide_contact());
				extractFragment().extractFragmentActivity().startActivity(intent);
			}
			else if(guide_categoryid==1){
				String phoneNum = live.getGuide_contact();
				// ACTION_CALL dials at once instead of opening the dialer, and it requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));   
				extractFragment().extractFragmentActivity().startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 收藏或取消收藏成功
	 * @param hasCollected 判断是收藏还是取消收藏
	 */
	public void doCollectedSuccess(boolean hasCollected){
		// hasCollected is the state before the change: true means the item was just uncollected.
		if(hasCollected){
			collectionView.setCompoundDrawablesWithIntrinsicBounds(uncollectedDrawable, null, null, null);
		}
		else{
			collectionView.setCompoundDrawablesWithIntrinsicBounds(collectedDrawable, null, null, null);
		}
	}

	/**
	 * 预约或关闭预约成功
	 * @param hasSubscribed 判断是预约还是关闭预约
	 */
	public void doSubscribedSuccess(boolean hasSubscribed){
		// Same convention: true means the subscription was just closed, so the text, icon and
		// background return to the unsubscribed look.
		if(hasSubscribed){
			subscriptionView.setText(R.string.subscription);
			subscriptionView.setCompoundDrawablesWithIntrinsicBounds(unsubscribedDrawable, null, null, null);
			subscriptionView.setBackgroundResource(R.drawable.global_subscription_unpressed_bg);
		}
		else{
			subscriptionView.setText(R.string.subscription_already);
			subscriptionView.setCompoundDrawablesWithIntrinsicBounds(subscribedDrawable, null, null, null);
			subscriptionView.setBackgroundResource(R.drawable.global_subscription_pressed_bg);
		}
	}

}
