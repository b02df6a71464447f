// Stand-in for the modified Volley library (com.android.volley): the timeout applies to
// connecting and to each read; no retries are made.
package com.android.volley;

public class DefaultRetryPolicy {

	final int mTimeoutMs;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mTimeoutMs = initialTimeoutMs;
	}
}
