/*
 * Inflates one bus-stop sub-row and shows the stop's name plus a wrapping set of line labels
 * parsed from its bus-line text. CareExitInfoItem creates one of these per stop and adds its
 * listViewcell to the exit row's bottom container.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.view.widget.WrapLayout;

class CareExitInfoItemBottom {

    private Context context;

    public View listViewcell;

    public ViewHolderBottom viewHolderBottom;

    public CareExitInfoItemBottom(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.item_care_exit_info_bottom, null);
        viewHolderBottom = new ViewHolderBottom();
        viewHolderBottom.tv_bus_stop_name = (TextView) view.findViewById(R.id.tv_bus_stop_name);
        viewHolderBottom.ll_exit_bottom_right_buscontainer = (LinearLayout) view.findViewById(R.id.ll_exit_bottom_right_buscontainer);
        view.setTag(viewHolderBottom);

        this.listViewcell = view;
    }


    public void setBusStop(BusStop busStop) {
        // The label container is emptied before the null check, so passing null clears old labels
        // but leaves the previous stop name showing.
        viewHolderBottom.ll_exit_bottom_right_buscontainer.removeAllViews();
        if (busStop != null) {
            viewHolderBottom.tv_bus_stop_name.setText(busStop.getNameNotNull());

            // With no bus-line text, only the name is shown.
            if (TextUtils.isEmpty(busStop.getBusLine())) return;

            // Newlines are removed and the text is trimmed, then split on full-width or ASCII
            // commas, the ideographic comma, or either semicolon; "B1，B2;B3" yields B1, B2 and B3
            // before purifyStringList runs.
            String[] lines = CommonUtils.purifyStringList(busStop.getBusLine().replaceAll("\n", "").trim().split("[，,、;；]"));

            WrapLayout wrapLayout = new WrapLayout(context);

            wrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wrapLayout.setData(lines, context, 18, R.drawable.bkg_arc_gray, R.color.white);
            viewHolderBottom.ll_exit_bottom_right_buscontainer.addView(wrapLayout);
        }
    }

}
