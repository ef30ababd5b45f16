/*
 * Runs a two-step flow: the user enters an authorization code, then a portrait is captured.
 * initViews shows InputRzmPage as the only page; its next action stores the code in authData and
 * starts liveness detection when camera permission is granted. onPageChanged maps each page type
 * to a pair of title-bar step statuses. The back key first hides the custom keyboard if it is open
 * and otherwise asks whether to exit.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.auth.sdk.impl.listener.NextListener;

import android.Manifest;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.InputRzmPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;

public class GaAuth22Activity extends GaAuthBaseActivity {
    public InputRzmPage rzmPage;


    @Override
    public void onPageChanged(BasePage page) {
        if (page instanceof InputRzmPage){
            // While the code is being entered, the first step gets status 10 and the second gets
            // 11. The later pages swap these values.
            titleBar.setStepStatus(10, 11);
        }else if (page instanceof LvdtFailPage){
            titleBar.setStepStatus(11,10);
        }else if (page instanceof LvdtSuccPage){
            titleBar.setStepStatus(11,10);
        }else if (page instanceof AuthResultPage){
            titleBar.setStepStatus(11,10);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setupRzmPage();
    }

    @Override
    public void initData() {
        super.initData();
        titleBar.setStepTitles(getString(R.string.wa_label_check_rzm), getString(R.string.wa_label_capture_portrait), null);
        titleBar.setStepStatus(10, 11);
    }

    public final void setupRzmPage() {
        // The shared next button is hidden and its listener removed, because the page's own
        // NextListener moves the flow forward.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(null);

        if (rzmPage == null) {
            rzmPage = new InputRzmPage(this);
            rzmPage.setTips(getString(R.string.wa_input_eight_rzm));
        }
        rzmPage.singleStep = true;
        rzmPage.backButton.setEnabled(false);
        rzmPage.backButton.setVisibility(View.GONE);
        rzmPage.setNextListener(new NextListener() {
            @Override
            public void onNext(Object result) {
                String authCode = (String) result;
                authData.setAuthCode(authCode);
                // Liveness starts here only when requestPermissions returns true.
                if (requestPermissions(new String[]{Manifest.permission.CAMERA})) {
                    startLvdt();
                }
            }
        });
        rzmPage.setKeyboard(customKeyboard);
        showPage(rzmPage, false);
    }

    @Override
    public void onBackPressed() {
        if (customKeyboard != null && customKeyboard.visible) {
            customKeyboard.hide();
            return;
        }
        showExitDialog();
    }
}
