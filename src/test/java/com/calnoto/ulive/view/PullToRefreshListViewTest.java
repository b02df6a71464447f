/*
 * Feeds synthetic touches to the pull-to-refresh list to check that a short pull does nothing, a
 * long pull refreshes exactly once, a pull during a refresh leaves the header in place, and the
 * footer loads more only after the refresh completes. A second case reads item height from an
 * empty adapter that sits behind the header and footer.
 */
package com.calnoto.ulive.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * calls[0] counts refreshes and calls[1] counts load-more requests.
	 */
	private final int[] calls = new int[2];

	private void touch(PullToRefreshListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		event.setLocation(10, y);
		// Events go straight to onTouchEvent, which bypasses dispatch and interception.
		list.onTouchEvent(event);
	}

	@Test
	public void pullingDownRefreshesAndTheFooterLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setOnRefreshListener(new BasePullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				calls[0]++;
			}
		});
		list.setOnMoreListener(new BasePullToRefreshListView.OnMoreListener() {
			public void onMore() {
				calls[1]++;
			}
		});
		list.onMoreComplete(true);

		// a short pull springs back
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 15);
		touch(list, MotionEvent.ACTION_UP, 15);
		assertEquals(0, calls[0]);
		// a long one refreshes, once
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// The pull goes from 10 to 400 and then 900, far past the short pull above, so the release
		// starts a refresh.
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_MOVE, 900);
		touch(list, MotionEvent.ACTION_UP, 900);
		assertEquals(1, calls[0]);
		// a pull while it refreshes leaves the header where the refresh shows it
		int shown = list.headView.getPaddingTop();
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 50);
		touch(list, MotionEvent.ACTION_UP, 50);
		assertEquals(shown, list.headView.getPaddingTop());

		// the footer loads more only once the refresh is done
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The refresh started above has not completed, so this footer click must not reach the
		// load-more listener.
		assertEquals(0, calls[1]);
		list.onRefreshComplete(true);
		footer.performClick();
		assertEquals(1, calls[1]);
	}

	@Test
	public void itemHeightIsAskedOfTheAdapterBehindHeaderAndFooter() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.setAdapter(new CampusLivesListViewAdapter(activity, new ArrayList<Live>(), 0));
		// With no rows the reported height is 0, taken from the wrapped adapter rather than from
		// the header or footer.
		assertEquals(0, list.getItemHeight());
	}
}
