package com.calnoto.medialib.uplayer.ffmpeg;

/**
 * 播放器回调, 都在主线程上调用. 异常参数为 null 表示成功.
 */
public interface FFmpegListener {

	/** 数据源打开完毕; 失败时 error 不为 null, 播放器回到停止状态 */
	void onFFDataSourceLoaded(FFmpegError error, FFmpegStreamInfo[] streams);

	void onFFResume(NotPlayingException e);

	void onFFPause(NotPlayingException e);

	/** stop() 完成 */
	void onFFStop();

	/** 播放时间(秒)变化; finished 为 true 表示播放到了结尾 */
	void onFFUpdateTime(int currentTime, int duration, boolean finished);

	void onFFSeeked(NotPlayingException e);
}
