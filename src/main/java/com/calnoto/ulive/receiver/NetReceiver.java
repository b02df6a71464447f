/*
 * Watches network broadcasts and tells its listener the previous and current network type, as
 * NETWORKTYPE ordinals, only when the type changed.
 */
package com.calnoto.ulive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.net.NetUtil;

/**
 * 网络变化广播：网络类型变了就通知监听者(值为 NetUtil.NETWORKTYPE 的 ordinal)
 */
public class NetReceiver extends BroadcastReceiver {

	public interface OnNetReceiverChangedListener {
		void OnNetReceiverChanged(int oldType, int nowType);
	}

	private OnNetReceiverChangedListener listener;
	private int oldType;

	public NetReceiver(OnNetReceiverChangedListener listener) {
		this.listener = listener;
		// The starting type is taken from the application context at construction, so a first
		// broadcast that reports the same type triggers no callback.
		oldType = NetUtil.getNetworkType(CalnotoApp.getInstance());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int nowType = NetUtil.getNetworkType(context);
		if (nowType != oldType) {
			int type = oldType;
			// The stored type is updated before the callback, so going from WIFI (1) to NONE (0)
			// reports (1, 0) once, and a repeat broadcast of NONE reports nothing.
			oldType = nowType;
			listener.OnNetReceiverChanged(type, nowType);
		}
	}
}
