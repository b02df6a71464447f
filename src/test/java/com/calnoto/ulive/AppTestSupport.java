package com.calnoto.ulive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoto.server.ApiServer;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric against the server stand-in, started once per sandbox on a free
 * port before the app first reads its server setting.
 */
public class AppTestSupport {

	public static ApiServer server;

	public static ApiServer startServer() {
		if (server == null) {
			try {
				server = ApiServer.start(0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("ulive.server", server.baseUrl());
		}
		return server;
	}

	/** drops the app's singletons that outlive one test's Application */
	public static void resetApp() throws Exception {
		startServer();
		DB.getInstance(CalnotoApp.getInstance()).close();
		MainConstants.setAccount(null);
		Field prefs = PreferencesUtils.class.getDeclaredField("instance");
		prefs.setAccessible(true);
		prefs.set(null, null);
	}

	/** the server's lives by nlid */
	@SuppressWarnings("unchecked")
	public static Map<String, ObjectNode> lives() throws Exception {
		Field lives = ApiServer.class.getDeclaredField("lives");
		lives.setAccessible(true);
		return (Map<String, ObjectNode>) lives.get(startServer());
	}

	/** the server's handlers by path; put another path's handler to get its reply instead */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> routes() throws Exception {
		Field routes = ApiServer.class.getDeclaredField("routes");
		routes.setAccessible(true);
		return (Map<String, Object>) routes.get(startServer());
	}

	/** adds n copies of the live like, each step seconds after the one before; their nlids */
	public static List<String> addLives(String like, int n, long step) throws Exception {
		List<String> added = new ArrayList<String>();
		Map<String, ObjectNode> lives = lives();
		ObjectNode from = lives.get(like);
		long start = Long.parseLong(from.get("starttime").asText());
		for (int i = 1; i <= n; i++) {
			added.add(like + "_" + i);
			lives.put(like + "_" + i, from.deepCopy().put("nlid", like + "_" + i).put("title", from.get("title").asText() + i)
					.put("starttime", String.valueOf(start + i * step)));
		}
		return added;
	}

	/** the server answers path with this text (e.g. an error page) until the returned Runnable runs */
	public static Runnable answer(final String path, final String text) throws Exception {
		final Map<String, Object> routes = routes();
		Class<?> api = Class.forName("com.calnoto.server.ApiServer$Api", true, ApiServer.class.getClassLoader());
		final Object old = routes.put(path, Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, (proxy, m, args) -> text));
		return () -> routes.put(path, old);
	}

	/** lets the main looper and the network threads run for a while */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** starts the activity that the given one started last */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		for (int i = 0; intent == null && i < 50; i++) {
			settle(100);
			intent = shadowOf(from).getNextStartedActivity();
		}
		Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** taps the view with this id and starts the activity that the tap started */
	public static <A extends Activity> A open(Activity from, int id) throws ClassNotFoundException {
		from.findViewById(id).performClick();
		settle(300);
		return next(from);
	}

	/** the text of every shown TextView, one per line */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
