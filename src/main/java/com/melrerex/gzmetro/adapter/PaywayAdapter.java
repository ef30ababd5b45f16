/*
 * Binds payment channels to rows, showing each channel's name and icon, its sign state as an
 * action label, and whether it is the default. getView maps channel "1" and "2" to the two payment
 * brands and maps the sign status through SignType to the action text and to whether the action
 * icon shows. It also stores the row position in the tags of the two clickable views. The
 * ViewHolder registers itself as their click listener and forwards each tap, with that position,
 * to the MyClickListener given to the constructor.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSPayWayBean;

import java.util.ArrayList;
import java.util.List;

public class PaywayAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with its argument, which may be null.
     * getCount and getItem handle null, but getView indexes the list directly.
     */
    List<NPSPayWayBean.DatasBean> dataList = new ArrayList<>();
    Context context;
    MyClickListener listener;

    public PaywayAdapter(List<NPSPayWayBean.DatasBean> dataList, Context context, MyClickListener imageClick) {
        this.dataList = dataList;
        this.context = context;
        listener = imageClick;
    }


    /**
     * Called when the action text or the action icon is tapped; position is the row index stored
     * in that view's tag by getView.
     */
    public interface MyClickListener {
        public void clickListener(View v, int position);
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        NPSPayWayBean.DatasBean bean = dataList.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.item_payway, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 第三方平台：1 支付宝，2 微信
        String channel = bean.getChannel();
        if ("1".equals(channel)) {
            //支付宝
            viewHolder.tvName.setText("支付宝支付");
            // The selected icon appears only when the sign status equals "signed"; any other
            // status shows the normal icon.
            if (CommonUtils.equals(bean.getSignstatus(),"signed"))
                viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_alipay_select));
            else
                viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_alipay_normal));
        } else if ("2".equals(channel)) {
            //微信
            viewHolder.tvName.setText("微信支付");
            if (CommonUtils.equals("signed",bean.getSignstatus()))
                viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_wechat_select));
            else
                viewHolder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_wechat_normal));
        }


        String action;
        boolean visibility = true;
        // Four states get their own labels: signed, signing in progress, cancellation in progress
        // and blacklisted. The last three also hide the action icon. Every other SignType uses the
        // default "open now" label with the icon shown.
        SignType signType = SignType.getEnumByKey(bean.getSignstatus());
        switch (signType) {
            case 已签约:
                //解约
                action = "解约";
                break;
            case 签约中:
                action = "开通中";
                visibility = false;
                break;
            case 解约中:
                action = "解约审核中";
                visibility = false;
                break;
            case 黑名单:
                action = "账号异常";
                visibility = false;
                break;
            default:
                //立即开通
                action = "立即开通";
                break;
        }
        viewHolder.tvAction.setText(action);
        viewHolder.ivAction.setVisibility(visibility ? View.VISIBLE : View.GONE);

        String isDefault = bean.getIsdefault();
        // isdefault "Y" marks the default channel with the selected tick; any other value shows
        // the plain one.
        if (CommonUtils.equals("Y", isDefault)) {
            viewHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_select));
        } else {
            viewHolder.ivSelect.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_pay_normal));
        }

        // The tags are set on every bind so that a recycled row reports its current position
        // rather than the one it was inflated for.
        viewHolder.tvAction.setTag(i);
        viewHolder.ivAction.setTag(i);
        return view;
    }

    /**
     * Holds the row's views and acts as the click listener for both action views. As an inner
     * class it can reach the adapter's listener field.
     */
    public class ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvAction;
        private ImageView ivAction;
        private ImageView ivIcon;
        private ImageView ivSelect;

        public ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_name);
            tvAction = view.findViewById(R.id.tv_action);
            ivAction = view.findViewById(R.id.iv_action);
            ivIcon = view.findViewById(R.id.iv_icon);
            ivSelect = view.findViewById(R.id.iv_select);

            tvAction.setOnClickListener(this);
            ivAction.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in getView and forwards the click with that position to
            // the caller's listener.
            listener.clickListener(view, (Integer) view.getTag());
        }
    }
}
