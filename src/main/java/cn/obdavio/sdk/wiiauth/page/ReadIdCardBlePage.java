/*
 * Inflates the card-reading layout and exposes its stop button, whose click handler the caller
 * provides through setBtnListener.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.widget.Button;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 蓝牙读卡页：提示把身份证放到读卡器上，按钮停止读卡。
 */
public class ReadIdCardBlePage extends BasePage {
    public Button stopButton;

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.identity_page_read_idcard;
    }

    @Override
    public void initView() {
        super.initView();
        stopButton = findViewById(R.id.btn_stop_read);
    }

    /**
     * Only works after initView has looked up stopButton; passing null removes the handler.
     */
    public void setBtnListener(OnClickListener listener) {
        stopButton.setOnClickListener(listener);
    }
}
