/*
 * Plays tone.mp3 through Mp3Player under Robolectric, counting the PCM bytes written to AudioTrack
 * through a ShadowAudioTrack listener and queueing each closed(boolean) callback. play returns 0
 * when it starts, -2 for a second play while one is running, and -1 for a missing file. The tests
 * expect closed(false) when playback runs to its end, and closed(true) after close or for a file
 * with no mp3 frame.
 */
package com.calnoto.medialib.util.mp3decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class Mp3PlayerTest {
	private final String mp3 = getClass().getResource("/tone.mp3").getPath();
	private final BlockingQueue<Boolean> closed = new ArrayBlockingQueue<Boolean>(2);
	private final Mp3Player player = Mp3Player.newInstance(new IPlayer() {
		public void closed(boolean c) {
			closed.add(c);
		}
	});

	private final AtomicInteger bytes = new AtomicInteger();

	@Before
	public void listen() {
		ShadowAudioTrack.addAudioDataListener((AudioTrack t, byte[] data, AudioFormat f) -> bytes.addAndGet(data.length));
	}

	@Test
	public void pausesResumesAndPlaysToTheEndThroughAudioTrack() throws Exception {
		assertEquals(0, player.play(mp3));
		assertEquals(-2, player.play(mp3));
		waitPaused();
		player.resume();
		assertEquals(false, closed.poll(5, TimeUnit.SECONDS));
		// At least 16000 bytes reached the track, which is the tone's 0.5 s at 16 kHz in 16-bit
		// samples.
		assertTrue(bytes.get() >= 16000);
		assertFalse(player.isPlaying());
		// Once it has played to the end, the player accepts the same file again.
		assertEquals(0, player.play(mp3));
		assertEquals(false, closed.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void close() throws Exception {
		assertEquals(0, player.play(mp3));
		waitPaused();
		player.setVol(0.5f, 0.5f);
		player.close();
		assertEquals(true, closed.poll(5, TimeUnit.SECONDS));
	}

	private void waitPaused() throws InterruptedException {
		// Waiting for the first audio data makes sure the playback thread is running before the
		// paused state is checked.
		player.pause();
		while (bytes.get() == 0)
			Thread.sleep(10);
		assertFalse(player.isPlaying());
	}

	@Test
	public void missingFileAnswersMinusOne() {
		assertEquals(-1, player.play(mp3 + ".missing"));
	}

	@Test
	public void fileWithNoMp3FrameClosesAfterAnError() throws Exception {
		File text = File.createTempFile("text", ".mp3");
		Files.write(text.toPath(), "not an mp3".getBytes());
		// play still returns 0 for a file it can open; the missing frame shows up later as
		// closed(true).
		assertEquals(0, player.play(text.getPath()));
		assertEquals(true, closed.poll(5, TimeUnit.SECONDS));
	}
}
