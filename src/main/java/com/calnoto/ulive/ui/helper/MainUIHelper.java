/*
 * Runs the main screen: a sliding layout whose left menu of five text items selects pages of a
 * ViewPager holding five fragments in the same order. showPageByPosition keeps selectedPosition,
 * the pager page and the highlighted menu item in step, and initView calls it with 0 once the
 * adapter is set. Apart from that, it keeps a lazily created list of live-data listeners, which
 * executeLiveDataChangedListeneres calls in the order they were added.
 */
package com.calnoto.ulive.ui.helper;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.CampusLivesFragment;
import com.calnoto.ulive.fragment.fragments.LiveListFragment;
import com.calnoto.ulive.fragment.fragments.LivePredictionFragment;
import com.calnoto.ulive.fragment.fragments.SeduceFragment;
import com.calnoto.ulive.fragment.fragments.SetFragment;
import com.calnoto.ulive.listeneres.OnLiveDataChangedListener;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.MainFragmentPagerAdapter;
import com.calnoto.ulive.view.SlidingLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainUIHelper extends BaseFragmentActivityUIHelper<MainActivity> implements View.OnClickListener {

    private SlidingLayout slidingLayout;
    /**
     * Index i here matches fragments[i] and pager page i. It stays null until initView runs.
     */
    private TextView[] menuItems = null;
    private TextView campusLivesMenu;
    private TextView livePredictionMenu;
    private TextView liveListsMenu;
    private TextView talkWithMenu;
    private TextView settingsMenu;
    private ViewPager contentPager;
    /**
     * Built in the constructor, before initView hands the array to the pager adapter.
     */
    private BaseFragment<?,?>[] fragments;
    /**
     * -1 means nothing is selected yet, so the first showPageByPosition call never hits the early
     * return.
     */
    private int selectedPosition = -1;
    private List<OnLiveDataChangedListener> liveDataListeners;
    private FragmentPagerAdapter pagerAdapter;

    public MainUIHelper(BaseFragmentActivity<?> activity) {
        super(activity);
        TAG = MainUIHelper.class.getSimpleName();
        this.fragments = new BaseFragment<?,?>[]{new CampusLivesFragment(),new LivePredictionFragment(),new LiveListFragment(),new SeduceFragment(),new SetFragment()};
    }

    @Override
    public void initView() {
        this.fragmentActivity.setContentView(R.layout.main);
        slidingLayout = (SlidingLayout) this.fragmentActivity.findViewById(R.id.slidingMainLayout);
        campusLivesMenu = (TextView) this.fragmentActivity.findViewById(R.id.menu_CampusLives_TxtV);
        livePredictionMenu = (TextView) this.fragmentActivity.findViewById(R.id.menu_LivePrediction_TxtV);
        liveListsMenu = (TextView) this.fragmentActivity.findViewById(R.id.menu_LiveLists_TxtV);
        talkWithMenu = (TextView) this.fragmentActivity.findViewById(R.id.menu_TalkWith_TxtV);
        settingsMenu = (TextView) this.fragmentActivity.findViewById(R.id.menu_Settings_TxtV);
        campusLivesMenu.setOnClickListener(this);
        livePredictionMenu.setOnClickListener(this);
        liveListsMenu.setOnClickListener(this);
        talkWithMenu.setOnClickListener(this);
        settingsMenu.setOnClickListener(this);
        menuItems = new TextView[]{campusLivesMenu,livePredictionMenu,liveListsMenu,talkWithMenu,settingsMenu};
        contentPager = (ViewPager) this.fragmentActivity.findViewById(R.id.main_RightContent_ViewPager);
        pagerAdapter = new MainFragmentPagerAdapter(this.fragmentActivity.getSupportFragmentManager(),fragments);
        contentPager.setAdapter(pagerAdapter);
        this.showPageByPosition(0);
    }

    @Override
    public void initViewData(Object param) {

    }

    @SuppressLint("NewApi")
    public void showPageByPosition(int selectedPosition){
        if(this.selectedPosition == selectedPosition){
            return;
        }
        this.contentPager.setCurrentItem(selectedPosition);
        int color = this.fragmentActivity.getResources().getColor(R.color.menu_items_selected);
        // Skips the clearing step on the first call, when selectedPosition is still -1.
        if(this.selectedPosition >=0 ){
            menuItems[this.selectedPosition].setBackground(null);
        }
        menuItems[selectedPosition].setBackgroundColor(color);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Slides to whichever side is not showing now.
     */
    public void showOrHideMenu(){
        if(this.slidingLayout.isLeftLayoutVisible()){
            this.slidingLayout.scrollToRightLayout();
        }else {
            this.slidingLayout.scrollToLeftLayout();
        }
    }

    public int getCurrentSelectedMenuItem(){
        return this.selectedPosition;
    }

    /**
     * Creates the list on first use. Duplicates are kept, so a listener added twice is called
     * twice.
     */
    public void addLiveDataChangedListeneres(OnLiveDataChangedListener listener){
        if(this.liveDataListeners == null){
            this.liveDataListeners = new ArrayList<OnLiveDataChangedListener>();
        }
        this.liveDataListeners.add(listener);
    }

    public void executeLiveDataChangedListeneres(Map<String,Object> data){
        // The list stays null until a listener is added, and then nothing is called.
        if(this.liveDataListeners != null){
            for (OnLiveDataChangedListener listener : this.liveDataListeners) {
                listener.OnLiveDataChanged(data);
            }
        }
    }

    @Override
    public void onClick(View sender) {
        // Each menu id opens its page, then slides back to the content side.
        switch (sender.getId()){
            case R.id.menu_CampusLives_TxtV:
                showPageByPosition(0);
                this.slidingLayout.scrollToRightLayout();
                break;
            case R.id.menu_LivePrediction_TxtV:
                showPageByPosition(1);
                this.slidingLayout.scrollToRightLayout();
                break;
            case R.id.menu_LiveLists_TxtV:
                showPageByPosition(2);
                this.slidingLayout.scrollToRightLayout();
                break;
            case R.id.menu_TalkWith_TxtV:
                showPageByPosition(3);
                this.slidingLayout.scrollToRightLayout();
                break;
            case R.id.menu_Settings_TxtV:
                showPageByPosition(4);
                this.slidingLayout.scrollToRightLayout();
                break;
        }
    }
}
