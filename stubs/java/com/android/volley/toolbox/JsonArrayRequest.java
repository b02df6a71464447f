// Stand-in for the modified Volley library (com.android.volley): the body as a JSONArray; a
// given JSON array is sent as the body, else the form parameters are.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONArray;

public class JsonArrayRequest extends Request<JSONArray> {

	private final JSONArray mJson;

	public JsonArrayRequest(String url, Listener<JSONArray> listener, ErrorListener errorListener) {
		this(Method.GET, url, null, listener, errorListener);
	}

	public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mJson = jsonRequest;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return mJson == null ? super.getBody() : mJson.toString().getBytes();
	}

	@Override
	public String getBodyContentType() {
		return mJson == null ? super.getBodyContentType() : "application/json; charset=utf-8";
	}

	@Override
	protected JSONArray parse(byte[] data) throws Exception {
		return new JSONArray(new String(data, mCharset));
	}
}
