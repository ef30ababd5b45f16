/*
 * Runs one of two account flows chosen by the Type extra: changing the bound phone number
 * (resetuser) or cancelling the account (canceluser). The phone field, the code-request view and
 * the submit button start background network calls built from NetparamsHelper parameters. Each
 * worker reports back by posting a what-code to mHandler, which updates views, the static check
 * flag and the countdown on the main thread. In the reset flow the typed number must pass a server
 * check before a code can be requested, while the cancel flow requests a code directly and asks
 * for confirmation before submitting. The one-minute countdown locks the code request and is reset
 * on every success or error reply from the submit requests.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.CancelBean;
import com.melrerex.gzmetro.model.bean.CheckPhoneBean;
import com.melrerex.gzmetro.model.bean.LoginBean;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.NetUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.mpaas.mpaasadapter.api.MPLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AccountSetingActivity extends BarBaseActivity {

    /**修改账号页面类型*/
    public static final String TYPE = "Type";
    /**修改绑定手机*/
    public static final String TYPE_RESET = "resetuser";
    /**注销账号*/
    public static final String TYPE_CANCEL = "canceluser";
    /**
     * Intent extra key read by initData; its value becomes the text of tv_title in initView.
     */
    public static final String TITLE = "Title";
    /**
     * This is static, so the last check result is shared by all instances of this screen. It is
     * cleared when a screen is created; otherwise only text edits and check replies change it,
     * and a stale true lets the reset flow send a code without a fresh check.
     */
    private static boolean phoneCheckResult = false;
    /**
     * Accepts exactly 11 digits whose first two are 13 to 19: 13812345678 matches, while
     * 12812345678 or a 10-digit number does not. It is used for the live check while typing and in
     * both click paths.
     */
    private String regular = "^(13|14|15|16|17|18|19)\\d{9}$";
    /**
     * What-codes posted to mHandler from worker threads; each value selects one case of the
     * handler's switch, so they must stay distinct.
     */
    private final int REQUEST_ERROR = 0x00005800;
    private final int ACCESS_SERVICE_SUCCESS = 0x0000C000;
    public final int NET_ERROR = 0x0001A000;
    public final int CANCEL_SUCCESS = 0x00038000;
    public final int PHONE_EXIST = 0x00078000;
    public final int PHONE_OK = 0x00100000;
    /**
     * Countdown length and tick interval in milliseconds: 60 * 1000 = 60000 ms in total, with one
     * tick per second.
     */
    private final int SECOND = 1000;
    private final int ONE_MINUTE = 60 * SECOND;
    private String pageTitle;
    private String pageType;
    private EditText phoneNumEdit;
    private EditText verifCode;
    private Button button;
    private TextView title;
    private TextView tvMsg;
    private TextView tvPaywayTips;
    private TextView mTvVerifi;
    /**
     * Confirmation dialog for the cancel flow; it is created in verifyInfo and set to null only
     * when dismissed through its first button.
     */
    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    /**
     * Progress dialog shown while a reset or cancel request runs; the worker or an error helper
     * dismisses it before posting its result.
     */
    private Dialog mProgressDialog;

    @Override
    protected int getBarViewId() {
        return R.id.ll_status_bar;
    }

    @Override
    protected int backId() {
        return R.id.tv_back;
    }

    @Override
    protected String setTitle() {
        return "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountseting);
        phoneCheckResult = false;
        // initData must run before initView, because initView branches on pageType.
        initData();
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        mTvVerifi = (TextView) findViewById(R.id.tv_get_verif);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvPaywayTips = (TextView) findViewById(R.id.tv_payway_msg);
        phoneNumEdit = (EditText) findViewById(R.id.et_phone);
        button = (Button) findViewById(R.id.btn_reg);
        verifCode = (EditText) findViewById(R.id.et_verification_code);
        // The reset flow starts with a gray code button until a number passes the server check;
        // the cancel flow leaves the background unchanged here.
        if (TYPE_RESET.equals(pageType)) {
            mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
        }
        title.setText(pageTitle);
        // Payment-way tips are hidden first and shown again only in the reset branch below.
        tvPaywayTips.setVisibility(View.GONE);
        if (TYPE_RESET.equals(pageType)) {
            String getchangeStr = getResources().getString(R.string.personsetting_change_phone);
            button.setText(getchangeStr);
            tvPaywayTips.setVisibility(View.VISIBLE);
        } else {
            String getcancelStr = getResources().getString(R.string.personsetting_cancel_id);
            button.setText(getcancelStr);
        }
        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit. In the reset flow a full valid number starts a server check, and
            // any length other than 11 clears the flag, hides the message and grays the button. An
            // 11-digit string that fails the pattern, such as 12812345678, hits neither branch and
            // keeps the previous state. The cancel flow ignores edits.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String inputStr = s.toString();
                boolean isPhone = inputStr.matches(regular);
                if (isPhone && TYPE_RESET.equals(pageType)) {
                    // Each matching edit starts a new check; its reply arrives as PHONE_OK or
                    // PHONE_EXIST.
                    checkPhone(inputStr);
                } else if (inputStr.length() != 11 && TYPE_RESET.equals(pageType)) {
                    phoneCheckResult = false;
                    tvMsg.setVisibility(View.GONE);
                    mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Requests an SMS code. The network, empty and format checks come first; then the
        // isEnabled test blocks repeat requests while the countdown runs, since onTick disables
        // the view.
        mTvVerifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(AccountSetingActivity.this);
                    return;
                }
                String phone = phoneNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(AccountSetingActivity.this, getResources().getString(R.string.common_cellphone), Toast.LENGTH_SHORT).show();
                } else if (!phone.matches(regular)) {
                    Toast.makeText(AccountSetingActivity.this, getResources().getString(R.string.import_correct_cellphone), Toast.LENGTH_SHORT).show();
                } else if (mTvVerifi.isEnabled()) {
                    boolean checked = phoneCheckResult;
                    // Reset sends only after a passed phone check; cancel sends with no check. The
                    // timer starts before the request so the view locks at once, and a later error
                    // reply resets it. With a null or unknown type nothing is sent.
                    if (TYPE_RESET.equals(pageType) && phoneCheckResult) {
                        timer.start();
                        sendMsg(phone);
                    } else if (TYPE_CANCEL.equals(pageType)) {
                        timer.start();
                        sendMsg(phone);
                    }
                }
            }
        });
    }

    /**
     * 收取数据
     */
    private void initData() {
        // Either extra may be null if the caller did not supply it; a null type gets the cancel
        // button text in initView and the cancel branch in verifyInfo.
        Intent intent = getIntent();
        pageTitle = intent.getStringExtra(TITLE);
        pageType = intent.getStringExtra(TYPE);
    }

    /**
     * Handles only btn_reg; clicks from any other view id do nothing.
     */
    public void myClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reg:
                verifyInfo();
                break;
        }
    }

    /**
     * 验证用户输入可用性
     */
    private void verifyInfo() {
        // The user id is read at submit time and passed to both the reset and the cancel request.
        String userId = UserLoginInfoUtil.getUserId();
        final String phoneNum = phoneNumEdit.getText().toString().trim();
        final String verifiCode = verifCode.getText().toString().trim();
        // Checks run in order: empty phone, bad format, empty code; only the first failing one
        // shows a toast. The code's length or content is not checked here.
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, getResources().getString(R.string.common_cellphone), Toast.LENGTH_SHORT).show();
        } else if (!phoneNum.matches(regular)) {
            Toast.makeText(this, getResources().getString(R.string.import_correct_cellphone), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verifiCode)) {
            Toast.makeText(this, getResources().getString(R.string.common_import_verification), Toast.LENGTH_SHORT).show();
        } else {
            // Reset submits at once; cancel first shows a confirmation dialog.
            if (TYPE_RESET.equals(pageType)) {
                accessService(phoneNum, userId, verifiCode);
            } else {
                String remindStr = getResources().getString(R.string.accountseting_remind);
                String messageStr = getResources().getString(R.string.accountseting_message);
                String cancelStr = getResources().getString(R.string.common_ok_button);
                String okStr = getResources().getString(R.string.common_cancel_button);
                // The button texts are passed as okStr then cancelStr, where okStr holds the
                // cancel-button string and cancelStr the ok-button string. The first listener only
                // dismisses and clears aDialog; the second sends the cancellation request and then
                // dismisses.
                aDialog = DialogFactory.exitqrDialog(AccountSetingActivity.this, remindStr, messageStr, okStr, cancelStr, new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View v) {
                        aDialog.dismiss();
                        aDialog = null;
                    }
                }, new DialogFactory.OnBtnCancleListener() {
                    @Override
                    public void onClick(View v) {
                        cancel(phoneNum, userId, verifiCode);
                        aDialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Handles messages on the main thread, so all view and flag changes from the workers happen
     * there. The success cases reset the countdown and close the screen, the error cases reset the
     * countdown and stay, and the phone-check cases only update the code view and the message
     * line.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACCESS_SERVICE_SUCCESS:
                    String getSuccessdStr = getResources().getString(R.string.accountseting_cellphone_succeed);
                    Toast.makeText(AccountSetingActivity.this, getSuccessdStr, Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    // cancel() stops the ticks without calling onFinish, so onFinish is called
                    // directly to re-enable the view and restore its text.
                    timer.onFinish();
                    finish();
                    break;
                case CANCEL_SUCCESS:
                    // On cancellation success the logger's user id is cleared, the stored login
                    // info is cleared again after the worker's own clear, and the main tab screen
                    // opens before this one finishes.
                    MPLogger.getInstance().setUserId(null);
                    String getCancelStr = getResources().getString(R.string.accountseting_cancel_success);
                    Toast.makeText(AccountSetingActivity.this, getCancelStr, Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer.onFinish();
                    UserLoginInfoUtil.clearUserinfo();
                    Intent intent = new Intent(AccountSetingActivity.this, UIMainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case NET_ERROR:
                    // msg.obj is null after an IOException and may be null or empty in a server
                    // reply; both fall back to the generic network text.
                    String error = (String) msg.obj;
                    if (TextUtils.isEmpty(error)) {
                        String getStr = getResources().getString(R.string.common_network_ungelivable);
                        Toast.makeText(AccountSetingActivity.this, getStr, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AccountSetingActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                    timer.cancel();
                    timer.onFinish();
                    break;
                case REQUEST_ERROR:
                    String msgStr = (String) msg.obj;
                    Toast.makeText(AccountSetingActivity.this, msgStr, Toast.LENGTH_SHORT).show();
                    timer.cancel();
                    timer.onFinish();
                    break;
                case PHONE_EXIST:
                    // Any non-success check reply lands here, not only an already-registered
                    // number; the server message is shown, or the default text if it is empty.
                    phoneCheckResult = false;
                    CheckPhoneBean checkPhoneBean = (CheckPhoneBean) msg.obj;
                    String message = checkPhoneBean.getMsg();
                    if (TextUtils.isEmpty(message)) {
                        message = getResources().getString(R.string.accountseting_number_exist);
                    }
                    mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
                    tvMsg.setText(message);
                    tvMsg.setVisibility(View.VISIBLE);
                    break;
                case PHONE_OK:
                    // Only this case sets the flag to true, which unlocks the code request in the
                    // reset flow.
                    phoneCheckResult = true;
                    tvMsg.setVisibility(View.GONE);
                    mTvVerifi.setBackgroundResource(R.drawable.btn_red_bg);
                    break;
            }
        }
    };

    /**
     * 短信倒计时
     */
    private CountDownTimer timer = new CountDownTimer(ONE_MINUTE, SECOND) {
        // Each tick disables the view, grays it and shows the whole seconds left, so 42500 ms left
        // shows 42s. The disabled state is what the click listener's isEnabled test reads.
        @Override
        public void onTick(long millisUntilFinished) {
            mTvVerifi.setEnabled(false);
            mTvVerifi.setBackgroundResource(R.drawable.btn_gray_bg);
            mTvVerifi.setText(millisUntilFinished / SECOND + "s");
        }

        @Override
        public void onFinish() {
            mTvVerifi.setEnabled(true);
            mTvVerifi.setBackgroundResource(R.drawable.btn_red_bg);
            mTvVerifi.setText(getResources().getString(R.string.register_gain_verification));
        }
    };

    /**
     * Sends the SMS request off the main thread; the type field is the literal regist in both
     * flows.
     */
    private void sendMsg(final String phone) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
                String url = "https://api.transit.example/api/sms/send";
                List<Pair<String, String>> pairList = new ArrayList<>();
                pairList.add(Pair.create("mobile", phone));
                pairList.add(Pair.create("type", "regist"));
                pairList.add(Pair.create("source", "android"));
                // The timestamp is added as a decimal string, and encodeServerReq receives the
                // pairs in this order.
                pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp() + ""));
                try {
                    String resultJson = NetUtil.post(url, paramsHelper.encodeServerReq(pairList));
                    LoginBean loginBean = GsonUtil.get().fromJson(resultJson, LoginBean.class);
                    // 10000 is the server's success code. A successful send posts nothing; only a
                    // failure reports the server message. An IOException posts NET_ERROR with no
                    // text, which shows the generic network message and ends the countdown.
                    if (10000 != loginBean.getCode()) {
                        Message msg = Message.obtain();
                        msg.what = REQUEST_ERROR;
                        msg.obj = loginBean.getMsg();
                        mHandler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(NET_ERROR);
                }
            }
        });
    }

    /**
     * Runs the phone change on a new thread. A 10000 code dismisses the progress dialog and posts
     * ACCESS_SERVICE_SUCCESS; any other code or an IOException goes through handlerRegiError,
     * which posts NET_ERROR with the server message or with none.
     */
    private void accessService(String phoneNum, String userId, String verifiCode) {
        mProgressDialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.accountseting_later), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
                List<Pair<String, String>> postParams = getResetUserParams(phoneNum, userId, verifiCode);
                try {
                    String url = "https://api.transit.example/api/u/resetuser";
                    String result = NetUtil.post(url,
                            paramsHelper.encodeServerReq(postParams));
                    LoginBean loginBean = GsonUtil.get().fromJson(result, LoginBean.class);
                    if (10000 == loginBean.getCode()) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Message msg = Message.obtain();
                        msg.what = ACCESS_SERVICE_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        handlerRegiError(loginBean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handlerRegiError(null);
                }
            }
        }).start();
    }

    /**
     * Called on each matching edit, so several checks can be in flight at once; replies are
     * applied in arrival order and the last one sets the flag. shutdown lets the queued task
     * finish and then ends the executor's thread. An IOException posts NET_ERROR, which resets the
     * countdown but leaves the flag as it was.
     */
    private void checkPhone(final String phoneNamber) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
                List<Pair<String, String>> postParams = getCheckPhoneParams(phoneNamber);
                try {
                    String url = "https://api.transit.example/api/u/checkphone";
                    String result = NetUtil.post(url,
                            paramsHelper.encodeServerReq(postParams));
                    CheckPhoneBean checkPhoneBean = GsonUtil.get().fromJson(result, CheckPhoneBean.class);
                    Message msg = Message.obtain();
                    // Any code other than 10000 counts as an unusable number; the bean rides in
                    // msg.obj so the handler can show its message.
                    if (10000 == checkPhoneBean.getCode()) {
                        msg.what = PHONE_OK;
                    } else {
                        msg.what = PHONE_EXIST;
                    }
                    msg.obj = checkPhoneBean;
                    mHandler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    handlerRegiError(null);
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Works like accessService but parses a CancelBean. Server failures go to handlerCancelError,
     * while an IOException uses handlerRegiError with null; both end in NET_ERROR.
     */
    private void cancel(String phoneNum, String userId, String verifiCode) {
        mProgressDialog = DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.accountseting_later), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
                List<Pair<String, String>> postParams = getCancelParams(phoneNum, userId, verifiCode);
                try {
                    String url = "https://api.transit.example/api/u/canceluser";
                    String result = NetUtil.post(url,
                            paramsHelper.encodeServerReq(postParams));
                    CancelBean cancelBean = GsonUtil.get().fromJson(result, CancelBean.class);
                    if (10000 == cancelBean.getCode()) {
                        UserLoginInfoUtil.clearUserinfo();
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        Message msg = Message.obtain();
                        msg.what = CANCEL_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        handlerCancelError(cancelBean);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handlerRegiError(null);
                }
            }
        }).start();
    }

    /**
     * Shared by reset failures and by every IOException path. With null the message carries no
     * text, so the handler falls back to the generic network string.
     */
    private void handlerRegiError(LoginBean loginBean) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Message msg = Message.obtain();
        msg.what = NET_ERROR;
        if (loginBean != null) {
            msg.obj = loginBean.getMsg();
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Same steps as handlerRegiError, but takes the message from a CancelBean.
     */
    private void handlerCancelError(CancelBean cancelBean) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        Message msg = Message.obtain();
        msg.what = NET_ERROR;
        if (cancelBean != null) {
            msg.obj = cancelBean.getMsg();
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 获取检测手机号码是否被注册请求所需参数
     */
    private List<Pair<String, String>> getCheckPhoneParams(String phone) {
        // Only the number and the timestamp are sent; no user or device fields.
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        pairList.add(Pair.create("phone", phone));
        pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp() + ""));
        return pairList;
    }

    /**
     * 获取用户修改手机号码请求所需参数
     */
    private List<Pair<String, String>> getResetUserParams(String username,
                                                          String userid, String verifiCode) {
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        // The new number goes as loginname, together with the current user id, the SMS code and
        // the device's Android ID.
        pairList.add(Pair.create("loginname", username));
        pairList.add(Pair.create("userid", userid));
        pairList.add(Pair.create("veri_code", verifiCode));
        pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp() + ""));
        pairList.add(Pair.create("deviceid", NativeUtils.getAndroidID()));
        pairList.add(Pair.create("devicetype", "android"));
        return pairList;
    }

    /**
     * 获取注销用户请求所需参数
     */
    private List<Pair<String, String>> getCancelParams(String username, String userid, String verifiCode) {
        NetparamsHelper paramsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
        // The phone number parameter is not added; the request names the account by user id and
        // code.
        pairList.add(Pair.create("userid", userid));
        pairList.add(Pair.create("veri_code", verifiCode));
        pairList.add(Pair.create("timestamp", paramsHelper.getTimestamp() + ""));
        // getPAndSignPair receives the list after the timestamp is added; any return value is
        // ignored, so only changes it makes to the list reach the request.
        paramsHelper.getPAndSignPair(pairList);
        return pairList;
    }
}
