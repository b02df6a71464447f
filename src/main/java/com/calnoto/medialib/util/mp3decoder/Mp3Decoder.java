/*
 * Decodes MP3 data from a path or a stream into a PCM byte array. Each call builds an Audio sink
 * sized by sampleRateSum and wraps it in a DecoderAdapter. It returns the buffer the adapter reads
 * back from that sink.
 */
package com.calnoto.medialib.util.mp3decoder;

import java.io.IOException;
import java.io.InputStream;

public class Mp3Decoder {
	/**
	 *  mp3格式文件解码成pcm数据
	 *  
	 * @param mp3FilePath  源文件
	 * @param sampleRateSum  总采样个数(包括左右声道) 目标音频的时长 sampleRateSum = videoDurationSec * 1000 + 1000;
	 */
	public static byte[] decode(String mp3FilePath, int sampleRateSum){
		byte[] pcmSamples = null;
		Audio audio = new Audio(sampleRateSum);
		DecoderAdapter decoder = new DecoderAdapter(audio);
		try {
			pcmSamples = decoder.decodec(mp3FilePath, sampleRateSum);
		} catch (IOException e) {
			// On an IOException or DecodeException, pcmSamples stays null; MediaUtils turns that
			// null into -300.
			e.printStackTrace();
		} catch (DecodeException e) {
			e.printStackTrace();
		}
		return pcmSamples;
	}
	
	/**
	 * mp3格式数据流解码成pcm数据 
	 * 
	 * @param in  源数据流
	 * @param sampleRateSum  总采样个数(包括左右声道) 目标音频的时长 
	 */
	public static byte[] decode(InputStream in, int sampleRateSum){
		byte[] pcmSamples = null;
		Audio audio = new Audio(sampleRateSum);
		DecoderAdapter decoder = new DecoderAdapter(audio);
		try {
			pcmSamples = decoder.decodec(in, sampleRateSum);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DecodeException e) {
			e.printStackTrace();
		}
		return pcmSamples;
	}
}
