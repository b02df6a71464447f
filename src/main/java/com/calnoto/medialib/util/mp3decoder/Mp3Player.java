/*
 * Plays MP3 audio on a background thread, with decoder output going to an AudioTrackPlay built
 * around the IPlayer. play starts a thread only when none exists, and the thread clears playThread
 * once it ends. status records the life cycle. close sets DOCLOSE and stops the decoder, and the
 * thread then reports to IPlayer.closed whether playback was closed or ran to its end.
 */
package com.calnoto.medialib.util.mp3decoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Mp3Player {
	public enum PlayerStatus{
		OPENING,
		OPENED,
		PLAYING,
		PAUSED,
		DOCLOSE,
		CLOSED,
		FINISHED
	}
	private PlayerStatus status;
	private IPlayer player;
	private AudioTrackPlay audioTrack;
	private DecoderAdapter decoder;
	private Thread playThread;
	
	private Mp3Player(IPlayer player) {
		this.player = player;
		this.audioTrack = new AudioTrackPlay(this.player);
		this.decoder = new DecoderAdapter(this.audioTrack);
		this.status = PlayerStatus.OPENED;
	}
	
	public static final Mp3Player newInstance(IPlayer player) {
		return new Mp3Player(player);
	}
	
	public int play(String in) {
		int ret = -1;
		try {
			InputStream stream = new FileInputStream(new File(in));
			ret = play(stream);
			// A thread already running leaves the stream unused.
			if (ret == -2)
				stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public int play(final InputStream in) {
		// -2 means a playback thread already exists. play(String) closes its unused stream in that
		// case.
		int ret = -2;
		if (this.playThread == null) {
			synchronized (this) {
				// The second check under the lock stops two callers that both saw null from each
				// starting a thread.
				if(this.playThread == null) {
					this.playThread =  new Thread(new Runnable() {
						public final void run() {	
							if(status == PlayerStatus.DOCLOSE) {
								// Closed before it started: a later play may start a new thread.
								status = PlayerStatus.CLOSED;
								playThread = null;
								return;
							}
				            try
				            {
				            	// Decoding runs while holding this player's monitor. This is what
				            	// lets the empty synchronized block in close wait for decoding to
				            	// return.
				            	synchronized( Mp3Player.this) 
						    	{
					            	if(status == PlayerStatus.DOCLOSE) {
					            		status = PlayerStatus.CLOSED;
					            		playThread = null;
					            		return;
					            	}
					            	status = PlayerStatus.PLAYING;
					            	decoder.setCooperate(true);
					            	decoder.play(in);
									// If status is still PLAYING, the stream ended on its own. If
									// close changed it to DOCLOSE, the run is marked CLOSED.
									if(status == PlayerStatus.PLAYING)
										status = PlayerStatus.FINISHED;
									else
										status = PlayerStatus.CLOSED;
									playThread = null;
						    	}  
				            }catch(IOException e) {
				            	e.printStackTrace();
				            	status = PlayerStatus.CLOSED;
				    			playThread = null;
				    		} catch (DecodeException e) {
				    			e.printStackTrace();
				    			status = PlayerStatus.CLOSED;
				    			playThread = null;
							} finally {									
								// closed(true) is reported after close or an error, and
								// closed(false) after a natural finish.
								if(player != null)
									player.closed(status == PlayerStatus.CLOSED);
							}
						} //end run()
					});
					this.playThread.start();
					ret = 0;				
				}
			}
		}
		return ret;
	}
	
	public void close() {
		if(playThread!=null) {
			// DOCLOSE is set before the decoder is stopped so the thread records CLOSED instead of
			// FINISHED.
			this.status = PlayerStatus.DOCLOSE;
			this.decoder.closeDecoder();
			// Acquiring the monitor blocks until the playback thread leaves its synchronized
			// decode block.
			synchronized(this) {
				
			}
		}
	}
	
	public void pause() {
		// The isPaused check is needed because pauseOrResume toggles, and calling it while paused
		// would resume.
		if (playThread != null && !decoder.isPaused()) {
			decoder.pauseOrResume();
		}
	}

	public void resume() {
		if (playThread != null && decoder.isPaused()) {
			decoder.pauseOrResume();
		}
	}
	
	public boolean isPlaying() {
		return playThread != null && !decoder.isPaused();
	}
	
	public void setVol(float lv, float rv) {
		// Volume changes are applied only while a thread exists and the decoder is not paused.
		if (isPlaying()) {
			audioTrack.setVolume(lv, rv);
		}
	}
}
