/*
 * Mixes an MP3 track into a video's audio and chooses a camera preview size. Both mixAudioToFile
 * overloads ask NativeEncoder for the video's duration in seconds. They then decode the MP3 to PCM
 * through Mp3Decoder with a length derived from that duration and pass the samples to the native
 * mixer. They differ only in whether the MP3 comes from a path or a stream. getOptimalPreviewSize
 * stands apart and has three stages: an exact match, then the closest height within the aspect
 * tolerance, then the closest height with no ratio check.
 */
package com.calnoto.medialib.util;

import android.hardware.Camera;

import com.calnoto.medialib.live.ffmpeg.NativeEncoder;
import com.calnoto.medialib.util.mp3decoder.Mp3Decoder;

import java.io.InputStream;
import java.util.List;

public class MediaUtils{

	/**
	 * 
	 * @param videoFile 视频源文件
	 * @param audioFile 音频文件
	 * @param desFile 目标文件
	 * @param videoVolume 源文件音量
	 * @param audioVolume 混音文件音量
	 */
	public static int mixAudioToFile(String videoFile,String audioFile,String desFile,int videoVolume, int audioVolume){
	
		int videoDurationSec = NativeEncoder.native_utils_get_duration(videoFile);
		
		String log = "videoDurationSec:"+videoDurationSec;
		if(videoDurationSec > 0){
			// The length argument grows with the video. For a 10-second video it is 10 * 1000 +
			// 1000 = 11000.
			byte[] pcmSamples = Mp3Decoder.decode(audioFile, videoDurationSec * 1000 + 1000);//1秒静音模式
			if(pcmSamples == null){
				// A null buffer means Mp3Decoder caught a decode or I/O error, and -300 reports
				// that to the caller.
				return -300;
			}	
				
			return NativeEncoder.native_utils_mix_audio(videoFile, desFile,pcmSamples,pcmSamples.length,videoVolume,audioVolume);
		}
		// Reached only when the duration is zero or negative. A duration of 0 returns -200 and a
		// duration of -5 returns -205.
		return videoDurationSec - 200;
		
	}
	/**
	 * 
	 * @param videoFile 视频源文件
	 * @param inputStream 音频数据流
	 * @param desFile 目标文件
	 * @param videoVolume 源文件音量
	 * @param audioVolume 混音文件音量
	 */
	public static int mixAudioToFile(String videoFile,InputStream inputStream,String desFile,int videoVolume, int audioVolume){
	
		int videoDurationSec = NativeEncoder.native_utils_get_duration(videoFile);
		
		String log = "videoDurationSec:"+videoDurationSec;
		if(videoDurationSec > 0){
			byte[] pcmSamples = Mp3Decoder.decode(inputStream, videoDurationSec * 1000 + 1000);//1秒静音模式
			if(pcmSamples == null){
				return -300;
			}	
				
			return NativeEncoder.native_utils_mix_audio(videoFile, desFile,pcmSamples,pcmSamples.length,videoVolume,audioVolume);
		}
		return videoDurationSec - 200;
		
	}
	
	/**
	 * 获取合适的相机preview大小
	 */
	public static final Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int tw, int th) {
		Camera.Size optimalSize = null;
		if (sizes == null)
			return optimalSize;
		// The tolerance applies to the width/height ratio. For a 1280x720 target (ratio 1.778),
		// 1920x1080 (1.778) passes and 640x480 (1.333, off by 0.444) is skipped.
		final double ASPECT_TOLERANCE = 0.20;
		final double targetRatio = (double) tw / th;
		double minDiff = Double.MAX_VALUE;
		//好的预览大小
		
		for (Camera.Size size : sizes) {
			
			// An exact size match ends the search at once, even if a close candidate was already
			// stored.
			if(size.height == th && size.width == tw){
				optimalSize = size;
				break;
			}
			
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			// Among sizes within the tolerance, the closest height wins. On a tie the earlier size
			// is kept because the test is strictly less-than.
			if (Math.abs(size.height - th) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - th);
			}
		}
		
		//没得好预览
		if (optimalSize == null) {
			// If no size fell within the tolerance, the search repeats on height distance alone so
			// that some size is still returned.
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - th) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - th);
				}
			}
		}
		String str = "  optimalSize_w = " + optimalSize.width + 
				"   optimalSize_h = " + optimalSize.height;
		return optimalSize;
	}

}
