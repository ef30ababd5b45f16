/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): the
 * liveness screen. The stand-in configuration never starts it; opened anyway, it closes at once.
 */
package cn.lansatec.libproject;

import android.app.Activity;
import android.os.Bundle;

public class LiveStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
