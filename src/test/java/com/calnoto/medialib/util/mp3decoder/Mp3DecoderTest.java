/*
 * Decodes the tone.mp3 resource to 16-bit little-endian PCM, from a stream and from a path,
 * checking the length, the signal level and the sample limit.
 */
package com.calnoto.medialib.util.mp3decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Mp3DecoderTest {

	@Test
	public void decodesToneToPcmUpToTheLimit() {
		// tone.mp3: 0.5 s mono 440 Hz at 16 kHz, i.e. at least 8000 samples
		byte[] pcm = Mp3Decoder.decode(getClass().getResourceAsStream("/tone.mp3"), 100000);
		assertTrue(pcm.length >= 16000 && pcm.length < 20000);
		int peak = 0;
		for (int i = 4000; i < 8000; i += 2)
			peak = Math.max(peak, Math.abs((short) (pcm[i] & 0xff | pcm[i + 1] << 8)));
		assertTrue(peak > 4000);

		// A limit of 1000 samples gives exactly 2000 bytes, two bytes per sample.
		assertEquals(2000, Mp3Decoder.decode(getClass().getResource("/tone.mp3").getPath(), 1000).length);
	}
}
