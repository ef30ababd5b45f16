/*
 * Shows a station's entrances as a scrolling list, each row with letter, number and Chinese road
 * name, in the order LogicControl returns them. Tapping a row opens the single-exit location
 * screen with the row view's id, which setEntrance sets to the entrance id. The map button opens a
 * screen with all exits of the station. Rows are built by ListViewCell_exit, and a recycled row
 * reuses the holder stored in its tag.
 */
package com.melrerex.gzmetro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.StationExitLocationActivity;
import com.melrerex.gzmetro.activity.StationExitsLocationActivity;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Station;

import java.util.ArrayList;

public class StationExitListView extends LinearLayout {

    /**
     * Used for inflation and for starting activities, and cast to Activity by the back button.
     */
    private Context context = null;
    /**
     * Stays 0 with the one-argument constructor; it is sent to the all-exits map screen.
     */
    private int stationId;
    private Station station;

    private ListView lv_exits; // 出口列表

    /**
     * Stays empty unless the two-argument constructor replaces it, so the one-argument form shows
     * no rows.
     */
    private ArrayList<Entrance> entrances = new ArrayList<Entrance>(); // 车站出入口

    public StationExitListView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.station_exit_list, null),
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        initialize();
    }

    public StationExitListView(Context context, int stationId) {
        super(context);
        this.context = context;

        this.station = LogicControl.getStationWithId(stationId);

        this.stationId = stationId;

        // The cast requires LogicControl to return an ArrayList; any other List type throws
        // ClassCastException here.
        this.entrances = (ArrayList<Entrance>) LogicControl.getEntranceWithStationId(stationId);

        addView(LayoutInflater.from(context).inflate(R.layout.station_exit_list, null),
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        initialize();
    }

    /**
     * The adapter reads entrances directly, so the list must be loaded before this runs, as both
     * constructors ensure.
     */
    private void initialize() {
        this.lv_exits = (ListView) this.findViewById(R.id.lv_exits);
        ExitListAdater adater = new ExitListAdater();
        lv_exits.setAdapter(adater);

        this.lv_exits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, StationExitLocationActivity.class);
                // The exit id comes from the row view's id, not from the position or the adapter's
                // item id.
                intent.putExtra("exitId", view.getId());
                context.startActivity(intent);
            }
        });

        Button btn_back = (Button) findViewById(R.id.btn_back);
        // The back button requires the hosting context to be an Activity.
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });


        Button btn_map = (Button) findViewById(R.id.btn_map);
        btn_map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StationExitsLocationActivity.class);
                intent.putExtra("stationId", stationId);
                context.startActivity(intent);
            }
        });
    }

    public class ExitListAdater extends BaseAdapter {

        @Override
        public int getCount() {
            return entrances.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewCell_exit exitCell;
            View view = convertView;
            Entrance entrance = entrances.get(position);
            if (convertView == null) {
                exitCell = new ListViewCell_exit();
                view = exitCell.listViewcell;
                exitCell.setEntrance(entrance);
            } else {
                exitCell = new ListViewCell_exit(convertView);
                view = exitCell.listViewcell;
                exitCell.setEntrance(entrance);
            }
            return view;
        }
    }

    public class ListViewCell_exit {
        View listViewcell;
        ViewHolder_exit viewHolder;

        public ListViewCell_exit() {
            View view = LayoutInflater.from(context).inflate(R.layout.station_exit_list_item, null);
            viewHolder = new ViewHolder_exit();
            viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            viewHolder.tv_road = (TextView) view.findViewById(R.id.tv_road);
            viewHolder.tv_letter_number = (TextView) view.findViewById(R.id.tv_letter_number);
            view.setTag(viewHolder);
            listViewcell = view;
        }

        /**
         * The view must carry a ViewHolder_exit tag, as set by the no-argument constructor.
         */
        public ListViewCell_exit(View convertView) {
            viewHolder = (ViewHolder_exit) convertView.getTag();
            convertView.setTag(viewHolder);
            listViewcell = convertView;
        }

        /**
         * Only the Chinese name is shown, with no language check; a null entrance leaves the row
         * unchanged.
         */
        public void setEntrance(Entrance entrance) {
            if (entrance != null) {
                viewHolder.tv_letter.setText(entrance.getLetter());
                viewHolder.tv_letter_number.setText(entrance.getNumber());
                viewHolder.tv_road.setText(entrance.getNameCN());
                listViewcell.setId(entrance.getEntranceId());
            }
        }
    }

    public static class ViewHolder_exit {
        TextView tv_letter;
        TextView tv_road;
        TextView tv_letter_number;
    }
}
