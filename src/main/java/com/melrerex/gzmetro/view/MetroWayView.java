/*
 * Shows a simple screen with back, register and login entries. Back finishes the hosting activity,
 * and register and login each open a fixed member web page through an ACTION_VIEW intent.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;

public class MetroWayView extends LinearLayout
{
    private Context context;

    String urlRegister = "https://member.example/member/m_member_register.html";
    String urlLogin = "https://member.example/member/m_member_login.html";

    public MetroWayView(Context context)
    {
        super(context);

        this.context = context;

        addView(LayoutInflater.from(context).inflate(R.layout.metro_way, null),
            new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The click casts the context to ActivityController, so this view must be created with
        // that activity.
        Button btn_back = (Button)findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ((ActivityController)MetroWayView.this.context).finish();

            }
        });
        LinearLayout ll_register = (LinearLayout)findViewById(R.id.ll_register);
        ll_register.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // ACTION_VIEW with a web URI lets the system pick an app, such as a browser, to
                // show the page.
                Uri webUri = Uri.parse(urlRegister);
                Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                MetroWayView.this.context.startActivity(intent);

            }
        });
        LinearLayout ll_login = (LinearLayout)findViewById(R.id.ll_login);
        ll_login.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                Uri webUri = Uri.parse(urlLogin);
                Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                MetroWayView.this.context.startActivity(intent);

            }
        });
    }
}
