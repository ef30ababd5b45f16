/*
 * Reuses NewHomeListAdapter's row layout and binding. getCount and getItem are overridden to read
 * directly from the list given to the constructor, so the row count is always that list's full
 * size.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;

import com.melrerex.gzmetro.model.bean.HomeListBean;

import java.util.List;

/**
 * 首页资讯列表，行的样式与 NewHomeListAdapter 相同，但显示全部条目
 */
public class HomeListAdapter extends NewHomeListAdapter {

    private final List<HomeListBean.DataBean> mDataBeen;

    public HomeListAdapter(Context context, List<HomeListBean.DataBean> dataBeen) {
        super(context, dataBeen);
        this.mDataBeen = dataBeen;
    }

    @Override
    public int getCount() {
        return mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }
}
