/*
 * Runs a feedback screen with a text box, a live remaining-count display, a clear button, and a
 * send button that validates the text and hands it to the activity. The remaining count is 280
 * minus StringUtils.getStrLength of the text, divided by 2. It is computed the same way while
 * typing and when sending. Sending shows an auto-dismiss dialog with a progress bar, disables the
 * text box, and calls the activity's sendPriMsgRequest with a tag in front of the message. The
 * dialog, its views and the text box are public fields, so code outside this helper can reach
 * them.
 */
package com.calnoto.ulive.ui.helper;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.FeedbackActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.StringUtils;
import com.calnoto.ulive.view.AutoDismissDialog;

public class FeedBackUIHelper extends BaseFragmentActivityUIHelper<FeedbackActivity>
		implements View.OnClickListener {

	public ProgressBar refreshingProbar;
	public TextView noticeView;
	public AutoDismissDialog sendingDialog;
	public RelativeLayout dialogContentView;
	
	private TextView surplusCountView;
	public EditText feedBackEdt;
	
	public FeedBackUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.feed_back);

		ImageView backView = (ImageView) fragmentActivity
				.findViewById(R.id.back_iv);
		backView.setOnClickListener(this);

		TextView titleView = (TextView) fragmentActivity
				.findViewById(R.id.title_text_tv);
		titleView.setText(fragmentActivity.getResources().getString(
				R.string.set_opinion_back_text));

		TextView sendView = (TextView) fragmentActivity
				.findViewById(R.id.right_tv);
		sendView.setVisibility(View.VISIBLE);
		sendView.setText(fragmentActivity.getResources().getString(
				R.string.livedetail_comment_tosend));
		sendView.setOnClickListener(this);

		surplusCountView = (TextView) fragmentActivity.findViewById(R.id.feed_back_edt_surplus_count_tv);
		ImageView deleteView = (ImageView) fragmentActivity
				.findViewById(R.id.feef_back_delete_iv);
		deleteView.setOnClickListener(this);

		feedBackEdt = (EditText) fragmentActivity.findViewById(R.id.feed_back_edt);
		feedBackEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Integer division truncates toward zero. A length of 100 gives 90, a length of
				// 281 gives 0 and turns the count red, and 282 gives -1.
				int remainingCount = (280 - StringUtils.getStrLength(s.toString())) / 2;

				if (remainingCount <= 0) {
					surplusCountView.setTextColor(Color.RED);
				} else {
					surplusCountView.setTextColor(fragmentActivity.getResources()
							.getColor(R.color.gray));
				}

				surplusCountView.setText(remainingCount + "");
			}
		});

		// The dialog layout is inflated with no parent and becomes the dialog's content. The
		// notice text and the progress bar are then looked up inside it, not in the activity.
		dialogContentView = (RelativeLayout) extractFragmentActivity().getLayoutInflater().inflate(R.layout.autodismiss_dialog, null);
		sendingDialog = new AutoDismissDialog(fragmentActivity, R.style.auto_dialog);
		sendingDialog.setContentView(dialogContentView);
		
		noticeView = (TextView) dialogContentView.findViewById(R.id.gif_image);
		refreshingProbar = (ProgressBar) dialogContentView.findViewById(R.id.refreshingProbar);
	}

	@Override
	public void initViewData(Object viewEntity) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			extractFragmentActivity().finish();
			break;
		case R.id.right_tv:
			final String msg = feedBackEdt.getText().toString().trim();
			if (!TextUtils.isEmpty(msg)) {
				// 发送请求,反馈
				int remainingCount = (280 - StringUtils.getStrLength(msg.toString())) / 2;
				// Sending is blocked only below zero, so a count of 0 (length 280 or 281) still
				// sends, even though the display is already red.
				if (remainingCount < 0) {
					showToast("字数超出，请删除", Toast.LENGTH_SHORT);
				} else {
					refreshingProbar.setVisibility(View.VISIBLE);
					noticeView.setText("正在发送...");
					sendingDialog.show();
					
					// The text box stays disabled after sending; nothing in this helper turns it
					// back on.
					feedBackEdt.setEnabled(false);
					
					String contents = "#意见反馈#" + msg;
					// The message goes out with the tag in front of the trimmed text; the other
					// arguments are fixed.
					extractFragmentActivity().sendPriMsgRequest(1, contents, "", "", "");
					feedBackEdt.clearFocus();
				}
			} else {
				showToast(fragmentActivity.getResources().getString(R.string.edt_null_hint_text), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.feef_back_delete_iv:
			// 删除反馈编辑框数据
			feedBackEdt.setText("");
			break;
		default:
			break;
		}
	}

}
