/*
 * Plays media through a native decoder. Public calls post commands to one HandlerThread, where
 * work runs them in order against the native library. Results go back as messages to a main-looper
 * Handler, whose deliver method calls the listener. The volatile state field is written both by
 * callers (OPENING, STOPPING) and by the worker, so the is* queries read it from any thread. While
 * PLAYING, a RENDER message reposts itself every FRAME_MS to draw frames. The command codes double
 * as callback codes: the same constant is the request on the worker and its result on the main
 * thread.
 */
package com.calnoto.medialib.uplayer.ffmpeg;

import java.util.Map;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

/**
 * 播放器. 解码与渲染在本地库里; 本地调用都在一个工作线程上依次执行, 回调经 Handler 回到主线程.
 * 用法: setDataSource 打开(回调 onFFDataSourceLoaded, 之后为暂停状态), resume 播放, pause, seek,
 * stop 停止(回调 onFFStop), 最后 dealloc 释放.
 */
public class FFmpegPlayer {

	private static final String TAG = "FFmpegPlayer";
	/** 渲染一帧的间隔(ms) */
	private static final int FRAME_MS = 40;

	/** 状态 */
	private static final int STOPPED = 0, OPENING = 1, PAUSED = 2, PLAYING = 3, STOPPING = 4;
	/** 工作线程的命令, 也是主线程回调的消息 */
	private static final int OPEN = 1, RESUME = 2, PAUSE = 3, SEEK = 4, STOP = 5, TIME = 6, RENDER = 7, DRAW = 8, DEALLOC = 9;

	private final FFmpegView view;
	private final HandlerThread thread = new HandlerThread(TAG);
	private final Handler worker;
	private final Handler mainHandler;
	private volatile FFmpegListener listener;
	private volatile int state = STOPPED;
	/** 视频总时长(秒) */
	private volatile int duration;
	/** 上次报给主线程的播放时间(秒), 只在工作线程上用 */
	private int time;

