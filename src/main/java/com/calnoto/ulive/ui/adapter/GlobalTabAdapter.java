/*
 * Feeds a ViewPager one Fragment per position from a list supplied at construction, with the page
 * count taken from the list size. Page titles are left to the base class.
 */
package com.calnoto.ulive.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GlobalTabAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	/**
	 * This constructor leaves fragments null, and getItem and getCount read that list.
	 */
	public GlobalTabAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public GlobalTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	
	/** 
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// PagerAdapter's default returns null, so this adapter gives the pages no titles.
		return super.getPageTitle(position);
	}


	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
