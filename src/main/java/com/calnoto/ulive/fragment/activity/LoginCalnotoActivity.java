/*
 * Login page built by LoginCalnotoUIHelper. It forwards results to the SinaSDK authorize callback,
 * and on a successful login result it passes the success code back to its own caller and closes.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.ui.helper.LoginCalnotoUIHelper;

/**
 * 登陆页
 *
 */
public class LoginCalnotoActivity extends BaseFragmentActivity<LoginCalnotoUIHelper> {
	
	public static final int LOGIN_REQUEST_CODE = 1;
	public static final int LOGIN_RESULT_SUCCESS_CODE = 1;
	public static final int LOGIN_RESULT_FAILURE_CODE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseUIHelper = new LoginCalnotoUIHelper(this);
		baseUIHelper.initView();
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SinaSDK.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOGIN_REQUEST_CODE:
			switch (resultCode) {
			case LOGIN_RESULT_SUCCESS_CODE:
				// Setting the result before finish lets the page that opened this one see the
				// success code.
				setResult(LOGIN_RESULT_SUCCESS_CODE);
				finish();
				break;
				
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
