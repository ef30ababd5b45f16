/*
 * Cancels an account tied to a former phone number in three steps shown in one layout. Confirming
 * the phone posts it with the logged-in user id to URL_U_CHECK_PHONE_AUTH; the returned taskid is
 * kept in a field and in OnWorkSpUtils, and gotoStep2 shows the agreement and the identity-check
 * choices handled by AuthManager. AuthManager reports back through receiveEvent, which moves to
 * gotoStep3 or step3Error, and the confirm dialog on step 3 sends taskid and phone to
 * URL_U_AUTH_TASK_CANCEL. Every cancel button calls recreate, which starts again at step 1.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @name 曾用手机号注销
 */
public class DeleteOtherAccountActivity extends BarBaseActivity {
    @BindView(R.id.ll_02)
    View ll02;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_confirm_phone)
    Button btnConfirmPhone;
    @BindView(R.id.ll_phone)
    View llPhone;
    /**
     * Tag "1" means the agreement box is ticked and null or "0" means it is not; both
     * identity-check rows refuse to start while the tag is null or "0".
     */
    @BindView(R.id.cb_agree)
    ImageView ivAgree;
    @BindView(R.id.ll_03)
    View ll03;
    @BindView(R.id.iv_step_01)
    ImageView ivStep01;
    @BindView(R.id.tv_step_01)
    TextView tvStep01;
    @BindView(R.id.ll_02_content)
    View ll02Contet;
    @BindView(R.id.iv_step_02)
    ImageView ivStep02;
    @BindView(R.id.tv_step_02)
    TextView tvStep02;
    @BindView(R.id.tv_dialog_content)
    TextView tvAgreementContent;
    @BindView(R.id.ll_agreement)
    View llAgreement;
    @BindView(R.id.ll_03_error)
    View ll03Error;
    @BindView(R.id.tv_error_msg)
    TextView tvErrorMsg;
    private AuthManager authManager;
    /**
     * This is empty until requestTaskId succeeds, and it is sent unchanged with phone in the
     * cancellation request.
     */
    private String taskid;
    private String phone;
    private boolean toAlipay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_other_account);
        // The flag and CANCEL_TASK_ID live until onDestroy. recreate destroys this instance, so
        // both are removed and the new instance puts the flag back.
        OnWorkSpUtils.put("AUTH_FLAG_DELETE", true);//标记是从此页面进去的身份校验

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new AuthManager is built on every resume, including the return from an external check,
        // and onClick uses whichever instance was built last.
        authManager = AuthManager.newInstance(this);
        AuthManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnWorkSpUtils.remove("CANCEL_TASK_ID");
        OnWorkSpUtils.remove("AUTH_FLAG_DELETE");
    }

    @OnClick({R.id.btn_cancel_step_02, R.id.btn_cancel_step_03, R.id.btn_cancel_step_03_error, R.id.btn_confirm_delete, R.id.btn_confirm_phone, R.id.ll_identify_alipay, R.id.ll_identify_wii})
    public void onClick(View view) {
        switch (view.getId()) {
            //取消，重新输入手机号
            case R.id.btn_cancel_step_02:
            case R.id.btn_cancel_step_03:
            case R.id.btn_cancel_step_03_error:
                // recreate rebuilds the activity: the layout is inflated afresh at step 1, phone
                // and taskid start empty, and onDestroy clears the stored task id.
                recreate();
                break;
            case R.id.btn_confirm_delete:
                // Only the "我知道了" button calls requestTaskCancel; the dialog shows the phone
                // entered in step 1.
                new DialogUtils.Builder(this).setContent("您确定要注销此账号：" + phone + " 吗？注销后此账号的所有关联信息将被删除且无法恢复！确认要注销请点击“我知道了”")
                        .setShowNoBtn(true)
                        .setOkStr("我知道了")
                        .setNoStr("我再想想")
                        .setOkClickListener(dialog -> {
                            requestTaskCancel();
                        }).create();
                break;
            // 验证手机号
            case R.id.btn_confirm_phone:
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.show(this, MetroApp.getAppInstance().getResources().getString(R.string.cellphone_password_empty));
                    return;
                }
                // Accepts exactly 11 digits whose first two are 12 to 19. An 11-digit number
                // starting 19 passes, one starting 11 fails, and a 10-digit number starting 13
                // fails.
                if (!phone.matches("^(12|13|14|15|16|17|18|19)\\d{9}$")) {
                    Toast.show(this, MetroApp.getAppInstance().getResources().getString(R.string.import_correct_cellphone));
                    return;
                }
                requestTaskId(phone);
                break;
            case R.id.ll_identify_alipay:
                // A null tag, meaning the box was never tapped, counts as not agreed, so
                // shakeAgreement is called on the agreement row instead of starting the check.
                if (ivAgree.getTag() != null && !CommonUtils.equals("0", ivAgree.getTag().toString())) {
                    authManager.authAlipay();
                } else {
                    authManager.shakeAgreement(llAgreement);
                }
                break;
            case R.id.ll_identify_wii:
                if (ivAgree.getTag() != null && !CommonUtils.equals("0", ivAgree.getTag().toString())) {
                    authManager.authGongan("");
                } else {
                    authManager.shakeAgreement(llAgreement);
                }
                break;
            default:
                MLog.empty();
                break;

        }
    }

    /**
     * 请求注销账号
     *
     */
    private void requestTaskCancel() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("taskid", taskid);
        mapParams.put("phone", phone);
        new NoUtils.Builder().send(ApiService.URL_U_AUTH_TASK_CANCEL, mapParams, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }


            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The response body is not read: reaching onSucceed shows this dialog.
                // setOutsideCancel(false) keeps it up until OK is tapped, and OK finishes the
                // activity.
                new DialogUtils.Builder(DeleteOtherAccountActivity.this).setTitle("注销提示")
                        .setContent("您已成功注销旧手机账号：" + phone + "\n\n")
                        .setOutsideCancel(false)
                        .setOkStr("我知道了")
                        .setOkClickListener(dialog -> finish()).create();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Closing the progress in onFinish rather than onSucceed dismisses the spinner
                // opened in onStart however the request ends.
                closeProgress();
            }
        });
    }

    /**
     * 根据验证结果跳转不同页面及消息接收
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(AuthManager.Event event) {
        if (event == null) {
            return;
        }
        // Success events carry a JSON body. Status 1 moves to step 3, status 0 shows the failed
        // check with the returned name and idNum, and any other status leaves the screen on step
        // 2.
        if (event.getCode() == AuthManager.Event.STRONG_AUTH_SUCCESS || event.getCode() == AuthManager.Event.WEAK_AUTH_SUCCESS) {
            try {
                JSONObject object = new JSONObject(event.getData());
                if (object.optInt("status") == 1) {
                    gotoStep3();
                } else if (object.optInt("status") == 0) {
                    String name = object.optString("name");
                    String idNum = object.optString("idNum");
                    // STRONG_AUTH_SUCCESS maps to type 0 and WEAK_AUTH_SUCCESS to type 1; for
                    // example, a WEAK_AUTH_SUCCESS body with status 0 shows 支付宝 as the source.
                    step3Error(event.getCode() == AuthManager.Event.STRONG_AUTH_SUCCESS ? 0 : 1, name, idNum);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is only logged, so the screen stays on step 2.
                e.printStackTrace();
            }
        }
        // These events carry a plain string rather than JSON. "sucess", spelled as here, moves to
        // step 3, and "CANCEL_TASK_ID_OVERDUE" restarts at step 1 so that a fresh taskid is
        // requested.
        if (event.getCode() == AuthManager.Event.STRONG_AUTH || event.getCode() == AuthManager.Event.WEAK_AUTH) {
            if ("sucess".equals(event.getData())) {
                gotoStep3();
            } else if ("CANCEL_TASK_ID_OVERDUE".equals(event.getData())) {
                recreate();
            }
        }
    }

    /**
     * 校验手机号，获取taskid
     *
     */
    private void requestTaskId(String phone) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("userid", UserLoginInfoUtil.getUserId());
        mapParams.put("phone", phone);
        new NoUtils.Builder().send(ApiService.URL_U_CHECK_PHONE_AUTH, mapParams, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("");
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // optString yields an empty string when the key is absent, and gotoStep2 still
                    // runs in that case. The id is also stored in OnWorkSpUtils so it can be read
                    // outside this activity until onDestroy removes it.
                    taskid = object.optString("taskid");
                    OnWorkSpUtils.put("CANCEL_TASK_ID", taskid);
                    gotoStep2();
                } catch (JSONException e) {
                    e.printStackTrace();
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
     * 设置check的状态
     */
    private void setCheck(Context context, ImageView imageView) {
        boolean select = false;
        // Flips the tag: "1" becomes "0" (unticked), while null, "0" or anything else becomes "1"
        // (ticked), and the icon follows the new state.
        if (imageView.getTag() != null && CommonUtils.equals("1", imageView.getTag().toString())) {
            select = false;
            imageView.setTag("0");
        } else {
            select = true;
            imageView.setTag("1");
        }
        imageView.setImageDrawable(select ? context.getResources().getDrawable(R.drawable.icon_round_check_checked) : context.getResources().getDrawable(R.drawable.icon_round_check_uncheck));
    }

    /**
     * 进入第二步，发起实名认证
     */
    private void gotoStep2() {
        // Hides the phone input and its button, shows the step 2 panel and marks step 1 done with
        // the entered phone.
        btnConfirmPhone.setVisibility(View.GONE);
        ll02.setVisibility(View.VISIBLE);
        llPhone.setVisibility(View.GONE);
        ivStep01.setImageDrawable(getDrawable(R.drawable.icon_auth_fit));
        tvStep01.setText("已输入注销手机号：" + phone);
        // The box and the first span both call setCheck on the same ImageView, so either tap
        // toggles the same tag.
        ivAgree.setOnClickListener(v -> setCheck(baseActivity, ivAgree));
        //设置文字超链接及点击事件
        SpannableString spannableString = new SpannableString("已阅读并同意《示例交通官方APP隐私协议》及《实名认证服务协议》");
        // Span offsets are character indexes into the string above: 0–6 covers the six characters
        // before the first 《, 6–21 the fifteen characters of the privacy agreement title including
        // both brackets, and 22–32 the ten characters of the second title after 及. Changing the
        // text means recounting them.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                setCheck(baseActivity, ivAgree);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(baseActivity.getResources().getColor(R.color.text_deep));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseActivity, AgreementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MobclickAgent.onEvent(baseActivity, "me_user_agreement_click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#b7282c"));
                ds.setUnderlineText(false);
            }
        }, 6, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 6, 21, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserUtil.gotoUrl(baseActivity, "https://appmsg.transit.example/DNSFile/newshtml/9e75f0bb-d2ea-43de-a142-60a79af11739.html", "实名认证服务协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#b7282c"));
                ds.setUnderlineText(false);
            }
        }, 22, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 22, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpans; without it
        // the spans do not respond to taps.
        tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementContent.setText(spannableString);
        tvAgreementContent.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
    }

    /**
     * 进入第3步，显示注销按钮
     */
    private void gotoStep3() {
        // Hides the step 2 choices, marks step 2 done and shows the step 3 panel.
        ll02Contet.setVisibility(View.GONE);
        ivStep02.setImageDrawable(getDrawable(R.drawable.icon_auth_fit));
        tvStep02.setText("已完成身份校验,您可以进行注销操作");
        ll03.setVisibility(View.VISIBLE);
    }

    /**
     * step03校验失败，进入注销失败的页面
     *
     * @param type 信息来源：0：人脸识别，1：支付宝
     */
    private void step3Error(int type, String name, String idNum) {
        ll02Contet.setVisibility(View.GONE);
        ivStep02.setImageDrawable(getDrawable(R.drawable.icon_identify_wrong_2));
        ivStep02.setPadding(CommonUtils.dip2px(2), CommonUtils.dip2px(2), CommonUtils.dip2px(2), CommonUtils.dip2px(2));
        ll03Error.setVisibility(View.VISIBLE);
        tvStep02.setText("校验失败");
        // With type 1 the source reads 支付宝 and with any other value 人脸识别实名认证, followed by the name
        // and id number from the event.
        tvErrorMsg.setText("您所提供的实名认证信息如下:\n信息来源:" + (type == 1 ? "支付宝" : "人脸识别实名认证") + "\n姓名:" + name + "\n身份证号:" + idNum);
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "旧手机账号自助注销";
    }
}
