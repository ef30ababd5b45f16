/*
 * Runs one countdown at a time, shown in a TextView, keeping the timer, view, listener and
 * duration in static fields. startTimer stores the new view and listener, then restarts, replaces
 * or creates the timer. Because the callbacks read the static view and listener, stopTimer or a
 * later start redirects ticks and the finish call of a timer that is already running.
 */
package com.melrerex.gzmetro.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CutDownUtils {
    public static CountDownTimer timer;
    public static TextView tvTime;
    public static long time;
    public static int mTimeCount;
    public static onFinishListener mListener;

    /**
     * @param tv_time    显示倒计时的textView
     * @param mTimeCount 倒计时的时间
     */
    public static void startTimer(TextView tv_time, int mTimeCount, onFinishListener listener) {
        // 300 ms is cut from a positive duration, and the shown seconds round by adding 800: 5000
        // becomes 4700, shown as (4700+800)/1000 = 5.
        if (mTimeCount > 0)
            mTimeCount = mTimeCount - 300;
        tvTime = tv_time;
        mListener = listener;
        // With no view the new listener is still stored, but a running timer keeps going: its
        // ticks update nothing and its finish calls the new listener.
        if (tvTime == null)
            return;
        tvTime.setText("" + (mTimeCount + 800) / 1000);
        if (timer != null) {
            // The parameter shadows the static field, hence the class prefix. An equal adjusted
            // duration restarts the existing timer from the start; the two checks exclude each
            // other.
            if (CutDownUtils.mTimeCount == mTimeCount) {
                timer.cancel();
                timer.start();
            }

            if (CutDownUtils.mTimeCount != mTimeCount) {
                timer.cancel();
                timer = new CountDownTimer(mTimeCount, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // With 3200 ms left, (3200+800)/1000 gives 4 on screen.
                        time = (millisUntilFinished + 800) / 1000;
                        MLog.i("enterHome", "time:" + time);
                        if (time < 0)
                            time = 0;
                        if (tvTime != null)
                            tvTime.setText("" + time);
                    }

                    public void onFinish() {
                        if (mListener != null)
                            mListener.onFinish();
                    }
                };
                // The stored duration is the adjusted one, so the next call compares adjusted
                // values.
                CutDownUtils.mTimeCount = mTimeCount;
                timer.start();
            }
        } else {
            timer = new CountDownTimer(mTimeCount, 1000) {
                public void onTick(long millisUntilFinished) {
                    time = (millisUntilFinished + 800) / 1000;
                    if (time < 0)
                        time = 0;
                    if (tvTime != null)
                        tvTime.setText("" + time);
                }

                public void onFinish() {
                    if (mListener != null)
                        mListener.onFinish();
                }
            };
            CutDownUtils.mTimeCount = mTimeCount;
            timer.start();
        }
    }

    public static void stopTimer() {
        // This cancels the timer and drops the view and listener. The timer itself stays
        // referenced until the next startTimer.
        if (timer != null)
            timer.cancel();
        tvTime = null;
        mListener = null;
    }

    public interface onFinishListener {
        void onFinish();
    }
}
