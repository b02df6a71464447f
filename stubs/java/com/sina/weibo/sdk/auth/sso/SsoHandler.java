// Stand-in for the Sina Weibo SDK, which can't be had here. No Weibo client or web page is opened:
// authorising completes at once, on the main thread, with this device's own stand-in identity
// (a uid made once and kept) and a fresh token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {

	private final Activity activity;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
	}

	public void authorize(final WeiboAuthListener listener) {
		SharedPreferences sp = activity.getSharedPreferences("weibo_sdk_standin", Context.MODE_PRIVATE);
		if (!sp.contains("uid")) {
			sp.edit().putString("uid", String.valueOf(1000000 + new Random().nextInt(9000000))).commit();
		}
		final Bundle values = new Bundle();
		values.putString("uid", sp.getString("uid", ""));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(30L * 24 * 3600));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
