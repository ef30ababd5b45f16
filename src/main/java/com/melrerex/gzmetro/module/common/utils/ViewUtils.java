/*
 * Measures every adapter item and fixes a ListView's layout height so all items fit at once,
 * adding dividers and an extra bottom amount.
 */
package com.melrerex.gzmetro.module.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    /**
     * 计算显示所有item需要的Listview总高度
     */
    public static int getTotalHeightofListView(ListView listView, int bottomView) {
        ListAdapter mAdapter = listView.getAdapter();

        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) { // mAdapter.getCount()返回数据项的数目
            View listItem = mAdapter.getView(i, null, listView);
            // Passing 0 for both specs means UNSPECIFIED, so each item reports its natural size
            // whatever the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items. For example, 3 items of 50px with a 2px divider and
        // bottomView 10 give 150 + 2*2 + 10 = 164. The max(0, ...) keeps an empty adapter from
        // subtracting a divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1)) + bottomView;
        listView.setLayoutParams(params);
        listView.invalidate();

        // The returned value counts the items alone, without dividers or bottomView.
        return totalHeight;
    }
}
