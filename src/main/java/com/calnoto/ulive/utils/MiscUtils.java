/*
 * Collects helpers for screen size, dp conversion, the length-prefixed fields and CRC used by the
 * upload protocol, storage checks and thumbnail URLs. convertPicURLDimensions first strips any
 * size suffix with removePicURLDimensions and then inserts the new one.
 */
package com.calnoto.ulive.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.upload.ByteConvert;

import java.util.zip.CRC32;

/**
 * 杂项工具
 */
public class MiscUtils {

	/**
	 * 安装包所需的最小剩余空间
	 */
	private static final long INSTALL_APK_SPACE = 20L * 1024 * 1024;

	/**
	 * 屏幕宽高
	 */
	public static int[] getWH() {
		return getWH(CalnotoApp.getInstance());
	}

	public static int[] getWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dp_to_px(int dp, Context context) {
		// The float result is truncated, so 3 dp at density 1.5 gives 4, not 5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * 上传协议的变长字段：2字节长度加数据
	 */
	public static byte[] convertData(byte[] data) {
		byte[] result = new byte[data.length + 2];
		// A 3-byte array becomes {0, 3, d0, d1, d2}. The length takes 16 bits, so only its low 16
		// bits are written.
		System.arraycopy(ByteConvert.shortToBytes((short) data.length), 0, result, 0, 2);
		System.arraycopy(data, 0, result, 2, data.length);
		return result;
	}

	public static long getCRC32(byte[] buffer, int length) {
		CRC32 crc32 = new CRC32();
		crc32.update(buffer, 0, length);
		return crc32.getValue();
	}

	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkEnoughInstallApkSpace() {
		if (!checkSDCard()) {
			return false;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// At least 20 MiB must be free; exactly 20 MiB is not enough.
		return stat.getAvailableBytes() > INSTALL_APK_SPACE;
	}

	/**
	 * 图片地址换成指定尺寸的缩略图地址："a/b.jpg" → "a/b_80X80.jpg"
	 */
	public static String convertPicURLDimensions(String url, int width, int height) {
		String src = removePicURLDimensions(url);
		int pos = src.lastIndexOf('.');
		// No dot after the last slash means there is no extension. "a/b" becomes "a/b_120X90", and
		// a dot in a folder name, as in "a.b/c", is not treated as an extension.
		if (pos <= src.lastIndexOf('/')) {
			return src + "_" + width + "X" + height;
		}
		// "a/b_80X80.jpg" with 120x90 is first stripped to "a/b.jpg" and then becomes
		// "a/b_120X90.jpg".
		return src.substring(0, pos) + "_" + width + "X" + height + src.substring(pos);
	}

	/**
	 * 用户头像地址换成指定尺寸
	 */
	public static String convertUserPicURLDimensions(String url, int width, int height) {
		return convertPicURLDimensions(url, width, height);
	}

	/**
	 * 缩略图地址还原为原图地址："a/b_80X80.jpg" → "a/b.jpg"
	 */
	public static String removePicURLDimensions(String url) {
		// Only a suffix at the end of the URL, optionally before the extension, is removed;
		// without an extension "$1" adds nothing.
		return url == null ? null : url.replaceFirst("_\\d+X\\d+(\\.[^./]*)?$", "$1");
	}
}
