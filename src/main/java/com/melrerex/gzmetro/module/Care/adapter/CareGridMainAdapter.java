/*
 * Grid adapter for a RecyclerView of menu entries. Each cell shows a name and a picture loaded by
 * Glide, is themed through VoiceBaseActivity, and reports taps through CareServiceListClick: the
 * whole cell reports its position, and the voice icon reports the entry's name. The list is held
 * by reference, so a caller that changes it must notify the adapter.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;

import java.util.ArrayList;

public class CareGridMainAdapter extends RecyclerView.Adapter<CareGridMainAdapter.ViewHolder> {
    private ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> list;
    private Context context;
    private CareServiceListClick listern;

    public CareGridMainAdapter(ArrayList<HomeMoreMenuBean.DataBean.FunAppcationBean> list, Context context, CareServiceListClick listern) {
        this.list = list;
        this.context = context;
        this.listern = listern;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_care_main_item, viewGroup, false);
        VoiceBaseActivity.setColorTheme(view);

        ViewHolder holder = new ViewHolder(view);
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
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        HomeMoreMenuBean.DataBean.FunAppcationBean dataBean = list.get(i);
        viewHolder.tvName.setText(dataBean.getName());
        Glide.with(context).load(dataBean.getPicurl()).into(viewHolder.ivImage);

        // Unlike the cell click, this listener is replaced on every bind; it captures the bound
        // index i and reads the name from the list when tapped.
        viewHolder.ivVoice.setOnClickListener(v -> listern.onVoiceClickListern(list.get(i).getName()));

        VoiceBaseActivity.changeViewColor(viewHolder.llBackground);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llBackground;
        TextView tvName;
        ImageView ivImage, ivVoice;

        public ViewHolder(View itemView) {
            super(itemView);
            llBackground = (LinearLayout) itemView.findViewById(R.id.ll_background);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivVoice = (ImageView) itemView.findViewById(R.id.iv_voice);

        }
    }

    /**
     * Callback contract with the host: a cell tap supplies the position, and a voice-icon tap
     * supplies the entry's name.
     */
    public interface CareServiceListClick {
        void onItemClickListern(int position);

        void onVoiceClickListern(String message);
    }
}
