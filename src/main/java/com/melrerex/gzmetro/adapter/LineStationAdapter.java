/*
 * Renders the stations of one metro line as a vertical track. Each row shows the station name, the
 * track segments beside its dot in the line colour, and badges for up to three other lines that
 * cross there. Transfer stations and those marked start or end get a larger dot filled with the
 * line colour; other stations get a smaller white dot with a line-coloured border. The line is
 * kept as shared state and can be swapped with notifyDataSetChanged(LineStationBean), which
 * redraws every row against the new line.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.LineStationBean;
import com.melrerex.gzmetro.model.bean.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.ArrayList;
import java.util.List;

public class LineStationAdapter extends BaseAdapter {

    private List<StationBean> stationList;
    private LineStationBean line;
    private Context context;

    public LineStationAdapter(List<StationBean> stationList, LineStationBean line, Context context) {
        this.stationList = stationList;
        this.line = line;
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
     * Overload that replaces the line before redrawing, so all rows are re-coloured and
     * re-filtered against the new line's colour and icon name.
     */
    public void notifyDataSetChanged(LineStationBean line) {
        this.line = line;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StationBean bean = stationList.get(i);
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_line_station_right, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        /* 站点名称 */
        holder.tvStationName.setText(bean.getStationname());
        /* 当前路线轴的背景色 */
        holder.tvEnd.setBackgroundColor(Color.parseColor(line.getBgcolor()));
        // Both segments are painted on each bind, which resets any white segment that a recycled
        // start or end row left behind.
        holder.tvStart.setBackgroundColor(Color.parseColor(line.getBgcolor()));
        /*站点圆点*/
        holder.tvCenter.setText("");
        /*过滤掉当前线路后的换乘线路*/
        List<StationBean.LineCross> crossList = new ArrayList<>();
        // Skips the crossing entry whose icon name matches the current line, leaving only the
        // lines one can change to at this station.
        for (StationBean.LineCross cross : bean.getLinestyle()) {
            if (!CommonUtils.equals(cross.getIconname(), line.getIconname())) {
                crossList.add(cross);
            }
        }


        /*站点换乘标记*/
        holder.tvLine1.setVisibility(View.GONE);
        holder.tvLine2.setVisibility(View.GONE);
        holder.tvLine3.setVisibility(View.GONE);
        holder.ivTransfer.setVisibility(View.GONE);
        boolean ispoint = false;
        // Any crossing line makes the station a transfer: the transfer icon appears, the dot text
        // turns red and the dot is enlarged below. Only the first three crossings get badges; e.g.
        // with four, the fourth is not shown.
        if (crossList.size() > 0) {
            holder.ivTransfer.setVisibility(View.VISIBLE);
            holder.tvCenter.setTextColor(context.getResources().getColor(R.color.metro_red));
            ispoint = true;
            // 换乘信息
            setCross(holder.tvLine1, crossList.get(0).getBgcolor(), crossList.get(0).getIconname());
            if (crossList.size() > 1) {
                // 换乘信息
                setCross(holder.tvLine2, crossList.get(1).getBgcolor(), crossList.get(1).getIconname());
                if (crossList.size() > 2) {
                    // 换乘信息
                    setCross(holder.tvLine3, crossList.get(2).getBgcolor(), crossList.get(2).getIconname());
                }
            }
        }

        // 站点圆点的样式
        ViewGroup.LayoutParams params;

        //圆点边框样式
        GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point2);
        // 判断是否是始发站或终点站
        if (CommonUtils.equals(bean.getMark(), "start")) {
            // A start station blanks the tvStart segment with white and gets the large dot.
            holder.tvStart.setBackgroundColor(context.getResources().getColor(R.color.white));
            ispoint = true;
        }
        // An end station blanks the tvEnd segment with white and also gets the large dot.
        if (CommonUtils.equals(bean.getMark(), "end")) {
            holder.tvEnd.setBackgroundColor(context.getResources().getColor(R.color.white));
            ispoint = true;
        }

        //点的大小
        params = holder.tvCenter.getLayoutParams();

        // Large dots are 18dp and plain dots 12dp, converted to pixels through CommonUtils.dip2px
        // before they are written into the layout params.
        if (ispoint) {
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point4).mutate();
            //宽
            params.width = CommonUtils.dip2px(18);
            //高
            params.height = CommonUtils.dip2px(18);
        } else {
            gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.bg_line_point4).mutate();
            //宽
            params.width = CommonUtils.dip2px(12);
            //高
            params.height = CommonUtils.dip2px(12);
        }
        //边框颜色
        gradientDrawable.setStroke(CommonUtils.dip2px(1.5f), Color.parseColor(line.getBgcolor()));
        //背景色
        int color = MetroColorUtil.getColor(ispoint ? line.getBgcolor() : "#ffffff");
        // Special dots are filled with the line colour and plain ones with white. Both use the
        // line colour for the border, so a plain dot shows as a white disc ringed in the line
        // colour.
        gradientDrawable.setColor(color);
        holder.tvCenter.setBackground(gradientDrawable);
        //应用更新
        holder.tvCenter.setLayoutParams(params);
        return view;
    }

    /**
     * 设置换乘信息
     *
     * @param textView
     * @param bgcolor
     * @param iconname
     */
    private void setCross(TextView textView, String bgcolor, String iconname) {
        // mutate() keeps this badge's colour from spreading to other views that share its
        // background drawable; the cast needs the badge's background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(Color.parseColor(bgcolor));
        textView.setBackground(drawable);
        textView.setVisibility(View.VISIBLE);
        textView.setText(iconname);
    }

    /**
     * 验证是否是纯数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        // Returns true only for text Integer.parseInt accepts, e.g. "12" or "-3". Inputs like
        // "3a", "3000000000" (beyond int range), an empty string or null fail, and the failure is
        // logged.
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            MLog.i("INFO", "异常：\"" + str + "\"" + "不是数字/整数...");
            return false;
        }
        return true;
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row; rows are reused across
     * stations, which is why getView resets each of these views.
     */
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
