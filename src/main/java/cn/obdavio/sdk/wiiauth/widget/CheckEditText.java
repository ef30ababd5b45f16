/*
 * Checks its own text on every edit: a TextWatcher trims the content, and check picks a rule from
 * the view's tag and reports to the single OnCheckListener. Focus changes are reported separately
 * through onStateChanged. Without a listener, both paths do nothing.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.auth.core.AuthHelper;

/**
 * 带校验的输入框：android:tag 为 "idNum" 时按身份证号校验，其余按姓名（至少两个字）校验，
 * 每次内容变化把结果报给 OnCheckListener；获得/失去焦点时报 onStateChanged。
 */
public class CheckEditText extends EditText {

    public interface OnCheckListener {
        void onIdCardChecked(boolean isOk);

        void onNameChecked(boolean isOk);

        void onStateChanged(boolean open);
    }

    public OnCheckListener checkListener;

    public CheckEditText(Context context) {
        this(context, null);
    }

    public CheckEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the normal EditText look when the view is
        // inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, "  李四 " is checked as "李四".
                check(s.toString().trim());
            }
        });
        // This is the view's only focus listener. A later setOnFocusChangeListener call from
        // outside replaces it, and onStateChanged then stops firing.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (checkListener != null) {
                    checkListener.onStateChanged(hasFocus);
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    private void check(String value) {
        if (checkListener == null) {
            return;
        }
        // The tag must equal the string "idNum" exactly; any other tag, or none, applies the name
        // rule.
        if ("idNum".equals(getTag())) {
            checkListener.onIdCardChecked(AuthHelper.isValidIdNum(value));
        } else {
            // Example: "李" gives false and "李四" gives true.
            checkListener.onNameChecked(value.length() >= 2);
        }
    }
}
