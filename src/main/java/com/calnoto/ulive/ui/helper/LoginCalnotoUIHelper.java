/*
 * Runs the account login screen. A login tap validates the input and posts a password grant
 * request through Volley. The response is read as a token first; if that fails it is read as an
 * error description. A good token is enriched with user details, stored in the local DB and set as
 * the current account before the activity ends with the success code. Registration and password
 * recovery open their own activities.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.FindPasswordActivity;
import com.calnoto.ulive.fragment.activity.LoginCalnotoActivity;
import com.calnoto.ulive.fragment.activity.RegisterActivity;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

/**
 * 帐号登录：用户名和密码换取access_token，成功后保存帐号并返回结果1
 */
public class LoginCalnotoUIHelper extends BaseFragmentActivityUIHelper<LoginCalnotoActivity> implements View.OnClickListener {

	private TextView usernameText;
	private TextView passwordText;
	private View loginView;
	private View registerView;
	private View forgetPasswordView;

	public LoginCalnotoUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
		TAG = LoginCalnotoUIHelper.class.getSimpleName();
	}

	@Override
	public void initView() {
		setContentView(R.layout.login_calnoto);
		usernameText = (TextView) findViewById(R.id.login_username_tv);
		passwordText = (TextView) findViewById(R.id.login_password_tv);
		loginView = findViewById(R.id.login_calnoto_login_tv);
		loginView.setOnClickListener(this);
		registerView = findViewById(R.id.login_calnoto_register_tv);
		registerView.setOnClickListener(this);
		forgetPasswordView = findViewById(R.id.login_calnoto_forgetpw_tv);
		forgetPasswordView.setOnClickListener(this);
	}

	@Override
	public void initViewData(Object obj) {
	}

	@Override
	public void onClick(View v) {
		if (v == loginView) {
			// The username is trimmed, but the password is sent exactly as typed, because spaces
			// may belong to it.
			login(usernameText.getText().toString().trim(), passwordText.getText().toString());
		} else if (v == registerView) {
			// Registration reuses the login request code, so its result comes back to this
			// activity like a login.
			fragmentActivity.startActivityForResult(new Intent(fragmentActivity, RegisterActivity.class),
					LoginCalnotoActivity.LOGIN_REQUEST_CODE);
		} else if (v == forgetPasswordView) {
			fragmentActivity.startActivity(new Intent(fragmentActivity, FindPasswordActivity.class));
		}
	}

	/**
	 * 用户名密码登录
	 */
	private void login(String username, final String password) {
		// Empty fields stop the request before any network call.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			showToastS(R.string.login_null_name_password);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "password");
		params.put("username", username);
		params.put("password", password);
		params.put("api_key", "YOUR_API_KEY");
		params.put("secret_key", "YOUR_SECRET_KEY");
		VolleyTools.requestString(UrlConstants.URL_OAUTH2_ACCESS_TOKEN, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				// readValue returns null on bad JSON, so a malformed body falls through to the
				// error branch below.
				AccessToken accessToken = JsonUtils.readValue(response, AccessToken.class);
				if (accessToken == null || accessToken.getAccess_token() == null) {
					// An error body with a description shows that text. Otherwise, as with an
					// unparseable body, the generic failure string is shown.
					ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
					if (error != null && error.getError_description() != null) {
						showToastS(error.getError_description());
					} else {
						showToastS(R.string.login_failed);
					}
					return;
				}
				// The stored account needs the user id and name at the top level, so they are
				// copied from the nested user object.
				accessToken.setUserId(accessToken.getUser().getId());
				accessToken.setUserName(accessToken.getUser().getName());
				// The plain password is kept on the token object that is written to the DB.
				accessToken.setPassword(password);
				// 0 为帐号登录
				accessToken.setFrom(0);
				DB db = DB.getInstance(fragmentActivity);
				db.updateLoginUserAll();
				// The same user logging in again updates its row instead of adding a duplicate.
				if (db.isExist(accessToken.getUserId())) {
					db.updateByUserId(accessToken, 1);
				} else {
					db.insert(accessToken, 1);
				}
				// The in-memory account is set only after the DB write, so both hold the same
				// token.
				MainConstants.setAccount(accessToken);
				fragmentActivity.setResult(LoginCalnotoActivity.LOGIN_RESULT_SUCCESS_CODE);
				fragmentActivity.finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				// Network and HTTP failures only log and show the generic failure message.
				LogUtil.e(TAG, "login error:" + error);
				showToastS(R.string.login_failed);
			}
		});
	}
}
