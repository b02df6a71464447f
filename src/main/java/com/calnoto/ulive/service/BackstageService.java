/*
 * Polls the signed-in user's subscribed lives once a minute on a Handler, while the live-remind
 * setting stays on. Each tick stops the service if reminders are off, requests the list only when
 * logged in, and then schedules itself again. In each reply, a live starting within the next ten
 * minutes gets a notification that opens its detail page. Each live is notified at most once per
 * service instance, because the reminded ids are held only in memory.
 */
package com.calnoto.ulive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashSet;
import java.util.Set;

/**
 * 直播提醒：每分钟查一次我订阅的直播，十分钟内开始的发通知提醒(每个直播一次)；提醒关闭后自行停止
 */
public class BackstageService extends Service {

	/**
	 * Also serves as the notification channel id.
	 */
	private static final String TAG = BackstageService.class.getSimpleName();
	/** 查询间隔 */
	private static final long CHECK_INTERVAL_MS = 60 * 1000;
	/** 提前提醒的时间(秒) */
	private static final long REMIND_AHEAD_S = 10 * 60;

	/**
	 * Created during service construction on the main thread, so every tick and its scheduling run
	 * there.
	 */
	private Handler handler = new Handler();
	/** 已提醒过的直播 */
	private Set<String> remindedLives = new HashSet<String>();

	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			if (!PreferencesUtils.getInstance().isLiveRemind()) {
				// Returning without posting again ends the loop, in addition to stopping the
				// service.
				stopSelf();
				return;
			}
			if (MainConstants.isLoginOrNot()) {
				requestSubscribeLives();
			}
			// The next tick is scheduled even when logged out, so a login made later is picked up
			// on a following tick.
			handler.postDelayed(this, CHECK_INTERVAL_MS);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Clearing pending ticks first keeps repeated start commands from running two polling
		// loops in parallel.
		handler.removeCallbacks(checkRunnable);
		handler.post(checkRunnable);
		// START_STICKY asks the system to restart the service after it is killed; the intent,
		// which can then be null, is not read here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops any pending tick so nothing runs after the service is destroyed.
		handler.removeCallbacks(checkRunnable);
		super.onDestroy();
	}

	private void requestSubscribeLives() {
		// Only the first page of 50 subscriptions is fetched, so lives beyond that are never
		// checked.
		String url = String.format("%s?api_key=%s&access_token=%s&page=%d&count=%d", UrlConstants.URL_MY_SUBSCIBE_LIVE,
				"YOUR_API_KEY", MainConstants.getAccount().getAccess_token(), 1, 50);
		VolleyTools.requestString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				Live.LiveList liveList = JsonUtils.readValue(response, Live.LiveList.class);
				// The setting is checked again because it may have been turned off while the
				// request was in flight.
				if (liveList == null || liveList.getLives() == null || !PreferencesUtils.getInstance().isLiveRemind()) {
					return;
				}
				long now = System.currentTimeMillis() / 1000;
				for (Live live : liveList.getLives()) {
					try {
						// A live starting at now + 300 s gives 300, which is inside the 600 s
						// window. One at now + 601 s, or one that has already started (a negative
						// value), is skipped.
						long toStart = Long.parseLong(live.getStarttime()) - now;
						// add runs only after the time test passes and returns false for an id
						// already present. A live seen early is therefore not recorded and can
						// still be reminded once it enters the window.
						if (toStart >= 0 && toStart <= REMIND_AHEAD_S && remindedLives.add(live.getNlid())) {
							notifyLive(live);
						}
					} catch (NumberFormatException e) {
						LogUtil.e(TAG, "starttime error:" + live.getStarttime());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error, Request<?> request) {
				LogUtil.e(TAG, "requestSubscribeLives error:" + error);
			}
		});
	}

	/**
	 * 通知栏提醒，点击打开直播详情
	 */
	@SuppressWarnings("deprecation")
	private void notifyLive(Live live) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from Android O. The channel is created on every notification under
		// the same id, so it stays a single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(TAG, "直播提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, TAG);
		} else {
			builder = new Notification.Builder(this);
		}
		// The same id is the PendingIntent request code and the notification id. A live's
		// notification therefore replaces its own earlier one, and different lives keep separate
		// intents unless their hashes collide.
		int id = live.getNlid().hashCode();
		Intent intent = new Intent(this, LiveDetailActivity.class).putExtra("nlid", live.getNlid())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.live_remind_open).setContentTitle(live.getTitle())
				.setContentText(live.getDateWeekStartTime() + " 开始直播").setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(id, builder.build());
	}
}
