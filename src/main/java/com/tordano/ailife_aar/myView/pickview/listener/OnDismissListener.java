/*
 * Callback that is given an untyped Object when onDismiss fires.
 */
package com.tordano.ailife_aar.myView.pickview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
