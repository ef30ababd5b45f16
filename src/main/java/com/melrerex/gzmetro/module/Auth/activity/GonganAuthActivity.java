/*
 * Runs real-name verification: it collects a name and ID number, asks the backend for a
 * certificate token, and hands that token to a bound authentication service over AIDL. The
 * service's result callback either posts the cert token back to the server or, when the
 * AUTH_FLAG_DELETE flag is set, cancels an authorization with it. The service must be connected
 * before the user taps next, because identify calls launchAuth on the static interface set in
 * onServiceConnected. Backend replies then finish the activity with a result code, continue to a
 * photo step, or open a rebind dialog. The fields are prefilled from the intent's data extra or
 * from a status request.
 */
package com.melrerex.gzmetro.module.Auth.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.obdavio.sdk.wiiauth.IIdAuthAidlListener;
import cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.module.Identefy.model.CertificateBean;
import com.melrerex.gzmetro.module.Identefy.model.WiiTokenBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.IDCardUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.melrerex.gzmetro.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Desc: 公安身份信息页面
 */
public class GonganAuthActivity extends BarBaseActivity {

    /**
     * Views bound by annotation; etName and etIdcard are disabled once they are filled from a
     * CertificateBean, so prefilled values cannot be edited.
     */
    @BindView(R.id.et_name) EditText etName;
    @BindView(R.id.et_idcard) EditText etIdcard;
    @BindView(R.id.ll_idcard) LinearLayout llIdCard;
    @BindView(R.id.btn_next) Button btnNext;
    @BindView(R.id.et_card_no) EditText etCardNo;
    @BindView(R.id.ll_card_no) LinearLayout llCardNo;
    @BindView(R.id.tv_idtype) TextView tvIdtype;
    @BindView(R.id.ll_idtype) LinearLayout llIdtype;
    @BindView(R.id.tv_lab_identity) TextView tvLabIdentity;
    /**
     * The validity views are looked up by hand in initUI, and each date TextView keeps its chosen
     * Calendar in its tag.
     */
    private TextView tv_validity_start, tv_validity_end;
    private CheckBox cb_forever;

    CustomPopWindow listPopWindow;
    /**
     * Intent extras: applicationid is forwarded to the server and to the photo step, action
     * "takephoto" selects the photo step, and data is JSON parsed into a CertificateBean for
     * prefill.
     */
    String applicationid, cardNum, action, data, name, idCard;
    /**
     * mode is sent both in the token request and in the AuthRequestContent; checkData and identify
     * branch on whether it equals 0x42, and nothing in this class reassigns it.
     */
    int mode = 0x42;
    /**
     * When certificateBean holds a non-empty name or ID number, getEtName and getIdcard return its
     * decoded values instead of the text fields.
     */
    CertificateBean certificateBean;
    /**
     * Kept so that rebindAuth's success callback can dismiss the dialog opened from sendToServer's
     * error path.
     */
    private AlertDialog checkDialog;

