package com.calnoto.medialib.live.nativecodec;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/**
 * Packetizer 将编码产生的h264裸流或者aac audioFrame打包和传输
 *
 */
public abstract class AbstractPacketizer {

	/**
	 * Smooths per-frame durations into a running mean. average() adds each value it returns to
	 * duration, and push() later uses that sum to correct drift against the wall clock.
	 */
	public static class Statistics {
		public final static String TAG = "Statistics";

		/** Upper bound of the weight given to the running mean. */
		private int count = 700;

		/** Number of initial measures that simply replace the mean. */
		private int initCount = 0;

		/** Running mean of the measures. */
		private float mean = 0;

		private float samples = 0;

		private long elapsed = 0;
		private long start = 0;
		private long duration = 0;
		private long period = 10000000000L;
		private boolean initoffset = false;

		public Statistics() {
		}

		/**
		 * period is taken as an int here, so it is at most Integer.MAX_VALUE, about 2.1 s of
		 * nanoseconds.
		 */
		public Statistics(int count, int period) {
			this.count = count;
			this.period = period;
		}

		public void reset() {
			initoffset = false;
			samples = 0;
			mean = 0;
			initCount = 0;
			elapsed = 0;
			start = 0;
			duration = 0;
		}

		public void push(long l) {
			elapsed += l;
			// Once the pushed durations add up past period, the gap between the wall-clock time
			// since start and the averages handed out so far is folded into this measure. This
			// pulls the mean back toward real time.
			if (elapsed > period) {
				elapsed = 0;
				long now = System.nanoTime();
				// On the first correction, or when the clock reads earlier than start, the
				// reference point restarts with zero drift.
				if (!initoffset || (now - start < 0)) {
					start = now;
					duration = 0;
					initoffset = true;
				}
				l += (now - start) - duration;
			}

			// Each of the first five measures replaces the mean outright.
			if (initCount < 5) {
				initCount++;
				this.mean = l;
			} else {
				// samples stops growing at count, so history never weighs more than count
				// measures. Example: mean 20, samples 3 and l 40 give (60 + 40) / 4 = 25.
				this.mean = (mean * samples + l) / (samples + 1.f);
				if (samples < count)
					samples++;
			}
		}

		public long average() {
			long l = (long) mean;
			duration += l;
			return l;
		}

	}

	public enum PacketizerMode {
		RTMP, RTSP
	}

	protected InputStream is = null;
	protected byte[] buffer;
	protected long ts = 0;
	protected long delta = 0;
	protected PacketizerMode mode;

	protected Session session;

	public AbstractPacketizer() throws IOException {
	}

	/** Use this to set the InputStream that will be read to extract audio/video frames. */
	public void setInputStream(InputStream is) {
		this.is = is;
	}

	/** Starts the packetizer. */
	public abstract void start() throws IOException;

	/** Stops the packetizer. */
	public abstract void stop();

	/** Returns the approximate bitrate of the stream. */
	public abstract long getBitrate();

	/** Updates the destination of the stream. */
	public abstract void setDestination(InetAddress dest, int rtpPort, int rtcpPort);

	/** Used by derived classes to debug their packetizer. */
	protected static String printBuffer(byte[] buffer, int start, int end) {
		// The end index is exclusive. Each byte is written in hex after a comma, and an empty
		// range returns "".
		String str = "";
		for (int i = start; i < end; i++)
			str += "," + Integer.toHexString(buffer[i] & 0xFF);
		return str;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public PacketizerMode getMode() {
		return mode;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public abstract void setTimeToLive(int ttl) throws IOException;

	public abstract void setDestinationRtmp(long rtmpRef);

}
