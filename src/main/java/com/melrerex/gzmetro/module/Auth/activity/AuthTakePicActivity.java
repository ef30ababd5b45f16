/*
 * Lets the user take a face photo, preview it and upload it to the server. Tapping rl_photo checks
 * the storage and camera permissions and starts CameraActivity with request code 2005.
 * onActivityResult turns the returned file name into imageUri, decodes and rotates the image into
 * bit, shows it, and stores imageUri as the tag of iv_photo. btn_next uploads only once that tag
 * is set. The upload sends bit as Base64 with the user id and an optional application id. The
 * caller gets Code.Result.SUCCESS on upload, or Code.Result.CANCEL with a "msg" extra when the
 * user backs out.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.melrerex.gzmetro.module.Identefy.activity.CameraActivity;
import com.melrerex.gzmetro.util.BitmapUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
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

public class AuthTakePicActivity extends BarBaseActivity {

    private IdentifyData identifyData = new IdentifyData();
    /**
     * Location of the captured image, built by initImagePath from the name CameraActivity returns.
     * It is a content Uri from FileProvider on API 24 and above, and a file Uri below. uploadImage
     * decodes from it only when bit is null.
     */
    private Uri imageUri;
    /**
     * 拍照的结果码
     */
    public static final int CAMERA_REQUEST_CODE = 0;

    /**
     * 相册的结果码
     */
    public static final int GALLERY_REQUEST_CODE = 1;

    private Button btn_next;
    private String flag;

    /**
     * Decoded and rotated photo shown in iv_photo and encoded for upload.
     */
    private Bitmap bit;
    /**
     * May arrive null from the Intent; uploadImage then falls back to the stored follow-up
     * application id.
     */
    private String applicationid;
    private Dialog mProgressDialog;

    @BindView(R.id.iv_photo)
    ImageView iv_photo;

    /**
     * Builds a "gzMetro" folder beside the cache directory, inside the app's private data
     * directory. For example, if the cache dir is /data/data/app/cache, this returns
     * /data/data/app/gzMetro.
     */
    private String getPath() {
        return MetroApp.getAppInstance().getCacheDir().getParentFile() + File.separator + "gzMetro";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_self_wii);
        applicationid = getIntent().getStringExtra("applicationid");
        flag = getIntent().getStringExtra("flag");
        initUI();

        // Behaves the same as the hardware back key in onKeyDown, so both exits report CANCEL with
        // the same message.
        findViewById(R.id.tv_back).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("msg", "取消了拍照");
            AuthTakePicActivity.this.setResult(Code.Result.CANCEL, intent);
            AuthTakePicActivity.this.finish();
        });
    }

    /**
     * 返回键的监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setResult runs before finish so the caller receives CANCEL and the "msg" extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("msg", "取消了拍照");
            AuthTakePicActivity.this.setResult(Code.Result.CANCEL, intent);
            AuthTakePicActivity.this.finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initUI() {
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null tag means no photo has been decoded yet; only the success path of
                // onActivityResult sets it.
                if (iv_photo.getTag() == null) {
                    Toast.show(AuthTakePicActivity.this, "请拍摄本人头像正面照片");
                } else {
                    uploadImage();
                }
            }
        });

    }

    private void uploadImage() {
        String url = ApiService.URL_U_FACE_UPDATE_IMAGE;
        Map map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        // With no application id from the Intent, the stored int is used, where 0 means none. A
        // stored 37, for example, is sent as "37".
        if (TextUtils.isEmpty(applicationid)) {
            int app = OnWorkSpUtils.getInt("sp_identify_follow_up_application", 0);
            if (app != 0) {
                applicationid = app + "";
            }
        }
        if (!TextUtils.isEmpty(applicationid)) {
            map.put("applicationid", applicationid);
        }

        // If bit was never decoded, it is reloaded from imageUri. An IOException is only logged,
        // so bit can stay null.
        if (bit == null) {
            try {
                bit = BitmapUtils.getBitmapFormUri(this, imageUri);
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        String baseImage = BitmapUtils.bitmapToBase64(bit);
        map.put("image", baseImage);
        NoUtils.Builder builder = new NoUtils.Builder()
                .setVersion("2.0");
        // The progress dialog opens in onStart and closes in onFinish, so it spans the whole
        // request whatever its outcome.
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(AuthTakePicActivity.this, "正在上传...", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                Toast.show(baseContext, "上传成功");
                // Success returns no data Intent, unlike the cancel paths that attach "msg".
                AuthTakePicActivity.this.setResult(Code.Result.SUCCESS);
                AuthTakePicActivity.this.finish();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                mProgressDialog.cancel();
            }
        });
    }

    private void initImagePath(String imageName) {
        // From API 24 on, a file Uri cannot be shared with other components, so a FileProvider
        // content Uri is used instead. Its authority must match the provider declared for the app.
        if (android.os.Build.VERSION.SDK_INT >= 24) {//N，7.0
            File file = new File(this.getPath(), File.separator + imageName);
            // The file is created before the Uri is built.
            FileUtil.newFile(file);//本地文件也要新建

            String authority = MetroApp.getAppInstance().getString(R.string.applicationId) + ".fileprovider";
            imageUri = FileProvider.getUriForFile(this, authority, file);
        } else {//7.0以下
            //建立存储目录
            File out = new File(this.getPath());
            if (!out.exists()) {
                // mkdir creates only the last folder; its parent is the app data directory, which
                // already exists.
                out.mkdir();
            }
            imageUri = Uri.fromFile(new File(this.getPath() + File.separator + imageName));
        }

    }

    @OnClick({R.id.rl_photo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo:
                // The camera starts only when all three permissions are held. Otherwise a dialog
                // explains why and, on OK, requests them with request code 0. Tapping outside the
                // dialog does not dismiss it.
                if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    takePhoto();
                } else {
                    new DialogUtils.Builder(AuthTakePicActivity.this)
                            .setContent(PermissionUtil.getMsg(AuthTakePicActivity.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            }))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(okView -> {
                                PermissionUtil.requestPermissions(AuthTakePicActivity.this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                }, 0);
                            })
                            .setStyle(1)
                            .create();
                }
                break;
        }
    }

    private void takePhoto() {
        // Request code 2005 must match the case in onActivityResult. IDCARD_POSITIVE selects the
        // camera overlay type.
        CameraActivity.startMe(AuthTakePicActivity.this, 2005, CameraActivity.MongolianLayerType.IDCARD_POSITIVE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2005:
                // With no data the method returns early, so super.onActivityResult is skipped for
                // this case.
                if (data == null) {
                    Toast.show(baseActivity, "获取图片失败，请查看应用权限是否受限。");
                    return;
                }
                FileInputStream is = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution with no downsampling.
                    options.inSampleSize = 1;
                    // The "imagePath" extra is used as a file name under getPath, and
                    // initImagePath rebuilds imageUri from it.
                    String imageName = data.getStringExtra("imagePath");
                    initImagePath(imageName);
                    String imagePath = BitmapUtils.getRealFilePath(this, imageUri, getPath() + imageName, 95);
                    File f = MetroHelp.getFileByName(imagePath);
                    is = new FileInputStream(f);
                    bit = BitmapFactory.decodeStream(is, null, options);
                    // The decoded bitmap is rotated by the degree read from the saved file, so it
                    // is upright in the preview and in the upload.
                    int degree = BitmapUtils.getPictureDegree(imagePath);
                    bit = BitmapUtils.toTurn(bit, degree);
                    iv_photo.setImageBitmap(bit);
                    // Setting the tag unlocks uploading in btn_next. A failure above skips this
                    // line, so an unsuccessful first attempt leaves uploading blocked.
                    iv_photo.setTag(imageUri);
                    // The red background shows the button is now usable.
                    btn_next.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red));
                } catch (FileNotFoundException e) {
                    MLog.exception(e);
                } catch (OutOfMemoryError e) {
                    MLog.exception(e);
                } finally {
                    // The stream is closed on every path, including after a decode error.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            MLog.exception(e);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs for request codes other than 2005 and after a 2005 result that carried data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

}
