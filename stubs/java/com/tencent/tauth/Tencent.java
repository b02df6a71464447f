// Stand-in for the Tencent QQ SDK, which can't be had here. No QQ client is opened: login completes
// at once, on the main thread, with this device's own stand-in identity (an openid made once and
// kept) and a fresh token; invite and share report completion with what they were given.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final Context context;
	private String openId;
	private String accessToken;
	private long expiresTime;

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences("tencent_sdk_standin", Context.MODE_PRIVATE);
		if (!sp.contains("openid")) {
			sp.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase()).commit();
		}
		JSONObject response = new JSONObject();
		try {
			response.put("openid", sp.getString("openid", ""));
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", EXPIRES_IN);
			openId = response.getString("openid");
			setAccessToken(response.getString("access_token"), String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, response);
	}

	public void invite(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, toJson(params));
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, toJson(params));
	}

	private static JSONObject toJson(Bundle params) {
		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			try {
				json.put(key, String.valueOf(params.get(key)));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return json;
	}

	private static void complete(final IUiListener listener, final JSONObject response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * expiresIn: seconds from now
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/**
	 * seconds from now until the token expires
	 */
	public long getExpiresIn() {
		return Math.max(0, (expiresTime - System.currentTimeMillis()) / 1000);
	}

	public boolean isSessionValid() {
		return accessToken != null && expiresTime > System.currentTimeMillis();
	}
}
