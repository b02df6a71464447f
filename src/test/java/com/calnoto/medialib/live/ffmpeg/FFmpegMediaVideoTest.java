package com.calnoto.medialib.live.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.calnoto.shadows.ShadowNativeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.concurrent.atomic.AtomicLong;

@RunWith(RobolectricTestRunner.class)
public class FFmpegMediaVideoTest {
	private boolean closed;
	private final FFmpegLiveListener listener = new FFmpegLiveListener() {
		public void sendMessage(Message message) {
		}

		public void onFFCloseCodec() {
			closed = true;
		}
	};

	private void closeAndWait(FFmpegMedia media) throws InterruptedException {
		media.closeCodec();
		for (int i = 0; i < 500 && !closed; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(closed);
		assertFalse(ShadowNativeEncoder.media || ShadowNativeEncoder.video || ShadowNativeEncoder.audio || ShadowNativeEncoder.registered);
	}

	@Test
	public void encodesCameraFramesAndMicrophone() throws Exception {
		FFmpegMediaVideo media = new FFmpegMediaVideo();
		media.setfLiveListener(listener);
		assertEquals(49, media.openCodec("rtmp://127.0.0.1/live/test", 320, 240, 400000, 15, 2));
		media.startRecord();
		for (int i = 0; i < 50 && ShadowNativeEncoder.videoFrames < 2; i++) {
			media.vTHencodeQ(new byte[320 * 240 * 3 / 2], i * 66, 0, 0);
			Thread.sleep(20);
		}
		while (ShadowNativeEncoder.audioFrames == 0)
			Thread.sleep(10);
		media.skip(2);
		media.undo();
		assertEquals(2, ShadowNativeEncoder.skipped);
		closeAndWait(media);
		assertTrue(ShadowNativeEncoder.videoFrames >= 2);
	}

	@Test
	public void cachesFramesAndMicrophone() throws Exception {
		FFmpegMediaCache media = new FFmpegMediaCache();
		media.setfLiveListener(listener);
		assertEquals(-1, media.openCodec("", 320, 240, 400000, 15, 2));
		assertEquals(49, media.openCodec("/tmp/cache.flv", 320, 240, 400000, 15, 2));
		media.startRecord();
		media.vTHencodeQ(new byte[100], 0, 0, 0);
		assertEquals(100, ShadowNativeEncoder.cached[NativeEncoder.MOBILE_MEDIA_VIDEO]);
		while (ShadowNativeEncoder.cached[NativeEncoder.MOBILE_MEDIA_AUDIO] == 0)
			Thread.sleep(10);
		media.undo();
		assertEquals(0, ShadowNativeEncoder.cached[NativeEncoder.MOBILE_MEDIA_VIDEO]);
		closeAndWait(media);
	}

	@Test
	public void microphoneHandsOnJustTheBytesItRead() throws Exception {
		final AtomicLong read = new AtomicLong();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				read.addAndGet(size);
				return size;
			}
		});
		AudioThread mic = new AudioThread();
		mic.init(new FFmpegMediaCache(), 44100);
		mic.start();
		while (read.get() == 0)
			Thread.sleep(10);
		mic.stop();
		assertEquals(read.get(), ShadowNativeEncoder.cached[NativeEncoder.MOBILE_MEDIA_AUDIO]);
	}

	@Test
	public void encodeHandlerDropsFramesWhenThreeAreQueued() throws Exception {
		EncodeHandler handler = new EncodeHandler();
		handler.start();
		for (int i = 0; i < 4; i++)
			handler.encodeQ(new byte[1], i, 0, 0);
		assertEquals(3, handler.size());
		assertEquals(0, handler.getVideoData().pts);
		handler.encodeQ(new byte[1], 4, 0, 0);
		assertEquals(3, handler.size());
	}
}
