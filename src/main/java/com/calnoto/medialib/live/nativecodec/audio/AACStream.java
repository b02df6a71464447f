/*
 * Records the microphone through MediaRecorder as mono ADTS AAC at 44100 Hz and 32 kb/s, and
 * writes it into the sender end of a local socket pair. An AACADTSRtmpPacketizer reads the
 * receiver end and pushes the data to the RTMP destination. createSockets must run before the
 * recorder takes mSender's descriptor. The packetizer is wired up and started only after the
 * recorder is running.
 */
package com.calnoto.medialib.live.nativecodec.audio;

import android.media.MediaRecorder;

import com.calnoto.medialib.live.nativecodec.rtmp.AACADTSRtmpPacketizer;

import java.io.IOException;

/**
 * 麦克风经 MediaRecorder 编码为 ADTS AAC，写入本地 socket，由 AACADTSRtmpPacketizer 读出推送
 */
public class AACStream extends AudioStream {

	/** 按 ADTS 采样率索引 */
	public static final int[] AUDIO_SAMPLING_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350, -1, -1, -1 };

	/**
	 * Index 4 into AUDIO_SAMPLING_RATES, which is 44100. The same index feeds both
	 * setAudioSamplingRate and the config field of the session description, so changing it here
	 * keeps the two in step.
	 */
	private static final int SAMPLING_RATE_INDEX = 4;
	private static final int BIT_RATE = 32000;

	public AACStream() throws IOException {
		mPacketizer = new AACADTSRtmpPacketizer();
	}

	@Override
	protected void encodeWithMediaRecorder() throws IOException {
		createSockets();
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setAudioChannels(1);
		mMediaRecorder.setAudioSamplingRate(AUDIO_SAMPLING_RATES[SAMPLING_RATE_INDEX]);
		mMediaRecorder.setAudioEncodingBitRate(BIT_RATE);
		mMediaRecorder.setOutputFile(mSender.getFileDescriptor());
		mMediaRecorder.prepare();
		mMediaRecorder.start();

		mPacketizer.setInputStream(mReceiver.getInputStream());
		mPacketizer.setDestinationRtmp(mRtmpRef);
		mPacketizer.start();
		mStreaming = true;
	}

	@Override
	protected void encodeWithMediaCodec() throws IOException {
		// Only the MediaRecorder path exists, so a caller that picks MediaCodec mode gets this
		// IOException.
		throw new IOException("MediaCodec mode is not supported");
	}

	@Override
	public String generateSessionDescription() {
		// AudioSpecificConfig: AAC LC, 采样率索引, 单声道
		int config = 2 << 11 | SAMPLING_RATE_INDEX << 7 | 1 << 3;
		// config packs 5 bits of object type 2, then 4 bits of rate index 4, then 4 bits of
		// channel count 1. That gives 4096 + 512 + 8 = 4616, which is written as hex 1208.
		return "m=audio " + getDestinationPorts()[0] + " RTP/AVP 96\r\n"
				+ "a=rtpmap:96 mpeg4-generic/" + AUDIO_SAMPLING_RATES[SAMPLING_RATE_INDEX] + "\r\n"
				+ "a=fmtp:96 streamtype=5; profile-level-id=15; mode=AAC-hbr; config=" + Integer.toHexString(config)
				+ "; SizeLength=13; IndexLength=3; IndexDeltaLength=3;\r\n";
	}
}
