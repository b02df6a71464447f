/*
 * Extracts the host part of a URI string with java.net.URI.
 */
package com.calnoto.medialib.live.nativecodec.rtsp;

import java.net.URI;

public class UriParser {
	/** rtmp://host[:port]/app/stream 中的 host */
	public static String parseHost(String uri) {
		return URI.create(uri).getHost();
	}
}
