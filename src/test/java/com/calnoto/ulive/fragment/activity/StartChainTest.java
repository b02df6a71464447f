/*
 * Checks the start flow: on a fresh app the start screen finishes and opens the guide, the guide's
 * button opens the main screen on menu 0, and a second start goes straight to the main screen.
 */
package com.calnoto.ulive.fragment.activity;

import static com.calnoto.ulive.AppTestSupport.next;
import static com.calnoto.ulive.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calnoto.ulive.AppTestSupport;
import com.calnoto.ulive.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	@Before
	public void reset() throws Exception {
		AppTestSupport.resetApp();
	}

	@Test
	public void firstStartGoesThroughGuideToMainThenStraightToMain() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The 2500 ms wait lets the start screen's delay run out before isFinishing is checked.
		settle(2500);
		assertTrue(start.isFinishing());
		GuideActivity guide = next(start);
		View go = guide.findViewById(R.id.guide_goto_ImgV);
		go.performClick();
		MainActivity main = next(guide);
		settle(1500);
		assertEquals(0, main.extractUiHelper().getCurrentSelectedMenuItem());

		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		settle(2500);
		// The second start is read from the shadow's next started intent, which shows the guide is
		// skipped once it has been passed.
		assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
