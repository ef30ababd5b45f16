/*
 * Lists UnionSignType payment channels with their sign status, turns each status into an action
 * label and forwards row taps to a MyClickListener. getView recycles rows through a ViewHolder
 * tag, sets the name, optional content and channel icon, and then maps the status from
 * SignType.getEnumByKey to label text. For channel "10" rows whose status matched a named case and
 * that have a sub-name, the sub-name and its icon are shown and the action label is blanked.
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
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;

import java.util.List;

public class UnionPayWayAdapter extends BaseAdapter {

    List<UnionSignType> list;
    Context context;
    /**
     * Receives each row tap along with that row's position.
     */
    MyClickListener listener;

    public UnionPayWayAdapter(List<UnionSignType> list, Context context, MyClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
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
        // The item is read before the recycling check; this relies on a non-null list, as getCount
        // returns 0 otherwise.
        UnionSignType signType = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_partner_payway_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String channel = signType.getChannel();
        viewHolder.tvName.setText(signType.getName());
        // Content text is always set, so an empty value replaces old text on a recycled row while
        // the line collapses.
        viewHolder.tvContent.setVisibility(TextUtils.isEmpty(signType.getContent()) ? View.GONE : View.VISIBLE);
        viewHolder.tvContent.setText(signType.getContent());
        // Same channel-to-icon mapping as in DialogChangeSignTypeAdapter; any other channel leaves
        // ivIcon as it was.
        if ("1".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_alipay_select));
        } else if ("2".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_wechat_select));
        } else if ("10".equals(channel)) {
            viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_ecny_logo));
        }
        String actionStr;
        // The signstatus key is converted through SignType, and each of the four named states gets
        // its own label.
        switch (SignType.getEnumByKey(signType.getSignstatus())) {
            case 已签约:
                actionStr = "解约";
                break;
            case 签约中:
                actionStr = "开通中";
                break;
            case 解约中:
                actionStr = "解约审核中";
                break;
            case 黑名单:
                actionStr = "账号异常";
                break;
            // Any state not matched above falls back to 立即开通, and the check below relies on this
            // exact string.
            default:
                actionStr = "立即开通";
        }
        // Comparing against the fallback label means the sub-name shows only when the status
        // matched one of the four cases. For example, channel "10" with a status that maps to 已签约
        // and a non-empty sub-name shows the sub-name and an empty action label, while the same
        // row with an unmatched status shows 立即开通 and no sub-name.
        if ("10".equals(channel) && !"立即开通".equals(actionStr) && !TextUtils.isEmpty(signType.getSubName())) {
            viewHolder.tvSubName.setVisibility(View.VISIBLE);
            viewHolder.ivSubIcon.setVisibility(View.VISIBLE);
            viewHolder.tvSubName.setText(signType.getSubName());
            if (!TextUtils.isEmpty(signType.getSubIconUrl())) {
                Glide.with(context).load(signType.getSubIconUrl()).into(viewHolder.ivSubIcon);
            } else {
                // Loading a null model makes Glide clear the view and show any configured
                // fallback, so a recycled row drops an earlier sub icon.
                Glide.with(context).load((String) null).into(viewHolder.ivSubIcon);
            }
            viewHolder.tvSubName.setText(signType.getSubName());
            actionStr = "";
        } else {
            viewHolder.tvSubName.setVisibility(View.GONE);
            viewHolder.ivSubIcon.setVisibility(View.GONE);
        }
        // Set after the sub-name branch so the blanked value from that branch is the one shown.
        viewHolder.tvAction.setText(actionStr);

        // A new listener is attached on every bind, so the captured position matches the row now
        // shown instead of the row the recycled view first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickListener(v, position);
            }
        });
        return convertView;
    }

    /**
     * Holds the six child views, found once when a row is inflated.
     */
    public class ViewHolder {
        private TextView tvName;
        private TextView tvContent;
        private TextView tvAction;
        private ImageView ivIcon;
        private ImageView ivSubIcon;
        private TextView tvSubName;


        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_payway_name);
            tvContent = view.findViewById(R.id.tv_payway_content);
            tvAction = view.findViewById(R.id.tv_action);
            ivIcon = view.findViewById(R.id.iv_payway);
            ivSubIcon = view.findViewById(R.id.iv_sub_icon);
            tvSubName = view.findViewById(R.id.tv_sub_name);
        }
    }

    public interface MyClickListener {
        void clickListener(View v, int position);
    }
}
