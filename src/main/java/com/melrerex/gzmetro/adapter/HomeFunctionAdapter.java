/*
 * RecyclerView adapter for the home function grid. Each FunAppcationBean shows its name and an
 * icon loaded by Glide, except the last position, which always shows the fixed "服务大厅" label and
 * the built-in more icon whatever its bean holds. A tap passes the row's adapter position to the
 * Click callback given in the constructor.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;

import java.util.ArrayList;

public class HomeFunctionAdapter extends RecyclerView.Adapter<HomeFunctionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> list;
    private Click click;

    public HomeFunctionAdapter(ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> list, Context context, Click click) {
        this.list = list;
        this.context = context;
        this.click = click;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_function_8, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and passed on unchanged; a null callback simply
                // ignores the tap.
                int position = holder.getAdapterPosition();
                if (click != null) {
                    click.onItemClickListern(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeMoreMenuBean.DataBean.FunAppcationBean dataBean = list.get(position);
        // For example, with 8 items, positions 0 to 6 come from the data and position 7 is the
        // fixed entry.
        if (position == (list.size() - 1)) {
            holder.tvName.setText("服务大厅");
            Glide.with(context).load(R.drawable.icon_home_funciont_more).into(holder.ivImage);
        } else {
            // A null bean leaves the recycled row's previous text and icon in place.
            if (dataBean != null) {
                holder.tvName.setText(dataBean.getName());
                // With no picurl, no load is made and the ImageView is cleared.
                if (dataBean.getPicurl() != null) {
                    Glide.with(context).load(dataBean.getPicurl()).into(holder.ivImage);
                } else {
                    // Clearing cancels any pending load for this recycled view, so an earlier
                    // row's icon cannot arrive late; the image is then emptied.
                    Glide.with(context).clear(holder.ivImage);
                    holder.ivImage.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivImage = itemView.findViewById(R.id.iv_icon);
        }
    }


    public interface Click {
        void onItemClickListern(int position);
    }
}
