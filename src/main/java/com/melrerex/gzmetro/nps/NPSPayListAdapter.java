/*
 * Binds a list of payment-way entries to list rows, each showing the entry's name, content text
 * and a status label, with a background and icon chosen by channel. getView inflates the
 * pay_way_item layout only when no recycled row is given and caches its child views in a
 * ViewHolder stored as the row's tag. It then rebinds every shown field from the entry at the
 * position. Clicks on a row's background go to the ItemOnclickListener set through
 * setItemOnclickListener.
 */
package com.melrerex.gzmetro.nps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.enumSet.SignType;

import java.util.List;

public class NPSPayListAdapter extends BaseAdapter {

    /**
     * Entries shown, one row per element; the constructor keeps this reference, and the same list
     * is handed to the click listener.
     */
    private List<NPSPayWayBean.DatasBean> datas;
    private Context mContext;
    /**
     * Called from each row's background click, so it must be set before any row can be clicked.
     */
    public ItemOnclickListener itemOnclickListener;

    public NPSPayListAdapter(Context mContext, List<NPSPayWayBean.DatasBean> datas) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list yields 0 rows.
        return datas.size() == 0 ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // On an empty list this returns the Integer 0 rather than an element; otherwise the entry
        // at index i.
        return datas.size() == 0 ? 0 : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // No recycled row: inflate with attachToRoot false so the parent adds the view itself,
        // then look up the children once and keep them in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_way_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.payBg = (RelativeLayout) convertView.findViewById(R.id.rl_pay_bg);
            viewHolder.tvAlipay = (TextView) convertView.findViewById(R.id.tv_alipay);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_alipay_msg);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.lucencyBg = (RelativeLayout) convertView.findViewById(R.id.rl_pay_lucency_bg);
            viewHolder.bottom_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_bg);
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the cached holder, which still shows its last position until
            // each field below is reset.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String signtype = datas.get(position).getChannel();
        String status = datas.get(position).getSignstatus();
        // Channel "1" and "2" pick their own background and icon; any other value clears these and
        // shows only the name, so a recycled row does not keep the previous row's.
        if ("1".equals(signtype)) {
            viewHolder.payBg.setBackgroundResource(R.drawable.icon_alipay_bg_adapter);
            viewHolder.tvAlipay.setText(datas.get(position).getName());
            Drawable img = mContext.getResources().getDrawable(R.drawable.icon_alipay);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.tvAlipay.setCompoundDrawables(img, null, null, null);
        } else if ("2".equals(signtype)) {
            viewHolder.payBg.setBackgroundResource(R.drawable.icon_wechat_bg_adapter);
            viewHolder.tvAlipay.setText(datas.get(position).getName());
            Drawable img = mContext.getResources().getDrawable(R.drawable.icon_wechat);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.tvAlipay.setCompoundDrawables(img, null, null, null);
        } else {
            viewHolder.payBg.setBackgroundResource(0);
            viewHolder.tvAlipay.setText(datas.get(position).getName());
            viewHolder.tvAlipay.setCompoundDrawables(null, null, null, null);
        }
        viewHolder.tvMsg.setText(datas.get(position).getContent());
        // getEnumByKey maps the status string to a SignType case, and any case not listed falls to
        // default; placing default before the later cases does not change which label each case
        // gets.
        switch (SignType.getEnumByKey(status)) {
            case 黑名单:
                viewHolder.tvState.setText("账号异常");
                break;
            default:
                viewHolder.tvState.setText("立即开通");
                break;
            case 已签约:
                viewHolder.tvState.setText("已开通,查看详情");
                break;
            case 签约中:
                viewHolder.tvState.setText("开通中");
                break;
            case 解约中:
                viewHolder.tvState.setText("解约审核中");
                break;
        }
        // A new listener is made on every bind, capturing this position and replacing the one left
        // from the row's earlier position.
        viewHolder.payBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemOnclickListener.onitemClick(datas, position);
            }
        });
        return convertView;
    }


    /**
     * Holds one row's child views so that rebinding a recycled row needs no findViewById calls.
     */
    public class ViewHolder {
        RelativeLayout payBg;
        RelativeLayout lucencyBg;
        TextView tvAlipay;
        TextView tvMsg;
        TextView tvState;
        RelativeLayout bottom_bg;

    }

    public interface ItemOnclickListener {

        /**
         * Gets the adapter's whole list plus the clicked index, so the entry is
         * data.get(position).
         */
        void onitemClick(List<NPSPayWayBean.DatasBean> data, int position);
    }

    public void setItemOnclickListener(ItemOnclickListener listener) {
        itemOnclickListener = listener;
    }
}
