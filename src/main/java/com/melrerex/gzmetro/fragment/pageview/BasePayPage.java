/*
 * Declares the contract every pay page must fulfil on top of BasePager. It redeclares the
 * inherited lifecycle callbacks as abstract. It adds abstract hooks for activity results, view
 * teardown, visibility changes and for handing in incoming bus messages, main-screen data, push
 * events and browser events, so the host can drive any pay page through one type.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.content.Intent;

import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;

public abstract class BasePayPage extends BasePager {

    public BasePayPage(Activity activity) {
        super(activity);
    }

    public abstract boolean isQrShow();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public abstract void onDestroy();

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    public abstract void onDestroyView();

    public abstract void setVisible(boolean isVisible);

    public abstract void pushMsg(EvebusMessage msg);

    public abstract void pushPayMsg(EvebusPyMessage msg);

    public abstract void receiveUiMainBean(UIMainBean mainBean);

    public abstract void receiveUnionPush(PushApiActivity.Event event);

    public abstract void receiveEvent(BrowserEvent event);
}
