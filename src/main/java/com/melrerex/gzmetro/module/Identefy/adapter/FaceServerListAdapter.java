/*
 * Binds a list of FaceServerBean items to rows that each show a name and a switch, and decides
 * what a tap on the switch does from the item's fields. The switch position comes from opened: 1
 * shows it on, and any other value shows it off. An on switch, or an off switch whose canopen is
 * nonzero, opens moduleurl in the in-app browser. An off switch with canopen 0 shows
 * cannotopen_msg instead, and adds a button that opens jump_url with ACTION_VIEW only when
 * jump_url is non-empty.
 */
package com.melrerex.gzmetro.module.Identefy.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.module.Identefy.model.FaceServerBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.view.widget.SwitchButton;

import java.util.List;

public class FaceServerListAdapter extends RecyclerView.Adapter<FaceServerListAdapter.ViewHolder> {
    private List<FaceServerBean> mList;
    private Context context;

    /**
     * Keeps the caller's list reference as is, so a later change to that list appears only after
     * the caller notifies the adapter.
     */
    public FaceServerListAdapter(List<FaceServerBean> mList, Context context) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_server_switch, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FaceServerBean item = mList.get(position);
        holder.tvName.setText(item.getName());
        holder.sbtServer.setCurrentStatus(item.getOpened() == 1 ? 1 : 0);
        // The listener below picks its branch from getCurrentStatus(), which was set just above
        // from opened.
        holder.sbtServer.setSwitchEnable(false);
        holder.sbtServer.setOnClickListener((v) -> {
            if (holder.sbtServer.getCurrentStatus() == 0) {
                if (item.getCanopen() == 0) {
                    if (!TextUtils.isEmpty(item.getJump_url())) {
                        // The dialog's confirm action opens jump_url outside the app; without a
                        // jump_url, the else branch shows only the message.
                        DialogUtils.showTipsDialog(v.getContext(), context.getString(R.string.dialog_tips), item.getCannotopen_msg(), v1 -> {
                            Intent intent = CommonUtils.newIntent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(item.getJump_url()));
                            // Starts the activity with the clicked view's context, while the
                            // dialog title comes from the adapter's stored context.
                            v.getContext().startActivity(intent);
                        }, null, true, "前往开通", "取消");
                    } else {
                        DialogUtils.showTipsDialog(v.getContext(), context.getString(R.string.dialog_tips), item.getCannotopen_msg());
                    }
                } else {
                    BrowserUtil.gotoUrl(context, item.getModuleurl());
                }
            } else {
                BrowserUtil.gotoUrl(context, item.getModuleurl());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        SwitchButton sbtServer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_server_name);
            sbtServer = (SwitchButton) itemView.findViewById(R.id.sbt_server);
        }
    }

}
