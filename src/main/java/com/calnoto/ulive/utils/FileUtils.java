/*
 * Makes sure a file exists at a path, creating missing parent folders, and returns it.
 */
package com.calnoto.ulive.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 创建文件及其上级目录，失败返回null
	 */
	public static File createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				// An existing file is returned untouched, not truncated.
				file.createNewFile();
			}
			return file;
		} catch (IOException e) {
			LogUtil.e("FileUtils", "createFile error:" + e);
			return null;
		}
	}
}
