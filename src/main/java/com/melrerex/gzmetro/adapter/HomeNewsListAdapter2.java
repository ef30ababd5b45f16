/*
 * Shows at most the first two news items from a list, each with a cover image loaded by Glide and
 * a title. Tapping a row posts an analytics event and opens the item's detail page through
 * BrowserUtil. The bound position is kept in the title view's tag, so the click handler, set once
 * per holder, can find the item the row currently shows.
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
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeListBean;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;

import java.util.List;

public class HomeNewsListAdapter2 extends RecyclerView.Adapter<HomeNewsListAdapter2.ViewHolder> {

    private final List<HomeListBean.DataBean> mDataBeen;
    private final Context mContext;
    private final int MAX_ITEM =2;


    public HomeNewsListAdapter2(Context context, List<HomeListBean.DataBean> data) {
        mContext = context;
        mDataBeen = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_news_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeListBean.DataBean data = mDataBeen.get(position);
        Glide.with(MetroApp.getAppInstance()).load(data.getCover()).into(holder.ivPic);
        holder.tvTitle.setText(data.getTitle());
        // The click handler in ViewHolder reads this tag, so it must be set on every bind or a
        // recycled row would open the item it showed before.
        holder.tvTitle.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Null data gives 0; otherwise the count is capped at MAX_ITEM, e.g. 5 items show 2 rows
        // and 1 item shows 1.
        return mDataBeen == null ? 0 : mDataBeen.size()>MAX_ITEM?MAX_ITEM:mDataBeen.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;


        public ViewHolder(View itemView) {
            super(itemView);
           ivPic = (ImageView)  itemView.findViewById(R.id.iv_pic);
           tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The event name uses a 1-based index, so a tap on the first row posts
                    // "home_new_list-1".
                    OnEventClickListener.onEventPost("home_new_list-"+(((Integer) tvTitle.getTag()) + 1));
                    HomeListBean.DataBean data = mDataBeen.get((Integer) tvTitle.getTag());
                    BrowserUtil.checkNetAndOpen(mContext, data.getDetailurl(), data.getTitle(),data.getCover());
                }
            });


        }
    }

    public interface MapSearchListern {
        public void onItemClickListern(int position);
    }


}
