/*
 * Lists the stations of one line as a track. Each row draws colored bars above and below a center
 * point, badges for the other lines through the station, and a larger filled point for transfer,
 * start and end stations. The line shown is held in the line field, and
 * notifyDataSetChanged(LineBean) swaps it and redraws. Station names, crossings and start or end
 * marks come from each StationBean. The point drawable is mutated per row before its stroke and
 * fill are set.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.ArrayList;
import java.util.List;

public class LineStationAdapter extends BaseAdapter {
    private List<StationBean> stationList;
    /**
     * This line's color paints the bars, the point stroke and the filled point, and its lineNo is
     * used to filter out self-crossings.
     */
    private LineBean line;
    private Context context;

    public LineStationAdapter(List<StationBean> list, LineBean station, Context context) {
        this.stationList = list;
        this.line = station;
        this.context = context;
    }


    @Override
    public int getCount() {
        return stationList == null ? 0 : stationList.size();
    }

    @Override
    public Object getItem(int i) {
        return stationList == null ? null : stationList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the line and redraws, while the station list stays the same.
     */
    public void notifyDataSetChanged(LineBean station) {
        this.line = station;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        StationBean mStation = stationList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_line_station_right, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvStationName.setText(mStation.getStation().getName());

        // Both bars default to the line color. Start and end rows later paint one of them white.
        viewHolder.tvEnd.setBackgroundColor(MetroColorUtil.getColor(line.getLine().getColor()));
        viewHolder.tvStart.setBackgroundColor(MetroColorUtil.getColor(line.getLine().getColor()));

        viewHolder.tvCenter.setText("");
        List<StationBean.LineCross> mCrosss = new ArrayList<StationBean.LineCross>();
        LogicControl.getRelationWithStationId(mStation.getStation().getStationId());

        // 只保留与当前线路不同的换乘线路
        for (StationBean.LineCross c : mStation.getLinestyle()) {
            // The crossing's iconname is compared with the current lineNo. For example, entries
            // named "1" and "3", viewed on line "1", leave only the "3" badge.
            if (!CommonUtils.equals(c.getIconname(), line.getLine().getLineNo())) {
                mCrosss.add(c);
            }
        }


        // The badges and the transfer icon are hidden on every bind and shown again only for the
        // crossings present. At most three badges are shown.
        viewHolder.tvLine1.setVisibility(View.GONE);
        viewHolder.tvLine2.setVisibility(View.GONE);
        viewHolder.tvLine3.setVisibility(View.GONE);
        viewHolder.ivTransfer.setVisibility(View.GONE);
        // isHack marks rows that get the large filled point: transfer, start or end stations.
        boolean isHack = false;
        if (mCrosss.size() > 0) {
            viewHolder.ivTransfer.setVisibility(View.VISIBLE);
            viewHolder.tvCenter.setTextColor(context.getResources().getColor(R.color.metro_red));
            setCross(viewHolder.tvLine1, mCrosss.get(0).getBgcolor(), mCrosss.get(0).getIconname());
            if (mCrosss.size() > 1) {
                setCross(viewHolder.tvLine2, mCrosss.get(1).getBgcolor(), mCrosss.get(1).getIconname());
                if (mCrosss.size() > 2) {
                    setCross(viewHolder.tvLine3, mCrosss.get(2).getBgcolor(), mCrosss.get(2).getIconname());
                }
            }
            isHack = true;
        }

        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point);

        // The start and end checks run after the transfer check, so their white text color
        // overrides the red set for transfers. Start keeps bg_line_point and whitens tvStart. End
        // switches to bg_line_point4 and whitens tvEnd.
        if (CommonUtils.equals(mStation.getMark(), "start")) {
            viewHolder.tvCenter.setTextColor(context.getResources().getColor(R.color.white));
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point);
            viewHolder.tvStart.setBackgroundColor(context.getResources().getColor(R.color.white));
            isHack = true;
        }

        if (CommonUtils.equals(mStation.getMark(), "end")) {
            viewHolder.tvCenter.setTextColor(context.getResources().getColor(R.color.white));
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point4);
            viewHolder.tvEnd.setBackgroundColor(context.getResources().getColor(R.color.white));
            isHack = true;
        }

        ViewGroup.LayoutParams params = viewHolder.tvCenter.getLayoutParams();

        // Marked rows get an 18dp point filled with the line color. Plain rows get a 12dp
        // bg_line_point4 point filled white. Both are stroked 1.5dp in the line color.
        if (isHack) {
            params.width = CommonUtils.dip2px(18);
            params.height = CommonUtils.dip2px(18);
        } else {
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point4);
            params.width = CommonUtils.dip2px(12);
            params.height = CommonUtils.dip2px(12);
        }
        // The drawable is mutated before setStroke and setColor, so the shared resource drawable
        // used by other rows keeps its original stroke and fill.
        gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
        gradientDrawable.setStroke(CommonUtils.dip2px(1.5f), MetroColorUtil.getColor(line.getLine().getColor()));
        gradientDrawable.setColor(MetroColorUtil.getColor(isHack ? line.getLine().getColor() : "#ffffff"));
        viewHolder.tvCenter.setBackground(gradientDrawable);

        viewHolder.tvCenter.setLayoutParams(params);
        return convertView;
    }

    /**
     * Mutates the TextView's existing background, so each badge's color is set independently, then
     * shows the badge with the crossing's icon name.
     */
    private void setCross(TextView textView, String bgcolor, String iconname) {
        GradientDrawable gd = (GradientDrawable) textView.getBackground().mutate();
        gd.setColor(MetroColorUtil.getColor(bgcolor));
        textView.setBackground(gd);
        textView.setVisibility(View.VISIBLE);
        textView.setText(iconname);
    }


    public class ViewHolder {
        private TextView tvStationName;
        private TextView tvLine1;
        private TextView tvLine2;
        private TextView tvLine3;
        private TextView tvStart;
        private TextView tvCenter;
        private ImageView ivTransfer;
        private TextView tvEnd;

        public ViewHolder(View view) {
            tvStationName = (TextView) view.findViewById(R.id.tv_item_station_name);
            tvLine1 = (TextView) view.findViewById(R.id.tv_line1);
            tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
            tvLine3 = (TextView) view.findViewById(R.id.tv_line3);
            tvStart = (TextView) view.findViewById(R.id.tv_start);
            tvCenter = (TextView) view.findViewById(R.id.tv_center);
            ivTransfer = (ImageView) view.findViewById(R.id.iv_transfer);
            tvEnd = (TextView) view.findViewById(R.id.tv_end);

        }
    }

}
