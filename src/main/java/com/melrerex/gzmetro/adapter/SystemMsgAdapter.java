/*
 * Shows system messages as titles limited to two lines with their push times, marking read ones in
 * grey. Unlike the personal list, read state does not come from the message itself. It comes from
 * the list of read message ids given to the constructor, matched by message_id. Rows are recycled
 * through a NoticeViewHolder stored in each view's tag, and getItem returns null for every row.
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

public class SystemMsgAdapter extends BaseAdapter {
    List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList;
    /**
     * Ids of messages already read; it may be null, which counts every message as unread.
     */
    List<String> readMessagesId ;
    public SystemMsgAdapter( List<String> readMessagesId,List<MessageInfo.DataBean.InnerDataBean> mMessageInfoDataList) {
        this.readMessagesId = readMessagesId;
        this.mMessageInfoDataList = mMessageInfoDataList;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero; a non-empty list gives its size.
        return mMessageInfoDataList == null ? 0 : (mMessageInfoDataList.isEmpty() ? 0 : mMessageInfoDataList.size());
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

        if (bean != null) {
            employeeViewHolder.title.setEllipsize(TextUtils.TruncateAt.END);
            employeeViewHolder.title.setLines(2);// 设置显示的行数为2行
            employeeViewHolder.title.setText(bean.getTitle());
            employeeViewHolder.time.setText(bean.getPush_time());

            String messageid = bean.getMessage_id();
            // Read state is membership by equals. For example, with readMessagesId ["17"], the
            // message with id "17" is treated as read.
            boolean b = readMessagesId != null ? readMessagesId.contains(messageid) : false;

            // Only the title colour differs between read and unread; the time uses the same grey
            // in both branches.
            if (b) {
                employeeViewHolder.title.setTextColor(Color.parseColor("#A6A6A6"));
                employeeViewHolder.time.setTextColor(Color.parseColor("#A6A6A6"));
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
