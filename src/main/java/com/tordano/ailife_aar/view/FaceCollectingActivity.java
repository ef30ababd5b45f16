/*
 * Runs a face-capture screen: it takes a photo from the camera view, turns it into a face image
 * saved to a file, checks it with a remote face check, and then sends it on to the account
 * services and, where needed, to Alipay signing. The camera callback decodes and processes each
 * shot on a worker thread, and baiduVerifyPic then posts the image on a second thread. Each result
 * goes to one of three paths: queryAliSign and AliSign, AliFaceConfirm, or verifyPic, and these
 * end in ModefyFaceImgToTPP or uploadFaceImgToTPP. Worker threads and network callbacks never
 * touch views directly; they post what codes to the shared handler, which shows or hides the
 * camera, the loading indicator, toasts and dialogs. User and customer data is read from the
 * PCIEntrances singleton at each step, and onNewIntent picks up the flow when Alipay returns to
 * this activity.
 */
package com.tordano.ailife_aar.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.camera.CameraView;
import com.tordano.ailife_aar.tools.camera.FaceSDK;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.model.AlipayUploadFaceRecognitionReq;
import com.tordano.ailife_aar.tools.net.model.ModefyFaceImgPathReq;
import com.tordano.ailife_aar.tools.net.model.PCIFaceRecognitionReq;
import com.tordano.ailife_aar.tools.net.model.VerifyAuthPciReq;
import com.tordano.ailife_aar.tools.net.model.ZFBSignQueryReq;
import com.tordano.ailife_aar.tools.net.model.ZFBSignReq;
import com.tordano.ailife_aar.tools.utils.AppManager;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.tools.utils.FaceHelper;
import com.tordano.ailife_aar.tools.utils.ImageFactory;
import com.tordano.ailife_aar.tools.utils.ImageUtil;
import com.tordano.ailife_aar.tools.utils.ImageUtils;
import com.tordano.ailife_aar.tools.utils.Umeng.UmengEventUtils;
import com.tordano.ailife_aar.tools.utils.Utils;
import com.tordano.ailife_aar.tools.utils.face.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸采集
 */
public class FaceCollectingActivity extends BaseView {

    private static final String TAG = "FaceCollectingActivity";

    /**
     * Request code passed to ActivityCompat.requestPermissions for the camera and storage
     * permissions.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    /**
     * Camera preview widget; its callback below receives opened, closed, picture and preview-frame
     * events once onCreate registers it.
     */
    private CameraView mCameraView;

    /**
     * Created lazily by getBackgroundHandler on its own HandlerThread; onDestroy quits that looper
     * and clears this field.
     */
    private Handler mBackgroundHandler;

    ImageView mIvFace;
    ImageView img_bg;
    private Camera mCamera;
    /**
     * Time in milliseconds that onPreviewFrame compares against to skip frames arriving within 200
     * ms.
     */
    long lastModirTime;

    /**
     * Receives camera events; onPictureTaken is the entry of the whole capture flow, started from
     * take_photo.
     */
    private CameraView.Callback mCallback
            = new CameraView.Callback() {
        private Matrix mMatrix;
        private Camera mCamera;
        private byte[] mData;
        private ByteArrayOutputStream mBitmapOutput;

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d(TAG, "onCameraOpened");
            // The stream and the matrix are rebuilt each time the camera opens, so a reopened
            // camera starts with fresh objects.
            mBitmapOutput = new ByteArrayOutputStream();
            int mOrienta = cameraView.getCameraDisplayOrientation();

            mMatrix = new Matrix();
            // A scale of -1 on x mirrors the image left to right, so the saved photo matches the
            // mirrored view a user sees on a front camera.
            mMatrix.postScale(-1, 1);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d(TAG, "onCameraClosed");
        }

