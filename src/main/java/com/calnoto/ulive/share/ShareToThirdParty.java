/*
 * Routes sharing of a live to three targets. The Weibo path shares directly when a session exists
 * and otherwise starts the login flow instead of sharing. The WeChat path builds an explicit text
 * intent and checks that it resolves before launching it. The QQ path hands everything to a new
 * TencentSDK for the given activity.
 */
package com.calnoto.ulive.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.calnoto.ulive.pojo.Live;
import com.tencent.tauth.IUiListener;

/**
 * 直播分享到新浪微博、微信、QQ
 */
public class ShareToThirdParty {

	/**
	 * 分享到新浪微博。未授权时先登录，登录成功后handler收到0，由调用者再次分享
	 */
	public static void shareToSina(Activity activity, Handler handler, Live live, String text, boolean isLocalUrl) {
		// No share happens on the login branch, so the caller must share again once login
		// succeeds.
		if (SinaSDK.isLogin()) {
			SinaSDK.shareLive(handler, live, text, isLocalUrl);
		} else {
			SinaSDK.login(activity, handler, false);
		}
	}

	/**
	 * 没有微信SDK，以文字交给微信的分享页：toFriend 发给好友，否则发到朋友圈
	 */
	public static void shareLiveToWeixin(Context context, Live live, boolean toFriend, String url) {
		// The explicit component picks the friend screen or the timeline screen of the WeChat
		// package. NEW_TASK lets a non-activity context start it.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, live.getTitle())
				.putExtra(Intent.EXTRA_TEXT, ShareOperate.getNetLiveShareDefaultText(live.getDes(), url))
				.setComponent(new ComponentName("com.tencent.mm",
						toFriend ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Without this check startActivity would throw ActivityNotFoundException when nothing can
		// handle the intent.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, "分享失败,没有安装微信客户端。", Toast.LENGTH_LONG).show();
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * 分享到QQ，listener为null时用默认的提示
	 */
	public static void shareLiveToQQ(Activity activity, Live live, IUiListener listener, String url) {
		new TencentSDK(activity).shareLiveToQQ(live, listener, url);
	}
}
