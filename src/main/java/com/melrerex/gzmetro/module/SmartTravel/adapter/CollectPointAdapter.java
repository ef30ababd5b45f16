/*
 * Shows saved collection points in a RecyclerView, with one row per CollectionPoint giving its
 * name and address. Row taps go to CollectionPointListern.OnItemClickListener with the holder's
 * current adapter position. The more icon opens a TravelDialogUtils bottom sheet. For the first
 * two rows the sheet offers an address edit, which launches PoiSearchActivity for a result, plus a
 * delete entry. Later rows offer delete only, which is reported through OnDelete. The list is kept
 * by reference and never changed here; edits and deletions are left to the listener and the
 * activity result handler.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.activity.PoiSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionPoint;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelDialogUtils;

import java.util.List;

public class CollectPointAdapter extends RecyclerView.Adapter<CollectPointAdapter.ViewHolder> {

    /**
     * Rows to show; a null list is treated as empty by getItemCount.
     */
    private List<CollectionPoint> mList ;
    private Context context;
    /**
     * May be null for row taps, which are then ignored, but it must be non-null before any delete
     * entry in the bottom sheet is tapped.
     */
    private CollectionPointListern clickListener ;
    /**
     * context builds the dialogs, and for the address edit entry it is cast to Activity to start
     * PoiSearchActivity for a result, so it must be an Activity.
     */
    public CollectPointAdapter(List<CollectionPoint> list, Context context ,CollectionPointListern clickListener) {
        this.mList = list ;
        this.context = context ;
        this.clickListener = clickListener ;
    }

    public interface CollectionPointListern {
        void OnItemClickListener(int position) ;

        void OnDelete(int position) ;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_collect_point, viewGroup, false);
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // it reports the row's current position rather than the one it had when the view was
        // inflated.
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() ;
                if(clickListener !=null) {
                    clickListener.OnItemClickListener(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final CollectionPoint detail = mList.get(position);
        //设置内容
        viewHolder.tvName.setText(detail.getName());
        viewHolder.tvLocation.setText(detail.getAddress());
        //更多
        viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 前两项可修改地址
                if(position < 2){
                    new TravelDialogUtils.BottomView()
                            .with(context)
                            .add("修改地址", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, PoiSearchActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The search activity receives MAP_COLLECT_POINT under
                                    // map_search_flag. Position 0 uses request code POI_HOME and
                                    // position 1 uses POI_COMPANY, so the result handler can tell
                                    // which of the two entries to update.
                                    bundle.putInt("map_search_flag", Contract.MAP_COLLECT_POINT);
                                    intent.putExtras(bundle);
                                    ((Activity) context).startActivityForResult(intent, position == 0 ? Code.Request.POI_HOME : Code.Request.POI_COMPANY);
                                }
                            })
                            .add("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickListener.OnDelete(position);
                                }
                            })
                            .setTitle(detail.getName()).show();
                }else{
                    new TravelDialogUtils.BottomView()
                            .with(context)
                            .add("删除", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickListener.OnDelete(position);
                                }
                            })
                            .setTitle(detail.getAddress()).show();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return  mList == null ? 0 : mList.size() ;
    }

    /**
     * Holds the three views found once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class  ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName ;
        TextView tvLocation ;
        ImageView ivMore ;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name) ;
            tvLocation = itemView.findViewById(R.id.tv_location) ;
            ivMore = itemView.findViewById(R.id.iv_more) ;

        }
    }
}
