/*
 * ListView adapter that draws a vertical route diagram of transfer steps. Each row shows a
 * coloured line bar, a background graphic, the station name, transfer text, and walking icons when
 * the transfer goes above ground. getView chooses the look from two inputs, the row position
 * (first, last or middle) and TransferLine.getOutsideStatus, and turns colour strings into ints
 * through getColor. ILastTransferListener, when attached to a view, passes that row's station to a
 * NewLineStationActivity host.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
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
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.model.TransferLine;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.TransferView;

import java.util.ArrayList;
import java.util.List;

public class CareLastTransferAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument, which may be null;
     * getCount treats null as zero rows.
     */
    private List<TransferLine> list = new ArrayList<TransferLine>();
    private Context context;

    public CareLastTransferAdapter(List<TransferLine> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null rather than an out-of-range exception; any other position goes
        // straight to List.get.
        return this.list.size() == 0 ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHold myHolder = null;
        View view = convertView;
        // A new row inflates the layout and caches its child views in a viewHold tag. A recycled
        // row reuses that tag, which is why the visibilities below are reset on every call.
        if (convertView == null) {
            myHolder = new viewHold();

            view = LayoutInflater.from(context).inflate(R.layout.item_care_last_transfer, null);
            myHolder.llLineColor = (LinearLayout) view.findViewById(R.id.ll_line_color);
            myHolder.llLineTranserColor = (LinearLayout) view.findViewById(R.id.ll_line_transer_color);
            myHolder.llLineTranserUp = (LinearLayout) view.findViewById(R.id.ll_line_transer_up);
            myHolder.llLineTranserCenter = (TransferView) view.findViewById(R.id.ll_line_transer_center);
            myHolder.llLineTranserDown = (LinearLayout) view.findViewById(R.id.ll_line_transer_down);
            myHolder.ivBgImageview = (ImageView) view.findViewById(R.id.iv_bg_imageview);
            myHolder.ivOutsideWalk = (ImageView) view.findViewById(R.id.iv_outside_walk);
            myHolder.ivOutsideWalk1 = (ImageView) view.findViewById(R.id.iv_outside_walk_1);
            myHolder.iv_outside_walk_end = (ImageView) view.findViewById(R.id.iv_outside_walk_end);
            myHolder.iv_outside_walk_start = (ImageView) view.findViewById(R.id.iv_outside_walk_start);
            myHolder.iv_outside_walk_station = (ImageView) view.findViewById(R.id.iv_outside_walk_station);
            myHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            myHolder.tvTran = (TextView) view.findViewById(R.id.tv_tran);

            view.setTag(myHolder);
        } else {
            myHolder = (viewHold) convertView.getTag();
        }

        // These four walk icons are hidden first because a recycled row may still show them from
        // another station; the branches below only ever turn them on.
        myHolder.iv_outside_walk_end.setVisibility(View.GONE);
        myHolder.iv_outside_walk_start.setVisibility(View.GONE);
        myHolder.iv_outside_walk_station.setVisibility(View.GONE);
        myHolder.ivOutsideWalk1.setVisibility(View.GONE);
        VoiceBaseActivity.setColorTheme(view);

        TransferLine transferLine = list.get(position);
        int outsideFlag = transferLine.getOutsideStatus();
        // Status 10 is checked before position, so such a row gets the bottom graphic, a white bar
        // and no station name even at index 0.
        if (outsideFlag == 10) {// 出闸进闸都是地面
            myHolder.tvName.setVisibility(View.GONE);
            myHolder.ivOutsideWalk.setVisibility(View.VISIBLE);
            myHolder.ivOutsideWalk1.setVisibility(View.VISIBLE);

            String decs = transferLine.getOutsideStatusDecs();
            // A missing description falls back to a fixed instruction to leave through the gates,
            // change above ground, and pay again to re-enter.
            if (TextUtils.isEmpty(decs)) {
                decs = "请出闸后经地面换乘，并重新刷卡/购票进闸。";
            }
            myHolder.tvTran.setText(decs);

            myHolder.llLineTranserColor.setVisibility(View.GONE);
            myHolder.llLineColor.setBackgroundColor(getColor("#ffffff"));
            myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);
        } else {
            // Index 0 is tested before the last index, so a list with one row is drawn as a first
            // row. The first row uses the top graphic and the bottom colour, and status 1 adds the
            // station and start walk icons. The last row mirrors this with the bottom graphic, the
            // top colour and status-2 end icons.
            if (position == 0) {//过度第一条数据
                myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_top);
                myHolder.llLineTranserColor.setVisibility(View.GONE);
                myHolder.llLineColor.setBackgroundColor(getColor(transferLine.getBotomColor()));

                if (outsideFlag == 1) {// 第一个站经过地面换乘
                    myHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    myHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                }

            } else if (position == (list.size() - 1)) {//过度最后一条数据

                myHolder.llLineTranserColor.setVisibility(View.GONE);
                myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);
                myHolder.llLineColor.setBackgroundColor(getColor(transferLine.getTopColor()));

                if (outsideFlag == 2) {// 最后一个站经过地面换乘
                    myHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    myHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);
                }
            } else {//中间过度条
                // In middle rows, status 1 is drawn like a closing segment (top colour, bottom
                // graphic, start icon), and status 2 like an opening one (bottom colour, top
                // graphic, end icon).
                if (outsideFlag == 1) {
                    myHolder.llLineTranserColor.setVisibility(View.GONE);
                    myHolder.llLineColor.setBackgroundColor(getColor(transferLine.getTopColor()));
                    myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_bottom);
                    myHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                } else if (outsideFlag == 2) {
                    myHolder.llLineTranserColor.setVisibility(View.GONE);
                    myHolder.llLineColor.setBackgroundColor(getColor(transferLine.getBotomColor()));
                    myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_top);
                    myHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);

                } else {// 站内换乘

                    // Any other status is drawn as an in-station change: the split bar shows the
                    // top colour, a TransferView given both colours, then the bottom colour.
                    // llLineColor is not set here, so it keeps the colour the inflated or recycled
                    // row already had.
                    myHolder.llLineTranserColor.setVisibility(View.VISIBLE);
                    myHolder.llLineTranserUp.setBackgroundColor(getColor(transferLine.getTopColor()));
                    myHolder.llLineTranserCenter.setColor(getColor(transferLine.getTopColor()), getColor(transferLine.getBotomColor()));
                    myHolder.llLineTranserDown.setBackgroundColor(getColor(transferLine.getBotomColor()));
                    myHolder.ivBgImageview.setImageResource(R.drawable.bkg_graph_transfer);
                }
            }

            // Every row not at status 10 shows the station name and hides the walking figure that
            // status 10 turns on, undoing a recycled status-10 row.
            myHolder.tvName.setVisibility(View.VISIBLE);
            myHolder.ivOutsideWalk.setVisibility(View.GONE);
            myHolder.tvName.setText(transferLine.getStation().getName());
            myHolder.tvTran.setText(transferLine.getTransfer());

        }
        return view;
    }


    /**
     * Null or empty input is replaced by the fixed string "00ffffff" before parsing. Whatever
     * MetroColorUtil.getColor returns, including -1, is returned unchanged.
     */
    public int getColor(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "00ffffff";
        }
        int color = MetroColorUtil.getColor(value);
        if (color == -1) {
            return -1;
        }

        return color;
    }

    class viewHold {
        private LinearLayout llLineColor; // 左边线路颜色
        private LinearLayout llLineTranserColor;//换乘隐藏组件
        private LinearLayout llLineTranserUp;
        private TransferView llLineTranserCenter;
        private LinearLayout llLineTranserDown;

        private TextView tvName;
        private TextView tvTran;
        private ImageView ivBgImageview;

        private ImageView ivOutsideWalk;
        private ImageView ivOutsideWalk1;
        private ImageView iv_outside_walk_start;
        private ImageView iv_outside_walk_station;
        private ImageView iv_outside_walk_end;
    }


    /**
     * Stores the station when constructed, so later changes to the TransferLine's station do not
     * affect it. On click it casts context to NewLineStationActivity, which throws
     * ClassCastException in any other host.
     */
    class ILastTransferListener implements android.view.View.OnClickListener {
        private Station station;

        public ILastTransferListener(TransferLine transferLine) {
            station = transferLine.getStation();
        }

        @Override
        public void onClick(View v) {
            ((NewLineStationActivity) context).selectStation(station);
        }

    }
}
