package com.calnoto.medialib.uplayer.ffmpeg;

/**
 * 数据源中的一路流(视频/音频/字幕), 由解码库在打开数据源时给出.
 */
public class FFmpegStreamInfo {
}
