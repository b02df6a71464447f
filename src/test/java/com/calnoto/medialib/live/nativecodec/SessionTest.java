/*
 * Exercises Session, the RTMP push session, through its tracks and packetizers under Robolectric,
 * with the native RTMP calls replaced by ShadowNativeRtmp. Its static maps record, per connection
 * handle, the timestamps sent, the bytes sent and the handles released. Data entries reach the
 * session's queue from packetizers or from pushDataEntry; getMinDataEntry hands them out, and a
 * sending thread (RtmpSend, or the sending that start begins) uploads them. Sending runs
 * asynchronously, so the tests poll with short sleeps under a limit before asserting.
 */
package com.calnoto.medialib.live.nativecodec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.calnoto.medialib.live.nativecodec.audio.AACStream;
import com.calnoto.medialib.live.nativecodec.rtmp.AACADTSRtmpPacketizer;
import com.calnoto.medialib.live.nativecodec.rtmp.DataEntry;
import com.calnoto.medialib.live.nativecodec.rtmp.H264RtmpPacketizer;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpAbstractPacketizer;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpAbstractPacketizer.PacketType;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpSend;
import com.calnoto.medialib.live.nativecodec.video.VideoStream;
import com.calnoto.shadows.ShadowNativeRtmp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Test
	public void pushesAudioAndVideoInTimeOrder() throws Exception {
		Session session = new Session();
		// The host in this URL becomes the SDP connection address checked below.
		session.setRtmpUrl("rtmp://127.0.0.1/live/test");
		AACStream audio = new AACStream();
		audio.setDestinationPorts(5004);
		VideoStream video = new VideoStream(Camera.open());
		video.setDestinationPorts(5006);
		session.addAudioTrack(audio);
		session.addVideoTrack(video);
		session.start();
		assertTrue(session.isStreaming());
		String sdp = session.getSessionDescription();
		assertTrue(sdp, sdp.contains("c=IN IP4 127.0.0.1\r\n") && sdp.contains("m=audio 5004 ") && sdp.contains("m=video 5006 "));

		// Each entry pushed below carries the packetizer it came from and a packet type taken from
		// PacketType.
		RtmpAbstractPacketizer a = (RtmpAbstractPacketizer) audio.getPacketizer(), v = (RtmpAbstractPacketizer) video.getPacketizer();
		int at = PacketType.RTMP_PACKET_TYPE_AUDIO.getType(), vt = PacketType.RTMP_PACKET_TYPE_VIDEO.getType();
		for (long ts : new long[] { 0, 23, 46 })
			session.pushDataEntry(new DataEntry(a, ts, new byte[10], 10, at));
		for (long ts : new long[] { 10, 30 })
			session.pushDataEntry(new DataEntry(v, ts, new byte[20], 20, vt));
		// ShadowNativeRtmp records under handle 1, the handle this session's connection is given;
		// the list fills as the sender runs.
		List<Long> sent = ShadowNativeRtmp.packets.get(1L);
		// Waits up to about 3 s for four sends, then a little longer, so that a fifth entry sent
		// too early would show up in the assert.
		for (int i = 0; i < 300 && sent.size() < 4; i++)
			Thread.sleep(10);
		Thread.sleep(50);
		// audio 46 waits for video later than 30
		assertEquals(Arrays.asList(0L, 10L, 23L, 30L), sent);
		// Four entries were sent, audio 10 + video 20 + audio 10 + video 20 = 60 bytes; the
		// held-back audio entry at 46 is not counted.
		assertEquals(60, session.getUploadedBytes());
		assertEquals(60L, (long) ShadowNativeRtmp.bytes.get(1L));

		session.stop();
		// stop ends streaming asynchronously, so the handle's release is checked only once
		// isStreaming turns false.
		for (int i = 0; i < 300 && session.isStreaming(); i++)
			Thread.sleep(10);
		assertEquals(Arrays.asList(1L), ShadowNativeRtmp.released);
	}

	@Test
	public void videoWithoutAudioIsQueuedAndEndsAtEndOfStream() throws Exception {
		Session session = new Session();
		VideoStream video = new VideoStream(Camera.open());
		// There is no RTMP URL and no start: the video packetizer runs on its own thread and its
		// entries land in the session queue, read here through getMinDataEntry.
		session.addVideoTrack(video);
		H264RtmpPacketizer v = (H264RtmpPacketizer) video.getPacketizer();
		v.setStreamAVCConfig(new byte[4]);
		// An input holding only an 8-byte ftyp box header and no mdat must still let run return,
		// which runsToEnd asserts.
		v.setInputStream(new ByteArrayInputStream("\0\0\0\bftyp".getBytes()));
		runsToEnd(v);
		ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
		mp4.write("\0\0\0\0mdat".getBytes());
		for (int i = 0; i < 3; i++)
			mp4.write(new byte[] { 0, 0, 0, 3, 0x65, 1, 2 });
		v.setInputStream(new ByteArrayInputStream(mp4.toByteArray()));
		runsToEnd(v);
		// the last frame is still cached when the stream ends
		assertEquals(12, session.getMinDataEntry().getLen());
		assertEquals(12, session.getMinDataEntry().getLen());
		// a length past 100000 makes it search for a NAL header
		v.setInputStream(new ByteArrayInputStream(new byte[] { 'm', 'd', 'a', 't', -1, -1, -1, -1, 0x41 }));
		// runsToEnd only checks that the search stops once the input runs out.
		runsToEnd(v);
	}

	@Test
	public void audioOnlySessionMutesTimesAndSendsAtItsBitRate() throws Exception {
		Session session = new Session();
		AACStream audio = new AACStream();
		session.addAudioTrack(audio);
		AACADTSRtmpPacketizer a = (AACADTSRtmpPacketizer) audio.getPacketizer();
		int at = PacketType.RTMP_PACKET_TYPE_AUDIO.getType();
		// With audio sending switched off, pushed audio data is altered before it is queued: here
		// the last of the three bytes comes back as zero.
		session.audioSendSwitch(false);
		session.pushDataEntry(new DataEntry(a, 0, new byte[] { 1, 2, 3 }, 3, at));
		assertArrayEquals(new byte[] { 1, 2, 0 }, session.getMinDataEntry().getData());

		// 3000 bytes over 2 seconds
		RtmpSend send = new RtmpSend(session);
		// RtmpSend sends from the session's queue on its own thread and counts the bytes it
		// uploads.
		send.start();
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			session.pushDataEntry(new DataEntry(a, i * 1000, new byte[1000], 1000, at));
			// Waiting until each entry is counted ties its upload to the clock value just set.
			for (int w = 0; w < 300 && send.getUploadedBytes() < 1000 * (i + 1); w++)
				Thread.sleep(10);
		}
		send.stop();
		// 3000 bytes is 24000 bits over 2 s, which gives 12000 bits per second.
		assertEquals(12000, send.getBitRate());

		// 100 ADTS frames of 10 bytes at 44100 Hz last 2321 ms
		ByteArrayOutputStream aac = new ByteArrayOutputStream();
		for (int i = 0; i < 100; i++)
			aac.write(new byte[] { -1, (byte) 0xf1, 0x50, 0x40, 0x02, 0x3f, (byte) 0xfc, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		a.setInputStream(new ByteArrayInputStream(aac.toByteArray()));
		runsToEnd(a);
		// 2321 matches 100 frames of 1024 samples at 44100 Hz: 102400 / 44100 s = 2321.99 ms, with
		// the fraction dropped.
		assertEquals(2321, a.getTs());
	}

	@Implements(MediaRecorder.class)
	public static class ShadowRecorderWithNoData extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new IllegalStateException("no data recorded");
		}
	}

	@Test
	@Config(shadows = ShadowRecorderWithNoData.class)
	public void streamStoppedWithNoDataReleasesItsRecorderAndSockets() throws Exception {
		AACStream audio = new AACStream();
		new Session().addAudioTrack(audio);
		audio.setDestinationAddress(InetAddress.getLoopbackAddress());
		audio.setDestinationPorts(5004);
		audio.start();
		// Even though the recorder's stop throws, the stream's stop must leave both the recorder
		// and the sender fields null.
		audio.stop();
		assertNull(audio.mMediaRecorder);
		assertNull(audio.mSender);
	}

	/**
	 * Runs a packetizer on a daemon thread and fails unless run returns within 5 s, that is, it
	 * stops at the end of its input; the daemon flag keeps a hung thread from holding the JVM
	 * open.
	 */
	private static void runsToEnd(Runnable packetizer) throws InterruptedException {
		Thread t = new Thread(packetizer);
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
	}

	@Test
	public void rtmpUrlHostWithAndWithoutPort() throws Exception {
		Session session = new Session();
		session.setRtmpUrl("rtmp://127.0.0.2:1935/live/a");
		// getDestination takes the host from the URL, whether or not a port follows it.
		assertEquals("127.0.0.2", session.getDestination().getHostAddress());
		session.setRtmpUrl("rtmp://127.0.0.3/live/a");
		assertEquals("127.0.0.3", session.getDestination().getHostAddress());
	}

	@Test(expected = IllegalStateException.class)
	public void startFailsWithoutRtmpHandle() throws Exception {
		Session session = new Session();
		// A non-rtmp URL leaves start with no RTMP handle, so start must throw
		// IllegalStateException.
		session.setRtmpUrl("http://127.0.0.1/live/a");
		session.start();
	}
}
