/*
 * Runs the phone binding screen in two modes, chosen by the activity's isOperator(). Operator
 * users enter one number. Other users enter their old and new numbers, and the title, hint and an
 * extra input row change to match. initView wires the views and builds a non-cancelable progress
 * dialog. onClick checks the input, then hands requests and the dialog to the activity:
 * sendMobilecodeRequest or updateMobileRequest for the code, and verifyRequest for confirmation.
 * onClick uses fields assigned in initView, so initView must run first.
 */
package com.calnoto.ulive.ui.helper;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.BindPhoneNumActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.StringUtils;

public class BindPhoneNumUIHelper extends BaseFragmentActivityUIHelper<BindPhoneNumActivity> implements View.OnClickListener {
	private EditText phoneNumEdt;
	/**
	 * Assigned only when isOperator() is false. In operator mode it stays null, so it may be read
	 * only in the non-operator branch.
	 */
	private EditText newPhoneNumEdt;
	private EditText authCodeEdt;
	private TextView confirmTv;
	
	/** 手机号 Edit */
	public EditText getBindPhoneNumNumEdt() {
		// Exposed so the activity can read the number field when it builds its requests.
		return phoneNumEdt;
	}
	
	/** 验证码 Edit */
	public EditText getBindPhoneNumAuthEdt() {
		return authCodeEdt;
	}
	
	/**
	 * Shared with the activity's request methods, which receive it as a parameter.
	 */
	private ProgressDialog progressDialog;
	
	public BindPhoneNumUIHelper(BaseFragmentActivity<?> baseFragmentActivity) {
		super(baseFragmentActivity);
	}
	
	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.bind_phone_num_act);
		((ImageView) fragmentActivity.findViewById(R.id.back_iv)).setOnClickListener(this);
		TextView titleTextTv = (TextView) fragmentActivity.findViewById(R.id.title_text_tv);
		phoneNumEdt = (EditText) fragmentActivity.findViewById(R.id.bind_phone_num_num_edt);
		// 根据是否运营商用户 判断显示UI
		if (extractFragmentActivity().isOperator()) {
			titleTextTv.setText(fragmentActivity.getResources().getString(R.string.bind_phone_num_title_text));
		} else {
			titleTextTv.setText(fragmentActivity.getResources().getString(R.string.bind_phone_change_num_title_text));
			// In change mode the first field holds the old number, so its hint is swapped.
			phoneNumEdt.setHint(fragmentActivity.getResources().getString(R.string.bind_phone_old_num_edt_hint_text));
			((RelativeLayout) fragmentActivity.findViewById(R.id.bind_change_phone_num_rl)).setVisibility(View.VISIBLE);
			newPhoneNumEdt = (EditText) fragmentActivity.findViewById(R.id.bind_phone_new_num_edt);
		}
		authCodeEdt = (EditText) fragmentActivity.findViewById(R.id.bind_phone_num_auth_edt);
		((TextView) fragmentActivity.findViewById(R.id.bind_phone_num_get_auth_tv)).setOnClickListener(this);
		confirmTv = (TextView) fragmentActivity.findViewById(R.id.bind_phone_num_confirm_tv);
		confirmTv.setOnClickListener(this);
		progressDialog = new ProgressDialog(fragmentActivity);
		progressDialog.setMessage(fragmentActivity.getResources().getString(R.string.obtainning_verify_code));
		// Not cancelable, so the user cannot dismiss it while the request is in flight.
		progressDialog.setCancelable(false);
	}
	
	@Override
	public void initViewData(Object objData) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:// 返回
			fragmentActivity.finish();
			break;
			
		case R.id.bind_phone_num_get_auth_tv:// 获取验证码
			// 验证手机号有效,发送获取验证码请求
			if (extractFragmentActivity().isOperator()) {// 运营商用户
				// The number is trimmed before validation, so surrounding spaces do not make a
				// valid number fail.
				if (StringUtils.isMobileNum(phoneNumEdt.getText().toString().trim())) {
					progressDialog.show();
					// The dialog is shown before the request and passed along with it.
					extractFragmentActivity().sendMobilecodeRequest(phoneNumEdt.getText().toString().trim(), progressDialog);
				} else {
					showToast(fragmentActivity.getResources().getString(R.string.input_incorrect_mobilephone), Toast.LENGTH_SHORT);
				}
			} else {// 普通用户
					String phoneNum=phoneNumEdt.getText().toString().trim();
					String newPhoneNum=newPhoneNumEdt.getText().toString().trim();
					
					// Both numbers are validated before any comparison. If either one fails, the
					// shared invalid-number toast is shown.
					boolean isOldPhoneFlag=StringUtils.isMobileNum(phoneNum);
					boolean isNewPhoneFlag=StringUtils.isMobileNum(newPhoneNum);
					
					if (isOldPhoneFlag&&isNewPhoneFlag) {//旧手机号和新手机号有效性验证
						  // A new number equal to the old one is rejected before the stored number
						  // is checked.
						  if (phoneNum.equals(newPhoneNum)) {//新旧手机号相等
							  showToast(fragmentActivity.getResources().getString(R.string.duplicated_mobilephone), Toast.LENGTH_SHORT);
							  return;
						   }
						//旧手机号有效性验证
						  if (!phoneNum.equals(extractFragmentActivity().getMobilePhone())) {
							  showToast(fragmentActivity.getResources().getString(R.string.input_incorrect_old_mobilephone_fault), Toast.LENGTH_SHORT);
							  return;
						   }
						  //发送请求 获取验证码
						    extractFragmentActivity().updateMobileRequest(phoneNum, newPhoneNum, progressDialog);
					} else {
						showToast(fragmentActivity.getResources().getString(R.string.input_incorrect_mobilephone), Toast.LENGTH_SHORT);
				}
			}
			break;
			
		case R.id.bind_phone_num_confirm_tv:// 绑定
			// Confirmation only checks that the code is not blank after trimming. The phone fields
			// are not checked again here.
			if(TextUtils.isEmpty(authCodeEdt.getText().toString().trim())) {
				showToast(fragmentActivity.getResources().getString(R.string.auth_code_can_no), Toast.LENGTH_SHORT);
			} else {
				// The confirm view is passed to the activity's verifyRequest.
				extractFragmentActivity().verifyRequest(confirmTv);
			}
			break;
		}
	}	
}
