/*
 * Supplies a two-tab ViewPager with fragments and tab titles. The page count comes from the two
 * fixed titles, so the fragments array must hold at least two entries, and getItem needs the
 * two-argument constructor because the other leaves the array null.
 */
package com.calnoto.ulive.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 直播预测要用到的FragmentPagerAdapter
 *
 */
public class LivePredictionFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String logTag = LivePredictionFragmentPagerAdapter.class.getSimpleName();
	
	private final String[] titles = {"时间", "学校"};
	private Fragment[] fragments;
	
	public LivePredictionFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

    public LivePredictionFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
    @Override
    public Fragment getItem(int position) {
        // Position 0 pairs with the first title and position 1 with the second.
        return fragments[position];
    }

	@Override
	public int getCount() {
		return titles.length;
	}

}
