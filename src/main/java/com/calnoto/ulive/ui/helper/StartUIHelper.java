/*
 * Shows the splash screen: the welcome image starts fully transparent and a handler-posted
 * runnable raises its alpha step by step until it is opaque, then after a further pause asks the
 * activity to jump onward. initView must run before initViewData, which starts the loop, and
 * onDestroy drops every pending post so no jump fires after the activity is gone.
 */
package com.calnoto.ulive.ui.helper;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.StartActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;

/**
 * 启动界面的UIHelper类
 */
public class StartUIHelper extends
		BaseFragmentActivityUIHelper<StartActivity> {
	private ImageView welcomeImage;
	private final Animation fadeAnimation = new AlphaAnimation(0.4f, 1.0f);

	private int fadeStepCount = 0;
	private int stepDelay = 100;
	private int alphaIncrement = 15;
	/**
	 * 255/15 = 17 steps, so the last step sets alpha 17*15 = 255; the first step runs at once and
	 * the rest 100 ms apart, so full opacity comes at about 1.6 s and the jump 500 ms later.
	 */
	private int maxStepCount = 255/alphaIncrement;
	private Handler handler = new Handler();
	
	public StartUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
		TAG = StartUIHelper.class.getSimpleName();
	}

	@Override
	public void initView() {
		setContentView(R.layout.start);
		welcomeImage = (ImageView) findViewById(R.id.start_Welcome_ImgV);
	}
	// 逐步提高图片透明度，完全显示后延时跳转
	private Runnable fadeRunnable = new Runnable() {

		@Override
		public void run() {
			fadeStepCount++;
			welcomeImage.setAlpha(fadeStepCount*alphaIncrement);
			if (fadeStepCount == maxStepCount) {
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						extractFragmentActivity().jump();
					}
				}, 500);
			} else {
				handler.postDelayed(fadeRunnable, stepDelay);
			}
		}
	};
	@Override
	public void initViewData(Object data) {
		welcomeImage.setImageResource(R.drawable.start_top);
		welcomeImage.setAlpha(0);
		handler.post(fadeRunnable);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
