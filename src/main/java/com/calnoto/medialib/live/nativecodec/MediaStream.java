package com.calnoto.medialib.live.nativecodec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.calnoto.medialib.live.nativecodec.rtp.RtpAbstractPacketizer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

/**
 * Base for one track. It owns the encoder (MediaRecorder or MediaCodec) and the packetizer, and in
 * MediaRecorder mode also the local socket pair that carries the encoder output.
 */
public abstract class MediaStream implements Stream {

	protected static final String TAG = "MediaStream";

	public static final int MODE_MEDIARECORDER_API = 0;
	public static final int MODE_MEDIACODEC_API = 1;

	private static final int BufferSize = 50000;

	protected static int sSuggestedMode = MODE_MEDIARECORDER_API;
	protected int mMode = MODE_MEDIARECORDER_API;
	protected AbstractPacketizer mPacketizer = null;
	protected boolean mStreaming = false;
	protected MediaRecorder mMediaRecorder;
	protected MediaCodec mMediaCodec;
	protected InetAddress mDestination;
	private LocalServerSocket mLss = null;
	private int mSocketId;
	protected LocalSocket mReceiver;
	protected LocalSocket mSender = null;
	protected int mRtpPort = 0;
	protected int mRtcpPort = 0;
	protected long mRtmpRef;

	protected Session session;

	public MediaStream() {
		// The class-wide suggested mode is copied once here; later changes to sSuggestedMode do
		// not affect an existing stream.
		mMode = sSuggestedMode;
	}

	public void setAPI(int mode) {
		mMode = mode;
	}

	/**
	 * Sets the destination of the stream.
	 * 
	 * @param destination
	 *            The destination address of the stream
	 */
	@Override
	public void setDestinationAddress(InetAddress destination) {
		mDestination = destination;
	}

	/**
	 * Sets the destination address of the rtmp stream.
	 */
	@Override
	public void setDestinationRtmp(long rtmpRef) {
		this.mRtmpRef = rtmpRef;
	}

	public Session getSession() {
		return session;
	}

	/** 代表当前的Stream所在session */
	public void setSession(Session session) {
		// The subclass must have created mPacketizer before this call. The packetizer and the
		// stream then share one session.
		this.mPacketizer.setSession(session);
		this.session = session;
	}

	/** An odd port is used for RTCP and the even port below it for RTP; an even port is used for RTP and the next one for RTCP. */
	@Override
	public void setDestinationPorts(int rtpPort) {
		// Example: 5004 gives RTP 5004 and RTCP 5005, and 5005 gives the same pair.
		if (rtpPort % 2 == 1) {
			this.mRtpPort = rtpPort - 1;
			this.mRtcpPort = rtpPort;
		} else {
			this.mRtpPort = rtpPort;
			this.mRtcpPort = rtpPort + 1;
		}
	}

	/** Sets the RTP and RTCP destination ports. */
	@Override
	public void setDestinationPorts(int rtpPort, int rtcpPort) {
		mRtpPort = rtpPort;
		mRtcpPort = rtcpPort;
	}

	/**
	 * If a TTL is set, switches to multicast mode.
	 * 
	 * @param ttl
	 *            The Time To Live
	 */
	@Override
	public void setTimeToLive(int ttl) throws IOException {
		mPacketizer.setTimeToLive(ttl);
	}

	/**
	 * Returns an approximation of the bandwidth consumed by the stream in bit per second.
	 */
	@Override
	public long getBitrate() {
		// Returns 0 while not streaming, so the packetizer is only queried while running.
		return !mStreaming ? 0 : mPacketizer.getBitrate();
	}

	/**
	 * Returns the destination ports of the stream.
	 * 
	 * @return
	 *         An array of integer, the first element is the rtp port (even number integer) and the second is the rtcp port (odd number integer)
	 */
	@Override
	public int[] getDestinationPorts() {
		return new int[] { mRtpPort, mRtcpPort };
	}

	/**
	 * Returns the local ports of the stream.
	 * 
	 * @return The local RTP and RTCP ports, or null in RTMP mode
	 */
	@Override
	public int[] getLocalPorts() {
		// RTMP packetizers have no RTP or RTCP sockets. Any other mode is cast to
		// RtpAbstractPacketizer.
		return mPacketizer.mode == AbstractPacketizer.PacketizerMode.RTMP ? null : new int[] { ((RtpAbstractPacketizer) mPacketizer).getRtpSocket().getLocalPort(),
				((RtpAbstractPacketizer) mPacketizer).getRtcpSocket().getLocalPort() };
	}

