/*
 * Checks for a newer app version from the main activity's settings fragment. versionUpdate shows
 * the helper's progress dialog and hands updateListener to UIUtils, which sends the request. The
 * listener closes the dialog and then offers the update, says the app is already current, or
 * toasts the server's error description.
 */
package com.calnoto.ulive.fragment.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.UpdateClientBean;
import com.calnoto.ulive.ui.helper.SetFragmentUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.UIUtils;

import org.json.JSONObject;

public class SetFragment extends BaseFragment<MainActivity, SetFragmentUIHelper> {

	@Override
	public void onAttach(Activity activity) {
		TAG = MyProfileCollectFragment.class.getSimpleName();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new SetFragmentUIHelper(this);
	}

	/**
	 * Held as a field so the same listener object is passed on each check; it reads the UI helper
	 * only when a response arrives.
	 */
	private Response.Listener<JSONObject> updateListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response, Request<JSONObject> request) {
			extractUiHelper().progressDialog.dismiss();
			LogUtil.i("SetActivity_updateListener_onResponse : " + response.toString());
			if (response != null) {
				UpdateClientBean apkBean = JsonUtils.readValue(response.toString(), UpdateClientBean.class);
				if (apkBean != null && apkBean.getResult() != null) {
					// A present result is not enough: UIUtils.needUpdateNewVersion decides whether
					// the offered version calls for an update prompt.
					if (UIUtils.needUpdateNewVersion(apkBean)) {
						UIUtils uiUtils = new UIUtils(extractFragmentActivity());
						uiUtils.updateVersion(apkBean);
					} else {
						showToastL(R.string.newest_version);
					}
				} else {
					ErrorInfo errorInfo = JsonUtils.readValue(response.toString(), ErrorInfo.class);
					if (errorInfo != null) {
						Toast.makeText(CalnotoApp.getInstance(), errorInfo.getError_description(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

	};
	
	public void versionUpdate() {
		// The message is set before show, so the dialog opens already saying it is checking the
		// version.
		extractUiHelper().progressDialog.setMessage(getResources().getString(R.string.check_version));
		extractUiHelper().progressDialog.show();
		UIUtils uiUtils = new UIUtils(extractFragmentActivity());
		uiUtils.addUpdateService(updateListener);
	}
}
