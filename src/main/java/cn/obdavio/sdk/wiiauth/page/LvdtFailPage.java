/*
 * Shows a failed liveness capture with a title, a reason and a retry button whose click handler
 * the caller supplies. reset puts all three back to their defaults between uses.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 人像采集失败页：失败标题、原因和“重新采集”按钮。
 */
public class LvdtFailPage extends BasePage {
    public TextView titleHintView;
    public TextView failTipsView;
    public Button retryButton;

    public LvdtFailPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.identity_page_lvdt_fail;
    }

    @Override
    public void initView() {
        super.initView();
        titleHintView = findViewById(R.id.tv_title_hint);
        failTipsView = findViewById(R.id.tv_fail_tips);
        retryButton = findViewById(R.id.btn_retry);
    }

    /**
     * 恢复默认文字，清掉上一次设置的内容。
     */
    public void reset() {
        titleHintView.setText("人像采集失败");
        failTipsView.setText("");
        // Removing the handler stops a retry action set for an earlier failure from firing on this
        // one.
        retryButton.setOnClickListener(null);
    }

    public void setFailTips(String tips) {
        failTipsView.setText(tips);
    }

    /**
     * 标题提示：文字资源，或活体检测给出的错误码。
     */
    public void setTvTitleHint(int hint) {
        try {
            // When hint is not a string resource id, getString throws and the catch shows the
            // number instead. For example, a code of 42 that matches no resource gives the title
            // ending in "错误码：42".
            titleHintView.setText(getResources().getString(hint));
        } catch (Resources.NotFoundException e) {
            titleHintView.setText("人像采集失败（错误码：" + hint + "）");
        }
    }

    public void setBtnListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
