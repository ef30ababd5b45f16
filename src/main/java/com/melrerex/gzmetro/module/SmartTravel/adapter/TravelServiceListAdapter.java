/*
 * Shows each TravelService of the given list in an item_care_service_grid cell, with its name as
 * text and its icon URL loaded with Glide, and passes the tapped cell's position to the
 * RecyclerViewClick. The listener is set once per holder and reads the position at click time.
 */
package com.melrerex.gzmetro.module.SmartTravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.SmartTravel.model.TravelService;

import java.util.List;

/**
 * Grid of the services around the nearest station, name under icon. Clicks are reported by
 * position.
 */
public class TravelServiceListAdapter extends RecyclerView.Adapter<TravelServiceListAdapter.ViewHolder> {

    /**
     * Kept as the caller's list, not a copy; null means no cells.
     */
    private List<TravelService> mList;
    /**
     * Used for Glide.with, which ties the image loads to this context's lifecycle.
     */
    private Context context;
    private RecyclerViewClick clickListener;

    public TravelServiceListAdapter(List<TravelService> list, Context context, RecyclerViewClick clickListener) {
        this.mList = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_care_service_grid, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // May be RecyclerView.NO_POSITION (-1) while the cell is being removed; it is
                // passed on unchanged.
                int position = holder.getAdapterPosition();
                if (clickListener != null) {
                    clickListener.OnItemClickListener(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        TravelService service = mList.get(position);
        viewHolder.tvName.setText(service.getName());
        // TextUtils.isEmpty is true for both null and an empty string, so either one takes the
        // clearing branch.
        if (!TextUtils.isEmpty(service.getIcon())) {
            Glide.with(context).load(service.getIcon()).into(viewHolder.ivImage);
        } else {
            // Clearing cancels a load still running for the item this recycled cell held before,
            // which could otherwise land late and show the wrong icon; the drawable is then
            // emptied.
            Glide.with(context).clear(viewHolder.ivImage);
            viewHolder.ivImage.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivImage = itemView.findViewById(R.id.iv_image);
        }
    }
}
