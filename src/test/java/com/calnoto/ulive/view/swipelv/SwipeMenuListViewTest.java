/*
 * Swipes one row of a swipe-menu list to the left to open its single 120 px menu item. It checks
 * that the row scrolls by the menu width, that the swipe listener reports start and end for that
 * row, and that a click on the item reports position and index and closes the row.
 */
package com.calnoto.ulive.view.swipelv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

	@Test
	public void swipeOpensMenuAndItemClickReportsPositionAndIndex() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity);
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				SwipeMenuItem item = new SwipeMenuItem(activity);
				item.setWidth(120);
				item.setIcon(android.R.drawable.ic_delete);
				menu.addMenuItem(item);
			}
		});
		// -1 marks that no menu click has arrived yet.
		final int[] clicked = {-1, -1};
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked[0] = position;
				clicked[1] = index;
				return false;
			}
		});
		final List<String> swipes = new ArrayList<String>();
		list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			public void onSwipeStart(int position) {
				swipes.add("start" + position);
			}

			public void onSwipeEnd(int position) {
				swipes.add("end" + position);
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		// Adding the header count skips header views, so this is data row 1, the position the
		// callbacks must report.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		float y = row.getTop() + row.getHeight() / 2f;
		// The finger moves from x 300 to 100, 200 px to the left, which is more than the 120 px
		// menu, so the row opens fully to 120.
		touch(list, MotionEvent.ACTION_DOWN, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 250, y);
		touch(list, MotionEvent.ACTION_MOVE, 100, y);
		touch(list, MotionEvent.ACTION_UP, 100, y);
		assertEquals(120, row.getScrollX());
		assertEquals(Arrays.asList("start1", "end1"), swipes);

		((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
		assertArrayEquals(new int[] {1, 0}, clicked);
		// After the click the row must be scrolled back to 0, closed again.
		assertEquals(0, row.getScrollX());
	}

	/**
	 * Events are dispatched to the list, so its interception runs as well; every event uses time
	 * 0.
	 */
	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
