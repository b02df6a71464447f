/*
 * Keeps third-party account credentials in one private SharedPreferences file. Each key is a fixed
 * prefix joined to this app's user id, so every local user has separate Sina and Tencent values.
 * Getters return an empty string when nothing is stored. Every write uses commit, so it reaches
 * storage before the method returns.
 */
package com.calnoto.ulive.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 第三方(新浪、腾讯)帐号的凭证，按本应用用户id分别保存
 */
public class MyPreferences {

	private static final String NAME = "calnoto_third_party";
	private static final String SINA_TOKEN = "sina_access_token_";
	private static final String SINA_EXPIRES = "sina_expires_in_";
	private static final String SINA_UID = "sina_uid_";
	private static final String TENCENT_TOKEN = "tencent_access_token_";
	private static final String TENCENT_EXPIRES = "tencent_expires_in_";
	private static final String TENCENT_UID = "tencent_uid_";

	private SharedPreferences preferences;

	public MyPreferences(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存新浪授权返回的 access_token、expires_in、uid
	 */
	public void setSinaAccessToken(String userId, Bundle values) {
		// All three values go through one editor and one commit, so they are saved together.
		preferences.edit().putString(SINA_TOKEN + userId, values.getString("access_token"))
				.putString(SINA_EXPIRES + userId, values.getString("expires_in"))
				.putString(SINA_UID + userId, values.getString("uid")).commit();
	}

	public String getSinaAccessToken(String userId) {
		return preferences.getString(SINA_TOKEN + userId, "");
	}

	public String getSinaExpires_in(String userId) {
		return preferences.getString(SINA_EXPIRES + userId, "");
	}

	public String getSinaUid(int userId) {
		// The int id is joined to the prefix as decimal text, so it finds the same key as the
		// String form of that id.
		return preferences.getString(SINA_UID + userId, "");
	}

	/**
	 * 把保存在 from 下的新浪凭证移到 to 下
	 */
	public void resetSina(String from, String to) {
		// The source values are read while the edit is being built, before commit. They are
		// written under the new id and then removed from the old one. For example, moving from 5
		// to 12 turns sina_access_token_5 into sina_access_token_12.
		preferences.edit().putString(SINA_TOKEN + to, getSinaAccessToken(from))
				.putString(SINA_EXPIRES + to, getSinaExpires_in(from))
				.putString(SINA_UID + to, preferences.getString(SINA_UID + from, ""))
				.remove(SINA_TOKEN + from).remove(SINA_EXPIRES + from).remove(SINA_UID + from).commit();
	}

	public void setTencentAccessToken(String userId, String accessToken) {
		preferences.edit().putString(TENCENT_TOKEN + userId, accessToken).commit();
	}

	public String getTencentAccessToken(String userId) {
		return preferences.getString(TENCENT_TOKEN + userId, "");
	}

	public void setTencentExpires_in(String userId, String expiresIn) {
		preferences.edit().putString(TENCENT_EXPIRES + userId, expiresIn).commit();
	}

	public String getTencentExpires_in(String userId) {
		return preferences.getString(TENCENT_EXPIRES + userId, "");
	}

	public void setTencentUid(String userId, String openId) {
		preferences.edit().putString(TENCENT_UID + userId, openId).commit();
	}

	/**
	 * 未保存时返回""
	 */
	public String getTencentUid(String userId) {
		return preferences.getString(TENCENT_UID + userId, "");
	}
}
