/*
 * Reports the current network as an ordinal of NETWORKTYPE and performs blocking HTTP calls for a
 * NetTask. getNetworkType checks in order: no connection, Wi-Fi, a WAP access point, then the
 * mobile subtype. sendRequest uses POST when the task has a body and GET otherwise. It reads the
 * reply until the end or until the task is canceled, returns null on an I/O error or a cancel, and
 * disconnects in all cases.
 */
package com.calnoto.ulive.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calnoto.ulive.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络状态与基本的HTTP连接
 */
public class NetUtil {

	private static final String TAG = "NetUtil";

	/**
	 * 网络类型，getNetworkType 返回其 ordinal
	 */
	public enum NETWORKTYPE {
		/**
		 * Callers get ordinals rather than enum values, so reordering these constants changes the
		 * numbers that callers such as NetReceiver compare.
		 */
		NONE, WIFI, TowG, THREEG, WAP
	}

	public static boolean hasNetWork(Context context) {
		return getNetworkType(context) != NETWORKTYPE.NONE.ordinal();
	}

	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORKTYPE.NONE.ordinal();
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORKTYPE.WIFI.ordinal();
		}
		String extra = info.getExtraInfo();
		// The extra info text is matched case-insensitively for "wap", before the subtype, so a
		// WAP access point on any mobile generation reports WAP.
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return NETWORKTYPE.WAP.ordinal();
		}
		// Only GPRS, EDGE and CDMA map to TowG; every other subtype, including unknown ones, maps
		// to THREEG.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NETWORKTYPE.TowG.ordinal();
		default:
			return NETWORKTYPE.THREEG.ordinal();
		}
	}

	public static HttpURLConnection getConnection(String method, String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// The connect timeout is 10 s and the read timeout is 30 s. Output is enabled only for
		// POST, so a GET never opens a request body.
		con.setConnectTimeout(10 * 1000);
		con.setReadTimeout(30 * 1000);
		con.setRequestMethod(method);
		con.setDoInput(true);
		con.setDoOutput("POST".equals(method));
		return con;
	}

	/**
	 * 执行任务，返回读到的数据；失败或取消时返回null
	 */
	public static byte[] sendRequest(NetTask task) {
		HttpURLConnection con = null;
		try {
			// A null postData selects GET; an empty, non-null array still selects POST with an
			// empty body.
			con = getConnection(task.postData == null ? "GET" : "POST", task.url);
			if (task.postData != null) {
				OutputStream os = con.getOutputStream();
				os.write(task.postData);
				os.close();
			}
			// HttpURLConnection throws IOException here for error statuses such as 404, so those
			// end in the catch and return null.
			InputStream is = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// The cancel flag is checked before each 4096-byte read, so a cancel takes effect only
			// after the current read returns, which can take up to the 30 s read timeout.
			while (!task.canceled && (len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			// A cancel that arrives after the last read still discards the data that was read.
			return task.canceled ? null : baos.toByteArray();
		} catch (IOException e) {
			LogUtil.e(TAG, "sendRequest error:" + e);
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
