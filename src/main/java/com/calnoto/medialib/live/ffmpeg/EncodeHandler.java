/*
 * Passes video frames from a producer calling encodeQ to a consumer blocking in getVideoData, with
 * the frameQ monitor guarding the queue. start or setReadFlag(true) must come first, since while
 * the flag is false frames are dropped and getVideoData returns null at once.
 */
package com.calnoto.medialib.live.ffmpeg;

import java.util.LinkedList;

public class EncodeHandler {

	public EncodeHandler() {
		super();
	}

	private static final int MAX_FRAMEQ_SIZE=3;
	public class VideoData { 
		public byte[] data;
		public long pts; 
		public int vflip; 
		public int xOffset=0;
	}

	private LinkedList<VideoData> frameQ = new LinkedList<VideoData>();
	private void addFrame(byte[] data, long pts, int vflip,int xOffset){
		VideoData vd=new VideoData();
		vd.data=data;
		vd.pts=pts;
		vd.vflip=vflip;
		vd.xOffset=xOffset;
		frameQ.add(vd);
	}
	
	public void clearQ(){
		synchronized (frameQ) {
			frameQ.clear();
		}
	}
		
	public final void encodeQ(byte[] data, long pts, int vflip,int xOffset){
			if (m_video_reading) {
				synchronized (frameQ) {
					// Holds at most three frames: when the queue is full, the new frame is dropped
					// rather than queued.
					if(frameQ.size()!=MAX_FRAMEQ_SIZE){
						addFrame(data, pts, vflip,xOffset);
						frameQ.notify();
					}
				}
			}
	}
	
	public void setReadFlag(boolean flag) {
		m_video_reading=flag;
	}
	
	public void start() {
		m_video_reading=true;
	}

	public VideoData getVideoData() throws InterruptedException {
		VideoData vd=null;
		if (m_video_reading) {
			synchronized (frameQ) {
				while(frameQ.size()==0)
				{			 
						// Only encodeQ's notify or an interrupt ends this wait; clearing the read
						// flag does not.
						frameQ.wait();					
				}
				vd=frameQ.removeFirst();
			}
		}
		return vd;
	}
	
	public int size(){
		synchronized (frameQ) {
			return frameQ.size();
		}
	}
	
	private boolean m_video_reading=false;
	
}
