/*
 * Lets the user change their nickname. onCreate reads the current nick from the USERNICK extra,
 * and addSendLinkService posts the new name. Once the server confirms the change, the session is
 * renewed according to the account's from value. For 0 it reads the stored password from the
 * account table and requests a uid-grant token. For 1 it logs in again through the third-party
 * endpoint with the saved Sina uid and token. For any other value it calls
 * addGetAccesstokenService. Each path writes the new token to the local database off the main
 * thread, then opens MainActivity or LoginCalnotoActivity.
 */
package com.calnoto.ulive.fragment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.config.MyPreferences;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.helper.NickNameUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

public class NickNameActivity extends BaseFragmentActivity<NickNameUIHelper> {

    private String userNick;
    
    /**
     * Shown when the update is posted and dismissed when its response or error arrives.
     */
    ProgressDialog progressDialog;
	private MyPreferences preferences;
	/**
	 * Login source stored on the token in the Weibo path; stays 0 until that path sets it.
	 */
	int loginSource = 0;
	/**
	 * Kept as a field so the AsyncTask started from a response callback can read the parsed token.
	 */
	AccessToken accessToken;
	/**
	 * Filled from the account table in the account path; the Weibo path keeps whatever an earlier
	 * call left there, possibly null.
	 */
	String password;


