/*
 * Draws a vertical diagram of a last-train transfer route, one row per TransferLine. Each row's
 * background image, colored line segment and walk icons depend on its position (first, last or
 * middle) and on its outsideStatus. A row with status 10 is drawn as an out-of-station transfer,
 * with walk images and a hint text in place of a station name. All other rows show the station
 * name and the transfer text. Colors come from each TransferLine's top and bottom color strings
 * through getColor, which replaces empty values and maps a -1 parse result to white.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.model.TransferLine;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.TransferView;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路 -- 末班车换乘调整
 */

public class LastTransferAdapter extends BaseAdapter {
    private Context context;
    /** 站点 */
    private List<TransferLine> list = new ArrayList<TransferLine>();

    /**
     * The list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    public LastTransferAdapter(List<TransferLine> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when the list is empty.
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        viewHold hold = null;
        if (v == null) {
            hold = new viewHold();
            v = LayoutInflater.from(context).inflate(R.layout.item_last_transfer, null);
            hold.llLineColor = (LinearLayout)v.findViewById(R.id.ll_line_color);
            hold.llLineTranserColor = (LinearLayout)v.findViewById(R.id.ll_line_transer_color);
            hold.llLineTranserUp = (LinearLayout)v.findViewById(R.id.ll_line_transer_up);
            hold.llLineTranserCenter = (TransferView)v.findViewById(R.id.ll_line_transer_center);
            hold.llLineTranserDown = (LinearLayout)v.findViewById(R.id.ll_line_transer_down);
            hold.ivBgImageview = (ImageView)v.findViewById(R.id.iv_bg_imageview);
            hold.ivOutsideWalk = (ImageView)v.findViewById(R.id.iv_outside_walk);
            hold.ivOutsideWalk1 = (ImageView)v.findViewById(R.id.iv_outside_walk_1);
            hold.iv_outside_walk_end = (ImageView)v.findViewById(R.id.iv_outside_walk_end);
            hold.iv_outside_walk_start = (ImageView)v.findViewById(R.id.iv_outside_walk_start);
            hold.iv_outside_walk_station = (ImageView)v.findViewById(R.id.iv_outside_walk_station);
            hold.tvName = (TextView)v.findViewById(R.id.tv_name);
            hold.tvTran = (TextView)v.findViewById(R.id.tv_tran);
            v.setTag(hold);
        } else {
            hold = (viewHold)v.getTag();
        }
        // The start, end and station walk icons and the second walk image are hidden on every
        // bind, because a recycled row may still show them from another position. The branches
        // below turn on only the ones this row needs.
        hold.iv_outside_walk_end.setVisibility(View.GONE);
        hold.iv_outside_walk_start.setVisibility(View.GONE);
        hold.iv_outside_walk_station.setVisibility(View.GONE);
        hold.ivOutsideWalk1.setVisibility(View.GONE);
        TransferLine transferLine = list.get(position);
        int outsideStatus = transferLine.getOutsideStatus();
        // Status 10 takes precedence over position. Such a row always gets the bottom background
        // image and a white line fill, even when it is first or last.
        if (outsideStatus == 10) { // 站外换乘，更改隐藏及颜色
            hold.tvName.setVisibility(View.GONE);
            hold.ivOutsideWalk.setVisibility(View.VISIBLE);
            hold.ivOutsideWalk1.setVisibility(View.VISIBLE);
            String outsideStatusDecs = transferLine.getOutsideStatusDecs();
            // Falls back to a fixed hint text when the row has no description of its own.
            hold.tvTran.setText(TextUtils.isEmpty(outsideStatusDecs) ? "请出闸后经地面换乘，并重新刷卡/购票进闸。" : outsideStatusDecs);
            hold.llLineTranserColor.setVisibility(View.GONE);
            hold.llLineColor.setBackgroundColor(getColor("#ffffff"));
            hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);

        }

        else {
            // The first row is checked before the last, so a one-row list uses the first-row
            // layout: the top image, filled with the bottom color.
            if (position == 0) {
                hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_top);
                hold.llLineTranserColor.setVisibility(View.GONE);
                hold.llLineColor.setBackgroundColor(getColor(transferLine.getBotomColor()));
                if (outsideStatus == 1) {
                    hold.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    hold.iv_outside_walk_start.setVisibility(View.VISIBLE);
                }
            } else if (position == list.size() - 1) {
                hold.llLineTranserColor.setVisibility(View.GONE);
                hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);
                hold.llLineColor.setBackgroundColor(getColor(transferLine.getTopColor()));
                if (outsideStatus == 2) {
                    hold.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    hold.iv_outside_walk_end.setVisibility(View.VISIBLE);
                }
            } else {
                // In middle rows, status 1 uses the top color with the bottom image and the start
                // icon. Status 2 mirrors this with the bottom color, the top image and the end
                // icon. Any other status shows the transfer segment, whose upper bar, TransferView
                // and lower bar take the top and bottom colors.
                if (outsideStatus == 1) {
                    hold.llLineTranserColor.setVisibility(View.GONE);
                    hold.llLineColor.setBackgroundColor(getColor(transferLine.getTopColor()));
                    hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);
                    hold.iv_outside_walk_start.setVisibility(View.VISIBLE);
                } else if (outsideStatus == 2) {
                    hold.llLineTranserColor.setVisibility(View.GONE);
                    hold.llLineColor.setBackgroundColor(getColor(transferLine.getBotomColor()));
                    hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_top);
                    hold.iv_outside_walk_end.setVisibility(View.VISIBLE);
                } else {
                    hold.llLineTranserColor.setVisibility(View.VISIBLE);
                    hold.llLineTranserUp.setBackgroundColor(getColor(transferLine.getTopColor()));
                    hold.llLineTranserCenter.setColor(getColor(transferLine.getTopColor()), getColor(transferLine.getBotomColor()));
                    hold.llLineTranserDown.setBackgroundColor(getColor(transferLine.getBotomColor()));
                    hold.ivBgImageview.setImageResource(R.drawable.bkg_graph_transfer);
                }
            }
            // Name visibility and the walk image are restored here because a recycled row may come
            // from a status 10 row, which hid the name and showed the walk image.
            hold.tvName.setVisibility(View.VISIBLE);
            hold.ivOutsideWalk.setVisibility(View.GONE);
            hold.tvName.setText(transferLine.getStation().getName());
            hold.tvTran.setText(transferLine.getTransfer());
        }
        return v;
    }

    class viewHold {
        LinearLayout llLineColor;
        LinearLayout llLineTranserColor;
        LinearLayout llLineTranserUp;
        TransferView llLineTranserCenter;
        LinearLayout llLineTranserDown;
        TextView tvName;
        TextView tvTran;
        ImageView ivBgImageview;
        ImageView ivOutsideWalk;
        ImageView ivOutsideWalk1;
        ImageView iv_outside_walk_station;
        ImageView iv_outside_walk_start;
        ImageView iv_outside_walk_end;
    }

    class ILastTransferListener implements View.OnClickListener {
        private Station station;

        public ILastTransferListener(TransferLine transferLine) {
            super();
            this.station = transferLine.getStation();
        }

        @Override
        public void onClick(View v) {
            ((NewLineStationActivity)context).selectStation(station);
        }
    }

    /**
     * An empty or null string is replaced with a fixed default before parsing, and a -1 result
     * from MetroColorUtil is returned as Color.WHITE, so -1 is never passed on to
     * setBackgroundColor.
     */
    public int getColor(String color) {
        color = TextUtils.isEmpty(color) ? "00ffffff" : color;
        int c = MetroColorUtil.getColor(color);
        return c == -1 ? Color.WHITE : c;
    }
}
