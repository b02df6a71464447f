/*
 * Login page whose view is built by LoginUIHelper. Each activity result first goes to the SinaSDK
 * authorize callback. The page closes itself when a page started with LOGIN_REQUEST_CODE returns
 * LOGIN_RESULT_SUCCESS_CODE.
 */
package com.calnoto.ulive.fragment.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.ui.helper.LoginUIHelper;

/**
 * 登陆页
 *
 */
public class LoginActivity extends BaseFragmentActivity<LoginUIHelper> {
	
	/**
	 * The request code and the success code share the value 1; the failure code 0 is not checked
	 * here.
	 */
	public static final int LOGIN_REQUEST_CODE = 1;
	public static final int LOGIN_RESULT_SUCCESS_CODE = 1;
	public static final int LOGIN_RESULT_FAILURE_CODE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = LoginActivity.class.getSimpleName();
		
		baseUIHelper = new LoginUIHelper(this);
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
