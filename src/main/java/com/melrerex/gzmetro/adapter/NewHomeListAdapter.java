/*
 * Shows up to two home-feed articles, each with a cover image, a title, its first keyword tag and
 * its view and comment counts. Glide loads the cover, and both the image and the whole row open
 * the article's detail page through the app utility, which gets the adapter's context cast to
 * Activity. The row listener is created once per inflated row, so it finds the article the row
 * currently shows through the position that getView stores in the title view's tag.
 */
package com.melrerex.gzmetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.HomeListBean;

import java.text.DecimalFormat;
import java.util.List;

public class NewHomeListAdapter extends BaseAdapter {

    /**
     * Upper bound on the rows shown, however long the list is.
     */
    private final int MAX_ITEM = 2;
    private final Context mContext;
    private final List<HomeListBean.DataBean> mDataBeen;

    public NewHomeListAdapter(Context context, List<HomeListBean.DataBean> dataBeen) {
        this.mContext = context;
        this.mDataBeen = dataBeen;
    }

    @Override
    public int getCount() {
       // For example, five articles give 2, one gives 1 and an empty list gives 0.
       return mDataBeen.size() <= MAX_ITEM ? mDataBeen.size() : MAX_ITEM;
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
          convertView=  LayoutInflater.from(mContext).inflate(R.layout.item_home_list_new, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeListBean.DataBean dataBean = mDataBeen.get(position);
        // Loading into a recycled ImageView replaces that view's earlier Glide request, so a
        // reused row does not end up with the old cover.
        Glide.with(MetroApp.getAppInstance()).load(dataBean.getCover()).into(viewHolder.ivPic);
        // A new listener is set on every bind so that it captures this row's article.
        viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroApp.getAppUtil().checkNetAndGoH5((Activity) mContext, "" + dataBean.getTitle(), dataBean.getDetailurl(), dataBean.getCover());
            }
        });
        viewHolder.tvCountViews.setText(getNum(dataBean.getViews()));
        viewHolder.tvCountComments.setText(getNum(dataBean.getComments()));
        viewHolder.tvTitle.setText(dataBean.getTitle());

        if (TextUtils.isEmpty(dataBean.getKeyword())) {
            viewHolder.tvTag.setVisibility(View.GONE);

        } else {
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            // Only the text before the first comma is shown, e.g. "metro,news" shows "metro"; a
            // keyword with no comma is shown whole.
            String[] keywords = dataBean.getKeyword().split(",");
            viewHolder.tvTag.setText(keywords[0]);

        }
        // This must run on every bind, because the row listener created in ViewHolder reads this
        // tag to pick the article, and that row may since have been recycled to another position.
        viewHolder.tvTitle.setTag(position);

        return convertView;
    }

    /**
     * Counts below 10000 print as plain integers. Larger ones are divided by 10000 and printed
     * with one decimal plus the 万 unit, e.g. 12345 becomes "1.2万" and 10000 becomes "1.0万".
     */
    private String getNum(int intNum) {
        String s;
        if (intNum < 10000) {
            s = "" + intNum;
        } else {
            float num = intNum / 10000f;
            DecimalFormat df = new DecimalFormat("0.0");
            String s1 = df.format(num);//format 返回的是字符串

            s = s1 + "万";
        }
        return s;
    }

    /**
     * Holds the row's views. Its row click listener is attached once, at inflation, and depends on
     * the title tag that getView sets.
     */
    public class ViewHolder {

        ImageView ivPic;
        TextView tvTitle;
        TextView tvTag;
        TextView tvCountViews;
        TextView tvCountComments;

        public ViewHolder(View itemView) {
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTag = (TextView) itemView.findViewById(R.id.tv_tag);
            tvCountViews = (TextView) itemView.findViewById(R.id.tv_views);
            tvCountComments = (TextView) itemView.findViewById(R.id.tv_comments);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeListBean.DataBean  dataBean = mDataBeen.get((int) tvTitle.getTag());
                    MetroApp.getAppUtil().checkNetAndGoH5((Activity) mContext, "" + dataBean.getTitle(), dataBean.getDetailurl(), dataBean.getCover());

                }
            });
        }
    }


}
