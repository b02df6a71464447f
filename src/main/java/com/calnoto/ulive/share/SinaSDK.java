/*
 * Signs a user in to Sina Weibo through the SDK's SSO flow and posts text-only or text-with-image
 * statuses for the current account. login builds a WeiboAuth and an SsoHandler and keeps them in
 * static fields, and the hosting activity must pass its result to authorizeCallBack, which
 * forwards it and then drops both objects. LoginAuthListener stores the returned token in
 * MyPreferences, and isLogin and getSinaOauth2AccessToken later read it back under the current
 * account's user id. share and shareLive choose between an image upload and a text update, and
 * SendWeiboToSina reports each outcome to the caller's Handler as a message code.
 */
package com.calnoto.ulive.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.config.MyPreferences;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.share.sina.RequestListener;
import com.calnoto.ulive.share.sina.StatusesAPI;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 
 * @description 新浪微博登录和分享
 */
public class SinaSDK {

	/** 微博授权认证 */
	private static WeiboAuth weiboAuth;
	/**
	 * Kept statically between login and authorizeCallBack because the SSO result arrives later
	 * through the activity's result callback; it is null outside that window.
	 */
	private static SsoHandler ssoHandler;

	/**
	 * 授权认证,分享之前必须先登录认证
	 * 
	 * @param activity
	 * @param handler
	 * @param saveAsDefault
	 */
	public static void login(Activity activity, Handler handler,boolean saveAsDefault) {
		// A new WeiboAuth is built on every call, and the scope string lists the permissions
		// requested during authorization.
		weiboAuth = new WeiboAuth(activity, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		//使用SSO授权, 通过客户端或WAP页实现
		ssoHandler = new SsoHandler(activity, weiboAuth);
		// Authorization completes asynchronously, and the outcome reaches LoginAuthListener with
		// the handler and saveAsDefault captured at this call.
		ssoHandler.authorize(new LoginAuthListener(handler,saveAsDefault));
	}

	/**
	 * 回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// 当 SSO 授权 Activity 退出时，该函数被调用
		if (ssoHandler != null) {
			// Forwarding must happen before the fields are cleared, and clearing them turns any
			// later call into a no-op until login runs again.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			ssoHandler = null;
			weiboAuth=null;
		}
	}

	/**
	 * 检测是否登录过
	 * 
	 * @return
	 */
	public static boolean isLogin() {
		MyPreferences myPreferences = new MyPreferences(CalnotoApp.getInstance());
		String accessToken = myPreferences.getSinaAccessToken(MainConstants.getAccount().getUserId() + "");
		String expires_in = myPreferences.getSinaExpires_in(MainConstants.getAccount().getUserId() + "");
		// Only presence is checked, not expiry: the token needs at least two characters and the
		// expiry at least one, so a stored one-character token counts as logged out.
		if (accessToken != null && accessToken.length() > 1 && expires_in != null && expires_in.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取登录凭证
	 * 
	 * @return
	 */
	public static Oauth2AccessToken getSinaOauth2AccessToken() {
		MyPreferences myPreferences = new MyPreferences(CalnotoApp.getInstance());
		String accessToken = myPreferences.getSinaAccessToken(MainConstants.getAccount().getUserId() + "");
		String expires_in = myPreferences.getSinaExpires_in(MainConstants.getAccount().getUserId() + "");
		// No check is made here, so callers such as share call isLogin first.
		return new Oauth2AccessToken(accessToken, expires_in);
	}

	/**
	 * 登录回调
	 */
	static final class LoginAuthListener implements WeiboAuthListener {
		
		private Handler handler;
		private boolean saveAsDefault;
		
		public LoginAuthListener(Handler handler,boolean saveAsDefault){
			this.handler = handler;
			this.saveAsDefault=saveAsDefault;
		}

		@Override
		public final void onComplete(Bundle values) {
			/* 从 Bundle 中解析 Token */
			Oauth2AccessToken accessToken = new Oauth2AccessToken(values.getString("access_token"),values.getString("expires_in"));
			// A token that fails the SDK's validity check is not stored, and the handler gets no
			// message, only a toast.
			if (accessToken.isSessionValid()) {
				Toast.makeText(CalnotoApp.getInstance(), "认证成功", Toast.LENGTH_SHORT).show();
				MyPreferences	myPreferences = new MyPreferences(CalnotoApp.getInstance());
				// With saveAsDefault the token is stored under key "0" instead of the user id, so
				// isLogin and getSinaOauth2AccessToken, which read by user id, find it only when
				// that id is 0.
				if (saveAsDefault) {
					myPreferences.setSinaAccessToken("0", values);
				} else {
					myPreferences.setSinaAccessToken(MainConstants.getAccount().getUserId() + "", values);
				}
				// 每次登录完成后同步COOKIE,并清除COOKIE
				CookieSyncManager.createInstance(CalnotoApp.getInstance());
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeAllCookie();
				
				if (handler != null) {
					// Message 0 signals successful authorization, onCancel sends 6, and an
					// exception sends nothing to the handler.
					handler.sendEmptyMessage(0);
				}
			} else {
				Toast.makeText(CalnotoApp.getInstance(), "认证失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public final void onWeiboException(WeiboException e) {
			Toast.makeText(CalnotoApp.getInstance(), "认证失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public final void onCancel() {
			if (handler != null) {
				handler.sendEmptyMessage(6);
			}
		}
	}
	
	/**
	 * A stored token is required, and without one the user only sees a toast and the handler gets
	 * no message. With islocalUrl, picUrl is a file path that is used directly when the file
	 * exists; otherwise the URL is looked up in the image loader's disk cache, and a null result
	 * falls back to a text-only update.
	 */
	public static void share(Handler handler,String picUrl,String msg,boolean islocalUrl) {
		SendWeiboToSina sendWeiboToSina = new SendWeiboToSina(handler);
		if (isLogin()) {
			StatusesAPI statusesAPI = new StatusesAPI(getSinaOauth2AccessToken());
			if (islocalUrl) {
				// Example: an empty path, or one pointing to a deleted file, goes to update, so
				// the message is still posted without an image.
				if (picUrl != null && !picUrl.equals("") && new File(picUrl).exists()) {
					statusesAPI.upload(msg, picUrl, "0", "0", sendWeiboToSina);
					LogUtil.i("SinaSDK_share_isLogin_fromLocalUrl_true_picUrl != null" + msg);
				}else {
					statusesAPI.update(msg, "0", "0", sendWeiboToSina);
				}
			} else{
			File file = null;
			// A null or empty URL skips the cache lookup and posts text only.
			if (picUrl != null && !picUrl.equals("")) {
				file = CalnotoApp.imageLoader.getDiscCache().get(picUrl);
			}
			// The upload uses whatever path the cache returned, and only a null result switches to
			// a text-only post.
			if (file != null) {
				LogUtil.i("shareToSina file path = " + file);
				LogUtil.i("shareToSina file !=null suggestContent = " + msg);
				statusesAPI.upload(msg, file.getAbsolutePath(), "0", "0", sendWeiboToSina);
			} else {
				LogUtil.i("shareToSina file ==null suggestContent = " + msg);
				statusesAPI.update(msg, "0", "0", sendWeiboToSina);
			}
			}
		} else {
			Toast.makeText(CalnotoApp.getInstance().getApplicationContext(), "请使用新浪微博帐号登陆,再进行分享操作", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 直播分享
	 * @param handler
	 * @param live
	 * @param msg
	 * @param islocalUrl
	 */
	public static void shareLive(Handler handler,Live live,String msg,boolean islocalUrl) {
		// Example: a null live, or a live without smallimg, gives picUrl null, which share turns
		// into a text-only post; otherwise the URL is rewritten through convertPicURLDimensions
		// with 80 and 80 before sharing.
		String picUrl =live == null || live.getSmallimg() == null ? null : live.getSmallimg();
		picUrl = picUrl != null ? MiscUtils.convertPicURLDimensions(picUrl, 80, 80) : null;
		share(handler,picUrl,msg, islocalUrl);
	}
	
	/**
	 * Maps StatusesAPI results to handler messages: 2 on success, 3 on a Weibo error and 4 on an
	 * I/O error, while binary responses are ignored. A null handler suppresses all of them.
	 */
	public static class SendWeiboToSina implements RequestListener {
		private Handler handler;

		public SendWeiboToSina(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void onComplete(String response) {
			response.toString();
			if (handler != null) {
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
		}

		@Override
		public void onIOException(IOException e) {
			if (handler != null) {
				handler.sendEmptyMessage(4);
			}
		}

		@Override
		public void onError(WeiboException e) {
			e.toString();
			if (handler != null) {
				handler.sendEmptyMessage(3);
			}
		}

	}
	

}
