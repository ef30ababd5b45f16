/*
 * Collects a user's name and identity document details, asks once for agreement to terms shown in
 * a web view, and then runs an identity check through a bound authentication service. onCreate
 * sends users without a stored user id to login; otherwise it starts binding via bindWii and
 * prepares the form. onNext validates with checkData, checks permissions and calls identify, which
 * posts the form to the server for a cert token and passes it to the service's launchAuth. The
 * service's result callback either shows an error through the handler or calls sendToServer, whose
 * success leads on to a follow-up screen. The field mode, set by the two radio buttons, decides
 * which fields are shown, validated and sent.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.IdentifyData;
import com.melrerex.gzmetro.module.Identefy.model.WiiTokenBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.IDCardUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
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

import org.json.JSONObject;

public class WiiIdentifyInfomationActivity extends BarBaseActivity {

    @BindView(R.id.tv_lab_identity)
    TextView tvLabIdentity;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.ll_idcard)
    LinearLayout llIdCard;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.ll_card_no)
    LinearLayout llCardNo;
    @BindView(R.id.et_card_no)
    EditText etCardNo;
    @BindView(R.id.ll_idtype)
    LinearLayout llIdtype;
    @BindView(R.id.tv_idtype)
    TextView tvIdtype;
    @BindView(R.id.btn_next)
    Button btnNext;
    private TextView tv_validity_start;//有效期开始
    private TextView tv_validity_end;//有效期结束
    private CheckBox cb_forever;//是否永久
    /**
     * Starts at 66, the same value rb_left sets, and rb_right switches it to 194; checkData,
     * identify and the launch request all branch on mode == 66, and a change only affects the next
     * onNext.
     */
    int mode = 66;
    CustomPopWindow listPopWindow;
    /**
     * onNext opens the agreement dialog while this is false; only the dialog's confirm button sets
     * it to true, and nothing sets it back.
     */
    private boolean isAgree = false;
    /**
     * Filled by checkData with the trimmed ID card and name text only when validation succeeds,
     * and read by identify's success callback when mode is 66.
     */
    private IdentifyData identifyData = new IdentifyData();
    /**
     * Holds the pending re-enable task from delayOpen; each call replaces it, and onPause cancels
     * it.
     */
    Timer timer;
    /**
     * Kept so the agreement dialog's own buttons can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * Message code whose obj is a Boolean for btnNext's enabled state.
     */
    private static final int NEXT_CHANGE_STATUS = 0x0A;
    /**
     * Per instance, so each screen keeps its own binder and connection.
     * onServiceDisconnected resets the binder to null, and identify() checks it before launching.
     */
    private IWiiAuthAidlInterface iWiiAuthAidlInterface;
    private ServiceConnection servConnection;
    /**
     * Message code whose obj is the auth service's retMessage, shown as a toast.
     */
    private static final int MSG_AUTH_ERROR     = 0x65;


    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main looper; delayOpen's Timer thread and the auth result callback post here instead of
     * touching views directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == NEXT_CHANGE_STATUS){
                // Only delayOpen sends this code, always with true; the cast unboxes the Boolean.
                btnNext.setEnabled((boolean) msg.obj);
            }else if(msg.what == MSG_AUTH_ERROR){
                Toast.show(baseActivity, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request on this screen sends the user id, so without one the screen opens login
        // and finishes before binding or inflating; servConnection then stays null and onDestroy
        // skips unbinding.
        if(TextUtils.isEmpty(UserLoginInfoUtil.getUserId())){
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Binding is asynchronous, so iWiiAuthAidlInterface stays null until onServiceConnected
        // runs; identify checks for that.
        bindWii();
        setContentView(R.layout.activity_identify_infomation_wii);
        initUI();
        if (getIntent() != null) {
            // When the activity starts without extras, bundle is null and getString throws; the
            // exception is caught and logged, leaving the fields empty.
            try {
                Bundle bundle = getIntent().getExtras();
                etName.setText(bundle.getString("name"));
                etIdcard.setText(bundle.getString("idcard"));
            } catch (NullPointerException e) {
                MLog.exception(e);
            }
        }
        // The keyboard's Done action on the ID card field hides the keyboard and runs the same
        // onNext as the Next button; returning true consumes every editor action, Done or not.
        etIdcard.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) WiiIdentifyInfomationActivity.this.getSystemService("input_method");
                    inputMethodManager.hideSoftInputFromWindow(WiiIdentifyInfomationActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                    onNext();
                }
                return true;
            }
        });

        // Default document type, the same label and tag as the second choice in showPopBottom;
        // identify sends this tag as idType.
        tvIdtype.setText("港澳居民来往内地通行证");
        tvIdtype.setTag("516");
    }

    /**
     * Each call unbinds and replaces the previous servConnection, and onDestroy unbinds the one
     * stored last. Returns false when the bind request itself could not be made.
     */
    private boolean bindWii() {
        // Unbinding first means only the newest connection stays registered, since servConnection
        // is overwritten just below.
        if (servConnection != null) {
            unbindService(servConnection);
        }
        servConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Config and result callback are set as soon as the connection arrives, so every
                // later launchAuth call on this binder uses them.
                iWiiAuthAidlInterface = IWiiAuthAidlInterface.Stub.asInterface(iBinder);

                //设置sdk的环境
                WiiAuthConfigBean wiiAuthConfigBean = new WiiAuthConfigBean().setIsDebugMode(CommonUtils.isApkInDebug(baseActivity));
                // A RemoteException here is swallowed; the callback registration below still runs.
                try {
                    iWiiAuthAidlInterface.setWiiAuthConfig(wiiAuthConfigBean);
                } catch (RemoteException r) {
                    //设置配置异常
                }

                try {
                    iWiiAuthAidlInterface.setIdAuthResultCallback(new IIdAuthAidlListener.Stub() {
                        @Override
                        public void onAuthResult(AuthResultContent authResultContent) throws RemoteException {
                            int retCode = authResultContent.getRetCode();
                            String retMessage = authResultContent.getRetMessage();
                            String certToken = authResultContent.getCertToken();

                            // Only retCode 10000 continues to sendToServer with the cert token;
                            // any other code, for example 10001, posts retMessage to the handler
                            // for a toast.
                            if (retCode == 10000) {
                                sendToServer(certToken);
                            } else {
                                Message message = Message.obtain();
                                message.what = MSG_AUTH_ERROR;
                                message.obj = retMessage;
                                handler.sendMessage(message);
                            }

                            // Logged after either branch, so failures and successes both appear.
                            MLog.i("qrcode", "\n【retCode】"+retCode + "\n【retMessage】"+retMessage + "\n【certToken】"+ certToken);
                        }
                    });
                } catch (RemoteException r) {
                    //设置回调异常
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Cleared so identify sees null and tries bindWii again.
                iWiiAuthAidlInterface = null;
            }
        };
        Intent intent = MetroPower.newIntent("android.intent.action.wiiauth.service");
        // Restricting the intent to this app's package makes bindService resolve only within this
        // app; bindService returns false when no matching service is found.
        intent.setPackage(getPackageName());
        return bindService(intent, servConnection, BIND_AUTO_CREATE);
    }

    /**
     * Re-enables btnNext two seconds after each call, whether or not the request has finished.
     * Cancelling the previous Timer keeps at most one task pending: two calls one second apart
     * leave a single task that fires two seconds after the second call.
     */
    private void delayOpen(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = NEXT_CHANGE_STATUS;
                message.obj = true;
                handler.sendMessage(message);
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(task, 2000);
    }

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
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection stored by the last bindWii call.
        if (servConnection != null) {
            unbindService(servConnection);
        }
    }

    @OnClick({R.id.tv_idtype, R.id.rb_left, R.id.rb_right, R.id.btn_next})
    public void onCLick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                onNext();
                break;
            // Mainland ID card layout: only the ID card row stays visible.
            case R.id.rb_left:
                llIdtype.setVisibility(View.GONE);
                llCardNo.setVisibility(View.GONE);
                llIdCard.setVisibility(View.VISIBLE); // 内地身份证
                mode = 66;
                break;
            // Other documents: shows the document type picker and card number rows and hides the
            // ID card row.
            case R.id.rb_right:
                llIdtype.setVisibility(View.VISIBLE);
                llCardNo.setVisibility(View.VISIBLE);
                llIdCard.setVisibility(View.GONE); // 其他证件
                mode = 194;
                break;
            case R.id.tv_idtype:
                showPopBottom(view);
                break;

            default:
                break;
        }
    }

    /**
     * Steps run in a fixed order: agreement, then field validation, then permissions, then the
     * request. checkData returns either "success" or the message shown as a toast.
     */
    private void onNext() {
        if (isAgree) {
            String checkResult = checkData();
            if ("success".equals(checkResult)) {
                // If any of storage read, storage write or camera is missing, a dialog explains
                // and offers to request permissions; nothing is sent, and the user must tap Next
                // again after granting.
                if (PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    // Disabled before the request to block repeated taps; delayOpen or onResume
                    // re-enables it.
                    btnNext.setEnabled(false);
                    identify();
                    delayOpen();
                } else {
                    //弹框提示去系统设置页面申请权限
                    DialogUtils.Builder builder = new DialogUtils.Builder(this);
                    builder.setContent(PermissionUtil.getMsg(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})).setTitle(getString(R.string.dialog_tips))
                            .setOkStr(getString(R.string.common_permission_confirm)).setNoStr(getString(R.string.common_cancel)).setShowNoBtn(true).setOutsideCancel(false)
                            .setOkClickListener(view -> PermissionUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0)).setStyle(1).create();
                }
            } else {
                Toast.show(this, checkResult);
            }
        } else {
            // The dialog's confirm button calls onNext again after setting isAgree, so this branch
            // is not reached twice in one confirm.
            showIdentifyDialog();
        }
    }

    public void showIdentifyDialog() {
        View dialogView = getDialogView();
        dialog = DialogUtils.baseDialog(baseActivity, dialogView, false);
        dialog.show();
    }

    /**
     * Builds the agreement dialog's view: a web page rendered inside the wb_content container plus
     * confirm and cancel buttons.
     */
    private View getDialogView() {
        View dialogView = View.inflate(baseActivity, R.layout.dialog_auth_agreement, null);
        LinearLayout mParent = (LinearLayout) dialogView.findViewById(R.id.wb_content);
        WebLayout mWeb = new WebLayout(this);
        //创建AgentWeb————> AgentWebSettings ————>WebSettings ————> webView
        AgentWeb agent = AgentWeb.with(this)
                .setAgentWebParent(mParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.default_check)
                .setWebLayout(mWeb)
                .createAgentWeb()
                .ready()
                .go("");
        // The web view uses the same user agent as BrowserActivity, with DOM storage on and the
        // default cache mode.
        agent.getAgentWebSettings().getWebSettings().setUserAgentString(BrowserActivity.getWebviewUserAgent(this));
        agent.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        agent.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //加载网页

        agent.getLoader().loadUrl("https://appmsg.example/DNSFile/Modules/agreement/facere.html");
        // isAgree must be set before onNext runs, otherwise onNext would open another agreement
        // dialog instead of validating.
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            isAgree = true;
            onNext();
            dialog.dismiss();
        });
        // Cancel leaves isAgree false, so the next tap on Next shows the dialog again.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        return dialogView;
    }


    /**
     * Wires the validity date views; each picked date is stored as a Calendar in that view's tag,
     * which pickDate and setDate read.
     */
    private void initUI() {

        tv_validity_start = findViewById(R.id.tv_validity_start);
        tv_validity_end = findViewById(R.id.tv_validity_end);
        cb_forever = findViewById(R.id.cb_forever);

        tv_validity_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvDate = (TextView) v;
                pickDate(tvDate, false);
            }
        });
        tv_validity_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvDate = (TextView) v;
                pickDate(tvDate, true);
            }
        });
        cb_forever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking writes 永久 as text but leaves the end view's tag untouched; unchecking
                // redraws from that tag through setDate, which falls back to today if none was
                // picked.
                if (isChecked) {
                    tv_validity_end.setText("永久");
                } else {
                    setDate(tv_validity_end);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables Next whenever the screen returns, including when onPause cancelled the
        // pending timer.
        btnNext.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the pending re-enable while in the background; onResume enables the button
        // instead.
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Sends userid, mode and a niaIdInfo JSON string holding the idType tag and the card number
     * and name, each encrypted by CommonUtils.aesEncrypt with the user id as the second argument.
     * The server's response gives the cert token and signature for AuthRequestContent; with mode
     * 66 it also carries the full name and ID number from identifyData.
     */
    private void identify() {
        String url = ApiService.URL_FACE_GET_CERTTOKEN;
        Map<String, Object> data = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        data.put("userid", userId);
        data.put("mode", mode);
        Map<String, Object> niaIdInfo = new HashMap<>();
        niaIdInfo.put("idType", tvIdtype.getTag());
        niaIdInfo.put("idNumber", CommonUtils.aesEncrypt(etCardNo.getText().toString(),userId));
        niaIdInfo.put("name", CommonUtils.aesEncrypt(etName.getText().toString(),userId));
        data.put("niaIdInfo", JSONUtil.toString(niaIdInfo));
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, data, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                WiiTokenBean wiiTokenBean = JSONUtil.toBean(response, WiiTokenBean.class);
                AuthRequestContent authRequestContent = new AuthRequestContent();
                authRequestContent.setCertToken(wiiTokenBean.getCertToken());
                authRequestContent.setCertTokenSignature(wiiTokenBean.getCertTokenSignature());

                if (mode == 66) {
                    authRequestContent.setMode(mode);
                    authRequestContent.setFullName(identifyData.getUserName());
                    // Upper-cased with the English locale, so a trailing lowercase x becomes X
                    // regardless of device locale.
                    authRequestContent.setIdNum(identifyData.getUserId().toUpperCase(Locale.ENGLISH));
                } else {
                    authRequestContent.setMode(mode);
                }

                // If the service is disconnected, binding is retried; the request failing outright
                // records a bind_wii_fail event.
                if (iWiiAuthAidlInterface == null) {
                    if(!bindWii()){
                        Map<String, String> map = new HashMap<>();
                        map.put("event", "bind_wii_fail");
                        UMengUtils.onEvent("event_colloction", map);
                    }
                }

                // 服务尚未连接时无法发起认证
                if (iWiiAuthAidlInterface == null) {
                    return;
                }
                try {
                    iWiiAuthAidlInterface.launchAuth(authRequestContent);
                } catch (RemoteException e) {
                    //发起认证异常
                }
            }
        });
    }

    /**
     * Returns the first failing check's message: name first, then the ID card field when mode is
     * 66, otherwise the card number field.
     */
    private String checkData() {
        if (TextUtils.isEmpty(etName.getText())) {
            return "请您输入本人姓名";
        } else if(mode == 66) {
            if (TextUtils.isEmpty(etIdcard.getText())) {
                return "请您输入身份证号";
            } else if (!IDCardUtils.isIDCard(etIdcard.getText().toString().trim())) {
                return "请您输入有效的身份证号";
            }
        }else{
            if(TextUtils.isEmpty(etCardNo.getText())) {
                return "请您输入证件号";
            }
        }
        // Reached only when every check passes; the ID card text is stored for any mode.
        identifyData.setUserId(etIdcard.getText().toString().trim());
        identifyData.setUserName(etName.getText().toString().trim());
        return "success";
    }

    /**
     * Opens a date picker at the view's tagged date, or today when none is set. room is true for
     * the end date, which must be later than the start date's getTimeInMillis; otherwise a toast
     * is shown and the tag and text stay unchanged. Start dates are not checked against the end
     * date.
     */
    private void pickDate(final TextView tvDate, final boolean room) {
        Calendar date = (Calendar) tvDate.getTag();
        if (date == null) {
            date = Calendar.getInstance();
        }
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                Calendar starCalendar = (Calendar) tv_validity_start.getTag();
                if (starCalendar != null) {
                    if (room) {
                        if (calendar.getTimeInMillis() <= starCalendar.getTimeInMillis()) {
                            Toast.show(WiiIdentifyInfomationActivity.this, "结束日期不能早于开始日期");
                            return;
                        }
                    }
                }
                tvDate.setTag(calendar);
                setDate(tvDate);
            }
        }, year, month, day).show();
    }

    /**
     * Shows the tagged date as year年month月day日, adding 1 because Calendar months count from 0:
     * MONTH 0 prints as 1月. A missing tag becomes today and is stored.
     */
    private void setDate(TextView tvDate) {
        Calendar date = (Calendar) tvDate.getTag();
        if (date == null) {
            date = Calendar.getInstance();
            tvDate.setTag(date);
        }
        tvDate.setText(date.get(Calendar.YEAR) + "年" + (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日");
    }

    /**
     * Formats the tagged Calendar as yyyyMMdd, or returns an empty string when the view has no
     * tag.
     */
    private String getDate(View v) {
        String dateStr = "";
        if (v.getTag() != null) {
            Calendar calendar = (Calendar) v.getTag();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            dateStr = sdf.format(calendar.getTime());
        }
        return dateStr;
    }


    /**
     * Each call builds a new popup anchored below the tapped view; each choice dismisses it and
     * sets both the label and the tag that identify sends as idType.
     */
    public void showPopBottom(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.identify_pop_layout, null);
        //处理popWindow 显示内容
        TextView tvNormalPassport = contentView.findViewById(R.id.tv_normal_passport);
        TextView tvHkMo = contentView.findViewById(R.id.tv_hk_mo);
        listPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        listPopWindow.showAsDropDown(view, 0, 0);
        tvNormalPassport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                tvIdtype.setText("普通护照");
                tvIdtype.setTag("414");
            }
        });
        tvHkMo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideListPopWindow();
                tvIdtype.setText("港澳居民来往内地通行证");
                tvIdtype.setTag("516");
            }
        });
    }

    /**
     * 隐藏PopWindow
     */
    private void hideListPopWindow() {
        // The null check makes repeated hides harmless, and clearing the reference lets the next
        // showPopBottom build a fresh popup.
        if (listPopWindow != null) {
            listPopWindow.dissmiss();
            listPopWindow = null;
        }
    }

    /**
     * Posts the user id with the cert token from the auth callback; the progress indicator stays
     * up from onStart until onFinish, and success opens WiiIdentifySelfActivity with request code
     * 100.
     */
    private void sendToServer(String certToken) {
        String url = ApiService.URL_FACE_CERTIFICATION_OK;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("certToken", certToken);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                Intent intent = new Intent(WiiIdentifyInfomationActivity.this, WiiIdentifySelfActivity.class);
                startActivityForResult(intent, 100);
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
        // Only resultCode is checked, not requestCode; Code.Result.SUCCESS opens the settings
        // screen and closes this one, and any other result leaves the form open.
        if (resultCode == Code.Result.SUCCESS) {
            startActivity(new Intent(WiiIdentifyInfomationActivity.this, WiiIdentifySettingActivity.class));
            finish();
        }
    }
}
