// Stand-in for the modified Volley library (com.android.volley): a small thread pool runs the
// requests; callbacks come on the main thread; answers of shouldCache requests are kept in memory.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

	private final ExecutorService mPool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "volley");
		t.setDaemon(true);
		return t;
	});
	private final Set<Request<?>> mCurrent = Collections.synchronizedSet(new HashSet<Request<?>>());
	/** Response bodies by cache key, the 64 last used. */
	private final Map<String, byte[]> mCache = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > 64;
		}
	});

	public <T> Request<T> add(final Request<T> request) {
		mCurrent.add(request);
		mPool.execute(() -> dispatch(request));
		return request;
	}

	/** Runs the request at once on a thread of its own, outside the queue (cancelAll misses it). */
	public void perform(final Request<?> request) {
		new Thread(() -> dispatch(request), "volley-perform").start();
	}

	/** Runs the request on the calling thread: its result, or null on failure; no callbacks. */
	public <T> T execute(Request<T> request) {
		try {
			return request.fetch(mCache);
		} catch (Exception e) {
			VolleyLog.e(e, "execute %s", request.getUrl());
			return null;
		}
	}

	/** Queued requests with this tag get no callback. */
	public void cancelAll(Object tag) {
		synchronized (mCurrent) {
			for (Request<?> r : mCurrent) {
				if (r.mTag != null && r.mTag == tag) {
					r.mCanceled = true;
				}
			}
		}
	}

	/** The cached body for a cache key, or null. */
	public byte[] getCacheValue(String key) {
		return mCache.get(key);
	}

	private void dispatch(final Request<?> request) {
		Object result;
		try {
			result = request.fetch(mCache);
		} catch (VolleyError e) {
			result = e;
		} catch (Exception e) {
			result = new VolleyError(e);
		}
		final Object r = result;
		new Handler(Looper.getMainLooper()).post(() -> {
			mCurrent.remove(request);
			request.deliver(r);
		});
	}
}
