/*
 * Dialog that closes itself about two seconds after it is constructed: a background thread sleeps,
 * then posts a message to a Handler that calls dismiss on the thread that built the dialog.
 */
package com.calnoto.ulive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class AutoDismissDialog extends Dialog{

	private int FLAG_DISMISS = 1;
	public AutoDismissDialog(Context context, int theme) {
		super(context, theme);
		mThread.start();
	}
	public AutoDismissDialog(Context context, int theme, int layoutResID) {
		super(context, theme);
		setContentView(layoutResID);
		mThread.start();
	}
	
	/**
	 * Field initializers run before the constructor bodies, so this thread and mHandler already
	 * exist when the constructors call start; a Thread object can be started only once.
	 */
	private Thread mThread = new Thread() {
		
		@Override
		public void run() {
			try {
				Thread.sleep(2000);
				Message message = mHandler.obtainMessage();
				message.what = FLAG_DISMISS;
				mHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	public void delayedDismiss(){
		// A thread of its own runs the countdown; posted to mHandler it would sleep on the UI thread.
		new Thread(mThread).start();
	}

	/**
	 * Created without a Looper argument, so it is bound to the Looper of the constructing thread,
	 * which must have one.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FLAG_DISMISS) {
				dismiss();
			}
		}
		
	};
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
