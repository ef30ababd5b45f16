/*
 * Shows each saved route from the list given at construction in an item_collect_point row and
 * passes the row's position to the RecyclerViewClick on tap. The click listener is attached once
 * per holder in onCreateViewHolder and reads the position only when clicked, so it stays right
 * after rows move.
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
import com.melrerex.gzmetro.module.SmartTravel.model.CollectionLine;

import java.util.List;

/**
 * Lists the user's saved routes as "start → end", and reports row clicks by position.
 */
public class CollectLineAdapter extends RecyclerView.Adapter<CollectLineAdapter.ViewHolder> {

    /**
     * Kept as the caller's list, not a copy; a null list shows no rows.
     */
    private List<CollectionLine> mList;
    private Context context;
    private RecyclerViewClick clickListener;

    public CollectLineAdapter(List<CollectionLine> list, Context context, RecyclerViewClick clickListener) {
        this.mList = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_collect_point, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Can be RecyclerView.NO_POSITION (-1) while the row is being removed; it is
                // passed on as is.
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
        CollectionLine line = mList.get(position);
        // With start A and end B the rows read "A → B" and "从A去B"; a null name prints as "null".
        viewHolder.tvName.setText(line.getStartName() + " → " + line.getEndName());
        viewHolder.tvLocation.setText("从" + line.getStartName() + "去" + line.getEndName());
        // Set on every bind so no recycled row shows the icon.
        viewHolder.ivMore.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvLocation;
        ImageView ivMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLocation = itemView.findViewById(R.id.tv_location);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }
}
