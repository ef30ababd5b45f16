/*
 * Caches the name, text, icon, text-container and location views of a DevicesView row, stored as
 * that row's tag.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder_comm {
	TextView name;
	TextView tv_text;
	ImageView communal_icon;
	LinearLayout ll_textContainer;

	ImageView iv_location;
}
