/*
 * Runs the module's main screen. It reads login and entrance data from the launching intent and
 * loads the user's bound accounts and real-name face record from the server. From these it lights
 * the security-check and APM tiles, shows the face picture and keeps a QR code refreshed. Network
 * callbacks and the timer thread report back through one Handler, whose message codes toggle the
 * loading view, show toasts or closing alerts, draw the QR code and repaint face icons. Most state
 * is kept in the PCIEntrances singleton, which later requests read, so its setters must run before
 * the calls that need them. The usual refresh chain runs queryRequest, then isFaceAuthentication,
 * then the arrears checks, QR timer, face picture and checkFaceDoorStatus; a separate login chain
 * finds or registers the account, initialises the cloud card and then starts the same refresh.
 */
package com.tordano.ailife_aar.view;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.evmetix.library.CloudCard;
import com.evmetix.library.CloudError;
import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.callback.InitializationCallback;
import com.evmetix.library.callback.QrcodeCallback;
import com.evmetix.library.callback.QrcodeDataCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.QrCodeData;
import com.evmetix.library.model.net.CardDetail;
import com.evmetix.library.utils.MacUtils;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.arrarage.ArrearageActivity;
import com.tordano.ailife_aar.entity.FaceResponse;
import com.tordano.ailife_aar.entity.QueryUnpaidResponse;
import com.melrerex.gzmetro.widget.CircleImageView;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.Sha1;
import com.tordano.ailife_aar.tools.net.cloudcard.CloudCardUtils;
import com.tordano.ailife_aar.tools.net.model.AlipayIsFaceRecognitionReq;
import com.tordano.ailife_aar.tools.net.model.ApmUnpaidReq;
import com.tordano.ailife_aar.tools.net.model.FaceDoorResponse;
import com.tordano.ailife_aar.tools.net.model.FaceDoorStatusReq;
import com.tordano.ailife_aar.tools.net.model.FaceDoorToggle;
import com.tordano.ailife_aar.tools.net.model.GetPhoneReq;
import com.tordano.ailife_aar.tools.net.model.IsAccountExistReq;
import com.tordano.ailife_aar.tools.net.model.ModefyFaceImgPathReq;
import com.tordano.ailife_aar.tools.net.model.QueryCardsResponse;
import com.tordano.ailife_aar.tools.net.model.QueryRequest;
import com.tordano.ailife_aar.tools.net.model.RegisteRequest;
import com.tordano.ailife_aar.tools.net.model.ZFBSignQueryReq;
import com.tordano.ailife_aar.tools.net.model.ZFBSignReq;
import com.tordano.ailife_aar.tools.net.model.pay.QueryTransactionReq;
import com.tordano.ailife_aar.tools.net.model.pay.TransactionResponse;
import com.tordano.ailife_aar.tools.utils.BitmapFillet;
import com.tordano.ailife_aar.tools.utils.CodeUtil;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.tools.utils.Umeng.UmengEventUtils;
import com.tordano.ailife_aar.tools.utils.Umeng.UmengUtils;
import com.tordano.ailife_aar.tools.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers calls that lint flags as newer-API, such as Settings.System.canWrite
 * and View.setBackground, used throughout this activity.
 */
@SuppressLint("NewApi")
public class AILifeView extends BaseView {

