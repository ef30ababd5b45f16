/*
 * Renders a list of ExternalChannelBean rows for a RecyclerView. Each row shows a logo loaded with
 * Glide, a name, an optional card number and an action label, all chosen from the bean's open
 * status and channel code. A tap on a row reports the row's current position to
 * ClickListern.OnItemClickListern. Logos of channels that are not opened are drawn in grey, and a
 * trailing placeholder view shows only under the last row.
 */
package com.melrerex.gzmetro.module.MetroCode.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.MetroCode.model.ExternalChannelBean;

import java.util.List;

public class ExternalChannelListAdapter extends RecyclerView.Adapter<ExternalChannelListAdapter.ViewHolder> {
    private Context context;
    private ClickListern clickListener;
    private List<ExternalChannelBean> mList;

    public interface ClickListern {
        void OnBindListern(int i);

        void OnItemClickListern(int i);
    }

    /**
     * mList is kept by reference, not copied, so after changing that list the caller must use the
     * adapter's notify methods before the rows reflect it.
     */
    public ExternalChannelListAdapter(List<ExternalChannelBean> mList, Context context, ClickListern clickListener, boolean showTV) {
        this.mList = mList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_external_channel, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // One listener is set per inflated row and reads the holder's position at click time, so
        // it stays correct after the holder is recycled for another item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // pending removal or relayout, and that value reaches the listener unchanged.
                int position = holder.getAdapterPosition();
                if (ExternalChannelListAdapter.this.clickListener != null) {
                    ExternalChannelListAdapter.this.clickListener.OnItemClickListern(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExternalChannelBean bean = this.mList.get(position);
        Glide.with(this.context).load(bean.getPicurl()).into(holder.ivLogo);
        if (holder.tvCarId != null) {
            // Visibility 0 is VISIBLE and 8 is GONE. The card number shows only when the channel
            // is opened and has a number: openStatus 1 with an empty showcardno becomes visible
            // here and is then hidden by the next check.
            holder.tvCarId.setVisibility(0);
            holder.tvCarId.setVisibility(bean.getOpenStatus() == 0 ? 8 : 0);
        }
        if (TextUtils.isEmpty(bean.getShowcardno())) {
            holder.tvCarId.setVisibility(8);
        }
        // Status 0 means not opened: the "app" channel gets "去开通" and every other channel gets
        // "去绑定". Any other status gets "查看行程".
        if (bean.getOpenStatus() == 0) {
            if (TextUtils.equals("app", bean.getChannelcode())) {
                holder.tvAction.setText("去开通");
            } else {
                holder.tvAction.setText("去绑定");
            }
        } else {
            holder.tvAction.setText("查看行程");
        }
        if (holder.placeHolder != null) {
            // Only the last row shows the placeholder. The else branch is needed because a
            // recycled holder may have shown it when it was last at the end.
            if (position == this.mList.size() - 1) {
                holder.placeHolder.setVisibility(0);
            } else {
                holder.placeHolder.setVisibility(8);
            }
        }
        // Channels that are not opened yet show a greyed-out logo
        setGray(holder.ivLogo, bean.getOpenStatus() == 0);
        holder.tvCarId.setText(bean.getShowcardno());
        holder.tvName.setText(bean.getName());
    }

    /**
     * A new ColorMatrix is the identity, so isGrey false still sets a filter, and that clears any
     * grey left on a recycled row. Saturation 0 turns every pixel grey.
     */
    private void setGray(ImageView imageView, boolean isGrey) {
        ColorMatrix matrix = new ColorMatrix();
        if (isGrey) {
            matrix.setSaturation(0.0f);
        }
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public int getItemCount() {
        List<ExternalChannelBean> list = this.mList;
        // A null list is shown as no rows instead of failing.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivLogo;
        View placeHolder;
        TextView tvAction;
        TextView tvCarId;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            this.ivLogo = (ImageView) view.findViewById(R.id.iv_channel_logo);
            this.tvName = (TextView) view.findViewById(R.id.tv_channel_name);
            this.tvCarId = (TextView) view.findViewById(R.id.tv_channel_id);
            this.tvAction = (TextView) view.findViewById(R.id.btn_channel_action);
            this.placeHolder = view.findViewById(R.id.view_placeholder);
        }
    }
}
