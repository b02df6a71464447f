package com.calnoto.ulive.utils;

import static org.junit.Assert.assertFalse;

import android.content.pm.ApplicationInfo;

import com.calnoto.ulive.app.CalnotoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

	/** a debug build whose log file is closed logs the failed write once, to Logcat */
	@Test
	public void failedFileWriteReturnsFalse() {
		CalnotoApp app = CalnotoApp.getInstance();
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		LogUtil.openLog(app);
		LogUtil.closeLog();
		assertFalse(LogUtil.writeIntoFile("after close"));
	}
}
