/*
 * Pay page for a partner city where the ride code is not open here. The constructor adds one
 * centred grey notice naming the city to the base page's root view. isQrShow reports false, and
 * every other lifecycle, result and event hook of BasePayPage does nothing, so messages and events
 * sent to this page are dropped.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;

/**
 * 暂未在本应用开通乘车码的城市：只显示提示，不生成二维码
 */
public class QrCodePageBlank extends BasePayPage {

    public QrCodePageBlank(Activity activity, PartnerCity city) {
        super(activity);
        TextView tvTips = new TextView(activity);
        tvTips.setGravity(Gravity.CENTER);
        tvTips.setTextColor(Color.parseColor("#666666"));
        tvTips.setTextSize(16);
        // For a city named X the notice reads "X乘车码暂未开通"; a null city or null name leaves only the
        // suffix.
        tvTips.setText((city == null || city.getName() == null ? "" : city.getName()) + "乘车码暂未开通");
        mRootView.addView(tvTips, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isQrShow() {
        // Always false, since this page never draws a QR code.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void setVisible(boolean isVisible) {
    }

    @Override
    public void pushMsg(EvebusMessage msg) {
    }

    @Override
    public void pushPayMsg(EvebusPyMessage msg) {
    }

    @Override
    public void receiveUiMainBean(UIMainBean mainBean) {
    }

    @Override
    public void receiveUnionPush(PushApiActivity.Event event) {
    }

    @Override
    public void receiveEvent(BrowserEvent event) {
    }
}
