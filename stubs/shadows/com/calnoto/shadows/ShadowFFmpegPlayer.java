package com.calnoto.shadows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.calnoto.medialib.uplayer.ffmpeg.FFmpegError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegStreamInfo;

/**
 * Stand-in for the player's native decoder/renderer (libffmpeg + libuplayer), the native methods of
 * FFmpegPlayer. It decodes nothing: it opens the source URL, reads the playlist and takes the
 * duration from the #EXTINF lines; the play position follows the real clock between resume and pause.
 * An unreachable source throws FFmpegError. The other natives are left as Robolectric's no-ops.
 */
@Implements(FFmpegPlayer.class)
public class ShadowFFmpegPlayer {

	private int durationMs;
	private long base;
	private long startedAt;
	private boolean playing;

	@Implementation
	protected FFmpegStreamInfo[] nativeOpen(String url, Map<String, String> dictionary, FFmpegStreamInfo video,
			FFmpegStreamInfo audio, FFmpegStreamInfo subtitle) throws FFmpegError {
		double sum = 0;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
			for (String line; (line = r.readLine()) != null;)
				if (line.startsWith("#EXTINF:"))
					sum += Double.parseDouble(line.substring(8).split(",")[0].trim());
			r.close();
		} catch (IOException e) {
			throw new FFmpegError(url + ": " + e);
		}
		durationMs = (int) (sum * 1000);
		base = 0;
		playing = false;
		return new FFmpegStreamInfo[] { new FFmpegStreamInfo() };
	}

	@Implementation
	protected int nativeGetDuration() {
		return durationMs / 1000;
	}

	@Implementation
	protected void nativeResume() {
		startedAt = System.currentTimeMillis();
		playing = true;
	}

	@Implementation
	protected void nativePause() {
		base = position();
		playing = false;
	}

	@Implementation
	protected void nativeSeek(int s) {
		base = s * 1000L;
		startedAt = System.currentTimeMillis();
	}

	@Implementation
	protected int nativeRenderFrame(android.view.Surface surface) {
		long p = position();
		return p >= durationMs ? -1 : (int) p;
	}

	private long position() {
		return base + (playing ? System.currentTimeMillis() - startedAt : 0);
	}
}
