/*
 * Shows the outcome of an authentication as up to five title and result row pairs, a seal image
 * and an optional failure reason. initView looks up the views and caches the default colour and
 * the fail text. One of the set*Result methods then picks the visible rows and titles for an auth
 * mode and reads the result code one character per check, where '0' means passed. These methods
 * write only to rows that failed and set the seal image only on failure, so passing rows keep the
 * text, colour and image the layout gives them. The button disables itself on each tap before
 * passing the tap on.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 认证结果
 */
public class AuthResultPage extends BasePage {
    /**
     * Title views for the five rows; the view at the same position in the next field holds that
     * row's result.
     */
    public TextView titleFirst, titleSecond, titleThird, titleForth, titleFifth;
    public TextView resultFirst, resultSecond, resultThird, resultForth, resultFifth;
    public Button submitButton;
    public ImageView resultImage;
    public TextView failReasonText;
    /**
     * Read once in initView and written into every failed row, together with textColorDefault.
     */
    public String failText;
    public int textColorDefault;

    public AuthResultPage(Context context) {
        super(context);
    }

    public AuthResultPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthResultPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_auth_result;
    }

    @Override
    public void initView() {
        super.initView();
        submitButton = findViewById(R.id.btn);
        titleFirst = findViewById(R.id.tx_first);
        titleSecond = findViewById(R.id.tx_second);
        titleThird = findViewById(R.id.tx_third);
        titleForth = findViewById(R.id.tx_forth);
        titleFifth = findViewById(R.id.tx_fifth);
        resultFirst = findViewById(R.id.tv_first);
        resultSecond = findViewById(R.id.tv_second);
        resultThird = findViewById(R.id.tv_third);
        resultForth = findViewById(R.id.tv_forth);
        resultFifth = findViewById(R.id.tv_fifth);
        resultImage = findViewById(R.id.img_result);
        RelativeLayout layoutContent = findViewById(R.id.layout_content);
        failReasonText = (TextView) findViewById(R.id.tv_failReason);
        // Cached here because every set*Result method writes these two values into failed rows, so
        // those methods must run only after initView.
        textColorDefault = ContextCompat.getColor(getContext(), R.color.wa_text_default);
        failText = getContext().getString(R.string.wa_fail);
    }

    public void setBtnListener(final OnClickListener onClickListener) {
        // A null listener leaves the button with whatever click handling it already had.
        if (onClickListener == null)
            return;
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before forwarding, so a second tap cannot fire the listener again;
                // nothing on this page enables it again.
                v.setEnabled(false);
                onClickListener.onClick(v);
            }
        });
    }


    /**
     * textId is a string resource id, not the text itself.
     */
    public void setBtnText(int textId) {
        submitButton.setText(textId);
    }

    /**
     * Each position of the result code stands for one check;
     * any character other than '0' is shown as failed.
     */
    public void setAuth22Result(String resultCode) {
        // This mode uses the first three rows. An empty or null code marks all three as failed;
        // otherwise the code needs at least three characters, or charAt throws
        // StringIndexOutOfBoundsException.
        titleFirst.setText("实名校验");
        titleSecond.setText("认证码校验");
        titleThird.setText("人像比对");
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
            resultThird.setTextColor(textColorDefault);
            resultThird.setText(failText);
            return;
        }
        boolean isPassFirst = false;
        boolean isPassSecond = false;
        boolean isPassThird = false;

        if (resultCode.charAt(0) == '0') {
            isPassFirst = true;
        }
        if (resultCode.charAt(1) == '0') {
            isPassSecond = true;
        }
        if (resultCode.charAt(2) == '0') {
            isPassThird = true;
        }

        if (!isPassFirst || !isPassSecond || !isPassThird) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPassFirst) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        // The third character decides the second row, and the second character decides the third
        // row. For "010", row one keeps its layout text, row three shows failText because the
        // second character is '1', row two keeps its text, and the seal switches to fail.
        if (!isPassThird) {
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
        }
        if (!isPassSecond) {
            resultThird.setTextColor(textColorDefault);
            resultThird.setText(failText);
        }
        return;
    }

    public void setAuth64Result(String resultCode) {
        // Only the first row stays visible, and only the first character of the code is read.
        titleThird.setVisibility(View.GONE);
        resultThird.setVisibility(View.GONE);
        titleSecond.setVisibility(View.GONE);
        resultSecond.setVisibility(View.GONE);
        titleFirst.setText("实名校验");
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            return;
        }

        boolean isPass = false;
        if (resultCode.charAt(0) == '0') {
            isPass = true;
        }

        if (!isPass) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPass) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        return;
    }

    public void setAuth66DecAndPicture(String resultCode) {
        titleFirst.setText("实名校验");
        titleForth.setText("人像比对");
        titleFifth.setText("身份证识别");

        // Every row's visibility is set here, unlike in setAuth66Result, so the page shows rows
        // one, four and five whatever an earlier call hid.
        titleFirst.setVisibility(View.VISIBLE);
        resultFirst.setVisibility(View.VISIBLE);
        titleSecond.setVisibility(View.GONE);
        resultSecond.setVisibility(View.GONE);
        titleThird.setVisibility(View.GONE);
        resultThird.setVisibility(View.GONE);
        titleForth.setVisibility(View.VISIBLE);
        resultForth.setVisibility(View.VISIBLE);
        titleFifth.setVisibility(View.VISIBLE);
        resultFifth.setVisibility(View.VISIBLE);

        boolean isPassFirst = false;
        boolean isPassSecond = false;
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultForth.setTextColor(textColorDefault);
            resultForth.setText(failText);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            return;
        }
        // The first character decides row one and the second decides row four, so the code needs
        // at least two characters. Row five is not changed by any branch, including the empty
        // case.
        if (resultCode.charAt(0) == '0') {
            isPassFirst = true;
        }
        if (resultCode.charAt(1) == '0') {
            isPassSecond = true;
        }

        if (!isPassFirst || !isPassSecond) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPassFirst) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        if (!isPassSecond) {
            resultForth.setTextColor(textColorDefault);
            resultForth.setText(failText);
        }


    }

    public void setAuth66InputAndPicture(String resultCode) {
        titleFirst.setText("实名校验");
        titleFifth.setText("人像比对");

        titleSecond.setVisibility(View.GONE);
        resultSecond.setVisibility(View.GONE);
        titleThird.setVisibility(View.GONE);
        resultThird.setVisibility(View.GONE);
        titleForth.setVisibility(View.GONE);
        resultForth.setVisibility(View.GONE);
        titleFifth.setVisibility(View.VISIBLE);
        resultFifth.setVisibility(View.VISIBLE);
        titleFirst.setVisibility(View.VISIBLE);
        resultFirst.setVisibility(View.VISIBLE);

        // Rows one and five are shown; the first character decides row one and the second decides
        // row five. For example, "01" marks only row five as failed and sets the fail seal.
        boolean isPassFirst = false;
        boolean isPassSecond = false;
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            resultFifth.setTextColor(textColorDefault);
            resultFifth.setText(failText);
            return;
        }
        if (resultCode.charAt(0) == '0') {
            isPassFirst = true;
        }
        if (resultCode.charAt(1) == '0') {
            isPassSecond = true;
        }

        if (!isPassFirst || !isPassSecond) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPassFirst) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        if (!isPassSecond) {
            resultFifth.setTextColor(textColorDefault);
            resultFifth.setText(failText);
        }
    }

    public void setAuth66Result(String resultCode) {
        // Hides only row three; rows four and five keep their current visibility. The first
        // character decides row one and the second decides row two, so the code needs at least two
        // characters.
        titleThird.setVisibility(View.GONE);
        resultThird.setVisibility(View.GONE);
        titleFirst.setText("实名校验");
        titleSecond.setText("人像校验");
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
            return;
        }
        boolean isPassFirst = false;
        boolean isPassSecond = false;

        if (resultCode.charAt(0) == '0') {
            isPassFirst = true;
        }
        if (resultCode.charAt(1) == '0') {
            isPassSecond = true;
        }

        if (!isPassFirst || !isPassSecond) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPassFirst) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        if (!isPassSecond) {
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
        }
    }


    /**
     * A leading '4' marks every check as failed.
     */
    public void setAuth79Result(String resultCode) {
        titleFirst.setText("身份证识别");
        titleSecond.setText("网证及认证码校验");
        titleThird.setText("人像比对");
        if (TextUtils.isEmpty(resultCode)) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
            resultThird.setTextColor(textColorDefault);
            resultThird.setText(failText);
            return;
        }
        // The code needs at least three characters, because charAt(2) runs before the '4' test.
        boolean isPassFirst = false;
        boolean isPassSecond = false;
        boolean isPassThird = false;

        if (resultCode.charAt(0) == '0') {
            isPassFirst = true;
        }
        if (resultCode.charAt(1) == '0') {
            isPassSecond = true;
        }
        if (resultCode.charAt(2) == '0') {
            isPassThird = true;
        }

        // This test comes before the row mapping, so "400" marks all three rows failed even though
        // its other characters are '0'.
        if (resultCode.charAt(0) == '4') {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
            resultFirst.setText(failText);
            resultFirst.setTextColor(textColorDefault);
            resultSecond.setText(failText);
            resultSecond.setTextColor(textColorDefault);
            resultThird.setText(failText);
            resultThird.setTextColor(textColorDefault);
            return;
        }
        if (!isPassFirst || !isPassSecond || !isPassThird) {
            resultImage.setImageResource(R.drawable.wa_img_seal_fail);
        }
        if (!isPassFirst) {
            resultFirst.setTextColor(textColorDefault);
            resultFirst.setText(failText);
        }
        // As in setAuth22Result, the third character decides row two and the second character
        // decides row three.
        if (!isPassThird) {
            resultSecond.setTextColor(textColorDefault);
            resultSecond.setText(failText);
        }
        if (!isPassSecond) {
            resultThird.setTextColor(textColorDefault);
            resultThird.setText(failText);
        }
    }

    /**
     * 设置不通过的原因
     */
    public void setAuthFailReason(String failReason) {
        // A null or empty reason leaves the reason view unchanged; otherwise the reason is placed
        // into the wa_auth_fail_reson format string.
        if (!TextUtils.isEmpty(failReason))
            this.failReasonText.setText(getContext().getString(R.string.wa_auth_fail_reson, failReason));
    }
}
