/*
 * Shows map search results in a RecyclerView, one row per MapPoint, with its title, location text
 * and a formatted distance. Each row is themed when it is created. A row click sends its current
 * adapter position to an optional callback.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPoint;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.List;

public class CarePoiSearchAdapter extends RecyclerView.Adapter<CarePoiSearchAdapter.ViewHolder> {
    private List<MapPoint> mList;
    private Context context;
    private MapSearchListern listern;

    public interface MapSearchListern {
        void onItemClickListern(int position);
    }

    public CarePoiSearchAdapter(List<MapPoint> list, Context context, MapSearchListern listern) {
        this.mList = list;
        this.context = context;
        this.listern = listern;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup p, int pos) {
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_care_poi_search_result, p, false);
        VoiceBaseActivity.setColorTheme(v);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read when the click happens, so it reflects the item's current
                // place in the adapter.
                int p = holder.getAdapterPosition();
                if (listern != null) {
                    listern.onItemClickListern(p);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        MapPoint entity = mList.get(pos);
        holder.tvName.setText(entity.getTitle());
        holder.tvLocation.setText(entity.getLocation());
        int distance = entity.getDistance();
        // Above 1000 m the distance is shown in km through CommonUtils.division with 1 as its last
        // argument, for example 2500 → 2500 / 1000 followed by "km". Exactly 1000 stays in the
        // metre branch as "1000m". A negative distance leaves the text blank, and 0 shows "0m".
        if (distance > 1000) {
            holder.tvDistance.setText(CommonUtils.division(distance, 1000, 1) + "km");
        } else if (distance < 0) {
            holder.tvDistance.setText("");
        } else {
            holder.tvDistance.setText(distance + "m");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLocation;
        TextView tvDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }
}
