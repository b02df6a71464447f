// Stand-in for the Sina Weibo SDK, which can't be had here: an OAuth2 token and its expiry.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private final String token;
	private final long expiresTime;

	/**
	 * expiresIn: seconds from now, as the authorisation answers it
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresTime = System.currentTimeMillis() + seconds * 1000;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}
}
