/*
 * Extends the deprecated Gallery only so that it can be inflated from XML; the deprecation warning
 * is suppressed.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向画廊，FlowIndicator可以跟随它（setGalleryFlow）。
 */
@SuppressWarnings("deprecation")
public class GalleryFlow extends Gallery {

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
