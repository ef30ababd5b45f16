/*
 * Divides the view's height evenly among the letters, both to place each letter when drawing and
 * to turn a touch's y position back into a letter index. The field choose is shared by the two
 * paths: touch handling sets it and calls invalidate, and onDraw highlights that index. The tip
 * TextView and the listener are both optional and are used only when they are not null.
 */
package com.melrerex.gzmetro.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical index bar: draws the letters set by setString one under another. Touching or sliding
 * over a letter reports it to the listener and shows the tip view; lifting the finger hides the
 * tip again.
 */
public class MyLetterListView extends View {

    /**
     * Never null, because setString swaps null for an empty array, so onDraw and onTouchEvent can
     * test the length instead.
     */
    private String[] letters = new String[0];
    /**
     * Index of the highlighted letter, or -1 for none. It is reset by setString and on finger
     * lift, so it cannot point past a shorter array.
     */
    private int choose = -1;
    private TextView tipView;
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setString(String[] letters) {
        this.letters = letters != null ? letters : new String[0];
        choose = -1;
        invalidate();
    }

    public void setTextView(TextView tipView) {
        this.tipView = tipView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        int width = getWidth();
        // Each letter gets a band of equal height; for example, 26 letters in a 520px view give
        // 20px bands.
        float singleHeight = (float) getHeight() / letters.length;
        float maxText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // Text size is capped at 12sp but drops to 80% of a band when bands are small, so letters
        // do not overlap; in the 20px example it becomes at most 16px.
        paint.setTextSize(Math.min(maxText, singleHeight * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Ascent is negative and descent is positive, so subtracting their average moves the
            // baseline until the glyphs are centred on the middle of the band.
            float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return super.onTouchEvent(event);
        }
        // Reverses the split used in onDraw: y=250 in 520px with 26 letters gives (int) 12.5 = 12.
        // Positions below the last band give an index of at least the array length, which the
        // range check below skips.
        int index = (int) (event.getY() / getHeight() * letters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of letter updates the tip, calls the listener and redraws, so
                // sliding within one band reports that letter once.
                if (index != choose && index >= 0 && index < letters.length) {
                    choose = index;
                    if (tipView != null) {
                        tipView.setText(letters[index]);
                        tipView.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[index]);
                    }
                    invalidate();
                }
                // Returning true for ACTION_DOWN keeps the gesture, so the later ACTION_MOVE and
                // ACTION_UP events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight and hides the tip, but does not call
                // the listener.
                choose = -1;
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
