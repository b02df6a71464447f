// Stand-in for the modified Volley library (com.android.volley): streams the body, handing the
// bytes read so far to the IntervalBytesListener on the network thread; the Listener gets the
// bytes it left.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.IntervalBytesListener;
import com.android.volley.Response.Listener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BytesRequest extends Request<byte[]> {

	private final FileOutputStream mFileOutputStream;
	private final IntervalBytesListener mIntervalListener;

	public BytesRequest(int method, String url, FileOutputStream fos, Listener<byte[]> listener,
			IntervalBytesListener intervalBytesListener, ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mFileOutputStream = fos;
		mIntervalListener = intervalBytesListener;
	}

	public FileOutputStream getFileOutputStream() {
		return mFileOutputStream;
	}

	@Override
	protected byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		long total = 0;
		for (int n; (n = in.read(buf)) != -1;) {
			baos.write(buf, 0, n);
			total += n;
			if (mIntervalListener != null) {
				mIntervalListener.onIntervalBytes(baos, total, this);
			}
		}
		in.close();
		return baos.toByteArray();
	}

	@Override
	protected byte[] parse(byte[] data) {
		return data;
	}
}
