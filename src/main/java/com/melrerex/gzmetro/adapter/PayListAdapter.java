/*
 * Lists payment methods as cards. Each card is styled by its sign type and labelled by its status,
 * and its overlay background is chosen from the status of another entry. Rows are reused through a
 * holder built in getView. A click on a card's background hands the whole list and the position to
 * the listener given to setItemOnclickListener, which must be set before any card is clicked.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.PayWayBean;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
    private List<PayWayBean.DatasBean> datas;
    private Context mContext;

    public PayListAdapter(Context context, List<PayWayBean.DatasBean> datas) {
        this.datas = datas;
        this.mContext = context;


    }

    @Override
    public int getCount() {

        // Both branches yield the size, so the count is simply the list size, e.g. 0 for an empty
        // list.
        return datas.size() == 0 ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list this returns the Integer 0 rather than an entry; otherwise it returns
        // the entry at the position.
        return datas.size() == 0 ? 0 : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The six views are looked up once per inflated row and kept in the tag, so a recycled row
        // skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_way_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.payBg = (RelativeLayout) convertView.findViewById(R.id.rl_pay_bg);
            viewHolder.tvAlipay = (TextView) convertView.findViewById(R.id.tv_alipay);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_alipay_msg);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.lucencyBg= (RelativeLayout) convertView.findViewById(R.id.rl_pay_lucency_bg);
            viewHolder.bottom_bg= (RelativeLayout) convertView.findViewById(R.id.rl_bottom_bg);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int signtype = datas.get(position).getSigntype();
        String status = datas.get(position).getStatus();
        String isQrState="";
        // Sign types 1 and 2 each set a card background and a left icon. The icon gets bounds from
        // its minimum size because setCompoundDrawables draws with the drawable's existing bounds.
        // Any other sign type leaves the row's background, name and icon as they were.
        if (1 == signtype) {
            viewHolder.payBg.setBackgroundResource(R.drawable.icon_alipay_bg_adapter);
            viewHolder.tvAlipay.setText(datas.get(position).getName());
            Drawable img = mContext.getResources().getDrawable(R.drawable.icon_alipay);
            img.setBounds(0,0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.tvAlipay.setCompoundDrawables(img, null, null, null);
        } else if (2 == signtype) {
            viewHolder.payBg.setBackgroundResource(R.drawable.icon_wechat_bg_adapter);
            viewHolder.tvAlipay.setText(datas.get(position).getName());
            Drawable img = mContext.getResources().getDrawable(R.drawable.icon_wechat);
            img.setBounds(0,0, img.getMinimumWidth(), img.getMinimumHeight());
            viewHolder.tvAlipay.setCompoundDrawables(img, null, null, null);
        }

        // Status of the first entry with a different sign type decides the background
        for (PayWayBean.DatasBean bean : datas) {
            if(datas.get(position).getSigntype()!=bean.getSigntype()){
                isQrState = bean.getStatus();
                break;
            }
        }
        // isQrState stays "" when every entry shares this row's sign type, and "" is not "0", so
        // such rows get the translucent background. For example, with entries [type 1 status "1",
        // type 2 status "0"], row 0 finds status "0" and gets the plain background, while row 1
        // finds "1" and gets the translucent one.
        if(!"0".equals(isQrState)){
            viewHolder.lucencyBg.setBackgroundResource(R.drawable.payway_lucency_bg);
        }else{
            viewHolder.lucencyBg.setBackgroundResource(R.drawable.payway_bg);
        }
        viewHolder.tvMsg.setText(datas.get(position).getContent());
        // "4" shows the account-abnormal label, "1" opened-view-details and "3"
        // termination-under-review. Any other code, null included, shows the open-now label.
        if ("4".equals(status)) {
            viewHolder.tvState.setText("账号异常");
        } else if ("1".equals(status)) {
            viewHolder.tvState.setText("已开通,查看详情");
        } else if ("3".equals(status)) {
            viewHolder.tvState.setText("解约审核中");
        } else {
            viewHolder.tvState.setText("立即开通");
        }
        // The listener field is read at click time, so it may be set after binding but must be set
        // before the first click.
        viewHolder.payBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnclickListener.onitemClick(datas, position);
            }
        });

        return convertView;
    }

    /**
     * Filled once in getView when a row is inflated.
     */
    public class ViewHolder {
        RelativeLayout payBg;
        TextView tvAlipay;
        RelativeLayout lucencyBg;
        RelativeLayout bottom_bg;
        TextView tvMsg;
        TextView tvState;
    }

    public ItemOnclickListener itemOnclickListener;

    public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    /**
     * The callback gets the adapter's full list with the clicked position, so it can read any
     * entry, not only the clicked one.
     */
    public interface ItemOnclickListener {
        void onitemClick(List<PayWayBean.DatasBean> datas, int position);
    }
}
