/*
 * Supplies the four pages of a live-detail pager from a Fragment array, each with a fixed title.
 * The page count comes from the titles, not from the array.
 */
package com.calnoto.ulive.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class LiveDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private static final String classTag = LiveDetailFragmentPagerAdapter.class.getSimpleName();
    /**
     * Titles are chosen by position; getCount returns this length, so the fragments array must
     * hold at least four entries or getItem throws for the missing ones.
     */
    private final String[] titles = { "简介", "评论", "列表", "分享" };

    private Fragment[] fragments;

    /**
     * This constructor leaves fragments null, and getItem reads that array.
     */
    public LiveDetailFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public LiveDetailFragmentPagerAdapter(FragmentManager fragmentManager, Fragment[] pFragments) {
        super(fragmentManager);
        fragments = pFragments;
    }

    /**
     * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(int pPosition) {
        return titles[pPosition];
    }

    /**
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {
        String tag = classTag;
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
