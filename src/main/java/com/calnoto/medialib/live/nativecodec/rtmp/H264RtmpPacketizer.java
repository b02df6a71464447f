/*
 * Reads an MP4-style H.264 stream from the inherited input stream, skips to the mdat atom, then
 * cuts it into length-prefixed NAL units and wraps each one as an FLV/RTMP video tag. A worker
 * thread launched by start runs run, which sends the AVC sequence header once through the native
 * RTMP call and then calls send for each NAL. send holds tags in cachedVideo until a flush is
 * triggered, either by the audio packetizer's delta or by this packetizer's own read time. The
 * flush gives the held tags evenly spaced timestamps and pushes them to the session. resync
 * recovers when a length prefix is implausible.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.nativecodec.NativeRtmp;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.TreeSet;

public class H264RtmpPacketizer extends RtmpAbstractPacketizer implements Runnable {

	public final static String TAG = "H264Packetizer";

	/**
	 * Worker thread; start only creates one while this is null, so a second start call is ignored.
	 */
	private Thread t = null;
	/** naluHeader 用于在长度异常时判断实际传输的数据是否是真实nal*/
	private byte[] naluHeader = null;
	/**
	 * Raw AVC decoder configuration record from setStreamAVCConfig; sendMeta dereferences it, so
	 * it must be set before the worker's first loop pass.
	 */
	private byte[] AVCDecoderConfigurationRecord = null;
	/**
	 * Length from the current 4-byte big-endian prefix; resync may replace it.
	 */
	private int naluLength = 0;
	/**
	 * oldtime is the nanoTime mark taken before a NAL is read; preduration is the time span that
	 * the next flush spreads its cached tags over.
	 */
	private long oldtime = 0, duration = 0, preduration = 0;
	private boolean noInternalBuffers = false;

	/**
	 * Tags still waiting for a real timestamp; each is added with one more than the last entry's
	 * ts, so a batch holds 0, 1, 2 and so on, which the flush multiplies by the spacing.
	 */
	private TreeSet<DataEntry> cachedVideo = null;
	long syncDuration = 300;
	long syncCurrent = 0;

	private Statistics stats;

	public H264RtmpPacketizer() throws IOException {
	    naluHeader = new byte[5];
	    cachedVideo = new TreeSet<DataEntry>();
		stats = new Statistics();		
	}
	
	public H264RtmpPacketizer(long rtmpref) throws IOException{
	    this();
	    this.rtmpref = rtmpref;
	}

	public void start() throws IOException {
		if (t == null) {
			t = new Thread(this); 
			t.start();
		}
	}

	public void stop() {
		if (t != null) {
			t.interrupt();
			try {
				// Waits at most one second for the worker to end, then drops the reference either
				// way.
				t.join(1000);
				Log.e(TAG, "h264rtmpPacketizer interrupt join");
			} catch (InterruptedException e) {
			}
			t = null;
		}
	}

	public void setStreamAVCConfig(byte[] avcconfig) {
	    AVCDecoderConfigurationRecord = avcconfig;
	}
    
	
	private int sendMeta(){
	    // Builds an FLV AVC sequence header: 0x17 is keyframe with codec id 7 (AVC), the next 0x00
	    // marks a sequence header, three zero bytes are the composition time, and the record
	    // follows; it is sent at timestamp 0.
	    byte[] avcMeta = new byte[AVCDecoderConfigurationRecord.length + 4 + 1];
        avcMeta[0] = 0x17;
        avcMeta[1] = 0x00;
	    avcMeta[2] = 0x00;
	    avcMeta[3] = 0x00;
	    avcMeta[4] = 0x00;  
	    System.arraycopy(AVCDecoderConfigurationRecord, 0, avcMeta, 5, AVCDecoderConfigurationRecord.length); 
	    return NativeRtmp.native_rtmp_send_packet(rtmpref, PacketType.RTMP_PACKET_TYPE_VIDEO.getType(), avcMeta, avcMeta.length, 0);
	}
	
	@Override
	public int sendDataEntry(DataEntry entry){
	    
	    return NativeRtmp.native_rtmp_send_packet(rtmpref, PacketType.RTMP_PACKET_TYPE_VIDEO.getType(), entry.getData(), entry.getLen(), entry.getTs());
	}

	public void run() {
		RtmpAbstractPacketizer audiopack = null;
		
		if(session.getAudioTrack() != null)
		   audiopack = (RtmpAbstractPacketizer)session.getAudioTrack().getPacketizer();

		stats.reset();
		oldtime = System.nanoTime();
		
		try {
			byte[] atom = new byte[4];
			// Skip all atoms preceding mdat atom
			while (!Thread.interrupted()) {
				// Scans byte by byte for 'm', then checks the next three bytes for "dat"; a miss
				// restarts the scan after those bytes, and end of stream ends the thread through
				// the catch below.
				for (int c; (c = is.read()) != 'm';)
					if (c < 0)
						throw new IOException("End of stream");
				is.read(atom, 0, 3);
				if (atom[0] == 'd' && atom[1] == 'a' && atom[2] == 't')
					break;
			}
		} catch (IOException e) {
			Log.e(TAG, "Couldn't skip mp4 header :/");
			return;
		}
		// Each loop has gone through one nal
		
		try {
			while (!Thread.interrupted()) {
				if(session.isSwitchCameraing()){
	                session.setSwitchCameraing(false);
	                
                }
				// The header goes out on the first pass; later passes reset oldtime so that the
				// next duration measures only the wait for the next NAL.
				if( !sendMeta ){
				    sendMeta();
				    sendMeta = true;
				}
				else{
				    oldtime = System.nanoTime();
				}
				send(audiopack);
			}
		} catch (IOException e) {
		} catch (InterruptedException e){
		} finally{
		    // Tags never pushed to the session are discarded when the loop ends by interrupt or
		    // stream error.
		    cachedVideo.clear(); 
		}

	}
	
	private long getVideoLastTs(){
		long ret = -1;

		try {
			// Returns -1 on an empty set so that the first cached tag gets 0.
			ret = cachedVideo.isEmpty() ? -1 : cachedVideo.last().getTs();
		} catch (NoSuchElementException e) {
			
		}  
		
		return ret;
	}
	
	private void send(RtmpAbstractPacketizer audiopack) throws IOException,InterruptedException {
	    /** 前4字节是NalUnit长度，第5字节是NAL头*/
	    fill(naluHeader, 0, 5);
		// Big-endian decode; the masks stop sign extension, and a set top bit yields a negative
		// int that triggers resync. Example: 00 00 01 2C gives 300.
		naluLength = naluHeader[3] & 0xFF | (naluHeader[2] & 0xFF) << 8
			| (naluHeader[1] & 0xFF) << 16 | (naluHeader[0] & 0xFF) << 24;
		
		
		/** 如果naluLength不符合情理 需要搜寻类型为1或5的nal */
		if(naluLength > 100000 || naluLength < 0){
		    resync();
		}

		// A zero length leaves no body to read and sends nothing; the next call reads the
		// following prefix.
		if(naluLength == 0){
		   // sps pps are in avcdecoderconfigrecord do nothing
		}
		else{
    		// Five tag header bytes, then the 4-byte length and NAL body copied unchanged, hence
    		// naluLength + 9. Type 5 (IDR) gets frame type 1 (0x17), others 2 (0x27); 0x01 marks
    		// an AVC NALU and three zeros are the composition time.
    		buffer = new byte[naluLength + 9]; // RtmpPacket
    		boolean isIFrame =
    			    ((naluHeader[4] & 0x1F) == 0x05) ? true : false;
    		if (isIFrame) {
    			buffer[0] = 0x17;
    		} else {
    			buffer[0] = 0x27;
    		}
    		buffer[1] = 0x01;
    		buffer[2] = 0;
    		buffer[3] = 0;
    		buffer[4] = 0; // rtmp header
    		System.arraycopy(naluHeader, 0, buffer, 5, 5);
    		// Read NAL unit data
    		fill(buffer, 10, naluLength - 1);
    		duration = (System.nanoTime() - oldtime);
    		long time = duration / 1000000;
    		
    		String message = "duration video: " + time + " delta: " + delta + " ts:" + ts+ " 3session.isStopLive():" + session.isStopLive();
    		
    		// While the live is stopped, the tag just read is dropped and the cache is left
    		// unchanged.
    		if (session.isStopLive()) {
                try {
                    Log.e(TAG, "h264rtmppacketizer has stoped but must resume the delay video data.");
                    Thread.sleep(1);
                } catch (InterruptedException e) {
    
                }
            } else {
        		// Without an audio track, video keeps its own clock from the read times.
        		if( audiopack == null || time > audiopack.getDelta() ){
        			long oldts = audiopack == null ? ts + time : audiopack.getTs();
        			// Worked flush: with ts 1000, preduration 300 and three cached tags numbered
        			// 0, 1, 2, delta is 100 and they get 700, 800 and 900. The current tag is not
        			// yet in the set, so it joins the next batch.
        			delta = cachedVideo.isEmpty() ? 0 : preduration/cachedVideo.size();
        			while(!cachedVideo.isEmpty()){
        				
        				DataEntry entry = cachedVideo.pollFirst();
        				entry.setTs(ts - preduration + entry.getTs() * delta);
        				session.pushDataEntry(entry);
        			}
        			// Video time jumps to the audio timestamp (or its own clock). The gap is kept for the next flush.
        			preduration = oldts - ts;
        			ts = oldts;
        		}

    		
    		DataEntry dataEntry = new DataEntry(this, getVideoLastTs() + 1, buffer,
                                                    buffer.length, PacketType.RTMP_PACKET_TYPE_VIDEO.getType(), false);
    		cachedVideo.add(dataEntry);
            }
		}
		
		
	}

	
	/**
	 * Loops over short reads until exactly length bytes are stored from offset; end of stream
	 * throws, so a partial NAL is never returned.
	 */
	private int fill(byte[] buffer, int offset,int length) throws IOException {
		int sum = 0; 
		int len=0;

		while (sum < length) {
			len=is.read(buffer, offset+sum, length-sum);
			if (len<0) {
				throw new IOException("End of stream");
			}
			else sum+=len;
		}
		return sum;
	}	

	/**
	 * Slides the 5-byte window one byte at a time until its last byte has NAL type 1 or 5 and the
	 * four bytes before it give a length from 1 to 99999. It leaves naluLength set, so send
	 * continues as if that prefix had just been read.
	 */
	private void resync() throws IOException {
		int type;

		Log.e(TAG,"Packetizer out of sync ! Let's try to fix that...");

		while (true) {

			naluHeader[0] = naluHeader[1];
			naluHeader[1] = naluHeader[2];
			naluHeader[2] = naluHeader[3];
			naluHeader[3] = naluHeader[4];
			int b = is.read();
			if (b < 0)
				throw new IOException("End of stream");
			naluHeader[4] = (byte) b;

			type = naluHeader[4] & 0x1F; 
			
			String fmt = String.format("resync type:%s:%d",
		        Integer.toHexString(naluHeader[4]),
		        type);
			
			Log.e(TAG, fmt);

			if (type == 5 || type == 1) {
				naluLength = naluHeader[3] & 0xFF | (naluHeader[2] & 0xFF) << 8 | (naluHeader[1] & 0xFF) << 16 | (naluHeader[0] & 0xFF) << 24;
				
				if( naluLength > 0 && naluLength < 100000){
				    Log.e(TAG,"A NAL unit may have been found in the bit stream ! naluLength:" + naluLength);
				    break;
				}
				else{
				    continue;
				}
			}
			
		}

	}


}
