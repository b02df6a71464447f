/*
 * Sets up the same native flv codec contexts as the streaming path, but during recording writes
 * raw video frames and microphone PCM into a native temp-file cache instead of running encoder
 * threads; undo asks the native side to encode that cache. The cache, skip and encode calls all go
 * through the static nlock, so vTHencodeQ callers and AudioThread's reader never enter native code
 * at once. closeCodec stops recording and releases the native contexts on an AsyncTask, then tells
 * the listener.
 */
package com.calnoto.medialib.live.ffmpeg;

import android.os.AsyncTask;
import android.util.Log;

public class FFmpegMediaCache implements FFmpegMedia {

	// 是否记录
	public  int getmLiveState() {
		return mLiveState;
	}
	public static final int LIVE_STATE_OVER = 0;
	public static final int LIVE_STATE_LIVING = 1;
	private AudioThread audioTh;
	/**
	 * Static, so it is shared by every instance and readable from the static closeCodecTask.
	 */
	private static int mLiveState = LIVE_STATE_OVER;
	private int mVideoFrameRate = 15;
	public long mframeDuration;
	FFmpegLiveListener fLiveListener;

	// 音频
	public final int FAKE_AUDIO_SAMPLE_RATE = 44100;
	@Override
	public long openCodec(String filename, int width, int height,
			int bit_rate, int frame_rate, int multiple) {
		NativeEncoder.native_register_codecs(1);
		// register all codes
		int ret = NativeEncoder.native_set_streaming_url2(filename, "flv");
		Log.e("FFmpegMediaVideo:",
				String.format("openCodec  native_set_streaming_url2 url:%s ret:%d", filename, ret));
		if (ret < 0) {
			return -1L;
		}
		// With the fixed 15 fps this is (1000 / 15) * 3 / 4 = 66 * 3 / 4 = 49 ms in integer
		// arithmetic; it is returned as the success value, and each failed native step returns -1
		// instead.
		mframeDuration = (1000 / mVideoFrameRate) * 3 / 4;
		// Passes 2 to the encoder when more than one core is reported, otherwise 1.
		int cores = Preview.getNumCores() > 1 ? 2 : 1;
		// width, height, bit rate, frame rate
		ret = NativeEncoder.native_create_video_context2(width, height,
				 bit_rate, frame_rate, multiple, cores,0);
		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_video_context url:%s ret:%d",
				filename, ret));
		if (ret < 0)
			return -1L;
		ret = NativeEncoder.native_create_audio_context(FAKE_AUDIO_SAMPLE_RATE,
				1);

		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_audio_context url:%s ret:%d",
				filename, ret));

		if (ret < 0)
			return -1L;
		ret = NativeEncoder.native_create_media_context();
		Log.e("FFmpegMediaVideo:", String.format(
				"openCodec native_create_media_context url:%s ret:%d",
				filename, ret));
		if (ret < 0)
			return -1L;
		return mframeDuration;
	}

	@Override
	public void startRecord() {
		audioTh = new AudioThread();
		audioTh.init(this , FAKE_AUDIO_SAMPLE_RATE);
		audioTh.start();
		mLiveState = LIVE_STATE_LIVING;
	}

	@Override
	public boolean closeDevice() {
		try {
			if (mLiveState == LIVE_STATE_LIVING) {
				if (audioTh != null)
					audioTh.stop();
				mLiveState = LIVE_STATE_OVER;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static Object nlock = new Object();

	@Override
	public void vTHencodeQ(byte[] data, long pts, int vflip, int mBoxPos) {
		synchronized (nlock) {
			// Only the bytes and their length are cached, tagged as video; pts, vflip and mBoxPos
			// are not passed on.
			NativeEncoder.native_tmpfile_cache_data(data,data.length,NativeEncoder.MOBILE_MEDIA_VIDEO);
		}
	}
	
	@Override
	public void addPcmdata(byte[] data) {
		synchronized (nlock) {
			NativeEncoder.native_tmpfile_cache_data(data,data.length,NativeEncoder.MOBILE_MEDIA_AUDIO);
		}
	}
	
	@Override
	public void setParameter(long startTime, int datasize) {
		NativeEncoder.native_set_start_time(startTime);
		NativeEncoder.native_set_device_datasize(datasize);
	}
	
	@Override
	public void clearAfterNetError() {
		closeCodec();
	}

	@Override
	public void skip(int frameCount) {
		synchronized (nlock) {
			NativeEncoder.native_skip_encoding(frameCount);
		}
	}
	
	@Override
	public int undo() {
		synchronized (nlock) {
			NativeEncoder.native_tmpfile_cache_encode();
		}
		// Returns 0 whatever the native encode does.
		return 0;
	}
	@Override
	public void closeCodec() {
		new closeCodecTask(this).execute();
	}
	public FFmpegLiveListener getfLiveListener() {
		return fLiveListener;
	}
	@Override
	public void setfLiveListener(FFmpegLiveListener liveListener) {
		 this.fLiveListener=liveListener;
	}
	static class closeCodecTask extends AsyncTask<Void, Void, Void> {
		private final FFmpegMediaCache media;

		public closeCodecTask(FFmpegMediaCache media) {
			this.media = media;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			media.closeDevice();
			// 等待编码线程停止
			Log.e("FFmpegMediaVideo:", String.format(
					"colseCodecTask :mLiveState:%d", mLiveState));
			// closeDevice has already set LIVE_STATE_OVER when it found recording live, so this
			// loop normally ends at once; it waits only while the static state still reads LIVING.
			while (mLiveState == LIVE_STATE_LIVING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.e("FFmpegMediaVideo:", String.format("release_audio_context"));
			// Runs after closeDevice, whose AudioThread.stop joined the reader, so the audio read
			// loop has ended before the contexts are released.
			NativeEncoder.native_release_audio_context();
			Log.e("FFmpegMediaVideo:", String.format("release_video_context"));
			NativeEncoder.native_release_video_context();
			Log.e("FFmpegMediaVideo:", String.format("release_media_context"));
			NativeEncoder.native_release_media_context();
			Log.e("FFmpegMediaVideo:",
					String.format("release_unregister_codes"));
			NativeEncoder.native_unregister_codecs();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread after the releases, so the listener hears of
			// the close only once native teardown is done.
			if(media.fLiveListener!=null){
				media.fLiveListener.onFFCloseCodec();
			}
		}
	}
}
