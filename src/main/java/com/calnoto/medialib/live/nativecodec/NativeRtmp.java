/*
 * Binds RTMP to native code: both libraries load with the class, and the handle that init returns
 * is passed to send and release.
 */
package com.calnoto.medialib.live.nativecodec;

/**
 * rtmp native method.
 * 
 */
public class NativeRtmp {

	static {
		System.loadLibrary("ffmpeg-neon");
		System.loadLibrary("avenginev7");
	}

	public static native int native_rtmp_init(String url);

	public static native int native_rtmp_send_packet(long rtmpPtr, int packetType, byte[] sampleData, int size, long timeStamp);

	public static native int native_rtmp_release(long rtmpPtr);

}
