/*
 * Inflates the photo-tips layout and lets the caller attach the action for its take-photo button.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.widget.Button;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 拍照提示页：说明拍照要求，按钮打开相机。
 */
public class TakePictureTipsPage extends BasePage {
    public Button takePhotoButton;

    public TakePictureTipsPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.identity_page_take_picture_tips;
    }

    @Override
    public void initView() {
        super.initView();
        takePhotoButton = findViewById(R.id.btn_take_photo);
    }

    /**
     * Only works after initView has found takePhotoButton, and a later call replaces the earlier
     * listener.
     */
    public void setBtnClickListener(OnClickListener listener) {
        takePhotoButton.setOnClickListener(listener);
    }
}
