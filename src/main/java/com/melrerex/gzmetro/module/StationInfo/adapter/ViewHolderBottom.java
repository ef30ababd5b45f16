/*
 * Holds one row's bus container layout and its stop name text view.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderBottom {

    LinearLayout ll_exit_bottom_right_buscontainer;

    TextView tv_bus_stop_name;

}
