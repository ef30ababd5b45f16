/*
 * Supplies a ViewPager with a page count taken from a list of UnionApplicationBean items, while
 * the page views themselves are left to the base PagerAdapter implementation of instantiateItem.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melrerex.gzmetro.module.UnionMetro.bean.UnionApplicationBean;

import java.util.List;

public class ApplicationViewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference as passed in, so later changes to the same list object show up in
     * getCount.
     */
    private List<UnionApplicationBean> list;

    public ApplicationViewPagerAdapter(List<UnionApplicationBean> list) {
        this.list = list;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return false;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return list == null ? 0 : list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
