package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.ffmpeg.NativeEncoder;
import com.calnoto.medialib.live.nativecodec.NativeRtmp;
import com.calnoto.medialib.live.nativecodec.audio.AACStream;

import java.io.IOException;

public class AACADTSRtmpPacketizer extends RtmpAbstractPacketizer implements Runnable {

    private int profile;
    private int samplingRate;
    /** Frames timed so far. ts is worked out from this count, not by adding the truncated delta. */
    private long frames;
    private Thread thread;

	private byte[] meta = null;
	private byte[] adtsHeader = null;
	private  static final String TAG = "AACADTSRtmpPacketizer";

    public AACADTSRtmpPacketizer() throws IOException {


        meta = new byte[4];
        adtsHeader = new byte[9];
        adtsHeader[0] = (byte) 0xff;
        samplingRate = 8000;
    }

    @Override
    public void start() {

        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    public void stop() {

        if (thread != null) {
            try {
                // Closing the stream first unblocks a read that is waiting in run(), so the
                // interrupt and join can return.
                is.close();
            } catch (IOException ignore) {
            }
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException ignore) {
            }
            thread = null;
        }
    }

    /**
     * This value is replaced by the rate taken from the first ADTS header once run() reads one.
     */
    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

	/*
	 * Sends the AAC sequence header built from the ADTS header fields.
	 *     sr: sampling rate in Hz
	 *     b: sample size in bits
	 *     c: channel configuration
	 *     sri: sampling frequency index
	 *     p: audio object type (2: AAC LC)
	 */
	private int sendMeta(int sr, int b, int c, int sri, int p) {
		//meta[0]: sound format 10 (AAC), sound rate 3, sound size (16 bit when b is 16), sound type (stereo when c is 2)
		//meta[1]: AACPacketType 0: AAC sequence header (AudioSpecificConfig)
		meta[0] = (byte) (0xac | (b == 16 ? 1 << 1 : 0) | (c == 2 ? 1 : 0));
		// A second byte of 0 marks this packet as the AAC sequence header. Audio frames carry 1
		// instead.
		meta[1] = 0;
		//AudioSpecificConfig: 5 bit object type, 4 bit sampling frequency index, 4 bit channel configuration
		meta[2] = (byte) ((p & 0x1f)  << 3 | (sri & 0x0f) >> 1);
		// Example: p=2, sri=4, c=2 gives meta[2]=0x12 and meta[3]=0x10. With b=16, meta[0] is
		// 0xac|2|1 = 0xaf.
		meta[3] = (byte) ((sri & 1) << 7  | (c & 0x0f) << 3);

		return  NativeRtmp.native_rtmp_send_packet(rtmpref, RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType(), meta, 4, 0);
	 }

	@Override
	public int sendDataEntry(DataEntry dataEntry){
		return NativeRtmp.native_rtmp_send_packet(rtmpref, RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType(), dataEntry.getData(), dataEntry.getLen(), dataEntry.getTs());
	}


