/*
 * Inflates one station-exit row and fills it from an Entrance: its letter, number and road name,
 * the nearby landmarks found for this station and entrance, and one CareExitInfoItemBottom sub-row
 * per bus stop at that entrance. While filling the row, setEntrance also builds a spoken
 * description and passes it, with the row, to the hosting activity. The constructor must run
 * first, because it creates the view holder that setEntrance writes into and sets the stationId
 * that scopes the landmark query.
 */
package com.melrerex.gzmetro.module.Care.adapter;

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
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;

import java.util.List;

public class CareExitInfoItem {

    private Context context;

    public View listViewcell;

    public ViewHolder viewHolder;
    private int stationId;//经过的站点id必须有此数据

    public CareExitInfoItem(Context context, int stationId) {
        this.context = context;
        this.stationId = stationId;

        // The row is inflated with no parent, so layout params on the XML root take no effect
        // until a caller adds listViewcell to a container.
        View view = LayoutInflater.from(context).inflate(R.layout.item_care_station_exit_info, null);
        viewHolder = new ViewHolder();

        viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
        viewHolder.tv_road = (TextView) view.findViewById(R.id.tv_road);
        viewHolder.tv_station_near = (TextView) view.findViewById(R.id.tv_station_near);
        viewHolder.tv_letter_number = (TextView) view.findViewById(R.id.tv_letter_number);
        viewHolder.ll_exit_bottom = (LinearLayout) view.findViewById(R.id.ll_exit_bottom);
        view.setTag(viewHolder);

        this.listViewcell = view;

        // Returning false leaves every touch unconsumed, so the row's other touch and click
        // handling still runs.
        listViewcell.setOnTouchListener((v, event) -> {
            return false;
        });
    }

    public void setEntrance(Entrance entrance) {
        if (entrance != null) {
            // The spoken text starts with letter, number, a fixed phrase meaning "exit is located
            // at", then the road name; letter "A", number "1" and road "X" give "A1出口位于X".
            StringBuilder builderVoice = new StringBuilder(entrance.getLetter() + entrance.getNumber() + "出口位于" + entrance.getNameNotNull());
            viewHolder.tv_letter.setText(entrance.getLetter());
            viewHolder.tv_letter_number.setText(entrance.getNumber());
            viewHolder.tv_road.setText(entrance.getNameNotNull());

            listViewcell.setId(entrance.getEntranceId());

            List<PeripheralGuide> peripheralGuideList = LogicControl.getAppPeripheralGuideWithArgs(stationId, entrance.getEntranceId(), -1);

            if (peripheralGuideList != null) {
                StringBuilder builder = new StringBuilder();
                int size = peripheralGuideList.size();
                // The landmark lead-in phrase is added only when at least one landmark exists, but
                // the closing full stop is added for any non-null list, including an empty one.
                if (peripheralGuideList.size() > 0) {
                    builderVoice.append("，附近地标有");
                }
                // Names are joined with a full-width comma between them and none after the last,
                // so ["P","Q"] gives "P，Q".
                for (int i = 0; i < size; i++) {
                    builder.append(peripheralGuideList.get(i).getNameNotNull());
                    if (i != size - 1) {
                        builder.append("，");
                    }
                }

                builderVoice.append(builder.toString());
                builderVoice.append("。");

                viewHolder.tv_station_near.setText(builder.toString());
            }

            //公交站点
            viewHolder.ll_exit_bottom.removeAllViews();

            List<BusStop> busStopList = LogicControl.getBusStopWithEntranceId(entrance.getEntranceId());
            if (busStopList != null) {
                for (int i = 0; i < busStopList.size(); i++) {
                    CareExitInfoItemBottom careExitInfoItemBottom = new CareExitInfoItemBottom(context);
                    careExitInfoItemBottom.setBusStop(busStopList.get(i));
                    viewHolder.ll_exit_bottom.addView(careExitInfoItemBottom.listViewcell);
                }
            }
            //播放语音
            ((VoiceBaseActivity) context).setContentForClick(builderVoice.toString(), listViewcell);
        }
    }

}
