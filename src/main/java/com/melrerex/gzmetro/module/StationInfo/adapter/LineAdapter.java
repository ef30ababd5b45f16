/*
 * Lists metro lines in a column, each with a colored line-name badge and its description text, and
 * highlights the row at mSelect. changeSelected moves the highlight and redraws the list. Badge
 * colors come from each Line's color string through MetroColorUtil.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.List;

public class LineAdapter extends BaseAdapter {
	private List<LineBean> lineList;
    /**
     * The highlighted position starts at row 0. Every other row is drawn with the line_text and
     * line_bg colors.
     */
    private int mSelect = 0;   //选中项  
    private Context context;

    public LineAdapter(List<LineBean> list, Context context) {
        this.lineList = list;
        this.context = context;
    }

    /** 记载选中项 */
    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Line mLine = lineList.get(position).getLine();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_line_station_left, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three colors, because a recycled row may have been the highlighted
        // one.
        if (position == mSelect) {
            viewHolder.tvTrip1.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tvTrip2.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.tvTrip1.setTextColor(context.getResources().getColor(R.color.line_text));
            viewHolder.tvTrip2.setTextColor(context.getResources().getColor(R.color.line_text));
            viewHolder.llBackground.setBackgroundColor(context.getResources().getColor(R.color.line_bg));
        }

        viewHolder.tvLineName.setText(mLine.getLineName());
        // Commas in the description become line breaks, so "A,B" is shown on two lines.
        viewHolder.tvTrip1.setText(lineList.get(position).getDescn().replaceAll(",", "\n"));


        // mutate() gives this row its own drawable state, so setColor does not tint other views
        // loaded from shape_line_number.
        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_line_number).mutate();
        gradientDrawable.setColor(MetroColorUtil.getColor(mLine.getColor()));
        viewHolder.tvLineName.setBackground(gradientDrawable);


        return convertView;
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
