/*
 * Lets the user type the 8-digit code into an RzmEditText whose TextWatcher sends every change to
 * onCodeChanged, which keeps submit disabled until the box is full. In two-step mode the first
 * full entry is stored in inputCode, and the box is cleared and animated for a second entry. Only
 * a matching second entry shows the submit button, while a mismatch shows a toast and hands the
 * page to PageResetCallback. Submit hides the keyboard and passes inputCode to the NextListener,
 * and setKeyboard must come after initView because it binds rzmEditText.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.sdk.impl.listener.NextListener;
import app.keyboard.CustomKeyboard;
import app.rzm.page.PageResetCallback;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.widget.RzmEditText;

/**
 * 认证码输入页：输入 8 位认证码。singleStep 时输入一次即可提交；否则需再输入一次确认，
 * 两次一致才可提交，不一致时回到首次输入。提交时把认证码交给 NextListener。
 */
public class InputRzmPage extends BasePage {
    public TextView tipsView;
    public RzmEditText rzmEditText;
    public Button submitButton;
    public View backButton;
    public CustomKeyboard keyboard;
    public NextListener nextListener;
    /**
     * When true, the first full entry is accepted without confirmation; it stays false unless a
     * caller sets it.
     */
    public boolean singleStep;
    /**
     * True while the next full entry is the first one, false while it is the confirmation;
     * initView starts it at true.
     */
    public boolean firstEntry;
    public String inputCode;
    public String confirmCode;

    /**
     * 键盘上“显示/隐藏”键所绑定的页面。
     */
    public static class MaskToggleListener implements CustomKeyboard.BoundField.ActionListener {
        public final InputRzmPage page;

        public MaskToggleListener(InputRzmPage page) {
            this.page = page;
        }
    }

    public InputRzmPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.identity_page_input_rzm;
    }

    @Override
    public void initView() {
        super.initView();
        // Reset here so each initView begins a fresh entry with empty codes.
        firstEntry = true;
        inputCode = "";
        confirmCode = "";
        tipsView = findViewById(R.id.tv_rzm_tips);
        rzmEditText = findViewById(R.id.edt_rzm);
        submitButton = findViewById(R.id.btn_rzm_submit);
        backButton = findViewById(R.id.btn_rzm_reset);
        rzmEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit passes through here, including the clear() that onCodeChanged itself
                // performs.
                onCodeChanged(s.toString());
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboard != null) {
                    keyboard.hide();
                }
                if (nextListener != null) {
                    // In two-step mode the button is only enabled once confirmCode equals
                    // inputCode, so the value passed on here is the confirmed one.
                    nextListener.onNext(inputCode);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PageResetCallback(InputRzmPage.this).reset();
            }
        });
    }

    public final void onCodeChanged(String code) {
        // Fewer than 8 characters, for example after deleting one digit, disables submit again;
        // the length filter on RzmEditText stops the text from going past 8.
        if (code.length() < RzmEditText.CODE_LENGTH) {
            submitButton.setEnabled(false);
            return;
        }
        if (singleStep) {
            inputCode = code;
            showSubmit();
        } else if (firstEntry) {
            // Example: typing 12345678 first stores it and sets firstEntry to false. clear() then
            // fires the watcher with "", which only disables submit, so the stored code survives.
            inputCode = code;
            setFirstEntry(this, false);
            rzmEditText.getText().clear();
            tipsView.setText("请再次输入认证码");
            startInputAnimation(this, null);
        } else {
            // Example: a second entry of 12345678 matches and enables submit, while 12345679 does
            // not match and takes the reset path below.
            confirmCode = code;
            if (confirmCode.equals(inputCode)) {
                showSubmit();
            } else {
                Toast.makeText(getContext(), "两次输入的认证码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                new PageResetCallback(this).reset();
            }
        }
    }

    private void showSubmit() {
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setNextListener(NextListener listener) {
        this.nextListener = listener;
    }

    /**
     * 把认证码输入框绑定到自定义键盘；键盘的动作键（11）切换显示/隐藏认证码。
     */
    public void setKeyboard(CustomKeyboard customKeyboard) {
        this.keyboard = customKeyboard;
        CustomKeyboard.BoundField field = new CustomKeyboard.BoundField(rzmEditText, 11);
        field.listener = new MaskToggleListener(this);
        customKeyboard.bind(field);
    }

    public static boolean setFirstEntry(InputRzmPage page, boolean firstEntry) {
        page.firstEntry = firstEntry;
        // Returns the value it just stored so the call can be used inline.
        return firstEntry;
    }

    public static void startInputAnimation(InputRzmPage page, Animation.AnimationListener listener) {
        // Uses the platform slide_in_left animation; a null listener leaves the animation without
        // callbacks.
        Animation animation = AnimationUtils.loadAnimation(page.getContext(), android.R.anim.slide_in_left);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        page.rzmEditText.startAnimation(animation);
    }
}
