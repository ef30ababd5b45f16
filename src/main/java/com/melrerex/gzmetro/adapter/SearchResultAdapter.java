/*
 * Shows mixed search results, where each item is either a station or a landmark. It declares two
 * view types so that the list recycles station rows only into station rows and landmark rows only
 * into landmark rows. getItemViewType maps the item's type field to a layout, and getView binds
 * each layout with its own holder. Names follow MetroApp.languageCode: with "en" the English name
 * is used when present, otherwise the Chinese one. Landmark rows look up their station, entrance
 * and line relations through LogicControl and draw one or two coloured line badges.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationAndLandmark;
import com.melrerex.gzmetro.util.ColorUtil;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StationAndLandmark> dataList;
    /**
     * The view type values must stay within 0 to TYPE_COUNT - 1, as BaseAdapter requires for
     * getItemViewType.
     */
    private final int TYPE_COUNT = 2;//两类界面
    private final int TYPE_STATION = 0; //站点
    private final int TYPE_LANDMARK = 1;//地标
    /**
     * Rewritten at the start of each getView call and only read within that call.
     */
    private int currentType;

    public SearchResultAdapter(Context context, List<StationAndLandmark> list) {
        this.context = context;
        this.dataList = list;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int i) {
        return dataList.get(i);
    }

    public long getItemId(int i) {
        return i;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        StationAndLandmark result = dataList.get(position);
        // Because getViewTypeCount returns 2, the list only passes in a convertView of the same
        // type, so the holder cast in each branch matches what that branch stored.
        currentType = getItemViewType(position);

        if (currentType == TYPE_STATION) {

            ViewHolderStation viewHolderStation;
            if (convertView == null) {
                // Inflating with a null parent drops the root layout's params, so the row is given
                // default list layout params.
                convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.near_station_item, null);
                viewHolderStation = new ViewHolderStation();

                viewHolderStation.tv_lineNo=(TextView)convertView.findViewById(R.id.tv_lineNo);

                viewHolderStation.iv_search_icon= (ImageView) convertView.findViewById(R.id.iv_search_icon);

                viewHolderStation.name = (TextView) convertView.findViewById(R.id.tv_name);

                viewHolderStation.distanceTextView = (TextView) convertView.findViewById(R.id.tv_distance);
                
                viewHolderStation.arrowImageView = (ImageView) convertView.findViewById(R.id.iv_list_station_arrow);
                
                viewHolderStation.checkImageView = (ImageView) convertView.findViewById(R.id.iv_list_station_check);


                viewHolderStation.ll_line_color=(LinearLayout)convertView.findViewById(R.id.ll_line_color);
                viewHolderStation.ll_line_color1=(LinearLayout)convertView.findViewById(R.id.ll_line_color1);
                viewHolderStation.ll_line_color2=(LinearLayout)convertView.findViewById(R.id.ll_line_color2);

                viewHolderStation.ll_line_color11=(LinearLayout)convertView.findViewById(R.id.ll_line_color11);
                viewHolderStation.ll_line_color12=(LinearLayout)convertView.findViewById(R.id.ll_line_color12);

                viewHolderStation.ll_line_color21=(LinearLayout)convertView.findViewById(R.id.ll_line_color21);
                viewHolderStation.ll_line_color22=(LinearLayout)convertView.findViewById(R.id.ll_line_color22);
                viewHolderStation.ll_entry_selector=(LinearLayout)convertView.findViewById(R.id.ll_entry_selector);

                convertView.setTag(viewHolderStation);
            } else {

                viewHolderStation = (ViewHolderStation) convertView.getTag();
            }
            

            // Only the check mark and the name are set when binding; the other station views keep
            // whatever the layout or an earlier bind left.
            viewHolderStation.checkImageView.setVisibility(View.GONE);
            // Same name rule as the landmark rows below.
            String stationName = result.getStation().getNameCN();
            // The language check ignores case, so "EN" also matches; a station with an empty
            // English name falls back to its Chinese name.
            if ("en".equalsIgnoreCase(MetroApp.languageCode) && !TextUtils.isEmpty(result.getStation().getNameEN())) {
                stationName = result.getStation().getNameEN();
            }
            viewHolderStation.name.setText(stationName);

        } else if (currentType == TYPE_LANDMARK) {

                viewHold holder;
                if (convertView == null) {
                    holder = new viewHold();
                    convertView = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.indexlandmark_item, null);
                    holder.index = (TextView) convertView.findViewById(R.id.tv_index);
                    holder.content = (TextView) convertView.findViewById(R.id.tv_name_inlandmark);
                    holder.stationName = (TextView) convertView.findViewById(R.id.tv_stationname_inlandmark);
                    holder.entranceName = (TextView) convertView.findViewById(R.id.tv_entrancename_inlandmark);
                    holder.line_background_1 = (ImageView) convertView.findViewById(R.id.line_background_1);
                    holder.line_background_2 = (ImageView) convertView.findViewById(R.id.line_background_2);
                    holder.line_background_3 = (ImageView) convertView.findViewById(R.id.line_background_3);

                    holder.lineName= (TextView) convertView.findViewById(R.id.line_number);

                    holder.content.setTag(position);
                    convertView.setTag(holder);

                } else {
                    holder = (viewHold) convertView.getTag();

                }

                String content = "";
                // Uses the same fallback as station rows: an empty English landmark name shows the
                // Chinese one.
                if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                    content = dataList.get(position).getLandmark().getNameEN();
                    if(TextUtils.isEmpty(content)){
                        content = dataList.get(position).getLandmark().getNameCN();
                    }
                    holder.content.setText(content + "");
                } else {
                    content = dataList.get(position).getLandmark().getNameCN();
                    holder.content.setText(content + "");
                }
                String stationName ="";

                //获取地标所属站点名
                int stationId=dataList.get(position).getLandmark().getStationId();
                int entranceId=dataList.get(position).getLandmark().getEntranceId();
                // The station is found by the landmark's stationId and named under the same
                // language rule. The entrance is looked up separately by entranceId.
                Station st=LogicControl.getStationWithId(stationId);
                Entrance entrance=LogicControl.getEntranceWithId(entranceId);

                if ("en".equalsIgnoreCase(MetroApp.languageCode)) {
                    stationName = st.getNameEN();
                    if(TextUtils.isEmpty(stationName)){
                        stationName = st.getNameCN();
                    }
                }  else {
                    stationName = st.getNameCN();
                }
                holder.stationName.setText(stationName+"");

                // A null entrance gives empty exit text; otherwise the searchline_exits resource
                // is formatted with the entrance letter and number.
                holder.entranceName.setText(entrance == null ? "" : String.format(MetroApp.getAppInstance().getResources().getString(R.string.searchline_exits), entrance.getLetter(),entrance.getNumber()));
                // The station's line relations decide the badges: the first relation colours the
                // main badge and gives the line number text.
                List<LineStation> lsLines2 = LogicControl.getRelationWithStationId(dataList.get(position).getLandmark().getStationId());



                // ColorUtil turns the line's stored colour into the int used by the paint.
                int color2 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getColor());
                RoundRectShape rectShape2;
                ShapeDrawable sd2 ;
                // With two or more lines only the first two are drawn. The RoundRectShape radii
                // come in pairs for top-left, top-right, bottom-right and bottom-left, so
                // {10,10,0,0,0,0,10,10} rounds only the left corners of the second badge.
                if (lsLines2.size() > 1){
                    int color4 = ColorUtil.getColor(LogicControl.getLineWithNumber(lsLines2.get(1).getLineNumber()).getColor());
                    // INVISIBLE rather than GONE keeps the line number's space, so the badge
                    // layout does not shift.
                    holder.lineName.setVisibility(View.INVISIBLE);
                    RoundRectShape  rectShape4 = new RoundRectShape(
                            new float[] {10, 10, 0, 0, 0, 0, 10, 10}, null
                            ,null);

                    ShapeDrawable sd4 = new ShapeDrawable(rectShape4);
                    sd4.getPaint().setColor(color4);
                    holder.line_background_2.setBackgroundDrawable(sd4);
                    holder.line_background_2.setVisibility(View.VISIBLE);
                    holder.line_background_3.setVisibility(View.VISIBLE);

                    // The main badge is rounded on all four corners, with radius 10 in both
                    // branches.
                    rectShape2 = new RoundRectShape(
                            new float[]{10, 10, 10, 10, 10, 10, 10, 10}, null, null);
                }else{

                    // With a single line the second badge is removed from layout, the third only
                    // hidden, and the line number is shown.
                    rectShape2 = new RoundRectShape(
                            new float[] {10, 10, 10, 10, 10, 10, 10, 10}, null
                            ,null);
                    holder.lineName.setVisibility(View.VISIBLE);
                    holder.line_background_2.setVisibility(View.GONE);
                    holder.line_background_3.setVisibility(View.INVISIBLE);
                }
                // A new ShapeDrawable is built on each bind because the colour differs per row,
                // and a shared drawable would carry one paint colour to every row.
                sd2 = new ShapeDrawable(rectShape2);
                sd2.getPaint().setColor(color2);
                holder.line_background_1.setBackgroundDrawable(sd2);
                holder.line_background_1.setVisibility(View.VISIBLE);
                // The line number text is set even when it is invisible, so the view always holds
                // the first line's number.
                holder.lineName.setText(LogicControl.getLineWithNumber(lsLines2.get(0).getLineNumber()).getLineNo());

        }
        return convertView;

    }

    /**
     * Holds the views of a station row; getView only touches checkImageView and name.
     */
    class ViewHolderStation{
        TextView name;
        TextView distanceTextView;
        ImageView arrowImageView;
        ImageView checkImageView;
        TextView tv_lineNo;


        LinearLayout ll_line_color;
        LinearLayout ll_line_color1;
        LinearLayout ll_line_color2;

        LinearLayout ll_line_color11;
        LinearLayout ll_line_color12;

        LinearLayout ll_line_color21;
        LinearLayout ll_line_color22;

        LinearLayout ll_entry_selector;

        ImageView iv_search_icon;

    }
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 gives a landmark row, while 0 and any other value give a station row, so such
        // items must carry a station for getView.
        StationAndLandmark result = dataList.get(position);
        switch (result.getType()) {
            case 1:
                return TYPE_LANDMARK;
            case 0:
            default:
                return TYPE_STATION;
        }
    }

    class ViewHolderOne {
        public TextView textView;
        public ImageView imageView;
    }

    class ViewHolderThree {
        public TextView textView;
        public ImageView imageLeft;
        public ImageView imageCenter;
        public ImageView imageRight;
    }

    /**
     * Holds the views of a landmark row; it is built and stored in the tag only when a row is
     * inflated.
     */
    class viewHold {
        TextView index;
        ImageView line_background_1;
        ImageView line_background_2;
        ImageView line_background_3;
        TextView entranceName;
        TextView stationName;
        TextView content;
        TextView lineName;
    }
}
