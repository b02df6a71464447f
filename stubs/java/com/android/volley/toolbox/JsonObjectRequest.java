// Stand-in for the modified Volley library (com.android.volley): the body as a JSONObject; a
// given JSON object is sent as the body, else the form parameters are.
package com.android.volley.toolbox;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject> {

	public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	@Override
	protected JSONObject parse(byte[] data) throws Exception {
		return new JSONObject(new String(data, mCharset));
	}
}
