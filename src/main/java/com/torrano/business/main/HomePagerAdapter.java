/*
 * Serves a fixed list of fragments to a ViewPager by position; the list is held by reference, not
 * copied.
 */
package com.torrano.business.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tab pages; each fragment gets setUserVisibleHint when its tab shows.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public HomePagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older lifecycle, where neighbouring pages are
        // also resumed, so fragments must check their visible hint themselves.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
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
