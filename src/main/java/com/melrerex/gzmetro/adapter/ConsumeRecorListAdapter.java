/*
 * Binds a list of payment records to list rows, one record per row, and reuses inflated rows
 * through a holder kept in each row's tag. getView reads the record's app type, payment detail,
 * fee, pay time, merchant and order numbers and stations, and turns them into labelled texts. It
 * hides the optional rows when their values are empty. The list is held by reference, so after
 * changing it the caller must notify the adapter.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.CodeData2Bean;

import java.util.List;

public class ConsumeRecorListAdapter extends BaseAdapter {
    private Context context;
    private List<CodeData2Bean.DataBean> datas;

    public ConsumeRecorListAdapter(List<CodeData2Bean.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn; getItem and getView index the list
        // directly and are only reached when the count is above zero.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, e.g. row 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its views looked up only when no recycled row is passed in; a
        // recycled row already carries its holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.record_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String apptype = datas.get(position).getApptype();
        String exceptionMsg = datas.get(position).getPaydetail();
        // TextUtils.isEmpty treats null and "" alike. The else branch matters because a recycled
        // row may still show the previous record's message.
        if (!TextUtils.isEmpty(exceptionMsg)) {
            holder.exceptionMessage.setText(exceptionMsg);
            holder.exceptionMessage.setVisibility(View.VISIBLE);
        } else {
            holder.exceptionMessage.setVisibility(View.GONE);
        }
        // The client label and the money prefix group the codes differently: "4" gets the default
        // client label but the same money prefix as "1", and "3" gets the default label but the
        // same prefix as "2".
        if ("1".equals(apptype)) {
            holder.client.setText("微信");
        } else if ("2".equals(apptype)) {
            holder.client.setText("支付宝");
        } else {
            holder.client.setText("广州地铁app");
        }
        if ("1".equals(apptype) || "4".equals(apptype)) {
            holder.money.setText("微信支付:" + datas.get(position).getTal_fee() + "元");
        } else if ("2".equals(apptype) || "3".equals(apptype)) {
            holder.money.setText("支付宝支付:" + datas.get(position).getTal_fee() + "元");
        } else {
            holder.money.setText("实付:" + datas.get(position).getTal_fee() + "元");
        }
        holder.data.setText(datas.get(position).getPaytime());
        // Only the exact empty string hides this row; a null value takes the visible branch, and
        // string concatenation prints it as null.
        if ("".equals(datas.get(position).getMch_no())) {
            holder.mchNo.setVisibility(View.GONE);
        } else {
            holder.mchNo.setVisibility(View.VISIBLE);
            holder.mchNo.setText("商户号：" + datas.get(position).getMch_no());
        }
        if ("".equals(datas.get(position).getOrder_no())) {
            holder.orderNo.setVisibility(View.GONE);
        } else {
            holder.orderNo.setVisibility(View.VISIBLE);
            holder.orderNo.setText("订单号：" + datas.get(position).getOrder_no());
        }
        String begin_station = datas.get(position).getBegin_station();
        String end_station = datas.get(position).getEnd_station();
        // A missing begin shows only the end station and a missing end shows only the begin;
        // otherwise both are joined by a hyphen. Each form ends with the fee, e.g. begin A, end B
        // and fee 4 give "A-B(票价:4元)".
        if (TextUtils.isEmpty(begin_station)) {
            holder.station.setText(end_station + "(票价:" + datas.get(position).getTal_fee()
                    + "元)");
        } else if (TextUtils.isEmpty(end_station)) {
            holder.station.setText(begin_station + "(票价:" + datas.get(position).getTal_fee()
                    + "元)");
        } else {
            holder.station.setText(begin_station + "-" + end_station + "(票价:" + datas.get(position).getTal_fee()
                    + "元)");
        }
        return convertView;
    }

    /**
     * Keeps the seven text views of one row, so the lookups happen once per inflated row.
     */
    public class ViewHolder {
        public TextView data;
        public TextView client;
        public TextView station;
        public TextView money;
        public TextView exceptionMessage;
        public TextView orderNo;
        public TextView mchNo;

        public ViewHolder(View itemView) {
            data = (TextView) itemView.findViewById(R.id.ride_time_tv);
            client = (TextView) itemView
                    .findViewById(R.id.ticket_client_category_tv);
            station = (TextView) itemView.findViewById(R.id.ride_station_tv);
            money = (TextView) itemView.findViewById(R.id.ticket_money_tv);
            exceptionMessage = (TextView) itemView.findViewById(R.id.exception_message_tv);
            orderNo = (TextView) itemView.findViewById(R.id.ticket_order_no_tv);
            mchNo = (TextView) itemView.findViewById(R.id.ticket_mch_no_tv);

        }
    }
}
