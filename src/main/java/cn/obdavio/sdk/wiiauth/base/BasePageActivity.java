/*
 * Base activity for paged screens. Its setContentView override binds the title bar, the back and
 * next buttons, the page container and the keyboard view, and attaches a CustomKeyboard to them.
 * showPage hides the keyboard and swaps the container's content for a new BasePage. It can slide
 * the page in, and it then calls onPageChanged so the subclass can react. The three-argument
 * showPage also runs an OTG warning callback once the page is in place.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import app.keyboard.CustomKeyboard;
import app.keyboard.KeyboardHeightUpdater;
import app.keyboard.KeyboardTouchListener;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.widget.StepTitleBar;

/**
 * 分页式认证页面：标题栏带返回按钮，下面是步骤条、页面容器、底部按钮和自定义数字键盘。
 * 控件在 setContentView 时绑定，所以 initData 与 initViews 中都可使用。
 */
public abstract class BasePageActivity extends BaseActivity {

    public StepTitleBar titleBar;
    public View backButton;
    public Button nextButton;
    public FrameLayout pageContainer;
    public KeyboardView keyboardView;
    public CustomKeyboard customKeyboard;

    /**
     * 页面显示时需要提示 OTG 设置的，在这里弹出提示。
     */
    public interface OtgWarningListener {
        void showOtgWarning();
    }

    @Override
    public int getLayoutId() {
        return R.layout.identity_activity_page;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // findViewById returns null for an id that is missing from the layout, and keyboardView is
        // dereferenced just below, so the layout must contain keyboard_view.
        titleBar = findViewById(R.id.step_title_bar);
        backButton = findViewById(R.id.btn_back);
        nextButton = findViewById(R.id.btn_next);
        pageContainer = findViewById(R.id.page_container);
        keyboardView = findViewById(R.id.keyboard_view);
        customKeyboard = new CustomKeyboard(keyboardView);
        // Deferred with post, so the height update runs later on the UI thread rather than during
        // setContentView.
        keyboardView.post(new KeyboardHeightUpdater(customKeyboard));
        // Touches on the page area are routed to the keyboard's touch listener.
        pageContainer.setOnTouchListener(new KeyboardTouchListener(customKeyboard));
    }

    /**
     * Called at the end of every showPage, after the new page has been added to the container.
     */
    public abstract void onPageChanged(BasePage page);

    public void showPage(BasePage page) {
        showPage(page, true);
    }

    /**
     * 用 page 替换当前页面；animate 时新页面从左侧滑入。
     */
    public void showPage(BasePage page, boolean animate) {
        // The keyboard is hidden on every page switch, before the old page is removed.
        customKeyboard.hide();
        // The container holds one page at a time: all earlier children are removed, then the new
        // page is added filling the container in both directions.
        pageContainer.removeAllViews();
        pageContainer.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animate) {
            page.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
        }
        onPageChanged(page);
    }

    /**
     * The listener runs after onPageChanged. A null listener makes this call identical to
     * showPage(page, animate).
     */
    public void showPage(BasePage page, boolean animate, OtgWarningListener listener) {
        showPage(page, animate);
        if (listener != null) {
            listener.showOtgWarning();
        }
    }
}
