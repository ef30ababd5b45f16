/*
 * Full-size PIN pad that either asks for the saved ride password or walks the user through setting
 * or changing it, then hides itself. The constructor reads the saved password from SpUtil under
 * "pay_lock_str" and starts the pad in entry mode (-1) if one exists, else in set-new mode (-3).
 * Each finished PIN reaches onComplete with the pad's current type; that method checks the PIN,
 * switches the type for the next step and updates the tip text. hideLockView, used on success and
 * by the pad's close callback, informs the OnHideListener.
 */
package com.melrerex.gzmetro.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.widget.LockView.IndicatorDots;
import com.melrerex.gzmetro.widget.LockView.PinLockListener;
import com.melrerex.gzmetro.widget.LockView.PinLockView;

public class LockView extends LinearLayout {
    public static final String TAG = "LockView";
    private Context context;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private TextView tipsTextView;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, then added at the end with match-parent params so it fills
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_lock_view, null);
        pinLockView = (PinLockView) view.findViewById(R.id.pay_pin_lock_view);
        indicatorDots = (IndicatorDots) view.findViewById(R.id.pay_lock_indicator_dots);
        tipsTextView = (TextView) view.findViewById(R.id.tv_pay_lock_tips);

        String passWstr = SpUtil.getString(context, "pay_lock_str");
        if (TextUtils.isEmpty(passWstr)) {
            pinLockView.setType(-3);
            tipsTextView.setText("设置乘车密码");
            tipsTextView.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            pinLockView.setType(-1);
            tipsTextView.setText("请输入密码");
            tipsTextView.setTextColor(context.getResources().getColor(R.color.black));
        }
        pinLockView.attachIndicatorDots(indicatorDots);
        // mPinLockListener is a field initialiser, so it is already set when the constructor body
        // runs.
        pinLockView.setPinLockListener(mPinLockListener);
        // The PIN length is fixed at 4, so onComplete fires once four entries have been made.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(context, R.color.black));
        indicatorDots.setIndicatorType(0);

        pinLockView.setOnCloseListener(new PinLockView.onCloseListener() {
            @Override
            public void onClose() {
                hideLockView();
            }
        });
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

    }

    private PinLockListener mPinLockListener = new PinLockListener() {

        @Override
        public void onComplete(String pin, int type) {
            // Types form a small state machine: -3 is the first entry of a new PIN, -2 its
            // confirmation, -1 a check against the saved PIN, and -4 the old PIN before a change.
            switch (type){
                case -1:
                    String passWstr = SpUtil.getString(context, "pay_lock_str", "");
                    if (passWstr.equals(pin)){
                        //输入成功
                        hideLockView();
                    }else {
                        //密码输入错误
                        pinLockView.resetPinLockView();
                        pinLockView.setType(-1);
                        tipsTextView.setText("密码错误,请再次输入!");
                        tipsTextView.setTextColor(context.getResources().getColor(R.color.button_bg));
                    }
                    break;
                case -3:
                    //第一次输入密码
                    tempPw = pin;
                    pinLockView.resetPinLockView();
                    pinLockView.setType(-2);
                    tipsTextView.setText("请再次确认密码");
                    tipsTextView.setTextColor(context.getResources().getColor(R.color.black));
                    break;
                case -2:
                    //确认密码
                    if(!TextUtils.isEmpty(pin)){
                        if(tempPw.equals(pin)){
                            SpUtil.putString(context, "pay_lock_str", pin);
                            Toast.show(context,"密码设置成功!");
                            hideLockView();
                        }else {
                            Toast.show(context,"两次输入密码不一致!");
                            pinLockView.resetPinLockView();
                            // A mismatch sends the user back to first entry, which overwrites
                            // tempPw on the next completion.
                            pinLockView.setType(-3);
                            tipsTextView.setText("两次输入密码不一致,请重新设置!");
                            tipsTextView.setTextColor(context.getResources().getColor(R.color.button_bg));
                        }
                    }
                    break;
                case -4:
                    //修改密码 输入旧密码
                    String pass = SpUtil.getString(context, "pay_lock_str", "");
                    // A correct old PIN moves on to setting a new one. A wrong one drops to plain
                    // entry mode (-1) with a toast, so changing again needs another resetPw call.
                    if(pass.equals(pin)){
                        pinLockView.resetPinLockView();
                        pinLockView.setType(-3);
                        tipsTextView.setText("设置乘车密码");
                        tipsTextView.setTextColor(context.getResources().getColor(R.color.black));
                    }else {
                        pinLockView.resetPinLockView();
                        pinLockView.setType(-1);
                        Toast.show(context,"密码错误!");
                    }
                    break;
                default:
                    break;
            }
            LoggerFactory.getTraceLogger().debug(TAG, "Pin complete");
        }

        @Override
        public void onEmpty(int type) {

            LoggerFactory.getTraceLogger().debug(TAG, "Pin empty");

        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin, int type) {

            LoggerFactory.getTraceLogger().debug(TAG, "Pin changed, new length " + pinLength);

        }

    };

    private String tempPw;

    /**
     * Starts the change flow, so the next completed PIN is checked as the old password (type -4).
     */
    public void resetPw() {
        pinLockView.resetPinLockView();
        pinLockView.setType(-4);
        tipsTextView.setText("请输入旧密码");
    }

    /**
     * Hides this view before notifying, so the listener sees it already GONE; a null listener is
     * skipped.
     */
    private void hideLockView(){
        this.setVisibility(View.GONE);
        if(hideListener != null){
            hideListener.onHide();
        }
    }

    public OnHideListener getHideListener() {
        return hideListener;
    }

    public void setHideListener(OnHideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Optional; while null, hiding has no effect beyond the visibility change.
     */
    private OnHideListener hideListener;

    public interface OnHideListener{
        void onHide();
    }
}
