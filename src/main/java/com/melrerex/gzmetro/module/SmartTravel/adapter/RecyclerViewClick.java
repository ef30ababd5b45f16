/*
 * Callback that HistoryPointAdapter uses to report a tapped row's adapter position.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

public interface RecyclerViewClick {

    /**
     * 点击
     */
    void OnItemClickListener(int position) ;
}
