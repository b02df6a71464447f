// Stand-in for the Sina Weibo SDK, which can't be had here: the exception its callbacks report.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
