/*
 * Lists UnionSignType payment options for a dialog, each with a name, an optional content line, a
 * channel icon and a check mark on the default option. getView recycles rows through a ViewHolder
 * tag and then fills every field from the bean. The channel string picks the icon, and channel
 * "10" can add a sub-name with its own icon. Taps are not handled in this adapter.
 */
package com.melrerex.gzmetro.module.UnionMetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;

import java.util.List;

public class DialogChangeSignTypeAdapter extends BaseAdapter {

    List<UnionSignType> list;
    Context context;

    public DialogChangeSignTypeAdapter(List<UnionSignType> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the recycling check; like getCount, this relies on a non-null
        // list.
        UnionSignType signType = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the ListView supplies the layout params when it adds
            // the row.
            convertView = View.inflate(context, R.layout.item_partner_dialog_signed_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String channel = signType.getChannel();
        viewHolder.tvName.setText(signType.getName());
        // Content text is set even when empty, so a recycled row's old text is replaced and the
        // line collapses to GONE.
        viewHolder.tvContent.setVisibility(TextUtils.isEmpty(signType.getContent()) ? View.GONE : View.VISIBLE);
        viewHolder.tvContent.setText(signType.getContent());
        // The sub-name line appears only for channel "10" with a non-empty sub-name. Every other
        // case hides both the text and the icon, so recycled rows do not show stale ones.
        if ("10".equals(channel) && !TextUtils.isEmpty(signType.getSubName())) {
            viewHolder.tvSubName.setVisibility(View.VISIBLE);
            viewHolder.ivSubIcon.setVisibility(View.VISIBLE);
            viewHolder.tvSubName.setText(signType.getSubName());
            if (!TextUtils.isEmpty(signType.getSubIconUrl())) {
                Glide.with(context).load(signType.getSubIconUrl()).into(viewHolder.ivSubIcon);
            } else {
                // Clearing the request drops any image a recycled row was still showing or loading
                // when no sub icon URL is given.
                Glide.with(context).clear(viewHolder.ivSubIcon);
            }
            viewHolder.tvSubName.setText(signType.getSubName());
        } else {
            viewHolder.tvSubName.setVisibility(View.GONE);
            viewHolder.ivSubIcon.setVisibility(View.GONE);
        }
        // Only channels "1", "2" and "10" set an icon, each with its own drawable; any other code
        // leaves ivIcon as it was.
        if ("1".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_alipay_select));
        } else if ("2".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_wechat_select));
        } else if ("10".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ecny_logo));
        }

        // Only an isdefault value of exactly "Y" shows the checked circle; "N", null or any other
        // value shows the grey unchecked circle.
        viewHolder.ivCheck.setImageDrawable(context.getResources().
                getDrawable("Y".equals(signType.getIsdefault()) ? R.drawable.icon_round_check_checked : R.drawable.icon_round_check_uncheck_gray));

        return convertView;
    }

    /**
     * Looks up the six child views once per inflated row.
     */
    public class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private ImageView ivIcon;
        private ImageView ivCheck;
        private TextView tvSubName;
        private ImageView ivSubIcon;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_payway_name);
            tvContent = view.findViewById(R.id.tv_payway_content);
            ivIcon = view.findViewById(R.id.iv_payway);
            ivCheck = view.findViewById(R.id.iv_signtype_check);
            tvSubName = view.findViewById(R.id.tv_sub_name);
            ivSubIcon = view.findViewById(R.id.iv_sub_icon);
        }
    }
}
