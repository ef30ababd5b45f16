/*
 * Draws its own 8 rounded cells instead of normal EditText text. onDraw lays the cells across the
 * width and fills the first text.length() of them with the digit or a dot, depending on showText.
 * A length filter caps input at 8 characters, and because onDraw skips the superclass drawing, the
 * cursor and background are turned off.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 认证码输入框：8 个方格，每格一位；showText 为 false 时每位显示为圆点。
 */
public class RzmEditText extends EditText {

    public static final int CODE_LENGTH = 8;

    public boolean showText = false;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();

    public RzmEditText(Context context) {
        this(context, null);
    }

    public RzmEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RzmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keystrokes after the eighth are rejected, so the text length never goes past
        // CODE_LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(Color.parseColor("#BDBDBD"));
        textPaint.setColor(Color.parseColor("#212121"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    /**
     * invalidate makes onDraw run again so the masking takes effect at once.
     */
    public void hideText() {
        showText = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = dp(6);
        // Seven gaps sit between eight cells. For example, at 400 px wide with a 12 px gap, each
        // cell is (400 - 84) / 8 = 39.5 px.
        float width = (getWidth() - gap * (CODE_LENGTH - 1)) / CODE_LENGTH;
        float height = getHeight();
        Editable text = getText();
        int length = text == null ? 0 : text.length();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Centers the glyphs vertically, using the fact that ascent is negative. For example, with
        // height 100, ascent -40 and descent 10, the baseline is 50 + 15 = 65.
        float baseline = height / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < CODE_LENGTH; i++) {
            float left = i * (width + gap);
            cell.set(left, 0, left + width, height);
            canvas.drawRoundRect(cell, dp(4), dp(4), borderPaint);
            // Cells past the typed length keep only their border.
            if (i < length) {
                if (showText) {
                    canvas.drawText(String.valueOf(text.charAt(i)), cell.centerX(), baseline, textPaint);
                } else {
                    // Masked digits are drawn with the text paint, so the dots share the text
                    // colour; the radius is 5 dp.
                    canvas.drawCircle(cell.centerX(), cell.centerY(), dp(5), textPaint);
                }
            }
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
