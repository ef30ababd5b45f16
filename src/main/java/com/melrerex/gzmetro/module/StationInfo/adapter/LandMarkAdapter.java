/*
 * Builds the rows of a list of surroundings guide entries (PeripheralGuide). Each row shows the
 * entry name, its station, the usable exit codes and up to three line badges. getView looks up the
 * station, the entrances and the lines through LogicControl and RoadMapUtils each time a row is
 * bound, so the adapter itself keeps only the given list, a context and a display mode. In NORMAL
 * mode rows carry an alphabetical index letter, and setType can switch this off. Tapping a row
 * passes that entry's station to the hosting NewLineStationActivity.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路 -- 周边导引
 */

public class LandMarkAdapter extends BaseAdapter {
    private Context context;
    private List<PeripheralGuide> list = new ArrayList<PeripheralGuide>();
    /**
     * Display mode, read on every getView call. NORMAL shows letter headers, and any other value,
     * such as SEARCH, hides them.
     */
    private int type = NORMAL;
    public static final int NORMAL = 0;
    public static final int SEARCH = 1;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged. The
     * context must be a NewLineStationActivity, because the click listener casts it to one.
     */
    public LandMarkAdapter(List<PeripheralGuide> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.size() == 0 ? 0 : list.get(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Child views are looked up once, when a row is inflated, and cached in the viewHold tag.
        // Reused rows read them back from the tag, so every field below must be set again on each
        // call.
        viewHold hold = null;
        if (v == null) {
            hold = new viewHold();
            v = LayoutInflater.from(context).inflate(R.layout.item_landmark, null);
            hold.index = (TextView)v.findViewById(R.id.tv_index);
            hold.content = (TextView)v.findViewById(R.id.tv_name_inlandmark);
            hold.stationName = (TextView)v.findViewById(R.id.tv_stationname_inlandmark);
            hold.entranceName = (TextView)v.findViewById(R.id.tv_entrancename_inlandmark);
            hold.tvLine1 = (TextView)v.findViewById(R.id.line_number_1);
            hold.tvLine2 = (TextView)v.findViewById(R.id.line_number_2);
            hold.tvLine3 = (TextView)v.findViewById(R.id.line_number_3);
            hold.rrLine2 = (RoundRectLayout)v.findViewById(R.id.rr_line2);
            hold.rrLine3 = (RoundRectLayout)v.findViewById(R.id.rr_line3);
            hold.content.setTag(position);
            v.setTag(hold);
        } else {
            hold = (viewHold)v.getTag();
        }

        // Despite its name, lineId holds the entry's station id, which is what getStationWithId
        // expects.
        int lineId = list.get(position).getStationId(); // 站点ID
        int entranceId = list.get(position).getEntranceId(); // 进出站ID
        Station s = LogicControl.getStationWithId(lineId); // 根据站点ID获取站点

        String stationName = s.getName();
        // The localized searchline_stand word, padded with spaces, is appended only when the
        // Chinese name lacks the trailing "站" character, so names that already carry it are not
        // doubled.
        String strStand = MetroApp.getAppInstance().getResources().getString(R.string.searchline_stand);
        if (!s.getNameCN().endsWith("站")) {
            stationName = stationName + " " + strStand + " ";
        }

        // The header is the first character of getFirstLetter. It is shown on row 0 and on any row
        // whose character differs from the previous row, so letters A, A, B give headers on rows 0
        // and 2 only. An empty getFirstLetter makes substring(0, 1) throw.
        if (type == NORMAL) {
            if (position == 0) {
                hold.index.setText(list.get(0).getFirstLetter().substring(0, 1));
                hold.index.setVisibility(View.VISIBLE);
                hold.index.refreshDrawableState();
            } else {
                if (!list.get(position - 1).getFirstLetter().substring(0, 1).equals(list.get(position).getFirstLetter().substring(0, 1))) {
                    hold.index.setText(list.get(position).getFirstLetter().substring(0, 1));
                    hold.index.setVisibility(View.VISIBLE);
                } else {
                    // Visibility is set in both directions because a recycled row may still show a
                    // header from an earlier position.
                    hold.index.setVisibility(View.GONE);
                    hold.index.refreshDrawableState();
                }
            }
        } else {
            hold.index.setVisibility(View.GONE);
        }

        hold.content.setText(list.get(position).getNameNotNull());
        hold.stationName.setText(stationName);

        // Only entrances whose version is not -1 are listed. Each code is the trimmed letter plus
        // the trimmed number, joined with "、", so A1 and B2 give "A1、B2", which is then put into
        // the searchline_exits format string. If no entrance qualifies, the field is left blank.
        List<Integer> entranceIdList = list.get(position).getEntranceIdList();
        StringBuilder entranceName = new StringBuilder();
        for (int i = 0; i < entranceIdList.size(); i++) {

            Entrance entrance = LogicControl.getEntranceWithId(entranceIdList.get(i));
            if (entrance.getVersion() != -1) {
                if (TextUtils.isEmpty(entranceName)) {
                    entranceName = new StringBuilder(entrance.getLetter().trim() + entrance.getNumber().trim());
                } else {
                    entranceName.append("、");
                    entranceName.append(entrance.getLetter().trim());
                    entranceName.append(entrance.getNumber().trim());
                }
            }
        }
        hold.entranceName.setText(TextUtils.isEmpty(entranceName.toString()) ? "" : String.format(MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entranceName.toString()));

        // These are the lines through the station. The first is read unconditionally, so an empty
        // result makes get(0) throw.
        List<LineStation> lists = RoadMapUtils.getOfficeLineStations(list.get(position).getStationId());

        Line line1 = LogicControl.getLineWithNumber(lists.get(0).getLineNumber());

        int color = MetroColorUtil.getColor(line1.getColor());
        hold.tvLine1.setText(LogicControl.getLineWithNumber(lists.get(0).getLineNumber()).getLineNo());
        hold.tvLine1.setBackgroundColor(color);
        // Badges 2 and 3 are hidden first and shown again only when the station has that many
        // lines, so a recycled row keeps no stale badges. Lines beyond the third are not shown.
        hold.rrLine2.setVisibility(View.GONE);
        hold.rrLine3.setVisibility(View.GONE);
        if (lists.size() > 1) {
            int color2 = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lists.get(1).getLineNumber()).getColor());
            hold.tvLine2.setBackgroundColor(color2);
            hold.tvLine2.setText(LogicControl.getLineWithNumber(lists.get(1).getLineNumber()).getLineNo());
            hold.rrLine2.setVisibility(View.VISIBLE);
        }
        if (lists.size() > 2) {
            int color3 = MetroColorUtil.getColor(LogicControl.getLineWithNumber(lists.get(2).getLineNumber()).getColor());
            hold.tvLine3.setBackgroundColor(color3);
            hold.tvLine3.setText(LogicControl.getLineWithNumber(lists.get(2).getLineNumber()).getLineNo());
            hold.rrLine3.setVisibility(View.VISIBLE);
        }
        LinearLayout landLayout = (LinearLayout)v.findViewById(R.id.ll_entry_selector_inlandmark);
        // A new listener is attached on every bind, so a click always targets this row's current
        // entry and not the one the recycled view showed before.
        landLayout.setOnClickListener(new ILandMarkListener((list.get(position))));

        return v;
    }

    /**
     * The new mode takes effect at the next getView call. This method does not notify the list, so
     * the caller must call notifyDataSetChanged to redraw.
     */
    public void setType(int type) {
        this.type = type;
    }

    class viewHold {

        TextView tvLine1;
        TextView tvLine2;
        TextView tvLine3;
        TextView index;
        TextView content;
        TextView stationName;
        TextView entranceName;
        RoundRectLayout rrLine2;
        RoundRectLayout rrLine3;
    }

    /**
     * The listener resolves the station once, when it is created at bind time, and on click hands
     * that Station to the NewLineStationActivity cast from the adapter's context.
     */
    class ILandMarkListener implements View.OnClickListener {
        private Station station;

        public ILandMarkListener(PeripheralGuide peripheralGuide) {
            super();
            this.station = LogicControl.getStationWithId(peripheralGuide.getStationId());
        }

        @Override
        public void onClick(View v) {
            ((NewLineStationActivity)context).selectStation(station);
        }
    }
}
