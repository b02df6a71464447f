/*
 * Supplies the concrete header and footer for the base pull-to-refresh list. It inflates both
 * layouts, keeps references to their arrow, progress and text views, and restyles them from the
 * base class's current state. The header has pull, release, refreshing and done looks. The footer
 * switches between loading and idle, and its idle text depends on whether more can be loaded.
 * initHeadView and initFootView must run before either change method, because they fill the fields
 * those methods use.
 */
package com.calnoto.ulive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoto.ulive.R;

public class PullToRefreshListView extends BasePullToRefreshListView {
	
	protected ImageView headArrowImgV;
	protected ProgressBar headProgressBar;
	protected TextView headTipsTxtV;
	protected TextView footTipsTxtV;
	protected ProgressBar footProgressBar;

	public PullToRefreshListView(Context context) {
		super(context);
		TAG = PullToRefreshListView.class.getSimpleName();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TAG = PullToRefreshListView.class.getSimpleName();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TAG = PullToRefreshListView.class.getSimpleName();
	}

	@Override
	protected void initHeadView() {
		headView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
		headArrowImgV = (ImageView) headView.findViewById(R.id.pull_to_refresh_image);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.pull_to_refresh_progress);
		headTipsTxtV = (TextView) headView.findViewById(R.id.pull_to_refresh_text);
	}

	@Override
	protected void initFootView() {
		footView = (LinearLayout) inflater.inflate(R.layout.pull_to_more_bottom, null);
		footTipsTxtV = (TextView) footView.findViewById(R.id.pull_to_more_text);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_more_progress);
	}
	
	@Override
	protected void changeHeaderViewByState() {
		// States that have no case here leave the header exactly as it was.
		switch (state) {
		case PULLDOWN_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			headTipsTxtV.setVisibility(View.VISIBLE);
			headArrowImgV.clearAnimation();
			headArrowImgV.setVisibility(View.VISIBLE);
			headTipsTxtV.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			headArrowImgV.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTxtV.setVisibility(View.VISIBLE);
			headArrowImgV.clearAnimation();
			// clearAnimation first stops any running arrow animation, so turndownAnimation always
			// starts from its beginning.
			headArrowImgV.startAnimation(turndownAnimation);
			headTipsTxtV.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			// Puts the header padding back to originalHeaderPaddingTop, then invalidates so the
			// change is redrawn at once.
			moveHeaderViewPaddingTop(originalHeaderPaddingTop);
			headView.invalidate();
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowImgV.clearAnimation();
			headArrowImgV.setVisibility(View.GONE);
			headTipsTxtV.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case DONE:
			// Passes minus the measured header height, so a 120-pixel header gives -120; this is
			// the opposite of the original padding used while refreshing.
			moveHeaderViewPaddingTop(headerMeasuredHeight * (-1));
			headView.invalidate();
			headProgressBar.setVisibility(View.GONE);
			headArrowImgV.clearAnimation();
			// Resets the arrow image so the next pull starts with the default arrow drawable.
			headArrowImgV.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headTipsTxtV.setText(R.string.pull_to_refresh_pull_label);
			break;

		}
	}
	
	
	@Override
	protected void changeFooterViewByState(boolean needToRefresh) {
		// Only DONE and MORING change the footer; any other state leaves it unchanged.
		switch (state) {
		case DONE:
			footProgressBar.setVisibility(View.GONE);
			// needToRefresh picks the tap-for-more label; false shows the label for no more items.
			if (needToRefresh) {
				footTipsTxtV.setText(R.string.pull_to_more_tap_label);
			} else {
				footTipsTxtV.setText(R.string.pull_to_more_over_label);
			}
			break;
		case MORING:
			footProgressBar.setVisibility(View.VISIBLE);
			// The loading footer reuses the header's refreshing string.
			footTipsTxtV.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}
	
	
}
