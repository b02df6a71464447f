/*
 * Runs one thread that takes entries from the session one at a time, sends each one, and paces
 * itself against wall time. An entry's ts is read as milliseconds since the first entry was taken;
 * when it lies ahead of the elapsed time, the thread sleeps the difference. It also keeps a
 * running byte total and a bitrate, which getUploadedBytes and getBitRate report.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.nativecodec.Session;

/**
 *  此线程只负责向rtmp 动态库传实时数据
 */
public class RtmpSend implements Runnable{
    
    private Thread t;
    private Session session;
    private long mTime=0, mOldTime=0;
    private long mBitRate = 0;
    private long mOctetCount = 0;
    private long mTotal = 0;
    
    public RtmpSend(Session session){
        this.session = session;
    }
    
    public long getUploadedBytes(){
	return mTotal;
    }
    
    public long getBitRate(){
	return mBitRate;
    }
    
    public void start() {
        if (t == null) {
            t = new Thread(this);
            t.start();
        }
    }

    /** Stops the thread. */
    public void stop() {
        if (t != null) {
            t.interrupt();
            try {
                // Unlike the packetizer's stop, this waits without a time limit for the loop to
                // see the interrupt.
                t.join();
            } catch (InterruptedException e) {
            }
            t = null;
        }
    }
    
    public void run(){
        DataEntry entry;
        // oldts is the wall-clock start, set on the first entry; delta is how far an entry's ts is
        // ahead of the elapsed time.
        long oldts = 0,ts = 0, delta;
        
        try {
            while(!Thread.interrupted()){
                entry = session.getMinDataEntry();
                if(oldts == 0){
                    oldts = System.currentTimeMillis();
                    mOldTime=0; mTime=0;
                }
                
                entry.send();
                ts = System.currentTimeMillis() - oldts;
                delta = entry.getTs() - ts;
                mTotal += entry.getData().length;
                mOctetCount += entry.getData().length;
                mTime = ts;
                if (mTime-mOldTime>1500) {
                    // Recomputed once more than 1500 ms have passed since the last time. For
                    // example, 300000 octets over 2000 gives 1200000.
                    mBitRate = mOctetCount*8l*1000/(mTime-mOldTime);
                    mOctetCount = 0;
                    mOldTime = mTime;
                }
                
                
                // Example: an entry at ts 500 sent 420 ms after the start gives an 80 ms sleep; a
                // late entry is sent with no wait.
                if(delta > 0){
                    Thread.sleep(delta);
                }
            }
            
        } catch (InterruptedException e) {
            Log.e("Session", "rtmpsend InterruptedException error");
        }

        
    }
    
}