	public FFmpegPlayer(FFmpegView view, Activity activity) {
		this.view = view;
		// Lets FFmpegView.drawLastFrame forward resize redraws to this player.
		view.player = this;
		thread.start();
		worker = new Handler(thread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				work(msg);
				return true;
			}
		});
		mainHandler = new Handler(activity.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				deliver(msg);
				return true;
			}
		});
	}

	public void setMpegListener(FFmpegListener listener) {
		this.listener = listener;
	}

	/**
	 * 打开数据源, 结果由 onFFDataSourceLoaded 给出.
	 * @param dictionary 交给解码库的选项
	 * @param video 要播放的流, null 时由解码库选择; audio, subtitle 同
	 */
	public void setDataSource(String url, Map<String, String> dictionary, FFmpegStreamInfo video,
			FFmpegStreamInfo audio, FFmpegStreamInfo subtitle) {
		// Set on the calling thread at once, so isOpening is already true before the worker gets
		// to OPEN.
		state = OPENING;
		worker.obtainMessage(OPEN, new Object[] { url, dictionary, video, audio, subtitle }).sendToTarget();
	}

	public void resume() {
		worker.sendEmptyMessage(RESUME);
	}

	public void pause() {
		worker.sendEmptyMessage(PAUSE);
	}

	/** 跳到第 s 秒 */
	public void seek(int s) {
		worker.obtainMessage(SEEK, s, 0).sendToTarget();
	}

	public void stop() {
		// Set immediately, like OPENING, so isStoping is true while STOP is still queued behind
		// earlier commands.
		state = STOPPING;
		worker.sendEmptyMessage(STOP);
	}

	/** 丢掉还没执行的命令和还没送出的回调, 好让随后的 stop 紧接着执行 */
	public void destroy() {
		// Passing null clears every pending message, including the self-reposting RENDER, so the
		// render loop ends as well.
		worker.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** 释放解码库并结束工作线程, 之后不能再用 */
	public void dealloc() {
		// The worker looper quits after this command, so any message sent later is never run.
		worker.sendEmptyMessage(DEALLOC);
	}

	public boolean isPlaying() {
		return state == PLAYING;
	}

	public boolean isPaused() {
		return state == PAUSED;
	}

	public boolean isOpening() {
		return state == OPENING;
	}

	public boolean isStoping() {
		return state == STOPPING;
	}

	/** 视频总时长(秒) */
	public int getVideoDuration() {
		return duration;
	}

	void drawLastFrame(int width, int height) {
		worker.obtainMessage(DRAW, width, height).sendToTarget();
	}

	@SuppressWarnings("unchecked")
	private void work(Message msg) {
		// opened is taken before the command changes state. RESUME while PAUSED reports success.
		// RESUME while STOPPED, OPENING or STOPPING reports NotPlayingException.
		boolean opened = state == PAUSED || state == PLAYING;
		switch (msg.what) {
		case OPEN:
			Object[] a = (Object[]) msg.obj;
			FFmpegError error = null;
			FFmpegStreamInfo[] streams = null;
			try {
				streams = nativeOpen((String) a[0], (Map<String, String>) a[1], (FFmpegStreamInfo) a[2],
						(FFmpegStreamInfo) a[3], (FFmpegStreamInfo) a[4]);
				duration = nativeGetDuration();
				// -1 matches no real second, so the first frame rendered after an open or seek
				// always reports its time.
				time = -1;
				state = PAUSED;
			} catch (FFmpegError e) {
				error = e;
				state = STOPPED;
			}
			mainHandler.obtainMessage(OPEN, new Object[] { error, streams }).sendToTarget();
			break;
		case RESUME:
			if (state == PAUSED) {
				nativeResume();
				state = PLAYING;
				// Dropping any queued RENDER before posting a new one keeps a single render loop,
				// so repeated resumes do not multiply the frame rate.
				worker.removeMessages(RENDER);
				worker.sendEmptyMessage(RENDER);
			}
			mainHandler.obtainMessage(RESUME, opened ? null : new NotPlayingException()).sendToTarget();
			break;
		case PAUSE:
			if (state == PLAYING) {
				nativePause();
				state = PAUSED;
			}
			mainHandler.obtainMessage(PAUSE, opened ? null : new NotPlayingException()).sendToTarget();
			break;
		case SEEK:
			if (opened) {
				nativeSeek(msg.arg1);
				time = -1;
			}
			mainHandler.obtainMessage(SEEK, opened ? null : new NotPlayingException()).sendToTarget();
			break;
		case RENDER:
			// Pause or stop ends the loop here, because this is the only place that reposts
			// RENDER.
			if (state != PLAYING)
				break;
			int ms = nativeRenderFrame(view.getHolder().getSurface());
			boolean finished = ms < 0;
			// Time is reported in whole seconds, so 12345 ms gives 12. At the end, duration is
			// reported instead.
			int cur = finished ? duration : ms / 1000;
			if (finished) {
				nativePause();
				state = PAUSED;
			} else {
				// RENDER is only rescheduled while playback has not finished. Reaching the end
				// stops the loop and leaves the player PAUSED.
				worker.sendEmptyMessageDelayed(RENDER, FRAME_MS);
			}
			// Only a changed second, or the end, goes to the main thread. At 25 frames a second
			// that is about one TIME message per second.
			if (finished || cur != time) {
				time = cur;
				// finished is boxed into obj and unboxed again in deliver.
				mainHandler.obtainMessage(TIME, cur, duration, finished).sendToTarget();
			}
			break;
		case DRAW:
			// DRAW runs in any state, since it only redraws the last frame at the new size.
			nativeDrawLastFrame(view.getHolder().getSurface(), msg.arg1, msg.arg2);
			break;
		case STOP:
			nativeStop();
			state = STOPPED;
			mainHandler.sendEmptyMessage(STOP);
			break;
		case DEALLOC:
			nativeDealloc();
			thread.quit();
			break;
		}
	}

	private void deliver(Message msg) {
		// The listener is read once, so a concurrent setMpegListener cannot switch it
		// mid-dispatch. With no listener set, the result is dropped.
		FFmpegListener l = listener;
		if (l == null)
			return;
		switch (msg.what) {
		case OPEN:
			Object[] a = (Object[]) msg.obj;
			l.onFFDataSourceLoaded((FFmpegError) a[0], (FFmpegStreamInfo[]) a[1]);
			break;
		case RESUME:
			l.onFFResume((NotPlayingException) msg.obj);
			break;
		case PAUSE:
			l.onFFPause((NotPlayingException) msg.obj);
			break;
		case SEEK:
			l.onFFSeeked((NotPlayingException) msg.obj);
			break;
		case TIME:
			l.onFFUpdateTime(msg.arg1, msg.arg2, (Boolean) msg.obj);
			break;
		case STOP:
			l.onFFStop();
			break;
		}
	}

	/** 打开数据源(关掉之前的), 失败时抛出 FFmpegError; 返回源中的流 */
	private native FFmpegStreamInfo[] nativeOpen(String url, Map<String, String> dictionary, FFmpegStreamInfo video,
			FFmpegStreamInfo audio, FFmpegStreamInfo subtitle) throws FFmpegError;
	/** 打开的数据源的时长(秒) */
	private native int nativeGetDuration();
	/** 开始/继续走时钟并输出声音 */
	private native void nativeResume();
	private native void nativePause();
	private native void nativeSeek(int s);
	/** 把到时的帧画到 surface 上, 返回当前播放位置(ms), 到结尾时返回 -1 */
	private native int nativeRenderFrame(Surface surface);
	private native void nativeDrawLastFrame(Surface surface, int width, int height);
	private native void nativeStop();
	private native void nativeDealloc();

	static {
		// 播放器的解码库依赖 ffmpeg, 先加载 ffmpeg
		System.loadLibrary("ffmpeg");
		System.loadLibrary("uplayer");
	}
}
