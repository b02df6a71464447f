/*
 * Streams camera frames and microphone audio to an flv URL through the native encoder. AudioThread
 * pushes PCM into a native queue that EncodeAudioThread drains with native_encode_audio. Camera
 * frames pass through the three-slot EncodeHandler to EncodeVideoThread, which calls
 * native_encode_video2, and the static nlock keeps the encode calls, skip and undo from
 * overlapping. Encoder failures are reported as Message what 1 and stopped recording as what 2;
 * closeCodec stops the threads and releases the native contexts on an AsyncTask before calling
 * onFFCloseCodec.
 */
package com.calnoto.medialib.live.ffmpeg;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

public class FFmpegMediaVideo implements FFmpegMedia {

	// 是否记录
	public  int getmLiveState() {
		return mLiveState;
	}
	
	/**
	 * Static, shared by all instances and read by the static closeCodecTask.
	 */
	private static int mLiveState = LIVE_STATE_OVER;
	private int mVideoFrameRate = 15;
	public long mframeDuration;

	// 视频
	private EncodeAudioThread encodeAudioTh;
	private EncodeVideoThread encodeVideoTh;
	private EncodeHandler videoQueue = null;
	private AudioThread audioTh;
	private Object encodePauseLock = new Object();

	// 音频
	public final int FAKE_AUDIO_SAMPLE_RATE = 44100;
	FFmpegLiveListener fLiveListener;/* 回调上层接口 */

	@Override
	public long openCodec(String filename, int width, int height, int bit_rate,
			int frame_rate, int multiple) {
		NativeEncoder.native_register_codecs(1);
		// register all codes
		int ret = NativeEncoder.native_set_streaming_url2(filename, "flv");
		Log.e("FFmpegMediaVideo:",
				String.format("openCodec  native_set_streaming_url2 url:%s ret:%d", filename, ret));
		if (ret < 0) {
			return -1L;
		}
		// (1000 / 15) * 3 / 4 gives 66 * 3 / 4 = 49 ms in integer math; this is the success
		// result, and any failed native step returns -1.
		mframeDuration = (1000 / mVideoFrameRate) * 3 / 4;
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
		// The recorder is created first because EncodeAudioThread polls audioTh.isReading on every
		// pass.
		audioTh = new AudioThread();
		audioTh.init(this , FAKE_AUDIO_SAMPLE_RATE);
		audioTh.start();

		// The queue's read flag must be set before EncodeVideoThread starts, or its first
		// getVideoData returns null and the thread exits.
		videoQueue = new EncodeHandler();
		videoQueue.start();

		encodeAudioTh = new EncodeAudioThread();
		encodeAudioTh.setPriority(Thread.NORM_PRIORITY + 1);
		encodeAudioTh.start();

		encodeVideoTh = new EncodeVideoThread();
		encodeVideoTh.start();

		mLiveState = LIVE_STATE_LIVING;
	}

