/*
 * Callback that receives the int index of a selected item.
 */
package com.tordano.ailife_aar.myView.pickview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
