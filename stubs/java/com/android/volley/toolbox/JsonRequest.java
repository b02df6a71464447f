// Stand-in for the modified Volley library (com.android.volley): a request whose body, when a JSON
// value is given, is that JSON text; else the form parameters are sent.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

public abstract class JsonRequest<T> extends Request<T> {

	private final String mRequestBody;

	protected JsonRequest(int method, String url, Object jsonRequest, Listener<T> listener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mRequestBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return mRequestBody == null ? super.getBody() : mRequestBody.getBytes();
	}

	@Override
	public String getBodyContentType() {
		return mRequestBody == null ? super.getBodyContentType() : "application/json; charset=utf-8";
	}
}
