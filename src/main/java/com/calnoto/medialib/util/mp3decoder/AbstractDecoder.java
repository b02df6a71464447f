/*
 * Decodes MP3 frame by frame with JLayer. openDecoder wraps the subclass's fillBuffer as the input
 * stream and must be called before run. run reads frames, hands each frame's PCM to the IAudio,
 * and checks cooperate before every frame. pauseOrResume and doClose change the paused flag under
 * the object lock and wake the thread waiting in run.
 */
package com.calnoto.medialib.util.mp3decoder;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * 用 JLayer 逐帧解码 mp3，PCM 交给 IAudio。mp3 数据由子类的 fillBuffer 提供。
 */
public abstract class AbstractDecoder {
	private IAudio audio;
	private Bitstream bitstream;
	private Decoder decoder;
	private volatile boolean paused;

	public AbstractDecoder(IAudio audio) {
		this.audio = audio;
	}

	/** 读 mp3 数据，-1 表示结束 */
	protected abstract int fillBuffer(byte[] buf, int offset, int len);

	/** 每帧之间询问是否继续 */
	protected abstract boolean cooperate();

	/** 解码结束（正常、中止或出错）时调用 */
	protected abstract void done();

	public void openDecoder() {
		bitstream = new Bitstream(new InputStream() {
			@Override
			public int read() {
				byte[] b = new byte[1];
				// Masking with 0xff keeps a 0xFF byte from reading as -1. Any result other than 1,
				// including 0, counts as end of stream.
				return fillBuffer(b, 0, 1) == 1 ? b[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return fillBuffer(b, off, len);
			}
		});
		decoder = new Decoder();
	}

	/**
	 * 解码到流结束，或到 limit 个采样（含左右声道）为止；limit 为 0 时解码整个流。
	 */
	public void run(int limit) {
		int count = 0;
		try {
			Header h;
			while (cooperate() && (limit == 0 || count < limit) && (h = bitstream.readFrame()) != null) {
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bitstream);
				int n = out.getBufferLength();
				// Trims the last frame to the limit. With limit 3000 and 2304-sample frames, the
				// first write is 2304 and the second is 696.
				if (limit > 0 && count + n > limit)
					n = limit - count;
				audio.write(out.getBuffer(), n, h.frequency(), decoder.getOutputChannels());
				count += n;
				bitstream.closeFrame();
				synchronized (this) {
					// Waits while paused. A wake-up from doClose or pauseOrResume ends the wait,
					// as does cooperate turning false.
					while (paused && cooperate())
						wait();
				}
			}
			// 一帧也没读到的流不是 mp3，算解码失败
			if (count == 0 && cooperate())
				throw new DecodeException(new JavaLayerException("no mp3 frame"));
		} catch (JavaLayerException e) {
			throw new DecodeException(e);
		} catch (InterruptedException e) {
		} finally {
			// done runs on every exit path, including when a DecodeException is thrown.
			done();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public synchronized void pauseOrResume() {
		paused = !paused;
		notifyAll();
	}

	/** 唤醒暂停中的解码，使其在 cooperate() 为 false 时结束 */
	public synchronized void doClose() {
		paused = false;
		notifyAll();
	}
}
