/*
 * Maps list positions onto the walk steps with an offset of one: position 0 is 起点, the last
 * position is 终点, and position i shows steps.get(i - 1). With three steps getCount is 5, positions
 * 1 to 3 show steps 0 to 2 and position 4 is the end.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.melrerex.gzmetro.module.common.utils.AMapUtil;

import java.util.List;

/**
 * Steps of a walking route, from the start point to the end point, one instruction a row.
 */
public class WalkSegmentListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given; null yields only the start and end rows.
     */
    private List<WalkStep> steps;

    public WalkSegmentListAdapter(Context context, List<WalkStep> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        // The start and end rows come on top of the steps.
        return (steps == null ? 0 : steps.size()) + 2;
    }

    @Override
    public Object getItem(int position) {
        // Null for the start and end rows, which have no step.
        return position == 0 || position == getCount() - 1 ? null : steps.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tvStep = convertView.findViewById(android.R.id.text1);
        if (position == 0) {
            tvStep.setText("起点");
        } else if (position == getCount() - 1) {
            tvStep.setText("终点");
        } else {
            WalkStep step = steps.get(position - 1);
            // The distance is truncated to whole metres before formatting.
            tvStep.setText(step.getInstruction() + "（" + AMapUtil.getFriendlyLength((int) step.getDistance()) + "）");
        }
        return convertView;
    }
}
