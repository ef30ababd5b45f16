/*
 * Shows the captured portrait by decoding the image bytes into a Bitmap for the avatar ImageView.
 */
package cn.obdavio.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;

/**
 * 人像采集成功页：显示采集到的人像，等待认证结果。
 */
public class LvdtSuccPage extends BasePage {
    public ImageView avatarView;

    public LvdtSuccPage(Context context) {
        super(context);
    }

    @Override
    public int getInflateView() {
        return R.layout.identity_page_lvdt_succ;
    }

    @Override
    public void initView() {
        super.initView();
        avatarView = findViewById(R.id.iv_avatar);
    }

    public void setAvatar(byte[] avatar) {
        // Null or empty input returns early and keeps whatever image the view already shows.
        if (avatar == null || avatar.length == 0) {
            return;
        }
        // decodeByteArray returns null for bytes that are not a decodable image, and in that case
        // the view is also left unchanged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }
}
