/*
 * Asks the user to confirm switching the network mode held in UrlConstants.NET_MODE. The notice
 * shows the label for the current mode, "内网" when the flag is true and "外网" otherwise. Confirming
 * stores the inverted flag under "GLOBAL_NET_MODE", calls deleteAccountDefault and then ends the
 * process. Cancelling only closes the screen.
 */
package com.calnoto.ulive.ui.helper;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.ChangeNetModeActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.PreferencesUtils;

public class ChangeNetModeUIHelper extends BaseFragmentActivityUIHelper<ChangeNetModeActivity> implements View.OnClickListener {

	private TextView noticeText;
	private Button confirmBtn;
	private Button cancelBtn;

	public ChangeNetModeUIHelper(BaseFragmentActivity<?> baseFragmentActivity) {
		super(baseFragmentActivity);
		TAG = ChangeNetModeUIHelper.class.getSimpleName();
	}

	@Override
	public void initView() {
		setContentView(R.layout.change_netmode);
		noticeText = (TextView) findViewById(R.id.changeNetMode_Notice_TxtV);
		confirmBtn = (Button) findViewById(R.id.changeNetMode_Confirm_Btn);
		cancelBtn = (Button) findViewById(R.id.changeNetMode_Cancel_Btn);

		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		String netType = UrlConstants.NET_MODE ? "内网" : "外网";
		String textFormat = extractFragmentActivity().getString(R.string.change_netmode_notice);
		// Both placeholders in the notice receive the same label.
		String netNoticeTxt = String.format(textFormat, netType, netType);
		noticeText.setText(netNoticeTxt);
	}

	@Override
	public void initViewData(Object objData) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.changeNetMode_Confirm_Btn:
			// Stores the opposite of the current flag. UrlConstants.NET_MODE itself is not changed
			// in this process.
			PreferencesUtils.getInstance().putBoolean("GLOBAL_NET_MODE", !UrlConstants.NET_MODE);
			// Runs before the process is ended, so the call completes first.
			DB.getInstance(extractFragmentActivity()).deleteAccountDefault();
			// Ends the app process at once, so nothing after this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;

		case R.id.changeNetMode_Cancel_Btn:
			extractFragmentActivity().finish();
			break;

		default:
			break;
		}
	}
}
