/*
 * Screen for editing the user's nickname. initView fills the edit box with the activity's current
 * nickname and keeps a copy for comparison. Save trims the input, then rejects an empty name, a
 * length outside 4 to 20 as measured by StringUtils, or special characters. For a changed name it
 * asks for confirmation and then hands the text to the activity's addSendLinkService; an unchanged
 * name just closes the screen.
 */
package com.calnoto.ulive.ui.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.NickNameActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.StringUtils;

/**
 * 用户昵称修改界面
 * */
public class NickNameUIHelper extends
		BaseFragmentActivityUIHelper<NickNameActivity> implements
		OnClickListener {

	public NickNameUIHelper(BaseFragmentActivity<?> context) {
		super(context);
	}

	/**
	 * 修改以前的用户名
	 * */
	private String originalNick;

	/**
	 * 编辑信息的EditText
	 * */
	EditText nickEdit;

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.nick_name_act);
		((TextView) fragmentActivity.findViewById(
				R.id.nick_name_cancel_tv)).setOnClickListener(this);

		((TextView) fragmentActivity.findViewById(
				R.id.nick_name_save_tv)).setOnClickListener(this);

		nickEdit = (EditText) fragmentActivity.findViewById(
				R.id.nick_name_edt);

		((ImageView) fragmentActivity.findViewById(
				R.id.nick_name_delete_iv)).setOnClickListener(this);

		nickEdit.setText(extractFragmentActivity().getUserNick());

		originalNick = extractFragmentActivity().getUserNick();

	}

	@Override
	public void initViewData(Object obj) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击取消返回
		case R.id.nick_name_cancel_tv:
			fragmentActivity.finish();
			break;
		// 点击保存修改，并且弹出对话框
		case R.id.nick_name_save_tv:
			// 获取编辑框中的用户名
			String nickname = nickEdit.getText().toString().trim();

			// Checked before length, so an all-whitespace entry gets this message rather than the
			// too-short one.
			if (TextUtils.isEmpty(nickname)) {
				showToast("要保存的昵称不能为空", Toast.LENGTH_SHORT);
				return;
			}
			// 获取用户名的长度
			int nickLength = StringUtils.getStrLength(nickname);

			if (nickLength > 20) {
				showToast(R.string.username_upper_limit, Toast.LENGTH_SHORT);
				return;
			} else if (nickLength < 4) {
				showToast(R.string.username_lower_limit, Toast.LENGTH_SHORT);
				return;
			}

			// 如果没有做任何修改，则直接返回
			if (!nickname.equals(originalNick)) {
				// Special characters are checked only on changed names, so an unchanged original
				// is never rejected here.
				if (StringUtils.hasSpecialLetter(nickname)) {
					showToast(R.string.notice_specialletter, Toast.LENGTH_SHORT);
					return;
				}

				new AlertDialog.Builder(fragmentActivity)
						.setTitle(R.string.dialog_attention)
						.setMessage(R.string.dialog_attention_modify)
						.setPositiveButton(R.string.sureBtn,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// 点击OK之后，提交修改后的昵称
										extractFragmentActivity()
												.addSendLinkService(
														nickEdit.getText()
																.toString()
																.trim());
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {

									// Cancel only dismisses the dialog; the screen stays open with
									// the edited text.
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}).create().show();
			} else {
				// 昵称未修改，直接关闭
				extractFragmentActivity().finish();
			}

			break;

		case R.id.nick_name_delete_iv:
			// The box is cleared only when it holds non-whitespace text.
			if (!TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
				nickEdit.setText("");
			}
			break;

		default:
			break;
		}

	}

}
