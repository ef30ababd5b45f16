/*
 * Runs a QR scanning screen. The camera opens once the preview surface exists, either from
 * onResume or from surfaceCreated through initCamera, and then a CaptureActivityHandler drives
 * decoding. handleDecode beeps, vibrates and routes the text. The form with a bitmap returns the
 * text as the activity result. The text-only form interprets it: mock JSON opens a module, a code
 * with an "action" parameter goes to the explain-code service, and anything else opens in the
 * browser. If the service response needs login, LoginActivity runs under TO_LOGIN and
 * onActivityResult resumes the bind-card step. onPause tears down the handler, beep player and
 * camera driver, and onResume rebuilds them.
 */
package com.melrerex.gzmetro.module.Scan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.model.bean.MessageBean;
import com.melrerex.gzmetro.module.MetroCode.activity.ExternalChannelListActivity;
import com.melrerex.gzmetro.module.Scan.modle.QrcodeResBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.camera.CameraManager;
import com.melrerex.gzmetro.util.zxing.decoding.CaptureActivityHandler;
import com.melrerex.gzmetro.util.zxing.decoding.InactivityTimer;
import com.melrerex.gzmetro.util.zxing.image.RGBLuminanceSource;
import com.melrerex.gzmetro.util.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.FloatMath;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * These are the message codes mHandler handles: the success message carries decoded text in
     * obj, and the failure message carries the toast text.
     */
    private static final int PARSE_BARCODE_FAIL = 303;
    private static final int PARSE_BARCODE_SUC = 300;
    private static final int REQUEST_CODE = 100;
    private static final int TO_LOGIN = 1101;
    private static final long VIBRATE_DURATION = 200;
    /**
     * camera is set only when the flash button is pressed, and surfaceDestroyed stops the preview
     * only when it is non-null.
     */
    private Camera camera;
    private String characterSet;
    private ArrayList<BarcodeFormat> decodeFormats;
    private String from;
    private CaptureActivityHandler handler;
    /**
     * Tracks whether the preview surface exists. onResume uses it to open the camera at once or to
     * wait for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private ProgressDialog mProgress;
    private MediaPlayer mediaPlayer;
    private Camera.Parameters parameter;
    private String photo_path;
    private boolean playBeep;
    private QrcodeResBean qrcodeResBean;
    private Bitmap scanBitmap;
    private boolean vibrate;
    private ViewfinderView viewfinderView;
    /**
     * true means the torch is currently off, so the next flash press turns it on.
     */
    private boolean isOpen = true;
    /**
     * Any message first dismisses the progress dialog. A success message then goes through the
     * result path that returns text and scanBitmap to the caller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MipcaActivityCapture.this.mProgress.dismiss();
            switch (msg.what) {
                case MipcaActivityCapture.PARSE_BARCODE_SUC:
                    String result = (String) msg.obj;
                    MipcaActivityCapture.this.onResultHandler(result, MipcaActivityCapture.this.scanBitmap);
                    return;
                case MipcaActivityCapture.PARSE_BARCODE_FAIL:
                    Toast.makeText(MipcaActivityCapture.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // CameraManager must be set up before initCamera and onPause call CameraManager.get().
        CameraManager.init(getApplication());
        this.viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        this.hasSurface = false;
        this.inactivityTimer = new InactivityTimer(this);
        try {
            // "from" names the screen that opened this one. The value
            // "ExternalChannelListActivity" makes the bind-card flow return a result instead of
            // starting a new list screen.
            this.from = getIntent().getStringExtra("from");
        } catch (NullPointerException e) {
            MLog.exception(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            EventBus.getDefault().post(new MessageBean("取消"));
            // CANCEL is the result the caller receives on back; "取消" is also posted on EventBus for
            // listeners outside the caller.
            setResult(Code.Result.CANCEL);
            finish();
        } else if (id == R.id.btn_flash_light) {
            // The camera is fetched again on each press, and the torch mode toggles between
            // "torch" and "off" with isOpen.
            this.camera = CameraManager.getCamera();
            Camera.Parameters parameters = this.camera.getParameters();
            this.parameter = parameters;
            if (this.isOpen) {
                parameters.setFlashMode("torch");
                this.camera.setParameters(this.parameter);
                this.isOpen = false;
                return;
            }
            parameters.setFlashMode("off");
            this.camera.setParameters(this.parameter);
            this.isOpen = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TO_LOGIN is the request code explainCode uses for login. This continues only on a
        // "success" login and when explainCode has already stored a response.
        if (requestCode == TO_LOGIN) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra("login");
            if (!CommonUtils.equals(result, "success") || this.qrcodeResBean == null) {
                return;
            }
            try {
                // If the caller was not the channel list, the thrown NullPointerException jumps to
                // the catch block, which starts the list screen and leaves this screen open.
                // Otherwise the list screen gets result 101 and this screen finishes. In both
                // cases the stored response goes as JSON under "data".
                String from = getIntent().getStringExtra("from");
                // Not opened from the channel list: start the list instead of returning a result
                if (!CommonUtils.equals(from, "ExternalChannelListActivity")) {
                    throw new NullPointerException();
                }
                Intent bindCardIntent = new Intent(this, ExternalChannelListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", JSONUtil.toString(this.qrcodeResBean));
                bindCardIntent.putExtras(bundle);
                setResult(101, bindCardIntent);
                finish();
            } catch (NullPointerException e) {
                Intent bindCardIntent2 = new Intent(this, ExternalChannelListActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("data", JSONUtil.toString(this.qrcodeResBean));
                bindCardIntent2.putExtras(bundle2);
                startActivity(bindCardIntent2);
            }
        }
    }

    /**
     * Decodes a QR code from an image file. It returns null for an empty path or when QRCodeReader
     * finds no code or cannot read it.
     */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        HashMap<DecodeHintType, String> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into options, so the bitmap it returns is not
        // used. The second pass decodes at a reduced size.
        options.inJustDecodeBounds = true;
        this.scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // sampleSize comes from FloatMath.divide on the image height and 200, and any value at or
        // below 0 becomes 1, the full-size decode.
        int sampleSize = (int) FloatMath.divide(options.outHeight, 200);
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        this.scanBitmap = BitmapFactory.decodeFile(path, options);
        RGBLuminanceSource source = new RGBLuminanceSource(this.scanBitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            MLog.exception(e);
            return null;
        } catch (ChecksumException e) {
            MLog.exception(e);
            return null;
        } catch (FormatException e) {
            MLog.exception(e);
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The first resume has no surface yet, so the camera opens in surfaceCreated. A resume
        // with the surface still alive opens it here.
        if (this.hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is what the camera preview needs on older platform
            // versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        // Silent and vibrate modes suppress the beep. Vibration stays
        // on regardless.
        if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }
        // Runs after playBeep is decided, so no player is created while the ringer is silent or
        // set to vibrate.
        initBeepSound();
        this.vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        CaptureActivityHandler captureActivityHandler = this.handler;
        if (captureActivityHandler != null) {
            // Decoding stops before the camera driver closes. handler is set to null so that
            // initCamera builds a new one on the next resume.
            captureActivityHandler.quitSynchronously();
            this.handler = null;
        }
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // Runs on every pause and is matched by openDriver in initCamera on the next resume.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The player is usually already released and set to null by onPause, so the release here
        // covers only a player still held.
        this.inactivityTimer.shutdown();
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Handles a decoded result with its bitmap: it resets the inactivity timer, gives feedback and
     * returns the text and bitmap to the caller.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        this.inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        onResultHandler(obj.getText(), barcode);
    }

    /**
     * Handles a decoded result without a bitmap: the text is acted on inside this screen instead
     * of being returned.
     */
    public void handleDecode(Result obj) {
        this.inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        onResultHandler(obj.getText());
    }

    /**
     * Empty text only toasts and keeps the scanner open. Otherwise the result is RESULT_OK
     * with "result" and "bitmap" extras.
     */
    private void onResultHandler(String resultString, Bitmap bitmap) {
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", resultString);
        bundle.putParcelable("bitmap", bitmap);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Each branch acts on the text in a different way: empty text only toasts, and the other
     * branches hand it to a module, the explain-code service or the browser.
     */
    private void onResultHandler(String resultString) {
        MLog.i("qrcode", "\n【二维码数据】" + resultString);
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isJson(resultString) && Define.IS_MOCK) {
            try {
                JSONObject object = new JSONObject(resultString);
                String controller = object.optString("CONTROLLER");
                boolean needLogin = object.optBoolean("NEEDLOGIN", false);
                ModuleUrl.goModuleUrl(this, controller, needLogin, "");
            } catch (JSONException e) {
                MLog.exception(e);
            }
        } else {
            // Only a code for which getUrlRequest yields an "action" key reaches the service. Any
            // other text opens in the browser, which asks for login and checks the network.
            Map<String, String> map = CommonUtils.getUrlRequest(resultString);
            if (map != null && map.containsKey("action")) {
                explainCode(map);
            } else {
                new BrowserUtil.Builder(this, resultString).setNeedLogin(true).setCheckNet(true).go();
            }
        }
    }

    /**
     * Sends the parsed parameters to the explain-code service. The response is kept in
     * qrcodeResBean because onActivityResult needs it after a login.
     */
    private void explainCode(final Map<String, String> map) {
        new NoUtils.Builder().send(ApiService.URL_USER_EXPLAINCODE, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                MipcaActivityCapture.this.qrcodeResBean = JSONUtil.toBean(result, QrcodeResBean.class);
                // Goes on when the response needs no login or a user id is already stored, and
                // otherwise starts login. Only the "GDYTFP.BINDCARD" action acts on the response,
                // and every other action returns silently.
                if (!MipcaActivityCapture.this.qrcodeResBean.isNeedlogin() || !TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
                    if (CommonUtils.equals(map.get("action"), "GDYTFP.BINDCARD")) {
                        final String message = MipcaActivityCapture.this.qrcodeResBean.getMessage();
                        DialogUtils.showTipsDialog(MipcaActivityCapture.this, "操作提醒", message, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After the tip dialog is confirmed, the routing matches
                                // onActivityResult: the channel list caller gets result 101, any
                                // other caller gets a new list screen, and this screen finishes in
                                // both cases.
                                String from = MipcaActivityCapture.this.getIntent().getStringExtra("from");
                                Intent bindCardIntent = new Intent(MipcaActivityCapture.this, ExternalChannelListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("data", JSONUtil.toString(MipcaActivityCapture.this.qrcodeResBean));
                                bindCardIntent.putExtras(bundle);
                                if (CommonUtils.equals(from, "ExternalChannelListActivity")) {
                                    MipcaActivityCapture.this.setResult(101, bindCardIntent);
                                } else {
                                    MipcaActivityCapture.this.startActivity(bindCardIntent);
                                }
                                MipcaActivityCapture.this.finish();
                            }
                        }, null, true);
                        return;
                    }
                    return;
                }
                // Login runs with Type "scan", and its answer returns to onActivityResult under
                // TO_LOGIN.
                Intent loginIntent = new Intent(MipcaActivityCapture.this, LoginActivity.class);
                loginIntent.putExtra("Type", "scan");
                MipcaActivityCapture.this.startActivityForResult(loginIntent, TO_LOGIN);
            }
        });
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver fails to open, the method returns before any handler exists, so no
            // decoding runs and no error is shown.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            return;
        }
        // Only one handler is made. Repeated surface or resume calls reuse it until onPause sets
        // it to null.
        if (this.handler == null) {
            this.handler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        MLog.empty();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated callback from opening the camera twice.
        if (!this.hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera on a dead surface.
        this.hasSurface = false;
        if (this.camera != null) {
            CameraManager.get().stopPreview();
        }
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // Builds the player at most once while beeping is on. It plays the raw beep resource at
        // 0.1 volume on both channels, and prepare loads it before any scan completes.
        if (this.playBeep && this.mediaPlayer == null) {
            // The volume keys control the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                this.mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                // A player that failed to load is released and dropped, so playBeepSoundAndVibrate
                // skips the beep.
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                try {
                    file.close();
                } catch (IOException e2) {
                    MLog.exception(e2);
                }
            }
        }
    }

    /**
     * Failure to start the beep is only logged, and vibration for 200 ms still runs whenever
     * vibrate is set.
     */
    private void playBeepSoundAndVibrate() {
        if (this.playBeep && this.mediaPlayer != null) {
            try {
                this.mediaPlayer.start();
            } catch (IllegalStateException e) {
                MLog.exception(e);
            }
        }
        if (this.vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
