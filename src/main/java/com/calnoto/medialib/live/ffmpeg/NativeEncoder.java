/*
 * Gives static access to native code for streaming, encoding, file utilities and audio recording,
 * and has no instance state. Every method is a native method, so its behaviour lives in the
 * libraries loaded by the static initializer. That initializer runs the first time any member of
 * the class is touched. Only the two media-type ints are plain Java fields.
 */
package com.calnoto.medialib.live.ffmpeg;

public class NativeEncoder {

	/**
	 * These context methods take no handle and are static, so whatever state they set up is kept
	 * on the native side and is shared by every caller in the process.
	 */
	public native static int native_create_media_context();
	public native static void native_release_media_context();
	public native static int native_create_audio_context(int sample_rate, int channels);
	public native static int native_create_video_context(int video_width, int video_height, int frame_rate, int videoBitrate, int gopSize);
	public native static int native_create_video_context2(int video_width, int video_height, int videoBitrate, int frame_rate, int gopSize, int threads, int audio_sample_rate);
	public native static int native_release_audio_context();
	public native static void native_release_video_context();
	public native static int native_set_streaming_url(String url);
	public native static int native_set_streaming_url2(String url, String format);
	public native static int native_tmpfile_cache_reset();
	public native static int native_set_start_time(long time_start);
	public native static void native_set_pixel_format(int format);
	public native static int native_media_is_skip_encoding();
	public native static void native_pcm_queue(byte[] buf);
	public native static int native_media_undo();
	public native static int native_skip_encoding(int encode_gap_count);
	public native static int native_encode_video(byte[] jpegData, long timestamp);
	public native static int native_encode_video2(byte[] I420, long timestamp, int vflip, int xOffset);
	public native static int native_encode_audio();
	public native static void native_toggle_audio();
	public native static int native_tmpfile_cache_data(byte[] data, int size, int type);
	public native static int native_tmpfile_cache_encode();
	public native static long native_get_bytes_total();
	public native static long native_get_bytes_uploaded();
	public native static void native_set_device_datasize(int size);
	public native static void native_clear_cache();
	public native static void native_register_codecs(int logLevel);
	public native static void native_unregister_codecs();
	
	public native static int native_utils_media_filter(String srcFile, String dstFile, String xml);
    public native static int native_utils_rotate_video(String srcFile, String dstFile, int rotation);
	public native static int native_utils_mix_audio(String videoFile, String dstFile, byte[] pcm, int pcmSize, int videoVolume, int pcmVolume);
    public native static int native_utils_mix_audio2(String dstFile, String srcMp4, String bytes, int srcVolume, int bytesVolume);
    public native static int native_utils_get_duration(String inputFile);
	public native static int native_utils_concat_files(String[] inputFiles);
	public native static int native_utils_concat_files2(String dstFile, String a, String b);
	public native static int native_capture_image_file(String inputFile, String outputFile, int width, int height, int x, int y);

	public native static int native_convert_audio_to_lcprofile_init();
	public native static int native_convert_audio_to_lcprofile_do(byte[] s16Buf, int sizeS16, byte[] aacBuf, int sizeACC);
	public native static int native_convert_audio_to_lcprofile_end();
	
	/**
	 * Unlike the context methods above, the recorder calls keep their context with the caller: the
	 * long returned here is what the later native_recorder_* calls take as their recordCtx
	 * argument.
	 */
	public native static long native_recorder_initFile(int samplerate, int channels, int bitrate, String file_path);
	public native static int native_recorder_encodeFrame(long recordCtx, byte[] s16Buf, int sizeS16, byte[] aacBuf, int sizeACC);
	public native static int native_recorder_flushFrame(long recordCtx, byte[] aacBuf, int sizeACC);
	public native static int native_recorder_endFile(long recordCtx, boolean writeTrailer);
	public native static int native_recorder_duration(long recordCtx);
	public native static int native_recorder_frameSize(long recordCtx);
		
	/**
	 * These are plain public static ints, not final, so any code can reassign them and readers get
	 * their current runtime value rather than a compile-time constant.
	 */
	public static int MOBILE_MEDIA_AUDIO = 1;
	public static int MOBILE_MEDIA_VIDEO = 2;
	
	static {
		// Both libraries load, in this order, during class initialization, before any native
		// method can run. If either is missing, loadLibrary throws UnsatisfiedLinkError and class
		// initialization fails, so every later use of the class fails as well.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("avrecorder");
	}
}
