/*
 * Stand-in for com.bigkoo AlertView's OnItemClickListener (not served).
 */
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position counts the destructive then the other buttons from 0; cancel is AlertView.CANCELPOSITION. */
    void onItemClick(Object o, int position);
}
