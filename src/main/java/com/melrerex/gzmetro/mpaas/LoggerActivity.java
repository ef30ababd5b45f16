/*
 * Test screen with buttons that record qr_gen log events and upload them, block the main thread
 * for a chosen time, crash the app on purpose and start an upgrade check. Each qr_gen handler
 * builds a one-entry map, logs it under qr_gen and then calls uploadAfterSync for the
 * MetroBussiness group. On creation it also shows a toast, reads the GZ_TEST value from the config
 * service and writes that value to the trace log. The hot patch button only shows a toast.
 */
package com.melrerex.gzmetro.mpaas;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.R;

public class LoggerActivity extends BaseActivity {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger);

        // Kept in a field so the click handler reads whatever text is in the box at click time.
        mEditText = (EditText) findViewById(R.id.edt_timeCost);

        findViewById(R.id.btn_timeCost_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mEditText.getText().toString();
                // Empty or non-numeric input throws NumberFormatException here, and the click is
                // then ignored.
                Float aFloat;
                try {
                    aFloat = Float.valueOf(s);
                } catch (NumberFormatException e) {
                    return;
                }
                // The parsed Float is turned back into text with "" + aFloat, so an input of 12 is
                // logged as "12.0".
                MetroLogger.event("qr_gen", MetroLogger.getMap("timeCost", "" + aFloat));
                LoggerFactory.getLogContext().uploadAfterSync("MetroBussiness");
            }
        });

        findViewById(R.id.btn_qrgen_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroLogger.event("qr_gen", MetroLogger.getMap("successOrFail", "success"));
                LoggerFactory.getLogContext().uploadAfterSync("MetroBussiness");
            }
        });

        findViewById(R.id.btn_qrgen_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroLogger.event("qr_gen", MetroLogger.getMap("successOrFail", "fail"));
                LoggerFactory.getLogContext().uploadAfterSync("MetroBussiness");
            }
        });

        findViewById(R.id.btn_hotpatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast only, and no hot patch call is made from this button.
                Toast.makeText(LoggerActivity.this, " 有bug", Toast.LENGTH_LONG).show();
            }
        });

        // Declared final so the anonymous listener below can read it, and it is a local variable,
        // unlike mEditText.
        final EditText mSleepTimeText = (EditText) findViewById(R.id.edt_sleeptime);
        findViewById(R.id.btn_monitortest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InterruptedException is caught, and so is non-numeric input thrown from
                // Long.valueOf.
                try {
                    String s = mSleepTimeText.getText().toString();
                    long aLong = Long.valueOf(s);
                    // Click listeners run on the main thread, so an input of 6000 freezes the
                    // screen for six seconds. A negative value makes Thread.sleep throw
                    // IllegalArgumentException, which neither catch clause handles.
                    Thread.sleep(aLong);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_crashtest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer division by zero throws ArithmeticException at run time, so this click
                // ends with an uncaught exception and the print below never runs.
                int hh = 2 / 0;
                System.out.println(hh);
            }
        });

        // Shown each time the activity is created, before the config read below.
        Toast.makeText(getApplicationContext(), "hehe", Toast.LENGTH_LONG).show();

        findViewById(R.id.btn_checkupgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new MPaaSUpgrade and passes this activity to it as the
                // context.
                MPaaSUpgrade mPaaSUpgrade = new MPaaSUpgrade();
                mPaaSUpgrade.startCheck(LoggerActivity.this);
            }
        });

        // The service is looked up by its interface name in the framework's micro application
        // context and cast with no null check, so the getConfig call below needs the service to be
        // registered.
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());

        String gz_test = configService.getConfig("GZ_TEST");

        // If getConfig returns null, string concatenation writes the text null instead of failing.
        LoggerFactory.getTraceLogger().info("TAG", "getConfig key is GZ_TEST ,value is : " + gz_test);
    }
}
