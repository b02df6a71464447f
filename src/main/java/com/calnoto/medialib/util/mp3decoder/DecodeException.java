/*
 * Unchecked wrapper that run throws for JLayer errors or for a stream with no MP3 frame.
 */
package com.calnoto.medialib.util.mp3decoder;

public class DecodeException extends RuntimeException {
	public DecodeException(Throwable cause) {
		super(cause);
	}
}
