package com.calnoto.shadows;

import com.calnoto.medialib.live.ffmpeg.NativeEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Stand-in for the native libraries "ffmpeg" and "avrecorder" behind NativeEncoder (encoding, live
 * upload, temp-file cache, audio mixing). It keeps the contexts it is asked to create, queues and
 * counts PCM bytes and frames, reads a video's duration from the mp4 "mvhd" box and "mixes" by
 * writing the video followed by the PCM.
 */
@Implements(NativeEncoder.class)
public class ShadowNativeEncoder {
	public static boolean registered, video, audio, media;
	public static long pcmQueued, audioFrames, videoFrames, skipped;
	public static int deviceDataSize;
	public static long[] cached = new long[3];

	@Resetter
	public static synchronized void reset() {
		registered = video = audio = media = false;
		pcmQueued = audioFrames = videoFrames = skipped = 0;
		deviceDataSize = 0;
		cached = new long[3];
	}

	@Implementation
	protected static synchronized void native_register_codecs(int logLevel) {
		registered = true;
	}

	@Implementation
	protected static synchronized void native_unregister_codecs() {
		registered = false;
	}

	@Implementation
	protected static synchronized int native_set_streaming_url2(String urlMain, String format) {
		return urlMain != null && urlMain.length() > 0 ? 0 : -1;
	}

	@Implementation
	protected static synchronized int native_create_video_context2(int width, int height, int bitRate, int frameRate, int multiple, int threads, int flag) {
		video = width > 0 && height > 0 && frameRate > 0;
		return video ? 0 : -1;
	}

	@Implementation
	protected static synchronized int native_create_audio_context(int sampleRate, int channels) {
		audio = sampleRate > 0 && channels > 0;
		return audio ? 0 : -1;
	}

	@Implementation
	protected static synchronized int native_create_media_context() {
		media = video && audio;
		return media ? 0 : -1;
	}

	@Implementation
	protected static synchronized int native_release_audio_context() {
		audio = false;
		return 0;
	}

	@Implementation
	protected static synchronized void native_release_video_context() {
		video = false;
	}

	@Implementation
	protected static synchronized void native_release_media_context() {
		media = false;
	}

	@Implementation
	protected static int native_set_start_time(long time) {
		return 0;
	}

	@Implementation
	protected static synchronized void native_set_device_datasize(int size) {
		deviceDataSize = size;
	}

	@Implementation
	protected static synchronized void native_pcm_queue(byte[] buf) {
		pcmQueued += buf.length;
	}

	/** one frame per deviceDataSize bytes of queued PCM; -2 while less is queued */
	@Implementation
	protected static synchronized int native_encode_audio() {
		if (!audio)
			return -1;
		if (deviceDataSize <= 0 || pcmQueued < deviceDataSize)
			return -2;
		pcmQueued -= deviceDataSize;
		audioFrames++;
		return 0;
	}

	@Implementation
	protected static synchronized int native_encode_video2(byte[] frame, long timestamp, int vflip, int xOffset) {
		if (!video)
			return -1;
		videoFrames++;
		return 0;
	}

	@Implementation
	protected static synchronized int native_skip_encoding(int count) {
		skipped += count;
		return 0;
	}

	/** drops the queued PCM and returns how many bytes were dropped */
	@Implementation
	protected static synchronized int native_media_undo() {
		int n = (int) pcmQueued;
		pcmQueued = 0;
		return n;
	}

	/** called as (data, length, MOBILE_MEDIA_AUDIO or MOBILE_MEDIA_VIDEO) */
	@Implementation
	protected static synchronized int native_tmpfile_cache_data(byte[] data, int length, int type) {
		cached[type] += length;
		return length;
	}

	/** "encodes" the cache: returns the cached bytes and empties it */
	@Implementation
	protected static synchronized int native_tmpfile_cache_encode() {
		int n = (int) (cached[1] + cached[2]);
		cached = new long[3];
		return n;
	}

	/** whole seconds from the mp4 "mvhd" box (version 0), -1 if the file can't be read or has none */
	@Implementation
	protected static int native_utils_get_duration(String inputFile) {
		try {
			byte[] b = Files.readAllBytes(new File(inputFile).toPath());
			for (int i = 0; i + 24 <= b.length; i++) {
				if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
					ByteBuffer bb = ByteBuffer.wrap(b, i + 16, 8);
					int timescale = bb.getInt();
					return (int) ((bb.getInt() & 0xffffffffL) / timescale);
				}
			}
		} catch (IOException e) {
		}
		return -1;
	}

	/** called as (video, dest, pcm, pcmLength, videoVolume, audioVolume): dest gets the video then the pcm */
	@Implementation
	protected static int native_utils_mix_audio(String videoFile, String destFile, byte[] pcm, int length, int videoVolume, int audioVolume) {
		try {
			byte[] v = Files.readAllBytes(new File(videoFile).toPath());
			FileOutputStream out = new FileOutputStream(destFile);
			out.write(v);
			out.write(pcm, 0, length);
			out.close();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
