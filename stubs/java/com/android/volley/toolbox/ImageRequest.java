// Stand-in for the modified Volley library (com.android.volley): decodes an image from the
// network, or from a local file path, scaled down to fit maxWidth x maxHeight (0: no limit).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.io.FileInputStream;

public class ImageRequest extends Request<Bitmap> {

	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Config mConfig;
	private final boolean mLocal;

	public ImageRequest(String url, Listener<Bitmap> listener, int maxWidth, int maxHeight, Config config,
			ErrorListener errorListener) {
		this(url, listener, maxWidth, maxHeight, config, errorListener, false);
	}

	/** local: url is a file path. */
	public ImageRequest(String url, Listener<Bitmap> listener, int maxWidth, int maxHeight, Config config,
			ErrorListener errorListener, boolean local) {
		super(Method.GET, url, listener, errorListener);
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mConfig = config;
		mLocal = local;
	}

	@Override
	protected byte[] load() throws Exception {
		return mLocal ? readAll(new FileInputStream(getUrl())) : super.load();
	}

	@Override
	protected Bitmap parse(byte[] data) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = mConfig;
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (b == null) {
			throw new VolleyError("cannot decode image " + getUrl());
		}
		float s = 1f;
		if (mMaxWidth > 0) {
			s = Math.min(s, (float) mMaxWidth / b.getWidth());
		}
		if (mMaxHeight > 0) {
			s = Math.min(s, (float) mMaxHeight / b.getHeight());
		}
		if (s < 1f) {
			b = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)),
					Math.max(1, Math.round(b.getHeight() * s)), true);
		}
		return b;
	}
}
