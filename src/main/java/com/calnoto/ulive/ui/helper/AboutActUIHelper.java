/*
 * Builds the about screen for AboutActivity. initView sets the layout, registers this helper as
 * the back button's click listener, sets the title text and looks up the version text view.
 * onClick closes the activity when back is pressed. initViewData does nothing, so any data passed
 * to it is ignored.
 */
package com.calnoto.ulive.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.AboutActivity;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;

/**
 * 关于本软件页
 * 
 *
 */
public class AboutActUIHelper extends BaseFragmentActivityUIHelper<AboutActivity>
		implements View.OnClickListener {
    public TextView versionDetailView;
    
	public AboutActUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}
	
	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.about);
		ImageView backiv = (ImageView) fragmentActivity.findViewById(R.id.back_iv);
		backiv.setOnClickListener(this);

		TextView mainTitle = (TextView) fragmentActivity.findViewById(R.id.title_text_tv);
		mainTitle.setText(fragmentActivity.getResources().getString(R.string.about));
		
		
		// Public so that code outside the helper can fill in the version text; it stays null until
		// initView runs.
		this.versionDetailView = (TextView) fragmentActivity.findViewById(R.id.tv_about_versionname);
		
	}

	@Override
	public void initViewData(Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			extractFragmentActivity().finish();
			break;
		// Any other clicked id falls through to here and does nothing.
		default:
			break;
		}

	}

}
