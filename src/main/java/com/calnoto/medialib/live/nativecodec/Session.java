/*
 * Coordinates one live broadcast: it holds the audio and video tracks, opens the native RTMP
 * connection, and merges encoded frames from both tracks into one timestamp-ordered feed.
 * Packetizers queue frames through pushDataEntry under dataLock, and the sender pulls them with
 * getMinDataEntry, which blocks until an entry may go out. start opens the connection, starts the
 * sender, then starts video and audio; stop marks the live stopped and tears everything down on
 * another thread. The static sLock is shared by every Session, so starting, stopping and SDP
 * generation are serialized across sessions.
 */
package com.calnoto.medialib.live.nativecodec;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.calnoto.medialib.live.nativecodec.audio.AudioStream;
import com.calnoto.medialib.live.nativecodec.rtmp.DataEntry;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpAbstractPacketizer;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpSend;
import com.calnoto.medialib.live.nativecodec.rtsp.UriParser;
import com.calnoto.medialib.live.nativecodec.video.VideoStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 该类是针对于rtp包会话的建立与取消的管理类
 *
 */
public class Session {
	public static final String TAG = "Session";
	// 锁变量
	private static Object sLock = new Object();

	private InetAddress mOrigin;
	private InetAddress mDestination;
	/**
	 * Default TTL handed to each track in start(int) before that track starts.
	 */
	private int mTimeToLive = 64;
	private long mTimestamp;
	private Context mContext = null;
	private WifiManager.MulticastLock mLock = null;
	private String rtmpUrl = null;
	/**
	 * Native handle from native_rtmp_init; it is 0 before start and again after stopRtmp, which
	 * uses a positive value as the sign that something is left to release.
	 */
	private long rtmpRef;

	private int poolSize = 30;

	private AudioStream mAudioStream = null;
	private VideoStream mVideoStream = null;
	/**
	 * Volatile because stop() clears it on another thread while getBitRate and getUploadedBytes
	 * read it.
	 */
	private volatile RtmpSend rtmpSend = null;
	private volatile boolean switchCameraing = false;
	/**
	 * When set, getMinDataEntry calls silence() on each audio entry it hands out; video entries
	 * are untouched.
	 */
	private volatile boolean closeAudioSwitch = false;

	private volatile boolean stopLive = false;

	// rtmp along thread queue related.
	private ReentrantLock dataLock;
	/**
	 * Both queues are read and changed only while dataLock is held; dataCondition wakes a thread
	 * waiting in getMinDataEntry after a push.
	 */
	private Condition dataCondition;
	/**
	 * A TreeSet orders entries by DataEntry's own comparison and keeps only one of any entries
	 * that compare equal, so first() is the head that the merge compares.
	 */
	private TreeSet<DataEntry> audioDatas;
	private TreeSet<DataEntry> videoDatas;
	/**
	 * ts is the timestamp of the last entry handed out; aNextTs and vNextTs are the last taken
	 * timestamp of that track plus its packetizer's delta.
	 */
	private long ts, aNextTs, vNextTs;

	public Session(InetAddress origin, InetAddress dest) {
		long uptime = System.currentTimeMillis();
		this.mDestination = dest;
		this.mOrigin = origin;
		mTimestamp = (uptime / 1000) << 32 & (((uptime - ((uptime / 1000) * 1000)) >> 32) / 1000); // 会话时间戳，用于 SDP 的 o= 行
		dataLock = new ReentrantLock();
		dataCondition = dataLock.newCondition();
		audioDatas = new TreeSet<DataEntry>();
		videoDatas = new TreeSet<DataEntry>();
		// The sender is built here, so the first start() reuses it; start only builds a new one
		// after stopRtmp has cleared it.
		rtmpSend = new RtmpSend(this);
		ts = 0;
		aNextTs = 0;
		vNextTs = 0;
		poolSize = 1;
	}

	/**
	 * If the local host can't be resolved the origin stays null, and the SDP then shows 127.0.0.1.
	 */
	public Session() {
		this(null, null);
		try {
			this.mOrigin = InetAddress.getLocalHost();
		} catch (Exception e) {
			this.mOrigin = null;
		}
	}

