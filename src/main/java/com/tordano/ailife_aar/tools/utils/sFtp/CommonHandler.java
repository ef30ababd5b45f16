/*
 * Passes each message that reaches this handler to a BaseView held only through a weak reference,
 * so a pending message does not keep a closed screen alive; if that view has already been
 * collected, the message is dropped.
 */
package com.tordano.ailife_aar.tools.utils.sFtp;

import android.os.Handler;
import android.os.Message;

import com.tordano.ailife_aar.view.BaseView;

import java.lang.ref.WeakReference;

public class CommonHandler extends Handler {
    private WeakReference<BaseView> mWeakReference;
    public CommonHandler(BaseView activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if (mWeakReference != null) {
            BaseView view = mWeakReference.get();
            // 界面可能已被回收
            if (view != null) {
                view.handPunchMessage(msg);
            }
        }
    }
}
