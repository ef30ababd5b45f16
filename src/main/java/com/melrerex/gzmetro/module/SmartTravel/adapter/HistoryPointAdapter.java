/*
 * Lists search history entries as LocationBean rows showing name and address from the
 * item_map_search_history layout. Row taps are reported as adapter positions through
 * RecyclerViewClick. A private helper checks whether a MapPoint matches one of the collected
 * points saved as JSON through TravelSpUtils.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.model.MapPoint;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;

import java.util.List;

public class HistoryPointAdapter extends RecyclerView.Adapter<HistoryPointAdapter.ViewHolder> {

    private List<LocationBean> mList ;
    private Context context;
    /**
     * Optional; when it is null, row taps are ignored.
     */
    private RecyclerViewClick clickListener ;

    public HistoryPointAdapter(List<LocationBean> list, Context context , RecyclerViewClick clickListener) {
        this.mList = list ;
        this.context = context ;
        this.clickListener = clickListener ;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_map_search_history, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the reported position matches the row's current place in
                // the adapter; RecyclerView gives NO_POSITION (-1) while the row is being removed.
                int position = holder.getAdapterPosition() ;
                if(clickListener !=null) {
                    clickListener.OnItemClickListener(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Only name and address are bound; nothing here depends on whether the entry is collected.
        final LocationBean detail = mList.get(position);
        //设置内容
        viewHolder.tvName.setText(detail.getName());
        viewHolder.tvLocation.setText(detail.getAddress());


    }

    /**
     *  判断是否收藏
     */
    private boolean isCollect(MapPoint mapPoint){
        // The saved value is a JSON array of MapPoint stored under key_collect_point. It is parsed
        // again on each call, so the answer follows the latest saved state.
        String collectPoint = TravelSpUtils.getString("key_collect_point" , "");
        List<MapPoint> list =  new Gson().fromJson(collectPoint, new TypeToken<List<MapPoint>>(){}.getType());
        // A null or empty parse result means nothing is collected; otherwise the scan stops at the
        // first saved point for which isSame returns true.
        if (list != null && list.size() > 0){
            for (int i = 0 ; i < list.size() ; i++){
                MapPoint point = list.get(i) ;
                if(point.isSame(mapPoint)){
                    return true ;
                }
            }
        }
        return false ;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return  mList == null ? 0 : mList.size() ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName ;
        TextView tvLocation ;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name) ;
            tvLocation = itemView.findViewById(R.id.tv_location) ;
        }
    }
}
