/*
 * Package-level holder for an exit row's container and its letter, number, road and nearby-station
 * text views.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {

    LinearLayout ll_exit_bottom;

    TextView tv_letter_number;

    TextView tv_letter;

    TextView tv_road;

    TextView tv_station_near;
}
