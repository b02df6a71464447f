/*
 * Animates a view vertically by re-laying it out frame by frame with a Scroller, over 200 ms with
 * accelerate-decelerate easing. It reposts itself to the view until the scroll ends, then notifies
 * the listener. scrollByView starts a run, and one instance drives one view at a time.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.calnoto.ulive.fragment.activity.MyProfileActivity;

public class UIRunnable implements Runnable {
	private final Scroller scroller;
	private View view;
	
	private int lastY =0;
	private MyProfileActivity.onScrollFinishedListener listener;  
	
	public UIRunnable(Context context) {
		scroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}
	
	public void scrollByView(int dy, View child) {
		this.view = child;
		// The scroll starts from the view's current top; for example, top 100 with dy -100 ends at
		// top 0.
		this.scroller.startScroll(0, child.getTop(), 0, dy, 200);//dy表示滑动的距离
		child.post(this);
	}
	
	public boolean isFinish() {
		return this.scroller.isFinished();
	}
	
	// 为接口对象赋值
	public void setOnScrollFinishListener(MyProfileActivity.onScrollFinishedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Once finished, the listener is called once and nothing is reposted, which ends the loop.
		if (this.scroller.isFinished()) {// 表示页面已到所需位置
			if (this.listener != null)
				this.listener.onScrollFinished();// 回调监听器
			else
				return;
		} else {
			this.scroller.computeScrollOffset();
			int currY = this.scroller.getCurrY();
			// Layout is skipped when Y has not changed, and the left edge is always fixed at 0.
			if (this.lastY != currY)
				this.view.layout(0, currY, this.view.getWidth(), currY + this.view.getHeight());
			this.lastY = currY;
			this.view.post(this);
			return;
		}
	}
}
