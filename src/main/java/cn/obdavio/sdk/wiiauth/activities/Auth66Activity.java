/*
 * Runs the personal identity check after the base class delivers its detection result.
 * validateIntent parses the application response and keeps its cert token. onLvdtResult then
 * passes the raw card bytes and nation code to submitAuthRequest, which sends them through
 * AuthHelper.requestIdAuth while a loading dialog shows. The callback stores the code and message
 * in base-class fields, marks success on code 0 and shows the result string. A network failure
 * sets networkError and opens a dialog handled by resultClickListener.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;
import app.callback.ResultCallback;
import app.ui.dialog.LoadingDialog;

import android.os.Bundle;
import android.util.Base64;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;

import okhttp3.Call;

/**
 * 个人身份认证
 */
public class Auth66Activity
		extends BaseLvdtAuthActivity {
	
	public IDAuthApplResp applResp;

	@Override
	public boolean validateIntent(Bundle saveInstanceState) {
		applResp = AuthHelper.parseAuthResponse(saveInstanceState);
		// Returning false when parsing yields null marks the intent as unusable, so the activity
		// never runs with a null applResp.
		if (applResp != null) {
			certToken = applResp.getAuthorizInfo().getCertToken();
			return true;
		}
		return false;
	}

	@Override
	public void onLvdtResult(byte[] idCardRaw, byte[] idCardDetails, String nationCode) {
        super.onLvdtResult(idCardRaw, idCardDetails, nationCode);
		submitAuthRequest(applResp, idCardRaw, nationCode);
	}
	
	public final void submitAuthRequest(IDAuthApplResp applResp, byte[] idCardRaw, String nationCode) {
		String requestMsg;
		showLoading(getString(R.string.wa_loading_default));
		
		// Null or empty card data is sent as null rather than as an empty string. NO_WRAP keeps
		// the Base64 text on a single line.
		if (idCardRaw != null && idCardRaw.length > 0) {
			requestMsg = Base64.encodeToString(idCardRaw, Base64.NO_WRAP);
		} else {
			requestMsg = null;
		}

		AuthHelper.requestIdAuth(this, applResp, requestMsg, nationCode, new ResultCallback() {
			
			@Override
			public void onResult(Object object, String errMsg, int errCode) {
				IDAuthDataResp resp = (IDAuthDataResp) object;
				dismissLoading(Auth66Activity.this);
				defaultErrorCode = errCode;
				// The response may be null. In that case both the message and the result string
				// passed to showAuthResult are null, while errCode is still recorded.
				defaultErrorMessage = resp == null ? null : resp.getRetMessage();
				if (errCode == 0) {
					authSucceeded = true;
				}
				showAuthResult(resp == null ? null : resp.getResStr());
			}

			@Override
			public void onFailure(Call call, Exception e) {
				dismissLoadingOnError(Auth66Activity.this);
				networkError = true;
				showDialog(getString(R.string.wa_network_error), null, null, resultClickListener, null, false, false);
			}
			
		});
	}
	
	/**
	 * Both helpers ignore their activity argument and only hide the shared loading dialog.
	 */
	public static void dismissLoadingOnError(Auth66Activity nhActivity) {
		LoadingDialog.hideLoading();
	}
	
	public static void dismissLoading(Auth66Activity nhActivity) {
		LoadingDialog.hideLoading();
	}
}
