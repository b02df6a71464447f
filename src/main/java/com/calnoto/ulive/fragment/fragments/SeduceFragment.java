/*
 * A main-activity fragment whose only work of its own is creating its SeduceUIHelper in onCreate,
 * after the base class has been set up.
 */
package com.calnoto.ulive.fragment.fragments;

import android.os.Bundle;

import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.ui.helper.SeduceUIHelper;

public class SeduceFragment extends BaseFragment<MainActivity, SeduceUIHelper> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseFragmentUIHelper = new SeduceUIHelper(this);
	}
}