    private CircleImageView head;
    private ImageView qrCode;
    private RotateAnimation headRotateAnimation;
    private ImageView head_border;
    private ImageView face_big;
    /**
     * Shared Gson instance, used by checkFaceDoorStatus and queryTransaction; the other callbacks
     * build their own Gson each time.
     */
    private Gson mGson;
    /**
     * Total balance of the code account, taken in queryRequest from the record with account type
     * 28 and record type 21, and logged when a QR code is generated.
     */
    private String code_account_total_amt;
    private ImageView zhifufangshi, shimingrenzheng, gerenzhengxin, aima, eid, renlian;
    private View title_head_ll;
    private ImageView down_arrow;
    private TextView title_ai;
    private ImageView security, apm, service, staff, ai_nfc_logo;
    private TextView security_tv, apm_tv, service_tv, staff_tv;
    private int entrancesType;
    /**
     * Cloud-card client from CloudCardUtils; initCloudCard registers it against the customer id
     * held in PCIEntrances, and createQRCode() asks it for signing data and code strings.
     */
    private CloudCard cloudCard;
    private TextView face_function, code_function;
    /**
     * Labels and on/off states of the face gates, filled in by checkFaceDoorStatus and
     * index-aligned: {"智慧安检","APM"} with {true,false} means only the security gate is on. selected
     * stays null until that request answers, and becomes {false,false} if it fails.
     */
    String[] item;
    boolean[] selected;
    /**
     * Timer that regenerates the QR code; startTimer cancels any earlier one before creating a new
     * one, and onStop cancels it.
     */
    private Timer timer;
    private TimerTask timerTask;
    private String phoneNo;
    /**
     * Last message built for the handler. A new Message is created before each send, because a
     * Message still waiting in the queue cannot be sent a second time; several callbacks reassign
     * this field.
     */
    private Message msg;
    /**
     * Set to true when queryRequest finds a code-account record of type 02.
     */
    private boolean hasCard = false;
    private String userid;
    private String token;
    /**
     * Entrance chosen by the caller through the "entrances" extra; it decides which tiles initEvn
     * hides and which gate switches checkFaceDoorStatus and showPopWindow use.
     */
    private int entrances;
    /**
     * Starts at 3, meaning nothing is opened, until isFaceAuthentication reads the real value. A
     * copy also lives in PCIEntrances, and most handlers below read that copy rather than this
     * field.
     */
    private int openedType = 3;
    /**
     * Message codes understood by handler; network callbacks and the timer thread post these
     * instead of touching views themselves.
     */
    private final int CREATE_SECUTIRY_QR_CODE = 0x00;
    private final int STOP_LOADING_MAIN_THREAD = 0x01;
    private final int START_LOADING_MAIN_THREAD = 0x02;
    private final int SHOW_DIALOG = 0x03;
    private final int SHOW_TOAST = 0x04;
    private final int INIT_SUCCESSFUL = 0x05;
    private final int SET_FACE_STATUS = 0x06;
    private final int CHANGE_DOOR_STATUS_SUCCESSFULLY = 0x07;
    private final int CHANGE_DOOR_STATUS_Fail = 0x08;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main looper and every posted message runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("TAG","msg.what = "+msg.what);
            switch(msg.what){
                // obj carries the code text returned by the cloud card; a null obj is ignored and
                // the current image stays.
                case CREATE_SECUTIRY_QR_CODE:
                    if(null != msg.obj){
                        Utils.print("生码内容："+msg.obj.toString());
                        createQRCode(msg.obj.toString());
                    }
                    break;
                case STOP_LOADING_MAIN_THREAD:
                    Utils.print("关闭对话框线程："+Thread.currentThread().getId());
                    stopLoading();
                    break;
                case START_LOADING_MAIN_THREAD:
                    Utils.print("打开对话框线程："+Thread.currentThread().getId());
                    showLoading("请稍等");
                    break;
                // Shows a one-button alert whose button also closes the activity, so any error
                // routed through this code ends the screen.
                case SHOW_DIALOG:
                    if(null != msg.obj){
                        DialogManager.showSingleAlert(AILifeView.this, msg.obj.toString(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.dismissDialog(AILifeView.this);
                                finish();
                            }
                        });
                    }
                    break;
                case SHOW_TOAST:
                    if(null != msg.obj){
                        showToast(msg.obj.toString());
                    }
                    break;
                // Reached after the cloud card initialises; reloading the account list here starts
                // the full refresh chain.
                case INIT_SUCCESSFUL:
                    requestPower();
                    queryRequest();
                    break;
                // obj is the selected array from checkFaceDoorStatus; when it is still null the
                // pop-up face icon keeps the colour set in showPopWindow.
                case SET_FACE_STATUS:
                    boolean[] status_two = (boolean[]) msg.obj;
                    if (null == status_two) {
                        break;
                    }
                    // Uses the opened type stored in PCIEntrances; with one service opened, or
                    // with both but a single-service entrance, only the first flag decides the
                    // icon.
                    switch (PCIEntrances.getInstance().getOpenedType()) {
                        case 0:
                            if (status_two[0]) {
                                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                            } else {
                                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow_gray));
                            }

                            break;
                        case 1:
                            if (status_two[0]) {
                                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                            } else {
                                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow_gray));
                            }

                            break;
                        case 2:
                            if (entrances == 0 || entrances == 1) {
                                if (status_two[0]) {
                                    renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                                } else {
                                    renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow_gray));
                                }
                            } else {
                                if (status_two[0] || status_two[1]) {
                                    renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow_gray));
                                } else {
                                    renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                                }

                            }
                            break;

                    }
                    break;
                // Sent after a gate is switched on: shows the toast text and lights the face tile
                // with the title colour.
                case CHANGE_DOOR_STATUS_SUCCESSFULLY:
                    showToast(msg.obj.toString());
                    Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home);
                    face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                    face_function.setTextColor(getResources().getColor(R.color.title_color));
                    break;
                // Despite its name this code is sent when a gate was switched off successfully; it
                // shows the toast and greys the face tile.
                case CHANGE_DOOR_STATUS_Fail:
                    showToast(msg.obj.toString());
                    Drawable drawableLeft_two_Fail = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                    face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two_Fail,null,null);
                    face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                    break;
            }
        }
    };
    /**
     * Becomes true when queryTransaction finds APM opened and no arrears; while true, a finished
     * payment signing does not upload the face image again. initEvn resets it on each creation.
     */
    private boolean isOldOpen = false;
    public final String ALPAYS_PREFIX = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=";
    private boolean isOpenFace = false;




    /**
     * Lays out the screen and prepares state from the intent; the network refresh itself starts in
     * onResume, which follows onCreate in the Android lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ai_life_main);
        initEvn();
    }

    /**
     * Reads the launch extras, configures the server environment and hides the tiles that do not
     * belong to the chosen entrance.
     */
    private void initEvn() {
        // The warning not to forward the code is queued, so it is shown only after onCreate
        // returns and the layout is up.
        msg = new Message();
        msg.what = SHOW_TOAST;
        msg.obj = "请勿转发二维码";
        handler.sendMessage(msg);
        // Views must be bound before the entrance check below, which writes to title_ai.
        initView();
        mGson = new Gson();
        // The "isProEnvironment" extra chooses production or test settings for both Config calls;
        // an absent extra means test.
        boolean isGZMetroProEnv = getIntent().getBooleanExtra("isProEnvironment", false);//是否为生产环境
        Config.getInstance().initConfig(isGZMetroProEnv);
        // The request queue is created here so it exists before the first NetRequestUtils call,
        // which comes from onResume.
        NetRequestUtils.initRequestQueue(getApplicationContext());
        long start = System.currentTimeMillis();
        Utils.print("起始时间-》"+start);
        if (isGZMetroProEnv) {
            Utils.print("广州地铁环境数据->生产环境");
            Config.getInstance().initGZMetroEnv(true);
        } else {
            Utils.print("广州地铁环境数据->测试环境");
            Config.getInstance().initGZMetroEnv(false);
        }

        //初始化云卡
        cloudCard = CloudCardUtils.getCloudCard(getApplicationContext());

        isOldOpen = false;
        // Stored in the field, which this class reads, and in PCIEntrances for other screens; an
        // absent extra means 0.
        entrances = getIntent().getIntExtra("entrances", 0);//0:安检入口 1:APM入口 2:通用
        PCIEntrances.getInstance().setEntrancesType(entrances);
        // Entrance 1 keeps only the APM tile and entrance 0 only the security tile; any other
        // value, such as the general entrance 2, keeps all four tiles and the layout's default
        // title.
        if (1 == entrances) {
            findViewById(R.id.security_ai).setVisibility(View.GONE);
            findViewById(R.id.service_ai).setVisibility(View.GONE);
            findViewById(R.id.staff_ai).setVisibility(View.GONE);
            title_ai.setText("APM线");
        } else if (entrances == 0) {
            findViewById(R.id.apm_ai).setVisibility(View.GONE);
            findViewById(R.id.service_ai).setVisibility(View.GONE);
            findViewById(R.id.staff_ai).setVisibility(View.GONE);
            title_ai.setText("智慧安检");
        }
        // These locals shadow the fields of the same names, so the values below reach only
        // PCIEntrances; the fields phoneNo, userid and token are filled in getGZMetroInfo.
        String customerId = getIntent().getStringExtra("customerId");
        int entrances = getIntent().getIntExtra("entrances",0);
        String phoneNo = getIntent().getStringExtra("phoneNo");
        String userid = getIntent().getStringExtra("userid");
        String token = getIntent().getStringExtra("token");

        PCIEntrances.getInstance().setCustomerId(customerId);
        PCIEntrances.getInstance().setEntrancesType(entrances);
        PCIEntrances.getInstance().setEmpPhoneNo(phoneNo);
        PCIEntrances.getInstance().setUserId(userid);
        PCIEntrances.getInstance().setToken(token);
    }
    /**
     * Starts the login chain: with the token and userid extras it posts the userid and a seconds
     * timestamp to the metro service, reads "mobile" from the reply and continues with
     * isAccountExist. Missing extras show an alert that closes the screen.
     */
    public void getGZMetroInfo() {
        handler.sendEmptyMessage(START_LOADING_MAIN_THREAD);
        NetRequestLisener netRequestLisener = new NetRequestLisener() {
            @Override
            public void success(String result) {
                UmengUtils.onLogin(userid);//各友盟统计统一为userid
                UmengEventUtils.toLoginClick(AILifeView.this,userid, phoneNo);
                Utils.print(result);
                // The mobile number is stored trimmed for later requests; an empty value ends in a
                // re-login alert, otherwise the account lookup keeps the loading view open.
                phoneNo = NetRequestUtils.ParseJSON(result, "mobile");
                PCIEntrances.getInstance().setEmpPhoneNo(phoneNo.trim());//保存手机号，用于以后的请求
                if (TextUtils.isEmpty(phoneNo)) {
                    handler.sendEmptyMessage(STOP_LOADING_MAIN_THREAD);
                    msg = new Message();
                    msg.obj = "请重新登录";
                    msg.what = SHOW_DIALOG;
                    handler.sendMessage(msg);
                } else {
                    isAccountExist(phoneNo);
                }

            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print(error);
                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);
                msg = new Message();
                msg.obj = "登录信息失效，请返回地铁app重新登录";
                msg.what = SHOW_DIALOG;
                handler.sendMessage(msg);

            }


        };

        // Read again here because initEvn fills only local variables; the singleton is refreshed
        // so later requests carry the same values.
        token = getIntent().getStringExtra("token");
        userid = getIntent().getStringExtra("userid");
        PCIEntrances.getInstance().setToken(token);
        PCIEntrances.getInstance().setUserId(userid);

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userid)) {
            Pair<String, String> upair = new Pair<>("userid", userid);
            Pair<String, String> timepair = new Pair<>("timestamp", getTimestamp());
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(upair);
            params.add(timepair);

            NetRequestUtils.callMetroNetRequestPost(token, params, AILifeView.this, false, netRequestLisener);
        } else {
            DialogManager.showSingleAlert(this, "登录信息失效，请返回地铁app重新登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }
    /**
     * Writes the brightness-mode setting. On API 23 and above without write-settings permission it
     * opens the system permission page for this package but still tries the write at once; any
     * exception from the write is caught and printed.
     */
    private void setScreenMode(int value) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.System.canWrite(this)) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 0);
                }
            }
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     *  设置屏幕亮度
     */

    public void saveBrightness(int brightness) {
        //先判断是否有修改系统设置的权限
        boolean isSetting = Settings.System.canWrite(this);
        // Without write-settings permission the method does nothing. Manual mode is set first
        // because the stored brightness value is ignored while automatic mode is on, and
        // notifyChange lets observers of the brightness URI see the new value, which is the
        // system's 0 to 255 level.
        if (isSetting) {
            ContentResolver resolver = getContentResolver();

            Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            //系统屏幕亮度的Uri
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

            //修改系统屏幕亮度并保存
            Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS,
                    brightness);
            //通知uri的监听资源变化了
            resolver.notifyChange(uri, null);
        }

    }

    /**
     * Binds the views used later; the QR view starts with a bundled placeholder image until the
     * first code arrives through CREATE_SECUTIRY_QR_CODE. head_border is bound separately in
     * startHeadBorderAnimation.
     */
    private void initView() {
        title_ai = (TextView) findViewById(R.id.title_tv);
        Utils.print("--AIQRCodeActivity--openedType--:" + openedType);
        qrCode = (ImageView) findViewById(R.id.qr_code_ai);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_erweima_ai);
        qrCode.setImageBitmap(bmp);
        head = (CircleImageView) findViewById(R.id.head_img);
        face_big = (ImageView) findViewById(R.id.face_big_ai);

        title_head_ll = findViewById(R.id.renwuhuaxiang_rl);
        down_arrow = (ImageView) findViewById(R.id.down_arrow_ai);

        security = (ImageView) findViewById(R.id.security_ai_iv);
        security_tv = (TextView) findViewById(R.id.security_ai_tv);

        apm = (ImageView) findViewById(R.id.apm_ai_iv);
        apm_tv = (TextView) findViewById(R.id.apm_ai_tv);

        service = (ImageView) findViewById(R.id.service_ai_iv);
        service_tv = (TextView) findViewById(R.id.service_ai_tv);

        staff = (ImageView) findViewById(R.id.staff_ai_iv);
        staff_tv = (TextView) findViewById(R.id.staff_ai_tv);

        code_function = (TextView) findViewById(R.id.aima_new_tv_home);
        face_function = (TextView) findViewById(R.id.renlian_new_tv_home);
    }

    /**
     * Each return to the screen reloads the account list, which cascades into face status, arrears
     * checks, picture, gate status and a restarted QR timer that onStop had cancelled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryRequest();
    }

    /**
     * Unix time in whole seconds as text, made by dropping the last three digits of the
     * millisecond value: 1234567890123 becomes "1234567890".
     */
    private String getTimestamp() {
        long timeStamp = new Date().getTime();
        String s = String.valueOf(timeStamp);
        return s.substring(0, s.length() - 3);
    }

    /**
     * Asks whether an account exists for the phone number. A totalNum above 0 leads to getEmp to
     * fetch the existing customer id, 0 or less leads to registerBindAlipayUser; both paths end in
     * initCloudCard.
     */
    private void isAccountExist(final String phoneNo) {
        final IsAccountExistReq isAccountExistReq = new IsAccountExistReq();
        isAccountExistReq.checkValue = phoneNo;

        NetRequestUtils.callNetRequestPost(isAccountExistReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("帐号是否存在返回：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String totalNum = jsonObject.getString("totalNum");
                    int num = Integer.valueOf(totalNum);
                    if ( num > 0 ) { //查询已有帐号，直接获取customerId
                        getEmp(phoneNo);
                    } else { //帐号不存在，注册
                        registerBindAlipayUser(phoneNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String resp_code, String error) {

                // Errors first close the loading view, then show the closing alert with the server
                // message.
                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);

                msg = new Message();
                msg.obj = error;
                msg.what = SHOW_DIALOG;
                handler.sendMessage(msg);

                Utils.print("帐号是否存在返回：" + error);
            }
        });
    }

    /**
     * Registers a new account keyed by the phone number, then stores the returned customer id with
     * the phone and initialises the cloud card.
     */
    private void registerBindAlipayUser(final String phoneNo) {

        RegisteRequest registe = new RegisteRequest();
        // The last six digits become the password before SHA hashing: a number ending in 654321
        // gives "654321". A number shorter than six characters makes substring throw.
        String pw = phoneNo.substring(phoneNo.length() - 6, phoneNo.length());//截取手机号后6位作为密码
        registe.password = Sha1.getSHA(pw);
        registe.userId = phoneNo;
        registe.userName = phoneNo;
        registe.mobileNo = phoneNo;
        registe.areaCode = "86";

        NetRequestUtils.callNetRequestPost(registe.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("注册成功:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String customerId = jsonObject.getString("customerId");
                    PCIEntrances.getInstance().setCustomerId(customerId);
                    PCIEntrances.getInstance().setEmpPhoneNo(phoneNo);
                    initCloudCard();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("绑定支付宝userID与云账号失败:" + error);

                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);

                msg = new Message();
                msg.obj = error;
                msg.what = SHOW_DIALOG;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Initialises the cloud card for the customer id in PCIEntrances, so getEmp or
     * registerBindAlipayUser must store that id before calling here. Success posts
     * INIT_SUCCESSFUL, which reloads the account list on the main thread.
     */
    private void initCloudCard() {
        cloudCard.Initialization(new InitializationCallback() {
            @Override
            public String getUserUnique() {
                String customerId = PCIEntrances.getInstance().getCustomerId();
                Utils.print("cloudCard.Initialization->" + customerId);
                return customerId;
            }

            @Override
            public void onSuccess() {
                UmengUtils.onLogin(userid);//各友盟统计统一为userid
                UmengEventUtils.toLoginClick(AILifeView.this,userid,phoneNo );
                msg = new Message();
                msg.what = INIT_SUCCESSFUL;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(CloudError cloudError, String error) {
                Utils.print("初始化失败-》" + error);
                // An error mentioning mismatched user information clears the card's local data and
                // initialises again with the same customer id; a failed clear, or any other error,
                // ends in the closing alert.
                if ("用户信息不一致".equals(error) || error.contains("不一致")) {
                    cloudCard.clean(new CardCallback() {
                        @Override
                        public void onSuccess(Card card) {
                            initCloudCard();
                        }

                        @Override
                        public void onProcess(float v, String s) {

                        }

                        @Override
                        public void onError(CloudError cloudError, String error) {
                            Utils.print("initCloudCard : " + error);
                            msg = new Message();
                            msg.what = STOP_LOADING_MAIN_THREAD;
                            handler.sendMessage(msg);

                            msg = new Message();
                            msg.obj = error;
                            msg.what = SHOW_DIALOG;
                            handler.sendMessage(msg);

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                } else {
                    msg = new Message();
                    msg.what = STOP_LOADING_MAIN_THREAD;
                    handler.sendMessage(msg);

                    msg = new Message();
                    msg.obj = error;
                    msg.what = SHOW_DIALOG;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Looks up the existing customer by phone number with actionFlag "1", stores the returned
     * customer id and the phone, then initialises the cloud card.
     */
    private void getEmp(final String phoneNo) {


        final GetPhoneReq getPhoneReq = new GetPhoneReq();
        getPhoneReq.actionFlag = "1";
        getPhoneReq.phoneNo = phoneNo;

        NetRequestUtils.callNetRequestPost(getPhoneReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("根据手机号查询：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String customerId = jsonObject.getString("customerId");
                    Utils.print("根据手机号查询到的customerId：" + customerId);
                    PCIEntrances.getInstance().setCustomerId(customerId);
                    PCIEntrances.getInstance().setEmpPhoneNo(phoneNo);
                    initCloudCard();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void error(String resp_code, String error) {

                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);

                msg = new Message();
                msg.obj = error;
                msg.what = SHOW_DIALOG;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads the real-name record: certificate id, name, which services are opened and the face
     * picture. It sets the opened type, lights the matching tiles, starts arrears checks and the
     * QR timer, shows the picture and finally asks for gate status.
     */
    public void isFaceAuthentication() {
        AlipayIsFaceRecognitionReq isFaceRecognitionReq = new AlipayIsFaceRecognitionReq();
        isFaceRecognitionReq.customerId = PCIEntrances.getInstance().getCustomerId();

        NetRequestUtils.callNetRequestPost(isFaceRecognitionReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("查询安检人脸识别是否有实名-成功:" + result);

                FaceResponse response = new Gson().fromJson(result, FaceResponse.class);

                String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");
                String userType = NetRequestUtils.ParseJSON(response_detail, "useType");
                String selfiePictureStr = NetRequestUtils.ParseJSON(response_detail, "selfiePictureStr");
                String certid = NetRequestUtils.ParseJSON(response_detail, "certid");
                String name = NetRequestUtils.ParseJSON(response_detail, "name");
                PCIEntrances.getInstance().seCerId(certid);
                PCIEntrances.getInstance().setName(name);

                // The server can list both services as "0,1" or "1,0"; both are folded into "2" so
                // the value parses as one integer, and Integer.valueOf throws on any other
                // non-numeric text.
                if ("0,1".equals(userType) || "1,0".equals(userType)) {
                    userType = "2";
                }
                // The singleton takes the parsed number, but only 0, 1 and 2 change the field
                // below; any other value leaves openedType as it was.
                PCIEntrances.getInstance().setOpenedType(Integer.valueOf(userType));
                //0：安检已开通1：APM线已开通；2：安检，APM线已开通；3：都未开通。
                if ("0".equals(userType)) {
                    openedType = 0;
                } else if ("1".equals(userType)) {
                    openedType = 1;
                } else if ("2".equals(userType)) {
                    openedType = 2;
                }
                // Each opened service gets its bottom tile coloured, and any opened service lights
                // the code tile.
                if (openedType == 0) {
                    security.setBackground(getResources().getDrawable(R.drawable.ico_zhihuianjian_ai_bottom_home));
                    security_tv.setTextColor(getResources().getColor(R.color.title_color));
                    Drawable drawableLeft_one = getResources().getDrawable(R.drawable.ico_aima_ai_middle_home);
                    code_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_one,null,null);
                    code_function.setTextColor(getResources().getColor(R.color.title_color));
                } else if (openedType == 1) {
                    apm.setBackground(getResources().getDrawable(R.drawable.ico_apmxian_ai__bottom_home));
                    apm_tv.setTextColor(getResources().getColor(R.color.title_color));
                    Drawable drawableLeft_one = getResources().getDrawable(R.drawable.ico_aima_ai_middle_home);
                    code_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_one,null,null);
                    code_function.setTextColor(getResources().getColor(R.color.title_color));
                } else if (openedType == 2) {
                    security.setBackground(getResources().getDrawable(R.drawable.ico_zhihuianjian_ai_bottom_home));
                    security_tv.setTextColor(getResources().getColor(R.color.title_color));
                    apm.setBackground(getResources().getDrawable(R.drawable.ico_apmxian_ai__bottom_home));
                    apm_tv.setTextColor(getResources().getColor(R.color.title_color));
                    Drawable drawableLeft_one = getResources().getDrawable(R.drawable.ico_aima_ai_middle_home);
                    code_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_one,null,null);
                    code_function.setTextColor(getResources().getColor(R.color.title_color));
                }
                // With nothing opened no timer runs. Otherwise arrears are checked when APM is
                // opened (1 or 2), unpaid APM orders are checked only from the APM or general
                // entrance, and the QR timer starts.
                switch (openedType) {
                    case 3:
                        break;
                    default:
                        if (2 == openedType || 1 == openedType ) {
                            queryTransaction();
                            if (entrances == 1 || entrances == 2) {
                                queryAPMUnPaid();
                            }
                        }
                        startTimer();
                        break;
                }

                // The picture arrives URL-encoded; decoding yields the Base64 text that sendImage
                // expects.
                String str = null;
                try {
                    str = URLDecoder.decode(selfiePictureStr, "utf-8");
                    sendImage(str);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Gate status is requested even when the picture could not be decoded; its answer
                // is what closes the loading view.
                checkFaceDoorStatus();// 人脸闸门状态
            }

            @Override
            public void error(String resp_code, String error) {
                // Closes the loading view. The specific reply that no real-name record exists
                // marks nothing opened, shows the default avatar and opens the web page with
                // isOpened 2; other errors are only logged.
                msg = new Message();
                msg.obj = error;
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);

                Utils.print("查询安检人脸识别是否有实名-错误：" + error);
                if ("没查到用户实名信息".equals(error)) {
                    openedType = 3;
                    head.setBackground(getResources().getDrawable(R.drawable.ico_yonghu_ai));
                    Bundle bundle = new Bundle();
                    bundle.putInt("isOpened", 2);
                    PCIEntrances.getInstance().setOpenedType(openedType);

                    startTargetActivity(MyWebView.class, bundle, true);
                }
            }
        });
    }

    /**
     * Fetches unpaid APM orders; if the list has entries it offers to pay, and confirming opens
     * OrderDetailActivity for the first order with its fields in a bundle. No loading view is
     * involved and errors are only logged.
     */
    private void queryAPMUnPaid() {

        ApmUnpaidReq req = new ApmUnpaidReq();
        req.customerId = PCIEntrances.getInstance().getCustomerId();

        NetRequestUtils.callNetRequestPost(req.getJsonParams(), new NetRequestLisener() {
            @Override
            public void success(String result) {

                QueryUnpaidResponse queryUnpaidResponse = new Gson().fromJson(result, QueryUnpaidResponse.class);
                final List<QueryUnpaidResponse.ResponseDetailBean.ReturnListBean> returnList =  queryUnpaidResponse.getResponse_detail().getReturnList();
                if (returnList != null && returnList.size() > 0) {
                    DialogManager.showDoubleAlert(AILifeView.this, "您有一笔尚未支付的订单，是否支付？", "先不支付", "确认支付", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.dismissDialog(AILifeView.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QueryUnpaidResponse.ResponseDetailBean.ReturnListBean bean = returnList.get(0);//取返回结果第一项作为默认选项
                            Bundle bundle = new Bundle();
                            bundle.putString("waterNo", bean.getWaterNo());
                            bundle.putString("flowNo", bean.getFlowNo());
                            bundle.putString("name", bean.getName());
                            bundle.putString("passTime", bean.getEntryTime());
                            bundle.putString("fee", bean.getPayAmt());
                            bundle.putString("faceImg", bean.getIdCardFacePath());
                            bundle.putString("liveImg", bean.getLiveFace());
                            bundle.putString("cardId", bean.getCardId());
                            bundle.putString("returnState", "2");
                            bundle.putString("orderId", bean.getOrderId());
                            bundle.putString("fromType","1");//说明是从APM线跳转过来的
                            startTargetActivity(OrderDetailActivity.class,bundle, false);
                            DialogManager.dismissDialog(AILifeView.this);
                        }
                    });
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("查询APM订单失败" + error);
            }
        });
    }


    /**
     * Renders the given text into a QR bitmap and shows it; an encoding failure is printed and the
     * previous image stays.
     */
    private void createQRCode(String qrCodeStr) {
        try {
            Bitmap bitmap = CodeUtil.Create2DCode(qrCodeStr);
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the customer's bound accounts with a fixed transaction code and query flags and picks
     * out the code account; on success it continues with isFaceAuthentication, so this is the
     * entry point of the refresh chain. An error only closes the loading view.
     */
    public void queryRequest() {
        Utils.print("---------------------------获取下挂列表---------------------------------------");
        QueryRequest queryReq = new QueryRequest();
        queryReq.tranCode = "pay_action_000005";
        queryReq.customerId = PCIEntrances.getInstance().getCustomerId();
        queryReq.queryType = "00";
        queryReq.pageFlag = "0";
        queryReq.queryFlag = "1";
        handler.sendEmptyMessage(START_LOADING_MAIN_THREAD);
        NetRequestUtils.callNetRequestPost(queryReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                QueryCardsResponse queryCardsResponse = gson.fromJson(result, QueryCardsResponse.class);

                // Records without an account type are skipped. Among typed records only type 28
                // matters: record type 02 marks an opened cloud card, and record type 21 supplies
                // the balance, account number and card serial that createQRCode() later reads from
                // PCIEntrances.
                for (CardDetail cardDetail : queryCardsResponse.getiUserBindAccountIcoll()) {
                    if (cardDetail.getAccountType() == null) {
                        if (cardDetail.getRecType().equals("03")) {
                        }
                        continue;
                    }
                    if (cardDetail.getAccountType().equals("10")) {
                    } else if (cardDetail.getAccountType().equals("30")) {
                    } else if (cardDetail.getAccountType().equals("40")) {
                    } else if (cardDetail.getAccountType().equals("40")) {
                    } else if (cardDetail.getAccountType().equals("50")) {
                    } else if (cardDetail.getAccountType().equals("60")) {
                    } else if (cardDetail.getAccountType().equals("13")) {
                    } else if (cardDetail.getAccountType().equals("28")) {//云码户

                        if (cardDetail.getRecType().equals("02")) {//判断客户是否开通云卡

                            hasCard = true;
                        }
                        if (cardDetail.getRecType().equals("21")) {//云码户总余额
                            String total_amt = cardDetail.getTotalBalance();
                            Utils.print("云码户总余额：" + total_amt);

                            code_account_total_amt = total_amt;
                            PCIEntrances.getInstance().setCodeAccount(cardDetail.getAccountNo());
                            PCIEntrances.getInstance().setUid(cardDetail.getBankcardSerialNo());
                        }
                    } else if (cardDetail.getAccountType().equals("14")) {
                    }
                }


                isFaceAuthentication();
            }
            @Override
            public void error(String resp_code, String error) {
                msg = new Message();
                msg.obj = error;
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Two-step code generation, run on the timer thread or from the code tile: first fetch signing
     * data for the uid, phone and customer id, then sign it and ask the cloud card for the code
     * string, which is posted to the handler for drawing. A failure at either step only posts
     * STOP_LOADING_MAIN_THREAD.
     */
    private void createQRCode() {

        // Both values come from the type 21 record found by queryRequest, so that request must
        // have succeeded for them to be current.
        final String uid = PCIEntrances.getInstance().getUid();
        final String account = PCIEntrances.getInstance().getCodeAccount();

        Utils.print("云卡开码成功返回-uid：" + uid);
        Utils.print("云卡开码成功返回-account：" + account);

        QrcodeDataCallback downloadCallback = new QrcodeDataCallback() {
            String accKey = "YOUR_ACC_KEY";//用于生成accountTimeSign

            @Override
            public void onSuccess(QrCodeData qrCodeData) {
                String Uiid = qrCodeData.getUiId();
                String uid = qrCodeData.getUid();
                String certStartTime = qrCodeData.getCertStartTime();
                String certUselessTime = qrCodeData.getCertUselessTime();
                Utils.print("安检码-生码参数：Uiid----" + Uiid + "\nuid----" + uid + "\ncertStartTime----" + certStartTime + "\ncertUselessTime----" + certUselessTime + "\ncertUselessTime----" + certUselessTime + "\n---" + code_account_total_amt);

                if ("0".equals(code_account_total_amt) && code_account_total_amt.length() == 1) {
                    code_account_total_amt = "00000000";
                }
                // The signature is the first eight characters of a MAC, keyed by accKey, over
                // UiId, uid, start time and expiry time joined in that order; changing the order
                // or the length changes the value passed to getQrcodeString.
                String accountTimeSign = MacUtils.getMac(Uiid + uid + certStartTime + certUselessTime, accKey).substring(0, 8);
                Utils.print("accountTimeSign：" + accountTimeSign);

                //开码
                cloudCard.getQrcodeString(accountTimeSign, "00000000", "000001", new QrcodeCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Utils.print("云码-码数据返回-成功：" + s);
                        // A new local Message is built for each code rather than reusing the
                        // shared field.
                        Message msg = new Message();
                        msg.what = CREATE_SECUTIRY_QR_CODE;
                        msg.obj = s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(CloudError cloudError, String s) {
                        Message msg = new Message();
                        msg.what = STOP_LOADING_MAIN_THREAD;
                        msg.obj = s;
                        handler.sendMessage(msg);
                        Utils.print("云码-码数据返回-失败：" + s);
                    }

                    @Override
                    public void onFinished() {
                        Utils.print("-------云码-码数据返回-完成-------");
                    }
                });
            }

            @Override
            public void onError(CloudError cloudError, String s) {
                Message msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                msg.obj = s;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };
        String customerId = PCIEntrances.getInstance().getCustomerId();
        Utils.print("--customerId--:" + customerId);

        cloudCard.getSecCheckQrCodeData("000D", PCIEntrances.getInstance().getEmpPhoneNo(), uid, customerId, downloadCallback);
    }

    /**
     * Stops the QR refresh while the screen is hidden; onResume starts it again through the
     * refresh chain.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    /**
     * Receives the return from Alipay signing, whose return_url is set in AliSign. A data URI
     * containing "alipay_logon_id" counts as signed: loading is shown and, unless isOldOpen, the
     * face image is uploaded to open the service. A URI with "user.OPERATION_CANCEL" only toasts a
     * cancel, and a missing URI is only logged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.print("-----------------------签约成功----------------返回APP----------------");
        Bundle bundle = intent.getExtras();
        Uri uri = intent.getData();

        if (uri == null) {
            Utils.print("-----------------------支付宝返回 Uri:null-----------------------------");
        } else {
            Utils.print("支付宝返回 intent:" + intent);
            Utils.print("支付宝返回 Uri:" + uri);
            Utils.print("支付宝返回 Uri:" + uri.getScheme());
            Utils.print("支付宝返回 bundle:" + bundle);
            if (uri.toString().contains("alipay_logon_id")) {
                Utils.print("-----------------------支付宝签约完成，返回成功！-----------------------------");
                showLoading();
                if (!isOldOpen) {
                    ModefyFaceImgToTPP();
                }

            } else if (uri.toString().contains("user.OPERATION_CANCEL")) {
                showToast("签约取消");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the service for the current entrance type by sending the customer id with that type as
     * useType. security_check and apm_check set the type just before, so it decides which service
     * opens; success toasts and reloads through queryRequest so the tiles update.
     */
    private void ModefyFaceImgToTPP() {
        ModefyFaceImgPathReq modefyFaceImgPathReq = new ModefyFaceImgPathReq();
        modefyFaceImgPathReq.customerId = PCIEntrances.getInstance().getCustomerId();
        modefyFaceImgPathReq.useType = PCIEntrances.getInstance().getEntrancesType() + "";
        NetRequestUtils.callNetRequestPost(modefyFaceImgPathReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {

                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);

                // On failure only a toast is posted.
                msg = new Message();
                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = "开通成功";
                handler.sendMessage(msg);
                queryRequest();
            }

            @Override
            public void error(String resp_code, String error) {

                msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = "开通失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks whether the customer has signed Alipay password-free payment. If so, loading closes
     * and the face image is uploaded unless isOldOpen; if the query fails, a dialog offers to sign
     * now through AliSign.
     */
    private void queryAliSign() {
        ZFBSignQueryReq zfbSignQueryReq = new ZFBSignQueryReq();
        zfbSignQueryReq.customerId = PCIEntrances.getInstance().getCustomerId();
        NetRequestUtils.callNetRequestPost(zfbSignQueryReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");
                String pictureId = NetRequestUtils.ParseJSON(response_detail, "pictureId");
                msg = new Message();
                msg.what = STOP_LOADING_MAIN_THREAD;
                handler.sendMessage(msg);
                if (!isOldOpen) {
                    ModefyFaceImgToTPP();     //上传人脸
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("-------------------查询不到签约信息---------------------------");
                Utils.print(error);
                DialogManager.showRechargeDialog(AILifeView.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dismissRechargeDialog(AILifeView.this);
                        AliSign();
                    }
                }, "您当前未开通支付宝信用免密支付，无法正常扣费。","立即签约",true);

            }
        });
    }

    /**
     * Needs the Alipay app installed; without it only an alert is shown. Otherwise it requests a
     * signing order whose return_url brings the user back through onNewIntent, and opens Alipay
     * with the returned orderStr appended to the platform URL.
     */
    private void AliSign() {
        try {
            if (Utils.isAppInstalled(this, "com.eg.android.AlipayGphone")) {
                ZFBSignReq zfbSignReq = new ZFBSignReq();
                zfbSignReq.customerId = PCIEntrances.getInstance().getCustomerId();
                zfbSignReq.return_url = "ailife://active_qrcode_activity_page";
                Utils.print("地址utf-8编码前：" + zfbSignReq.return_url);
                // The encoded form is only logged; URLEncoder.encode declaring
                // UnsupportedEncodingException is why the body sits in a try block.
                Utils.print("地址utf-8编码后：" + URLEncoder.encode(zfbSignReq.return_url, "utf-8"));
                NetRequestUtils.callNetRequestPost(zfbSignReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
                    @Override
                    public void success(String result) {

                        msg = new Message();
                        msg.what = STOP_LOADING_MAIN_THREAD;
                        handler.sendMessage(msg);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject json_response_detail = jsonObject.getJSONObject("response_detail");
                            //跳转支付宝签约接口
                            String url = "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + json_response_detail.get("orderStr").toString();
                            // A JSON reply without response_detail or orderStr is printed and no
                            // app is opened.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(String resp_code, String error) {
                        msg = new Message();
                        msg.what = STOP_LOADING_MAIN_THREAD;
                        handler.sendMessage(msg);

                        msg = new Message();
                        msg.what = SHOW_TOAST;
                        msg.obj = error;
                        handler.sendMessage(msg);
                        Utils.print(error);
                    }
                });
            } else {
                DialogManager.showSingleAlert(this, "未安装支付宝，无法开通业务，请安装支付后之后重试。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dismissDialog(AILifeView.this);
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels and clears the timer and its task; with neither set it returns at once, so onStop
     * can call it before any timer exists.
     */
    private void stopTimer() {
        if (null == timer && null == timerTask) {
            return;
        }

        if (null != timer) {
            timer.cancel();
        }
        timerTask.cancel();
        timer = null;
        timerTask = null;
    }

    /**
     * Any earlier timer is stopped first so repeated resumes do not stack schedules. The task runs
     * createQRCode() on the timer's own thread immediately and then every 10000 ms, giving a fresh
     * code every 10 seconds.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Utils.print("------------------启动定时器刷新二维码-------------------------");
                Utils.print("当前线程："+Thread.currentThread().getId());
                createQRCode();
            }
        };
        timer.schedule(timerTask, 0, 10000);
    }

    /**
     * Decodes the Base64 face picture, rounds it with BitmapFillet, shows it in the round head
     * view, keeps the Base64 text in PCIEntrances and starts the rotating border.
     */
    private void sendImage(String bmMsg) {

        byte[] input = Base64.decode(bmMsg, Base64.DEFAULT);
        Bitmap face_head_img = BitmapFactory.decodeByteArray(input, 0, input.length);

        Bitmap bitmap = BitmapFillet.fillet(347120, face_head_img, 64);
        face_bm = bitmap;
        head.setImageBitmap(bitmap);
        PCIEntrances.getInstance().setFaceImgStr(bmMsg);
        startHeadBorderAnimation();
    }
    /**
     * Latest rounded face bitmap set by sendImage.
     */
    Bitmap face_bm;

    /**
     * The border view is looked up here rather than in initView, so head_border is set only once a
     * face picture has been shown; aima relies on that.
     */
    private void startHeadBorderAnimation() {

        headRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.circle_360_rotate);
        head_border = (ImageView) findViewById(R.id.img_border_circle);
        head_border.startAnimation(headRotateAnimation);
        head_border.setVisibility(View.VISIBLE);

    }

    public void my_account(View view) {
        //不做任何处理
    }
    /**
     * Security tile: sets entrance type 0 first because ModefyFaceImgToTPP reads it. Security
     * opened (0 or 2) shows the web page with isOpened 0; only APM opened (1) opens security at
     * once by uploading the face image; nothing opened (3) shows the page with isOpened 2.
     */
    public void security_check(View view) {

        PCIEntrances.getInstance().setEntrancesType(0);
        Bundle bandle = new Bundle();
        switch (PCIEntrances.getInstance().getOpenedType()) {
            case 0:
                bandle.putInt("isOpened", 0);
                startTargetActivity(MyWebView.class,bandle, false);
                break;
            case 1:
                ModefyFaceImgToTPP();
                break;

            case 2:
                bandle.putInt("isOpened", 0);
                startTargetActivity(MyWebView.class,bandle, false);
                break;

            case 3:
                bandle.putInt("isOpened", 2);
                startTargetActivity(MyWebView.class,bandle, false);
                break;
        }
    }

    /**
     * APM tile: sets entrance type 1 first. Only security opened (0) checks payment signing, which
     * leads either to signing or to opening APM; APM opened (1 or 2) shows the web page with
     * isOpened 1; nothing opened shows it with isOpened 2.
     */
    public void apm_check(View view) {

        PCIEntrances.getInstance().setEntrancesType(1);
        Bundle bandle = new Bundle();
        switch (PCIEntrances.getInstance().getOpenedType()) {
            case 0:
                queryAliSign();
                break;

            case 1:
                bandle.putInt("isOpened", 1);
                startTargetActivity(MyWebView.class,bandle, false);
                break;

            case 2:
                bandle.putInt("isOpened", 1);
                startTargetActivity(MyWebView.class,bandle, false);
                break;

            case 3:
                bandle.putInt("isOpened", 2);
                startTargetActivity(MyWebView.class,bandle, false);
                break;
        }
    }

    /**
     * Records entrance type 2 before showing the coming-soon toast; staff_only does the same with
     * type 3.
     */
    public void Intelligent_customer_service(View view) {
        PCIEntrances.getInstance().setEntrancesType(2);
        showToast("敬请期待");
    }

    public void staff_only(View view) {
        PCIEntrances.getInstance().setEntrancesType(3);
        showToast("敬请期待");
    }

    public void shimingrenzheng(View view) {
        showToast("敬请期待");
    }

    public void zhifufangshi(View view) {
        showToast("敬请期待");
    }

    public void gerenxinyong(View view) {
        showToast("敬请期待");
    }

    public void eId_ai(View view) {
        showToast("敬请期待");
    }


    /**
     * Builds the drop-down under the title with service icons coloured by the opened type; for
     * type 2 the payment icon is grey only from the security entrance. Type 3 leaves the layout's
     * default icons, and the face icon is then repainted by the handler from the latest gate
     * states.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_drop_down_content, null, false);
        shimingrenzheng = (ImageView) contentView.findViewById(R.id.shimingrenzheng_new_iv);
        zhifufangshi = (ImageView) contentView.findViewById(R.id.zhifufangshi_new_iv);
        aima = (ImageView) contentView.findViewById(R.id.aima_new_iv);
        renlian = (ImageView) contentView.findViewById(R.id.renlian_new_iv);
        gerenzhengxin = (ImageView) contentView.findViewById(R.id.gerenxinyong_new_iv);
        eid = (ImageView) contentView.findViewById(R.id.eId_new_iv);
        int openType = PCIEntrances.getInstance().getOpenedType();
        switch (openType) {
            case 0:
                shimingrenzheng.setBackground(getResources().getDrawable(R.drawable.ico_shiming_ai_popwindow));
                aima.setBackground(getResources().getDrawable(R.drawable.ico_aima_ai_popwindow));
                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                break;
            case 1:
                shimingrenzheng.setBackground(getResources().getDrawable(R.drawable.ico_shiming_ai_popwindow));
                aima.setBackground(getResources().getDrawable(R.drawable.ico_aima_ai_popwindow));
                zhifufangshi.setBackground(getResources().getDrawable(R.drawable.ico_zhifufangshi_ai_popwindow));
                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                break;
            case 2:
                shimingrenzheng.setBackground(getResources().getDrawable(R.drawable.ico_shiming_ai_popwindow));
                aima.setBackground(getResources().getDrawable(R.drawable.ico_aima_ai_popwindow));
                if (entrances == 1) {
                    zhifufangshi.setBackground(getResources().getDrawable(R.drawable.ico_zhifufangshi_ai_popwindow));
                } else if (entrances == 0) {
                    zhifufangshi.setBackground(getResources().getDrawable(R.drawable.ico_zhifufangshi_ai_popwindow_gray));
                } else {
                    zhifufangshi.setBackground(getResources().getDrawable(R.drawable.ico_zhifufangshi_ai_popwindow));
                }
                renlian.setBackground(getResources().getDrawable(R.drawable.ico_renlian_ai_popwindow));
                break;
        }
        // Posted through the handler instead of applied here, so the repaint runs after this
        // method returns; a null selected is skipped there.
        msg = new Message();
        msg.what = SET_FACE_STATUS;
        msg.obj = selected;
        handler.sendMessage(msg);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width window of content
        // height; the last argument makes it focusable.
        PopupWindow window = new PopupWindow(contentView, -1, -2, true);
        window.setFocusable(true);
        // A transparent background drawable is set so touches outside the window can dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        window.setBackgroundDrawable(dw);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.showAsDropDown(title_head_ll);

        // The arrow turns 180 degrees clockwise on open and back anticlockwise on dismiss;
        // setFillAfter keeps each end angle after the animation.
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.arrow_clockwise_rotate_180);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setFillAfter(true);
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            down_arrow.startAnimation(circle_anim);  //开始动画
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                Animation circle_anim = AnimationUtils.loadAnimation(AILifeView.this, R.anim.arrow_anti_clockwise_rotate_180);
                LinearInterpolator interpolator = new LinearInterpolator();  //LinearInterpolator为匀速效果
                circle_anim.setFillAfter(true);
                circle_anim.setInterpolator(interpolator);
                if (circle_anim != null) {
                    down_arrow.startAnimation(circle_anim);  //开始动画
                }
            }
        });

    }

    public void cardbao(View view) {
        showToast("敬请期待");
    }

    public void yu_e(View view) {
        showToast("敬请期待");
    }

    /**
     * With nothing opened only a no-face-information toast shows; otherwise FaceShowingActivity
     * opens with the entrance.
     */
    public void renlian(View view) {
        if (PCIEntrances.getInstance().getOpenedType() == 3) {
            showToast("暂无人脸信息");
        } else {
            dialogMoreChoice();
        }


    }
    /**
     * Generates a code at once instead of waiting for the next timer tick, then shows the head,
     * border and QR views and hides the large face view.
     */
    public void aima(View view) {
        if (PCIEntrances.getInstance().getOpenedType() == 3) {
            showToast("敬请期待");
        } else {
            createQRCode();
            head.setVisibility(View.VISIBLE);
            head_border.setVisibility(View.VISIBLE);
            // ai_nfc_logo 在本界面中未绑定控件
            if (ai_nfc_logo != null) {
                ai_nfc_logo.setVisibility(View.VISIBLE);
            }
            qrCode.setVisibility(View.VISIBLE);
            face_big.setVisibility(View.INVISIBLE);
        }
    }

    public void showRenwuhuaxiang(View view) {
        showPopWindow();
    }

    public void record_list(View view) {
        //不做任何处理
    }

    public void goBack(View view) {
        finish();
    }

    public void circleImageView(View view) {

    }

    /**
     * Turns the server's gate switches into item and selected for the face screen, the door flags
     * in PCIEntrances and the face tile colour. Records with useType 1 feed the APM switch and
     * useType 0 the security switch; a missing record leaves its value empty, which counts as on
     * because only "0" means off.
     */
    private void checkFaceDoorStatus() {
        final FaceDoorStatusReq faceDoorStatusReq = new FaceDoorStatusReq();
        faceDoorStatusReq.customerId = PCIEntrances.getInstance().getCustomerId();
        NetRequestUtils.callNetRequestPost(faceDoorStatusReq.getJsonParams(), AILifeView.this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("人脸闸门状态-请求成功：" + result);

                FaceDoorResponse response = mGson.fromJson(result, FaceDoorResponse.class);
                List<FaceDoorResponse.ResponseDetailBean.ReturnListBean> returnList = response.getResponse_detail().getReturnList();
                String lines_new = "";
                String station_new = "";
                for(FaceDoorResponse.ResponseDetailBean.ReturnListBean bean : returnList) {
                    if(bean.getUseType() == 1) {
                        lines_new = bean.getSwitchFace();
                    } else if(bean.getUseType() == 0) {
                        station_new = bean.getSwitchFace();
                    }
                }
                // Which switches count depends on the opened type and, for type 2, on the
                // entrance. Example: type 2 from the general entrance with security "1" and APM
                // "0" gives item {"智慧安检","APM"} and selected {true,false}. Type 3 leaves both
                // arrays as they were.
                switch (PCIEntrances.getInstance().getOpenedType()) {
                    //0：安检已开通1：APM线已开通；2：安检，APM线已开通；3：都未开通。
                    case 0:
                        item = new String[]{"智慧安检"};
                        if("0".equals(station_new)) {
                            selected = new boolean[]{false};
                            PCIEntrances.getInstance().setSecurityDoorFlag(false);
                        } else {
                            selected = new boolean[]{true};
                            PCIEntrances.getInstance().setSecurityDoorFlag(true);
                        }
                        break;
                    case 1:
                        item = new String[]{"APM"};
                        if("0".equals(lines_new)) {
                            selected = new boolean[]{false};
                            PCIEntrances.getInstance().setApmDoorFlag(false);
                        } else {
                            selected = new boolean[]{true};
                            PCIEntrances.getInstance().setApmDoorFlag(true);
                        }
                        break;
                    case 2:
                        // 两个都已开通时，按入口决定显示哪些闸门状态
                        if(entrances == 0) {    //entrances 为0时，只有安检，所以一个为checkbox项
                            item = new String[]{"智慧安检"};
                            if("0".equals(station_new)) {
                                selected = new boolean[]{false};
                                PCIEntrances.getInstance().setSecurityDoorFlag(false);
                            } else {
                                selected = new boolean[]{true};
                                PCIEntrances.getInstance().setSecurityDoorFlag(true);
                            }
                        } else if(entrances == 1) { //entrances 为1时，只有APM，所以一个为checkbox项
                            item = new String[]{"APM"};
                            if("0".equals(lines_new)) {
                                selected = new boolean[]{false};
                                PCIEntrances.getInstance().setApmDoorFlag(false);
                            } else {
                                selected = new boolean[]{true};
                                PCIEntrances.getInstance().setApmDoorFlag(true);
                            }
                        } else { //其他入口时，APM安检都要显示，checkbox为多项选择
                            item = new String[]{"智慧安检", "APM"};
                            if("0".equals(station_new) && "0".equals(lines_new)) {//1.（地铁安检，APM）都是关闭
                                selected = new boolean[]{false, false};
                                PCIEntrances.getInstance().setSecurityDoorFlag(false);
                                PCIEntrances.getInstance().setApmDoorFlag(false);
                            } else if("0".equals(station_new) && "1".equals(lines_new)) {//2.（地铁安检，APM）中只开启了APM
                                selected = new boolean[]{false, true};
                                PCIEntrances.getInstance().setSecurityDoorFlag(false);
                                PCIEntrances.getInstance().setApmDoorFlag(true);
                            } else if("1".equals(station_new) && "0".equals(lines_new)){ //3.只开启了地铁安检
                                selected = new boolean[]{true, false};
                                PCIEntrances.getInstance().setSecurityDoorFlag(true);
                                PCIEntrances.getInstance().setApmDoorFlag(false);
                            } else {    //4.其余情况按都开启处理
                                selected = new boolean[]{true, true};
                                PCIEntrances.getInstance().setSecurityDoorFlag(true);
                                PCIEntrances.getInstance().setApmDoorFlag(true);
                            }
                        }
                        break;
                }

                // The face tile is lit when any counted switch is on; type 3 or any other value
                // greys it without reading selected.
                switch (PCIEntrances.getInstance().getOpenedType()) {
                    case 0:
                        if (selected[0]) {
                            Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home);
                            face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                            face_function.setTextColor(getResources().getColor(R.color.title_color));
                        } else {
                            Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                            face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                            face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                        }

                        break;
                    case 1:
                        if (selected[0]) {
                            Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home);
                            face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                            face_function.setTextColor(getResources().getColor(R.color.title_color));
                        } else {
                            Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                            face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                            face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                        }
                        break;
                    case 2:
                        if (entrances == 0 || entrances == 1) {
                            if (selected[0]) {
                                Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home);
                                face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                                face_function.setTextColor(getResources().getColor(R.color.title_color));
                            } else {
                                Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                                face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                                face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                            }
                        } else {
                            if (selected[0] || selected[1]) {
                                Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home);
                                face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                                face_function.setTextColor(getResources().getColor(R.color.title_color));
                            } else {
                                Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                                face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                                face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                            }
                        }

                        break;
                    default:
                        Drawable drawableLeft_two = getResources().getDrawable(R.drawable.ico_renlian_ai_middle_home_gray);
                        face_function.setCompoundDrawablesWithIntrinsicBounds(null,drawableLeft_two,null,null);
                        face_function.setTextColor(getResources().getColor(R.color.dark_gray));
                        break;
                }

                // The last step of the refresh chain, so this is where the loading view opened by
                // queryRequest closes.
                handler.sendEmptyMessage(STOP_LOADING_MAIN_THREAD);
            }

            @Override
            public void error(String resp_code, String error) {
                // On failure both switches are treated as off for the next pop-up repaint.
                handler.sendEmptyMessage(STOP_LOADING_MAIN_THREAD);
                Utils.print("人脸闸门状态-请求失败：" + error);
                selected = new boolean[]{false, false};
            }
        });
    }

    /**
     * Switches one gate: items is a label from item, mapped to useType 0 for security or 1 for
     * APM, and isChecked to state 1 or 0; a label matching neither leaves useType unset. Success
     * repaints the face tile through the handler and queryRequest reloads everything, which
     * refreshes selected.
     */
    private void toggleFaceDoorStatus(boolean isChecked, String items, final boolean isSameDeal) {
        /**
         *  useType ==      0:安检
         *                  1:Apm线
         *  state ==        0:关闭
         *                  1:开启
         */
        try {
            final FaceDoorToggle faceDoorToggle = new FaceDoorToggle();
            faceDoorToggle.customerId = PCIEntrances.getInstance().getCustomerId();
            if (isChecked) {
                faceDoorToggle.state = "1";
            } else {
                faceDoorToggle.state = "0";
            }
            if ("智慧安检".equals(items)) {
                faceDoorToggle.useType = "0";
            } else if ("APM".equals(items)){
                faceDoorToggle.useType = "1";
            }
            NetRequestUtils.callNetRequestPost(faceDoorToggle.getJsonParams(),AILifeView.this, false, new NetRequestLisener() {
                @Override
                public void success(String result) {
                    Utils.print(" - 人脸闸门更改-请求成功：" + result);

                    if (isChecked) {
                        msg = new Message();
                        msg.what = CHANGE_DOOR_STATUS_SUCCESSFULLY;
                        msg.obj = "已开启";
                        handler.sendMessage(msg);
                    } else {
                        msg = new Message();
                        msg.what = CHANGE_DOOR_STATUS_Fail;
                        msg.obj = "已关闭";
                        handler.sendMessage(msg);
                    }

                    String response_detail = NetRequestUtils.ParseJSON(result, "response_detail");

                    queryRequest();
                }

                @Override
                public void error(String resp_code, String error) {
                    Utils.print("人脸闸门更改-请求失败：" + error);
                    msg = new Message();
                    msg.what = SHOW_TOAST;
                    msg.obj = error;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast("切换失败");
        }
    }

    /**
     * Opens FaceShowingActivity with the entrance passed as the "type" extra.
     */
    public void dialogMoreChoice() {
        Intent intent=new Intent(this,FaceShowingActivity.class);
        intent.putExtra("type",entrances);
        startActivity(intent);
    }

    /**
     * Checks ride arrears. resp_code "000000" is success: a positive totalAmt such as "12.50"
     * shows a dialog leading to ArrearageActivity, while "0" or empty shows none and, for a user
     * with APM opened, sets isOldOpen and, from entrance type 1, checks payment signing. Other
     * codes toast the server message; non-numeric amounts make Double.valueOf throw.
     */
    private void queryTransaction () {
        QueryTransactionReq req = new QueryTransactionReq();
        req.customerId = PCIEntrances.getInstance().getCustomerId();

        NetRequestUtils.callNetRequestPost(req.getJsonParams(), AILifeView.this, false,new NetRequestLisener() {
            @Override
            public void success(String result) {
                TransactionResponse response = mGson.fromJson(result, TransactionResponse.class);
                if (response.getResp_code().equals("000000")) {
                    final String totalAmt = response.getTotalAmt();
                    if (!TextUtils.isEmpty(totalAmt) && Double.valueOf(totalAmt) > 0) {
                        DialogManager.showRechargeDialog(AILifeView.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.dismissRechargeDialog(AILifeView.this);
                                startTargetActivity(ArrearageActivity.class,null, false);
                            }
                        }, "您当前的乘车业务存在欠费，请缴纳欠费!", "立即补缴", false);
                    } else {
                        if (openedType == 1 || openedType == 2) {
                            isOldOpen = true;
                            switch (PCIEntrances.getInstance().getEntrancesType()) {
                                case 1:
                                    queryAliSign();
                                    break;
                            }

                        }
                    }
                } else {
                    showToast(response.getResp_msg());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                showToast(error);
            }
        });
    }
}
