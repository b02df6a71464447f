/*
 * Plays decoded PCM through a streaming AudioTrack that is created on the first write, using that
 * frame's rate and channel count. done releases the track, so a later write builds a new one. The
 * stored volumes are applied to each new track.
 */
package com.calnoto.medialib.util.mp3decoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 把解码出的 PCM 写入 AudioTrack 播放；AudioTrack 按第一帧的采样率和声道数创建
 */
public class AudioTrackPlay implements IAudio {
	private AudioTrack track;
	private float leftVol = 1f, rightVol = 1f;

	public AudioTrackPlay(IPlayer player) {
	}

	@Override
	public void write(short[] pcm, int len, int sampleRate, int channels) {
		if (track == null) {
			// Any channel count other than 2 is played as mono.
			int cfg = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int size = AudioTrack.getMinBufferSize(sampleRate, cfg, AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, cfg, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
			track.setStereoVolume(leftVol, rightVol);
			track.play();
		}
		// Each short becomes two little-endian bytes, the layout ENCODING_PCM_16BIT expects.
		byte[] bytes = new byte[len * 2];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, 0, len);
		track.write(bytes, 0, bytes.length);
	}

	public synchronized void setVolume(float lv, float rv) {
		leftVol = lv;
		rightVol = rv;
		if (track != null)
			track.setStereoVolume(lv, rv);
	}

	@Override
	public byte[] buffer() {
		return null;
	}

	@Override
	public synchronized void interrupted() {
		if (track != null) {
			// Pausing and flushing discards buffered audio but keeps the track for the next write.
			track.pause();
			track.flush();
		}
	}

	@Override
	public synchronized void done() {
		if (track != null) {
			track.stop();
			track.release();
			track = null;
		}
	}
}
