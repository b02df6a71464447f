/*
 * Contract for an upload queue item: its identity, whether it needs its own thread, and its
 * lifecycle callbacks.
 */
package com.calnoto.ulive.utils;

/**
 * UploadTaskQueue 中的一项
 */
public interface CustomQueueItemInterface {

	String getId();

	boolean needThreadToRun();

	void setNeedThreadToRun(boolean needThreadToRun);

	boolean equalsItem(CustomQueueItemInterface item);

	/**
	 * 被队列取出执行时调用
	 */
	void taked();

	/**
	 * 加入队列时调用
	 */
	void added();

	void pause();

	void success();
}
