// Stand-in for the modified Volley library (com.android.volley).
package com.android.volley;

public class AuthFailureError extends VolleyError {

	public AuthFailureError(String message) {
		super(message);
	}
}
