/*
 * Shows station search results as rows with a primary name, a secondary name and up to three
 * colored line badges, and passes a row tap to the hosting NewLineStationActivity. For each row
 * getView reloads the station by id through LogicControl, picks the name order from the app's
 * language setting, and asks RoadMapUtils for the lines serving the station. Badges two and three
 * start hidden on every bind and are shown only when that many lines exist. The context passed in
 * must be a NewLineStationActivity, because the click listener casts it to call selectStation.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找首页
 */
public class SearchStationAdapter extends BaseAdapter
{
    /**
     * 所需的站点数据
     */
    private List<Station> list = new ArrayList<Station>();

    private Context context;

    /**
     * 构造函数
     */
    public SearchStationAdapter(List<Station> list, Context context)
    {

        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // A null list and an empty list both give zero rows.
        if (list == null || list.size() == 0)
        {
            return 0;
        } else
        {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position)
    {
        // On an empty list this returns the boxed Integer 0 instead of a station; otherwise it
        // returns the station at that position.
        if (list.size() == 0)
        {
            return 0;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Caches the row's text views and the two optional badge containers so that recycled rows skip
     * lookups.
     */
    class viewHold
    {
        TextView stationName;
        TextView stationNameEn;
        TextView tvLine1;
        TextView tvLine2;
        TextView tvLine3;
        RoundRectLayout rrLine2;
        RoundRectLayout rrLine3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        viewHold hold;
        View view = convertView;
        if (convertView == null)
        {
            hold = new viewHold();
            view = LayoutInflater.from(context).inflate(R.layout.item_search_station, null);
            hold.stationName = (TextView)view.findViewById(R.id.tv_station_name_cn);
            hold.stationNameEn = (TextView)view.findViewById(R.id.tv_station_name_en);
            hold.tvLine1 = (TextView)view.findViewById(R.id.line_number_1);
            hold.tvLine2 = (TextView)view.findViewById(R.id.line_number_2);
            hold.tvLine3 = (TextView)view.findViewById(R.id.line_number_3);
            hold.rrLine2 = (RoundRectLayout)view.findViewById(R.id.rr_line2);
            hold.rrLine3 = (RoundRectLayout)view.findViewById(R.id.rr_line3);
            view.setTag(hold);
        } else
        {
            hold = (viewHold)convertView.getTag();
        }
        // The station is read again by id instead of being used straight from the list, so the
        // names shown come from LogicControl's record.
        Station station = LogicControl.getStationWithId(list.get(position).getStationId());
        // When the app is in Chinese the Chinese name is primary and the English one secondary;
        // otherwise the order flips.
        hold.stationName.setText(MetroApp.getAppUtil().isChinese() ? station.getNameCN() : station.getNameEN());
        hold.stationNameEn.setText(MetroApp.getAppUtil().isChinese() ? station.getNameEN() : station.getNameCN());
        // At least one line is required here, because the first badge always reads index 0.
        List<LineStation> lineList = RoadMapUtils.getOfficeLineStations(list.get(position).getStationId());
        Line line1 = LogicControl.getLineWithNumber(lineList.get(0).getLineNumber());
        // A line that is not found gets empty badge text and whatever color MetroColorUtil returns
        // for null.
        int color = MetroColorUtil.getColor((line1 == null) ? null : line1.getColor());
        hold.tvLine1.setText((line1 == null) ? "" : line1.getLineNo());
        hold.tvLine1.setBackgroundColor(color);
        // Both are reset on every bind because a recycled row may still show badges from an
        // earlier station. For example, a two-line station shows badges one and two, and badge
        // three stays gone even if the row last showed a three-line station.
        hold.rrLine2.setVisibility(View.GONE);
        hold.rrLine3.setVisibility(View.GONE);
        if (lineList.size() > 1)
        {
            Line line2 = LogicControl.getLineWithNumber(lineList.get(1).getLineNumber());
            int color2 = MetroColorUtil.getColor((line2 == null) ? null : line2.getColor());
            hold.tvLine2.setBackgroundColor(color2);
            hold.tvLine2.setText((line2 == null) ? "" : line2.getLineNo());
            hold.rrLine2.setVisibility(View.VISIBLE);
        }
        if (lineList.size() > 2)
        {
            Line line3 = LogicControl.getLineWithNumber(lineList.get(2).getLineNumber());
            int color3 = MetroColorUtil.getColor((line3 == null) ? null : line3.getColor());
            hold.tvLine3.setBackgroundColor(color3);
            hold.tvLine3.setText((line3 == null) ? "" : line3.getLineNo());
            hold.rrLine3.setVisibility(View.VISIBLE);
        }
        // Looked up on each bind and given a new listener, so a tap on a recycled row selects the
        // station now at this position.
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_search_station);
        ll.setOnClickListener(new ILandMarkListener(list.get(position)));
        return view;
    }

    /**
     * Remembers one row's station and hands it to the activity on tap.
     */
    class ILandMarkListener implements View.OnClickListener
    {
        private Station station;

        public ILandMarkListener(Station station)
        {
            this.station = station;
        }

        @Override
        public void onClick(View v)
        {
            ((NewLineStationActivity)context).selectStation(station);
        }
    }

}
