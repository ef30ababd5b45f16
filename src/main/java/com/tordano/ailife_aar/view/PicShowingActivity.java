/*
 * Shows a full-screen face image passed as URL-encoded Base64 in the "faceStr" extra. The image is
 * decoded again on every onResume.
 */
package com.tordano.ailife_aar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.tordano.ailife_aar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PicShowingActivity extends BaseView {
    private String faceStr;
    private ImageView face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pic_show);
        View bgView = findViewById(R.id.bg_face_showing);
        // Alpha 255 makes the background fully opaque.
        bgView.getBackground().setAlpha(255);
        face = (ImageView) findViewById(R.id.face_iv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Expects the "faceStr" extra to be present. URL decoding happens here, before
            // strToImage does the Base64 step.
            faceStr = URLDecoder.decode(getIntent().getStringExtra("faceStr"), "utf-8");
            face.setImageBitmap(strToImage(faceStr));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public Bitmap strToImage(String imgStr) {
        // Unlike OrderDetailActivity's version, this input is assumed non-empty and already
        // URL-decoded.
        byte[] b = Base64.decode(imgStr, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public void goBack(View v) {
        finish();
    }

}
