package com.calnoto.ulive.view.swipelv;

/**
 * 为每一行创建侧滑菜单：在create里向menu添加菜单项
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
