/*
 * Lays out a four-row keypad of twelve text keys and keeps the entered PIN as a string. Each key
 * press goes through onKey, which edits the PIN within 0..pinLength characters, updates any
 * attached IndicatorDots and then tells the listener whether the PIN became empty, complete or
 * just changed. Callers set the length, the listeners and the type passed back in every callback;
 * resetPinLockView clears the PIN without any callback.
 */
package com.melrerex.gzmetro.widget.LockView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Number pad for a PIN: digits 1-9 and 0, a close key and a delete key. Every change goes to the
 * PinLockListener with the current type (the caller's mode, e.g. -1 check or -3 set); when
 * pinLength digits are in, onComplete gets the PIN. The attached IndicatorDots follow the length.
 */
public class PinLockView extends LinearLayout {

    public interface onCloseListener {
        void onClose();
    }

    private static final String KEY_CLOSE = "关闭";
    private static final String KEY_DELETE = "删除";

    private final List<TextView> keys = new ArrayList<>();
    private String pin = "";
    private int pinLength = 4;
    private int type;
    private IndicatorDots indicatorDots;
    private PinLockListener pinLockListener;
    private onCloseListener closeListener;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Rows are added top to bottom, so the close and delete keys sit on either side of 0 on
        // the bottom row.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {KEY_CLOSE, "0", KEY_DELETE}};
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (final String key : row) {
                TextView button = new TextView(context);
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setTextColor(Color.BLACK);
                // Digits use 24 sp, and the longer close and delete labels use 16 sp.
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 24 : 16);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                keys.add(button);
                // Zero width with weight 1 splits each row into three equal columns, and every key
                // is 56 dp tall.
                line.addView(button, new LayoutParams(0, height, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onKey(String key) {
        if (KEY_CLOSE.equals(key)) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            return;
        }
        if (KEY_DELETE.equals(key)) {
            // A delete on an empty PIN or a digit on a full one changes nothing and sends no
            // callback.
            if (pin.length() == 0) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else {
            if (pin.length() >= pinLength) {
                return;
            }
            pin = pin + key;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
        if (pinLockListener == null) {
            return;
        }
        // With length 4, entering 1, 2 and 3 gives onPinChange(3, "123", type); a 4 then gives
        // onComplete("1234", type), and a fifth digit is ignored. Deleting down from "1" gives
        // onEmpty(type).
        if (pin.length() == 0) {
            pinLockListener.onEmpty(type);
        } else if (pin.length() == pinLength) {
            pinLockListener.onComplete(pin, type);
        } else {
            pinLockListener.onPinChange(pin.length(), pin, type);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        // The dots are rebuilt to the current length, with none filled.
        indicatorDots.initDots(pinLength);
    }

    public void setPinLockListener(PinLockListener listener) {
        pinLockListener = listener;
    }

    public void setPinLength(int length) {
        pinLength = length;
        if (indicatorDots != null) {
            indicatorDots.initDots(length);
        }
    }

    public void setTextColor(int color) {
        for (TextView key : keys) {
            key.setTextColor(color);
        }
    }

    public void setOnCloseListener(onCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Only the PIN and the dots are cleared; the listener is not called.
     */
    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) {
            indicatorDots.updateDot(0);
        }
    }
}
