/*
 * Pairs an emotion's lookup name with the drawable resource id shown for it.
 */
package com.calnoto.ulive.emotion;

/**
 * 
 * @desc 表情对象
 */

public class Emotion {
	public static String DELETE = "delete";
	private int resId;
	private String name;

	public Emotion( String name, int resId) {
		this.name = name;
		this.resId = resId;
	}
	
	public int getResId() {
		return resId;
	}

	public String getName() {
		return name;
	}
}
