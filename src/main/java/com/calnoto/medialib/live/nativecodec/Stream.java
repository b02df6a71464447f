package com.calnoto.medialib.live.nativecodec;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Contract for one media track driven by Session. Destination, TTL and RTMP handle are set before
 * start(), and stop() ends streaming. Port setters take an RTP port and either derive the RTCP
 * port or take it explicitly. getLocalPorts and getSSRC may have no RTP meaning in RTMP mode.
 */
public interface Stream {

	/**
	 * Returns the SSRC of the stream.
	 */
	int getSSRC();

	/** 返回ports */
	int[] getLocalPorts();
	
	/**
	 * Returns a pair of destination ports, the first one is RTP port for the track and the second one is RTCP port.
	 **/
	int[] getDestinationPorts();

	/**
	 * Sets the Time To Live of packets sent over the network.
	 * 
	 * @param ttl
	 *            The time to live
	 * @throws IOException
	 */
	void setTimeToLive(int ttl) throws IOException;

	/** Starts the stream. */
	void start() throws IllegalStateException, IOException;

	/** Stops the stream. */
	void stop();

	/** Returns an approximation of the bit rate of the stream in bits per second. */
	long getBitrate();

	/**
	 * Returns a description of the stream using SDP.
	 */
	String generateSessionDescription() throws IllegalStateException, IOException;

	/**
	 * Sets the destination address of the stream.
	 * 
	 * @param dest
	 *            The destination address of the stream
	 */
	void setDestinationAddress(InetAddress dest);

	/** Set the destination address of the rtmp stream. */
	void setDestinationRtmp(long rtmpRef);

	/**
	 * Sets the destination ports of the stream.
	 * If an odd number is supplied for the destination port then the next
	 * lower even number is used for RTP and it is used for RTCP.
	 * If an even number is supplied, it is used for RTP and the next odd
	 * number is used for RTCP.
	 * 
	 * @param dport
	 *            The destination port
	 */
	void setDestinationPorts(int dport);

	/**
	 * Sets the destination ports of the stream.
	 * 
	 * @param rtpPort
	 *            The destination port that will be used for RTP
	 * @param rtcpPort
	 *            The destination port that will be used for RTCP
	 */
	void setDestinationPorts(int rtpPort, int rtcpPort);

	/** Indicates wether or not the stream is streaming. */
	boolean isStreaming();

}
