package com.calnoto.shadows;

import com.calnoto.medialib.live.nativecodec.NativeRtmp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native libraries "ffmpeg-neon" and "avenginev7" behind NativeRtmp (RTMP push).
 * A well-formed rtmp:// URL gets a new handle (0 otherwise); packets are recorded per handle (their
 * timestamps) and their bytes counted, until the handle is released.
 */
@Implements(NativeRtmp.class)
public class ShadowNativeRtmp {
	public static Map<Long, List<Long>> packets = new HashMap<Long, List<Long>>();
	public static Map<Long, Long> bytes = new HashMap<Long, Long>();
	public static List<Long> released = new ArrayList<Long>();

	@Resetter
	public static synchronized void reset() {
		packets = new HashMap<Long, List<Long>>();
		bytes = new HashMap<Long, Long>();
		released = new ArrayList<Long>();
	}

	@Implementation
	protected static synchronized int native_rtmp_init(String url) {
		if (url == null || !url.matches("rtmp://[^/\\s]+/\\S+"))
			return 0;
		long handle = packets.size() + 1;
		packets.put(handle, new ArrayList<Long>());
		bytes.put(handle, 0L);
		return (int) handle;
	}

	@Implementation
	protected static synchronized int native_rtmp_send_packet(long handle, int type, byte[] data, int size, long ts) {
		if (!packets.containsKey(handle) || released.contains(handle))
			return -1;
		packets.get(handle).add(ts);
		bytes.put(handle, bytes.get(handle) + size);
		return size;
	}

	@Implementation
	protected static synchronized int native_rtmp_release(long handle) {
		if (!packets.containsKey(handle) || released.contains(handle))
			return -1;
		released.add(handle);
		return 0;
	}
}
