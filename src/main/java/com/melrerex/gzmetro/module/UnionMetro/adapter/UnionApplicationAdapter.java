/*
 * Binds ExternalChannelBean items to RecyclerView rows that show a Glide-loaded logo, a name and a
 * displayed card number. Each row's click handler is attached once in onCreateViewHolder and reads
 * the holder's current adapter position at tap time, so it still reports the right item after
 * items move. That position is then handed to the ClickListern passed to the constructor.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.MetroCode.model.ExternalChannelBean;

import java.util.List;

public class UnionApplicationAdapter extends RecyclerView.Adapter<UnionApplicationAdapter.ViewHolder> {
    private List<ExternalChannelBean> mList;
    private Context context;
    private UnionApplicationAdapter.ClickListern clickListener;


    public UnionApplicationAdapter(List<ExternalChannelBean> list,
                                   Context context,
                                   UnionApplicationAdapter.ClickListern clickListener, boolean ynShowName) {
        this.mList = list;
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_external_channel, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Set here instead of in onBindViewHolder, so each row view gets one listener for its
        // whole lifetime.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or before a pending data change is laid out, and that value reaches the
                // listener as it is.
                int position = holder.getAdapterPosition();
                // A null listener is allowed, and taps are then ignored.
                if (UnionApplicationAdapter.this.clickListener != null) {
                    UnionApplicationAdapter.this.clickListener.OnItemClickListern(position);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UnionApplicationAdapter.ViewHolder holder, int position) {
        // Glide's into cancels any earlier request for this ImageView, so a recycled row does not
        // end up showing the old logo.
        ExternalChannelBean bean = mList.get(position);
        Glide.with(context).load(bean.getPicurl()).into(holder.ivLogo);
        holder.tvCarId.setText(bean.getShowcardno());
        holder.tvName.setText(bean.getName());
    }

    @Override
    public int getItemCount() {
        return this.mList == null ? 0 : this.mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvCarId;

        public ViewHolder(View view) {
            super(view);
            ivLogo = view.findViewById(R.id.iv_channel_logo);
            tvName = view.findViewById(R.id.tv_channel_name);
            tvCarId = view.findViewById(R.id.tv_channel_id);
        }
    }

    /**
     * Row callbacks; this adapter calls only OnItemClickListern, passing the clicked adapter
     * position.
     */
    public interface ClickListern {
        void OnItemClickListern(int pos);

        void OnBindListern(int pos);
    }
}
