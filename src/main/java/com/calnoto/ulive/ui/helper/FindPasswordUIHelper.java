/*
 * Drives the password-recovery screen: the user enters a mobile number or an email address and
 * taps the get-code button, and onClick classifies the input and posts either the SMS-code request
 * or the recovery-email request through VolleyTools. A successful send switches the form into a
 * sent state and starts a shared Timer. The timer's ticks run on the UI thread, count down on the
 * get-code button and then restore the form. The commit button posts the typed code, the stored
 * account and the device id. On success it opens EditPasswordActivity with the mobile number and
 * finishes this screen. initView must run before onDestroy, because it registers the broadcast
 * receiver that onDestroy unregisters.
 */
package com.calnoto.ulive.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.EditPasswordActivity;
import com.calnoto.ulive.fragment.activity.FindPasswordActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码页面
 */
public class FindPasswordUIHelper extends
		BaseFragmentActivityUIHelper<FindPasswordActivity> implements
		View.OnClickListener {

	private View backView;//返回按钮
	private TextView titleView;//找回密码标题
	TextView getCodeView;//获取验证码
	TextView infoView;//手机号或邮箱
	/**
	 * Set only when the get-code button is tapped; the sent-state message and the countdown reset
	 * both show it, and the validation request sends it as the mobile number.
	 */
	String account;//输入的手机号或邮箱
	private TextView codeView;//验证码输入框
	View separatorView;//分隔符
	TextView commitView;//提交
	/**
	 * Both flags are set together in onClick: the email test runs first and the mobile pattern
	 * runs only when it fails, so at most one of them is true.
	 */
	private boolean isEmailAccount;
	private boolean isMobileAccount;
    private String deviceId;//设备id

	/**
	 * Shared by both send requests: each tick lowers countdownSeconds, and the tick that takes it
	 * below zero resets it to 59 and drops the timer, so the next send starts from the same value.
	 */
	Timer countdownTimer = null;
	int countdownSeconds = 59;
	boolean isCounting = false;

	/**
	 * Action that the receiver registered in initView listens for; onReceive compares incoming
	 * intents against it.
	 */
	public static final String FILTER_ACTION = "com.calnoto.ulive.sms";
	private SmsReceiver smsReceiver;

	public FindPasswordUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {

		fragmentActivity.setContentView(R.layout.findpassword);

		backView=fragmentActivity.findViewById(R.id.global_back);
		backView.setOnClickListener(this);

		titleView=(TextView) fragmentActivity.findViewById(R.id.global_back_title_tv);
		titleView.setText("\u627e\u56de\u5bc6\u7801");

		getCodeView=(TextView) fragmentActivity.findViewById(R.id.findpassword_getvercod_tv);
		getCodeView.setOnClickListener(this);

		infoView=(TextView) fragmentActivity.findViewById(R.id.findpassword_info_tv);//手机或邮箱输入框

		separatorView=fragmentActivity.findViewById(R.id.separator5);//分隔符

		commitView=(TextView) fragmentActivity.findViewById(R.id.findpassword_commit_tv);
		commitView.setOnClickListener(this);

		codeView=(TextView) fragmentActivity.findViewById(R.id.findpassword_vercode_tv);//验证码输入框

		//广播接收器
		if(smsReceiver==null){
			smsReceiver=new SmsReceiver();
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction(FILTER_ACTION);
			fragmentActivity.registerReceiver(smsReceiver, intentFilter);
		}
		
		//获取设备的唯一标识（IMEI)
		TelephonyManager tm = (TelephonyManager) fragmentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Read once at view setup and sent as did with the code-validation request.
		deviceId = tm.getDeviceId();
		
	}

	@Override
	public void initViewData(Object viewData) {

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initView; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so initView must have run first.
		fragmentActivity.unregisterReceiver(smsReceiver);
	}

	//发送验证码给用户手机
	protected void requestSendMobileCode(){

		String url=UrlConstants.URL_USER_FINDBYMOBILE;
		//请求参数
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("api_key", "YOUR_API_KEY");
		// Reads the view again rather than using account; both were trimmed from the same view
		// during the onClick that led here.
		paramsMap.put("mobile", infoView.getText().toString().trim());

		VolleyTools.requestString(url, paramsMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				ResultBean resultBean = JsonUtils.readValue(response, ResultBean.class);
				// A null ResultBean or a false result both fall to the else branch, which parses
				// the body again as ErrorInfo to get a message.
				if(resultBean!=null&&resultBean.isResult()){
					if(resultBean.isResult()){
						isCounting =true;
						commitView.setText("\u4e0b\u4e00\u6b65");
						separatorView.setVisibility(View.INVISIBLE);
						infoView.setBackgroundColor(Color.TRANSPARENT);
						infoView.setText((isEmailAccount?"\u4fee\u6539\u5bc6\u7801\u90ae\u4ef6":"\u9a8c\u8bc1\u7801")+"\u5df2\u53d1\u9001\u81f3"+account+ (isEmailAccount?"\u90ae\u7bb1":
							"\u624b\u673a"));
						// Disabling the input and get-code views keeps the account from being
						// changed or resent while the countdown runs.
						infoView.setEnabled(false);
						getCodeView.setEnabled(false);

						//开始60秒倒计时
						countdownTimer=new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								// Timer runs its task on a background thread, so the view updates
								// are posted to the UI thread through runOnUiThread.
								fragmentActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										countdownSeconds--;
										// Worked example: the first tick, at 1 s, shows 58; the
										// 59th tick shows 0; the 60th tick reaches -1 and restores
										// the form, about 60 seconds after the send.
										if(countdownSeconds<0){
											countdownSeconds=59;
											countdownTimer.cancel();
											countdownTimer.purge();
											countdownTimer=null;
											getCodeView.setEnabled(true);
											getCodeView.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
											infoView.setBackgroundColor(Color.WHITE);
											infoView.setText(account);
											infoView.setEnabled(true);
											separatorView.setVisibility(View.VISIBLE);
											commitView.setText("\u786e\u5b9a");
											isCounting=false;
										}
										else{
											getCodeView.setText(countdownSeconds+"\u79d2\u540e");
										}
									}
								});

							}
						};
						// The first tick comes after one second, then one tick each second.
						countdownTimer.schedule(task, 1000, 1000);
					}
				}
				else{
					ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
					// Falls back to the generic send-failed string when the body cannot be read as
					// ErrorInfo either.
					Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_send_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				error.printStackTrace();
				Toast.makeText(fragmentActivity, R.string.global_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//通过邮箱找回密码
	protected void requestFindPasswordByEmail(){

		// Same response handling and countdown as the mobile request; only the URL and the email
		// parameter differ, and isEmailAccount is true here, so the sent-state message takes its
		// email wording.
		String url=UrlConstants.URL_USER_FINDBYEMAIL;
		//请求参数
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("api_key", "YOUR_API_KEY");
		paramsMap.put("email", infoView.getText().toString().trim());

		VolleyTools.requestString(url, paramsMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				ResultBean resultBean = JsonUtils.readValue(response, ResultBean.class);
				if(resultBean!=null&&resultBean.isResult()){
					if(resultBean.isResult()){
						isCounting =true;
						commitView.setText("\u4e0b\u4e00\u6b65");
						separatorView.setVisibility(View.INVISIBLE);
						infoView.setBackgroundColor(Color.TRANSPARENT);
						infoView.setText((isEmailAccount?"\u4fee\u6539\u5bc6\u7801\u90ae\u4ef6":"\u9a8c\u8bc1\u7801")+"\u5df2\u53d1\u9001\u81f3"+account+ (isEmailAccount?"\u90ae\u7bb1":
							"\u624b\u673a"));
						infoView.setEnabled(false);
						getCodeView.setEnabled(false);

						//开始60秒倒计时
						countdownTimer=new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								fragmentActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {

										countdownSeconds--;
										if(countdownSeconds<0){
											countdownSeconds=59;
											countdownTimer.cancel();
											countdownTimer.purge();
											countdownTimer=null;
											getCodeView.setEnabled(true);
											getCodeView.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
											infoView.setBackgroundColor(Color.WHITE);
											infoView.setText(account);
											infoView.setEnabled(true);
											separatorView.setVisibility(View.VISIBLE);
											commitView.setText("\u786e\u5b9a");
											isCounting=false;
										}
										else{
											getCodeView.setText(countdownSeconds+"\u79d2\u540e");
										}
									}
								});

							}
						};
						countdownTimer.schedule(task, 1000, 1000);
					}
				}
				else{
					ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
					Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_send_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				error.printStackTrace();
				Toast.makeText(fragmentActivity, R.string.global_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//找回密码时校验手机验证码
	protected void requestValidateMobileForPW(){

		String url=UrlConstants.URL_USER_VALIDATE_MOBILE_FORPW;
		//请求参数
		Map<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("api_key", "YOUR_API_KEY");
		// Sends the stored account, not the current text of infoView, which shows the sent message
		// while the countdown runs.
		paramsMap.put("mobile", account);
		paramsMap.put("code", codeView.getText().toString().trim());
		paramsMap.put("did", deviceId);

		VolleyTools.requestString(url, paramsMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response, Request request) {
				ResultBean resultBean = JsonUtils.readValue(response, ResultBean.class);
				if(resultBean!=null&&resultBean.isResult()){
					if(resultBean.isResult()){
						Intent intent =new Intent();
						intent.putExtra("mobile", account);
						intent.setClass(fragmentActivity, EditPasswordActivity.class);
						fragmentActivity.startActivity(intent);
						// Finishing removes this screen from the back stack, so Back from
						// EditPasswordActivity does not return here.
						fragmentActivity.finish();
					}
				}
				else{
					ErrorInfo errorInfo = JsonUtils.readValue(response, ErrorInfo.class);
					Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_doit_failure), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				error.printStackTrace();
				Toast.makeText(fragmentActivity, R.string.global_net_error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isEmail(String email){
		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"; 
		return Pattern.compile(regex).matcher(email).matches();
	}

	@Override
	public void onClick(View v) {

		if(v==backView){
			fragmentActivity.finish();
		}
		//获取验证码
		else if(v==getCodeView){
			account=infoView.getText().toString().trim();
			// Blank input, including input that is only spaces before trimming, shows a toast and
			// sends nothing.
			if(account==null||account.equals("")){
				Toast.makeText(fragmentActivity, "\u624b\u673a\u53f7\u6216\u90ae\u7bb1\u4e0d\u53ef\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
			}

			else{
				isEmailAccount = isEmail(account);
				isMobileAccount=false;
				if(!isEmailAccount){
					// Eleven digits: 1, then one of 3, 4, 5 or 8 (the commas are literal class
					// members too), then nine more. For example, 13812345678 passes and
					// 12812345678 fails. With both anchors present, find() accepts only a full
					// match.
					String regData="^1[3,4,5,8]\\d{9}$";
					Pattern pattern = Pattern.compile(regData);  
					Matcher match = pattern.matcher(account); 
					isMobileAccount=match.find();
				}
				if(!isEmailAccount&&!isMobileAccount){
					Toast.makeText(fragmentActivity, "\u8bf7\u586b\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7\u6216\u90ae\u7bb1", Toast.LENGTH_SHORT).show();
				}
				else{
					if(isMobileAccount){
						requestSendMobileCode();
					}
					else{
						requestFindPasswordByEmail();
					}
				}
			}


		}else if(v==commitView){
			// Always takes the mobile validation path, using account from the last get-code tap.
			requestValidateMobileForPW();
		}
	}

	final class SmsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent!=null){
				if(intent.getAction().equals(FILTER_ACTION)){

				}
			}
		}
	}
}
