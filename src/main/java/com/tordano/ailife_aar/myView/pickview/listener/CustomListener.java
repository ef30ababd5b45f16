/*
 * Callback whose one method receives a View to set up.
 */
package com.tordano.ailife_aar.myView.pickview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
