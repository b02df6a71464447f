/*
 * Connects an input stream and an IAudio sink to AbstractDecoder. Each decodec overload sets the
 * source stream and turns cooperation on. It then opens the decoder, runs it with the requested
 * length and returns the sink's buffer. fillBuffer reads from the stream chosen by the last
 * decodec or play call. done closes that stream and notifies the sink.
 */
package com.calnoto.medialib.util.mp3decoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecoderAdapter extends AbstractDecoder {
	private IAudio audio = null;
	private InputStream _in = null;
	private boolean cooperative;
	
	public DecoderAdapter(IAudio audio) {
		super(audio);
		this.audio = audio;
	}

	public byte[] decodec(String in, int sampleRateSum) throws IOException {
		this._in = new FileInputStream(in);
		this.cooperative = true;
		super.openDecoder();
		super.run(sampleRateSum);
		return audio.buffer();
	}
	public byte[] decodec(FileInputStream in, int sampleRateSum) throws IOException {
		this._in = in;
		this.cooperative = true;
		super.openDecoder();
		super.run(sampleRateSum);
		return audio.buffer();
	}
	public byte[] decodec(InputStream in, int sampleRateSum) throws IOException {
		this._in = in;
		this.cooperative = true;
		super.openDecoder();
		super.run(sampleRateSum);
		return audio.buffer();
	}
	

	public int play(InputStream in) throws IOException {
		// play decodes only if cooperation was already on, as Mp3Player sets it just before
		// calling play. It returns 0 whether or not anything ran.
		if (this.cooperative) {
			this._in = in;
			super.openDecoder();
			super.run(0);
		}
		return 0;
	}
	public int play(String in) throws IOException {
		if (this.cooperative) {
			this._in = new FileInputStream(in);
			super.openDecoder();
			super.run(0);
		}
		return 0;
	}

	protected boolean cooperate() {
		return this.cooperative;
	}

	public void setCooperate(boolean c) {
		this.cooperative = c;
	}

	/**
	 * Cooperation is cleared before the sink is interrupted, so any later play call does nothing
	 * until setCooperate(true).
	 */
	public void closeDecoder() {
		this.setCooperate(false);
		this.audio.interrupted();
		this.doClose();
	}

	protected int fillBuffer(byte[] buf, int offset, int len) {
		// An exception during read also yields -1, the same value as end of stream.
		int val = -1;
		try {
			val = this._in.read(buf, offset, len);
		} catch (Exception e) {
		}
		return val;
	}

	protected void done() {
		if (this._in != null)
			try {
				this._in.close();
			} catch (IOException ex) {
			}
		if (audio != null) {
			this.audio.done();
		}
	}
}
