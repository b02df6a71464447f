// Stand-in for the modified Volley library (com.android.volley): the body as a JSONArray; a
// given JSON array is sent as the body, else the form parameters are.
package com.android.volley.toolbox;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONArray;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

	public JsonArrayRequest(String url, Listener<JSONArray> listener, ErrorListener errorListener) {
		this(Method.GET, url, null, listener, errorListener);
	}

	public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Listener<JSONArray> listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected JSONArray parse(byte[] data) throws Exception {
		return new JSONArray(new String(data, mCharset));
	}
}
