/*
 * Tests FFmpegPlayer against a local HttpServer that serves one fixed HLS playlist. The tests
 * drive the player through its public calls and record each FFmpegListener callback as a short
 * string in events. Callbacks are delivered through the main looper, so await idles the
 * Robolectric main looper while it polls. setUp builds a fresh view and player for each test, and
 * tearDown deallocates the player and stops the server.
 */
package com.calnoto.medialib.uplayer.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FFmpegPlayerTest {

	private HttpServer server;
	private FFmpegPlayer player;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; open reads the real port back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/v.m3u8", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				// The segment durations 10 + 9.5 + 5.5 add up to 25 s, the duration
				// opensPlaylistAndPlays expects; EXT-X-ENDLIST marks the playlist as complete.
				byte[] b = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\na.ts\n#EXTINF:9.5,\nb.ts\n#EXTINF:5.5,\nc.ts\n#EXT-X-ENDLIST\n"
						.getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			}
		});
		server.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FFmpegView view = new FFmpegView(activity, null);
		view.init();
		player = new FFmpegPlayer(view, activity);
		player.setMpegListener(new FFmpegListener() {
			public void onFFDataSourceLoaded(FFmpegError error, FFmpegStreamInfo[] streams) {
				events.add(error == null ? "loaded" : "loadError");
			}
			public void onFFResume(NotPlayingException e) {
				events.add(e == null ? "resume" : "resumeNP");
			}
			public void onFFPause(NotPlayingException e) {
				events.add(e == null ? "pause" : "pauseNP");
			}
			public void onFFStop() {
				events.add("stop");
			}
			public void onFFUpdateTime(int cur, int max, boolean finished) {
				events.add("time " + cur + "/" + max + (finished ? " end" : ""));
			}
			public void onFFSeeked(NotPlayingException e) {
				events.add(e == null ? "seeked" : "seekedNP");
			}
		});
	}

	@After
	public void tearDown() {
		player.dealloc();
		server.stop(0);
	}

	private void await(String event) throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so posted
		// callbacks get delivered; an event recorded at any earlier point also counts.
		for (int i = 0; i < 500 && !events.contains(event); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(event + " in " + events, events.contains(event));
	}

	private void open() throws InterruptedException {
		player.setDataSource("http://127.0.0.1:" + server.getAddress().getPort() + "/v.m3u8",
				new HashMap<String, String>(), null, null, null);
		await("loaded");
	}

	@Test
	public void opensPlaylistAndPlays() throws Exception {
		open();
		assertEquals(25, player.getVideoDuration());
		// Once loaded, the player stays paused until resume is called.
		assertTrue(player.isPaused());
		player.resume();
		await("resume");
		// Time events read current/maximum in the same units as getVideoDuration, with end
		// appended once playback has finished.
		await("time 0/25");
		assertTrue(player.isPlaying());
	}

	@Test
	public void unreachableSourceGivesError() throws Exception {
		// Binding a ServerSocket and then closing it yields a port with nothing listening, so the
		// connection is refused.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = s.getLocalPort();
		s.close();
		player.setDataSource("http://127.0.0.1:" + port + "/v.m3u8", new HashMap<String, String>(), null, null, null);
		await("loadError");
		// A failed load leaves the player neither opening nor paused, so resume reports a
		// NotPlayingException.
		assertFalse(player.isOpening() || player.isPaused());
		player.resume();
		await("resumeNP");
		assertFalse(player.isPlaying());
	}

	@Test
	public void stateRules() throws Exception {
		// Before any source is set, pause and seek report through the listener with a
		// NotPlayingException.
		player.pause();
		player.seek(3);
		await("pauseNP");
		await("seekedNP");
		open();
		// Seeking to the full duration of 25 and then resuming plays straight to the end, after
		// which the player is paused again.
		player.seek(25);
		player.resume();
		await("time 25/25 end");
		assertTrue(player.isPaused());
		player.pause();
		await("pause");
		player.stop();
		await("stop");
		// stop clears every state flag, and a resume after it again reports not playing.
		assertFalse(player.isPaused() || player.isPlaying() || player.isStoping());
		player.resume();
		await("resumeNP");
	}

	@Test
	public void destroyDropsPendingCallbacksBeforeStop() throws Exception {
		open();
		player.seek(25);
		player.resume();
		for (int i = 0; i < 500 && !player.isPaused(); i++)
			Thread.sleep(10);
		// The callbacks from reaching the end are now posted but not yet delivered, because
		// nothing has idled the main looper since open.
		Thread.sleep(100);
		player.destroy();
		player.stop();
		await("stop");
		// destroy drops those pending callbacks, so only loaded and the stop issued after destroy
		// reach the listener.
		assertEquals("[loaded, stop]", events.toString());
	}
}
