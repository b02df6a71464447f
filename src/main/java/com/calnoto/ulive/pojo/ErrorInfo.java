/*
 * Holds an error code and description from a server reply; dealError shows only the description.
 */
package com.calnoto.ulive.pojo;

import android.app.Activity;
import android.widget.Toast;

/**
 * 服务器返回的错误 {error_code, error_description}
 */
public class ErrorInfo {
	private int error_code;
	private String error_description;

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError_description() {
		return error_description;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	/**
	 * 提示错误描述
	 */
	public void dealError(Activity activity) {
		// Nothing is shown when either the activity or the description is null; the error code is
		// not used here.
		if (activity != null && error_description != null) {
			Toast.makeText(activity, error_description, Toast.LENGTH_SHORT).show();
		}
	}
}
