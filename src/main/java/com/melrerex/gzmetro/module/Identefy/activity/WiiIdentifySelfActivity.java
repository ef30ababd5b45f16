/*
 * Lets the user take a frontal photo of themselves and upload it for real-name verification.
 * Tapping rl_photo checks the storage and camera permissions and asks for them in a dialog if any
 * is missing; otherwise it opens CameraActivity with request code 2005. onActivityResult turns the
 * returned image name into imageUri, decodes and rotates the bitmap into bit, shows it and tags
 * iv_photo. Pressing next requires that tag, sends the user id and the photo as Base64 to the face
 * upload endpoint, and on success returns Code.Result.SUCCESS and closes.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroHelp;

import org.json.JSONObject;

public class WiiIdentifySelfActivity extends BarBaseActivity {

    private IdentifyData identifyData = new IdentifyData();
    /**
     * Location of the captured photo. initImagePath sets it from onActivityResult, and uploadImage
     * falls back to it when bit is null.
     */
    private Uri imageUri;
    private Button btn_next;
    /**
     * 头像图片
     */
    @BindView(R.id.iv_photo)
    ImageView iv_photo;
    /**
     * 相机的请求码
     */
    public static final int CAMERA_REQUEST_CODE = 0;
    /**
     * 相册的请求码
     */
    public static final int GALLERY_REQUEST_CODE = 1;
    private Dialog mProgressDialog;

    /**
     * Builds a "gzMetro" directory path in the parent of the app's cache directory; the context
     * argument is not read, and the application instance is used instead.
     */
    public static String getPath(Context context){
        return MetroApp.getAppInstance().getCacheDir().getParentFile() + File.separator + "gzMetro";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_self_wii);
        initUI();
    }

    private void initUI() {
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only after a photo is decoded in onActivityResult, so it acts as
                // the photo-taken flag.
                if (null == iv_photo.getTag()) {
                    Toast.show(WiiIdentifySelfActivity.this, "请拍摄本人头像正面照片");
                    return;
                }
                //请求网络
                uploadImage();
            }
        });
    }

    private void uploadImage() {
        String url = ApiService.URL_FACE_UPDATE_IMAGE;
        Map<String,String> map=new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        // If bit is still null, it is rebuilt from imageUri; when that read fails, only a log
        // entry is written and bit stays null.
        if (bit == null) {
            try {
                bit = BitmapUtils.getBitmapFormUri(this, imageUri);
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        // The photo goes to the server as a Base64 string in the "image" field, next to "userid".
        map.put("image", BitmapUtils.bitmapToBase64(bit));
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // The dialog is kept in mProgressDialog so that onFinish can cancel it.
                mProgressDialog = DialogUtils.showProgressDialog(WiiIdentifySelfActivity.this,"正在上传...",false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                Toast.show(baseContext, "上传成功");
                setResult(Code.Result.SUCCESS);
                finish();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                mProgressDialog.cancel();
            }
        });

    }


    private void initImagePath(String fileNme) {
        //7.0及以上使用content provider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(getPath(baseContext), File.separator + fileNme);
            FileUtil.newFile(file);
            imageUri = FileProvider.getUriForFile(this, MetroApp.getAppInstance().getString(R.string.applicationId) + ".fileprovider", file);
        } else {
            File file = new File(getPath(baseContext));
            if (!file.exists()) {
                file.mkdir();
            }
            imageUri = Uri.fromFile(new File(getPath(baseContext) + File.separator + fileNme));
        }
    }

    @OnClick({R.id.rl_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_photo:
                //相机
                if (!PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    new DialogUtils.Builder(this)
                            .setContent(PermissionUtil.getMsg(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}))
                            .setTitle(getString(R.string.dialog_tips)).setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true).setOutsideCancel(false)
                            .setOkClickListener(v -> {
                                // Requests all three permissions together with request code 0.
                                PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA}, 0);
                            }).setStyle(1).create();
                } else {
                    takePhoto();
                }

                break;
        }
    }

    private void takePhoto() {
        // 2005 is the request code that onActivityResult checks for.
        CameraActivity.startMe(this, 2005, CameraActivity.MongolianLayerType.IDCARD_POSITIVE);

    }

    /**
     * Holds the last decoded and rotated photo; onActivityResult writes it and uploadImage reads
     * it.
     */
    private Bitmap bit;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled here, and resultCode is not checked; a missing data
        // Intent is treated as failure.
        if (requestCode == 2005) {
            if (null == data) {
                Toast.show(baseActivity, "获取图片失败，请查看应用权限是否受限。");
                return;
            }
            FileInputStream fileInputStream = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 1 decodes the photo at full resolution, which is why
                // OutOfMemoryError is caught below.
                options.inSampleSize = 1;
                // The camera screen returns the photo's file name in the "imagePath" extra; that
                // name is used both to build imageUri and in the path passed to getRealFilePath.
                String outPutPath = data.getStringExtra("imagePath");
                initImagePath(outPutPath);
                String path = BitmapUtils.getRealFilePath(this, imageUri, getPath(baseContext) + outPutPath, 95);
                File file = MetroHelp.getFileByName(path);
                fileInputStream = new FileInputStream(file);
                //  path 即为拍摄照片的字符串路径
                bit = BitmapFactory.decodeStream(fileInputStream, null, options);
                // Rotates the bitmap by the angle that getPictureDegree reports for path, so the
                // preview shows upright.
                bit = BitmapUtils.toTurn(bit, BitmapUtils.getPictureDegree(path));
                iv_photo.setImageBitmap(bit);
                iv_photo.setTag(imageUri);
                // Once a photo exists, the next button switches to the red background.
                btn_next.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red));
            } catch (FileNotFoundException e) {
                MLog.exception(e);
            } catch (OutOfMemoryError e) {
                MLog.exception(e);
            } finally {
                // The stream is closed in every case, including after an OutOfMemoryError.
                if (null != fileInputStream) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        MLog.exception(e);
                    }
                }
            }
        }
        // super runs for every request code, including 2005, but not on the early return when data
        // is null.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }
}
