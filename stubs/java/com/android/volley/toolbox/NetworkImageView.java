// Stand-in for the modified Volley library (com.android.volley): an ImageView that shows the
// image at a URL, loaded through an ImageLoader.
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class NetworkImageView extends ImageView {

	private String mUrl;

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(final String url, ImageLoader imageLoader) {
		mUrl = url;
		imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// An answer for a URL set before the last one is dropped.
				if (url.equals(mUrl) && response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
			}
		}, 0, 0);
	}
}
