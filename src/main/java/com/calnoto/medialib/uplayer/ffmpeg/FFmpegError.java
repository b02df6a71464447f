/*
 * Checked exception carrying only a message; nativeOpen throws it when opening fails.
 */
package com.calnoto.medialib.uplayer.ffmpeg;

/**
 * 解码库打开数据源失败时给出的错误.
 */
public class FFmpegError extends Exception {

	public FFmpegError(String message) {
		super(message);
	}
}
