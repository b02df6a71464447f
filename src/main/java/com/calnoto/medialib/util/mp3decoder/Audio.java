/*
 * Collects decoded PCM into a growing byte array as 16-bit little-endian samples, ignoring sample
 * rate and channel count.
 */
package com.calnoto.medialib.util.mp3decoder;

import java.io.ByteArrayOutputStream;

/**
 * 把解码出的 PCM 收集为 16 位小端字节
 */
public class Audio implements IAudio {
	private ByteArrayOutputStream out;

	public Audio(int sampleRateSum) {
		out = new ByteArrayOutputStream(sampleRateSum * 2);
	}

	@Override
	public void write(short[] pcm, int len, int sampleRate, int channels) {
		for (int i = 0; i < len; i++) {
			// write(int) keeps only the low 8 bits, so -2 (0xFFFE) is stored as FE and then FF.
			out.write(pcm[i]);
			out.write(pcm[i] >> 8);
		}
	}

	@Override
	public byte[] buffer() {
		return out.toByteArray();
	}

	@Override
	public void interrupted() {
	}

	@Override
	public void done() {
	}
}