	/**
	 * Sets the streaming method for this stream.
	 * 
	 * @param mode
	 *            Either {@link #MODE_MEDIARECORDER_API} or {@link #MODE_MEDIACODEC_API}
	 */
	public void setMode(int mode) throws IllegalStateException {
		// The mode can only change while stopped. setAPI makes no such check.
		if (mStreaming)
			throw new IllegalStateException("Can't be called while streaming !");
		mMode = mode;
	}

	/**
	 * Returns the packetizer used by this stream.
	 * 
	 * @see AbstractPacketizer
	 * @return
	 *         A Packetizer
	 */
	public AbstractPacketizer getPacketizer() {
		return mPacketizer;
	}

	/**
	 * Indicates if the {@link MediaStream} is streaming.
	 * 
	 * @return
	 *         A boolean indicating if the {@link MediaStream} is streaming
	 */
	@Override
	public boolean isStreaming() {
		return mStreaming;
	}

	/**
	 * Starts stream.
	 * 
	 * @throws IllegalStateException
	 * @throws IOException
	 **/
	@Override
	public synchronized void start() throws IllegalStateException, IOException {

		// Both checks run before any encoder starts, so a missing address or a non-positive port
		// leaves the stream untouched.
		if (mDestination == null)
			throw new IllegalStateException("No destination ip address set for the stream !");

		if (mRtpPort <= 0 || mRtcpPort <= 0)
			throw new IllegalStateException("No destination ports set for the stream !");

		switch (mMode) {
		case MODE_MEDIARECORDER_API:
			encodeWithMediaRecorder();
			break;
		case MODE_MEDIACODEC_API:
			encodeWithMediaCodec();
			break;
		// An unknown mode starts nothing and throws nothing.
		default:
			break;
		}

	}

	/** Stops stream. */
	@SuppressLint("NewApi")
	@Override
	public synchronized void stop() {
		if (mStreaming) {
			// The packetizer stops first. A MediaRecorder that fails to stop (nothing recorded) is
			// still released. If other encoder teardown throws, closeSockets is skipped, but
			// mStreaming still becomes false.
			mPacketizer.stop();
			try {
				if (mMode == MODE_MEDIARECORDER_API) {
					Log.e(TAG, "mediarecorder stop");
					try {
						mMediaRecorder.stop();
					} catch (RuntimeException e) {
					}
					Log.e(TAG, "mediarecorder release");
					mMediaRecorder.release();
					mMediaRecorder = null;
				} else {
					mMediaCodec.stop();
					mMediaCodec.release();
					mMediaCodec = null;
				}
				closeSockets();
			} catch (Exception e) {
			}
			mStreaming = false;
		}
	}

	@Override
	public int getSSRC() {
		// RTMP has no SSRC and reports 0.
		return mPacketizer.mode == AbstractPacketizer.PacketizerMode.RTMP ? 0 : ((RtpAbstractPacketizer) getPacketizer()).getSSRC();
	}

	/**
	 * Opens a {@link LocalSocket}
	 * and tries to connect to a {@link LocalServerSocket}
	 * used by {@link MediaRecorder}.
	 * 
	 * @throws IOException
	 */
	protected void createSockets() throws IOException {

		// The server socket name is this prefix plus a random int. Up to ten names are tried when
		// creating the socket throws.
		final String LOCAL_ADDR = "com.calnoto.medialib-";

		for (int i = 0; i < 10; i++) {
			try {
				mSocketId = new Random().nextInt();
				mLss = new LocalServerSocket(LOCAL_ADDR + mSocketId);
				break;
			} catch (IOException e1) {
			}
		}

		// Connecting before accept() lets accept() on this same thread return with the queued
		// connection. mReceiver is one end and mSender is the accepted end, each with a 50000-byte
		// buffer.
		mReceiver = new LocalSocket();
		mReceiver.connect(new LocalSocketAddress(LOCAL_ADDR + mSocketId));
		mReceiver.setReceiveBufferSize(BufferSize);
		mSender = mLss.accept();
		mSender.setSendBufferSize(BufferSize);

	}

	/**
	 * Closes sender, receiver, then server. The first close that throws ends the sequence, and the
	 * fields after it keep their values.
	 */
	protected void closeSockets() {
		try {
			mSender.close();
			mSender = null;
			mReceiver.close();
			mReceiver = null;
			mLss.close();
			mLss = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Computes the SDP of the stream
	 * 
	 * @return A String that can be directly used in a SDP file
	 */
	@Override
	public abstract String generateSessionDescription() throws IllegalStateException, IOException;

	/**
	 * Encodes sound and video using {@link MediaRecorder}
	 */
	protected abstract void encodeWithMediaRecorder() throws IOException;

	/**
	 * Encodes sound and video using {@link MediaCodec} and sets up a {@link AbstractPacketizer} for each stream.
	 */
	protected abstract void encodeWithMediaCodec() throws IOException;

}
