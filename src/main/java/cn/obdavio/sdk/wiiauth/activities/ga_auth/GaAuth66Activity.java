/*
 * Runs a flow that starts directly with portrait capture and has no code entry. initViews requests
 * camera and storage permissions, then either starts liveness detection or logs the problem and
 * shows a failure page. The title bar shows two steps, capture and result, and onPageChanged moves
 * the active status to the result step when the result page appears.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.keyboard.Logger;

import android.Manifest;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;

public class GaAuth66Activity extends GaAuthBaseActivity {
    @Override
    public void onPageChanged(BasePage page) {
        if (page instanceof LvdtFailPage){
            titleBar.setStepStatus(10,11);
        }else if (page instanceof LvdtSuccPage){
            titleBar.setStepStatus(10,11);
        }else if (page instanceof AuthResultPage){
            titleBar.setStepStatus(11,10);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // When requestPermissions returns false, the activity shows the permission failure page
        // instead of starting capture.
        if (requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            startLvdt();
        } else {
            Logger.log(new Object[]{"start lvdt fail"});
            showFailPage(getString(R.string.wa_init_sdk_fail_need_permission));
        }
    }

    @Override
    public void initData() {
        super.initData();
        titleBar.setStepTitleRes(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
        titleBar.setStepStatus(10, 11);
    }
}
