/*
 * Records the camera through MediaRecorder as H.264 and streams it over a local socket pair to an
 * H264RtmpPacketizer for RTMP. Before streaming starts, a half-second trial recording goes to a
 * temporary file, and its avcC box is taken as the AVC configuration. Only when that box is found
 * does the packetizer get the config and start. Each recorder built by newRecorder unlocks the
 * camera and uses the current preview size as the video size.
 */
package com.calnoto.medialib.live.nativecodec.video;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;

import com.calnoto.medialib.live.nativecodec.MediaStream;
import com.calnoto.medialib.live.nativecodec.rtmp.H264RtmpPacketizer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 摄像头经 MediaRecorder 编码为 H.264 (MP4)，写入本地 socket，由 H264RtmpPacketizer 读出推送。
 * AVC 配置 (SPS/PPS) 先从一段写入文件的短录像的 avcC 中取得。
 */
public class VideoStream extends MediaStream {

	private static final int FRAME_RATE = 15;
	private static final int BIT_RATE = 500000;

	/** 已取得 AVC 配置，视频开始推送 */
	public boolean mVideoConfigReadyed = false;

	private Camera mCamera;

	public VideoStream(Camera camera) throws IOException {
		mCamera = camera;
		mPacketizer = new H264RtmpPacketizer();
	}

	@Override
	protected void encodeWithMediaRecorder() throws IOException {
		byte[] config = testAVCConfig();
		// When no avcC box is found, recording into the socket still starts and mStreaming still
		// becomes true, but the packetizer is never started, so nothing is sent.
		mVideoConfigReadyed = config != null;

		createSockets();
		mMediaRecorder = newRecorder();
		mMediaRecorder.setOutputFile(mSender.getFileDescriptor());
		mMediaRecorder.prepare();
		mMediaRecorder.start();

		H264RtmpPacketizer packetizer = (H264RtmpPacketizer) mPacketizer;
		packetizer.setInputStream(mReceiver.getInputStream());
		packetizer.setDestinationRtmp(mRtmpRef);
		if (mVideoConfigReadyed) {
			packetizer.setStreamAVCConfig(config);
			packetizer.start();
		} else {
			Log.e(TAG, "no AVC config found, video is not sent");
		}
		mStreaming = true;
	}

	private MediaRecorder newRecorder() {
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		// The preview size is read while the camera is still locked. The camera is then unlocked
		// so MediaRecorder.setCamera can take it.
		mCamera.unlock();
		MediaRecorder recorder = new MediaRecorder();
		recorder.setCamera(mCamera);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setVideoSize(size.width, size.height);
		recorder.setVideoFrameRate(FRAME_RATE);
		recorder.setVideoEncodingBitRate(BIT_RATE);
		return recorder;
	}

	/** 录 0.5 秒到临时文件，返回其中 avcC box 的内容（AVCDecoderConfigurationRecord），没有时返回 null */
	private byte[] testAVCConfig() throws IOException {
		File file = File.createTempFile("avc", ".mp4");
		MediaRecorder recorder = newRecorder();
		recorder.setOutputFile(file.getPath());
		recorder.prepare();
		recorder.start();
		try {
			// An interrupt only cuts the wait short; the recorder is stopped either way.
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		recorder.stop();
		recorder.release();

		byte[] b = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		in.readFully(b);
		in.close();
		file.delete();
		// Scans for the bytes a, v, c, C. Starting at 4 leaves room for the 4-byte big-endian box
		// size that comes just before the type.
		for (int i = 4; i + 4 <= b.length; i++) {
			if (b[i] == 'a' && b[i + 1] == 'v' && b[i + 2] == 'c' && b[i + 3] == 'C') {
				// The box starts at i-4 and is size bytes long, so its content runs from i+4 up to
				// i-4+size. For example, type at 100 with size 39 copies bytes 104 to 134, which
				// is 31 bytes.
				return Arrays.copyOfRange(b, i + 4, i - 4 + ByteBuffer.wrap(b, i - 4, 4).getInt());
			}
		}
		return null;
	}

	@Override
	protected void encodeWithMediaCodec() throws IOException {
		throw new IOException("MediaCodec mode is not supported");
	}

	@Override
	public String generateSessionDescription() {
		return "m=video " + getDestinationPorts()[0] + " RTP/AVP 96\r\n"
				+ "a=rtpmap:96 H264/90000\r\n";
	}
}
