/*
 * A Runnable that, when run, puts the given text into the activity's tipView.
 */
package app.senseid;

import cn.obdavio.sdk.wiiauth.senseid.SilentLivenessActivity;

public class SetTextTask implements Runnable {
    public final SilentLivenessActivity activity;
    public final String text;

    public SetTextTask(SilentLivenessActivity silentLivenessActivity, String str) {
        this.activity = silentLivenessActivity;
        this.text = str;
    }

    @Override
    public void run() {
        this.activity.tipView.setText(this.text);
    }
}
