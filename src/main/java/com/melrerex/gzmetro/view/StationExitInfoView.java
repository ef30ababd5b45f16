/*
 * Builds a station's exit details screen: a header with home, back and location buttons, then one
 * card for each open entrance, sorted by letter and number. Each card shows the entrance name in
 * the current language, a comma-joined list of nearby places, and one block per nearby bus stop.
 * Bus line names are laid out as badges that wrap onto a new row once their measured widths fill
 * the available screen width. All data comes from LogicControl queries keyed by the station id
 * held in the outer view, and the inner cell classes are non-static so they can read that id and
 * the context. initEntrances clears its container first, so it can be called again to rebuild the
 * cards.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.StationLocationActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Station;

import java.util.List;

public class StationExitInfoView extends LinearLayout {

    /**
     * Used to inflate layouts and start activities, and cast to ActivityController by the back
     * button.
     */
    private Context context = null;

    /**
     * Query key for entrances and peripheral guides, and passed to the location screen; it stays 0
     * when the one-argument constructor is used.
     */
    private int stationId;
    /**
     * Looked up once from stationId in the two-argument constructor; the one-argument constructor
     * leaves it null.
     */
    private Station station;

    private LinearLayout ll_location;
    private LinearLayout ll_exit_container;


    /**
     * No station is given here, so stationId stays 0 and initEntrances queries entrances for id 0.
     */
    public StationExitInfoView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.station_exit_info, null),
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        initialize();
    }

    /**
     * stationId must be assigned before initialize runs, because initialize calls initEntrances,
     * which queries with it.
     */
    public StationExitInfoView(Context context, int stationId) {
        super(context);
        this.context = context;
        this.station = LogicControl.getStationWithId(stationId);
        this.stationId = stationId;
        addView(LayoutInflater.from(context).inflate(R.layout.station_exit_info, null),
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        initialize();
    }

    /**
     * Must run after the layout is added, since findViewById searches this view's children; it
     * wires the buttons and then builds the entrance cards.
     */
    private void initialize() {
        ImageButton btn_home = (ImageButton) findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MetroApp.getAppUtil().exit();
            }
        });

        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        // The back button assumes the hosting context is an ActivityController; any other context
        // type throws ClassCastException on click.
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActivityController) context).finish();
            }
        });

        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        ll_exit_container = (LinearLayout) findViewById(R.id.ll_exit_container);

        ll_location.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // stationId is read from the field at click time, and the screen opens with type
                // 0.
                Intent intent = new Intent(context, StationLocationActivity.class);
                intent.putExtra("stationId", stationId);
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        initEntrances();
    }

    /**
     * Loads, sorts, filters, then adds one card per remaining entrance. Sorting and removal change
     * the list returned by LogicControl in place, so that list must support set and remove.
     */
    public void initEntrances() {
        ll_exit_container.removeAllViews();
        List<Entrance> entrances = LogicControl.getEntranceWithStationId(stationId);
        sortEntrances(entrances);

        // 去除不开放入口
        for (int i = 0; i < entrances.size(); i++) {
            Entrance entrance = entrances.get(i);
            if (entrance.isOpen() == false) {
                // Stepping i back after a removal keeps the element that shifts into index i from
                // being skipped; for example, closed entrances at positions 1 and 2 are both
                // dropped.
                entrances.remove(i);
                i--;
            }
        }

        for (int i = 0; i < entrances.size(); i++) {
            ListViewCell_Exit_Info exit_Info = new ListViewCell_Exit_Info();
            Entrance entrance = entrances.get(i);
            exit_Info.setEntrance(entrance);
            ll_exit_container.addView(exit_Info.listViewcell);
        }
    }

    /**
     * Bubble sort in place by getLetter, with ties broken by getNumber, both compared with
     * compareTo. Each pass moves the largest remaining entry to the end, so pass i stops at
     * size-1-i. An empty list skips the loop, and a one-element list breaks after its first pass.
     */
    public void sortEntrances(List<Entrance> entrances) {
        for (int i = 0; i < entrances.size(); i++) {
            boolean unChange = true; // 如果没有修改过退出循环
            for (int j = 0; j < entrances.size() - 1 - i; j++) {
                Entrance entrance1 = entrances.get(j);
                Entrance entrance2 = entrances.get(j + 1);
                if (entrance1.getLetter().compareTo(entrance2.getLetter()) > 0 ||
                        (entrance1.getLetter().compareTo(entrance2.getLetter()) == 0 && entrance1.getNumber().compareTo(entrance2.getNumber()) > 0)) {
                    unChange = false;
                    entrances.set(j, entrance2);
                    entrances.set(j + 1, entrance1);
                }
            }
            // A pass with no swap means the list is already ordered, so later passes are skipped;
            // an already sorted list costs one pass.
            if (unChange) {
                break;
            }
        }

    }


    /**
     * Filled once when a card is inflated and kept in the view's tag.
     */
    public static class ViewHolder_Exit_Info {
        TextView tv_letter;
        TextView tv_road;
        TextView tv_station_near;
        TextView tv_letter_number;
        LinearLayout ll_exit_bottom;
    }

    /**
     * Wraps one inflated entrance card and reads the outer context and stationId.
     */
    public class ListViewCell_Exit_Info {
        public View listViewcell;
        public ViewHolder_Exit_Info viewHolder;

        public ListViewCell_Exit_Info() {
            View view = LayoutInflater.from(context).inflate(R.layout.station_exit_info_item, null);
            viewHolder = new ViewHolder_Exit_Info();
            viewHolder.tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            viewHolder.tv_road = (TextView) view.findViewById(R.id.tv_road);
            viewHolder.tv_station_near = (TextView) view.findViewById(R.id.tv_station_near);
            viewHolder.tv_letter_number = (TextView) view.findViewById(R.id.tv_letter_number);
            viewHolder.ll_exit_bottom = (LinearLayout) view.findViewById(R.id.ll_exit_bottom);

            view.setTag(viewHolder);
            listViewcell = view;

            // Returning false leaves touches unconsumed, so they continue to the view's normal
            // handling.
            listViewcell.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

        }

        /**
         * Rewraps a view built by the no-argument constructor; its tag must hold a
         * ViewHolder_Exit_Info, or the cast fails.
         */
        public ListViewCell_Exit_Info(View convertView) {
            viewHolder = (ViewHolder_Exit_Info) convertView.getTag();
            convertView.setTag(viewHolder);
            listViewcell = convertView;
        }

        /**
         * A null entrance leaves the card untouched. Otherwise it fills letter, number and road
         * name, then queries LogicControl for nearby places and bus stops.
         */
        public void setEntrance(Entrance entrance) {
            if (entrance != null) {
                viewHolder.tv_letter.setText(entrance.getLetter());
                viewHolder.tv_letter_number.setText(entrance.getNumber());
                // English applies when languageCode equals en, ignoring case, and falls back to
                // the Chinese name when the English one is null or empty; any other code shows the
                // Chinese name.
                if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                    String nameEN = entrance.getNameEN();
                    if (TextUtils.isEmpty(nameEN)) {
                        nameEN = entrance.getNameCN();
                    }

                    viewHolder.tv_road.setText("" + nameEN);
                } else {
                    viewHolder.tv_road.setText("" + entrance.getNameCN());
                }
                // The card's view id becomes the entrance id.
                listViewcell.setId(entrance.getEntranceId());

                // 周边引导
                List<PeripheralGuide> peripheralGuides = LogicControl.getAppPeripheralGuideWithArgs(stationId, entrance.getEntranceId(), -1);
                // Names are joined with ", " and none after the last; for example, guides A, B and
                // C give "A, B, C", and no guides give an empty string.
                String tmp = "";
                int size = peripheralGuides.size();
                for (int i = 0; i < size; i++) {
                    PeripheralGuide peripheralGuide = peripheralGuides.get(i);
                    if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                        String nameEN = peripheralGuide.getNameEN();
                        if (TextUtils.isEmpty(nameEN)) {
                            nameEN = peripheralGuide.getNameCN();
                        }

                        tmp += nameEN;
                    } else {
                        tmp += peripheralGuide.getNameCN();
                    }

                    if (i != size - 1) {
                        tmp += ", ";
                    }
                }

                viewHolder.tv_station_near.setText(tmp);

                // Cleared before the bus stop rows are added, so setting an entrance again on the
                // same card does not append to the old rows.
                viewHolder.ll_exit_bottom.removeAllViews();
                // 出口附近公交站
                List<BusStop> busStops = LogicControl.getBusStopWithEntranceId(entrance.getEntranceId());
                for (int i = 0; i < busStops.size(); i++) {
                    ListViewCell_Exit_Info_bottom exit_Info_bottom = new ListViewCell_Exit_Info_bottom();
                    BusStop busStop = busStops.get(i);
                    exit_Info_bottom.setBusStop(busStop);
                    viewHolder.ll_exit_bottom.addView(exit_Info_bottom.listViewcell);
                }
            }
        }
    }

    public static class ViewHolder_Exit_Info_bottom {
        TextView tv_bus_stop_name;
        LinearLayout ll_exit_bottom_right_buscontainer;

    }

    /**
     * Wraps one bus stop row: a name plus a container that holds rows of bus line badges.
     */
    public class ListViewCell_Exit_Info_bottom {
        public View listViewcell;
        public ViewHolder_Exit_Info_bottom viewHolder;

        public ListViewCell_Exit_Info_bottom() {
            View view = LayoutInflater.from(context).inflate(R.layout.exit_info_bottom_item, null);
            viewHolder = new ViewHolder_Exit_Info_bottom();
            viewHolder.tv_bus_stop_name = (TextView) view.findViewById(R.id.tv_bus_stop_name);
            viewHolder.ll_exit_bottom_right_buscontainer = (LinearLayout) view.findViewById(R.id.ll_exit_bottom_right_buscontainer);

            view.setTag(viewHolder);
            listViewcell = view;
        }

        public ListViewCell_Exit_Info_bottom(View convertView) {
            viewHolder = (ViewHolder_Exit_Info_bottom) convertView.getTag();
            convertView.setTag(viewHolder);
            listViewcell = convertView;
        }

        /**
         * The badge container is cleared before the null check, so a null stop empties the badges
         * but keeps the previous name text.
         */
        public void setBusStop(BusStop busStop) {
            String tmp = "";
            viewHolder.ll_exit_bottom_right_buscontainer.removeAllViews();
            if (busStop != null) {
                if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                    String nameEN = busStop.getNameEN();
                    if (TextUtils.isEmpty(nameEN)) {
                        nameEN = busStop.getNameCN();
                    }

                    tmp = nameEN;
                } else {
                    tmp = busStop.getNameCN();
                }

                viewHolder.tv_bus_stop_name.setText(tmp);

                // An empty line string adds no badges. ASCII commas are turned into full-width
                // commas before the split, so "1,2，3" yields three lines.
                if (!busStop.getBusLine().equals("")) {
                    String busLine = busStop.getBusLine().replace(",", "，");
                    String[] buslines = busLine.split("，");
                    // Width available for badges is the screen width in pixels minus 62dp; for
                    // example, 720px at density 2 gives 720 - 124 = 596px.
                    int width = (int) (Define.widthPx - 37 * Define.DENSITY - 5 * Define.DENSITY - 20 * Define.DENSITY);

                    // One badge is inflated before the loop so its paint can measure the first
                    // line; after each badge is placed, a fresh one is inflated for the next line.
                    View view = LayoutInflater.from(context).inflate(R.layout.station_exit_info_text, null);
                    TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                    int itemwidth = 0;
                    int number = 0;

                    // Current row of badges. layoutParams is shared by every row and gives each a
                    // 5dp bottom margin.
                    LinearLayout lp = new LinearLayout(context);
                    lp.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) (0 * Define.DENSITY), (int) (0 * Define.DENSITY), (int) (0 * Define.DENSITY), (int) (5 * Define.DENSITY));
                    lp.setLayoutParams(layoutParams);
                    for (int i = 0; i < buslines.length; i++) {
                        String temp = buslines[i];

                        // 根据线路名确定线路框的长度
                        tv_text.setText(temp);
                        Paint paint = tv_text.getPaint();
                        // Width is the sum of per-character widths from the badge's own paint, so
                        // it matches the badge font.
                        float[] charWidths = new float[temp.length()];
                        paint.getTextWidths(temp, charWidths);

                        float dd = 0;
                        for (int j = 0; j < charWidths.length; j++) {
                            dd += charWidths[j];
                        }

                        // Badge width is the pixel text width plus 20dp. For example, at density
                        // 2 widths summing 60 give 60 + 40 = 100px, above the 90px minimum.
                        int size = (int) (((int) dd) + 20 * Define.DENSITY);
                        // Badges narrower than 45dp are widened to 45dp, and their text view is
                        // set to 35dp by 20dp and centered.
                        if (size < 45 * Define.DENSITY) {
                            size = (int) (45 * Define.DENSITY);
                            LayoutParams textParams = new LayoutParams((int) (size - 10 * Define.DENSITY), (int) (20 * Define.DENSITY));
                            textParams.gravity = Gravity.CENTER;
                            tv_text.setLayoutParams(textParams);
                        }
                        // itemwidth is the running width of the current row, and number is the
                        // count of badges in it.
                        itemwidth += size;
                        number++;

                        // number==1放到最简单去理解，为了防止线路过长超出布满屏幕，因为number==1时这添加到线路容器会出错
                        if (itemwidth < width || (number == 1 && itemwidth > width)) {
                            lp.addView(view);
                            view = LayoutInflater.from(context).inflate(R.layout.station_exit_info_text, null);
                            tv_text = (TextView) view.findViewById(R.id.tv_text);

                            // A row is attached only when the last line is placed or when a later
                            // badge overflows, so the final row is not lost.
                            if (i == buslines.length - 1) {
                                viewHolder.ll_exit_bottom_right_buscontainer.addView(lp);
                            }
                        } else {
                            // On overflow, the full row is attached and the current badge starts a
                            // new row, with itemwidth reset to its size. For example, with 596px
                            // and 100px badges, the sixth badge brings the total to 600 and opens
                            // a second row.
                            viewHolder.ll_exit_bottom_right_buscontainer.addView(lp);
                            number = 1;
                            itemwidth = 0;

                            lp = new LinearLayout(context);
                            lp.setLayoutParams(layoutParams);

                            lp.addView(view);
                            view = LayoutInflater.from(context).inflate(R.layout.station_exit_info_text, null);
                            itemwidth += size;
                            tv_text = (TextView) view.findViewById(R.id.tv_text);

                            // If the overflowing badge is also the last line, its new row is
                            // attached here.
                            if (i == buslines.length - 1) {
                                viewHolder.ll_exit_bottom_right_buscontainer.addView(lp);
                            }
                        }
                    }
                }
            }
        }
    }
}
