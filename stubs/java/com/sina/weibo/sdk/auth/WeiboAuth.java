// Stand-in for the Sina Weibo SDK, which can't be had here: holds the app's authorisation settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	final Context context;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
	}
}
