/*
 * Shows personal messages as titles limited to two lines with their push times, in darker colours
 * while unread. Rows are inflated from the application instance and recycled through a
 * NoticeViewHolder stored in each view's tag. getItem returns null and getItemId returns 0 for
 * every row, so row data comes only from the list passed to the constructor.
 */
package com.melrerex.gzmetro.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.MessageInfo;

import java.util.List;

public class PersonMsgAdapter extends BaseAdapter {
    List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList;


    public PersonMsgAdapter(List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList) {
        this.mMessageInfoDataList = mMessageInfoDataList;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero; a non-empty list gives its size.
        return mMessageInfoDataList == null ? 0 : mMessageInfoDataList.isEmpty() ? 0 : mMessageInfoDataList.size();
    }

    @Override
    public MessageInfo getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MessageInfo.DataBean.InnerDataBean bean = mMessageInfoDataList.get(i);
        if (view == null) {
            // Inflating with a null parent means the root layout's own layout parameters from the
            // XML are not applied.
            view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.item_msg_center_rv, null);
            NoticeViewHolder employeeViewHolder = new NoticeViewHolder();
            employeeViewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            employeeViewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(employeeViewHolder);
        }
        // On each bind, the row view's id is set to its position.
        view.setId(i);

        final NoticeViewHolder employeeViewHolder = (NoticeViewHolder) view.getTag();

        // A null entry skips all binding for that row.
        if (bean != null) {

            employeeViewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
            // Titles are cut to two lines with an ellipsis at the end.
            employeeViewHolder.title.setLines(2);// 设置显示的行数为2行


            employeeViewHolder.title.setText(bean.getTitle());
            employeeViewHolder.time.setText(bean.getPush_time());


            // isread 0 means unread and gets the darker title and time; any other value uses the
            // lighter colours.
            if (bean.getIsread() == 0) {
                employeeViewHolder.title.setTextColor(Color.parseColor("#1e1e1e"));
                employeeViewHolder.time.setTextColor(Color.parseColor("#5e5e5e"));
            } else {
                employeeViewHolder.title.setTextColor(Color.parseColor("#5e5e5e"));
                employeeViewHolder.time.setTextColor(Color.parseColor("#A6A6A6"));
            }

        }
        return view;
    }


    public class NoticeViewHolder {
        public TextView title;
        public TextView time;
    }
}
