/*
 * Registration screen whose onCreate creates a RegisterUIHelper and calls its initView.
 */
package com.calnoto.ulive.fragment.activity;

import android.os.Bundle;

import com.calnoto.ulive.ui.helper.RegisterUIHelper;

public class RegisterActivity extends BaseFragmentActivity<RegisterUIHelper> {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUIHelper = new RegisterUIHelper(this);
        baseUIHelper.initView();
    }
}
