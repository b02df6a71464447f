/*
 * Drives a college list activity. It reads an int "status" from the launching intent, inflates the
 * layout, and lets the user search by tapping the search icon or by pressing the keyboard's search
 * action. Both paths meet in searchCollege, which rejects blank input with a toast. Otherwise it
 * opens CollegePredictionActivity with the status, a WHERE_TO value of 2 and the trimmed name.
 * Received college data goes into the hot list.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.CollegeListActivity;
import com.calnoto.ulive.fragment.activity.CollegePredictionActivity;
import com.calnoto.ulive.pojo.CollegeListBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.CollegeNearAdapter;
import com.calnoto.ulive.view.CustomListView;

import java.util.ArrayList;

public class CollegeListUIHelper extends BaseFragmentActivityUIHelper<CollegeListActivity> implements
		View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private ImageView searchButton;
	private EditText searchEdit;
	private TextView nearTitle;
	private CustomListView nearListView;
	private TextView hotTitle;
	private CustomListView hotListView;

	private int status;
	
	public CollegeListUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		// The launching intent must carry an extras bundle. If the "status" key is absent, getInt
		// yields 0, and that value is passed on to every search.
		status = fragmentActivity.getIntent().getExtras().getInt("status");

		fragmentActivity.setContentView(R.layout.college_list_act);
		backButton = (ImageView) fragmentActivity.findViewById(R.id.back_iv);
		backButton.setOnClickListener(this);
		titleText = (TextView) fragmentActivity
				.findViewById(R.id.title_text_tv);
		titleText.setText(fragmentActivity.getResources().getString(
				R.string.college));
		searchButton = (ImageView) fragmentActivity
				.findViewById(R.id.college_search_iv);
		searchButton.setOnClickListener(this);
		searchEdit = (EditText) fragmentActivity
				.findViewById(R.id.college_search_edt);
		nearTitle = (TextView) fragmentActivity
				.findViewById(R.id.college_near_title_tv);
		nearListView = (CustomListView) fragmentActivity
				.findViewById(R.id.college_list_near_lv);
		hotTitle = (TextView) fragmentActivity
				.findViewById(R.id.college_hot_title_tv);
		hotListView = (CustomListView) fragmentActivity
				.findViewById(R.id.college_list_hot_prfLv);

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning true consumes the keyboard's search action; any other action
						// returns false so the editor handles it normally.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchCollege();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public void initViewData(Object viewEntity) {
		// Hides the near-colleges heading and puts the universities into the hot list. Each call
		// builds a fresh adapter.
		nearTitle.setVisibility(View.GONE);
		CollegeListBean collegeListBean = (CollegeListBean) viewEntity;
		ArrayList<CollegeListBean.CollegeBean> collegeBeans = collegeListBean.getUniversities();
		CollegeNearAdapter adapter = new CollegeNearAdapter(fragmentActivity,
				collegeBeans);
		hotListView.setAdapter(adapter);
	}

	/**
	 * Same as initViewData, except that it leaves the near heading as it is.
	 */
	public void initHotCollegeData(CollegeListBean collegeListBean) {
		CollegeNearAdapter adapter = new CollegeNearAdapter(fragmentActivity,
				collegeListBean.getUniversities());
		hotListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; only the search icon and the back arrow register this
		// listener.
		switch (v.getId()) {
		case R.id.college_search_iv:
			searchCollege();
			break;
		case R.id.back_iv:
			fragmentActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索学校
	 */
	private void searchCollege() {
		//搜索
		String searchCollege = searchEdit.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces counts as empty and shows the
		// hint toast instead of searching.
		if (TextUtils.isEmpty(searchCollege)) {
			showToast(fragmentActivity.getResources().getString(R.string.input_college_name), Toast.LENGTH_SHORT);
		} else {
			Intent i = new Intent(fragmentActivity, CollegePredictionActivity.class);
			i.putExtra("status", status);
			i.putExtra("WHERE_TO", 2);
			i.putExtra("COLLEGE_NAME", searchCollege);
			fragmentActivity.startActivity(i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
