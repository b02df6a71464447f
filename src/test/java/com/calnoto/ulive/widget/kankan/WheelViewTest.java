package com.calnoto.ulive.widget.kankan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnoto.ulive.widget.kankan.adapter.ArrayWheelAdapter;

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
public class WheelViewTest {

	@Test
	public void dragReportsChangedItem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		new FrameLayout(activity).addView(wheel);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, Arrays.asList("a", "b", "c", "d", "e")));
		wheel.setVisibleItems(5);
		final List<String> events = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				events.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				events.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				events.add("end");
			}
		});
		wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 100, 500);
		// 向上拖动两行多一点
		touch(wheel, MotionEvent.ACTION_DOWN, 300);
		touch(wheel, MotionEvent.ACTION_MOVE, 90);
		touch(wheel, MotionEvent.ACTION_UP, 90);
		assertEquals(Arrays.asList("start", "0>2", "end"), events);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("c", ((TextView) wheel.getChildAt(2)).getText().toString());
		// 超出末项时停在最后一项
		wheel.setCurrentItem(9);
		assertEquals("2>4", events.get(3));
	}

	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}
}
