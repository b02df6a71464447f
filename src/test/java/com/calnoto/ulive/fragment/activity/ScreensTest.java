/*
 * Drives the main screen under Robolectric to check that its menu, lists and buttons lead to the
 * expected pages and activities. Before each test, startMain resets the app, runs doGuided after
 * the reset so its effect is not wiped, sets the debuggable flag and builds a new MainActivity.
 * The page helper finds a ViewPager child by the text of its title view, so tests reach a page
 * without depending on child order. Tests that change the shared live data restore it in a finally
 * block, so later tests see the same set.
 */
package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.next;
import static com.calnoto.ulive.AppTestSupport.open;
import static com.calnoto.ulive.AppTestSupport.settle;
import static com.calnoto.ulive.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Rebuilt by startMain before every test, so no screen state carries over from one test to the
	 * next.
	 */
	private MainActivity main;

	@Before
	public void startMain() throws Exception {
		// The reset runs first so preferences and login state left by an earlier test are cleared
		// before doGuided and the activity build.
		AppTestSupport.resetApp();
		PreferencesUtils.doGuided();
		// the net mode switch shows in debuggable builds
		CalnotoApp.getInstance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		// setup runs the activity through create, start and resume; the settle call then gives
		// queued work time to run before any view is read.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(1000);
	}

	/** the shown page whose title is this */
	private View page(String title) {
		// Only pages the pager currently has attached are its children, so a page outside its
		// offscreen range is not found here.
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_RightContent_ViewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages that lack the title view give null and are skipped.
			TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.live_prediction_title_tv);
			if (t != null && title.equals(t.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		// Callers use the result directly, so an unknown or detached title ends in a
		// NullPointerException in the caller.
		return null;
	}

	@Test
	public void menuShowsEachOfTheFivePages() {
		// The entries are listed in page order, so a click on entry i must select pager item i.
		int[] menus = { R.id.menu_CampusLives_TxtV, R.id.menu_LivePrediction_TxtV, R.id.menu_LiveLists_TxtV,
				R.id.menu_TalkWith_TxtV, R.id.menu_Settings_TxtV };
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_RightContent_ViewPager);
		// Clicking from the last entry back to the first moves the pager on every click and ends
		// on page 0, where the final text check reads the live list.
		for (int i = menus.length - 1; i >= 0; i--) {
			main.findViewById(menus[i]).performClick();
			settle(300);
			assertEquals(i, pager.getCurrentItem());
			// The UI helper's selected menu index must follow the pager too, not only the pager
			// itself.
			assertEquals(i, main.extractUiHelper().getCurrentSelectedMenuItem());
		}
		assertTrue(text(main.findViewById(R.id.campusLives_LiveList_LstV)).contains("直播中"));
	}

	@Test
	public void anUpcomingRowReusedForALiveShowsItsStatusAndNoSubscribe() {
		ListView upcoming = (ListView) main.findViewById(R.id.campusLives_LiveProdiction_LstV);
		ListView lives = (ListView) main.findViewById(R.id.campusLives_LiveList_LstV);
		// The row is built by the upcoming list's adapter and then passed as convertView to the
		// live list's adapter; getWrappedAdapter skips header views, so position 0 is the first
		// data row in both.
		View row = ((HeaderViewListAdapter) upcoming.getAdapter()).getWrappedAdapter().getView(0, null, upcoming);
		((HeaderViewListAdapter) lives.getAdapter()).getWrappedAdapter().getView(0, row, lives);
		// The reused row must show the status view and hide the subscribe block, which proves the
		// second adapter resets both views rather than keeping the upcoming row's state.
		assertEquals(View.VISIBLE, row.findViewById(R.id.campusLivesAdapterI_LiveStatus_TxtV).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).getVisibility());
	}

	@Test
	public void eachScreenOpensFromWhereTheAppOpensIt() throws Exception {
		// page 0: a campus live, and my profile → login → account login → register / find password
		ListView lives = (ListView) main.findViewById(R.id.campusLives_LiveList_LstV);
		// Both the child and the position are 1, so the click lands on index 1 as the list counts
		// it, header views included.
		lives.performItemClick(lives.getChildAt(1), 1, 0);
		LiveDetailActivity detail = next(main);
		settle(1000);
		assertNotNull(detail.getLive());
		// open is given the current screen and a view id, and its result is used as the next
		// screen, so the chain walks the profile and login path one step at a time.
		MyProfileActivity profile = open(main, R.id.campusLives_HeaderNavProfile_ImgV);
		LoginActivity login = open(profile, R.id.my_profile_photo_iv);
		// Only the register screen's commit view is checked; that screen is not kept.
		assertNotNull(open(login, R.id.login_register_tv).findViewById(R.id.register_commit_tv));
		LoginCalnotoActivity account = open(login, R.id.login_calnoto_tv);
		// The same account login screen is used for both the register link and the forgotten
		// password link.
		assertNotNull(open(account, R.id.login_calnoto_register_tv));
		assertNotNull(open(account, R.id.login_calnoto_forgetpw_tv));

		// page 1: a live, by time, by college → a college's lives
		main.findViewById(R.id.menu_LivePrediction_TxtV).performClick();
		settle(500);
		// The page is found by its title rather than by index, because the pager holds other pages
		// alongside it.
		ListView prediction = (ListView) page("近期预告").findViewById(R.id.live_prediction_lv);
		prediction.performItemClick(prediction.getChildAt(1), 1, 0);
		detail = next(main);
		// The nlid extra must be the seeded id n103, which ties the clicked row to the data behind
		// it.
		assertEquals("n103", detail.getIntent().getStringExtra("nlid"));
		assertNotNull(open(main, R.id.live_prediction_time_tv));
		CollegeListActivity colleges = open(main, R.id.live_prediction_college_tv);
		settle(500);
		ListView near = (ListView) colleges.findViewById(R.id.college_list_hot_prfLv);
		// The adapter row is built and clicked itself, so its own click listener is what must open
		// the college screen.
		near.getAdapter().getView(0, null, near).performClick();
		CollegePredictionActivity college = next(colleges);
		settle(500);
		// A non-empty college name shows that the extras from the clicked row reached the new
		// screen.
		assertTrue(college.getCollegeName().length() > 0);

		// page 4: settings → app store → an app's page, feedback, about, net mode
		main.findViewById(R.id.menu_Settings_TxtV).performClick();
		settle(500);
		AppStoreActivity store = open(main, R.id.set_act_app_recommend);
		settle(500);
		ListView apps = (ListView) store.findViewById(R.id.app_store_lv);
		// Here the item click gets a freshly built row at position 0; this list's adapter is used
		// without a header wrapper.
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		assertNotNull(next(store));
		assertNotNull(open(main, R.id.set_act_opinion_back));
		AboutActivity about = open(main, R.id.set_act_about_we);
		// The version text is searched across the whole decor view of the about screen.
		assertTrue(text(about.getWindow().getDecorView()).contains("V1.0"));
		View settings = null;
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_RightContent_ViewPager);
		// The settings page is found by a view it contains, not by its title.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(R.id.set_act_about_we) != null) {
				settings = pager.getChildAt(i);
			}
		}
		// settings stays null when no attached page holds that view, and the test then fails here.
		settings.findViewById(R.id.live_prediction_title_right_pop_tv).performClick();
		assertNotNull(next(main));

		// logged in: account settings → nickname, phone; my profile's photo
		((TextView) account.findViewById(R.id.login_username_tv)).setText("小明");
		((TextView) account.findViewById(R.id.login_password_tv)).setText("123456");
		// The account login screen opened earlier is reused; its fields are filled and its login
		// button clicked, and the settle wait lets the login finish before isLoginOrNot is
		// checked.
		account.findViewById(R.id.login_calnoto_login_tv).performClick();
		settle(1000);
		assertTrue(MainConstants.isLoginOrNot());
		// A new profile screen is built so that it reads the logged-in state when it is created.
		profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		settle(500);
		AccountSetActivity accountSet = open(profile, R.id.my_profile_account_set_tv);
		assertNotNull(open(accountSet, R.id.account_set_nick_name_rl));
		accountSet.findViewById(R.id.account_set_change_tv).performClick();
		// The change button shows a dialog, and confirming it must start another screen from
		// account settings.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		assertNotNull(next(accountSet));
		assertNotNull(open(profile, R.id.my_profile_photo_iv));
	}

	@Test
	public void collegeLivesShowAgainAfterAnEmptyRefresh() throws Exception {
		// The extras build the college screen directly, without going through the college list.
		Intent intent = new Intent(main, CollegePredictionActivity.class).putExtra("WHERE_TO", 1).putExtra("COLLEGE_ID", 1)
				.putExtra("COLLEGE_NAME", "北京大学");
		CollegePredictionActivity college = Robolectric.buildActivity(CollegePredictionActivity.class, intent).setup().get();
		settle(500);
		View list = college.findViewById(R.id.college_prediction_lv), none = college.findViewById(R.id.college_prediction_no_data_ll);
		// Taking live n101 out of the shared data makes the next refresh come back empty; the
		// removed node is kept so finally can put it back even when the assert fails.
		ObjectNode live = AppTestSupport.lives().remove("n101");
		try {
			college.onRefresh();
			settle(500);
			assertEquals(View.VISIBLE, none.getVisibility());
		} finally {
			AppTestSupport.lives().put("n101", live);
		}
		// With the live restored, a second refresh must show the list and hide the no-data block,
		// so the screen recovers from its empty state.
		college.onRefresh();
		settle(500);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void predictionAndLiveListPagePastTheirFirstEight() throws Exception {
		// 13 upcoming lives and 11 ended ones
		List<String> added = AppTestSupport.addLives("n102", 10, 3600);
		added.addAll(AppTestSupport.addLives("n402", 7, -3600));
		try {
			int[] menus = { R.id.menu_LivePrediction_TxtV, R.id.menu_LiveLists_TxtV };
			String[] titles = { "近期预告", "直播列表" };
			int[] all = { 13, 11 };
			for (int i = 0; i < 2; i++) {
				main.findViewById(menus[i]).performClick();
				settle(800);
				ListView list = (ListView) page(titles[i]).findViewById(R.id.live_prediction_lv);
				HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
				// The first load shows 8 rows even though more exist.
				assertEquals(8, rows.getWrappedAdapter().getCount());
				// rows.getCount includes the header and footer views, so its last position is the
				// footer.
				View footer = rows.getView(rows.getCount() - 1, null, list);
				assertEquals("点击加载更多", text(footer).trim());
				// A single footer click must load all the rest at once, 13 upcoming or 11 ended,
				// and the footer then shows its end text.
				footer.performClick();
				settle(800);
				// The page title is the assert message, so a failure names the page that fell
				// short.
				assertEquals(titles[i], all[i], rows.getWrappedAdapter().getCount());
				assertEquals("没有更多了", text(rows.getView(rows.getCount() - 1, null, list)).trim());
			}
		} finally {
			AppTestSupport.lives().keySet().removeAll(added);
		}
	}
}