    /**
     * Creates the dialog and preferences that addSendLinkService relies on, so that method must
     * not be called before onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        userNick = intent.getStringExtra("USERNICK");
        baseUIHelper = new NickNameUIHelper(this);
        baseUIHelper.initView();
        
        progressDialog = new ProgressDialog(this);
        preferences = new MyPreferences(NickNameActivity.this);
    }

    public String getUserNick() {
        return userNick;
    }
    
    /**
     * 提交信息
     */
    public void addSendLinkService(final String name) {
    	progressDialog.show();
    	HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("api_key", "YOUR_API_KEY");
		postParams.put("access_token", MainConstants.getAccount().getAccess_token());
		postParams.put("name", name);
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				progressDialog.dismiss();
				LogUtil.i("NickNameActivity_addSendLinkService_onResponse : " + response);
				if (response != null) {
					// The reply is parsed as a ResultBean first and only as an ErrorInfo when that
					// fails.
					final ResultBean object = JsonUtils.readValue(response, ResultBean.class);
					if (object == null) {
						ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
						if (error != null) {
							showToastS(error.getError_description());
						}
					} else {
						// A true result means the name was changed; the login source then decides
						// how the token is renewed.
						if (object.isResult()) {
							progressDialog.setMessage(getString(R.string.modify_success__updating));
							if (MainConstants.getAccount().getFrom()==0) {//账号登录
								// Builds the selection by appending the numeric user id. The loop
								// keeps the password of the last matching row, and no row leaves
								// the field unchanged.
								Cursor cursor = DB.getInstance(NickNameActivity.this).query("account", null,"accountuserid"+"="+ MainConstants.getAccount().getUserId(), null);
								while(cursor.moveToNext()){
									password = cursor.getString(cursor.getColumnIndexOrThrow("accountpassword"));
								}
								cursor.close();
								// Without a stored password nothing more happens after the
								// successful update.
								if (password!=null) {//获取密码
									HashMap<String, String> postParams = new HashMap<String, String>();
									// Requests a token by user id, sending empty refresh_token and
									// password values.
									postParams.put("grant_type", "userid");
									postParams.put("refresh_token", "");
									postParams.put("uid", "" + MainConstants.getAccount().getUserId());
									postParams.put("password", "");
									postParams.put("api_key", "YOUR_API_KEY");
									postParams.put("secret_key", "YOUR_SECRET_KEY");
									VolleyTools.requestString(UrlConstants.URL_OAUTH2_ACCESS_TOKEN,
											postParams, new Response.Listener<String>() {
										@Override
										public void onResponse(String response, Request<String> request) {
											LogUtil.i("NickNameActivity_ExtraLoginService_onResponse");
											if (response != null && !"".equals(response)) {
												accessToken = JsonUtils.readValue(response, AccessToken.class);
												if (accessToken == null) {
													ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
													if (error != null) {
														showToastS(error.getError_description());
													}
													return;
												}
												// Copies id and name from the nested user, so the
												// reply must contain one.
												accessToken.setUserId(accessToken.getUser().getId());
												accessToken.setUserName(accessToken.getUser().getName());
												// Only a positive user id is accepted; any other id
												// shows the login-failed toast.
												if (accessToken.getUserId() > 0) {
													accessToken.setFrom(0);
													new AsyncTask() {
														@Override
														protected void onPreExecute() {
														}
														@Override
														protected Object doInBackground(
																Object... params) {
															// Removes the old account row and calls
															// updateLoginUserAll, then updates the row for the
															// new id or inserts it. The new token is not made
															// the cached account here.
															DB.getInstance(NickNameActivity.this).deleteAccount(MainConstants.getAccount().getUserId());
															DB.getInstance(NickNameActivity.this).updateLoginUserAll();
															accessToken.setPassword(password);
															if (DB.getInstance(NickNameActivity.this).isExist(accessToken.getUserId())) {
																DB.getInstance(NickNameActivity.this).updateByUserId(accessToken,1);
															}else{
																DB.getInstance(NickNameActivity.this).insert(accessToken,1);
																// After an insert, the cached account's user is
																// cleared.
																MainConstants.getAccount().setUser(null);
															}
															return null;
														}

														@Override
														protected void onPostExecute(Object result) {
															Intent intent = new Intent();
															intent.setClass(NickNameActivity.this,MainActivity.class);
															// CLEAR_TOP with SINGLE_TOP brings back an existing
															// MainActivity and closes the activities above it,
															// instead of stacking a new one.
															intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
															intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
															startActivity(intent);
														}
													}.execute();
												} else if (accessToken != null) {
													showToastL(R.string.login_failed);
												}
											}
											// Runs on every reply, including empty ones and error
											// bodies.
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError volleyError, Request<?> request) {
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											showToastL(R.string.login_failed);
											LogUtil.i("NickNameActivity_ExtraLoginService_onErrorResponse :  "+volleyError);
										}
									});
								}
							} else if (MainConstants.getAccount().getFrom()==1) {//微博登录
								// Both the saved Sina uid and token are looked up by the current
								// user id.
								String openUid = String.valueOf(preferences.getSinaUid(MainConstants.getAccount().getUserId()));
								String sinaAccessToken = preferences.getSinaAccessToken(MainConstants.getAccount().getUserId()+"");
								// With app fixed to "sina", loginSource always becomes 1 and the
								// renren branch is never taken.
								String app = "sina";
								if (app != null) {
									if(app != null) {
										if (app.equals("sina")) {
											loginSource = 1;
										}  else if (app.equals("renren")) {
											loginSource = 2;
										}
									}
									HashMap<String, String> postParams = new HashMap<String, String>();
									postParams.put("openuid", openUid);
									postParams.put("access_token_ex", sinaAccessToken);
									postParams.put("app", app);
									postParams.put("api_key", "YOUR_API_KEY");
									VolleyTools.requestString(UrlConstants.URL_THIRDPART_LOGIN,
											postParams, new Response.Listener<String>() {
										@Override
										public void onResponse(String response, Request<String> request) {
											if (response != null) {
												AccessToken accToken = JsonUtils.readValue(response, AccessToken.class);
												if (accToken == null) {
													ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
													if (error != null) {
														showToastS(error.getError_description());
													}
												} else {
													// Stored in the field so the background task below
													// can reach it.
													accessToken = accToken;
													accessToken.setUserId(accToken.getUser().getId());
													accessToken.setUserName(accToken.getUser().getName());
													if (accessToken.getUserId() > 0) {
														accessToken.setFrom(loginSource);
														new AsyncTask() {
															@Override
															protected void onPreExecute() {
																
															}

															@Override
															protected Object doInBackground(
																	Object... params) {
																// Same store-or-update sequence as the account path,
																// but the old account row is not deleted first;
																// LoginCalnotoActivity opens afterwards.
																DB.getInstance(NickNameActivity.this).updateLoginUserAll();
																accessToken.setPassword(password);
																if (DB.getInstance(NickNameActivity.this).isExist(accessToken.getUserId())) {
																	DB.getInstance(NickNameActivity.this).updateByUserId(accessToken,1);
																}else{
																	DB.getInstance(NickNameActivity.this).insert(accessToken,1);
																}
															return null;
															}

															@Override
															protected void onPostExecute(Object result) {
																Intent intent = new Intent(NickNameActivity.this,LoginCalnotoActivity.class);
																startActivity(intent);
															}
														}.execute();
													} else if (accToken != null) {
														showToastL(R.string.login_failed);
													}
												}
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError volleyError, Request<?> request) {
											showToastL(R.string.login_failed);
										}
									});
								}
							} else {//快速登录
								// Any from value other than 0 or 1 is handled as quick login.
								addGetAccesstokenService();
							}
						} else {
							showToastL(R.string.modify_failed);
						}
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError, Request<?> request) {
				progressDialog.dismiss();
				showToastL(R.string.modify_failed);
				LogUtil.i("NickNameActivity_addSendLinkService_onErrorResponse : " + volleyError);
			}
		};
		// Sends the update; the listeners above run when the reply or error arrives.
		VolleyTools.requestString(UrlConstants.URL_USER_UPDATE_UNAME, postParams, listener, errorListener);
	}
    
    /**
	 * 快速登录
	 */
	public void addGetAccesstokenService() {
		// Gets a token by user id with empty refresh_token and password values.
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("grant_type", "userid");
		postParams.put("refresh_token", "");
		postParams.put("uid", MainConstants.getAccount().getUserId() + "");
		postParams.put("password", "");
		postParams.put("api_key", "YOUR_API_KEY");
		postParams.put("secret_key", "YOUR_SECRET_KEY");
		VolleyTools.requestString(UrlConstants.URL_OAUTH2_ACCESS_TOKEN,
				postParams, new Response.Listener<String>() {
					@Override
					public void onResponse(String response, Request<String> request) {
						if (response != null) {
							LogUtil.i("NickNameActivity_addGetAccesstokenService_onResponse");
							// This local token hides the field of the same name.
							final AccessToken accessToken = JsonUtils.readValue(response, AccessToken.class);
							if (accessToken == null) {
								ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
								if (error != null) {
									showToastS(error.getError_description());
								}
							} else {
								accessToken.setUserId(accessToken.getUser().getId());
								accessToken.setUserName(accessToken.getUser().getName());
								// Keeps the old password and marks the source as 2, then makes the
								// token the cached account before saving it in the background.
								accessToken.setPassword(MainConstants.getAccount().getPassword());
								accessToken.setFrom(2);
								MainConstants.setAccount(accessToken);
								new Thread() {
									@Override
									public void run() {
										DB.getInstance(NickNameActivity.this).updateByUserId(accessToken,1);
									}
								}.start();
								Intent intent = new Intent();
								intent.setClass(NickNameActivity.this, LoginCalnotoActivity.class);
								startActivity(intent);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError, Request<?> request) {
						showToastL(R.string.Authorization_failed);
					}
				});
	}
}
