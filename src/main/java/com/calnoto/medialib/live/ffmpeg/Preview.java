/*
 * Shows a camera preview in a ViewGroup that holds one SurfaceView, and sizes and positions it to
 * fit the camera's preview size. The constructors pick a target resolution from the CPU core
 * count. setCamera or switchCamera then supply the camera, and layout picks the closest supported
 * preview size. Surface events drive the camera: surfaceCreated configures and starts the preview,
 * surfaceDestroyed stops and releases it, and each event is then forwarded to the callback from
 * setCallback. Zoom buttons and a double-tap gesture, set up by initializeZoom, share mZoomValue
 * and mParameters with the camera's zoom-change listener.
 */
package com.calnoto.medialib.live.ffmpeg;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public class Preview extends ViewGroup implements SurfaceHolder.Callback {

	private final String TAG = "Preview";
	
	SurfaceView mSurfaceView;
	SurfaceHolder mHolder;
	
	/**
	 * This is set only from outside; while it is true, onDown and onDoubleTap ignore zoom
	 * requests.
	 */
	private boolean mPausing;
	
	
	// ----------------相机视频质量------------------
	
	private int CAMWIDTH	= 320;
	/**
	 * These form the target preview resolution; the constructors overwrite them with 640x480 on
	 * multi-core devices. getOptimalPreviewSize treats them as the size to match, so the camera
	 * may end up with a different size.
	 */
	private int CAMHEIGHT = 240;
	
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public Display getmDisplay() {
		return mDisplay;
	}
	
	public int getmZoomValue() {
		return mZoomValue;
	}

	public void setmZoomValue(int mZoomValue) {
		this.mZoomValue = mZoomValue;
	}

	public boolean ismPausing() {
		return mPausing;
	}

	public void setmPausing(boolean mPausing) {
		this.mPausing = mPausing;
	}

	public void setmDisplay(Display mDisplay) {
		this.mDisplay = mDisplay;
	}

	public Camera.Size getmPreviewSize() {
		return mPreviewSize;
	}

	public void setmPreviewSize(Camera.Size mPreviewSize) {
		this.mPreviewSize = mPreviewSize;
	}

	public SurfaceHolder.Callback getCallback() {
		return callback;
	}

	public void setCallback(SurfaceHolder.Callback callback) {
		this.callback = callback;
	}

	// ----------------相机变焦------------------
	private boolean mZooming = false;
	private boolean mSmoothZoomSupported = false;
	private ZoomButtonsController mZoomButtons;
	private GestureDetector mGestureDetector;
	private ZoomCallback mZoomCallback;
	/**
	 * This is the highest zoom index from the camera parameters. mZoomValue runs from 0 to this
	 * value, and each zoom path stops at those ends.
	 */
	private int mZoomMax;
	private int mZoomValue; // The current zoom value.
	// ----------------相机变量------------------
	Camera mCamera;
	List<Camera.Size> mSupportedPreviewSizes;
	/**
	 * getOptimalPreviewSize chooses this in onMeasure or switchCamera. While it is null, onLayout
	 * falls back to the view size and surfaceCreated falls back to CAMWIDTH x CAMHEIGHT.
	 */
	Camera.Size mPreviewSize;
	/**
	 * One Parameters object, read in surfaceCreated, is reused by every zoom path. Zoom changes
	 * therefore build up in it, and each setParameters call resends the whole set.
	 */
	Camera.Parameters mParameters;
	Display mDisplay;
	/**
	 * Every SurfaceHolder event is passed on to this after the view handles it, so it has to be
	 * set before the surface is created.
	 */
	SurfaceHolder.Callback callback;
	// ----------------相机状态------------------
	private boolean mPreviewing; // True if preview is started.
	/**
	 * Together with mFocusState, this is read only by isCameraIdle to gate the zoom gestures.
	 */
	private int mStatus = IDLE;
	private static final int IDLE = 1;
	// ----------------相机聚焦------------------
	private int mFocusState = FOCUS_NOT_STARTED;
	private static final int FOCUS_NOT_STARTED = 0;

	/**
	 * Reading the supported sizes and requesting layout lets the next onMeasure choose
	 * mPreviewSize from them. A null camera leaves the earlier size list in place.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null) {
			mSupportedPreviewSizes = mCamera.getParameters()
					.getSupportedPreviewSizes();
			requestLayout();
		}
	}
	
	public ZoomButtonsController getZoomButton() {
		return mZoomButtons;
	}

	Preview(Context context) {
		super (context);
		// getNumCores returns 1 on failure, so a device whose CPU directory can't be read gets the
		// 320x240 target. Each constructor repeats this setup, and adds the SurfaceView as the
		// only child so that getChildAt(0) in onLayout finds it.
		int numCores = Preview.getNumCores();
		if (numCores > 1){
			CAMWIDTH = 640;
			CAMHEIGHT = 480;
		}else{
			CAMWIDTH = 320;
			CAMHEIGHT = 240;
		}
		
		ctx = context;
		// 镜像预览SurfaceView
		mSurfaceView = new SurfaceView (context);
		addView(mSurfaceView);
		
		mHolder = mSurfaceView.getHolder();
    
		mHolder.addCallback (this);
		// 设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到目标
		mHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public Preview(Context context, AttributeSet attrs) {
		super (context, attrs);
		
		int numCores = Preview.getNumCores();
		if (numCores > 1){
			CAMWIDTH = 640;
			CAMHEIGHT = 480;
		}else{
			CAMWIDTH = 320;
			CAMHEIGHT = 240;
		}
		
		ctx = context;
		mSurfaceView = new SurfaceView (context);
		addView(mSurfaceView);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback (this);
		mHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public Preview(Context context, AttributeSet attrs, int defStyle) {		
		super (context, attrs, defStyle);
		
		int numCores = Preview.getNumCores();
		if (numCores > 1){
			CAMWIDTH = 640;
			CAMHEIGHT = 480;
		}else{
			CAMWIDTH = 320;
			CAMHEIGHT = 240;
		}
				
		ctx = context;
		mSurfaceView = new SurfaceView (context);
		addView(mSurfaceView);
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback (this);
		mHolder.setType (SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Attaches a new camera to the existing surface and applies its preview size right away,
	 * without waiting for surfaceCreated. This method does not call startPreview itself.
	 */
	public void switchCamera(Camera camera) {
		setCamera(camera);
		try {
			camera.setPreviewDisplay(mHolder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
		
		
		int w = CAMWIDTH;
		int h = CAMHEIGHT;
		
		if (mSupportedPreviewSizes != null) {
			mPreviewSize = getOptimalPreviewSize (mSupportedPreviewSizes,w,h);

		}

		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize (mPreviewSize.width, mPreviewSize.height);

		requestLayout();

		camera.setParameters (parameters);
	}

	/**
	 * Measures to the chosen preview size before rotation. resolveSize caps that size at an
	 * AT_MOST limit or replaces it with an EXACTLY size. With no size list yet, it falls back to
	 * the suggested minimum size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		
		int w = CAMWIDTH;
		int h = CAMHEIGHT;
		int measuredWidth = 	w;
		int	measuredHeight  = h;

		if (mSupportedPreviewSizes != null) {
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes,w, h);
			measuredWidth = resolveSize(mPreviewSize.width, widthMeasureSpec);
			measuredHeight = resolveSize(mPreviewSize.height, heightMeasureSpec);
		} else {
			measuredWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			measuredHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}

		setMeasuredDimension (measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only when the bounds change, and lays out only the first child, the SurfaceView.
		if (changed && getChildCount() > 0) {
			final View child = getChildAt(0);

			final int width = r - l;
			final int height = b - t;
			

			// The preview is rotated, so its height maps to the view's width
			int previewWidth;
			int previewHeight;
			if (mPreviewSize != null) {
				previewWidth = mPreviewSize.height;
				previewHeight = mPreviewSize.width;
			} else {
				previewWidth = width;
				previewHeight = height;
			}

			// Compute the preview size
			int scaledChildWidth;
			int scaledChildHeight;
			// Compares aspect ratios by cross-multiplying, with no division. View 1080x1080 with
			// preview 640x480 (previewWidth 480, previewHeight 640): 691200 > 518400, so the child is 810 wide
			// and centred from 135 to 945. View 720x1280: 460800 <= 614400, so the child is
			// 720x960, anchored at the top.
			if (width * previewHeight > height * previewWidth) {
				scaledChildWidth = previewWidth * height / previewHeight;
				scaledChildHeight = height;				

				final int childLeft = (width - scaledChildWidth) / 2;
				// The right edge (scaledChildWidth + width) / 2 equals childLeft +
				// scaledChildWidth to within one pixel of integer rounding, which keeps the child
				// centred.
				child.layout(childLeft, 0,	(scaledChildWidth + width) / 2,	height);

			} else {
				scaledChildWidth = width;
				scaledChildHeight = previewHeight * width / previewWidth;
				
				
				// In this branch, previewHeight * width / previewWidth is at most height, so the
				// child never overflows vertically and any spare space stays below it.
				child.layout(0, 0, width, scaledChildHeight);
					
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				mParameters = mCamera.getParameters();
			}
			// If no layout pass has chosen a supported size yet, these fall back to the CAMWIDTH x
			// CAMHEIGHT target.
			int w = CAMWIDTH;
			int h = CAMHEIGHT;

			if (mPreviewSize != null) {
				w = mPreviewSize.width;
				h = mPreviewSize.height;
			}
			mParameters.setPreviewSize (w, h);
			
			mParameters.setPreviewFrameRate(15);
			
			requestLayout();

			try {
				// Camera.setParameters throws RuntimeException when the camera rejects a
				// parameter. That is only logged here, so the preview still starts with the
				// settings the camera already had.
				mCamera.setParameters(mParameters);
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				
				Log.e(TAG, "camera.setParameters:", ex);
			}

			mCamera.startPreview();
			mPreviewing = true;
			mZooming = false;
			// isCameraIdle requires IDLE before double-tap zoom responds.
			mStatus = IDLE;// camera ready
			// The external callback runs only after the preview has started. It is skipped when
			// setPreviewDisplay throws IOException, because control then jumps straight to the
			// catch below.
			callback.surfaceCreated(holder);

			
						
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mZoomButtons != null) {
			mZoomButtons.setVisible(false);
		}
		
		// Stops and releases the camera and clears mCamera. After the surface returns, a camera
		// must be supplied again through setCamera or switchCamera before surfaceCreated can start
		// it. The preview callback is cleared before stopPreview so that no frame arrives during
		// teardown.
		if (mCamera != null) { 
			if (mZoomButtons != null) { 
				mCamera.setZoomChangeListener(null);	
			}
			mPreviewing = false;          
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		
		callback.surfaceDestroyed(holder);
	}

	/**
	 * Returns an exact width-and-height match if it reaches one. Otherwise it keeps, among sizes
	 * whose width/height ratio is within 0.2 of w/h, the one whose height is closest to h, with
	 * ties going to the later entry because of <=. Example with a 640x480 target (ratio 1.333):
	 * 1280x720 is off by 0.444 and skipped, 800x600 has a height gap of 120, and 720x480 (off by
	 * 0.167) has a gap of 0 and wins.
	 */
	private Camera.Size getOptimalPreviewSize (List<Camera.Size> sizes, int w, int h)
	{
		final double ASPECT_TOLERANCE = 0.2;
		
		double targetRatio = (double)w/(double)h;
		if (sizes == null) return null;
		
		Camera.Size optimalSize   = null;
		double minHeightDiff = Double.MAX_VALUE;
		
		int targetHeight = h;
		
		for (Camera.Size s : sizes){
			if (s.width == w && s.height == h){
				optimalSize = s;
				break;
			}
			double rDiff = Math.abs( s.width/(double)s.height - targetRatio);
			if ( rDiff > ASPECT_TOLERANCE){
				continue;
			}
			if ( Math.abs(s.height - targetHeight) <= minHeightDiff ){
				minHeightDiff = Math.abs( s.height - targetHeight );
				optimalSize     = s;
			}
		}
		// No size matches the aspect ratio: take the closest height
		if (optimalSize == null){
			double minDiff = Double.MAX_VALUE;
			for ( Camera.Size s : sizes){
				// Strict < keeps the first size among equal height gaps, unlike the <= in the loop
				// above.
				if (Math.abs(s.height - targetHeight) < minDiff){
					optimalSize = s;
					minDiff     = Math.abs(s.height - targetHeight );
				}
			}
		}
		String.format("%d   %d",optimalSize.width,optimalSize.height);
		return optimalSize;
	}

	Context ctx;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		callback.surfaceChanged(holder, format, width, height);
	}

	/**
	 * Gets touch events from dispatchTouchEvent through mGestureDetector, which exists only after
	 * initializeZoom finds zoom support.
	 */
	class ZoomGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		private ZoomGestureListener() {
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Show the zoom control only when the camera is started and it has
			// no pending
			// focus requests.
			if (!mPausing && isCameraIdle() && mPreviewing
					&& (mZoomButtons != null)) {
				mZoomButtons.setVisible(true);
			}
			// Returns true even when the buttons stay hidden, so the detector reports the down
			// event as handled and the rest of the gesture, including a second tap, keeps
			// arriving.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPausing || !isCameraIdle() || !mPreviewing
					|| (mZoomButtons == null) || isZooming()) {
				return false;
			}

			// Perform zoom
			mCamera.cancelAutoFocus();
			// Steps one zoom level at a time, with a setParameters call and a 5 ms sleep per step,
			// all on the calling thread. Going from 0 to a maximum of 30, for example, blocks for
			// at least 150 ms. Interrupts are swallowed and the loop carries on.
			if (mZoomValue < mZoomMax) {
				// Zoom in to the maximum.
				while (mZoomValue < mZoomMax) {
					mParameters.setZoom(++mZoomValue);
					mCamera.setParameters(mParameters);
					try {
						Thread.sleep(5);
					} catch (InterruptedException ex) {
					}
				}
			} else {
				// Zoom out to the minimum.
				while (mZoomValue > 0) {
					mParameters.setZoom(--mZoomValue);
					mCamera.setParameters(mParameters);
					try {
						Thread.sleep(5);
					} catch (InterruptedException ex) {
					}
				}
			}
			updateZoomButtonsEnabled();
			return true;
		}
	}

	/**
	 * Needs mParameters and mCamera from surfaceCreated, so it must run after the surface exists.
	 * When zoom is unsupported, nothing is created, and mGestureDetector and mZoomButtons stay
	 * null, which leaves the tap handlers and dispatchTouchEvent's detector path inactive.
	 */
	public void initializeZoom(){
	
		if (mParameters.isZoomSupported()) {
			mZoomCallback = new ZoomCallback();
			mZoomMax = mParameters.getMaxZoom();
			mSmoothZoomSupported = mParameters.isSmoothZoomSupported();
			
			mGestureDetector = new GestureDetector(ctx,	new ZoomGestureListener());
			mCamera.setZoomChangeListener(mZoomCallback);
			mZoomButtons = new ZoomButtonsController(mSurfaceView);
			mZoomButtons.setAutoDismissed(true);
			mZoomButtons.setZoomSpeed(100);
			mZoomButtons.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				public void onVisibilityChanged(boolean visible) {
					if (visible) {
						updateZoomButtonsEnabled();
					}
				}

				public void onZoom(boolean zoomIn) {
					// With smooth zoom, the camera moves one level asynchronously and mZooming
					// stays true until ZoomCallback sees stopped, so presses made in the meantime
					// are ignored. Otherwise the level changes at once and the buttons update
					// immediately.
					if (!isZooming()) {
						mCamera.cancelAutoFocus();
						if (zoomIn) {
							if (mZoomValue < mZoomMax) {
								if (mSmoothZoomSupported) {
									mCamera.startSmoothZoom(mZoomValue + 1);
									mZooming = true;
								} else {
									mParameters.setZoom(++mZoomValue);
									mCamera.setParameters(mParameters);
									updateZoomButtonsEnabled();
								}
							}
						} else {
							if (mZoomValue > 0) {
								if (mSmoothZoomSupported) {
									mCamera.startSmoothZoom(mZoomValue - 1);
									mZooming = true;
								} else {
									mParameters.setZoom(--mZoomValue);
									mCamera.setParameters(mParameters);
									updateZoomButtonsEnabled();
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Disables zoom-in at mZoomMax and zoom-out at 0, matching the range that onZoom and
	 * onDoubleTap accept.
	 */
	private void updateZoomButtonsEnabled() {
		mZoomButtons.setZoomInEnabled(mZoomValue < mZoomMax);
		mZoomButtons.setZoomOutEnabled(mZoomValue > 0);
	}

	/**
	 * Receives the camera's reports during a smooth zoom and copies each reported level into
	 * mZoomValue and mParameters. This keeps a later step-wise setParameters call from resetting
	 * the zoom. mZooming clears only on the final, stopped report.
	 */
	final class ZoomCallback implements Camera.OnZoomChangeListener {
		private ZoomCallback() {
		}

		public final void onZoomChange(int zoomValue, boolean stopped,
				Camera camera) {
			mZoomValue = zoomValue;
			mParameters.setZoom(mZoomValue);
			if (stopped) {
				mZooming = false;
			}

			updateZoomButtonsEnabled();
		}
	}

	private boolean isZooming() {
		return mZooming;
		
	}

	/**
	 * Both fields must hold their idle values for onDown and onDoubleTap to act.
	 */
	private boolean isCameraIdle() {
		return mStatus == IDLE && mFocusState == FOCUS_NOT_STARTED;
	}

	/**
	 * The gesture detector sees an event only when normal dispatch did not consume it, because ||
	 * stops at the first true. With no detector, every event is reported as consumed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e)
				|| ((mGestureDetector != null) ? mGestureDetector.onTouchEvent(e)
						: true);
	}
	
	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * @return The number of cores, or 1 if failed to get result
	 */
	public static int getNumCores() {
	    //Private Class to display only CPU devices in the directory listing    	
	    class CpuFilter implements FileFilter {
	        /**
	         * The pattern takes exactly one digit, so entries such as cpu10 are not counted, and
	         * at most ten cores are reported.
	         */
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }
	    // listFiles returns null when the directory cannot be read. The NullPointerException from
	    // files.length is then caught below, giving 1.
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");        
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        //Default to return 1 core
	    	e.printStackTrace();
	        return 1;
	    }
	}
}
