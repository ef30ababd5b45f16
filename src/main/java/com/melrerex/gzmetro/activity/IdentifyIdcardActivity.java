/*
 * Second step of identity registration: the user photographs the front and back of an ID card and
 * then moves on to the self-photo screen. onCreate loads the IdentifyData that
 * IdentifyInfomationActivity saved under "identify_data", and initImagePath prepares one output
 * Uri per side. Tapping a card image checks storage permission and, once it is granted, has
 * takePhoto launch the camera writing to that side's Uri. onActivityResult decodes the saved file
 * into the image view and stores its path as the view's tag. The next button needs both tags set
 * and forwards the IdentifyData as the "data" extra.
 */
package com.melrerex.gzmetro.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.module.Identefy.activity.WiiIdentifySelfActivity;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;

import java.io.File;
import java.io.FileInputStream;

public class IdentifyIdcardActivity extends ActivityController {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell which side's
     * Uri, file name and view a camera result belongs to.
     */
    public static final int IDCARD_FACE = 0;
    public static final int IDCARD_BACK = 1;


    private ImageView iv_idcard_face;
    private ImageView iv_idcard_back;
    private Button btn_next;
    /**
     * gzMetro folder on external storage. The pre-API-24 branch keeps the photo files here, and it
     * is passed as a file path to BitmapUtils.getRealFilePath alongside each Uri.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gzMetro";
    private Uri uriFace;
    private Uri uriBack;
    private IdentifyData identifyData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_idcard);

        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);

        initUI();
        initImagePath();

        // Holds the name, ID number, sex and validity fields entered on the previous screen; this
        // screen only forwards it.
        identifyData = SpUtil.getObject(this, "identify_data", IdentifyData.class);
    }


    private void initUI() {

        iv_idcard_face = (ImageView) findViewById(R.id.iv_idcard_face);
        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        iv_idcard_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_EXTERNAL_STORAGE this tap only asks for the permission and does
                // not open the camera, so the user taps again after granting.
                if (ContextCompat.checkSelfPermission(IdentifyIdcardActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IdentifyIdcardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    takePhoto(true);
                }

            }
        });


        iv_idcard_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(IdentifyIdcardActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(IdentifyIdcardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    takePhoto(false);
                }

            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tag is set only after its photo was decoded and shown, so a cancelled or
                // failed capture keeps this button blocked.
                if (iv_idcard_face.getTag() == null || iv_idcard_back.getTag() == null) {
                    Toast.makeText(IdentifyIdcardActivity.this, "请按要求拍摄身份证正反面照片", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(IdentifyIdcardActivity.this, WiiIdentifySelfActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("data", identifyData);
                    intent.putExtras(bun);

                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 初始化拍照的照片路径
     */
    private void initImagePath() {
        if (Build.VERSION.SDK_INT >= 24) {   // API 24 及以上通过 FileProvider 生成照片 Uri
            File faceFile = new File(Environment.getExternalStorageDirectory(), "/idcard_face.jpg");
            if (!faceFile.getParentFile().exists()) {
                faceFile.getParentFile().mkdirs();
            }

            File backFile = new File(Environment.getExternalStorageDirectory(), "/idcard_back.jpg");
            if (!backFile.getParentFile().exists()) {
                backFile.getParentFile().mkdirs();
            }

            uriFace = FileProvider.getUriForFile(this, "com.melrerex.gzmetro.fileprovider", faceFile);
            uriBack = FileProvider.getUriForFile(this, "com.melrerex.gzmetro.fileprovider", backFile);
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "gzMetro";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            uriFace = Uri.fromFile(new File(path + "/idcard_face.jpg"));
            uriBack = Uri.fromFile(new File(path + "/idcard_back.jpg"));
        }

    }


    /**
     * 拍照
     */
    private void takePhoto(boolean isFace) {
        Intent intentToTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full-size image to the given Uri rather than
        // return a thumbnail, so onActivityResult reads the file and ignores the result intent.
        intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, isFace ? uriFace : uriBack);

        if (Build.VERSION.SDK_INT >= 24) {// 临时添加一个读取Uri的权限
            intentToTakePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intentToTakePhoto.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intentToTakePhoto, isFace ? IDCARD_FACE : IDCARD_BACK);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures, or any result other than RESULT_OK, leave the view and its tag
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IDCARD_FACE:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, a sixteenth of the pixels:
                        // a 4000×3000 photo becomes 1000×750, keeping the preview small in memory.
                        options.inSampleSize = 4;

                        // BitmapUtils.getRealFilePath turns the Uri into a file path, also
                        // receiving the gzMetro file path and 13. The stream is closed in finally
                        // even when decoding throws.
                        String filePath = BitmapUtils.getRealFilePath(this, uriFace, path + "/idcard_face.jpg", 13);
                        FileInputStream in = new FileInputStream(filePath);
                        Bitmap bit;
                        try {
                            bit = BitmapFactory.decodeStream(in, null, options);
                        } finally {
                            in.close();
                        }
                        // Rotates the bitmap by the degree BitmapUtils.getPictureDegree reports
                        // for the file, then records the path as the tag the next button checks.
                        bit = BitmapUtils.toTurn(bit, BitmapUtils.getPictureDegree(filePath));
                        iv_idcard_face.setImageBitmap(bit);
                        iv_idcard_face.setTag(filePath);

                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    break;
                case IDCARD_BACK:
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;

                        // Same steps as the front side, using the back Uri, file name and view.
                        String filePath = BitmapUtils.getRealFilePath(this, uriBack, path + "/idcard_back.jpg", 13);
                        FileInputStream in = new FileInputStream(filePath);
                        Bitmap bit;
                        try {
                            bit = BitmapFactory.decodeStream(in, null, options);
                        } finally {
                            in.close();
                        }
                        bit = BitmapUtils.toTurn(bit, BitmapUtils.getPictureDegree(filePath));
                        iv_idcard_back.setImageBitmap(bit);
                        iv_idcard_back.setTag(filePath);

                    } catch (Exception e) {
                        e.printStackTrace();

                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }

                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

    }
}
