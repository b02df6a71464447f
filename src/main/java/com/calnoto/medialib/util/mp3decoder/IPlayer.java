package com.calnoto.medialib.util.mp3decoder;

public interface IPlayer {
	/** 播放结束时回调；closed 为 true 表示被 close 或出错中止 */
	void closed(boolean closed);
}
