/*
 * Stand-in for the JXIM chat SDK's JXInitActivity (com.jxccp, not served; see JXImManager): the
 * chat screen says that customer-service chat is not available and closes on a tap.
 */
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class JXInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(16);
        message.setTextColor(0xFF333333);
        message.setBackgroundColor(0xFFFFFFFF);
        message.setText("在线客服暂不可用");
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(message);
    }
}
