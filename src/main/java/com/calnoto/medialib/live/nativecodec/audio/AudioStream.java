package com.calnoto.medialib.live.nativecodec.audio;

import com.calnoto.medialib.live.nativecodec.MediaStream;

/**
 * 麦克风音轨的基类
 */
public abstract class AudioStream extends MediaStream {
}
