/*
 * Builds one exit row for a station: the exit's letter, number and name, a comma-separated list of
 * nearby places, and a bus-stop block for each stop at that exit. The constructor inflates the row
 * and stores its holder as the tag. setEntrance then fills the row, passing stationId and the
 * entrance id to LogicControl queries and adding one ItemExitInfoBottom cell per bus stop.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.PeripheralGuide;

import java.util.List;

public class ItemExitInfo {
    public ViewHolder viewHolder;
    public View listViewcell;
    private Context context;
    private int stationId;

    public ItemExitInfo(Context context,int stationId) {
        this.context = context;
        this.stationId = stationId;
        View v = LayoutInflater.from(context).inflate(R.layout.item_station_exit_info, null);
        this.viewHolder = new ViewHolder();
        viewHolder.tv_letter = (TextView) v.findViewById(R.id.tv_letter);
        viewHolder.tv_road = (TextView) v.findViewById(R.id.tv_road);
        viewHolder.tv_station_near = (TextView) v.findViewById(R.id.tv_station_near);
        viewHolder.tv_letter_number = (TextView) v
                .findViewById(R.id.tv_letter_number);
        viewHolder.ll_exit_bottom = v
                .findViewById(R.id.ll_exit_bottom);

        v.setTag(viewHolder);
        this.listViewcell = v;

        // The touch listener returns false, so touches are not consumed and go on to the view's
        // normal handling.
        listViewcell.setOnTouchListener((view, motionEvent) -> false);
    }

    public void setEntrance(Entrance entrance) {
        if (entrance == null)
            return;
        viewHolder.tv_letter.setText(  entrance.getLetter());
        viewHolder.tv_letter_number.setText(  entrance.getNumber());
        viewHolder.tv_road.setText(  entrance.getNameNotNull());
        // Giving the row the entrance id as its view id lets a parent find it with findViewById by
        // entrance id.
        listViewcell.setId(entrance.getEntranceId());
        // -1 is passed as the third query argument; a null result leaves tv_station_near
        // unchanged.
        List<PeripheralGuide> peripheralGuideList = LogicControl.getAppPeripheralGuideWithArgs(stationId, entrance.getEntranceId(), -1);
        if(peripheralGuideList!=null){
            StringBuilder stringBuilder =new StringBuilder();
            int size = peripheralGuideList.size();
            // Joins names with ", " except after the last, e.g. three places A, B, C give "A, B,
            // C"; an empty list gives an empty string.
            for(int i=0;i<size;i++){
                stringBuilder.append(peripheralGuideList.get(i).getNameNotNull());
                if(i!=size-1){
                    stringBuilder.append(", ");
                }
            }
            viewHolder.tv_station_near.setText(stringBuilder.toString());
        }
        // Bus-stop cells are cleared before they are added again, so repeated calls do not stack
        // them.
        viewHolder.ll_exit_bottom.removeAllViews();

        List<BusStop> busStops = LogicControl.getBusStopWithEntranceId(entrance.getEntranceId());
        if(busStops!=null){
            for(int i = 0;i<busStops.size();i++){
                ItemExitInfoBottom bottom = new ItemExitInfoBottom(context);
                bottom.setBusStop(busStops.get(i));
                viewHolder.ll_exit_bottom.addView(bottom.listViewcell);
            }
        }
    }

}
