/*
 * An EditText that, when set up through XML attributes, swaps its left compound drawable whenever
 * focus changes: one image while focused and another while unfocused. The flag and the two
 * resource ids are read once at construction and never change afterwards. Every path, whether the
 * feature is on or off, still passes the focus change on to EditText.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calnoto.ulive.R;

/**
 * 1.必须含有属性：useStatus,默认为false，若为true，则将enableImage与disableImage设置相应的资源图片 2.当属性useStatus即为true，且必须含有enableImage与disableImage时，以上功能实现
 * 
 */
public class StatusTextView extends EditText {

	/**
	 * -1 means the attribute was not given; both ids must differ from -1 for the swap to happen.
	 */
	private int disableImage = -1;
	private int enableImage = -1;
	private boolean useStatus = false;

	public StatusTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatusTextView(Context context) {
		super(context);
	}

	public StatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads the attributes. With the other constructors the feature
		// stays off.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StatusTextView);
		disableImage = a.getResourceId(R.styleable.StatusTextView_disableImage,
				-1);
		enableImage = a.getResourceId(R.styleable.StatusTextView_enableImage,
				-1);
		useStatus = a.getBoolean(R.styleable.StatusTextView_useStatus, false);
		a.recycle();
	}

	/**
	 * 监测当前控件焦点的改变
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		if (useStatus) {
			// If either id is missing, the view behaves like a plain EditText even with useStatus
			// true.
			if (enableImage != -1 && disableImage != -1) {
				// setCompoundDrawables replaces all four slots, so any top, right or bottom
				// drawable set elsewhere is cleared on each focus change.
				if (focused) {
					// 表示获得焦点
					Drawable leftDrawable = getResources().getDrawable(
							enableImage);
					// 表示距离设置left部分，右侧，上侧，下侧的间距
					leftDrawable.setBounds(leftDrawable.getBounds().left, 0,
							leftDrawable.getMinimumWidth(),
							leftDrawable.getMinimumHeight());
					// setCompoundDrawables draws at the bounds already set, which is why setBounds
					// comes first; a 32x32 image with left 0 gets 0,0,32,32.
					setCompoundDrawables(leftDrawable, null, null, null);
				} else {
					// 表示失去焦点
					Drawable leftDrawable = getResources().getDrawable(
							disableImage);
					leftDrawable.setBounds(leftDrawable.getBounds().left, 0,
							leftDrawable.getMinimumWidth(),
							leftDrawable.getMinimumHeight());
					setCompoundDrawables(leftDrawable, null, null, null);
				}
				// The drawable is swapped before the base focus handling runs.
				super.onFocusChanged(focused, direction, previouslyFocusedRect);
			} else {
				super.onFocusChanged(focused, direction, previouslyFocusedRect);
			}
		} else {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

}
