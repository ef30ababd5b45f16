/*
 * Feeds a ViewPager its pages from a fixed list of fragments, and gives page i the tab title
 * titles[i].
 */
package com.melrerex.gzmetro.view.listener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the message screen: one fragment per title, in the same order.
 */
public class MessageFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public MessageFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or a page past its end throws
        // ArrayIndexOutOfBoundsException when its title is asked for.
        return titles[position];
    }
}
