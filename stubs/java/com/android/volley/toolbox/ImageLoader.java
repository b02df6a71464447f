// Stand-in for the modified Volley library (com.android.volley): images through an ImageCache,
// fetched by ImageRequest when missing.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** onResponse comes at once (isImmediate, bitmap maybe null) and again when the image arrives. */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	public class ImageContainer {
		Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	private final RequestQueue mQueue;
	private final ImageCache mCache;

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mQueue = queue;
		mCache = imageCache;
	}

	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	public ImageContainer get(String url, ImageListener listener, int maxWidth, int maxHeight) {
		return get(url, listener, maxWidth, maxHeight, false);
	}

	/** local: url is a file path. */
	public ImageContainer get(String url, final ImageListener listener, int maxWidth, int maxHeight, boolean local) {
		final String key = "#W" + maxWidth + "#H" + maxHeight + url;
		final ImageContainer container = new ImageContainer();
		container.mBitmap = mCache.getBitmap(key);
		listener.onResponse(container, true);
		if (container.mBitmap == null) {
			mQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response, Request<Bitmap> request) {
					mCache.putBitmap(key, response);
					container.mBitmap = response;
					listener.onResponse(container, false);
				}
			}, maxWidth, maxHeight, Config.RGB_565, listener, local));
		}
		return container;
	}
}
