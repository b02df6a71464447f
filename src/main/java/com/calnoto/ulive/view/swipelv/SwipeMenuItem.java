package com.calnoto.ulive.view.swipelv;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：背景、宽度（像素）和图标
 */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	private Drawable icon;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		icon = context.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}
}
