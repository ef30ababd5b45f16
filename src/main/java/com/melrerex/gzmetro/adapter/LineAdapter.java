/*
 * Drives a list of metro lines in which one row is highlighted as selected. Each row shows the
 * line name on a badge tinted with the line's background colour, and the line's description with
 * commas turned into line breaks. changeSelected moves the highlight and redraws only when the
 * position actually changes.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.LineStationBean;

import java.util.List;

public class LineAdapter extends BaseAdapter {

    private List<LineStationBean> lineList;
    private Context context;

    /**
     * Starts at 0, so the first row is highlighted until changeSelected picks another.
     */
    private int mSelect = 0;   //选中项  

    public LineAdapter(List<LineStationBean> lineList, Context context) {
        this.lineList = lineList;
        this.context = context;
    }

    public void changeSelected(int position) {
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged(); //调用刷新函数  刷新界面
        }
    }

    @Override
    public int getCount() {
        return lineList == null ? 0 : lineList.size();
    }

    @Override
    public Object getItem(int i) {
        return lineList == null ? null : lineList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LineStationBean bean = lineList.get(i);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_line_station_left, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Each branch sets all the colours, since a recycled row may come from the other state.
        if (i == mSelect) {
            holder.tvTrip1.setTextColor(context.getResources().getColor(R.color.black));
            holder.tvTrip2.setTextColor(context.getResources().getColor(R.color.black));
            holder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tvTrip1.setTextColor(context.getResources().getColor(R.color.line_text));
            holder.tvTrip2.setTextColor(context.getResources().getColor(R.color.line_text));
            holder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.line_bg));
        }

        holder.tvLineName.setText(bean.getLinename());
        // 开往线路
        String linevalue = bean.getDescn();
        // E.g. a description "A,B" is shown as two lines, A above B.
        holder.tvTrip1.setText(linevalue.replaceAll(",", "\n"));
        // mutate() gives this row its own drawable state, so setting the colour here does not tint
        // the badges of other rows that share the resource.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_line_number).mutate();
        // trim() strips surrounding spaces before parsing; parseColor throws if the remaining text
        // is not a colour format it accepts, such as "#RRGGBB".
        drawable.setColor(Color.parseColor(bean.getBgcolor().trim()));
        holder.tvLineName.setBackground(drawable);

        return view;
    }

    public class ViewHolder {
        private TextView tvLineName;
        private TextView tvTrip1;
        private TextView tvTrip2;
        private LinearLayout llBackground;

        public ViewHolder(View view) {
            tvLineName = (TextView) view.findViewById(R.id.tv_item_line_name);
            tvTrip1 = (TextView) view.findViewById(R.id.tv_line_trip1);
            tvTrip2 = (TextView) view.findViewById(R.id.tv_line_trip2);
            llBackground = (LinearLayout) view.findViewById(R.id.item_background);
        }
    }
}
