/*
 * Plain holder for one LinearLayout and one TextView reference, set and read directly.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolderBottom {
    LinearLayout ll_exit_bottom_right_buscontainer;

    TextView tv_bus_stop_name;

}
