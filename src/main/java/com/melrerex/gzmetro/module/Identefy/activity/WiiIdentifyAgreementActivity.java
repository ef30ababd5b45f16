/*
 * Shows no screen of its own. onCreate at once opens WiiIdentifyInfomationActivity and finishes.
 * The BarBaseActivity hooks supply the bar title, and zero for the bar view and back ids.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;

public class WiiIdentifyAgreementActivity extends BarBaseActivity {

    private boolean isRead = true;

    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_ok)
    Button btnOk;
    private CheckBox cb_agree;
    private TextView tv_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WiiIdentifyInfomationActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    @Override
    protected int backId() {
        return 0;
    }

}
