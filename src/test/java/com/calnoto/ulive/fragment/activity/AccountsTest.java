/*
 * Drives the account screens end to end under Robolectric, checking each outcome through toasts,
 * the local account table in DB and the in-memory account in MainConstants. Each test resets the
 * app, fills fields with type, taps buttons, then polls settle in loops of at most 50 steps until
 * the screen finishes or a new toast appears. Verification codes are read from what the server
 * prints to System.out, and tapOnErrorPage swaps one route's answer for an error page through
 * AppTestSupport.answer and restores it afterwards. The static helpers are reused by the other
 * test classes in this package, and tests that rename a user put the earlier name back in a
 * finally block.
 */
package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.db.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Accounts through the app's screens against the server stand-in */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Sets the text directly on the view, so no key events reach it; id must name a TextView, or a
	 * subclass such as EditText, in a's layout, otherwise the cast or the null view fails.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** logs in on the account login page; true when the page closed */
	static boolean login(String name, String password) {
		// A fresh login activity is built on every call, so an earlier attempt leaves no typed
		// text or open page behind.
		LoginCalnotoActivity login = Robolectric.buildActivity(LoginCalnotoActivity.class).setup().get();
		type(login, R.id.login_username_tv, name);
		type(login, R.id.login_password_tv, password);
		// The toast count taken before the tap lets the loop below stop as soon as a refusal toast
		// shows, instead of waiting out the whole loop.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_calnoto_login_tv).performClick();
		// Polls at most 50 times at 100 ms, about 5 seconds of settled time, and ends early when
		// the page finishes or a new toast appears.
		for (int i = 0; i < 50 && !login.isFinishing() && ShadowToast.shownToastCount() == toasts; i++) {
			settle(100);
		}
		// A refused login leaves the page open, so the result is false both for a wrong password
		// and when the loop runs out.
		return login.isFinishing();
	}

	/** taps the send-code button; the code the server printed for that mobile */
	static String printedCode(View sendCode, String mobile) throws Exception {
		// System.out is redirected into a buffer only around the tap and is restored in finally,
		// even when the click throws, so later output goes to the real console again.
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// UTF-8 is used here and in the decoding below, so the Chinese words in the printed line
		// match the pattern.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			sendCode.performClick();
			// Waits until anything at all is printed, up to about 5 seconds; the match below then
			// searches everything captured by that time.
			for (int i = 0; i < 50 && console.size() == 0; i++) {
				settle(100);
			}
		} finally {
			System.setOut(out);
		}
		// The mobile is placed into the pattern as it is, which works because it is digits only;
		// group 1 captures the digits after the colon. For example, a printed line with the SMS
		// tag, 13800000001 and 验证码: 482913 yields "482913".
		Matcher code = Pattern.compile("\\[短信\\] " + mobile + " 验证码: (\\d+)").matcher(console.toString("UTF-8"));
		// The failure message is the whole captured output, so a missing or differently worded
		// line shows what was actually printed.
		assertTrue(console.toString("UTF-8"), code.find());
		return code.group(1);
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		AppTestSupport.resetApp();
		// the phone's IMEI goes with the reset as "did"
		shadowOf((TelephonyManager) CalnotoApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The reset runs from the login page through the find-password page, which takes the
		// mobile and its printed code, to the edit page that sets the new password.
		LoginCalnotoActivity account = Robolectric.buildActivity(LoginCalnotoActivity.class).setup().get();
		FindPasswordActivity find = AppTestSupport.open(account, R.id.login_calnoto_forgetpw_tv);
		type(find, R.id.findpassword_info_tv, "13800000001");
		type(find, R.id.findpassword_vercode_tv, printedCode(find.findViewById(R.id.findpassword_getvercod_tv), "13800000001"));
		EditPasswordActivity edit = AppTestSupport.open(find, R.id.findpassword_commit_tv);
		type(edit, R.id.editpassword_info_tv, "newpass1");
		type(edit, R.id.editpassword_info2_tv, "newpass1");
		edit.findViewById(R.id.editpassword_commit_tv).performClick();
		// This wait does not fail on a timeout; the logins below show whether the new password
		// reached the server.
		for (int i = 0; i < 50 && !edit.isFinishing(); i++) {
			settle(100);
		}
		// The new password is accepted and the old one refused, so the change applies to the
		// account the name logs in to.
		assertTrue(login("小明", "newpass1"));
		assertFalse(login("小明", "123456"));
	}

	@Test
	public void registerWithPrintedCodeThenLogInWrongPasswordRefused() throws Exception {
		AppTestSupport.resetApp();
		String mobile = "13900000003", name = "小刚";
		// another user is logged in on this phone
		assertTrue(login("13800000002", "654321"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_phone_tv, mobile);
		String code = printedCode(reg.findViewById(R.id.register_getvercod_tv), mobile);
		type(reg, R.id.register_username_tv, name);
		type(reg, R.id.register_password_tv, "secret1");
		type(reg, R.id.register_confirm_tv, "secret1");
		type(reg, R.id.register_vercode_tv, code);
		// The school is chosen in a dialog; tapping the field and then the dialog's positive
		// button selects the dialog's current choice before commit.
		reg.findViewById(R.id.register_school_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's choice reach the form before the commit reads it.
		settle(300);
		reg.findViewById(R.id.register_commit_tv).performClick();
		for (int i = 0; i < 50 && !reg.isFinishing(); i++) {
			settle(100);
		}
		assertEquals("帐号注册成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		// Exactly one saved account carries the default-login flag, so registering replaced the
		// earlier user's flag instead of adding a second one.
		Cursor loggedIn = DB.getInstance(CalnotoApp.getInstance()).query("account", null, "accountdefaultlogin=?", new String[] { "1" });
		assertEquals(1, loggedIn.getCount());
		loggedIn.close();

		// Clears the in-memory account so the login below starts from a logged-out state.
		MainConstants.setAccount(null);
		assertTrue(login(name, "secret1"));
		assertEquals(name, MainConstants.getAccount().getUser().getName());
		// A wrong password leaves the page open, and the latest toast holds the refusal text.
		assertFalse(login(name, "wrong1"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** taps the view while the server answers path with an error page; the toast shown */
	static String tapOnErrorPage(View view, String path) throws Exception {
		// answer returns a Runnable that puts the route back; running it in finally keeps the
		// error page from reaching later requests even when the tap or the wait throws.
		Runnable back = AppTestSupport.answer(path, "<html><body>502 Bad Gateway</body></html>");
		try {
			int toasts = ShadowToast.shownToastCount();
			view.performClick();
			// Stops at the first new toast or after about 5 seconds; on a timeout the returned
			// text is an older toast, which the caller's equality check then exposes.
			for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts; i++) {
				settle(100);
			}
			return ShadowToast.getTextOfLatestToast();
		} finally {
			back.run();
		}
	}

	@Test
	public void anErrorPageForAnAnswerShowsAFailure() throws Exception {
		AppTestSupport.resetApp();
		shadowOf((TelephonyManager) CalnotoApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.register_phone_tv, "13900000005");
		// Each step serves an error page on one route only and checks that the screen turns the
		// unreadable answer into its failure toast.
		assertEquals("发送失败", tapOnErrorPage(reg.findViewById(R.id.register_getvercod_tv), "user/send_mobile_code.json"));
		type(reg, R.id.register_username_tv, "小强");
		type(reg, R.id.register_password_tv, "secret1");
		type(reg, R.id.register_confirm_tv, "secret1");
		type(reg, R.id.register_vercode_tv, "000000");
		reg.findViewById(R.id.register_school_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(300);
		View commit = reg.findViewById(R.id.register_commit_tv);
		assertEquals("操作失败", tapOnErrorPage(commit, "user/validate_mobile.json"));
		// No dialog is left showing after the failed commit.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A real code lets validation pass, so the commit reaches the create request, whose error
		// page is checked next.
		type(reg, R.id.register_vercode_tv, printedCode(reg.findViewById(R.id.register_getvercod_tv), "13900000005"));
		assertEquals("操作失败", tapOnErrorPage(commit, "user/mobile_create.json"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The page stays open after every failure, so the user can try again.
		assertFalse(reg.isFinishing());

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.findpassword_info_tv, "13800000001");
		assertEquals("发送失败", tapOnErrorPage(find.findViewById(R.id.findpassword_getvercod_tv), "user/find_by_mobile.json"));
		// The edit page is built directly with the mobile extra it reads, skipping the find step
		// whose request just failed.
		EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class,
				new Intent().putExtra("mobile", "13800000001")).setup().get();
		type(edit, R.id.editpassword_info_tv, "newpass1");
		type(edit, R.id.editpassword_info2_tv, "newpass1");
		assertEquals("修改失败", tapOnErrorPage(edit.findViewById(R.id.editpassword_commit_tv), "user/edit_password.json"));
		assertFalse(edit.isFinishing());
	}

	/** taps QQ or Weibo on the login page; the id of the user the server gave */
	static int thirdPartyLogin(int button) {
		// Starts with no account in memory, so the login page does not begin as the previous user.
		MainConstants.setAccount(null);
		DB.getInstance(CalnotoApp.getInstance()).updateLoginUserAll();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		for (int i = 0; i < 50 && !login.isFinishing(); i++) {
			settle(100);
		}
		// Unlike login, a third-party login that leaves the page open fails the test here.
		assertTrue(login.isFinishing());
		// The id comes from the account the DB marks as current, so it reflects what was saved,
		// not only what is in memory.
		return DB.getInstance(CalnotoApp.getInstance()).getCurrentAccount().getUserId();
	}

	@Test
	public void thirdPartyLoginMakesOneUserPerIdentity() throws Exception {
		AppTestSupport.resetApp();
		int qq = thirdPartyLogin(R.id.login_tencent_tv);
		assertEquals(qq, MainConstants.getAccount().getUserId());
		// A second login with the same QQ identity yields the same user id, so the server reuses
		// the user instead of creating another.
		assertEquals(qq, thirdPartyLogin(R.id.login_tencent_tv));
		int weibo = thirdPartyLogin(R.id.login_weibo_tv);
		// Weibo gets its own user, distinct from the QQ one and with a positive id.
		assertNotEquals(qq, weibo);
		assertTrue(weibo > 0);
	}

	/** renames the logged-in user from account settings; my profile's text afterwards */
	static String rename(String name) throws Exception {
		// Goes from my profile through account settings to the nickname page, saves, and confirms
		// the dialog; the loop then waits up to about 5 seconds for the nickname page to start
		// another activity.
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		NickNameActivity nick = AppTestSupport.open(AppTestSupport.open(profile, R.id.my_profile_account_set_tv), R.id.account_set_nick_name_rl);
		type(nick, R.id.nick_name_edt, name);
		nick.findViewById(R.id.nick_name_save_tv).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 50 && shadowOf(nick).getNextStartedActivity() == null; i++) {
			settle(100);
		}
		// A new profile activity is built so the returned text shows what it loads after the
		// rename, not what the first one showed.
		profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		return AppTestSupport.text(profile.getWindow().getDecorView());
	}

	@Test
	public void newNicknameShowsInMyProfileAtOnce() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("13800000002", "654321"));
		try {
			// The new name must appear in the profile's text at once, and the finally block
			// renames back even when the check fails.
			assertTrue(rename("小红同学").contains("小红同学"));
		} finally {
			rename("小红");
		}
	}

	@Test
	public void failedTokenRefreshAfterRenameKeepsTheSavedLogin() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("13800000001", "123456"));
		// The routes map is live, so removing the token route makes the token refresh after the
		// rename fail until it is put back.
		Map<String, Object> routes = AppTestSupport.routes();
		Object refresh = routes.remove("oauth2/access_token");
		try {
			rename("小明同学");
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
			// The saved account of the current user is still in the DB after the failed refresh.
			assertTrue(DB.getInstance(CalnotoApp.getInstance()).isExist(MainConstants.getAccount().getUserId()));
		} finally {
			routes.put("oauth2/access_token", refresh);
			// Logs in again with the restored route so the rename back runs on a fresh login.
			assertTrue(login("13800000001", "123456"));
			rename("小明");
		}
	}

	@Test
	public void weiboUserRenameIsSaved() throws Exception {
		AppTestSupport.resetApp();
		thirdPartyLogin(R.id.login_weibo_tv);
		rename("微博同学");
		// The new name is read from the account saved in the DB, not from memory.
		assertEquals("微博同学", DB.getInstance(CalnotoApp.getInstance()).getCurrentAccount().getUser().getName());
	}
}
