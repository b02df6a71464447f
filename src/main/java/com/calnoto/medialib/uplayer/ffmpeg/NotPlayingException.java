package com.calnoto.medialib.uplayer.ffmpeg;

/**
 * 没有打开的数据源时调用 resume/pause/seek 得到的异常.
 */
public class NotPlayingException extends Exception {
}
