package com.calnoto.ulive.view.swipelv;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，菜单项从左到右排列
 */
public class SwipeMenu {
	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