        @Override
        public void onPictureTaken(final CameraView cameraView, final byte[] data) {
            // Hides the preview at once on the UI thread so no second shot is taken while this one
            // is being processed.
            handler.sendEmptyMessage(HIDE_CAMERA);
            Log.i(TAG, "onPictureTaken " + (data == null ? null : data.length));
            Utils.print("--------拍照线程回调-------：" + Thread.currentThread().getId());
            Utils.print("--------成功获取图片-------");
            // Decoding, detection, file work and upload all run on this new thread; every UI
            // change goes back through handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(START_LOADING);
                    // A null or zero-length picture skips all processing: the camera is shown
                    // again with a retry toast.
                    if (data != null) {
                        if (data.length != 0) {
                            try {
                                long startMillis = System.currentTimeMillis();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888,
                                // which halves the memory of a full-size photo.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                                // Detection on the unmirrored full image decides below whether the
                                // scaled copy still needs a quarter turn.
                                boolean mFactFaces = FaceHelper.getFaces(bitmap);
                                // Applies mMatrix to a copy of the decoded bitmap, giving the
                                // mirrored version used for everything that follows.
                                Bitmap roteBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);
                                Utils.print("图片大小为：" + data.length);
                                if (roteBitmap != null) {
                                    // Asks for a quarter of each side; a 1920x1080 photo, for
                                    // example, is requested as 480x270, a sixteenth of the pixels.
                                    Bitmap save_map = FaceHelper.zoomImg(roteBitmap, roteBitmap.getWidth() / 4, roteBitmap.getHeight() / 4);
                                    Bitmap last_face = null;
                                    int mOrienta = cameraView.getCameraDisplayOrientation();
                                    Utils.print("相機角度:" + mOrienta);
                                    // When no face was found in the upright photo and the display
                                    // orientation is 90, the scaled image is turned by 90; for any
                                    // other orientation last_face stays null and is passed on as
                                    // it is. When a face was found, the scaled image is used
                                    // unturned.
                                    if (!mFactFaces) {
                                        switch (mOrienta) {
                                            case 90:
                                                last_face = ImageUtil.toturn(save_map, 90);
                                                break;

                                            default:
                                                break;
                                        }
                                    } else {
                                        last_face = save_map;
                                    }
                                    Bitmap faceBitmap = FaceHelper.genFaceBitmap(last_face);
                                    // saveImage returns false for a null bitmap, so a null
                                    // faceBitmap ends in the 'processing failed' branch below.
                                    boolean isSave = saveImage(ImageUtils.face_img_filePath, faceBitmap);
                                    Utils.print("保存人脸图片结果：" + isSave);
                                    if (isSave) {
                                        // Compresses the saved file in place, using the same path
                                        // for source and target.
                                        boolean isCompress = ImageFactory.compressAndGetImage(ImageUtils.face_img_filePath, ImageUtils.face_img_filePath, 100, false);
                                        Utils.print("压缩人脸图片结果：" + isCompress);
                                        if (isCompress) {
                                            long endMillis = System.currentTimeMillis();
                                            Utils.print("处理图片时间->" + (endMillis - startMillis));

                                            // A second detection on the final face bitmap decides
                                            // whether the upload goes ahead at all.
                                            mFactFaces = FaceHelper.getFaces(faceBitmap);
                                            Utils.print("------是否检测出人脸--------" + mFactFaces);

                                            if (mFactFaces) {
                                                // Starts the remote check on yet another thread;
                                                // loading stays shown until one of the later network
                                                // callbacks stops it.
                                                baiduVerifyPic();
                                            } else {
                                                msg = new Message();
                                                msg.what = STOP_LOADING;
                                                handler.sendMessage(msg);
                                                msg = new Message();
                                                msg.what = SHOW_TOAST;
                                                msg.obj = "人脸采集失败，请重试";
                                                handler.sendMessage(msg);
                                                // The camera is shown again so the user can simply
                                                // take a new photo.
                                                handler.sendEmptyMessage(SHOW_CAMERA);
                                            }
                                        } else {
                                            //图片不能成功压缩储存
                                            handler.sendEmptyMessage(SHOW_CAMERA);
                                            msg = new Message();
                                            msg.what = STOP_LOADING;
                                            handler.sendMessage(msg);
                                            msg = new Message();
                                            msg.what = SHOW_TOAST;
                                            msg.obj = "人脸处理失败，请重试";
                                            handler.sendMessage(msg);
                                            handler.sendEmptyMessage(SHOW_CAMERA);
                                        }
                                    } else {
                                        //图片不能成功储存
                                        handler.sendEmptyMessage(SHOW_CAMERA);
                                        msg = new Message();
                                        msg.what = STOP_LOADING;
                                        handler.sendMessage(msg);
                                        msg = new Message();
                                        msg.what = SHOW_TOAST;
                                        msg.obj = "人脸处理失败，请重试";
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An IOException thrown while saving or compressing reaches here;
                                // FACE_COLLECTING_FAIL stops loading and shows the camera again.
                                handler.sendEmptyMessage(FACE_COLLECTING_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(SHOW_CAMERA);
                            msg = new Message();
                            msg.what = SHOW_TOAST;
                            msg.obj = "人脸采集失败，请重新采集";
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(SHOW_CAMERA);
                        msg = new Message();
                        msg.what = SHOW_TOAST;
                        msg.obj = "人脸采集失败，请重新采集";
                        handler.sendMessage(msg);
                    }
                }
            }).start();

        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Keeps the latest Camera in the callback's own field, separate from the activity's
            // mCamera.
            mCamera = camera;
            // A frame is looked at only when more than 200 ms have passed since lastModirTime; any
            // earlier frame returns at once.
            if (System.currentTimeMillis() - lastModirTime > 200) {
                if (data != null && data.length == 0) {
                }
            } else {
                return;
            }

        }

    };

