/*
 * Contract shared by the streaming and cache recorders: call openCodec, then startRecord, then
 * feed video frames through vTHencodeQ and PCM through addPcmdata, then closeCodec. The LIVE_STATE
 * values are what getmLiveState returns.
 */
package com.calnoto.medialib.live.ffmpeg;

public interface FFmpegMedia {

	public static final int LIVE_STATE_OVER = 0;
	public static final int LIVE_STATE_LIVING = 1;

	/** 打开编码器 */
	public abstract long openCodec(String filename, int width, int height,
			int bit_rate, int frame_rate, int multiple);

	public abstract void skip(int mFrameCount);

	public abstract int getmLiveState();

	public abstract void startRecord();

	public abstract boolean closeDevice();

	public abstract void vTHencodeQ(byte[] data, long pts, int vflip,
			int mBoxPos);

	public abstract void addPcmdata(byte[] data);

	public abstract void setParameter(long time, int framesize);

	public abstract void clearAfterNetError();

	public abstract void closeCodec();

	public abstract int undo();

	public abstract void setfLiveListener(FFmpegLiveListener fmvListener);
}
