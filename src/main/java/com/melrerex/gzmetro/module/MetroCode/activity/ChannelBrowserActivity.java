/*
 * Shows a channel's web page through the inherited browser screen and adds a "more" menu for
 * unbinding that channel. The channel arrives as a JSON string in the "channel" intent extra and
 * is parsed once in onCreate. The menu, the confirmation dialog and the unbind request then all
 * read that same field. A successful unbind sets result code 200 and closes the screen, and the
 * list screen reloads when it receives that code.
 */
package com.melrerex.gzmetro.module.MetroCode.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.MetroCode.model.ExternalChannelBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelBrowserActivity extends BrowserActivity {
    private CustomPopWindow popWindow;
    private ExternalChannelBean channel;
    private ImageView ivMore;
    private AlertDialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads channel, so it must be set here, before any listener can fire.
        channel = JSONUtil.toBean(getIntent().getStringExtra("channel"), ExternalChannelBean.class);
        mIvShare.setVisibility(View.INVISIBLE);
        ivMore = findViewById(R.id.iv_more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopBottom(ivMore);
            }
        });
        // A channel whose code is exactly "app" gets no menu, so it cannot be unbound from this
        // screen. Any other code, null included, shows the menu.
        if("app".equals(channel.getChannelcode())){
            ivMore.setVisibility(View.GONE);
        }else{
            ivMore.setVisibility(View.VISIBLE);
        }
    }
    

    
    /**
     * 弦窗
     */
    public void showPopBottom(View view) {
        // Each call inflates a fresh layout and builds a new popup, replacing any earlier
        // popWindow reference.
        View listPopView = LayoutInflater.from(this).inflate(R.layout.external_channel_delete_pop_layout, null);
        TextView tvDelete = (TextView) listPopView.findViewById(R.id.tv_unbind);
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(listPopView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        CommonUtils.dip2px(14.0F);
        popWindow.showAsDropDown(view, 0, 0);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                // The dialog is kept in a field because the confirm listener is created before the
                // dialog exists and must dismiss it later. The message embeds the channel name and
                // its display card number.
                dialog = DialogUtils.showTipsDialog(ChannelBrowserActivity.this, "操作提醒", "您确认解除"+channel.getName()+"【"+channel.getShowcardno()+"】"+"的乘车记录查询绑定关系？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unbindChannel();
                        dialog.dismiss();
                    }
                }, null,true);
            }
        });
    }
    /**
     * 隐藏列表窗口
     */
    private void hideListPopWindow() {
        // The null check makes repeated calls harmless, and clearing the field records that no
        // popup is showing.
        if (null != popWindow) {
            popWindow.dissmiss();
            popWindow = null;
        }
    }

    private void unbindChannel() {
        // Sends the user id, channel code and card number. Only success is overridden here, so on
        // error or failure the screen stays open and no result is set.
        String url = ApiService.URL_EXTERNAL_CHANNEL_UNBIND;
        Map<String,String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("channelcode", channel.getChannelcode());
        map.put("cardno", channel.getCardno());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // Code 200 tells the caller, in its onActivityResult, to reload its channel list.
                setResult(200);
                finish();
            }
        });
    }
    
    
}
