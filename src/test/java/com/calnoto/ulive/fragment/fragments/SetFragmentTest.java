/*
 * Opens the settings page of a new main screen, taps the version check and expects a dialog that
 * carries the newer version's text and an upgrade button.
 */
package com.calnoto.ulive.fragment.fragments;

import static com.calnoto.ulive.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings page's update check against the server stand-in */
@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {

	@Test
	public void updateCheckOffersTheNewerVersion() throws Exception {
		AppTestSupport.resetApp();
		PreferencesUtils.doGuided();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_Settings_TxtV).performClick();
		settle(500);
		main.findViewById(R.id.set_act_new_version).performClick();
		// Polls up to 50 times at 100 ms, about 5 seconds in all, while the latest dialog is still
		// a progress dialog, so the check goes on once the result dialog replaces it.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog; i++) {
			settle(100);
		}
		// If the wait runs out, this is still the progress dialog, and the message check fails.
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("1.1版：新增校园直播、按学校查看直播", shadowOf(offer).getMessage());
		assertEquals("升级", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}
}
