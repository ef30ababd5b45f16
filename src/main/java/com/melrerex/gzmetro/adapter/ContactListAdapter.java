/*
 * ListView adapter that shows ContactBean entries in the same item_about_us row layout, with the
 * name in tv_name and getSubnName in tv_content. getView reuses a recycled row and the ViewHolder
 * stored as its tag, so findViewById runs only when a row is first inflated.
 */
package com.melrerex.gzmetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.ContactBean;

import java.util.List;

/**
 * @Description 通讯录列表
 */
public class ContactListAdapter extends BaseAdapter {

    private List<ContactBean> list;
    private Context context;


    public ContactListAdapter(List<ContactBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list adds no rows.
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (list == null) {
            return null;
        } else {
            return list.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // getView is only called for positions below getCount, which is 0 for a null list, so the
        // list is non-null here.
        ContactBean contact = list.get(position);
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_about_us, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(contact.getName());
        viewHolder.tvSubName.setText(contact.getSubnName());
        return convertView;
    }

    private static class ViewHolder {

        private TextView tvName;//通讯录名

        private TextView tvSubName;//通讯录1级子名

        public ViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvSubName = (TextView) convertView.findViewById(R.id.tv_content);
        }
    }
}
