/*
 * Feeds an expandable list in which each group is a metro line and each child is one of that
 * line's stations, all read from the lineList given at construction. A group row shows the line
 * name on a badge in the line's color, one or two trip descriptions and an arrow whose rotation
 * follows the expanded state. A child row shows the station name and up to three badges for the
 * other lines that cross that station. Both row types reuse convertView, keep a holder in its tag
 * and reapply the voice-activity color theme on every bind.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MetroColorUtil;

import java.util.ArrayList;
import java.util.List;

public class CareLineStationAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<LineBean> lineList;

    public CareLineStationAdapter(Context context, ArrayList<LineBean> lineList) {
        this.context = context;
        this.lineList = lineList;
    }

    @Override
    public int getGroupCount() {
        // A null list gives an empty list view rather than an exception.
        return lineList != null ? lineList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is checked for null, so each LineBean must return a non-null station
        // list.
        return lineList != null ? lineList.get(groupPosition).getStations().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lineList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lineList.get(groupPosition).getStations().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds returns false, so the list view does not rely
        // on them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only the child position, so children at the same index in different
        // groups share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Line line = lineList.get(groupPosition).getLine();

        LineHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, which avoids repeating findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_care_line_group, null);
            holder = new LineHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LineHolder) convertView.getTag();
        }
        // The theme is applied on every bind, not only on inflate, so recycled rows also get the
        // current colors.
        VoiceBaseActivity.setColorTheme(convertView);
        // The arrow is set in both branches because a recycled row may still carry the rotation
        // left by another group.
        if(isExpanded){
            holder.ivArrow.setRotation(180);
        }else{
            holder.ivArrow.setRotation(0);
        }

        holder.tvLineName.setText(line.getLineName());

        // The description is split on commas: "A,B" shows A and B, while "A" shows only A and
        // hides the second trip view. A third part, as in "A,B,C", is dropped.
        String[] trips = lineList.get(groupPosition).getDescn().split(",");
        holder.tvTrip1.setText(trips[0]);
        if (trips.length > 1) {
            holder.tvTrip2.setVisibility(View.VISIBLE);
            holder.tvTrip2.setText(trips[1]);
        } else {
            holder.tvTrip2.setVisibility(View.GONE);
        }

        // mutate() gives this row its own copy of the drawable state, so coloring one badge does
        // not recolor every view built from shape_line_number.
        GradientDrawable drawable = (GradientDrawable)context.getResources().getDrawable(R.drawable.shape_line_number).mutate();
        drawable.setColor(MetroColorUtil.getColor(line.getColor()));
        holder.tvLineName.setBackground(drawable);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final StationBean stationBean = lineList.get(groupPosition).getStations().get(childPosition);
        StationHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_care_station, null);
            holder = new StationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }
        VoiceBaseActivity.setColorTheme(convertView);

        holder.tvStationName.setText(stationBean.getStation().getName());

        // Cross badges leave out the line being shown by comparing each badge's icon name with
        // this group's line number, so only transfer lines remain.
        List<StationBean.LineCross> crossList = new ArrayList<>();
        for (StationBean.LineCross lineCross : stationBean.getLinestyle()) {
            if (!CommonUtils.equals(lineCross.getIconname(), lineList.get(groupPosition).getLine().getLineNo()))
                crossList.add(lineCross);
        }

        // All three badges are hidden first so a recycled row does not keep badges from its
        // earlier station. Only the first three crossings are shown, and any more are ignored.
        holder.tvLine1.setVisibility(View.GONE);
        holder.tvLine2.setVisibility(View.GONE);
        holder.tvLine3.setVisibility(View.GONE);
        if (crossList.size() > 0) {
            setCross(holder.tvLine1, crossList.get(0).getBgcolor(), crossList.get(0).getIconname());
            if (crossList.size() > 1) {
                setCross(holder.tvLine2, crossList.get(1).getBgcolor(), crossList.get(1).getIconname());

                if (crossList.size() > 2) {
                    setCross(holder.tvLine3, crossList.get(2).getBgcolor(), crossList.get(2).getIconname());
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Recolors the TextView's own background, which must be a GradientDrawable, then shows the
     * badge with the given icon text; mutate() keeps the color change local to this view.
     */
    private void setCross(TextView textView, String color, String iconName) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(MetroColorUtil.getColor(color));
        textView.setBackground(drawable);
        textView.setVisibility(View.VISIBLE);
        textView.setText(iconName);
    }

    /**
     * Caches the child row's station name view and its three cross-line badge views.
     */
    class StationHolder {
        private TextView tvStationName;
        private TextView tvLine1;
        private TextView tvLine2;
        private TextView tvLine3;

        public StationHolder(View view) {
            tvStationName = (TextView) view.findViewById(R.id.tv_item_station_name);
            tvLine1 = (TextView) view.findViewById(R.id.tv_line1);
            tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
            tvLine3 = (TextView) view.findViewById(R.id.tv_line3);
        }
    }

    /**
     * Caches the group row's line name badge, its two trip views and the expand arrow.
     */
    class LineHolder {
        private TextView tvLineName;
        private TextView tvTrip1;
        private TextView tvTrip2;
        private ImageView ivArrow;

        public LineHolder(View view) {
            tvLineName = (TextView) view.findViewById(R.id.tv_item_line_name);
            tvTrip1 = (TextView) view.findViewById(R.id.tv_line_trip1);
            tvTrip2 = (TextView) view.findViewById(R.id.tv_line_trip2);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }
}
