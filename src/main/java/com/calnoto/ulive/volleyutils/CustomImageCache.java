package com.calnoto.ulive.volleyutils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * 图片的内存缓存，容量以MB计
 */
public class CustomImageCache extends LruCache<String, Bitmap> implements ImageCache {

	public CustomImageCache(int maxMegabytes) {
		super(maxMegabytes * 1024 * 1024);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
