/*
 * Base class for packetizers that send over RTP and RTCP datagram sockets. Construction sets the
 * inherited mode to RTSP, and subclasses supply both sockets and the SSRC.
 */
package com.calnoto.medialib.live.nativecodec.rtp;

import com.calnoto.medialib.live.nativecodec.AbstractPacketizer;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * 经 RTP/RTCP socket 发送的 packetizer 的基类
 */
public abstract class RtpAbstractPacketizer extends AbstractPacketizer {

	public RtpAbstractPacketizer() throws IOException {
		mode = PacketizerMode.RTSP;
	}

	public abstract DatagramSocket getRtpSocket();

	public abstract DatagramSocket getRtcpSocket();

	public abstract int getSSRC();
}
