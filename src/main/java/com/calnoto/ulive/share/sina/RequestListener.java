/*
 * Callbacks through which a Weibo request reports a text body, a binary body, an I/O failure or an
 * API error.
 */
package com.calnoto.ulive.share.sina;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微博接口的回调，在请求线程上调用
 */
public interface RequestListener {

	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream responseOS);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
