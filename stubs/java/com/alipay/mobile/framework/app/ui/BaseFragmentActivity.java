/*
 * Stand-in for the mPaaS framework's BaseFragmentActivity (com.alipay.mobile, mPaaS not served):
 * the project's activity base, an AppCompat activity.
 */
package com.alipay.mobile.framework.app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class BaseFragmentActivity extends AppCompatActivity {
}
