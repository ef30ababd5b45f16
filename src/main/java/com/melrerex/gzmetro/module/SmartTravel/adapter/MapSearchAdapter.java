/*
 * Shows POI search results as MapPoint rows, each with a title, a location, a formatted distance
 * and a collect icon. Row taps and the collect icon both go through MapSearchListern. On every
 * bind the adapter asks isCollect and stores the answer in the icon's tag; a tap on the icon then
 * calls collect or unCollect based on that tag. The adapter does not redraw the icon on tap, so
 * the new state shows only after the row is rebound.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPoint;
import com.melrerex.gzmetro.nps.CommonUtils;

import java.util.List;

public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.ViewHolder> {

    private List<MapPoint> mList;
    private Context context;
    /**
     * Must be non-null when rows are bound, because isCollect is called on every bind; only the
     * row tap handler checks it for null.
     */
    private MapSearchListern listern;

    public MapSearchAdapter(List<MapPoint> list, Context context, MapSearchListern listern) {
        this.mList = list;
        this.context = context;
        this.listern = listern;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_map_search_result, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listern != null) {
                    listern.onItemClickListern(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final MapPoint detail = mList.get(position);
        //设置内容
        viewHolder.tvName.setText(detail.getTitle());
        viewHolder.tvLocation.setText(detail.getLocation());
        int distance = detail.getDistance();
        // Distances over 1000 go through CommonUtils.division by 1000 with a last argument of 1,
        // then get the km suffix. Exactly 1000 stays "1000m". A negative value leaves the field
        // blank. Values from 0 to 1000 show metres, so 350 gives "350m".
        if (distance > 1000) {
            viewHolder.tvDistance.setText(CommonUtils.division(distance, 1000, 1) + "km");
        } else if (distance < 0) {
            viewHolder.tvDistance.setText("");
        } else {
            viewHolder.tvDistance.setText(distance + "m");
        }

        if (listern.isCollect(detail)){
            viewHolder.ivCollect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collect));
            // The tag records the state drawn right now. It is set in both branches on every bind,
            // so the click handler always finds a Boolean.
            viewHolder.ivCollect.setTag(true);
        }else{
            viewHolder.ivCollect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_collect_none));
            viewHolder.ivCollect.setTag(false);
        }

        viewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the tag rather than asking isCollect again, so the action matches the
                // icon the user saw.
                if ((Boolean) view.getTag() ){
                    listern.unCollect(detail);
                }else{
                    listern.collect(detail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Implemented by the screen that owns the results; collect state is kept there, not in this
     * adapter.
     */
    public interface MapSearchListern {
        void onItemClickListern(int position);

        /**
         *  判断是否已收藏
         * @return true 已经收藏  false 未收藏
         */
        boolean isCollect(MapPoint mapPoint);

        /**
         *  收藏
         */
        void collect(MapPoint mapPoint);

        /**
         *  取消收藏
         */
        void unCollect(MapPoint mapPoint);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLocation;
        TextView tvDistance;
        ImageView ivCollect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            ivCollect = itemView.findViewById(R.id.iv_collect);
        }
    }
}
