/*
 * Collects the ID details a cert-token response asks for, then hands them to the liveness activity
 * for that token's mode. validateIntent stores the response, initData shows only the requested
 * input sections and binds the custom keyboard, and the page calls back onSubmit. onSubmit fills
 * authData, packs it with the response into the extras that GaAuthBaseActivity.validateIntent
 * reads, and starts the activity matching the mode. An unhandled mode reports 4102 instead.
 * Exiting at any point reports 10005 and finishes.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import app.auth.core.AuthHelper;
import app.keyboard.CustomKeyboard;
import app.keyboard.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.page.GaInputDataPage;

import java.util.Iterator;
import java.util.List;

public class GaAuthInputDataActivity extends BasePageActivity implements GaInputDataPage.OnSubmitListener {
    public GaAuthCheckCertTokenResp certTokenResp;
    public View.OnClickListener exitListener;
    /**
     * Created once and overwritten on each submit; it is not saved with the instance state.
     */
    public final GaAuthDataBean authData = new GaAuthDataBean();

    @Override
    public boolean validateIntent(Bundle arguments) {
        // Only the key's presence is checked, so certTokenResp can still be null here.
        if (arguments == null || !arguments.containsKey("authRequestContent")) {
            return false;
        }
        certTokenResp = arguments.getParcelable("authRequestContent");
        return true;
    }

    @Override
    public void initData() {
        GaInputDataPage page = new GaInputDataPage(this);

        // With no response, section visibility is left as the page set it.
        if (certTokenResp != null) {
            List<String> needInfo = certTokenResp.getNeedInfo();
            // Each known name reveals its section, and unknown names are ignored. Start and end
            // dates share one layout. A null or empty list shows all three sections.
            if (needInfo != null && needInfo.size() != 0) {
                String str;
                Iterator<String> iterator = needInfo.iterator();
                while (iterator.hasNext()) {
                    str = iterator.next();

                    if ("idNum".equals(str)) {
                        page.idLayout.setVisibility(View.VISIBLE);
                    } else if ("fullName".equals(str)) {
                        page.nameLayout.setVisibility(View.VISIBLE);
                    } else if ("idStartDate".equals(str)) {
                        page.expiredTimeLayout.setVisibility(View.VISIBLE);
                    } else if ("idEndDate".equals(str)) {
                        page.expiredTimeLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Sections still GONE are marked valid so they never hold submission back. For
                // example, needInfo of only "fullName" sets idValid and dateValid to true, leaving
                // just the name to check. The show-all branch below sets no flags.
                if (page.idLayout.getVisibility() == View.GONE) page.idValid = true;
                if (page.nameLayout.getVisibility() == View.GONE) page.nameValid = true;
                if (page.expiredTimeLayout.getVisibility() == View.GONE) page.dateValid = true;
            } else {
                page.idLayout.setVisibility(View.VISIBLE);
                page.nameLayout.setVisibility(View.VISIBLE);
                page.expiredTimeLayout.setVisibility(View.VISIBLE);
            }
        }

        // The page reports back through this activity's onSubmit. It shares the activity's
        // customKeyboard, which lets onBackPressed hide that keyboard.
        page.setmListner(this);
        page.pickerHelper = customKeyboard;
        // Only the ID field is bound to the custom keyboard.
        CustomKeyboard.BoundField boundField = new CustomKeyboard.BoundField(page.idEditText, 10);
        page.pickerHelper.bind(new CustomKeyboard.BoundField[]{boundField});

        showPage(page, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title bar is always hidden here, unlike the base activity, which hides it only when
        // a config flag is set.
        titleBar.setVisibility(View.GONE);

        exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read null-safely, and 10005 is reported before finishing.
                AuthHelper.sendAuthResult(certTokenResp != null ? certTokenResp.getCertToken() : null, 10005);
                finish();
            }
        };

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so it hides the keyboard first, just
                // as system back does.
                onBackPressed();
            }
        };
        backButton.setOnClickListener(backListener);
    }

    public final void showExitDialog() {
        showDialog(getString(R.string.wa_exit_auth_flow), null, null,
                exitListener, null, true, true);
    }

    @Override
    public void onBackPressed() {
        // With the keyboard open, the first back press only hides it and a second press opens the
        // exit dialog.
        if (customKeyboard != null && customKeyboard.visible) {
            customKeyboard.hide();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only the response is restored, and authData is rebuilt on the next submit.
        certTokenResp = savedInstanceState.getParcelable("saveGaAuthInputEntity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("saveGaAuthInputEntity", certTokenResp);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageChanged(BasePage page) {

    }

    @Override
    public void onSubmit(String idNo, String trueName, String expiredTimeStart, String expiredTimeEnd) {
        IdInfoEntity entity = new IdInfoEntity();
        entity.setIdNum(idNo);
        entity.setFullName(trueName);
        entity.setIdStartDate(expiredTimeStart);
        entity.setIdEndDate(expiredTimeEnd);
        // The mode comes from the response and decides both authData's mode and the activity
        // chosen below.
        authData.setAuthMode(certTokenResp.getMode());
        authData.setIdInfo(entity);

        Bundle bundle = new Bundle();
        // These keys must match GaAuthBaseActivity.validateIntent.
        bundle.putParcelable("GaAuthCertTokenExtra", certTokenResp);
        bundle.putParcelable("GaAuthIdInfoExtra", authData);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Logger.d("zca", "mode:" + certTokenResp.getMode());
        // Modes 18 and 66 share one activity, and 31 and 79 share the BLE one. Each launching
        // branch finishes this screen, so the user cannot come back to it.
        switch (certTokenResp.getMode()) {
            case 18:
            case 66:
                intent.setClass(this, GaAuth66Activity.class);
                startActivity(intent);
                finish();
                break;
            case 22:
                intent.setClass(this, GaAuth22Activity.class);
                startActivity(intent);
                finish();
                break;
            case 31:
            case 79:
                intent.setClass(this, GaAuth79BleActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                // Any other mode starts nothing, reports 4102 with the token, and closes the flow.
                AuthHelper.sendAuthResult(certTokenResp.getCertToken(), 4102);
                finish();
                break;
        }
    }
}
