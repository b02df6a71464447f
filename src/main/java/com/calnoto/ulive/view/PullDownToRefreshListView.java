/*
 * Adds a separate image handle to the pull-to-refresh list and turns taps and vertical drags on
 * that image into an up or down decision that is reported to listeners. A tap picks the direction
 * from the image's Y position in its window and passes it, through the built-in click interface,
 * to the dragged listener. A touch sequence records the down Y and sends each move's offset to the
 * dragging listener. On up or cancel it reports the direction only if some move went past
 * touchSlop. setPullDownImgV must be called before any of this can happen, but the listeners may
 * be set before or after it.
 */
package com.calnoto.ulive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;

public class PullDownToRefreshListView extends PullToRefreshListView {
	protected ImageView pullDownImgV;
	/**
	 * Direction from the last tap; true means up, which is what a tap in the lower half of the
	 * window gives.
	 */
	private boolean isUp = true;
	/**
	 * touchY is the down Y in the image's own coordinates and is -1 outside a gesture; distance is
	 * the current Y minus touchY, so it is positive for a downward drag.
	 */
	private int distance, touchY = -1;
	private OnPullDownDraggedInterface onPullDownDraggedInterface;
	private OnPullDownDraggingInterface onPullDownDraggingInterface;
	/**
	 * Set once a move goes past touchSlop and cleared on up or cancel, so each gesture starts
	 * undragged.
	 */
	private boolean isDragged;


	public PullDownToRefreshListView(Context context) {
		super(context);
		// Replaces the TAG the parent constructor assigned, so log lines carry this class's name.
		TAG = PullDownToRefreshListView.class.getSimpleName();

	}

	public PullDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TAG = PullDownToRefreshListView.class.getSimpleName();
	}

	public PullDownToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TAG = PullDownToRefreshListView.class.getSimpleName();
	}
	
	public void setOnPullDownDraggedInterface(OnPullDownDraggedInterface onPullDownDraggedInterface) {
		this.onPullDownDraggedInterface = onPullDownDraggedInterface;
	}

	public void setOnPullDownDraggingInterface(OnPullDownDraggingInterface onPullDownDraggingInterface) {
		this.onPullDownDraggingInterface = onPullDownDraggingInterface;
	}
	

	/**
	 * The value from MiscUtils.getWH() is read once here and captured by the click listener, so
	 * later taps compare against that snapshot.
	 */
	public void setPullDownImgV(ImageView pullDownImgV) {
		final int wh[] = MiscUtils.getWH();
		this.pullDownImgV = pullDownImgV;
		this.pullDownImgV.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				int bottom = PullDownToRefreshListView.this.pullDownImgV.getBottom();
				int locationInWindow[] = new int[2];
				PullDownToRefreshListView.this.pullDownImgV.getLocationInWindow(locationInWindow);
				int locationOnScreen[] = new int[2];
				PullDownToRefreshListView.this.pullDownImgV.getLocationOnScreen(locationOnScreen);
				int y = locationInWindow[1];
				// Example: if wh[1] is 1920, a y of 960 or more gives up (true) and a y of 500
				// gives down (false).
				if (y >= wh[1]/2) {
					//实现算法判断当前是否是上滑或者下滑事件
					isUp = true;
				} else {
					isUp = false;
				}	
				LogUtil.d(TAG+"setPullDownImgV onclick: y:" +y+" wh[1]"+wh[1]+" isUp:"+isUp+" b:"+bottom+"  location:"+locationInWindow[0]+":"+locationInWindow[1]+" locationInScreen:"+locationOnScreen[0]+":"+locationOnScreen[1]);
				// Always non-null here, because the field is initialised where it is declared, so
				// every tap reaches the dragged listener if one is set.
				if (onClickPullDownInterface != null) {
					onClickPullDownInterface.onClickPullDown(isUp);
				}
			}
		});

		this.pullDownImgV.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:				
					touchY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Example: down at Y 40 and a move to Y 10 gives distance -30, which is sent
					// to the dragging listener even before the slop is passed.
					distance = (int) (event.getY() - touchY);
					int absDis = Math.abs(distance);
					LogUtil.d(TAG+" distance:"+distance);
					if (absDis > touchSlop ) {
						// 表示需要下滑
						isDragged = true;
					}			
					if (onPullDownDraggingInterface != null) {
						onPullDownDraggingInterface.onPullDownDragging(distance);
					}						
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Recomputed from the final event so that a cancel also decides the direction
					// by its last position.
					distance = (int) (event.getY() - touchY);
					if (isDragged) {
						isDragged = false;		
						if (onPullDownDraggedInterface != null) {
							// A distance of zero counts as up; the -30 example gives
							// onPullDownDragged(true).
							if (distance > 0) {
								// 向下拖动
								LogUtil.d(TAG+" distance:"+distance+" goto down");
								onPullDownDraggedInterface.onPullDownDragged(false);
							} else {
								// 向上滑动
								LogUtil.d(TAG+" distance:"+distance+" goto up");
								onPullDownDraggedInterface.onPullDownDragged(true);
							}
						} 
						
					}
					// Marks that no gesture is in progress until the next ACTION_DOWN.
					touchY = -1;
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling,
				// including the click listener above, still runs.
				return false;
			}
		});
		
	}
	
	/**
	 * Relays the tap direction unchanged to the dragged listener, so taps and drags arrive at the
	 * same callback.
	 */
	private OnClickPullDownInterface onClickPullDownInterface = new OnClickPullDownInterface() {
		
		@Override
		public void onClickPullDown(boolean isUp) {
			LogUtil.d(TAG, "onClickPullDown :"+isUp);
			if (onPullDownDraggedInterface != null) {
				onPullDownDraggedInterface.onPullDownDragged(isUp);
			}		
		}
	};
	
	public interface OnPullDownDraggedInterface{
		void onPullDownDragged(boolean isUp);
	}
	
	public interface OnPullDownDraggingInterface {
		void onPullDownDragging(int distance);
	}
	
	public interface OnClickPullDownInterface{
		void onClickPullDown(boolean isUp);
	}
	

}
