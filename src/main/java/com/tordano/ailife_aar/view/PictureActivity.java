/*
 * Shows a full-screen picture loaded from a file path given in the EXTRA_PIC extra. Tapping the
 * picture acts as the back button.
 */
package com.tordano.ailife_aar.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tordano.ailife_aar.R;

public class PictureActivity extends BaseView {

    /**
     * The extra holds a file system path, not image data.
     */
    public static final String EXTRA_PIC = "feedback_pic";
    private ImageView m_ivPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_picture);
        // initView must run first because initData sets the bitmap and click listener on m_ivPic.
        initView();
        initData();
    }

    private void initView() {
        m_ivPic = (ImageView) findViewById(R.id.iv_pic);
    }

    private void initData() {
        String extraStringPic = getIntent().getStringExtra(EXTRA_PIC);
        if (!TextUtils.isEmpty(extraStringPic)) {
            // decodeFile returns null when the path cannot be read or is not an image, which
            // leaves the view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(extraStringPic);
            m_ivPic.setImageBitmap(bitmap);
        }
        // The listener is attached even when no path was supplied, so the screen can always be
        // closed by tapping.
        m_ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
