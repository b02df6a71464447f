/*
 * Captures mono 16-bit PCM from the microphone on a background ReadThread and hands each filled
 * buffer to an FFmpegMedia through addPcmdata. Calls must go init, start, then stop: init picks a
 * sample rate and builds the AudioRecord and the thread, start begins recording and the read loop,
 * and stop clears m_reading and joins the thread, which then stops and releases the recorder
 * itself.
 */
package com.calnoto.medialib.live.ffmpeg;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioThread {
	
	public void start(){
		mbStopped=false;
		m_in_rec.stop();
		m_in_rec.startRecording();
		m_reading = true;
		readTh.start();
	}

	public void init(FFmpegMedia context, int rate) {
		this.context = context;

		// Takes the first rate in this descending list that is not above rate and for which
		// getMinBufferSize gives a positive size; for rate 44100, 48000 is skipped and 44100 is
		// tried first.
		int[] sampleRates = new int[] { 48000, 44100, 24000, 16000, 12000, 8000 };
		int sampleRate = rate;
		for (int i : sampleRates) {
			if (i > rate)
				continue;
			m_in_buf_size = AudioRecord.getMinBufferSize(i, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (m_in_buf_size > 0) {
				sampleRate = i;
				break;
			}
		}

		if (m_in_buf_size < 0)
			throw new RuntimeException("No recording sample rate found");

		// Keeps each read within one minimum buffer. m_in_bytes holds exactly one read, so all of
		// it is handed on.
		if (framesize > m_in_buf_size)
			framesize = m_in_buf_size;
		m_in_bytes = new byte[framesize];
		try {
			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRate, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size * 10);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		readTh = new ReadThread();
	}

	public void stop() {
		m_reading = false;
		try {
			Log.e("FFmpegMediaVideo:",String.format("AudioThread stop and goto join"));
			readTh.join();
		} catch (Exception ex) {
			Log.e("FFmpegMediaVideo:",String.format("AudioThread join error:%s",ex.getMessage()));			
		}
		Log.e("FFmpegMediaVideo:",String.format("AudioThread stoped"));
		mbStopped=true;
	}

	public boolean isReading(){
		return    !mbStopped;
	}
	
	public class ReadThread extends Thread {

		@Override
		public void run() {
			try {
				context.setParameter(System.currentTimeMillis(),framesize);
				// The same m_in_bytes array goes to addPcmdata on every pass and is overwritten by
				// the next read.
				while (m_reading) {
					m_in_rec.read(m_in_bytes, 0, framesize);
					context.addPcmdata(m_in_bytes);
				}
				m_in_rec.stop();
				m_in_rec.release();
				m_in_rec = null;
				m_in_bytes = null;
			} catch (Exception e) {
				Log.e("FFmpegMediaVideo:",String.format("AudioThread error:%s",e.getMessage()));
			}
		}
	}

	private ReadThread readTh;
	private int framesize = 2048;
	private volatile boolean m_reading;
	private FFmpegMedia context;
	private AudioRecord m_in_rec;//录音类
	private byte[] m_in_bytes;//录音缓存区
	private int m_in_buf_size;//缓存区大小
	private boolean mbStopped;
}
