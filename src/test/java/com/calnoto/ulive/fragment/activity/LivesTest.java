/*
 * Exercises subscriptions, reminders, playback, sharing, comments and collections through real
 * activities under Robolectric, logging in with AccountsTest's helper. detail, profile and row
 * build a screen, settle it for a fixed time and find the view bound to a given live, so each test
 * taps real buttons and reads back their text. Several tests replace entries in
 * AppTestSupport.routes() so the server answers with something unreadable, and put the old entries
 * back in finally. Tests that play video first set an active Wi-Fi network on the shadow
 * ConnectivityManager.
 */
package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.settle;
import static com.calnoto.ulive.AppTestSupport.text;
import static com.calnoto.ulive.fragment.activity.AccountsTest.login;
import static com.calnoto.ulive.fragment.activity.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.fragment.fragments.MyProfileCollectFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.pojo.Weibo;
import com.calnoto.ulive.service.BackstageService;
import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Subscriptions, comments and collections through the app's screens against the server stand-in */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {

	/**
	 * Opens the detail page with the live id as its intent extra and settles for 1 second so its
	 * data can load.
	 */
	static LiveDetailActivity detail(String nlid) {
		LiveDetailActivity a = Robolectric.buildActivity(LiveDetailActivity.class,
				new Intent().putExtra(LiveDetailActivity.NLID_INTENT_PARAM_KEY, nlid)).setup().get();
		settle(1000);
		return a;
	}

	/** my profile on the given tab */
	static MyProfileActivity profile(int tab) {
		// Taps the tab's view and settles 800 ms for the tab's list to load.
		MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		p.findViewById(tab).performClick();
		settle(800);
		return p;
	}

	/** the row of the live in the list, bound by the list's adapter */
	static View row(ListView list, String nlid) {
		// Scans every adapter item, headers and footers included, for a Live with that id. getView
		// with a null convertView builds a fresh row bound to that item rather than returning one
		// shown in the list; null comes back when nothing matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Live && nlid.equals(((Live) item).getNlid())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		return null;
	}

	@Test
	public void subscribeShowsInMySubscriptionsAndCancelRemovesIt() throws Exception {
		AppTestSupport.resetApp();
		PreferencesUtils.doGuided();
		assertTrue(login("小红", "654321"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(1000);
		// Tapping the prediction area of n101's row subscribes to it.
		row((ListView) main.findViewById(R.id.campusLives_LiveProdiction_LstV), "n101")
				.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
		settle(800);
		ListView mine = (ListView) profile(R.id.my_profile_subscibe_tv).findViewById(R.id.my_subscibe_lv);
		View subscribed = row(mine, "n101");
		assertTrue(text(mine).contains("北大开学典礼"));
		// Tapping the same area on the subscribed row cancels the subscription.
		subscribed.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
		settle(800);
		// A newly built profile shows the list after the cancel.
		assertFalse(text(profile(R.id.my_profile_subscibe_tv).findViewById(R.id.my_subscibe_lv)).contains("北大开学典礼"));
	}

	@Test
	public void anUnreadableSubscribeOrCancelAnswerLeavesTheRowAsItWas() throws Exception {
		AppTestSupport.resetApp();
		PreferencesUtils.doGuided();
		assertTrue(login("小红", "654321"));
		Map<String, Object> routes = AppTestSupport.routes();
		Object subscribe = routes.get("live/subscribe.json"), cancel = routes.get("live/cancel_subscribe.json");
		// both answer with a picture
		routes.put("live/subscribe.json", routes.get("images/"));
		routes.put("live/cancel_subscribe.json", routes.get("images/"));
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle(1000);
			ListView upcoming = (ListView) main.findViewById(R.id.campusLives_LiveProdiction_LstV);
			((CampusLivesListViewAdapter) ((HeaderViewListAdapter) upcoming.getAdapter()).getWrappedAdapter())
					.getLiveByNlid("n103").setSubscribe(1);
			// Both rows are built after that change, so each is bound to its current state.
			View toSubscribe = row(upcoming, "n101"), toCancel = row(upcoming, "n103");
			toSubscribe.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
			toCancel.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
			settle(800);
			// After unreadable answers each row keeps its label: n101 still offers to subscribe
			// and n103 still shows it is subscribed.
			assertEquals("订阅", text(toSubscribe.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll)).trim());
			assertEquals("已订阅", text(toCancel.findViewById(R.id.campusLivesAdapterI_LivePrediction_ll)).trim());
		} finally {
			routes.put("live/subscribe.json", subscribe);
			routes.put("live/cancel_subscribe.json", cancel);
		}
	}

	@Test
	public void subscribedLiveAboutToStartIsRemindedUntilRemindersAreOff() throws Exception {
		AppTestSupport.resetApp();
		PreferencesUtils.doGuided();
		assertTrue(login("小明", "123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(1000);
		ListView upcoming = (ListView) main.findViewById(R.id.campusLives_LiveProdiction_LstV);
		row(upcoming, "n103").findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
		row(upcoming, "n101").findViewById(R.id.campusLivesAdapterI_LivePrediction_ll).performClick();
		settle(800);
		// The subscribe taps started BackstageService; the test builds the service from that
		// intent and runs one start command.
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(BackstageService.class.getName(), started.getComponent().getClassName());
		BackstageService service = Robolectric.buildService(BackstageService.class, started).create().startCommand(0, 1).get();
		settle(1000);
		// n103 starts in five minutes, n101 tomorrow
		List<Notification> shown = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Only the live about to start gets a notification.
		assertEquals(1, shown.size());
		assertEquals("清华新年晚会", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		PreferencesUtils.getInstance().putBoolean(PreferencesUtils.LIVE_REMIND, false);
		// With reminders off, 61 seconds of main-looper time pass, after which the service must
		// have stopped itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void liveOnWifiPlaysItsPlaylist() throws Exception {
		AppTestSupport.resetApp();
		ConnectivityManager cm = (ConnectivityManager) CalnotoApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected Wi-Fi network, so the page plays over Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LiveDetailActivity live = detail("n201");
		// Polls up to about 5 seconds until the player exists and is playing.
		for (int i = 0; i < 50 && (live.getFFmpegPlayer() == null || !live.getFFmpegPlayer().isPlaying()); i++) {
			settle(100);
		}
		assertTrue(live.getFFmpegPlayer().isPlaying());
		assertTrue(live.getFFmpegPlayer().getVideoDuration() > 0);
	}

	/** taps Weibo on the live's share page; the toast it ends with */
	static String shareToWeibo(String nlid) {
		LiveDetailActivity live = detail(nlid);
		((ViewPager) live.findViewById(R.id.liveDetail_ViewPager)).setCurrentItem(3);
		settle(300);
		live.findViewById(R.id.share_Sina_TxtV).performClick();
		// Waits up to about 5 seconds for the success toast; whatever toast is latest is returned,
		// so a failure shows its own text.
		for (int i = 0; i < 50 && !"分享到新浪微博成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			settle(100);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shareToWeiboSignsInThenPosts() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小红", "654321"));
		assertEquals("分享到新浪微博成功", shareToWeibo("n201"));
	}

	@Test
	public void liveWithoutThumbnailIsSharedAsText() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小红", "654321"));
		// Takes the first id addLives returns and removes that live's smallimg entry, so it is
		// shared without a thumbnail.
		String bare = AppTestSupport.addLives("n201", 1, 0).get(0);
		AppTestSupport.lives().get(bare).remove("smallimg");
		try {
			assertEquals("分享到新浪微博成功", shareToWeibo(bare));
		} finally {
			AppTestSupport.lives().remove(bare);
		}
		// no live at all: the text alone is posted
		final List<Integer> codes = new ArrayList<Integer>();
		// Shares with no live at all and collects only the codes of the messages the handler
		// receives; exactly one message, with what equal to 2, is expected.
		SinaSDK.shareLive(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				codes.add(msg.what);
				return true;
			}
		}), null, "分享", false);
		for (int i = 0; i < 50 && codes.isEmpty(); i++) {
			settle(100);
		}
		assertEquals(Arrays.asList(2), codes);
	}

	@Test
	public void sentCommentHeadsTheCommentList() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小红", "654321"));
		LiveDetailActivity live = detail("n201");
		// The nanoTime suffix makes the words unique per run, so an older comment cannot match.
		String words = "好球" + System.nanoTime();
		type(live, R.id.livedetail_Writecomment_Edit_EdtT, words);
		live.findViewById(R.id.livedetail_Writecomment_SendBtn_Btn).performClick();
		settle(1500);
		ListView comments = (ListView) live.findViewById(R.id.livedetail_Comment_ListView);
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			if (comments.getAdapter().getItem(i) instanceof Weibo) {
				// The first Weibo item in the list must be the sent words prefixed with the live's
				// hashtag.
				assertEquals("#清华篮球联赛#" + words, ((Weibo) comments.getAdapter().getItem(i)).getContent());
				return;
			}
		}
		throw new AssertionError("no comments: " + text(comments));
	}

	@Test
	public void collectedLiveCanBeDeletedFromMyCollections() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小红", "654321"));
		detail("n301").findViewById(R.id.liveDetail_Brief_Collection_TxtV).performClick();
		settle(800);
		ListView mine = (ListView) profile(R.id.my_profile_collect_tv).findViewById(R.id.my_collect_swipe_lv);
		assertTrue(text(mine).contains("北大百年讲堂讲座"));
		View row = null;
		// Searches only the rows attached to the list and keeps the last one with the title.
		for (int i = 0; i < mine.getChildCount(); i++) {
			if (text(mine.getChildAt(i)).contains("北大百年讲堂讲座")) {
				row = mine.getChildAt(i);
			}
		}
		float y = row.getTop() + row.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// DOWN at x=300, then two MOVEs and UP at x=100, all at the row's vertical middle: a
			// 200-pixel swipe to the left across the row.
			mine.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 300 : 100, y, 0));
		}
		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		settle(800);
		// The title is gone both from the open list and from a newly built profile.
		assertFalse(text(mine).contains("北大百年讲堂讲座"));
		assertFalse(text(profile(R.id.my_profile_collect_tv).findViewById(R.id.my_collect_swipe_lv)).contains("北大百年讲堂讲座"));
	}

	@Test
	public void unreadableRepliesShowTheFailureInsteadOfCrashing() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小明", "123456"));
		LiveDetailActivity live = detail("n402");
		// Collecting first lets the later tap on the same button take the uncollect path.
		live.findViewById(R.id.liveDetail_Brief_Collection_TxtV).performClick();
		settle(800);
		Map<String, Object> routes = AppTestSupport.routes(), kept = new HashMap<String, Object>();
		for (String path : new String[] { "live/uncollect.json", "live/subscribe.json", "live/delete_collect.json", "live/my_subscribe.json" }) {
			// Each route now answers with the reply of client/app_list.json; put returns the old
			// handler, which kept saves for the finally block.
			kept.put(path, routes.put(path, routes.get("client/app_list.json")));
		}
		try {
			for (int id : new int[] { R.id.liveDetail_Brief_Collection_TxtV, R.id.liveDetail_Brief_Subscription_TxtV }) {
				// Resetting the toasts before each tap means the check sees only the toast from
				// that tap.
				ShadowToast.reset();
				live.findViewById(id).performClick();
				settle(800);
				assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
			}
			MyProfileActivity mine = profile(R.id.my_profile_collect_tv);
			ShadowToast.reset();
			((MyProfileCollectFragment) mine.getSupportFragmentManager().findFragmentById(R.id.my_center_layout)).deleteMyCollect("n402", 0);
			settle(800);
			assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
			// The failed delete leaves the live in the collection list.
			assertTrue(text(mine.findViewById(R.id.my_collect_swipe_lv)).contains("北大合唱团专场"));
			// With an unreadable reply the subscription list gets no adapter at all.
			assertNull(((ListView) profile(R.id.my_profile_subscibe_tv).findViewById(R.id.my_subscibe_lv)).getAdapter());
		} finally {
			routes.putAll(kept);
		}
	}

	@Test
	public void webGuideShowsItsTitle() throws Exception {
		AppTestSupport.resetApp();
		assertEquals("典礼议程", ((TextView) detail("n101").findViewById(R.id.liveDetail_Brief_OutLink_TxtV)).getText().toString());
	}

	@Test
	public void unknownLiveShowsTheErrorAndBackLeaves() throws Exception {
		AppTestSupport.resetApp();
		assertTrue(login("小红", "654321"));
		LiveDetailActivity live = detail("n999");
		// An unknown live id ends with the network-error toast.
		assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast());
		// Back is sent as both a down and an up event, and the page must finish after them.
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());
	}

	@Test
	public void replayGoesOnWithItsVideoAfterTheNetworkReturns() throws Exception {
		AppTestSupport.resetApp();
		ConnectivityManager cm = (ConnectivityManager) CalnotoApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		LiveDetailActivity live = detail("n401");
		// Plays the second entry of the live's list, whose video lasts 900.
		live.playByPosition(1);
		for (int i = 0; i < 50 && (live.getFFmpegPlayer() == null || !live.getFFmpegPlayer().isPlaying()); i++) {
			settle(100);
		}
		assertEquals(900, live.getFFmpegPlayer().getVideoDuration());
		// First drops the network by setting a null active network, then restores Wi-Fi,
		// broadcasting CONNECTIVITY_ACTION each time so the page sees both changes.
		for (NetworkInfo net : new NetworkInfo[] { null, wifi }) {
			shadowOf(cm).setActiveNetworkInfo(net);
			live.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			settle(500);
		}
		for (int i = 0; i < 50 && (live.getFFmpegPlayer() == null || !live.getFFmpegPlayer().isPlaying()); i++) {
			settle(100);
		}
		// The same 900-long video is playing again after the network returns.
		assertEquals(900, live.getFFmpegPlayer().getVideoDuration());
	}
}
