/*
 * Builds the share text as description, a space, the URL and a fixed source tag; a null part
 * becomes empty.
 */
package com.calnoto.ulive.share;

/**
 * 分享文字
 */
public class ShareOperate {

	/**
	 * 直播分享的默认文字：简介 + 地址 + 来源
	 */
	public static String getNetLiveShareDefaultText(String des, String url) {
		return (des == null ? "" : des) + " " + (url == null ? "" : url) + " @来自校园播播";
	}
}
