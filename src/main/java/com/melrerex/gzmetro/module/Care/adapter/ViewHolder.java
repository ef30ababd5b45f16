/*
 * Plain holder for one LinearLayout and four TextView references, filled and read directly.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    LinearLayout ll_exit_bottom;
    TextView tv_letter;
    TextView tv_letter_number;
    TextView tv_road;
    TextView tv_station_near;
}
