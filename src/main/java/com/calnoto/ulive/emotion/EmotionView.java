/*
 * Builds a two-tab emotion picker: a frame of paged emotion grids above a thin divider and a row
 * of tab buttons. Both constructors run createLayout, which, for each tab index, inflates a page
 * and feeds its ViewFlow from a ViewFlowAdapter over the EmotionManager list at the same index,
 * with a dot indicator linked to it. Taps in a page's grid reach the OnEmotionSelectedListener
 * through an adapter callback. Tab clicks come back to onClick, which restyles every tab and shows
 * only the chosen page. If a ScrollView was handed in through putScrollView, it is told to stop
 * intercepting touches while a finger is down on this view.
 */
package com.calnoto.ulive.emotion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.utils.UIUtils;
import com.calnoto.ulive.view.CircleFlowIndicator;
import com.calnoto.ulive.view.ViewFlow;

public class EmotionView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Indexed like the other per-tab arrays: slot 0 is the classic set and slot 1 the U set,
     * matching the order of tabIds and the EmotionManager map keys.
     */
    private FrameLayout[] pageLayouts;// 用于显示当前emotion的内容

    private final int tabCount = 2;// 两种，普通和U表情

    private LinearLayout[] tabLayouts;// 用户提示选择的是哪个emotion

    private TextView[] tabTexts;// tab上的文字

    /**
     * All per-tab arrays are sized tabCount and filled together in createLayout, so one index
     * means the same tab in each of them.
     */
    private ViewFlowAdapter[] flowAdapters;
    private ViewFlow[] viewFlows;
    private OnEmotionSelectedListener emotionListener;

    /**
     * Outer scroll container, null unless putScrollView was called; onTouchEvent skips it when
     * null.
     */
    private ScrollView scrollView;

    public void putScrollView(ScrollView scrollView){
    	this.scrollView = scrollView;
    }
    
    public EmotionView(Context context) {
        super(context);
        this.context = context;
        createLayout();
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createLayout();
    }

    public void createLayout() {
        tabTexts = new TextView[tabCount];
        pageLayouts = new FrameLayout[tabCount];
        tabLayouts = new LinearLayout[tabCount];
        flowAdapters = new ViewFlowAdapter[tabCount];
        viewFlows = new ViewFlow[tabCount];
        int[] tabIds = {R.string.emotion_classic, R.string.emotion_u};
        CircleFlowIndicator[] indics = new CircleFlowIndicator[tabCount];
        // wh[0] is split between the tabs: each tab gets wh[0] / 2, so with 1080 each tab is 540
        // px wide.
        int[] wh = MiscUtils.getWH(context);
        FrameLayout facesLayout = new FrameLayout(context);
        facesLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        facesLayout.setBackgroundResource(R.drawable.emotion_bg);
        ImageView imgLine = new ImageView(context);
        // The divider is half a density unit tall after the int cast, e.g. 1 px at density 2 and 1
        // px at density 3 (1.5 truncated).
        imgLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (UIUtils.getDensity() * 0.5)));
        imgLine.setBackgroundResource(R.drawable.emotion_bottom_line);
        LinearLayout tabsLayout = new LinearLayout(context);
        tabsLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int buttonIndex = 0; buttonIndex < tabCount; buttonIndex++) {
            View faceLayoutView = inflate(context, R.layout.emotion_face_layout, null);
            pageLayouts[buttonIndex] = (FrameLayout) faceLayoutView.findViewById(R.id.emotionLayout);
            viewFlows[buttonIndex] = (ViewFlow) faceLayoutView.findViewById(R.id.emotionViewflow);
            indics[buttonIndex] = (CircleFlowIndicator) faceLayoutView.findViewById(R.id.viewflowindic);
            // Only the first page starts visible, so tab 0 is the initial selection; the styling
            // after the loop gives its tab the matching selected colors.
            if (buttonIndex != 0) {
                faceLayoutView.setVisibility(View.GONE);
            }
            facesLayout.addView(faceLayoutView);
            LinearLayout tab = new LinearLayout(context);
            LayoutParams params = new LayoutParams(wh[0] / 2, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            tab.setLayoutParams(params);
            tab.setOrientation(LinearLayout.HORIZONTAL);
            tab.setPadding(0, (int) (10 * UIUtils.getDensity()), 0, (int) (10 * UIUtils.getDensity()));
            TextView text = new TextView(context);
            LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            textParams.gravity = Gravity.CENTER;
            textParams.leftMargin = (int) (60 * UIUtils.getDensity());
            text.setLayoutParams(textParams);
            tab.setOnClickListener(this);
            text.setText(tabIds[buttonIndex]);
            Drawable dra;
            // The tab 0 icon gets bounds 2 density units taller than its intrinsic height, e.g. +4
            // px at density 2; setCompoundDrawables draws a drawable only within its bounds, so
            // both branches set them.
            if (buttonIndex == 0) {
                dra = getResources().getDrawable(R.drawable.emotion_classic_tip_selected);
                dra.setBounds(0, 0, dra.getMinimumWidth(), (int) (dra.getMinimumHeight() + 2 * UIUtils.getDensity()));
            } else {
                dra = getResources().getDrawable(R.drawable.emotion_small_u_tip_unselected);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            }
            text.setCompoundDrawables(dra, null, null, null);
            text.setCompoundDrawablePadding((int) (5 * UIUtils.getDensity()));
            tab.setBackgroundColor(Color.WHITE);
            // Every tab starts with the unselected white background and gray text; tab 0 is
            // switched to the selected colors after the loop.
            text.setTextColor(0xFFC1C1C1);
            tabTexts[buttonIndex] = text;
            tabLayouts[buttonIndex] = tab;
            tab.addView(text);
            tabsLayout.addView(tab);
            // The map is expected to hold a list under every index below tabCount, since each
            // tab's adapter is built from the entry at its own index.
            flowAdapters[buttonIndex] =
                    new ViewFlowAdapter(context, EmotionManager.getInstance(context).getEmotionMap().get(buttonIndex));
            viewFlows[buttonIndex].setAdapter(flowAdapters[buttonIndex]);
            indics[buttonIndex].setViewFlow(viewFlows[buttonIndex]);
            indics[buttonIndex].setFillColor(Color.GRAY);
            indics[buttonIndex].setStrokeColor(0xFFBBBBBE);
            viewFlows[buttonIndex].setFlowIndicator(indics[buttonIndex]);
            flowAdapters[buttonIndex].setEmotionSelectListener(new ViewFlowAdapter.OnEmotionSelectListener() {
                @Override
                public void onFaceSelect(Emotion fe) {
                    // Blank filler cells carry resId -1 and are dropped here; entries with a
                    // positive drawable id, including the delete key built by ViewFlowAdapter, go
                    // to onEmotionSelected, so setOnEmotionSelected must be called before the
                    // first such tap.
                    if (fe.getResId() > 0) {
                        emotionListener.onEmotionSelected(fe);
                    }
                }
            });
        }

        setOrientation(VERTICAL);
        addView(facesLayout);
        addView(imgLine);
        addView(tabsLayout);
        // Marks tab 0 as selected to match the page left visible in the loop.
        tabLayouts[0].setBackgroundColor(0xFFE6E6E6);
        tabTexts[0].setTextColor(0xFFD88585);

    }

    public void setOnEmotionSelected(OnEmotionSelectedListener listener) {
        emotionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = -1;
        // position stays -1 if the clicked view is not one of the tabs, and the method then
        // returns without changing anything.
        for (int i = 0; i < tabCount; i++) {// 找到点击的是哪个
            if (v == tabLayouts[i]) {
                position = i;
                break;
            }
        }
        if (position < 0) {
            return;
        }
        // First resets every tab to the unselected look, then restyles only the chosen one; tab 0
        // gets the same selected-tip drawable in both passes, so that tab differs only in
        // background and text color.
        for (int i = 0; i < tabCount; i++) {
            pageLayouts[i].setVisibility(View.GONE);
            tabLayouts[i].setBackgroundColor(Color.WHITE);
            tabTexts[i].setTextColor(0xFFC1C1C1);

            Drawable dra;
            if (i == 0) {
                dra = getResources().getDrawable(R.drawable.emotion_classic_tip_selected);
                dra.setBounds(0, 0, dra.getMinimumWidth(), (int) (dra.getMinimumHeight() + 2 * UIUtils.getDensity()));
            } else {
                dra = getResources().getDrawable(R.drawable.emotion_small_u_tip_unselected);
                dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            }
            tabTexts[i].setCompoundDrawables(dra, null, null, null);
            tabTexts[i].setCompoundDrawablePadding((int) (5 * UIUtils.getDensity()));
        }
        pageLayouts[position].setVisibility(View.VISIBLE);
        tabLayouts[position].setBackgroundColor(0xFFE6E6E6);
        tabTexts[position].setTextColor(0xFFD88585);
        Drawable dra;
        if (position == 0) {
            dra = getResources().getDrawable(R.drawable.emotion_classic_tip_selected);
            dra.setBounds(0, 0, dra.getMinimumWidth(), (int) (dra.getMinimumHeight() + 2 * UIUtils.getDensity()));
        } else {
            // Only the U tab swaps its icon between the unselected and selected drawables.
            dra = getResources().getDrawable(R.drawable.emotion_small_u_tip_selected);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        }
        tabTexts[position].setCompoundDrawables(dra, null, null, null);
        tabTexts[position].setCompoundDrawablePadding((int) (5 * UIUtils.getDensity()));
    }

    public interface OnEmotionSelectedListener {
        /**
         * 选择的表情
         *
         * @param fe
         */
        public void onEmotionSelected(Emotion fe);

        /**
         * 删除
         */
        public void onDelete();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A DOWN asks the ScrollView not to intercept the rest of the gesture, and UP or CANCEL
		// gives interception back; other actions change nothing.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(scrollView != null){
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(scrollView != null){
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		// Returning false leaves every event unconsumed by this view.
		return false;
	}
}
