/*
 * Stand-in for fortysevendeg SwipeListView's BaseSwipeListViewListener (not served): callbacks of
 * SwipeListView, empty until overridden.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    public void onStartOpen(int position, int action, boolean right) {
    }

    public void onClickFrontView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
