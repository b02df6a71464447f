/*
 * Builds an AlertDialog's content in code: an optional message row, a horizontal divider, and a
 * row of equal-width buttons labelled from string resource ids. Callers chain setMessage and
 * setButtons before the dialog is first shown, because onCreate builds the layout once from those
 * fields. Each button's tag holds its index. A tap passes that index as the which argument to the
 * DialogInterface.OnClickListener and then dismisses the dialog.
 */
package com.calnoto.ulive.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.utils.MiscUtils;

public class DialogHint extends AlertDialog implements View.OnClickListener {
	private int[] textIds;
	private String message;
	private Activity activity;
	private DialogInterface.OnClickListener listener;

	public DialogHint(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public DialogHint setMessage(String message) {
		this.message = message;
		return this;
	}

	public DialogHint setMessage(int textId) {
		this.message = activity.getString(textId);
		return this;
	}

	public DialogHint setButtons(int[] textIds, DialogInterface.OnClickListener listener) {
		this.listener = listener;
		this.textIds = textIds;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createDialog();
	}

	private void createDialog() {
		// Without button ids, nothing is built, so a message set on its own is not displayed.
		if(textIds == null) return;
		int[] wh = MiscUtils.getWH(activity);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is two thirds of the first value from getWH. For example, 1080 gives 720.
		params.width = wh[0] * 2/3;
		getWindow().setAttributes(params);

		// 外边框
		LinearLayout ll = new LinearLayout(activity);
		ll.setBackgroundResource(R.drawable.bg_dialog_hint);
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		// 内容
		if (message != null && !message.equals("")) {
			TextView tv = new TextView(activity);
			LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params_tv);
			tv.setPadding(20, 5, 0, 5);
			tv.setMinHeight(wh[1] / 12);
			tv.setTextColor(activity.getResources().getColor(R.color.font_color));
			tv.setTextSize(18);
			tv.setText(message);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setBackgroundResource(R.drawable.selector_button_gray_translucent);
			ll.addView(tv);
		}

		// 线和按钮
		if (message != null && !message.equals("") && textIds != null) {
			ImageView iv = new ImageView(activity);
			LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			params_iv.leftMargin = 2;
			params_iv.rightMargin = 2;
			iv.setLayoutParams(params_iv);
			iv.setBackgroundResource(R.drawable.bg_line_horizontal);
			ll.addView(iv);
		}

		if (textIds != null) {

			LinearLayout ll_btns = new LinearLayout(activity);
			ll_btns.setOrientation(LinearLayout.HORIZONTAL);
			ll_btns.setGravity(Gravity.CENTER);
			ll.addView(ll_btns);
			// All buttons share this params object. A width of 0 with weight 1 splits the row
			// evenly, so three buttons each take a third of the space left after the margins and
			// dividers.
			LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(0,
					wh[1] / 13, 1);
			params_tv.bottomMargin = 2;
			params_tv.leftMargin = 2;
			params_tv.rightMargin = 2;
			for (int i = 0; i < textIds.length; i++) {
				TextView tv = new TextView(activity);
				tv.setLayoutParams(params_tv);
				tv.setPadding(20, 0, 0, 0);
				tv.setTextColor(activity.getResources().getColor(R.color.font_color));
				tv.setTextSize(18);
				// setText(int) treats each entry as a string resource id, not as a literal number.
				tv.setText(textIds[i]);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.selector_button_gray_translucent);
				// The tag is needed because the dividers also sit in ll_btns, so a button's child
				// position is not its index.
				tv.setTag(i);
				tv.setOnClickListener(this);
				ll_btns.addView(tv);

				// 分割线
				if (i != textIds.length - 1) {
					ImageView iv = new ImageView(activity);
					LinearLayout.LayoutParams params_iv = new LinearLayout.LayoutParams(1,
							LinearLayout.LayoutParams.MATCH_PARENT);
					params_iv.bottomMargin = 4;
					iv.setLayoutParams(params_iv);
					iv.setBackgroundResource(R.drawable.bg_line_vertical);
					ll_btns.addView(iv);
				}

			}

		}

	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag unboxes to the int which, 0 for the first button.
			listener.onClick(this, (Integer)v.getTag());
		}
		// The dialog closes even when no listener was set.
		dismiss();
	}
}
