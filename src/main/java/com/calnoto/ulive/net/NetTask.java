package com.calnoto.ulive.net;

/**
 * 一次网络操作，由 NetManager 交给 NetUtil.sendRequest 执行
 */
public class NetTask {
	/**
	 * 为true时停止读取返回数据
	 */
	public volatile boolean canceled = false;
	/**
	 * 所属业务，用于按业务取消
	 */
	public int serviceKey;
	public String url;
	/**
	 * 为null时GET，否则POST此数据
	 */
	public byte[] postData;
}
