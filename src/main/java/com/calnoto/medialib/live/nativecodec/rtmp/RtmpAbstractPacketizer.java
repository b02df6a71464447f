package com.calnoto.medialib.live.nativecodec.rtmp;

import com.calnoto.medialib.live.nativecodec.AbstractPacketizer;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Base for packetizers that write through the native RTMP connection instead of a socket.
 */
public abstract class RtmpAbstractPacketizer extends AbstractPacketizer{

	/** native RTMP 连接引用*/
    protected long rtmpref;
    
    /**
     * Set once the AVC sequence header has been sent, so it is sent only once.
     */
    protected boolean sendMeta;
    /**
     * RTMP message type ids: 8 audio, 9 video, 0x12 data message.
     */
    public enum PacketType{    
        RTMP_PACKET_TYPE_AUDIO(0x08),
        RTMP_PACKET_TYPE_VIDEO(0x09),
        RTMP_PACKET_TYPE_INFO(0x12);
        
        PacketType(int type){
           this.type = type; 
        }
        
        public final int getType(){
            return type;
        }
        
        private int type;
    };

    
	/**
	 * This method has no effect when using a packetizer that extends
	 * {@link RtmpAbstractPacketizer} since it doesn't use a socket.
	 * 
	 * @param ttl
	 *            The Time To Live
	 */
	public void setTimeToLive(int ttl) throws IOException {
		
	}
	/**
	 * This method has no effect when using a packetizer that extends
	 * {@link RtmpAbstractPacketizer} since it doesn't use a socket.
	 * 
	 * @param dest
	 *            The destination address of the stream
	 * @param rtpPort
	 *            Destination port that will be used for RTP
	 * @param rtcpPort
	 *            Destination port that will be used for RTCP
	 */
	public void setDestination(InetAddress dest, int rtpPort, int rtcpPort) {
		
	}

	public void setDestinationRtmp(long rtmpref){
	    this.rtmpref = rtmpref;
	}
	
	public RtmpAbstractPacketizer() throws IOException {
		super();
		mode = PacketizerMode.RTMP;
	}
	
	public long getBitrate(){
		return 0;
	}
	
	/**
	 * The video packetizer compares its per-NAL read time in milliseconds against this value.
	 */
	public long getDelta(){
	    return delta;
	}
	
	
	/** 向流中写一个数据包 */
	abstract int sendDataEntry(DataEntry entry);
}