    //更新状态UI
    private final int START_LOADING = 0;/*显示加载*/
    /**
     * The what codes below must stay distinct, because handleMessage switches on them.
     */
    private final int STOP_LOADING = 1;/*停止加载*/
    private final int FACE_COLLECTING_SUCCESSFUL = 2;/*人脸采集成功*/
    private final int FACE_COLLECTING_FAIL = 3;/*人脸采集失败*/
    private final int SHOW_TOAST = 4;/*提示信息*/
    private final int SHOW_DIALOG = 5;/*警告框*/
    private final int HIDE_CAMERA = 6;/*隐藏镜头*/
    private final int SHOW_CAMERA = 7;/*显示镜头*/

    /**
     * Shared by the worker threads and network callbacks; each send first assigns a new Message,
     * so a message once sent is never reused.
     */
    private Message msg;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_LOADING://加载中消息
                    // START_LOADING with an obj shows that text, for example "请稍等" from
                    // ModefyFaceImgToTPP; without one the default loading view is shown.
                    if (msg.obj == null) {
                        showLoading();
                    } else {
                        showLoading(msg.obj.toString());
                    }
                    break;
                case STOP_LOADING://停止加载
                    stopLoading();
                    break;
                case FACE_COLLECTING_SUCCESSFUL://人脸采集成功
                    Utils.print("--------拍照线程回调------------成功---------");
                    // Expects msg.obj to be a Bitmap; any other object would fail the cast here.
                    mIvFace.setImageBitmap((Bitmap) msg.obj);
                    mIvFace.setVisibility(View.VISIBLE);
                    break;
                case FACE_COLLECTING_FAIL://人脸采集失败
                    // Stops loading and brings back the preview so capture can be retried after an
                    // exception.
                    stopLoading();
                    mCameraView.setVisibility(View.VISIBLE);
                    break;
                case SHOW_TOAST://提示信息
                    // Toasts and dialogs without an obj are ignored, as happens when the remote
                    // check returns no result.
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                case SHOW_DIALOG://警告框
                    if (msg.obj != null) {
                        // The alert's single button only dismisses it; the activity stays on the
                        // capture screen.
                        DialogManager.showSingleAlert(FaceCollectingActivity.this, msg.obj.toString(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.dismissDialog(FaceCollectingActivity.this);
                            }
                        });
                    }
                    break;
                case HIDE_CAMERA://隐藏镜头
                    mCameraView.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_CAMERA://显示镜头
                    mCameraView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 拍照
     */
    public void take_photo(View view) {
        Utils.print("-----------------拍照---------------------触发----------------------");
        Utils.print("----拍照----线程------:" + Thread.currentThread().getId());
        // The result arrives asynchronously in mCallback.onPictureTaken, not on this call's
        // return.
        mCameraView.takePicture();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_activity_main);
        // Every other view lookup in this file assumes this layout; if the camera view is missing,
        // no callback is registered.
        mCameraView = findViewById(R.id.camera);

        mIvFace = findViewById(R.id.iv_face_pic);
        img_bg = findViewById(R.id.img_camera_bg);
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("人脸采集");
        if (mCameraView != null) {
            // Without this registration no photo would ever reach onPictureTaken.
            mCameraView.addCallback(mCallback);
        }
    }

    /**
     * 相机权限请求
     */
    @SuppressLint("ObsoleteSdkInt")
    private void requestCameraPermission() {
        //检查运行版本，需要时请求敏感权限
        if (Build.VERSION.SDK_INT >= 22) {
//            检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
            if (i == PackageManager.PERMISSION_GRANTED) {
                //已授权，直接开启相机
                mCameraView.start();
            } else {
                // Because onResume calls this method each time, the permission check runs again
                // whenever the activity returns to the foreground.
                Toast.makeText(this, "请打开拍照权限！", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else {
            // Below API 22 permissions are granted at install time, so the camera starts directly.
            mCameraView.start();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera starts here rather than in onCreate so it pairs with the stop in onPause
        // across every pause and resume.
        requestCameraPermission();
        // The left toolbar icon closes this screen; the listener is set again on each resume.
        findViewById(R.id.iv_left_funtion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Releases the camera before the activity leaves the foreground so other apps can open it.
        mCameraView.stop();
        super.onPause();
    }


    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null) {
            // quitSafely, available from API 18, lets messages already due finish before the
            // looper stops; quit drops every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
        // Removes any loading view still shown, since a network callback may not have stopped it
        // before the activity ended.
        stopLoading();
    }

    /**
     * Builds the HandlerThread and its handler on first use only; later calls return the same
     * handler until onDestroy clears it.
     */
    private Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            mBackgroundHandler = new Handler(thread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * 处理图像
     */
    private void dealBitMap(Bitmap roteBitmap) {
        try {
            saveImage(ImageUtils.face_img_filePath, roteBitmap);

            boolean isCompress = ImageFactory.compressAndGetImage(ImageUtils.face_img_filePath, ImageUtils.face_img_filePath, 300, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图像
     */
    public boolean saveImage(String filePath, Bitmap bmp) throws IOException {
        boolean isSaveSuccess = false;
        if (bmp != null) {
            File appDir = new File(filePath);
            if (!appDir.exists()) {
                appDir.createNewFile();
            }
            try {
                if (appDir.exists()) {
                    FileOutputStream fos = new FileOutputStream(appDir);
                    // Quality 100 is the JPEG maximum, so the saved file keeps as much detail as
                    // possible before ImageFactory compresses it.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    // Also stores the bitmap as Base64 in PCIEntrances, so the in-memory copy is
                    // updated together with the file.
                    PCIEntrances.getInstance().setFaceImgStr(ImageUtils.bitmapToBase64(bmp));
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Success is judged by the file existing, not by the result of compress.
            if (appDir.exists()) {
                isSaveSuccess = true;
            } else {
                isSaveSuccess = false;
            }
        }
        return isSaveSuccess;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.print("-----------------------签约成功----------------返回APP----------------");
        Bundle b = intent.getExtras();
        Uri uri = intent.getData();
        if (uri == null) {
            Utils.print("-----------------------支付宝返回 Uri:null-----------------------------");
        } else {
            Utils.print("支付宝返回 intent:" + intent);
            Utils.print("支付宝返回 Uri:" + uri);
            Utils.print("支付宝返回 Scheme:" + uri.getScheme());
            Utils.print("支付宝返回 bundle:" + b);
            // A URI containing alipay_logon_id counts as a completed signing: opened type 3 goes
            // on to verifyPic, and every other type closes the screen.
            if (uri.toString().contains("alipay_logon_id")) {
                Utils.print("-----------------------支付宝签约完成，返回成功！-----------------------------");
                showToast("签约完成");
                switch (PCIEntrances.getInstance().getOpenedType()) {
                    case 3:
                        verifyPic();
                        break;
                    default:
                        finish();
                        break;
                }
            } else if (uri.toString().contains("user.OPERATION_CANCEL")) {
                showToast("签约取消");
            }
        }
    }


    /**
     * Makes sure the 'point at your face' toast in FaceThread is shown at most once.
     */
    private boolean showTip = true;
    private boolean isSign = false;

    /**
     * Asks the server whether this customer has already signed: on success it goes straight to
     * verifyPic, and on error it starts AliSign.
     */
    private void queryAliSign() {
        ZFBSignQueryReq zfbSignQueryReq = new ZFBSignQueryReq();
        zfbSignQueryReq.customerId = PCIEntrances.getInstance().getCustomerId();
        NetRequestUtils.callNetRequestPost(zfbSignQueryReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");
                String pictureId = NetRequestUtils.ParseJSON(response_detail, "pictureId");
                // Records that signing exists; the pictureId parsed above is not used on this
                // path.
                isSign = true;
                verifyPic();
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("-------------------查询不到签约信息---------------------------");
                // With no signing on record, the user is sent to Alipay; the flow then goes on
                // from onNewIntent.
                AliSign();
                Utils.print(error);
            }
        });
    }


    /**
     * 百度人脸识别认证----上传图片
     */
    public void baiduVerifyPic() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reads a fixed file in the external DCIM folder; AliFaceConfirm and verifyPic
                // read the same path.
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "face_re.jpg";
                try {
                    String picStr = Utils.getImgBase64(filePath);

                    Map<String, String> reqParam = new HashMap<>();
                    reqParam.put("image", picStr);
                    reqParam.put("imageType", "BASE64");

                    JSONObject results = HttpUtil.sendPost(Config.baidu_verify_pic_url, reqParam);
                    // A null response or any error_msg other than SUCCESS counts as a failure; if
                    // error_msg is missing, get throws and the catch below sends
                    // FACE_COLLECTING_FAIL.
                    if (results == null || !results.get("error_msg").equals("SUCCESS")) {
                        //人脸认证失败
                        handler.sendEmptyMessage(SHOW_CAMERA);
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        msg = new Message();
                        msg.what = SHOW_TOAST;
                        // The server's error_msg becomes the toast text; with a null response the
                        // toast is skipped by the handler.
                        msg.obj = results == null ? null : results.get("error_msg");
                        handler.sendMessage(msg);
                    } else {
                        int openType = PCIEntrances.getInstance().getOpenedType();
                        int entrancesType = PCIEntrances.getInstance().getEntrancesType();
                        // && binds tighter than ||, so this is true for entrances type 2 whatever
                        // the opened type is, and for type 1 only when the opened type is 3; for
                        // example, opened 0 with entrances 1 goes to AliFaceConfirm.
                        if (3 == openType && entrancesType == 1 || entrancesType == 2) {
                            //人脸认证成功
                            queryAliSign();
                        } else {
                            AliFaceConfirm();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FACE_COLLECTING_FAIL);
                }


            }
        };
        new Thread(runnable).start();
    }

    /**
     * 人脸识别确认
     */
    private void AliFaceConfirm() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "face_re.jpg";
        PCIFaceRecognitionReq pciFaceRecognitionReq = new PCIFaceRecognitionReq();
        Utils.print("上传图片-姓  名：" + PCIEntrances.getInstance().getName());
        Utils.print("上传图片-身份证：" + PCIEntrances.getInstance().getCerId());
        Utils.print("上传图片-手机号：" + PCIEntrances.getInstance().getEmpPhoneNo());
        Utils.print("上传图片-内  容：" + PCIEntrances.getInstance().getEmpPhoneNo());
        pciFaceRecognitionReq.customerId = PCIEntrances.getInstance().getCustomerId();
        pciFaceRecognitionReq.certNo = PCIEntrances.getInstance().getCerId();
        try {
            // The Base64 text is URL-encoded because it contains characters such as + and /; if
            // encoding throws, pictureStr is left as it was and the request is still sent.
            pciFaceRecognitionReq.pictureStr = URLEncoder.encode(Utils.getImgBase64(filePath), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pciFaceRecognitionReq.userName = PCIEntrances.getInstance().getName();

        NetRequestUtils.callNetRequestPost(pciFaceRecognitionReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {

                String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");
                String pictureId = NetRequestUtils.ParseJSON(response_detail, "pictureId");
                Utils.print(pictureId);
                int openType = PCIEntrances.getInstance().getOpenedType();
                // Opened types 0 and 1 update the stored face using the entrances type; type 3
                // uploads with the returned pictureId; any other type does nothing further and
                // loading stays shown.
                switch (openType) {
                    case 0:
                        ModefyFaceImgToTPP(PCIEntrances.getInstance().getEntrancesType());
                        break;
                    case 1:
                        ModefyFaceImgToTPP(PCIEntrances.getInstance().getEntrancesType());
                        break;
                    case 3:
                        uploadFaceImgToTPP(pictureId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void error(String resp_code, String error) {
                // On rejection the preview comes back so the user can retake the photo after
                // fixing their details.
                handler.sendEmptyMessage(SHOW_CAMERA);
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = "您所填写的实名信息或上传的人脸照片有误，请确认正确后再次提交";
                handler.sendMessage(msg);
                Utils.print(error);
            }
        });
    }

    /**
     * 实名认证
     */
    public void verifyPic() {
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "face_re.jpg";
        VerifyAuthPciReq verifyAuthPciReq = new VerifyAuthPciReq();
        Utils.print("上传图片-姓  名：" + PCIEntrances.getInstance().getName());
        Utils.print("上传图片-身份证：" + PCIEntrances.getInstance().getCerId());
        Utils.print("上传图片-手机号：" + PCIEntrances.getInstance().getEmpPhoneNo());
        Utils.print("上传图片-内  容：" + PCIEntrances.getInstance().getEmpPhoneNo());
        verifyAuthPciReq.customerId = PCIEntrances.getInstance().getCustomerId();
        try {
            verifyAuthPciReq.pictureStr = URLEncoder.encode(Utils.getImgBase64(filePath), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetRequestUtils.callNetRequestPost(verifyAuthPciReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print(result);
                String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");
                String pictureId = NetRequestUtils.ParseJSON(response_detail, "pictureId");
                int openType = PCIEntrances.getInstance().getOpenedType();
                switch (openType) {
                    case 0:
                        ModefyFaceImgToTPP(PCIEntrances.getInstance().getEntrancesType());
                        break;
                    case 1:
                        ModefyFaceImgToTPP(PCIEntrances.getInstance().getEntrancesType());
                        break;
                    case 3:
                        uploadFaceImgToTPP(pictureId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void error(String resp_code, String error) {
                handler.sendEmptyMessage(SHOW_CAMERA);
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = "您所填写的实名信息或上传的人脸照片有误，请确认正确后再次提交";
                handler.sendMessage(msg);
                Utils.print(error);
            }
        });
    }

    /**
     * 修改人脸信息
     */
    private void ModefyFaceImgToTPP(int openType) {
        //重新修改人脸
        ModefyFaceImgPathReq modefyFaceImgPathReq = new ModefyFaceImgPathReq();
        modefyFaceImgPathReq.customerId = PCIEntrances.getInstance().getCustomerId();
        modefyFaceImgPathReq.useType = openType + "";
        msg = new Message();
        msg.what = START_LOADING;
        msg.obj = "请稍等";
        handler.sendMessage(msg);
        // On success the local face file is deleted and the screen closes; on error the server
        // message is shown in a dialog and the user stays here.
        NetRequestUtils.callNetRequestPost(modefyFaceImgPathReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                ImageUtils.deletFaceImgFile();
                finish();
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("-------------------查询不到签约信息---------------------------");
                msg = new Message();
                msg.what = SHOW_DIALOG;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 上传人脸信息给传芝麻
     */
    public void uploadFaceImgToTPP(String pictureId) {
        String name = PCIEntrances.getInstance().getName();
        String cerId = PCIEntrances.getInstance().getCerId();
        String metro_user_id = PCIEntrances.getInstance().getUserId();
        String customerId = PCIEntrances.getInstance().getCustomerId();
        Utils.print("传芝麻认证图片-姓名：" + name);
        Utils.print("传芝麻认证图片-身份证ID：" + cerId);
        Utils.print("传芝麻认证图片-customerId：" + customerId);
        AlipayUploadFaceRecognitionReq uploadFaceRecognitionReq = new AlipayUploadFaceRecognitionReq();
        uploadFaceRecognitionReq.selfiePicturePath = pictureId;
        uploadFaceRecognitionReq.channelFlag = "01";
        uploadFaceRecognitionReq.name = name;
        uploadFaceRecognitionReq.personID = cerId;
        // useType carries the entrances type as a string, for example "1" for entrances type 1.
        uploadFaceRecognitionReq.useType = PCIEntrances.getInstance().getEntrancesType() + "";
        uploadFaceRecognitionReq.customerId = customerId;
        uploadFaceRecognitionReq.metroUserId = metro_user_id;
        uploadFaceRecognitionReq.shopName = "示例公司-图片上传";
        NetRequestUtils.callNetRequestPost(uploadFaceRecognitionReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                // Logs an analytics success event before anything is torn down.
                UmengEventUtils.toRegistedSuccessfully(FaceCollectingActivity.this);
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                Utils.print("上传芝麻认证图片成功:" + result);
                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = "开通成功";
                handler.sendMessage(msg);
                // Deletes the local face image now that the server holds it.
                ImageUtils.deletFaceImgFile();
                Bundle bundle = new Bundle();
                bundle.putString("userid", PCIEntrances.getInstance().getUserId());
                bundle.putString("token", PCIEntrances.getInstance().getToken());
                bundle.putInt("entrances", PCIEntrances.getInstance().getEntrancesType());
                bundle.putString("phoneNo", PCIEntrances.getInstance().getEmpPhoneNo());
                bundle.putString("customerId", PCIEntrances.getInstance().getCustomerId());
                // Hands the session values on to AILifeView under the keys it reads from the
                // bundle, then finishAllActivity closes every activity AppManager tracks.
                startTargetActivity(AILifeView.class, bundle, true);
                AppManager.getAppManager().finishAllActivity();
            }

            @Override
            public void error(String resp_code, String error) {
                handler.sendEmptyMessage(SHOW_CAMERA);
                // The server's resp_code and error are logged as a failure event and shown as a
                // toast, and the camera returns for a retry.
                UmengEventUtils.toRegistedFail(FaceCollectingActivity.this, resp_code, error);
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Prefix to which the server-signed orderStr is appended to open Alipay; AliSign builds the
     * same string inline.
     */
    public final String ALPAYS_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";

    /**
     * 支付宝签约
     */
    private void AliSign() {
        try {
            String packageName = "com.eg.android.AlipayGphone";
            boolean isInstalled = Utils.isAppInstalled(this, packageName);
            if (!isInstalled) {
                DialogManager.showSingleAlert(FaceCollectingActivity.this, "未安装支付宝，无法开通业务，请安装支付后之后重试。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dismissDialog(FaceCollectingActivity.this);
                    }
                });
            } else {
                ZFBSignReq zfbSignReq = new ZFBSignReq();
                zfbSignReq.customerId = PCIEntrances.getInstance().getCustomerId();
                // The URI that Alipay returns to after signing; onNewIntent then checks the URI
                // the activity is reopened with.
                zfbSignReq.return_url = "facecollecting://active_qrcode_activity_page";
                Utils.print("地址utf-8编码前：" + zfbSignReq.return_url);
                // The only call here that can throw UnsupportedEncodingException, which the outer
                // catch handles.
                Utils.print("地址utf-8编码后：" + URLEncoder.encode(zfbSignReq.return_url, "utf-8"));
                NetRequestUtils.callNetRequestPost(zfbSignReq.getJsonParams(), FaceCollectingActivity.this, false, new NetRequestLisener() {
                    @Override
                    public void success(String result) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        JSONObject resultData = null;
                        try {
                            resultData = new JSONObject(result);
                            JSONObject resp_detail = resultData.getJSONObject("response_detail");
                            // orderStr is appended as it comes from response_detail; a missing
                            // field throws JSONException, which is printed, and no activity
                            // starts.
                            String url = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + resp_detail.get("orderStr").toString();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Opens Alipay through an ACTION_VIEW intent; control returns to this
                            // activity through onNewIntent.
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error(String resp_code, String error) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        msg = new Message();
                        msg.what = SHOW_TOAST;
                        msg.obj = error;
                        handler.sendMessage(msg);
                        Utils.print(error);
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Processes one raw preview frame: it converts it to a bitmap, detects faces and, when one is
     * found, saves the image and restarts this activity.
     */
    private class FaceThread implements Runnable {

        private byte[] mData;
        private ByteArrayOutputStream mBitmapOutput;
        private Matrix mMatrix;
        private Camera mCamera;

        public FaceThread(byte[] data, Camera camera) {
            mData = data;
            mBitmapOutput = new ByteArrayOutputStream();
            // Orientation is read once, when the task is built, so a rotation after construction
            // does not affect this frame.
            int mOrienta = mCameraView.getCameraDisplayOrientation();


            mMatrix = new Matrix();
            // Rotates by the negative display orientation and then mirrors; for example, an
            // orientation of 90 turns the frame 90 degrees counterclockwise before the left-right
            // flip.
            mMatrix.postRotate(mOrienta * -1);
            mMatrix.postScale(-1, 1);

            mCamera = camera;
        }

        @Override
        public void run() {
            Log.i(TAG, "thread is run");
            Bitmap bitmap = null;
            Bitmap roteBitmap = null;
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                int width = parameters.getPreviewSize().width;
                int height = parameters.getPreviewSize().height;
                // The preview bytes are YUV in the camera's preview format and size; mData is
                // cleared right after wrapping, so this task runs only once per frame.
                YuvImage yuv = new YuvImage(mData, parameters.getPreviewFormat(), width, height, null);
                mData = null;
                // JPEG at quality 100 over the full rectangle gives BitmapFactory a format it can
                // decode.
                yuv.compressToJpeg(new Rect(0, 0, width, height), 100, mBitmapOutput);
                byte[] bytes = mBitmapOutput.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                mBitmapOutput.reset();

                roteBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);

                // Detection runs on the unrotated bitmap and is given the screen width and height
                // in pixels.
                List<Rect> rects = FaceSDK.detectionBitmap(bitmap, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                if (rects == null || rects.size() == 0) {
                    Log.i("结果", "没有检测到人脸哦");
                    // showTip is shared by the whole activity, so after the first frame with no
                    // face the hint is never shown again.
                    if (showTip) {
                        showTip = false;
                        Toast.makeText(FaceCollectingActivity.this, "请对准人脸识别，等待识别成功！", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Log.i("结果", "检测到有" + rects.size() + "人脸");
                for (int i = 0; i < rects.size(); i++) {
                    Rect rect = rects.get(i);
                    Log.i("结果", "rect : left " + rect.left + " top " + rect.top + "  right " + rect.right + "  bottom " + rect.bottom);
                }
                // The rotated and mirrored copy, not the detection input, is what gets saved and
                // compressed.
                dealBitMap(roteBitmap);//保存并压缩图片
                // Restarts this same activity with the user's name, certificate id and phone
                // number as extras, then closes the current one.
                Intent intent = new Intent(FaceCollectingActivity.this, FaceCollectingActivity.class);
                intent.putExtra("name", PCIEntrances.getInstance().getName());
                intent.putExtra("cerId", PCIEntrances.getInstance().getCerId());
                intent.putExtra("phoneNo", PCIEntrances.getInstance().getEmpPhoneNo());
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleans up on every path, including the early return when no face is found.
                mMatrix = null;
                if (bitmap != null) {
                    // Both bitmaps are recycled here, so nothing in this task may use them after
                    // run ends.
                    bitmap.recycle();
                }
                if (roteBitmap != null) {
                    roteBitmap.recycle();
                }
                if (mBitmapOutput != null) {
                    try {
                        // The stream is closed and cleared so a second run cannot write into it.
                        mBitmapOutput.close();
                        mBitmapOutput = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }
}
