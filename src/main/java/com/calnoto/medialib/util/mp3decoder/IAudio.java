package com.calnoto.medialib.util.mp3decoder;

/**
 * AbstractDecoder 解码出的 PCM 的去处
 */
public interface IAudio {
	/** 一帧解码后的 16 位 PCM：len 个采样（多声道交错） */
	void write(short[] pcm, int len, int sampleRate, int channels);

	/** 收集到的 PCM（小端字节），不收集时为 null */
	byte[] buffer();

	void interrupted();

	void done();
}
