/*
 * Writes a bitmap to a JPEG file at quality 90, creating the file and its folders first.
 */
package com.calnoto.ulive.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作
 */
public class BitmapUtil {

	/**
	 * 把图片存为JPEG文件，成功返回true
	 */
	public static boolean createFileByBitmap(Bitmap bitmap, String path) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(FileUtils.createFile(path));
			// The result of compress is returned as is; the finally block still closes the stream.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			LogUtil.e("BitmapUtil", "createFileByBitmap error:" + e);
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
