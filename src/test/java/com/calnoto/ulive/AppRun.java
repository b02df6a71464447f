/*
 * Walks the app from StartActivity through the guide screen, each main menu tab and a live's
 * detail screen under Robolectric, against the local ApiServer that resetApp starts, printing each
 * screen's visible text. settle lets the main looper and the network threads run between steps,
 * and next starts the activity that the previous screen launched.
 */
package com.calnoto.ulive;

import static com.calnoto.ulive.AppTestSupport.next;
import static com.calnoto.ulive.AppTestSupport.open;
import static com.calnoto.ulive.AppTestSupport.settle;
import static com.calnoto.ulive.AppTestSupport.text;

import android.app.Activity;
import android.widget.ListView;

import com.calnoto.ulive.fragment.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its launcher against the server stand-in and prints what each screen shows
 * (mvn -q test -Dtest=AppRun).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	private static void show(String title, Activity activity) {
		System.out.println("===== " + title + " (" + activity.getClass().getSimpleName() + ")\n"
				+ text(activity.getWindow().getDecorView()));
	}

	@Test
	public void run() throws Exception {
		// Resets the app's singletons first, so this run does not inherit a logged-in account or
		// an open DB.
		AppTestSupport.resetApp();
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("启动", start);
		settle(2500);
		Activity guide = next(start);
		show("引导", guide);
		Activity main = open(guide, R.id.guide_goto_ImgV);
		settle(1500);
		int[] menus = { R.id.menu_CampusLives_TxtV, R.id.menu_LivePrediction_TxtV, R.id.menu_LiveLists_TxtV,
				R.id.menu_TalkWith_TxtV, R.id.menu_Settings_TxtV };
		for (int menu : menus) {
			main.findViewById(menu).performClick();
			settle(800);
			show("主页面", main);
		}
		main.findViewById(R.id.menu_CampusLives_TxtV).performClick();
		ListView lives = (ListView) main.findViewById(R.id.campusLives_LiveList_LstV);
		// Taps the second row, position 1, of the campus live list, which by this point must hold
		// at least two child views.
		lives.performItemClick(lives.getChildAt(1), 1, 0);
		Activity detail = next(main);
		settle(1500);
		show("直播详情", detail);
	}
}
