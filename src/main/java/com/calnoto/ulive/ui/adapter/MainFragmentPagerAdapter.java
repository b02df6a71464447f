/*
 * Hands a ViewPager a fixed array of fragments, one page per element, with the page count taken
 * from the array length. Both getCount and getItem read the array, so only the two-argument
 * constructor leaves the adapter usable.
 */
package com.calnoto.ulive.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 首页用到的FragmentPagerAdapter
 * 
 *
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String logTag = MainFragmentPagerAdapter.class.getSimpleName();
	
	private Fragment[] fragments;
	
	public MainFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
    public MainFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Valid positions run from 0 to length minus one, matching what getCount reports.
        return fragments[position];
    }

	@Override
	public int getCount() {
		return fragments.length;
	}

}
