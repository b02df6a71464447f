/*
 * Exercises three custom views inside a bare activity with a plain Application: the sliding layout
 * moving its menu in and out, the tab strip following its ViewPager in both directions, and an
 * auto-dismiss dialog that is still showing after the main looper is drained. Each check idles the
 * main looper first, so that layout and posted work have run before any state is read.
 */
package com.calnoto.ulive.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoto.ulive.ui.adapter.BasePagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ControlsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void slidingLayoutOpensAndClosesMenu() {
		SlidingLayout sliding = new SlidingLayout(activity);
		View content = new View(activity);
		// The menu view is 150 px wide, which is the offset the content must reach while the menu
		// is open.
		sliding.addView(new View(activity), new ViewGroup.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT));
		sliding.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(sliding);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(sliding.isLeftLayoutVisible());
		// content.getLeft minus scrollX is where the content sits on screen: 0 while the menu is
		// hidden, 150 while it shows.
		assertEquals(0, content.getLeft() - sliding.getScrollX());
		sliding.scrollToLeftLayout();
		assertTrue(sliding.isLeftLayoutVisible());
		assertEquals(150, content.getLeft() - sliding.getScrollX());
		sliding.scrollToRightLayout();
		assertFalse(sliding.isLeftLayoutVisible());
		assertEquals(0, content.getLeft() - sliding.getScrollX());
	}

	@Test
	public void tabStripShowsTappedPage() {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new BasePagerAdapter<String>(activity, Arrays.asList("A", "B", "C")) {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// context is inherited from BasePagerAdapter; each page is a blank TextView added
				// to the pager.
				TextView page = new TextView(context);
				container.addView(page);
				return page;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles come from the list items, so the third tab reads C.
				return getItem(position);
			}
		});
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(strip, new LinearLayout.LayoutParams(-1, 48));
		root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
		activity.setContentView(root);
		strip.setTabNum(3);
		strip.setViewPager(pager);
		shadowOf(Looper.getMainLooper()).idle();
		// The strip's first child holds one tab view per page.
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals("C", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		// Setting the pager directly, without animation, must also move the selection, so the
		// strip follows the pager and not only clicks on its own tabs.
		pager.setCurrentItem(1, false);
		assertTrue(tabs.getChildAt(1).isSelected());
	}

	@Test
	public void autoDismissDialogCountsDownOffTheUiThread() {
		AutoDismissDialog dialog = new AutoDismissDialog(activity, 0);
		dialog.show();
		dialog.delayedDismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the main looper is drained, so a countdown running on another thread has not
		// dismissed the dialog yet.
		assertTrue(dialog.isShowing());
	}
}
