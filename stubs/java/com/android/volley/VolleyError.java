// Stand-in for the modified Volley library (com.android.volley): a failed request.
package com.android.volley;

public class VolleyError extends Exception {

	/** HTTP status of a non-2xx answer, else 0. */
	public int statusCode;
	/** Body of a non-2xx answer, else null. */
	public byte[] data;

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}

	public VolleyError(int statusCode, byte[] data) {
		super("HTTP " + statusCode);
		this.statusCode = statusCode;
		this.data = data;
	}
}
