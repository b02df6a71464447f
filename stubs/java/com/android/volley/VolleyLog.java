// Stand-in for the modified Volley library (com.android.volley): logs through android.util.Log.
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

	public static void e(Throwable tr, String format, Object... args) {
		Log.e("Volley", args.length == 0 ? format : String.format(Locale.US, format, args), tr);
	}
}
