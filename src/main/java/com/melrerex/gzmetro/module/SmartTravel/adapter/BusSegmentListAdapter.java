/*
 * Builds every row text once in the constructor from the route's steps; at draw time getView adds
 * the passed stations under any bus row marked open. Three lists hold each row side by side at the
 * same index: its text, its bus line or null, and its open flag. A click on a bus row flips that
 * flag, redraws the list and has ViewUtils resize the ListView given to the constructor.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;
import com.melrerex.gzmetro.module.common.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of a transit route: start, each walk, bus/metro and railway part, end. Tapping a bus row
 * shows or hides the stations it passes, and the list is then re-measured to its full height.
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    /**
     * addRow appends to all three lists together, so one index always points at the same row in
     * each.
     */
    private List<String> rows = new ArrayList<>();
    /**
     * Null except for bus rows; only rows with a line get a click listener and can open.
     */
    private List<RouteBusLineItem> rowLines = new ArrayList<>();
    private List<Boolean> rowOpen = new ArrayList<>();

    /**
     * Rows follow the step order between 起点 and 终点. Example: one step with a 500 m walk and a bus
     * line gives four rows (起点, 步行…, 乘坐…, 终点); with steps null only the two end rows remain.
     */
    public BusSegmentListAdapter(Context context, List<BusStep> steps, ListView listView) {
        this.context = context;
        this.listView = listView;
        addRow("起点", null);
        if (steps != null) {
            for (BusStep step : steps) {
                // A walk of zero metres gets no row; the distance is truncated to whole metres.
                if (step.getWalk() != null && step.getWalk().getDistance() > 0) {
                    addRow("步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()), null);
                }
                if (step.getBusLines() != null && step.getBusLines().size() > 0) {
                    // Only the first of the step's bus lines is shown.
                    RouteBusLineItem line = step.getBusLines().get(0);
                    // The stop count is the passed stations plus one, so getPassStationNum() of 3
                    // shows （4站）.
                    addRow("乘坐" + AMapUtil.getSimpleBusLineName(line.getBusLineName())
                            + "，" + line.getDepartureBusStation().getBusStationName() + "上车，"
                            + line.getArrivalBusStation().getBusStationName() + "下车（"
                            + (line.getPassStationNum() + 1) + "站）", line);
                }
                // One step can add up to three rows: walk, bus, railway, in that order.
                if (step.getRailway() != null) {
                    RouteRailwayItem railway = step.getRailway();
                    addRow("乘坐" + railway.getTrip() + "（" + railway.getDeparturestop().getName() + " - "
                            + railway.getArrivalstop().getName() + "）", null);
                }
            }
        }
        addRow("终点", null);
    }

    private void addRow(String text, RouteBusLineItem line) {
        rows.add(text);
        rowLines.add(line);
        rowOpen.add(false);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tvStep = convertView.findViewById(android.R.id.text1);
        final RouteBusLineItem line = rowLines.get(position);
        StringBuilder text = new StringBuilder(rows.get(position));
        // Stations show only while the row is open, each on its own line indented four spaces.
        if (line != null && rowOpen.get(position) && line.getPassStations() != null) {
            for (BusStationItem station : line.getPassStations()) {
                text.append("\n    ").append(station.getBusStationName());
            }
        }
        tvStep.setText(text.toString());
        // The listener is set or cleared on every bind because a recycled view may still carry the
        // listener of the bus row it showed before.
        if (line != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the redraw so getView sees the new state.
                    rowOpen.set(position, !rowOpen.get(position));
                    notifyDataSetChanged();
                    ViewUtils.getTotalHeightofListView(listView, 0);
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }
}
