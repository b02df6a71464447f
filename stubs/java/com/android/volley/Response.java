// Stand-in for the modified Volley library (com.android.volley): its callback interfaces.
package com.android.volley;

import java.io.ByteArrayOutputStream;

public class Response {

	/** On the main thread, with the request that got the answer. */
	public interface Listener<T> {
		void onResponse(T response, Request<T> request);
	}

	/** On the main thread. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error, Request<?> request);
	}

	/** On the network thread, as bytes come: baos holds those not yet taken (the callee resets it). */
	public interface IntervalBytesListener {
		void onIntervalBytes(ByteArrayOutputStream baos, long currentSize, Request<?> request);
	}

	public interface updateProgress {
		void onUpdateProgress(int size, int currentSize);
	}
}
