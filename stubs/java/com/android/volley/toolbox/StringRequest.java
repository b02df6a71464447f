// Stand-in for the modified Volley library (com.android.volley): the body as text.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public class StringRequest extends Request<String> {

	public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected String parse(byte[] data) throws Exception {
		return new String(data, mCharset);
	}
}
