/*
 * Acts as an invisible launcher for code scanning. It first secures the camera permission, then
 * starts the scanner screen, putting a login screen in front when no user is logged in, unless the
 * launching intent marks it as coming from the external channel list. The permission helper's
 * callbacks, hasPermission and onActivityResult form one chain. Every path ends in finish, and
 * results not handled here are passed back to the caller with setResult.
 */
package com.melrerex.gzmetro.module.Scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.permission.PermissionHelper;
import com.melrerex.gzmetro.util.permission.PermissionInterface;
import com.melrerex.gzmetro.util.permission.PermissionUtil;

public class ScanMediumActivity extends BaseActivity {

    /**
     * Request code for scans started for the external channel list. onActivityResult has no branch
     * for it, so its result falls to the last branch and is relayed unchanged to this activity's
     * caller.
     */
    public static final int FROM_EXTERNAL_CHANNEL = 102;
    private PermissionHelper mPermissionHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_blank);

        // The helper asks only for CAMERA under request code 10033. A grant continues into
        // hasPermission and a refusal closes the screen.
        mPermissionHelper = new PermissionHelper(this, new PermissionInterface() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            public void requestPermissionsSuccess() {
                hasPermission();
            }

            @Override
            public void requestPermissionsFail() {
                finish();
            }

            @Override
            public int getPermissionsRequestCode() {
                return 10033;
            }
        });
        // When the permission is missing, a dialog that can't be dismissed by tapping outside
        // explains it first. The system prompt is raised only after OK, and Cancel closes the
        // screen.
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            new DialogUtils.Builder(this).setContent(PermissionUtil.getMsg(this, new String[]{Manifest.permission.CAMERA}))
                    .setTitle(getString(R.string.dialog_tips)).setOkStr(getString(R.string.common_permission_confirm)).setNoStr(getString(R.string.common_cancel)).setShowNoBtn(true).setOutsideCancel(false)
                    .setNoClickListener(v -> finish()).setOkClickListener(v -> mPermissionHelper.requestPermissions()).setStyle(1).create();
        } else {
            hasPermission();
        }

    }

    private void hasPermission() {
        Intent intent = getIntent();
        // The null check and the constant-first equals keep a missing intent or a missing "from"
        // extra on the normal path.
        if(intent!=null&&"ExternalChannelListActivity".equals(intent.getStringExtra("from"))){
            //跳转到第三方渠道功能模块的扫码
            Intent scanIntent = new Intent(ScanMediumActivity.this, MipcaActivityCapture.class);
            scanIntent.putExtra("from","ExternalChannelListActivity");
            startActivityForResult(scanIntent, FROM_EXTERNAL_CHANNEL);
        }else {
            // When not logged in, the login result comes back under Code.Request.LOGIN, and
            // onActivityResult starts the scanner from there.
            if (!UserLoginInfoUtil.isLogined()) {
                startActivityForResult(new Intent(ScanMediumActivity.this, LoginActivity.class), Code.Request.LOGIN);
            } else {
                startActivityForResult(new Intent(ScanMediumActivity.this, MipcaActivityCapture.class), Code.Request.SCAN);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Passes the system result to the helper built in onCreate, which holds request code 10033
        // and the callbacks above.
        mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Code.Request.LOGIN) {
            if (resultCode == Code.Result.SUCCESS) {
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), Code.Request.SCAN);
            } else {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == Code.Request.SCAN) {
            //扫码
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                if (!isEmpty(result)) {
                    new BrowserUtil.Builder(this, result).setCheckNet(true).setNeedLogin(true).go();
                }
                finish();
            } else {
                setResult(resultCode, data);
                finish();
            }
        } else {
            setResult(resultCode, data);
            finish();
        }
    }
}
