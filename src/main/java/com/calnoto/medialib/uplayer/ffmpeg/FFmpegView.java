package com.calnoto.medialib.uplayer.ffmpeg;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放器的画面, 解码库把帧画到它的 Surface 上.
 */
public class FFmpegView extends SurfaceView {

	/** 画在本视图上的播放器, 由 FFmpegPlayer 的构造设置 */
	FFmpegPlayer player;

	public FFmpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 与窗口一样用 RGB_565 */
	public void init() {
		getHolder().setFormat(PixelFormat.RGB_565);
	}

	/** 按 width x height 重画上一帧(暂停时改变大小后用) */
	public void drawLastFrame(int width, int height) {
		if (player != null)
			player.drawLastFrame(width, height);
	}
}
