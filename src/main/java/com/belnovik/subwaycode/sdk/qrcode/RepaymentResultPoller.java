/*
 * Checks one reply to a repayment confirmation and either finishes or schedules the next
 * confirmation, passing the attempt count forward to a fresh poller each round. Each poller
 * handles one reply, with its count, order number, callback and timer fixed at construction. The
 * timer is shared by every round and is cancelled on each final outcome.
 */
package com.belnovik.subwaycode.sdk.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belnovik.subwaycode.sdk.common.model.RPBaseResponse;
import com.belnovik.subwaycode.sdk.common.request.RPOnHttpCallBack;
import com.belnovik.subwaycode.sdk.core.qrcode.util.LogUtil;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.AffirmRepaymentResultCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles one reply of the repayment confirmation. A success sub code means paid. A002/A003
 * is the token failure 2006. Any other reply asks again 3 s later on the given timer, up to
 * MAX_TIMES confirmations in all, then reports 2012; a transport failure is 2011.
 */
class RepaymentResultPoller implements RPOnHttpCallBack<RPBaseResponse> {

    private static final int MAX_TIMES = 5;
    private static final long DELAY_MILLIS = 3000;

    private final AffirmRepaymentResultCallBack callBack;
    private final int repeatTime;
    private final Timer timer;
    private final String orderNum;

    RepaymentResultPoller(AffirmRepaymentResultCallBack callBack, int repeatTime, Timer timer, String orderNum) {
        this.callBack = callBack;
        this.repeatTime = repeatTime;
        this.timer = timer;
        this.orderNum = orderNum;
    }

    @Override
    public void onSuccessful(RPBaseResponse response) {
        // Success is judged only by the sub code, and both the eight-digit and the four-digit zero
        // forms count. A null response falls through to the retry check.
        if (response != null && (TextUtils.equals("00000000", response.getSubCode()) || TextUtils.equals("0000", response.getSubCode()))) {
            LogUtil.info("还款成功\t" + orderNum);
            timer.cancel();
            callBack.onPaySuccess();
            return;
        }
        if (response != null && (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode()))) {
            timer.cancel();
            callBack.onFailure(2006, response.getResMessage());
            return;
        }
        // repeatTime grows by one each round, so a reply that arrives with repeatTime 5 or more
        // ends polling with 2012 instead of asking again.
        if (repeatTime >= MAX_TIMES) {
            LogUtil.error("超过确认次数，还款结果未确认\t" + orderNum);
            timer.cancel();
            callBack.onFailure(2012, "还款结果未确认\t" + (response == null ? "Response\tNull" : response.getSubMessage()));
            return;
        }
        LogUtil.warn("还款处理中，重新确认\t" + repeatTime);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer runs its tasks on its own thread, so the next confirmation is posted
                // to the main looper before it starts.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        QrCodeManager.affirmRepaymentResult(orderNum, repeatTime + 1, timer, callBack);
                    }
                });
            }
        }, DELAY_MILLIS);
    }

    @Override
    public void onFailed(String errorCode, String errorMsg) {
        // A transport failure is final: there is no retry, and the shared timer is cancelled.
        timer.cancel();
        callBack.onFailure(2011, errorCode + "\t" + errorMsg);
    }
}
