/*
 * Binds a list of stations to rows that show each station's name and its facility location text.
 * getView inflates a row once, caches its two text views in a ViewHolder stored as the view's tag,
 * and on reuse only rebinds the text. The location text comes from the stationPlace map, looked up
 * by the station's id, so the map must be keyed by the same ids the station beans report.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.List;
import java.util.Map;

/**
 * 站点设施适配器
 */
public class LineStationServiceAdapter extends BaseAdapter {
    private Context context;
    private List<StationBean> stationList;
    /**
     * Location text per station id; an id with no entry gives null, which the row's text view
     * shows as empty text.
     */
    private Map<Integer, String> stationPlace;
    private LineBean line;

    public LineStationServiceAdapter(List<StationBean> stationList, LineBean line, Context context,
            Map<Integer, String> stationPlace) {
        this.stationList = stationList;
        this.line = line;
        this.context = context;
        this.stationPlace = stationPlace;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return stationList == null ? 0 : stationList.size();
    }

    @Override
    public Object getItem(int position) {
        return stationList == null ? null : stationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the stored line, then asks the list to redraw, which calls getView again for each
     * visible row.
     */
    public void notifyDataSetChanged(LineBean line) {
        this.line = line;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StationBean stationBean = stationList.get(position);

        ViewHolder holder;
        // Only a fresh row is inflated and wired up; a recycled row already carries its holder in
        // the tag, which skips the findViewById lookups.
        if (convertView == null) {
            // 非复用状态下，初始化布局
            convertView = View.inflate(context, R.layout.item_line_station_service_right, null);
            holder = new ViewHolder(convertView);
            // 设置标记
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // 站点名称
        holder.tvStationName.setText(stationBean.getStation().getName());
        // 站点分布
        holder.tvStationService.setText(stationPlace.get(stationBean.getStation().getStationId()));

        return convertView;
    }

    private void setCross(TextView view, String lineNum, String name) {
        GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground().mutate();
        gradientDrawable.setColor(MetroColorUtil.getColor(lineNum));
        view.setBackground(gradientDrawable);
        view.setVisibility(View.VISIBLE);
        view.setText(name);
    }

    /**
     * 是否数字
     */
    public static boolean isNumeric(String str) {
        // Succeeds only for text parseInt accepts: "12" and "-3" give true, while "1.5", "", null
        // or "3000000000" (beyond int range) throw NumberFormatException and give false after a
        // log line.
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            MLog.i("INFO", "异常：\"" + str + "\"不是数字/整数...");
            return false;
        }
        return true;
    }

    /**
     * Holds a row's two text views so rebinding avoids repeated lookups; inside this adapter this
     * nested class is the one named ViewHolder, not the package-level class of the same name.
     */
    public class ViewHolder {
        private TextView tvStationName;
        private TextView tvStationService;

        public ViewHolder(View view) {
            tvStationName = (TextView)view
                    .findViewById(R.id.tv_item_station_name);
            tvStationService = (TextView)view
                    .findViewById(R.id.tv_item_station_service);
        }
    }
}
