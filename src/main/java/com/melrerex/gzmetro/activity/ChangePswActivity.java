/*
 * Changes the signed-in user's password. The three password fields use the custom keyboard from
 * DialogKeyBoardWithTextView, and their values are read through getPswString. Tapping the change
 * button checks that the old password is not empty, that the new one passes the complexity check
 * against the stored phone, and that the confirmation matches. It then posts SHA-256 hashes of the
 * old and new passwords in an encrypted request. On success it sets pswChanged, shows a toast and
 * finishes, and onPause and onDestroy cancel any showing toast only when no change has happened.
 */
package com.melrerex.gzmetro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.widget.DialogKeyBoardWithTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePswActivity extends BaseActivity {

    private TextView et_confirmPsw;
    private TextView et_newPsw;
    private TextView et_oldPsw;
    /**
     * This is set to true only after the server accepts the change. It keeps the success toast
     * from being cancelled as the screen closes.
     */
    private boolean pswChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_changepsw);
        StatusBarUtil.setStatusBarColor(this,R.color.white);
        StatusBarUtil.setStatusBarTextColor(this);

        et_oldPsw = (TextView) findViewById(R.id.et_old_psw);
        // Each field gets the custom keyboard. Its text is read back through getPswString rather
        // than getText.
        DialogKeyBoardWithTextView.addKeyBoardListener(this,et_oldPsw);


        et_newPsw = (TextView) findViewById(R.id.et_psw_new);
        DialogKeyBoardWithTextView.addKeyBoardListener(this,et_newPsw);

        et_confirmPsw = (TextView) findViewById(R.id.et_psw_confirm);

        DialogKeyBoardWithTextView.addKeyBoardListener(this,et_confirmPsw);

    }

    public void myOnclick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_change:
                String oldPsw = DialogKeyBoardWithTextView.getPswString(et_oldPsw);
                String newPsw = DialogKeyBoardWithTextView.getPswString(et_newPsw);
                String confirmPsw = DialogKeyBoardWithTextView.getPswString(et_confirmPsw);
                if (TextUtils.isEmpty(oldPsw)) {
                    Toast.show(this, MetroApp.getAppInstance().getResources().getString(R.string.changepsw_oldpsw_empty));
                    return;
                }
                // vertifyPWDComplexity returns null when the new password is acceptable and a
                // message to show otherwise. The stored phone, or "" if there is none, is passed
                // along with the new password.
                String s = UserLoginInfoUtil.vertifyPWDComplexity(
                        SpUtil.getString("phone",""),
                        newPsw
                        );
                if(s != null){
                    Toast.show(this,s);
                    return;
                }
                // The match check runs after the complexity check, so a weak new password is
                // reported first even when the confirmation differs.
                if (TextUtils.isEmpty(confirmPsw) || !newPsw.equals(confirmPsw)) {
                    Toast.show(this, MetroApp.getAppInstance().getResources().getString(R.string.changepsw_newpsw_inconformity));
                    return;
                }
                postService(oldPsw, newPsw);
                break;
        }
    }

    /**
     * @param oldPsw 旧密码
     * @param newPsw 新密码
     */
    private void postService(String oldPsw, String newPsw) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());

        // Only the SHA-256 hashes from getSHA256Str go into the parameters, never the typed
        // passwords.
        params.put("oldpwd", UserLoginInfoUtil.getSHA256Str(oldPsw));
        params.put("newpwd", UserLoginInfoUtil.getSHA256Str(newPsw));

        // Only onSucceed is overridden. setToastError(true) leaves error reporting to NoUtils and
        // its listener.
        new NoUtils.Builder().setEncrypt(true).setToastError(true)
                .send(ApiService.URL_CHANGE_PSW, params, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The flag is set before finish() so that onPause and onDestroy leave the success
                // toast showing.
                pswChanged = true;
                Toast.show(MetroApp.getAppInstance(), R.string.changepsw_psw_succeed);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any toast still showing from this screen, except the success message after a
        // change. onPause does the same when the user leaves.
        if (!pswChanged) {
            Toast.cancleToast();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!pswChanged) {
            Toast.cancleToast();
        }
    }
}