    /**
     * Until the agreement dialog's confirm button sets this, onNext shows the agreement instead of
     * validating.
     */
    private boolean isAgree = false;
    /**
     * Tells onDestroy whether to unbind; it stays false when onCreate redirects to login, so
     * nothing is unbound then.
     */
    private boolean wiiBound = false;
    private AlertDialog dialog;
    /**
     * Filled with the validated ID and name in checkData and read by identify's success callback
     * to build the auth request.
     */
    private IdentifyData identifyData = new IdentifyData();

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "实名认证";
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request here sends the user id, so without a login the user is sent to
        // LoginActivity and the activity finishes; the return stops binding and layout on a
        // finishing activity.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            startActivity(new Intent(this, LoginActivity.class));
            this.finish();
            return;
        }
        // Set before the bind attempt, whatever bindWii returns.
        wiiBound = true;
        bindWii();
        setContentView(R.layout.activity_identify_infomation_wii);
        initUI();
        applicationid = getIntent().getStringExtra("applicationid");
        cardNum = getIntent().getStringExtra("cardNum");
        action = getIntent().getStringExtra("action");
        data = getIntent().getStringExtra("data");
        // With AUTH_FLAG_DELETE set, no prefill or status fetch happens, and a successful auth
        // later goes to cancelAuth instead of sendToServer.
        if(!OnWorkSpUtils.getBoolean("AUTH_FLAG_DELETE",false)) {
            // Prefill order: the data extra if present, otherwise the asynchronous getStatus
            // lookup, whose reply can arrive after and overwrite the name and idcard extras
            // applied below, which are set without locking the fields.
            if (!TextUtils.isEmpty(data)) {
                certificateBean = JSONUtil.toBean(data, CertificateBean.class);
                if (certificateBean != null) {
                    if (!TextUtils.isEmpty(certificateBean.getName())) {
                        etName.setText(certificateBean.getName());
                        etName.setEnabled(false);
                    }
                    if (!TextUtils.isEmpty(certificateBean.getId_num())) {
                        etIdcard.setText(certificateBean.getId_num());
                        etIdcard.setEnabled(false);
                    }
                }
            } else {
                getStatus();
            }
            if (getIntent() != null) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
                    etName.setText(getIntent().getStringExtra("name"));
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("idcard"))) {
                    etIdcard.setText(getIntent().getStringExtra("idcard"));
                }
            }
        }
        // Done on the ID keyboard hides the soft keyboard and runs the same path as the next
        // button; returning true consumes every editor action, not only Done.
        etIdcard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(GonganAuthActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    onNext();
                }
                return true;
            }
        });
        // The label and the tag go together: identify sends the tag "516" as idType, so changing
        // one without the other desynchronises display and request.
        tvIdtype.setText("港澳居民来往内地通行证");
        tvIdtype.setTag("516");
    }


    /** *****************************************广州市实名认证 start**********************************************************/

    private static IWiiAuthAidlInterface iWiiAuthAidlInterface;
    /**
     * Static, like the interface above, so all instances share one connection, and each bindWii
     * call replaces it.
     */
    private static ServiceConnection servConnection;
    private static final int MSG_AUTH_ERROR = 101;
    private static final int NEXT_CHANGE_STATUS = 10;

    /**
     * Binds the auth service by an action intent limited to this app's package and returns
     * bindService's result, which onCreate ignores. The configuration and result callback are
     * installed only when the connection arrives, so a launchAuth call depends on
     * onServiceConnected having run first.
     */
    private boolean bindWii() {
        servConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iWiiAuthAidlInterface = IWiiAuthAidlInterface.Stub.asInterface(service);
                //设置是否启动debug模式
                WiiAuthConfigBean configBean = new WiiAuthConfigBean().setIsDebugMode(CommonUtils.isApkInDebug(baseActivity));
                try {
                iWiiAuthAidlInterface.setWiiAuthConfig(configBean);
                //设置回调，加载认证结果
                iWiiAuthAidlInterface.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
                    @Override
                    public void onAuthResult(AuthResultContent authResultContent) throws RemoteException {
                        // Only retCode 10000 is handled as success; any other code sends
                        // retMessage through handler to be toasted.
                        int retCode = authResultContent.getRetCode(); //认证的结果码
                        String retMessage = authResultContent.getRetMessage(); //认证的结果提示文字
                        String certToken = authResultContent.getCertToken(); //认证成功的凭证, 用来发送给自己的后台
                        if (retCode == 10000) {
                            if (cardNum != null) {
                                CacheUtil.put("", System.currentTimeMillis());
                            }
                            // The flag is read again at result time: when set, the token cancels
                            // an authorization with authType "0", otherwise it completes
                            // verification with the backend.
                            if(OnWorkSpUtils.getBoolean("AUTH_FLAG_DELETE",false)){
                                cancelAuth("0",certToken);
                            }else {
                                sendToServer(certToken);
                            }
                        } else {
                            // This callback comes from the remote side on a binder thread, so the
                            // toast is posted to handler rather than shown here.
                            Message message = Message.obtain();
                            message.what = MSG_AUTH_ERROR;
                            message.obj = retMessage;
                            handler.sendMessage(message);
                        }
                        MLog.i("qrcode", "\n【retCode】" + retCode + "\n【retMessage】" + retMessage);
                    }
                });
                } catch (RemoteException e) {
                    MLog.exception(e);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Set again only by a new connection.
                iWiiAuthAidlInterface = null;
            }
        };
        Intent intent = MetroPower.newIntent("android.intent.action.wiiauth.service");
        // Limiting the implicit action intent to this package lets bindService accept it, as
        // Android requires explicit service intents.
        intent.setPackage(this.getPackageName());
        boolean bindSuccess = this.bindService(intent, servConnection, BIND_AUTO_CREATE);

        return bindSuccess;
    }

    /**
     * Created on the main thread during construction, so messages are handled on the UI thread:
     * NEXT_CHANGE_STATUS carries a Boolean for the next button's enabled state, and MSG_AUTH_ERROR
     * carries a String to toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == NEXT_CHANGE_STATUS) {
                btnNext.setEnabled((Boolean) msg.obj);
            } else if(msg.what == MSG_AUTH_ERROR) {
                 Toast.show(baseActivity, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when onCreate got past the login check.
        if (wiiBound) {
            GonganAuthActivity.this.unbindService(servConnection);
        }
    }

    /** *****************************************广州市实名认证 end**********************************************************/

    /**获取用户实名认证信息*/
    private void getStatus() {
        // Asks the server for the user's stored verification record; on success any non-empty name
        // or ID fills and locks its field, as the data-extra branch of onCreate does, with a
        // progress indicator from onStart to onFinish.
        String url = ApiService.URL_U_FACE_AUTH_INFO;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // A null bean leaves the fields untouched.
                certificateBean = JSONUtil.toBean(response, CertificateBean.class);
                if(certificateBean !=null) {
                    if (!TextUtils.isEmpty(certificateBean.getName())) {
                        etName.setText(certificateBean.getName());
                        etName.setEnabled(false);
                    }
                    if (!TextUtils.isEmpty(certificateBean.getId_num())) {
                        etIdcard.setText(certificateBean.getId_num());
                        etIdcard.setEnabled(false);
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**
     * 延时提交信息
     */
    Timer timer;

    /**
     * Re-enables the next button two seconds after onNext disabled it, so taps in that window do
     * nothing; TimerTask runs on the Timer's own thread, hence the message through handler. Each
     * call replaces the timer field, so onPause cancels only the latest timer.
     */
    private void delayOpen() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = NEXT_CHANGE_STATUS;
                msg.obj = true;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // 表示 2秒后才执行 run 方法中的内容
        timer.schedule(task, 2000);
    }

    /**
     * 点击下一步获取信息
     */
    private void onNext() {
        // Order of checks: agreement first, then field validation, then permissions, and only then
        // the token request.
        if (isAgree) {
            String result = checkData();
            if ("success".equals(result)) {
                // Storage read, storage write and camera must all be granted; otherwise a dialog
                // explains what is missing, and its OK button requests camera and write storage
                // with request code 0.
                if (PermissionUtil.hasPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && PermissionUtil.hasPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && PermissionUtil.hasPermission(baseContext, Manifest.permission.CAMERA)) {
                    // Stays disabled until delayOpen's timer fires or onResume runs, whichever
                    // comes first.
                    btnNext.setEnabled(false);
                    identify();
                    delayOpen();
                } else {
                    new DialogUtils.Builder(this)
                            .setContent(PermissionUtil.getMsg(baseContext,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}))
                            .setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm))
                            .setNoStr(getString(R.string.common_cancel))
                            .setShowNoBtn(true)
                            .setOutsideCancel(false)
                            .setOkClickListener(v -> {
                                PermissionUtil.requestPermissions(baseActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                            })
                            .setStyle(1)
                            .create();
                }
            } else {
                // checkData returns either "success" or a user-facing message, and the message is
                // toasted as it is.
                Toast.show(baseContext, result);
            }
        } else {
            showIdentifyDialog();
        }
    }

    /**
     * The dialog is created non-cancelable and stored in a field so the view's buttons can dismiss
     * it.
     */
    public void showIdentifyDialog() {
        dialog = DialogUtils.baseDialog(baseActivity, getDialogView(), false);
        dialog.show();
    }

    /**
     * Builds the agreement view around an embedded web page; confirming sets isAgree and calls
     * onNext before dismissing, so one confirm goes straight on to validation and permissions.
     */
    private View getDialogView() {
        View view = View.inflate(baseActivity, R.layout.dialog_auth_agreement, null);
        LinearLayout wbContent = view.findViewById(R.id.wb_content);
        AgentWeb agentWeb = AgentWeb.with(this)
                .setAgentWebParent(wbContent, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.default_check)
                .setWebLayout(new WebLayout(this))
                .createAgentWeb()
                .ready()
                .go("");
        // The embedded page gets the app browser's user agent, DOM storage and default caching
        // before the agreement page loads.
        agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(BrowserActivity.getWebviewUserAgent(this));
        agentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        agentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        agentWeb.getLoader().loadUrl("https://appmsg.example/DNSFile/Modules/agreement/facere.html");
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            isAgree = true;
            onNext();
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        return view;
    }

    @OnClick({R.id.btn_next})
    public void onCLick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNext();
                break;
        }
    }

    /**
     * Each date text opens a picker seeded from its tag; checking the forever box shows a fixed
     * label in the end field, and unchecking restores the tagged date, or today when none was
     * picked.
     */
    private void initUI() {
        tv_validity_start = findViewById(R.id.tv_validity_start);
        tv_validity_end = findViewById(R.id.tv_validity_end);
        cb_forever = findViewById(R.id.cb_forever);

        tv_validity_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate((TextView) v, false);
            }
        });

        tv_validity_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate((TextView) v, true);
            }
        });
        cb_forever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_validity_end.setText("永久");
                } else {
                    setDate(tv_validity_end);
                }
            }
        });

    }

    /**
     * Requests a certificate token, sending mode and a niaIdInfo JSON holding the ID type tag plus
     * the ID number and name, each passed through CommonUtils.aesEncrypt with the user id. On
     * success the token and its signature go into an AuthRequestContent, which is launched through
     * the bound service; only when mode is 0x42 are the name and the upper-cased ID number from
     * identifyData added, so a trailing 'x' is sent as 'X'.
     */
    private void identify() {
        String url = ApiService.URL_U_FACE_GET_CERTTOKEN;
        Map<String, Object> params = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        params.put("userid", userId);
        params.put("mode", mode);

        Map<String, Object> map = new HashMap<>();
        map.put("idType", tvIdtype.getTag());
        // getIdcard and getEtName prefer decoded prefilled bean values over the text in the
        // fields.
        map.put("idNumber", CommonUtils.aesEncrypt(getIdcard(), userId));
        map.put("name", CommonUtils.aesEncrypt(getEtName(), userId));
        params.put("niaIdInfo", JSONUtil.toString(map));
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                WiiTokenBean bean = JSONUtil.toBean(response, WiiTokenBean.class);

                AuthRequestContent content = new AuthRequestContent();
                content.setCertToken(bean.getCertToken());
                content.setCertTokenSignature(bean.getCertTokenSignature());
                if (mode == 0x42) {
                    content.setMode(mode);
                    content.setFullName(identifyData.getUserName());
                    content.setIdNum(identifyData.getUserId().toUpperCase(Locale.ENGLISH));
                } else {
                    content.setMode(mode);
                }
                try {
                    iWiiAuthAidlInterface.launchAuth(content);
                } catch (RemoteException e) {
                    MLog.exception(e);
                }

            }
        });
    }


    /**
     * 校验信息
     */
    private String checkData() {
        // The name check reads the raw field. When mode is 0x42 the ID must be non-empty and pass
        // IDCardUtils.isIDCard; for any other mode only etCardNo must be non-empty.
        if (TextUtils.isEmpty(etName.getText())) {
            return "请您输入本人姓名";
        } else if (mode == 0x42) {
            if (TextUtils.isEmpty(getIdcard())) {
                return "请您输入身份证号";
            } else if (!IDCardUtils.isIDCard(getIdcard())) {
                return "请您输入有效的身份证号";
            }
        } else if (TextUtils.isEmpty(etCardNo.getText())) {
            return "请您输入证件号";
        }
        // Written only when every check passes, so identify's callback reads the values from the
        // last passing check.
        identifyData.setUserId(getIdcard());
        identifyData.setUserName(getEtName());
        return "success";
    }

    /**
     * Returns the bean's getOrginalNameDecode result for the current user id when the bean has a
     * name; otherwise the trimmed field text.
     */
    private String getEtName() {
        if (certificateBean != null && !TextUtils.isEmpty(certificateBean.getName())) {
            return certificateBean.getOrginalNameDecode(UserLoginInfoUtil.getUserId());
        }
        return etName.getText().toString().trim();
    }

    private String getIdcard() {
        if (certificateBean != null && !TextUtils.isEmpty(certificateBean.getId_num())) {
            return certificateBean.getOrginalIdNumDecode(UserLoginInfoUtil.getUserId());
        }
        return etIdcard.getText().toString().trim();
    }

    /**
     * Opens a picker on the view's tagged Calendar, or on today. For the end field, a date at or
     * before the start is rejected with a toast and the tag is left unchanged; because each
     * Calendar keeps the time of day at which it was picked, two picks of the same day compare by
     * that time.
     */
    private void pickDate(final TextView view, final boolean isEnd) {
        Calendar calendar = (Calendar) view.getTag();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                Calendar start = (Calendar) tv_validity_start.getTag();
                if (start != null && isEnd) {
                    if (calendar.getTimeInMillis() <= start.getTimeInMillis()) {
                        Toast.show(baseContext, "结束日期不能早于开始日期");
                        return;
                    }
                }
                view.setTag(calendar);
                setDate(view);
            }
        }, year, month, day);
        dialog.show();
    }

    /**
     * Shows the tagged date, creating and tagging today when there is none, as year年month月day日;
     * the zero-based month gets one added, so Calendar.MONTH 0 shows as 1月.
     */
    private void setDate(TextView view) {
        Calendar calendar = (Calendar) view.getTag();
        if (calendar == null) {
            calendar = Calendar.getInstance();
            view.setTag(calendar);
        }
        view.setText("" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
    }

    /**
     * Formats the tagged Calendar as yyyyMMdd, or returns an empty string when no date was picked.
     */
    private String getDate(View view) {
        if (view.getTag() != null) {
            Calendar calendar = (Calendar) view.getTag();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            return sdf.format(calendar.getTime());
        }
        return "";
    }

    /**取消授权*/
    private void cancelAuth(String authType, final String authToken) {
        // Sends the token, the auth type and the stored CANCEL_TASK_ID, which is empty when
        // absent. Success finishes and posts STRONG_AUTH_SUCCESS with the response. A
        // CANCEL_TASK_ID_OVERDUE error also finishes, toasting through the application context and
        // posting a failure carrying that code; any other error keeps the activity open and posts
        // a failure with "fail".
        String url = ApiService.URL_U_CANCEL_AUTH;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("authType", authType);
        params.put("authToken", authToken);
        params.put("taskid",  OnWorkSpUtils.getString("CANCEL_TASK_ID",""));
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                GonganAuthActivity.this.finish();
                EventBus.getDefault().post(new AuthManager.Event(AuthManager.Event.STRONG_AUTH_SUCCESS,response));
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                if("CANCEL_TASK_ID_OVERDUE".equals(responseData.getCode())){
                    Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                    GonganAuthActivity.this.finish();
                    EventBus.getDefault().post(new AuthManager.Event(AuthManager.Event.STRONG_AUTH_FAIL,"CANCEL_TASK_ID_OVERDUE"));
                }else {
                    Toast.show(baseContext, responseData.getMsg());
                    EventBus.getDefault().post(new AuthManager.Event(AuthManager.Event.STRONG_AUTH_FAIL,"fail"));
                }
            }
        });
    }

    /**
     * 回传服务器
     *
     * @param certToken
     */
    private void sendToServer(final String certToken) {
        // Posts the cert token, plus applicationid when present, with version "2.0" and the
        // builder's error toast turned off, since onError shows its own message. On success,
        // action "takephoto" opens AuthTakePicActivity for request 100; otherwise it sets SUCCESS,
        // stores sp_identify_success as "1" and finishes.
        String url = ApiService.URL_U_FACE_CERTIFICATION_OK;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        if (!TextUtils.isEmpty(applicationid)) {
            params.put("applicationid", applicationid);
        }

        params.put("certToken", certToken);

        new NoUtils.Builder().setToastError(false).setVersion("2.0").send(url, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                if (CommonUtils.equals(action, "takephoto")) {
                    Intent intent = new Intent(GonganAuthActivity.this, AuthTakePicActivity.class);
                    intent.putExtra("applicationid", applicationid);
                    startActivityForResult(intent, 100);
                } else {
                    setResult(Code.Result.SUCCESS);
                    OnWorkSpUtils.put("sp_identify_success", "1");
                    GonganAuthActivity.this.finish();
                }
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                // When Define.IS_CHANGE_AUTH_STATUS_MODE is on and the server reports
                // REAL_NAME_HAS_BEEN_BOUND, a dialog collects a phone number and passes it to
                // rebindAuth; any other error is toasted.
                if (Define.IS_CHANGE_AUTH_STATUS_MODE &&  "REAL_NAME_HAS_BEEN_BOUND".equals(responseData.getCode())) {
                    checkDialog = DialogUtils.showAuthCheck(baseActivity,responseData.getMsg(), (view, phone) -> rebindAuth(phone));
                } else {
                    Toast.show(baseActivity,responseData.getMsg());
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    /**重新绑定*/
    private void rebindAuth(String phone) {
        // Rebinds the identity to this user with the phone number from the check dialog; after
        // dismissing that dialog, its success path matches sendToServer's.
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("phone", phone);
        new NoUtils.Builder().send(ApiService.URL_U_FACE_AUTH_REBIND, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                checkDialog.dismiss();
                if (CommonUtils.equals(action, "takephoto")) {
                    Intent intent = new Intent(GonganAuthActivity.this, AuthTakePicActivity.class);
                    intent.putExtra("applicationid", applicationid);
                    startActivityForResult(intent, 100);
                } else {
                    setResult(Code.Result.SUCCESS);
                    OnWorkSpUtils.put("sp_identify_success", "1");
                    GonganAuthActivity.this.finish();
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                closeProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the photo step: SUCCESS is passed up with the same stored flag, and CANCEL
        // is passed up as cancel; any other code keeps this activity open, and the request code is
        // not checked.
        if (resultCode == Code.Result.SUCCESS) { //手持证件照
            setResult(Code.Result.SUCCESS);
            OnWorkSpUtils.put("sp_identify_success", "1");
            this.finish();
        }
        if (resultCode == Code.Result.CANCEL) { //重新上传参加认证 返回
            setResult(Code.Result.CANCEL);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the auth flow before the two-second timer fired, since onPause
        // cancels that timer.
        btnNext.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // timer is null until the first delayOpen; cancelling drops any pending re-enable.
        if (timer != null) {
            timer.cancel();
        }
    }



}
