/*
 * Base view for one page of a paged flow. Both shorter constructors delegate to the three-argument
 * one, which inflates the subclass's layout into this FrameLayout and then calls the initView
 * hook.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 认证流程中的一页：构造时加载 getInflateView() 给出的布局，再由 initView() 查找控件。
 * 页面由 BasePageActivity.showPage 放进页面容器。
 */
public abstract class BasePage extends FrameLayout {

    public BasePage(Context context) {
        this(context, null);
    }

    public BasePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the superclass constructor, so subclass field initialisers have not run
        // yet when getInflateView and initView are called.
        LayoutInflater.from(context).inflate(getInflateView(), this, true);
        initView();
    }

    public abstract int getInflateView();

    public void initView() {
    }
}
