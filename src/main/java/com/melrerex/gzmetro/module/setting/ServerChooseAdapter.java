/*
 * Shows each ServerBean as a two-line system row. getView reuses the recycled row when one is
 * passed in, puts the environment name in the first line and builds the second line from the
 * domain list. The adapter keeps no state beyond the context and the list it was given.
 */
package com.melrerex.gzmetro.module.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the server list: the environment's name, and under it each domain with its host.
 */
public class ServerChooseAdapter extends BaseAdapter {
    private Context context;
    private List<ServerBean> list;

    public ServerChooseAdapter(Context context, List<ServerBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ServerBean serverBean = list.get(position);
        TextView tvName = convertView.findViewById(android.R.id.text1);
        TextView tvDomains = convertView.findViewById(android.R.id.text2);
        StringBuilder domains = new StringBuilder();
        // An environment without domains still gets a row, with an empty second line.
        if (serverBean.getDomains() != null) {
            for (ServerBean.Data data : serverBean.getDomains()) {
                // The line break goes only between entries, so two domains give
                // "APP_COMMON：a\nAPP_QRCODE：b" with no trailing newline.
                if (domains.length() > 0) {
                    domains.append("\n");
                }
                domains.append(data.getKey()).append("：").append(data.getValue());
            }
        }
        tvName.setText(serverBean.getName());
        tvDomains.setText(domains.toString());
        return convertView;
    }
}
