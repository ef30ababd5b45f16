/*
 * Builds an expandable list of metro lines and their stations whose groups match the line-station
 * list. Each station row also shows icons for the station's categories, filtered by ids, and the
 * place text from stationPlace for the selected service category. It also has a "more" link that
 * opens CareStationDetailActivity. During each child bind a spoken sentence is built, stored as
 * the station's mark and registered with the hosting VoiceBaseActivity for that row. This requires
 * the context to be a VoiceBaseActivity.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.module.Care.activity.CareStationDetailActivity;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.StationInfo.model.LineBean;
import com.melrerex.gzmetro.module.StationInfo.model.StationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.ImageContract;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.WrapLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

public class CareServiceDetailAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<LineBean> lineList;
    /**
     * Maps a station id to the place text shown in the address line and used in the spoken
     * sentence.
     */
    private Map<Integer, String> stationPlace;
    /**
     * Category id filter passed with each station id to LogicControl when a station row is bound.
     */
    private Integer[] ids;
    /**
     * The service category whose Chinese name goes into every spoken sentence, whatever the
     * station's own categories are.
     */
    private Category category;

    public CareServiceDetailAdapter(Context context, ArrayList<LineBean> lineList, Integer[] ids, Map<Integer, String> stationPlace
    , Category category) {
        this.context = context;
        this.lineList = lineList;
        this.ids = ids;
        this.stationPlace = stationPlace;
        this.category = category;
    }

    @Override
    public int getGroupCount() {
        return lineList != null ? lineList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only the outer list is null-checked, so every LineBean needs a non-null station list.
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id repeats across groups, and hasStableIds returns false, so ids are not used
        // to track rows.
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_care_line_group, null);
            holder = new LineHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LineHolder) convertView.getTag();
        }
        VoiceBaseActivity.setColorTheme(convertView);
        // Both rotations are set because recycled group rows may keep the arrow state of another
        // group.
        if(isExpanded){
            holder.ivArrow.setRotation(180);
        }else{
            holder.ivArrow.setRotation(0);
        }

        holder.tvLineName.setText(line.getLineName());

        // A comma-separated description fills one or two trip views: "A,B" shows both, and "A"
        // hides the second.
        String[] trips = lineList.get(groupPosition).getDescn().split(",");
        holder.tvTrip1.setText(trips[0]);
        if (trips.length > 1) {
            holder.tvTrip2.setVisibility(View.VISIBLE);
            holder.tvTrip2.setText(trips[1]);
        } else {
            holder.tvTrip2.setVisibility(View.GONE);
        }

        // mutate() keeps the line color on this badge from changing other users of
        // shape_line_number.
        GradientDrawable drawable = (GradientDrawable)context.getResources().getDrawable(R.drawable.shape_line_number).mutate();
        drawable.setColor(MetroColorUtil.getColor(line.getColor()));
        holder.tvLineName.setBackground(drawable);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final StationBean stationBean = lineList.get(groupPosition).getStations().get(childPosition);
        StationHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_care_station_service_detail, null);
            holder = new StationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }
        VoiceBaseActivity.setColorTheme(convertView);
        holder.tvStationName.setText(stationBean.getStation().getName());
        List<StationBean.LineCross> crossList = new ArrayList<>();
        // Crossing lines that match this group's own line number are dropped, so the badges list
        // only transfers.
        for (StationBean.LineCross lineCross : stationBean.getLinestyle()) {
            if (!CommonUtils.equals(lineCross.getIconname(), lineList.get(groupPosition).getLine().getLineNo()))
                crossList.add(lineCross);
        }
        // Category data is queried again on every child bind, including when a recycled row is
        // rebound.
        List<Category> categoryList = LogicControl.
                getCategoryListWithStationIdAndFilter(stationBean.getStation().getStationId(), ids);

        // The container is cleared because a recycled row still holds the icon layout added on its
        // previous bind.
        holder.llContainer.removeAllViews();
        ImageView imageView;
        RequestOptions options;
        Resources resources;
        int resDrawableId;
        String imgName;
        // The two lists are kept in the same order: entry i holds a category's remote image URL
        // and its fallback drawable id, which is 0 when none is bundled.
        List<String> imgUrlList = new ArrayList<>();
        List<Integer> defaultIconIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // The loop variable shadows the category field, so inside the loop category is the
        // station's own category. Later, the sentence uses the field.
        for (Category category : categoryList) {
            imageView = new ImageView(context);
            options = new RequestOptions();
            resources = context.getResources();
            // The image file name is the text after the index MetroPower.lastIndexOf gives for
            // "/", and it is used both for the URL and for the drawable lookup.
            imgName = category.getImage().substring(MetroPower.lastIndexOf(category.getImage(), "/") + 1);
            resDrawableId = resources.getIdentifier(ImageContract.getDrawableFromName(imgName), "drawable", context.getPackageName());

            imgUrlList.add(ApiService.URL_PICTURE_ON_NET + imgName);
            defaultIconIds.add(resDrawableId);

            if (TextUtils.isEmpty(builder)) {
                builder = new StringBuilder(category.getNameCN());
            } else {
                builder.append("，");
                builder.append(category.getNameCN());
            }
        }
        // A fresh WrapLayout is built each bind with full width and wrapped height. It receives
        // the URLs as an array, sizes converted from dp by CommonUtils.dip2px and the matching
        // fallback ids.
        WrapLayout wrapLayout = new WrapLayout(context);
        wrapLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wrapLayout.setImageData(CommonUtils.list2Strings(imgUrlList), context, CommonUtils.dip2px(26), 0, CommonUtils.dip2px(2), defaultIconIds);
        holder.llContainer.addView(wrapLayout);

        // All badges are hidden before they are filled, so a recycled row does not show another
        // station's transfer lines.
        holder.tvLine1.setVisibility(View.GONE);
        holder.tvLine2.setVisibility(View.GONE);
        holder.tvLine3.setVisibility(View.GONE);
        // The click listener is replaced on every bind. It captures this row's positions and looks
        // up the station id in lineList only when clicked.
        holder.tvMore.setOnClickListener((view)->{
            Intent intent = new Intent(context, CareStationDetailActivity.class);
            intent.putExtra("station_id", lineList.get(groupPosition).getStations().get(childPosition).getStation().getStationId());
            context.startActivity(intent);
        });
        VoiceBaseActivity.changeViewColor(holder.tvMore);
        if (crossList.size() > 0) {
            setCross(holder.tvLine1, crossList.get(0).getBgcolor(), crossList.get(0).getIconname());
            if (crossList.size() > 1) {
                setCross(holder.tvLine2, crossList.get(1).getBgcolor(), crossList.get(1).getIconname());

                if (crossList.size() > 2) {
                    setCross(holder.tvLine3, crossList.get(2).getBgcolor(), crossList.get(2).getIconname());
                }
            }
        }

        // The address shows the place mapped to this station id.
        holder.tvAddress.setText(stationPlace.get(stationBean.getStation().getStationId()));

        // The sentence joins the station name with its station suffix, the selected category name,
        // "位于" ("located at"), the place text and a closing request to contact station staff for
        // help.
        String mentContent =  stationBean.getStation().getNameCNWithZhan() + category.getNameCN() + "位于"
                + stationPlace.get(stationBean.getStation().getStationId()) + "，如需帮助请联系车站工作人员。";
        // The sentence is stored on the shared StationBean before getSpeakContent reads it back.
        // Reversing these two lines would register a missing or stale mark for the row.
        this.lineList.get(groupPosition).getStations().get(childPosition).setMark(mentContent);
        ((VoiceBaseActivity) context).setContentForClick(getSpeakContent(groupPosition, childPosition), convertView);
        return convertView;
    }

    /**
     * Returns the mark saved for that station. It holds a sentence only after that child row has
     * been bound at least once.
     */
    public String getSpeakContent(int groupPosition, int childPosition) {
        return this.lineList.get(groupPosition).getStations().get(childPosition).getMark();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Recolors the badge's own background, which must be a GradientDrawable, then shows it with
     * the line's icon text. mutate() keeps the color local.
     */
    private void setCross(TextView textView, String color, String iconName) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(MetroColorUtil.getColor(color));
        textView.setBackground(drawable);
        textView.setVisibility(View.VISIBLE);
        textView.setText(iconName);
    }

    /**
     * Caches the station row's views, including the address, the "more" link and the container
     * that holds the category icon layout.
     */
    class StationHolder {
        private TextView tvStationName, tvLine1, tvLine2, tvLine3, tvAddress, tvMore;
        private LinearLayout llContainer;

        public StationHolder(View view) {
            tvStationName = (TextView) view.findViewById(R.id.tv_item_station_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_address);
            tvMore = (TextView) view.findViewById(R.id.tv_more);
            llContainer = (LinearLayout) view.findViewById(R.id.ll_other_container);
            tvLine1 = (TextView) view.findViewById(R.id.tv_line1);
            tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
            tvLine3 = (TextView) view.findViewById(R.id.tv_line3);
        }
    }

    /**
     * Caches the group row's line badge, its trip views and the expand arrow.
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
