package com.melrerex.gzmetro.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.MessageActivity;
import com.melrerex.gzmetro.service.MessageService;

/**
 * Unread-message tip row in the home page header: shown with the unread count while there are
 * unread messages, hidden otherwise. Tapping it opens the message page.
 */
public class HomePageTipView {

    private final View tipLayout;
    private final TextView tipText;

    public HomePageTipView(final Context context, View header) {
        tipLayout = header.findViewById(R.id.ll_home_tip);
        tipText = (TextView) header.findViewById(R.id.tv_home_tip);
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MessageActivity.class));
            }
        });
    }

    public void showOrHide() {
        int unRead = MessageService.getUnReadSize();
        if (unRead > 0) {
            tipText.setText("您有" + unRead + "条未读消息");
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }
}
