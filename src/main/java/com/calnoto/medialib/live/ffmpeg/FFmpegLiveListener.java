/*
 * Callbacks upward: status messages, and notice that native codec release has finished.
 */
package com.calnoto.medialib.live.ffmpeg;

import android.os.Message;

public interface FFmpegLiveListener {
	void sendMessage(Message message);

	void onFFCloseCodec();
}
