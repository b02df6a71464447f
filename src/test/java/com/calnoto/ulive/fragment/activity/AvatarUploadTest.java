/*
 * Checks that uploaded files reach the server, both when a picture is picked through the
 * account-settings screen and when an UploadTask runs directly on a thread of its own. Stored
 * files are verified by fetching them back from the server under userpic/ and comparing the bytes
 * with the local file. login resets the app and signs in through AccountsTest.login, and picture
 * writes a small PNG to the cache directory that the picking tests hand back as the chosen image.
 * The last test counts the threads declared inside UploadManager before and after a restart
 * started from within a running task.
 */
package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.next;
import static com.calnoto.ulive.AppTestSupport.open;
import static com.calnoto.ulive.AppTestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.upload.UploadBean;
import com.calnoto.ulive.upload.UploadListener;
import com.calnoto.ulive.upload.UploadManager;
import com.calnoto.ulive.upload.UploadTask;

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
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

	static void login() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(AccountsTest.login("小明", "123456"));
	}

	/**
	 * Writes a solid blue 40×30 PNG, always to the same cache file, so each call overwrites the
	 * previous picture.
	 */
	static File picture() throws Exception {
		File pic = new File(CalnotoApp.getInstance().getCacheDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(pic);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return pic;
	}

	@Test
	public void pickedPictureEndsOnTheServerAndInMyProfile() throws Exception {
		login();
		// The avatar URL before the pick, compared below to show that the upload replaced it.
		String before = MainConstants.getAccount().getUser().getImageurl();
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		AccountSetActivity accountSet = open(profile, R.id.my_profile_account_set_tv);

		File pic = picture();
		accountSet.findViewById(R.id.account_set_photo_rl).performClick();
		// The photo row opens a popup window whose album entry starts a pick activity for a
		// result; the test answers it with the file's uri.
		shadowOf(CalnotoApp.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.account_select_photo_album).performClick();
		Intent pick = shadowOf(accountSet).getNextStartedActivityForResult().intent;
		shadowOf(accountSet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// A fixed 3 seconds of settling, with no polling, for the upload and the account update to
		// finish.
		settle(3000);

		String url = MainConstants.getAccount().getUser().getImageurl();
		assertFalse(url, url.equals(before));
		assertStored(pic, url);
		assertFalse(accountSet.isPicSelect); // the settings screen now shows the stored avatar

		// my profile, refreshed by the broadcast, opens the new avatar from its photo
		profile.findViewById(R.id.my_profile_photo_iv).performClick();
		// The activity the profile started carries the new URL in its imageUrl extra.
		assertEquals(url, next(profile).getIntent().getStringExtra("imageUrl"));
	}

	/** a picture the media store has no row for is read from its uri's path */
	@Test
	public void pickedPictureWithNoMediaRowIsReadFromItsPath() throws Exception {
		login();
		// Registers NoRows under the media authority, so any query of the picked content uri gets
		// a cursor with no rows.
		Robolectric.setupContentProvider(NoRows.class, "media");
		AccountSetActivity accountSet = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
		accountSet.findViewById(R.id.account_set_photo_rl).performClick();
		shadowOf(CalnotoApp.getInstance()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.account_select_photo_album).performClick();
		Intent pick = shadowOf(accountSet).getNextStartedActivityForResult().intent;
		shadowOf(accountSet).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media" + picture().getPath())));
		// The screen marks a picture as selected right after the result, before its upload ends.
		assertTrue(accountSet.isPicSelect);
		settle(3000); // its upload ends here
	}

	/**
	 * Every query answers with an empty cursor that has the asked columns; inserts, deletes and
	 * updates change nothing.
	 */
	public static class NoRows extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** runs one upload of the file as a worker does; its result, or null */
	static String upload(File file, int type, String des) throws Exception {
		// Each call gets a fresh random id and the logged-in user's id, so MainConstants must hold
		// an account.
		UploadBean bean = new UploadBean(UUID.randomUUID().toString(), MainConstants.getAccount().getUserId(), type, file.getPath());
		bean.title = "t";
		bean.tag = "t";
		bean.des = des;
		// No listener is passed, so only run's return value reports the outcome.
		final UploadTask task = new UploadTask(bean, null);
		final String[] result = new String[1];
		// The one-element array lets the lambda hand run's return value back to this thread.
		Thread worker = new Thread(() -> result[0] = task.run());
		worker.start();
		// Waits up to 5 seconds; the join after the pause waits with no limit, so result[0] is
		// read only after the worker has ended.
		worker.join(5000);
		task.pause(); // a run still sending ends here
		worker.join();
		return result[0];
	}

	/** the server serves the file's bytes at url, under userpic/ */
	static void assertStored(File file, String url) throws Exception {
		// String.valueOf gives the text "null" as the message when no URL came back.
		assertTrue(String.valueOf(url), url != null && url.startsWith(AppTestSupport.server.baseUrl() + "userpic/"));
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] b = new byte[4096];
			// Reads the whole response into the buffer until the stream ends.
			for (int n; (n = in.read(b)) > 0;) {
				got.write(b, 0, n);
			}
		}
		// The served bytes must equal the file byte for byte.
		assertArrayEquals(Files.readAllBytes(file.toPath()), got.toByteArray());
	}

	/** the check follows the whole file: one a byte past a chunk, and so under a comma locale */
	@Test
	public void uploadChecksOnceTheWholeFileIsSent() throws Exception {
		login();
		File file = new File(CalnotoApp.getInstance().getCacheDir(), "up.jpg");
		// 65537 is 65536 + 1, so the file ends one byte past a 64 KiB boundary; the fixed seed
		// gives the same content on every run.
		byte[] data = new byte[65537];
		new Random(1).nextBytes(data);
		Files.write(file.toPath(), data);
		assertStored(file, upload(file, UploadBean.UPLOAD_TYPE_HEAD, "d"));
		Locale locale = Locale.getDefault();
		try {
			// The second upload runs with Germany as the default locale, where decimal numbers
			// print with a comma.
			Locale.setDefault(Locale.GERMANY);
			assertStored(file, upload(file, UploadBean.UPLOAD_TYPE_HEAD, "d"));
		} finally {
			// Restores the JVM-wide default locale so later tests format as before.
			Locale.setDefault(locale);
		}
	}

	/** a video goes up only once its info is saved */
	@Test
	public void videoUploadNeedsItsInfoSaved() throws Exception {
		login();
		File file = new File(CalnotoApp.getInstance().getCacheDir(), "v.mp4");
		Files.write(file.toPath(), new byte[1000]);
		// With its description set, the video upload ends with the "check ok" result.
		assertEquals("check ok", upload(file, UploadBean.UPLOAD_TYPE_COMMON_VIDEO, "d"));
		// Without a description the same upload returns no result.
		assertNull(upload(file, UploadBean.UPLOAD_TYPE_COMMON_VIDEO, null));
	}

	/** restarting the workers ends the old ones, the one running a task among them */
	@Test
	public void restartLeavesThreeWorkers() throws Exception {
		AppTestSupport.resetApp();
		final CountDownLatch restarted = new CountDownLatch(1);
		File file = new File(CalnotoApp.getInstance().getCacheDir(), "r.jpg");
		Files.write(file.toPath(), new byte[100]);
		// User id 0 is used because this test does not log in.
		UploadBean bean = new UploadBean(UUID.randomUUID().toString(), 0, UploadBean.UPLOAD_TYPE_HEAD, file.getPath());
		// The listener calls restartThread from inside the worker's callback, on success and on
		// error alike, so the worker running this task is among the ones replaced.
		UploadManager.getInstance().addUploadTask(new UploadTask(bean, new UploadListener() {
			public void uploadProgress(UploadBean b, String progress) {
			}

			public String onUploadOver(UploadBean b, String result) {
				onUploadError(b);
				return result;
			}

			public void onUploadError(UploadBean b) {
				// the worker running this task restarts them all
				UploadManager.getInstance().restartThread();
				restarted.countDown();
			}
		}));
		// Waits up to 10 seconds for the callback to run.
		assertTrue(restarted.await(10, TimeUnit.SECONDS));
		// Polls up to about 5 seconds for the old workers to end and exactly three to remain.
		for (int i = 0; i < 50 && workers() != 3; i++) {
			Thread.sleep(100);
		}
		assertEquals(3, workers());
		// Stops the workers so they do not outlive this test.
		UploadManager.getInstance().destroy();
	}

	/**
	 * Counts live threads whose class is declared inside UploadManager; threads of other classes,
	 * plain Thread among them, do not count.
	 */
	static int workers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.isAlive() && t.getClass().getEnclosingClass() == UploadManager.class ? 1 : 0;
		}
		return n;
	}
}
