/*
 * Shows a whole-second countdown, followed by a fixed label, on a TextView. The view is disabled
 * while the timer runs. When the timer ends, the view is enabled again and the optional listener
 * is notified.
 */
package com.melrerex.gzmetro.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * @Description 倒计时跳转
 */
public class CountDownButtonHelper {

    private TextView textview;
    private OnFinishListener listener;
    private CountDownTimer countDownTimer;

    public CountDownButtonHelper(final TextView textview, int max, int interval) {
        this.textview = textview;
        // max and interval are in seconds, and each tick comes 10 ms early; with max 5 and
        // interval 1 the timer runs 5000 ms and ticks about every 990 ms.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
            	// Adding 15 ms before the integer division rounds values just under a whole second
            	// up, so 3990 ms shows 4.
            	textview.setText((millisUntilFinished+15)/1000+" 跳转");
            	LoggerFactory.getTraceLogger().debug("CountDownButtonHelper",
            	        "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                textview.setEnabled(true);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        textview.setEnabled(false);
        countDownTimer.start();
    }

    public void cancel() {
        countDownTimer.cancel();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }

}
