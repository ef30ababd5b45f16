/*
 * Builds the About screen from the about layout: it shows the installed version and wires the
 * back, usage-guide and feedback actions, and it can check for a newer app version. load() queries
 * ApiCaller on a background thread and passes the result in a Message to LoadHandler. LoadHandler
 * calls loadHandle on its own thread to relabel the update row and make it open a market search.
 * Until such a message arrives, the update row has no click listener.
 */
package com.melrerex.gzmetro.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.UsageActivity;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.web.ApiCaller;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AboutView extends LinearLayout {

    private LinearLayout ll_update;

    private TextView tv_update;

    private Context context;

    /**
     * Created during construction without an explicit Looper, so it uses the looper of the thread
     * that builds the view; loadHandle therefore touches the views on that thread.
     */
    private Handler loadHandler = new LoadHandler(this);

    public AboutView(Context context) {
        super(context);
        this.context = context;
        addView(LayoutInflater.from(context).inflate(R.layout.about, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        initialize();
    }

    /**
     * Runs only when load() found an update; appends the reported version to the updateTo text and
     * only then makes the row clickable.
     */
    private void loadHandle(Message msg) {
        final String version = msg.getData().getString("app_ver");
        tv_update.setText(MetroApp.getAppInstance().getResources().getString(R.string.updateTo) + version);
        ll_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setData(Uri.parse("market://search?q=pname:com.melrerex.gzmetro"));
                try {
                    context.startActivity(installIntent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the market: URI, so a short toast replaces the
                    // crash that startActivity would throw.
                    Toast.makeText(context, "未找到可用的应用市场", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Holds the view through a WeakReference, so a queued message does not keep a discarded view
     * alive; if the view is already gone, the message is dropped.
     */
    static class LoadHandler extends Handler {

        private WeakReference<AboutView> view;

        public LoadHandler(AboutView view) {
            this.view = new WeakReference<AboutView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            AboutView aboutView = view.get();
            if (aboutView != null) {
                aboutView.loadHandle(msg);
            }
        }
    }

    private void initialize() {
        TextView tv_version = (TextView) this.findViewById(R.id.tv_version);
        tv_version.setText(MetroApp.getAppInstance().getResources().getString(R.string.about_versions_v) + NativeUtils.getVersionName());
        Button btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActivityController)context).finish();
            }
        });
        ll_update = (LinearLayout) this.findViewById(R.id.ll_update);
        tv_update = (TextView) this.findViewById(R.id.tv_update);
        LinearLayout ll_usage = (LinearLayout) this.findViewById(R.id.ll_usage);
        ll_usage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UsageActivity.class);
                context.startActivity(intent);
            }
        });
        findViewById(R.id.btn_feedback).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                File file = new File(MetroApp.getAppUtil().getLogPath());
                // The archive goes into the parent of the log folder, beside the folder and not
                // inside it, so it is not zipped into itself.
                String filePath = file.getParentFile().getPath().concat(File.separator) + "log.zip";
                // Zips synchronously before the email command is built, so the attachment path
                // already exists when the command runs.
                FileUtil.zipFolder(MetroApp.getAppUtil().getLogPath(), filePath);

                new SendEmailCommand(AboutView.this.context, MetroApp.getAppInstance().getResources().getString(R.string.about_feedback), "",

                        new String[] {"support@mail.example"}, new String[] {filePath}).execute();
            }
        });
    }

    /**
     * Leaves the screen unchanged when the result is null, the status is not 200, or app_ver or
     * force is missing; the casts expect status and force as Integer and app_ver as String.
     */
    public void load() {
        Thread t = new Thread() {
            public void run() {
                HashMap<String, Object> data = ApiCaller.checkUpdate();
                if (data != null) {
                    if (data.containsKey("status")
                            && 200 == ((Integer) data.get("status")).intValue()) {
                        if (data.containsKey("app_ver")
                                && data.containsKey("force")) {
                            Message msg = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putString("app_ver", (String) data.get("app_ver"));
                            bundle.putBoolean("force",
                                    ((Integer) data.get("force")) == 1 ? true : false);
                            msg.setData(bundle);
                            loadHandler.sendMessage(msg);
                        }
                    }
                }
            }
        };
        t.start();
    }
}
