/*
 * Builds each server endpoint by appending a path to one base address, IP, which is fixed when the
 * class loads. The base depends on NET_MODE, read from PreferencesUtils. External mode uses the
 * ulive.server property. LAN mode prefers ulive.server.lan, then ulive.server. Both fall back to
 * DEFAULT_SERVER. Because these are static finals, a later change to the preference or the
 * properties has no effect until the process restarts.
 */
package com.calnoto.ulive.constants;

import com.calnoto.ulive.utils.PreferencesUtils;

/**
 * 服务器地址。基址取自系统属性 ulive.server（外网）或 ulive.server.lan（内网），未设置时为本机。
 */
public class UrlConstants {

	/**
	 * Ends with a slash because every path below is appended without one. A value supplied through
	 * the properties must also end with a slash to form valid addresses.
	 */
	private static final String DEFAULT_SERVER = "http://127.0.0.1:8080/";

	/**
	 * true 为外网，false 为内网，存于 PreferencesUtils.GLOBAL_NET_MODE
	 */
	public static final boolean NET_MODE = PreferencesUtils.getInstance().getBoolean(PreferencesUtils.GLOBAL_NET_MODE, true);

	/**
	 * With only ulive.server set, both modes use it. With neither property set, both modes use
	 * DEFAULT_SERVER.
	 */
	public static final String IP = NET_MODE ? System.getProperty("ulive.server", DEFAULT_SERVER)
			: System.getProperty("ulive.server.lan", System.getProperty("ulive.server", DEFAULT_SERVER));

	/**
	 * Ends with a question mark so query parameters can be appended directly.
	 */
	public static final String IP_UPLOAD = IP + "upload?";

	public static final String DEFAULT_HEAD = IP + "images/default_head.png";

	/**
	 * From here on, every endpoint is the base plus a fixed relative path. Moving the base changes
	 * them all together.
	 */
	public static final String URL_OAUTH2_ACCESS_TOKEN = IP + "oauth2/access_token";
	public static final String URL_THIRDPART_LOGIN = IP + "oauth2/thirdpart_login.json";

	public static final String URL_USER_SEND_MOBILE_CODE = IP + "user/send_mobile_code.json";
	public static final String URL_USER_VALIDATE_MOBILE2 = IP + "user/validate_mobile.json";
	public static final String URL_USER_MOBILE_CREATE = IP + "user/mobile_create.json";
	public static final String URL_USER_FINDBYMOBILE = IP + "user/find_by_mobile.json";
	public static final String URL_USER_FINDBYEMAIL = IP + "user/find_by_email.json";
	public static final String URL_USER_VALIDATE_MOBILE_FORPW = IP + "user/validate_mobile_forpw.json";
	public static final String URL_USER_EDITPASSWORD = IP + "user/edit_password.json";
	public static final String URL_USER_UPDATE_UNAME = IP + "user/update_name.json";
	public static final String URL_USER_SHOW = IP + "user/show.json";
	public static final String URL_USER_UPDATE_DATA = IP + "user/update_data.json";

	public static final String URL_LIVE_PRODICTION = IP + "live/prediction.json";
	public static final String HOME_URL_NET_LIVE = IP + "live/net_lives.json";
	/**
	 * 校园直播页的两个列表：type(1 即将开始的直播, 2 校园直播), page, count, access_token(已登录时), api_key
	 */
	public static final String URL_CAMPUS_LIVES = IP + "live/campus_lives.json";
	/**
	 * 按时间排列的直播：status(1 预约, 2 回看), page, count, access_token(已登录时), api_key
	 */
	public static final String URL_LIVE_BY_TIME = IP + "live/by_time.json";
	/**
	 * 某学校的直播：status, college_id(从学校列表进入时) 或 college_name(搜索时), page, count, access_token(已登录时), api_key
	 */
	public static final String URL_LIVE_BY_COLLEGE = IP + "live/by_college.json";
	/**
	 * 学校列表：api_key
	 */
	public static final String URL_COLLEGE_LIST = IP + "college/list.json";
	public static final String LIVE_DETAIL_URL = IP + "live/show.json";
	public static final String LIVE_DETAIL_COMMENT_URL = IP + "statuses/trends.json";
	public static final String LIVE_DETAIL_SEND_COMMENT = IP + "statuses/send.json";

	/**
	 * Subscribe and collect endpoints come in add and cancel pairs, plus a list of the user's own
	 * entries.
	 */
	public static final String URL_SUBSCIBE_LIVE = IP + "live/subscribe.json";
	public static final String URL_CANCEL_SUBSCIBE_LIVE = IP + "live/cancel_subscribe.json";
	public static final String URL_MY_SUBSCIBE_LIVE = IP + "live/my_subscribe.json";
	public static final String URL_COLLECT_NET_LIVE = IP + "live/collect.json";
	public static final String URL_UNCOLLECT_NET_LIVE = IP + "live/uncollect.json";
	public static final String URL_MY_COLLECT = IP + "live/my_collect.json";
	public static final String URL_DELETE_MY_COLLECT = IP + "live/delete_collect.json";

	/**
	 * 新浪微博的statuses接口，地址取自系统属性 ulive.weibo
	 */
	public static final String WEIBO_STATUSES = System.getProperty("ulive.weibo", IP) + "2/statuses/";

	/**
	 * Pairs with clientUpdate below, which builds the query for this endpoint.
	 */
	public static final String URL_CLIENT_UPDATE = IP + "client/update.json";

	/** 换绑手机，发验证码到新号：api_key, access_token, mobile(旧号), newmobile → {result} */
	public static final String URL_USER_UPDATE_MOBILE = IP + "user/update_mobile.json";
	/** 校验验证码并绑定手机：api_key, access_token, mobile, code → {result} */
	public static final String URL_USER_BIND_MOBILE = IP + "user/bind_mobile.json";
	/** 解绑手机：api_key, access_token, mobile → {result} */
	public static final String URL_USER_UNBIND_MOBILE = IP + "user/unbind_mobile.json";
	/** 绑定第三方帐号：api_key, access_token, app(sina|qq), openuid, access_token_ex → {result} */
	public static final String URL_USER_BIND_THIRDPART = IP + "user/bind_thirdpart.json";
	/** 解绑第三方帐号：api_key, access_token, app(sina|qq) → {result} */
	public static final String URL_USER_UNBIND_THIRDPART = IP + "user/unbind_thirdpart.json";
	/** 退出登录：api_key, access_token → {result} */
	public static final String URL_USER_LOGOUT = IP + "user/logout.json";
	/** 推荐应用列表(GET)：api_key, platform → [AppBean] */
	public static final String URL_APP_LIST = IP + "client/app_list.json";
	/** 发私信给官方帐号(意见反馈)：api_key, access_token(登录时), type, text, pic, audio, audio_time → {result} */
	public static final String URL_PRIMSG_SEND = IP + "primsg/send.json";

	/**
	 * 版本检查的参数
	 */
	public static String clientUpdate(int versionCode) {
		// For versionCode 12 this returns platform=android&versioncode=12.
		return "platform=android&versioncode=" + versionCode;
	}
}