	public void pushDataEntry(DataEntry entry) {
		AbstractPacketizer pkt = entry.getPacketizer();
		dataLock.lock();
		try {
			// An entry with a valid timestamp earlier than its packetizer's ts is rejected with a
			// RuntimeException; the finally block still unlocks.
			if (entry.isValidTs() && entry.getTs() < pkt.ts) {
				throw new RuntimeException("push current entry ts is less than before entry`s.");
			}
			if (entry.getType() == RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType()) {
				audioDatas.add(entry);
				dataCondition.signal();
			} else {
				videoDatas.add(entry);
				dataCondition.signal();
			}
		} finally {
			dataLock.unlock();
			// The 1 ms pause runs after unlocking on every call, including rejected ones, and an
			// interrupt during it is swallowed.
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Blocks until an entry may be sent; an InterruptedException from await propagates after the
	 * lock is released.
	 */
	public DataEntry getMinDataEntry() throws InterruptedException {
		DataEntry entry = null;
		// The packetizers are read once, before locking, so a track added or removed while this
		// call waits is not seen; with neither track it waits on the audio queue.
		AbstractPacketizer vPkt = (getVideoTrack() == null) ? null : getVideoTrack().getPacketizer();
		AbstractPacketizer aPkt = (getAudioTrack() == null) ? null : getAudioTrack().getPacketizer();
		dataLock.lock();
		try {
			while (entry == null) {
				if (vPkt == null) {
					if (null == (entry = audioDatas.pollFirst())) {
						dataCondition.await();
					} else if (closeAudioSwitch) {
						entry.silence();
					}
				} else if (aPkt == null) {
					if (null == (entry = videoDatas.pollFirst())) {
						dataCondition.await();
					}
				} else {
					// 一路为空时，只有另一路的数据早于该路的下一个预期时间戳才先发送
					while (audioDatas.isEmpty() || videoDatas.isEmpty()) {
						// With one queue empty, the other's head goes out only if it is earlier
						// than the empty track's next expected timestamp. Example: aNextTs is 1000
						// and the video head has ts 980, so it is sent and vNextTs becomes 980
						// plus the video delta; a head at 1020 waits for audio instead. Both
						// expectations start at 0, so nothing goes out until each queue has held
						// an entry, unless a timestamp is negative.
						if (audioDatas.isEmpty() && (!videoDatas.isEmpty())) {
							entry = videoDatas.first();
							if (entry.getTs() < aNextTs) {
								entry = videoDatas.pollFirst();
								vNextTs = entry.getTs() + vPkt.delta;
								ts = entry.getTs();
								return entry;
							}
						} else if (videoDatas.isEmpty() && (!audioDatas.isEmpty())) {
							entry = audioDatas.first();
							if (entry.getTs() < vNextTs) {
								entry = audioDatas.pollFirst();
								aNextTs = entry.getTs() + aPkt.delta;
								ts = entry.getTs();
								if (closeAudioSwitch) {
									entry.silence();
								}
								return entry;
							}
						}
						// await gives up dataLock until a push signals, then the emptiness checks
						// run again.
						dataCondition.await();
					}

					entry = audioDatas.first();
					// With both heads present, video wins only when strictly earlier, so equal
					// timestamps send audio first.
					if (videoDatas.first().getTs() < entry.getTs()) {
						entry = videoDatas.pollFirst();
						vNextTs = entry.getTs() + vPkt.delta;
					} else {
						entry = audioDatas.pollFirst();
						aNextTs = entry.getTs() + aPkt.delta;
						if (closeAudioSwitch) {
							entry.silence();
						}
					}
				}
			}
			ts = entry.getTs();
		} finally {
			dataLock.unlock();
		}
		return entry;
	}

	public long getTs() {
		return ts;
	}

	public Condition getDataCondition() {
		return dataCondition;
	}

	public void addAudioTrack(AudioStream track) {
		this.mAudioStream = track;
		// setSession reaches into the track's packetizer, so the track needs one before it is
		// added here.
		this.mAudioStream.setSession(this);
	}

	public void addVideoTrack(VideoStream track) {
		this.mVideoStream = track;
		this.mVideoStream.setSession(this);
	}

	public void removeAudioTrack() {
		// Only drops the reference; the track keeps streaming if it was.
		this.mAudioStream = null;
	}

	public void removeVideoTrack() {
		this.mVideoStream = null;
	}

	public AudioStream getAudioTrack() {
		return mAudioStream;
	}

	public VideoStream getVideoTrack() {
		return mVideoStream;
	}

	public boolean videoConfigReadyed() {
		return mVideoStream.mVideoConfigReadyed;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** 代表本地主机的IP */
	public void setOrigin(InetAddress origin) {
		mOrigin = origin;
	}

	/** 代表RTMP服务器的IP */
	public void setDestination(InetAddress destination) throws IllegalStateException {
		mDestination = destination;
	}

	public void setRtmpUrl(String rtmpUrl) {
		// Null or empty URLs are ignored. The host is resolved at once, which may block on a DNS
		// lookup; on failure the error is printed and the previous destination stays.
		if (rtmpUrl != null && !"".equals(rtmpUrl)) {
			this.rtmpUrl = rtmpUrl;
			String host = UriParser.parseHost(rtmpUrl);
			try {
				setDestination(InetAddress.getByName(host));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTimeToLive(int ttl) {
		mTimeToLive = ttl;
	}

	/**
	 * Returns a String containing a valid SDP Message. This can be used to write a SDP file.
	 **/
	public String getSessionDescription() throws IllegalStateException, IOException {
		// Audio is listed first as trackID 0 and video as trackID 1, matching getTrack and
		// trackExists.
		if (mDestination == null)
			throw new IllegalStateException("setDestination() has not been called !");

		synchronized (sLock) {
			StringBuilder sessionDescription = new StringBuilder();
			sessionDescription.append("v=0\r\n");
			// 用于生成唯一会话标识符
			sessionDescription.append("o=- " + mTimestamp + " " + mTimestamp + " IN IP4 " + (mOrigin == null ? "127.0.0.1" : mOrigin.getHostAddress()) + "\r\n");
			sessionDescription.append("s=Unnamed\r\n");
			sessionDescription.append("i=N/A\r\n");
			sessionDescription.append("c=IN IP4 " + mDestination.getHostAddress() + "\r\n");
			sessionDescription.append("t=0 0\r\n");
			sessionDescription.append("a=recvonly\r\n");
			// 将track SDP加入 SDP
			if (mAudioStream != null) {
				sessionDescription.append(mAudioStream.generateSessionDescription());
				sessionDescription.append("a=control:trackID=0\r\n");
			}
			if (mVideoStream != null) {
				sessionDescription.append(mVideoStream.generateSessionDescription());
				sessionDescription.append("a=control:trackID=1\r\n");
			}
			return sessionDescription.toString();
		}
	}
	
	public boolean isSwitchCameraing(){
		return switchCameraing;
	}
	
	public void setSwitchCameraing(boolean switchCameraing){
		this.switchCameraing = switchCameraing;
	}

	public InetAddress getDestination() {
		return mDestination;
	}

	/**
	 * Indicates whether or not the track with the given id (0 audio, otherwise video) is configured.
	 **/
	public boolean trackExists(int id) {
		if (id == 0)
			return mAudioStream != null ? true : false;
		else
			return mVideoStream != null ? true : false;
	}

	/** Returns a Track identified by its id in the Session. **/
	public Stream getTrack(int id) {
		if (id == 0)
			return mAudioStream;
		else
			return mVideoStream;
	}

	/** Returns an approximation of the bit rate consumed by the session in bit per second. */
	public long getBitrate() {
		// Sums the tracks' own estimates, while getBitRate asks the sender.
		long sum = 0;
		if (mAudioStream != null)
			sum += mAudioStream.getBitrate();
		if (mVideoStream != null)
			sum += mVideoStream.getBitrate();
		return sum;
	}

	public boolean isStreaming() {
		return (mAudioStream != null && mAudioStream.isStreaming()) || (mVideoStream != null && mVideoStream.isStreaming());
	}

	public boolean isStopLive() {
		return stopLive;
	}

	public void audioSendSwitch(boolean open) {
		this.closeAudioSwitch = !open;
	}

	/**
	 * Starts video or audio stream.
	 * 
	 * @param id
	 *            An identifier
	 * @throws IOException
	 **/
	public void start(int id) throws IllegalStateException, IOException {
		synchronized (sLock) {
			Stream track = id == 0 ? mAudioStream : mVideoStream;

			// A missing track or one already streaming is skipped, so repeated calls start nothing
			// twice.
			if (track != null && !track.isStreaming()) {

				track.setTimeToLive(mTimeToLive);
				track.setDestinationAddress(mDestination);
				track.setDestinationRtmp(this.rtmpRef);
				track.start();
			}
		}
	}

	/**
	 * Starts all streams of the session!
	 * 
	 * @throws IOException
	 **/
	public void start() throws IllegalStateException, IOException {
		synchronized (sLock) {

			//先init rtmpRef，再start send。
			rtmpRef = NativeRtmp.native_rtmp_init(rtmpUrl);
			if (rtmpRef <= 0) {
				throw new IllegalStateException(String.format("init the rtmp url(%s) error", rtmpUrl));
			}
			// mDestination must already be set, normally by setRtmpUrl, or this line throws
			// NullPointerException. The multicast lock stays held until stop(int) releases it.
			if (this.mDestination.isMulticastAddress() && mContext != null) {
				WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					mLock = wifiManager.createMulticastLock("com.calnoto.medialib.live");
					mLock.acquire();
				}
			}
		}
		
		// The sender starts outside sLock, then video before audio. stop() drops the sender and
		// marks the live stopped, so a start after it makes a new one and clears the mark.
		stopLive = false;
		if (rtmpSend == null)
			rtmpSend = new RtmpSend(this);
		rtmpSend.start();
		
		start(1);
		start(0);
	}

	/**
	 * Stops one stream of the session.
	 **/
	public void stop(int id) {
		synchronized (sLock) {
			// Either id releases the multicast lock, so stopping one track drops it for both.
			if (mLock != null) {
				if (mLock.isHeld())
					mLock.release();
				mLock = null;
			}

			Stream track = id == 0 ? mAudioStream : mVideoStream;
			if (track != null) {
				track.stop();
			}
		}
	}
	
	public void stopRtmp() {
		//回收资源
		if (rtmpRef > 0 && rtmpSend!=null) {
			rtmpSend.stop();
			NativeRtmp.native_rtmp_release(rtmpRef);
			rtmpRef = 0;
			rtmpSend = null;
		}
	}

	/**
	 * Stops all existing streams.
	 */
	public void stop() {
		// 在新线程中释放RTMP链接并停止各路流
		stopLive = true;
		// Returns at once; the connection and then the audio and video tracks are released later
		// on a new thread, and stopLive already reads true before that begins.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				stopRtmp();
				stop(0);
				stop(1);
			}
		}).start();
	}

	/** Deletes all existing tracks & release associated resources. */
	public void flush() {
		// Stops and drops both tracks, video first; the RTMP connection and sender are left alone.
		synchronized (sLock) {
			// Stops all streams
			if (mVideoStream != null) {
				mVideoStream.stop();
				mVideoStream = null;
			}

			if (mAudioStream != null) {
				mAudioStream.stop();
				mAudioStream = null;
			}
		}
	}

	public long getBitRate() {
		// The volatile field is read once, so a concurrent stopRtmp clearing it can't cause a null
		// dereference between the check and the call.
		RtmpSend send = rtmpSend;
		return send != null ? send.getBitRate() : 0;
	}

	public long getUploadedBytes() {
		RtmpSend send = rtmpSend;
		return send != null ? send.getUploadedBytes() : 0;
	}
}
