package com.calnoto.medialib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

	@Test
	public void mixesMp3IntoVideo() throws Exception {
		// a 2 s "video": just the mp4 mvhd box the duration is read from (timescale 1000, duration 2500)
		File video = File.createTempFile("video", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(ByteBuffer.allocate(32).putInt(32).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(2500).array());
		out.close();
		File dest = new File(video.getPath() + ".mix.mp4");
		String mp3 = getClass().getResource("/tone.mp3").getPath();

		assertEquals(0, MediaUtils.mixAudioToFile(video.getPath(), mp3, dest.getPath(), 100, 50));
		// video bytes, then the decoded tone (shorter than the 3000 samples asked for 2 s + 1 s)
		assertEquals(32 + 6000, dest.length());
		assertEquals(0, MediaUtils.mixAudioToFile(video.getPath(), getClass().getResourceAsStream("/tone.mp3"), dest.getPath(), 100, 50));
		assertEquals(-201, MediaUtils.mixAudioToFile(video.getPath() + ".missing", mp3, dest.getPath(), 100, 50));
		// a text file named .mp3 has no mp3 frame
		File text = File.createTempFile("text", ".mp3");
		out = new FileOutputStream(text);
		out.write("not an mp3, just some text".getBytes());
		out.close();
		assertEquals(-300, MediaUtils.mixAudioToFile(video.getPath(), text.getPath(), dest.getPath(), 100, 50));
	}

	@Test
	public void optimalPreviewSize() {
		Camera camera = Camera.open();
		Camera.Size s640 = camera.new Size(640, 480), s1280 = camera.new Size(1280, 720), s800 = camera.new Size(800, 480);
		assertSame(s1280, MediaUtils.getOptimalPreviewSize(Arrays.asList(s640, s1280), 1280, 720));
		// within the aspect tolerance the closest height wins
		assertSame(s800, MediaUtils.getOptimalPreviewSize(Arrays.asList(s640, s1280, s800), 960, 540));
		// no size within the aspect tolerance: closest height
		assertSame(s640, MediaUtils.getOptimalPreviewSize(Arrays.asList(s640, s1280), 500, 500));
	}

	@Test
	public void genericInvokMethod() {
		assertEquals("abc", Tools.genericInvokMethod("ab", "concat", 1, "c", "ignored"));
		// an Integer argument does not match an int parameter
		assertNull(Tools.genericInvokMethod("abc", "substring", 1, 1));
	}
}