	@Override
	public boolean closeDevice() {
		try {
			if (mLiveState == LIVE_STATE_LIVING) {
				// Clearing the flag first makes encodeQ drop new frames and makes getVideoData
				// return null, so the video thread takes no further frame.
				videoQueue.setReadFlag(false);

				// audioTh.stop joins the reader, after which isReading is false, so
				// EncodeAudioThread may end itself with a what 2 message before its own stopEncode
				// joins it.
				if (audioTh != null)
					audioTh.stop();
				if (encodeVideoTh != null)
					encodeVideoTh.stopEncode();
				if (encodeAudioTh != null)
					encodeAudioTh.stopEncode();
				mLiveState = LIVE_STATE_OVER;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Pauses video encoding before the next frame is taken: a frame already in
	 * native_encode_video2 finishes, and encodeQ keeps filling the queue up to three frames.
	 */
	public void stopEncodeTemp() {
		if (encodeVideoTh != null) {
			encodeVideoTh.stopEncodeTemp();
		}
	}

	public void startEncodeTemp() {
		if (encodeVideoTh != null) {
			encodeVideoTh.startEncodeTemp();
		}
	}

	public void clearQ() {
		if (videoQueue != null)
			videoQueue.clearQ();
	}

	@Override
	public void vTHencodeQ(byte[] data, long pts, int vflip, int mBoxPos) {
		if (videoQueue != null) {
			if (data != null) {
				// mBoxPos travels as the frame's xOffset; before startRecord videoQueue is null,
				// so frames are ignored.
				videoQueue.encodeQ(data, pts, vflip, mBoxPos);
			}
		}
	}
	
	@Override
	public void addPcmdata(byte[] data) {
		// Receives AudioThread's reused buffer on each read.
		NativeEncoder.native_pcm_queue(data);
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
	
	/**
	 * 删除编码器中缓存的数据
	 */
	@Override
	public int undo() {
		synchronized (nlock) {
			return NativeEncoder.native_media_undo();
		}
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
		private final FFmpegMediaVideo fmv;

		public closeCodecTask(FFmpegMediaVideo fmv) {
			this.fmv = fmv;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			fmv.closeDevice();
			// 等待编码线程停止
			Log.e("FFmpegMediaVideo:", String.format(
					"colseCodecTask :mLiveState:%d", mLiveState));
			// When recording was live, closeDevice has already joined the threads and set
			// LIVE_STATE_OVER, so this loop normally exits at once.
			while (mLiveState == LIVE_STATE_LIVING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			Log.e("FFmpegMediaVideo:", String.format("release_audio_context"));
			// When closeDevice found recording live, every reader and encoder thread has been
			// joined by now, so no encode call is still using these contexts.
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
			if(fmv.fLiveListener!=null){
				fmv.fLiveListener.onFFCloseCodec();
			}
		}
	}

	public class EncodeAudioThread extends Thread {
		int ret;
		boolean encoding = true;

		public EncodeAudioThread() {
			super();
		}

		/**
		 * Clearing encoding and interrupting cuts short a 50 ms sleep in run, which then ends
		 * through the InterruptedException handler.
		 */
		public void stopEncode() {
			encoding = false;
			this.interrupt();
			try {
				Log.e("FFmpegMediaVideo:",String.format("EncodeAudioThread stop and goto join"));
				this.join();
			} catch (Exception ex) {
				Log.e("FFmpegMediaVideo:",String.format("EncodeAudioThread join error:%s",ex.getMessage()));
			}
			Log.e("FFmpegMediaVideo:",String.format("EncodeAudioThread stoped"));
		}

		public void run() {
			try {
				while (encoding) {
					synchronized (nlock) {
						ret = NativeEncoder.native_encode_audio();
					}
					if (ret == -2) {// -2: wait 50 ms and retry
						Thread.sleep(50);
					}
					if (ret == -1) {
						// 音频编码出错
						encoding = false;
						// 通知上层
						Message mes = new Message();
						mes.what = 1;
						if(fLiveListener!=null)
						fLiveListener.sendMessage(mes);
						return;
					}
					// Checked after every encode pass, so the loop ends soon after
					// AudioThread.stop has joined its reader.
					if (!audioTh.isReading()) {
						// 录音已停止
						encoding = false;
						// 通知上层
						Message mes = new Message();
						mes.what = 2;
						if(fLiveListener!=null)
						fLiveListener.sendMessage(mes);
						return;
					}
				}
			} catch (InterruptedException e) {
				encoding = false;
			}
		}
	}

	private static Object nlock = new Object();

	public class EncodeVideoThread extends Thread {
		int ret;
		boolean encoding = true;
		/**
		 * When true, the loop parks on encodePauseLock before taking the next frame, until startEncodeTemp
		 * wakes it.
		 */
		boolean encodingTemp = false;

		public void stopEncode() {
			encoding = false;
			this.interrupt();
			try {
				Log.e("FFmpegMediaVideo:",String.format("EncodeVideoThread goto join"));
				this.join();
			} catch (Exception ex) {
				Log.e("FFmpegMediaVideo:",String.format("EncodeVideoThread join error:%s", ex.getMessage()));
			}
			Log.e("FFmpegMediaVideo:",String.format("EncodeVideoThread  stopped"));
		}

		public void stopEncodeTemp() {
			encodingTemp = true;

		}

		public void startEncodeTemp() {
			encodingTemp = false;
			synchronized (encodePauseLock) {
				encodePauseLock.notifyAll();
			}
		}

		public void run() {
			try {
				while (encoding) {
					// An interrupt while paused is caught inside, and the pass goes on to
					// getVideoData, which returns null once closeDevice has cleared the read flag,
					// ending the thread.
					if (encodingTemp) {
						synchronized (encodePauseLock) {
							try {
								encodePauseLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					// Blocks until a frame is queued; null means the read flag was off.
					EncodeHandler.VideoData framedata = videoQueue.getVideoData();
					if (framedata == null) {
						Log.e("FFmpegMediaVideo:",String.format("VideoQueue.getVideoData return null because m_video_reading =false or some where be error."));
						return;
					}
					synchronized (nlock) {
						// Holding nlock keeps this from overlapping native_encode_audio, skip or
						// undo.
						ret = NativeEncoder.native_encode_video2(framedata.data, framedata.pts,framedata.vflip,framedata.xOffset);
					}
					if (ret == -1) {
						// 视频编码出错
						encoding = false;
						// 通知上层
						Message mes = new Message();
						mes.what = 1;
						if(fLiveListener!=null)
						fLiveListener.sendMessage(mes);
						return;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e("FFmpegMediaVideo:",String.format("VideoQueue interrupted and EncodeVideoThread goto stop"));
			}
			// Reached after an interrupt ends the wait in getVideoData or after encoding is
			// cleared, leaving no stale frames queued.
			if (videoQueue != null)
				videoQueue.clearQ();
		}
	}
}
