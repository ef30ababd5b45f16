/*
 * Shows the final authentication result page and reports the outcome when the user leaves it.
 * validateIntent copies the token, result string, code and message from the bundle into the
 * fields. onStart builds an AuthResultPage from those fields. The back key, the back button and
 * the page button all call reportResult, which sends the outcome through AuthHelper and finishes
 * the activity.
 */
package cn.obdavio.sdk.wiiauth.activities;

import app.auth.core.AuthHelper;

import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;

/**
 * 本类中执行的是最后“认证结果”页面
 */
public class Auth64ResultActivity extends BasePageActivity {

	public String certToken;
	public int retCode;
	public String retMessage;
	public String auth64Result;

	@Override
	public void initData() {
		super.initData();

		titleBar.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity(Auth64ResultActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The back key does not call super; it reports the result and finishes through
		// reportResult instead.
		reportResult();
	}

	@Override
	public void onStart() {
		super.onStart();
		AuthResultPage resultPage = new AuthResultPage(this);
        resultPage.setAuth64Result(auth64Result);

        // Only a nonzero code shows a failure reason, because 0 counts as success.
        if (retCode != 0) {
            resultPage.setAuthFailReason(retMessage);
        }

        resultPage.setBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity(Auth64ResultActivity.this);
            }
        });
        showPage(resultPage, false);
	}

	@Override
	public void onPageChanged(BasePage page) { }

	@Override
	public boolean validateIntent(Bundle saveInstanceState) {
		if (saveInstanceState.containsKey("auth64ResultCertToken")) {
			certToken = saveInstanceState.getString("auth64ResultCertToken");
		}

		if (saveInstanceState.containsKey("auth64ResultResStr")) {
			auth64Result = saveInstanceState.getString("auth64ResultResStr");
		}

		if (saveInstanceState.containsKey("auth64ResultRetCode")) {
			// The default 10003 applies only when the key exists but holds no int. If the key is
			// absent, retCode stays 0 and reportResult treats the flow as succeeded.
			retCode = saveInstanceState.getInt("auth64ResultRetCode", 10003);
		}

		if (saveInstanceState.containsKey("auth64ResultRetMsg")) {
			retMessage = saveInstanceState.getString("auth64ResultRetMsg");
		}

		return true;
	}

	/**
	 * The same token and code go to both senders. For example, a retCode of 0 is sent as 10000
	 * with no message, and a retCode of 10003 is sent as 10003 together with retMessage.
	 */
	public final void reportResult() {
		if (retCode == 0) {
			AuthHelper.sendAuthResult(certToken, 10000);
			AuthHelper.sendNiaAuthResult(certToken, 10000);
		} else {
			AuthHelper.sendAuthResult(certToken, retCode, retMessage);
			AuthHelper.sendNiaAuthResult(certToken, retCode, retMessage);
		}

		finish();
	}

	public static void exitActivity(Auth64ResultActivity auth64ResultActivity) {
		auth64ResultActivity.reportResult();
	}
}