	/**
	 * Reads ADTS frames from the input stream and pushes them as RTMP audio packets.
	 */
    @Override
    public void run() {
        int frameLength = 0;
		boolean protection = false;
		boolean noCrc = false;
		int sri = 0;
	    int channels = 0;

	    if(session.getVideoTrack() != null) {
            session.getVideoTrack().getPacketizer();
        }

        try {
			while (!Thread.interrupted()) {
				long oldts = System.nanoTime();
				// Scans for the 12-bit ADTS sync word: a 0xff byte followed by a byte whose top
				// four bits are set. adtsHeader[0] already holds 0xff from the constructor.
				while (!Thread.interrupted()) {

					if ((is.read() & 0xff) != 0xff)
						continue;
					adtsHeader[1] = (byte) is.read();
					if ((adtsHeader[1] & 0xf0) == 0xf0)
						break;
				}

				fill(adtsHeader, 2, 5);	
				protection = (adtsHeader[1] & 0x1) > 0 ? true : false;
				// the bit is protection_absent: when set, the header carries no CRC
				noCrc = protection;

				// The 13-bit ADTS frame length counts the header too. For a 369-byte frame without
				// CRC, this leaves a 362-byte payload.
				frameLength = ((adtsHeader[3] & 0x03) << 11) | ((adtsHeader[4] & 0xFF) << 3) | ((adtsHeader[5] & 0xFF) >> 5);
				frameLength -= (noCrc ? 7 : 9);

					// Only the first frame's header sets the rate, profile and channels. Later
					// frames are assumed to match it.
					if (!sendMeta) {
						sri = (adtsHeader[2] & 0x3C) >> 2;
						samplingRate = AACStream.AUDIO_SAMPLING_RATES[sri];
						// The ADTS profile field plus one gives the audio object type. Any type
						// other than 2 is converted natively before sending.
						profile = ( ( adtsHeader[2] & 0xC0 ) >> 6 ) + 1 ;
						channels = ( ( adtsHeader[2] & 0x1 ) << 2 ) | ( ( adtsHeader[3] & 0xC0 ) >> 6 ) ;
						sendMeta(samplingRate, 16, channels, sri, 2);
						sendMeta = true;

						if(profile != 2) {
							NativeEncoder.native_convert_audio_to_lcprofile_init();
						}
						// Integer division truncates the result: 23 ms at 44100 Hz. ts is worked out
						// from the frame count instead, so it does not fall behind.
						delta = 1024 * 1000 /samplingRate; // duration of one 1024-sample frame in ms
					}

					if (!noCrc) {
						// When a CRC is present, its two bytes fill adtsHeader[7..8], so the
						// payload read starts after them.
						fill(adtsHeader, 7, 2);
					}

					buffer = new byte[2 + frameLength];

					fill(buffer, 2, frameLength);

					long duration = System.nanoTime() - oldts;

					if(profile != 2) {
						// The native converter needs the whole ADTS frame, header included, so the
						// header is put back in front of the payload.
						byte[] adtsdata = new byte[ ( (noCrc ? 7 : 9) + frameLength)];

						System.arraycopy(adtsHeader, 0, adtsdata, 0, (noCrc ? 7 : 9));
						System.arraycopy(buffer, 2, adtsdata, (noCrc ? 7 : 9), frameLength);

						byte[] outdata = new byte[300];
						String str = String.format("native_convert_audio_to_lcprofile_do adtslen:%d protection:%s adtsHeader[8]:%d frameLength:%d buffer[2]:%d:%d", adtsdata.length, String.valueOf(protection), adtsHeader[8], frameLength, buffer[2], adtsdata[(noCrc ? 7 : 9)]);
						frameLength = NativeEncoder.native_convert_audio_to_lcprofile_do(adtsdata, adtsdata.length, outdata, outdata.length);
						if(frameLength <= 0) {
							Log.e(TAG, "native_convert_audio_to_lcprofile_do error and goto continue.");
							ts = ++frames * 1024 * 1000 / samplingRate;
							// A frame that fails to convert is skipped, but ts still advances, so
							// later frames keep their timing.
							continue;
						} else {
							if(frameLength > buffer.length - 2)
								buffer = new byte[ 2 + frameLength];

							System.arraycopy(outdata, 0, buffer, 2, frameLength);
						}
					}

					// These are the two-byte audio tag header: the format byte from the sequence
					// header, then 1 to mark a raw AAC frame.
					buffer[0] = meta[0];
					buffer[1] = 1;

					if (session.isSwitchCameraing()) {
						// While the camera is switching, the frame is dropped and ts is not
						// advanced.
						continue;
					}

					DataEntry dataEntry = new DataEntry(this, ts, buffer, frameLength + 2, RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType());

					session.pushDataEntry(dataEntry);

					ts = ++frames * 1024 * 1000 / samplingRate;
			}
		} catch (IOException ignore) {
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "ArrayIndexOutOfBoundsException: " + (e.getMessage() != null ? e.getMessage() : "unknown error"));
			e.printStackTrace();
		}finally {
			if(profile != 2) {
				NativeEncoder.native_convert_audio_to_lcprofile_end();
			}
		}
	}

	/**
	 * Loops because one read may return fewer bytes than asked. End of stream throws, which ends
	 * run().
	 */
	private int fill(byte[] buffer, int offset,int length) throws IOException {
		int sum = 0, len;
		while (sum < length) {
			len = is.read(buffer, offset + sum, length - sum);
			if (len < 0) {
				throw new IOException("End of stream");
			} else
				sum += len;
		}
		return sum;
	}
}
