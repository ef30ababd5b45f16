/*
 * Builds a bus-stop cell that shows the stop name and lays its bus lines out as wrapped labels in
 * the cell's container.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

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

class ItemExitInfoBottom {

    private Context context;
    public ViewHolderBottom viewHolderBottom;
    public View listViewcell;

    public ItemExitInfoBottom(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.item_exit_info_bottom, null);
        viewHolderBottom = new ViewHolderBottom();
        viewHolderBottom.tv_bus_stop_name = (TextView) v.findViewById(R.id.tv_bus_stop_name);
        viewHolderBottom.ll_exit_bottom_right_buscontainer = (LinearLayout) v.findViewById(R.id.ll_exit_bottom_right_buscontainer);
        v.setTag(viewHolderBottom);
        this.listViewcell = v;
    }

    public void setBusStop(BusStop busStop) {
        // The container is cleared before the null check, so a null stop still removes earlier
        // line labels but leaves the old name text.
        viewHolderBottom.ll_exit_bottom_right_buscontainer.removeAllViews();
        if (busStop == null)
            return;
        viewHolderBottom.tv_bus_stop_name.setText(busStop.getNameNotNull());
        // With no bus-line text, only the name is shown.
        if (TextUtils.isEmpty(busStop.getBusLine()))
            return;
        // Line breaks are removed and the text is split on Chinese or ASCII commas, the 、 mark and
        // either semicolon, e.g. "1路,2路；3路" gives three parts, which then pass through
        // CommonUtils.purifyStringList before display.
        String string = busStop.getBusLine().replaceAll("\n", "").trim();
        String[] split = string.split("[，,、；;]");
        String[] purifyStringList = CommonUtils.purifyStringList(split);
        WrapLayout wrapLayout = new WrapLayout(context);
        wrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The label text size 13, the gray arc background and the white color are handed to
        // WrapLayout.setData together with the parts.
        wrapLayout.setData(purifyStringList, context, 13, R.drawable.bkg_arc_gray, R.color.white);
        viewHolderBottom.ll_exit_bottom_right_buscontainer.addView(wrapLayout);
    }
}
