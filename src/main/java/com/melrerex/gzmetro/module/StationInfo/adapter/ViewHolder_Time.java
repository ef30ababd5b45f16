/*
 * Holds one timetable row: its line badge and number, direction, and start and end time texts.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.widget.TextView;

import com.melrerex.gzmetro.view.widget.RoundRectLayout;

class ViewHolder_Time {
    RoundRectLayout rlLineNumber;
    TextView tvDirection;
    TextView tvStartTime;
    TextView tvEndTime;
    TextView tvLineNumber;
}
