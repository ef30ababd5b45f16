/*
 * Feeds a ViewPager from a caller-supplied list of fragments, returning the fragment at each
 * position and the list size as the page count.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a station's detail screen, one fragment a page, in list order.
 */
public class ViewpagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ViewpagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
