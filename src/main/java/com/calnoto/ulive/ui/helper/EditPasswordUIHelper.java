/*
 * Runs a reset-password screen for the mobile number passed in the launching intent. initView
 * reads that number and the device ID once. A commit click checks that the trimmed password is not
 * empty and matches the confirmation; requestEditPassword then posts it with the mobile number and
 * device ID through VolleyTools. A successful result shows a toast and closes the screen. A failed
 * result shows the server's error description or a fallback message, and the screen stays open so
 * the user can try again.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Context;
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
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;
import java.util.Map;

public class EditPasswordUIHelper extends BaseFragmentActivityUIHelper<EditPasswordActivity> implements View.OnClickListener{

	private View backView;
	private TextView titleText;
	private TextView passwordText;
	private TextView confirmText;
	private View commitView;
	
	private String mobile;
	private String deviceId;
	
	public EditPasswordUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.edit_password);
		// The intent must carry extras; getString returns null if the "mobile" key is missing.
		mobile = fragmentActivity.getIntent().getExtras().getString("mobile");
		backView = fragmentActivity.findViewById(R.id.global_back);
		backView.setOnClickListener(this);
		titleText = (TextView) fragmentActivity.findViewById(R.id.global_back_title_tv);
		titleText.setText("找回密码");
		passwordText = (TextView)fragmentActivity.findViewById(R.id.editpassword_info_tv);
		confirmText = (TextView)fragmentActivity.findViewById(R.id.editpassword_info2_tv);
		commitView = fragmentActivity.findViewById(R.id.editpassword_commit_tv);
		commitView.setOnClickListener(this);
		TelephonyManager tm = (TelephonyManager) fragmentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Reading the device ID needs the phone-state permission. It is read once here and sent as
		// "did" with each request.
		deviceId = tm.getDeviceId();
	}

	@Override
	public void initViewData(Object viewEntity) {
		
	}
	
	/**
	 * 发送重设密码请求
	 */
	protected void requestEditPassword() {
		String url = UrlConstants.URL_USER_EDITPASSWORD;
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("api_key", "YOUR_API_KEY");
		postMap.put("mobile", mobile);
		// The password is sent trimmed, matching the trimmed values compared in onClick.
		postMap.put("password", passwordText.getText().toString().trim());
		postMap.put("did", this.deviceId);
		
		VolleyTools.requestString(url, postMap,new Response.Listener<String>() {
					@Override
					public void onResponse(String response, Request request) {
						ResultBean resultBean = JsonUtils.readValue(response,ResultBean.class);
						// A null parse or a false result counts as failure, and the same response
						// is parsed again as ErrorInfo. If that parse also yields null, the
						// modify-failed string resource is shown instead.
						if (resultBean == null || !resultBean.isResult()) {
							ErrorInfo errorInfo = JsonUtils.readValue(response,ErrorInfo.class);
							Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.modify_failed), Toast.LENGTH_SHORT).show();
						} else {
							if (resultBean.isResult()) {
								Toast.makeText(fragmentActivity, "密码修改成功", Toast.LENGTH_SHORT).show();
								fragmentActivity.finish();
							}
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error, Request<?> request) {
						// Network errors are logged and shown. The screen stays open.
						error.printStackTrace();
						Toast.makeText(fragmentActivity, R.string.global_net_error, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference rather than by id. The empty check runs before the match
		// check, so an empty password with a filled confirmation reports the empty case.
		if (v == backView){
			fragmentActivity.finish();
		}  else if (v == commitView){
			if (passwordText.getText().toString().trim().equals("")) {
				Toast.makeText(fragmentActivity, "密码不可为空请重新输入",Toast.LENGTH_SHORT).show();
			}else if (!passwordText.getText().toString().trim().equals(confirmText.getText().toString().trim())) {
				Toast.makeText(fragmentActivity, "两次密码不一致请重新输入",Toast.LENGTH_SHORT).show();
			}else {
				requestEditPassword();
			}
		}
	}

}
