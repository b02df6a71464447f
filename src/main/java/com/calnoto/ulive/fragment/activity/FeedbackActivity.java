package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.helper.FeedBackUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

/**
 * 意见反馈页：反馈以私信发给官方帐号
 */
public class FeedbackActivity extends BaseFragmentActivity<FeedBackUIHelper> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = FeedbackActivity.class.getSimpleName();
		baseUIHelper = new FeedBackUIHelper(this);
		baseUIHelper.initView();
	}

	/**
	 * 发送私信
	 * @param type 1 文字
	 * @param text 内容
	 * @param pic 图片地址
	 * @param audio 语音地址
	 * @param audioTime 语音时长
	 */
	public void sendPriMsgRequest(int type, String text, String pic, String audio, String audioTime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		if (MainConstants.isLoginOrNot()) {
			params.put("access_token", MainConstants.getAccount().getAccess_token());
		}
		params.put("type", String.valueOf(type));
		params.put("text", text);
		params.put("pic", pic);
		params.put("audio", audio);
		params.put("audio_time", audioTime);
		VolleyTools.requestString(UrlConstants.URL_PRIMSG_SEND, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				LogUtil.i(TAG, "sendPriMsgRequest onResponse : " + response);
				ResultBean result = JsonUtils.readValue(response, ResultBean.class);
				if (result != null && result.isResult()) {
					sent(true, getString(R.string.global_send_success));
				} else {
					ErrorInfo error = JsonUtils.readValue(response, ErrorInfo.class);
					sent(false, error != null && error.getError_description() != null ? error.getError_description()
							: getString(R.string.global_send_failed));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				sent(false, getString(R.string.global_send_failed));
			}
		});
	}

	/**
	 * 显示发送结果，一秒后关闭提示框；成功时关闭本页
	 */
	private void sent(final boolean success, String notice) {
		baseUIHelper.refreshingProbar.setVisibility(View.GONE);
		baseUIHelper.noticeView.setText(notice);
		baseUIHelper.feedBackEdt.setEnabled(!success);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				baseUIHelper.sendingDialog.dismiss();
				if (success) {
					finish();
				}
			}
		}, 1000);
	}
}
