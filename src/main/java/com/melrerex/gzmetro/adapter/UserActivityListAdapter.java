/*
 * Binds a list of UserActivityData.DataBean entries to RecyclerView rows. onCreateViewHolder
 * inflates the user_activity_list_item layout into a MyViewHolder. onBindViewHolder fills its
 * picture, title, remaining count and required score from the entry at that position. A tap on a
 * row hands that entry to the listener given to setItemClickListener.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.UserActivityData;
import com.melrerex.gzmetro.util.ImageLoaderUtils;

import java.util.List;

public class UserActivityListAdapter extends RecyclerView.Adapter<UserActivityListAdapter.MyViewHolder> {

    private List<UserActivityData.DataBean> datas;
    private Context context;
    private itemClickListener clickListener;

    public UserActivityListAdapter(List<UserActivityData.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The constructor's context is replaced with the parent's, so inflation always uses the
        // RecyclerView's own context.
        context = parent.getContext();

        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the item root's layout params be resolved.
        View itemView = LayoutInflater.from(context).inflate(R.layout.user_activity_list_item, parent, false);

        MyViewHolder viewHolder = new MyViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final UserActivityData.DataBean dataBean = datas.get(position);

        // Images load through the application-wide ImageLoaderUtils instance, not through the
        // adapter's context.
        ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBean.getPicurl(), holder.imageView);
        holder.title.setText(dataBean.getTitle());
        
        // A count of 0 hides the label with INVISIBLE, so the row keeps its space; 3 shows "剩余3份".
        // The VISIBLE call in the else branch is needed because a recycled holder may still be
        // hidden from an earlier row.
        int lastnum = dataBean.getLastnum();
        if (lastnum == 0){
            holder.lastnum.setVisibility(View.INVISIBLE);
        }else {
            holder.lastnum.setVisibility(View.VISIBLE);
            holder.lastnum.setText("剩余" + lastnum + "份");
        }
        // Same rule as the count: 0 hides the label, while 50 shows "所需50积分".
        int score = dataBean.getScore();
        if (score == 0){
            holder.score.setVisibility(View.INVISIBLE);
        }else {
            holder.score.setVisibility(View.VISIBLE);
            holder.score.setText("所需" + score + "积分");
        }

        // Each bind sets a new listener that captures this position's bean. clickListener is read
        // only at tap time, so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(dataBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing on size().
        return datas != null ? datas.size() : 0;
    }

    /**
     * Looks up the four child views once per inflated row, so binding needs no further
     * findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView title;
        public TextView lastnum;
        public TextView score;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image_pic);
            title = (TextView) itemView.findViewById(R.id.item_tv_title);
            lastnum = (TextView) itemView.findViewById(R.id.item_tv_lastnum);
            score = (TextView) itemView.findViewById(R.id.item_tv_score);
        }
    }

    public void setItemClickListener(itemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    /**
     * Callback that receives the bean of the tapped row.
     */
    public interface itemClickListener {
        void onItemClick(UserActivityData.DataBean entity);
    }

}
