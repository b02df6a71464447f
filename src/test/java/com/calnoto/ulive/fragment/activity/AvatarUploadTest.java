package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.next;
import static com.calnoto.ulive.AppTestSupport.open;
import static com.calnoto.ulive.AppTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

	@Test
	public void pickedPictureEndsOnTheServerAndInMyProfile() throws Exception {
		AppTestSupport.resetApp();
		LoginCalnotoActivity login = Robolectric.buildActivity(LoginCalnotoActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_username_tv)).setText("小明");
		((TextView) login.findViewById(R.id.login_password_tv)).setText("123456");
		login.findViewById(R.id.login_calnoto_login_tv).performClick();
		settle(1000);
		String before = MainConstants.getAccount().getUser().getImageurl();
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		AccountSetActivity accountSet = open(profile, R.id.my_profile_account_set_tv);

		File pic = new File(CalnotoApp.getInstance().getCacheDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(pic);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		accountSet.findViewById(R.id.account_set_photo_rl).performClick();
		shadowOf(CalnotoApp.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.account_select_photo_album).performClick();
		Intent pick = shadowOf(accountSet).getNextStartedActivityForResult().intent;
		shadowOf(accountSet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		settle(3000);

		String url = MainConstants.getAccount().getUser().getImageurl();
		assertTrue(url, !url.equals(before) && url.startsWith(AppTestSupport.server.baseUrl() + "userpic/"));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				got.write(b, 0, n);
			}
		}
		assertArrayEquals(Files.readAllBytes(pic.toPath()), got.toByteArray());
		assertFalse(accountSet.isPicSelect); // the settings screen now shows the stored avatar

		// my profile, refreshed by the broadcast, opens the new avatar from its photo
		profile.findViewById(R.id.my_profile_photo_iv).performClick();
		assertEquals(url, next(profile).getIntent().getStringExtra("imageUrl"));
	}
}
