/*
 * Holds a row's text container and text, a name view, an icon and a location image view.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder_comm {

    LinearLayout ll_textContainer;

    TextView tv_text;

    TextView name;

    ImageView communal_icon;

    ImageView iv_location;

}
