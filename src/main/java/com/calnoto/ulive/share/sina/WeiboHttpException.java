/*
 * Weibo SDK exception that also carries an HTTP status code, set once at construction and read
 * through getStatusCode.
 */
package com.calnoto.ulive.share.sina;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboHttpException extends WeiboException {

	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public WeiboHttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
