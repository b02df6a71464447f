/*
 * Holds paths under external storage, an enum of live statuses, and the current account. The
 * account is cached in a static field and reloaded from the database when it is missing or its
 * user is null.
 */
package com.calnoto.ulive.constants;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.AccessToken;

/**
 * 全局常量与当前登录帐号
 */
public class MainConstants {

	/**
	 * 本地文件根目录
	 */
	public static final String URL_LOCAL = Environment.getExternalStorageDirectory().getPath() + "/calnoto";
	/**
	 * 保存图片的目录
	 */
	public static final String URL_PHOTO = URL_LOCAL + "/photo";
	/**
	 * 私信语音目录
	 */
	public static final String URL_PRI_AUDIO = URL_LOCAL + "/audio";
	/**
	 * 用户头像地址中的标记，带此标记的地址可按尺寸取图
	 */
	public static final String USERPIC_FLAG = "/userpic/";

	/**
	 * 直播状态，顺序同 LiveDetailActivity.LIVE_STATUS
	 */
	public enum VIDEO_STATUS {
		/**
		 * Code that relies on the matching order with LIVE_STATUS may use the ordinal, so keep the
		 * constants in this order.
		 */
		VIDEO_PLAY_BEFORE, VIDEO_PLAYING, VIDEO_TRANSCODING, VIDEO_TRANSCOD_SUCCEED
	}

	private static AccessToken account;

	/**
	 * 当前帐号，未加载或其用户信息已清空(如改昵称后)时从数据库取默认登录的帐号
	 */
	public static AccessToken getAccount() {
		// If the database has no current account, account stays null and the lookup is repeated on
		// every call.
		if (account == null || account.getUser() == null) {
			account = DB.getInstance(CalnotoApp.getInstance()).getCurrentAccount();
		}
		return account;
	}

	public static void setAccount(AccessToken accessToken) {
		account = accessToken;
	}

	public static boolean isLoginOrNot() {
		AccessToken at = getAccount();
		// Counts as logged in only when an account exists and its access token is neither null nor
		// empty.
		return at != null && at.getAccess_token() != null && !"".equals(at.getAccess_token());
	}

	/**
	 * 已登录返回true，否则打开登录页并返回false
	 */
	public static boolean checkLoginedAndIntented(Activity activity) {
		if (isLoginOrNot()) {
			return true;
		}
		// The login screen is started by its class name as a string, so renaming that class breaks
		// this only at run time.
		activity.startActivity(new Intent().setClassName(activity, "com.calnoto.ulive.fragment.activity.LoginActivity"));
		return false;
	}
}
