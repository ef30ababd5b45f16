/*
 * Offers two ways to cancel an account and starts the matching screen when one of the two rows is
 * tapped. The current-account row opens AccountSettingActivity with a Title read from a string
 * resource and Type "canceluser"; the former-phone row opens DeleteOtherAccountActivity. The
 * generated binding class attaches both rows' listeners and routes them to onClick.
 */
package com.melrerex.gzmetro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;

/**
 * @name 注销账号列表页
 */
public class DeleteAccountActivity extends BarBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "用户自助注销";
    }

    @OnClick({R.id.ll_cancel_account, R.id.ll_cancel_other_account})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //当前APP账号注销
            case R.id.ll_cancel_account:
                String deleteTitle = MetroApp.getAppInstance().getResources().getString(R.string.personsetting_cancel_id);
                intent = new Intent(this, AccountSettingActivity.class);
                intent.putExtra("Title", deleteTitle);
                intent.putExtra("Type", "canceluser");
                startActivity(intent);
                break;
            //曾用手机号码注销
            case R.id.ll_cancel_other_account:
                intent = new Intent(this, DeleteOtherAccountActivity.class);
                startActivity(intent);
                break;
            // Only the two bound row ids are routed to this method, so this branch does nothing.
            default:
                break;
        }
    }
}
