/*
 * Callbacks a refreshing list uses to reload content or load more.
 */
package com.melrerex.gzmetro.widget.UltraRefresh;

public interface UltraRefreshListener {
    void onRefresh();
    void addMore();
}
