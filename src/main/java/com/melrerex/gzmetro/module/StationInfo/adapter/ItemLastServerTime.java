/*
 * Builds one service-time row for a station, showing the direction, the first and last train
 * times, and a line badge coloured by the line. The context constructor inflates the row and shows
 * the badge only when islocated is true. The View constructor reuses a row's ViewHolder_Time tag.
 * setStationServiceTime looks up the destination station and the line through LogicControl, and
 * fills the row only when the station lookup reports isNotNull.
 */
package com.melrerex.gzmetro.module.StationInfo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.view.widget.RoundRectLayout;

public class ItemLastServerTime {
    public View listViewcell;
    ViewHolder_Time viewHolder;
    private Context context;

    public ItemLastServerTime(Context context, boolean islocated) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_station_time, null);
        this.context = context;
        this.viewHolder = new ViewHolder_Time();
        viewHolder.tvDirection = (TextView) v.findViewById(R.id.tv_direction);
        viewHolder.tvLineNumber = (TextView) v.findViewById(R.id.tv_line_number);
        viewHolder.rlLineNumber = (RoundRectLayout) v.findViewById(R.id.rl_line_number);
        // Visibility is fixed here; setStationServiceTime still sets the badge text and color when
        // the badge is hidden.
        viewHolder.rlLineNumber.setVisibility(islocated ? View.VISIBLE : View.GONE);
        viewHolder.tvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
        viewHolder.tvEndTime = (TextView) v.findViewById(R.id.tv_end_time);

        v.setTag(viewHolder);
        this.listViewcell = v;
    }


    public ItemLastServerTime(View convertView) {
        this.context = convertView.getContext();
        // Needs a view made by the other constructor, since its tag must be a ViewHolder_Time.
        viewHolder = (ViewHolder_Time) convertView.getTag();
        convertView.setTag(viewHolder);
        this.listViewcell = convertView;
    }

    public void setStationServiceTime(StationServiceTime stationServiceTime) {

        if (stationServiceTime == null)
            return;
        // The lookup result is used without a null check and then tested with isNotNull; when that
        // is false, nothing in the row changes.
        Station station = LogicControl.getStationWithId(stationServiceTime.getToStationId());
        if (station.isNotNull()) {
            String string = context.getResources().getString(R.string.station_detail_to);
            // The text is prefix, space, station name, space, suffix, so the name starts at the
            // prefix length plus one.
            String direxionText = string
                    + " "
                    + station.getName()
                    + " "
                    + context.getResources().getString(R.string.station_detail_direction);

            SpannableString spannableString = new SpannableString(direxionText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
            // All three spans cover the same range, the station name alone: with a 2-character
            // prefix and a 4-character name the range is 3 to 7, so black, 1.1x size and bold
            // apply only to the name.
            spannableString.setSpan(colorSpan, string.length() + 1, string.length() + 1 + station.getName().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
            spannableString.setSpan(relativeSizeSpan, string.length() + 1, string.length() + 1
                    + station.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, string.length() + 1, string.length() + 1 + station.getName().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.tvDirection.setText(spannableString);
            String startTime = stationServiceTime.getStartTime();
            // Pads a one-digit hour with a leading zero, e.g. 6:05 becomes 06:05, and leaves the
            // minutes unchanged; a time without a colon is checked by its whole length.
            String startHour = startTime.split(":")[0];
            if (startHour.length() == 1) {
                startTime = "0" + startTime;
            }
            String endTime = stationServiceTime.getEndTime();
            String endHour = endTime.split(":")[0];
            if (endHour.length() == 1) {
                endTime = "0" + endTime;
            }
            viewHolder.tvStartTime.setText(startTime);
            viewHolder.tvEndTime.setText(endTime);

            Line line = LogicControl.getLineWithNumber(stationServiceTime.getLineNumber());
            // The line label follows the app language: the Chinese name when isChinese is true,
            // the English name otherwise.
            if (MetroApp.getAppUtil().isChinese()) {
                viewHolder.tvLineNumber.setText(line.getLineCN());
            } else {
                viewHolder.tvLineNumber.setText(line.getLineEN());
            }
            // MetroColorUtil converts the line's stored color into the int used for the badge
            // background.
            int color = MetroColorUtil.getColor(line.getColor());
            viewHolder.rlLineNumber.setBackgroundColor(color);
        }
    }


}
