/*
 * Checks Preview under Robolectric by calling its surface callbacks directly, in the order
 * created, changed, destroyed, with the holder of its own SurfaceView. Each call must also reach
 * the callback set on the preview, which the events string records.
 */
package com.calnoto.medialib.live.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/**
	 * Appended to by the callback; the final assert expects exactly the three events in lifecycle
	 * order, with no space after destroyed.
	 */
	private String events = "";

	@Test
	public void previewsAndSwitchesCamera() {
		Preview preview = new Preview(RuntimeEnvironment.getApplication(), null);
		preview.setCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				events += "created ";
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				events += "changed ";
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				events += "destroyed";
			}
		});
		Camera camera = Camera.open();
		preview.setCamera(camera);
		SurfaceHolder holder = preview.getSurfaceView().getHolder();
		// The camera is set before the surface exists, and previewing is checked only after the
		// surface has a size.
		preview.surfaceCreated(holder);
		preview.surfaceChanged(holder, 0, 480, 640);
		assertTrue(shadowOf(camera).isPreviewing());

		Camera other = Camera.open(1);
		preview.switchCamera(other);
		assertTrue(shadowOf(other).getPreviewDisplay() == holder);
		// Destroying the surface must release the camera switched in last.
		preview.surfaceDestroyed(holder);
		assertTrue(shadowOf(other).isReleased());
		assertEquals("created changed destroyed", events);
	}
}
