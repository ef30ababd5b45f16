/*
 * Base for the SDK's activity pages: it checks the launch extras, builds the layout and keeps
 * runtime state, some of it in static AuthHelper fields shared across pages. onCreate either
 * reports code 10003 and finishes, or runs setContentView, initData and initViews in that order.
 * It then queues a one-shot idle handler that starts location updates once the main looper first
 * goes idle. Dialogs and loading indicators are posted through MainHandler as DialogTask and
 * LoadingTask runnables. release undoes this setup and may run twice; the released flag keeps the
 * second pass away from the shared location state.
 */
package cn.obdavio.sdk.wiiauth.base;

import app.auth.core.AuthHelper;
import app.keyboard.DefaultMarker;
import app.keyboard.LocationUpdateListener;
import app.keyboard.Logger;
import app.auth.sdk.kit.widget.MessageDialog;
import app.ui.dialog.LoadingDialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.obdavio.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    public int defaultErrorCode = 10005;
    public String defaultErrorMessage = "认证未完成，流程中断";
    /**
     * Single weak reference shared by MainHandler and LocationIdleHandler, so neither queued work
     * nor the idle handler keeps a finished page from being garbage collected.
     */
    public WeakReference<Activity> activityRef;
    public MainHandler uiHandler;
    public LocationIdleHandler idleHandler;
    /**
     * Created lazily by DialogTask for each dialog it shows; release cancels the ones still
     * showing and sets the list back to null.
     */
    public List<MessageDialog> dialogs;
    /**
     * Set by the first release call; later calls then skip clearing AuthHelper's location manager,
     * listener and sdkConfig.
     */
    private boolean released;

    /**
     * Needs fine location permission and at least one enabled network or GPS provider. The
     * location manager is stored in AuthHelper before those provider checks, so it stays set even
     * when the method stops there, while sdkConfig is only set after them.
     */
    public static boolean startLocationUpdates(BaseActivity instance) {
        if (ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        DefaultMarker sdkConfig = new DefaultMarker();
        LocationManager lm = (LocationManager) AuthHelper.appContext.getSystemService(Context.LOCATION_SERVICE);
        AuthHelper.locationManager = lm;
        if (lm == null) {
            return false;
        }
        if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }

        AuthHelper.sdkConfig = sdkConfig;
        LocationManager locationManager = AuthHelper.locationManager;
        Criteria criteria = new Criteria();
        //高精确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //不要求速度
        criteria.setSpeedRequired(false);
        //不要求海拔
        criteria.setAltitudeRequired(false);
        //不要求方位
        criteria.setBearingRequired(false);
        //不允许有花费
        criteria.setCostAllowed(false);
        //低功耗
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // With enabledOnly true, getBestProvider picks among enabled providers matching the
        // criteria above and may return null, in which case nothing is registered.
        String provider = locationManager.getBestProvider(criteria, true);
        if (!TextUtils.isEmpty(provider)) {
            // A cached fix is pushed to AuthHelper at once, so a location is available before the
            // first update arrives.
            Location location = AuthHelper.locationManager.getLastKnownLocation(provider);
            if (location != null) {
                AuthHelper.updateLocation(location);
            }
            // Reusing the one shared listener object lets release stop updates with a single
            // removeUpdates call.
            if (AuthHelper.locationListener == null) {
                AuthHelper.locationListener = new LocationUpdateListener();
            }
            // Minimum time 0 ms and minimum distance 0 m ask for every update the provider
            // produces.
            AuthHelper.locationManager.requestLocationUpdates(provider, 0, 0, AuthHelper.locationListener);
        }
        return false;
    }


    /**
     * Checks against AuthHelper.appContext rather than this activity and stops at the first denied
     * permission; with no arguments it returns true. Below API 23 permissions are granted at
     * install time, so it returns true without checking. A null appContext is logged and counts as
     * denied.
     */
    public boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean granted = true;
        for (String permission : permissions) {
            if (AuthHelper.appContext != null) {
                granted = ContextCompat.checkSelfPermission(AuthHelper.appContext, permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                Logger.e("checkPermissions context null");
                granted = false;
            }
            if (!granted) {
                break;
            }
        }
        return granted;
    }


    public abstract boolean validateIntent(Bundle bundle);

    public abstract int getLayoutId();

    public void initViews() {

    }

    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() may be null; each subclass decides whether that is valid. On failure, code
        // 10003 goes to both result channels and the method returns before uiHandler and
        // idleHandler are created.
        if (!validateIntent(getIntent().getExtras())) {
            AuthHelper.sendAuthResult("", 10003);
            AuthHelper.sendNiaAuthResult("", 10003);
            finish();
            return;
        }
        activityRef = new WeakReference<>(this);
        uiHandler = new MainHandler(activityRef);
        // The layout is set before initData and initViews, so both can look up views.
        setContentView(getLayoutId());
        initData();
        initViews();
        idleHandler = new LocationIdleHandler(activityRef);
        // queueIdle returns false, so the queue drops the handler after one run: location updates
        // start once, after the work queued during creation has been handled.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    public void showLoading(String desc) {
        // Posting runs the LoadingTask on the main looper after any work already queued there.
        uiHandler.post(new LoadingTask(this, desc));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Releasing here frees location, requests and dialogs before onDestroy, which can come much
     * later. release() then runs a second time, so each step tolerates already-cleared state; that
     * run leaves the shared location state alone, as a newer page may have set it up by then.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing()) {
            release();
        }
    }

    public void release() {
        // Removing an idle handler that already ran or was never added has no effect, so this step
        // also works on the second pass.
        Looper.myQueue().removeIdleHandler(idleHandler);
        OkHttpUtils.getInstance().cancelTag(this);
        // not created when onCreate stopped early on invalid extras
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        // On the second pass released is true, so the manager reads as null and the shared
        // listener and manager are left as they are.
        LocationManager locationManager = released ? null : AuthHelper.locationManager;
        if (locationManager != null) {
            LocationUpdateListener listener = AuthHelper.locationListener;
            if (listener != null) {
                locationManager.removeUpdates(listener);
                AuthHelper.locationListener = null;
            }
            AuthHelper.locationManager = null;
        }
        if (AuthHelper.sdkConfig != null && !released) {
            AuthHelper.sdkConfig = null;

        }
        // Set only after the location and sdkConfig steps, since those read the flag's value from
        // the previous pass.
        released = true;
        LoadingDialog.dismissCurrent();
        // Each tracked dialog still showing is cancelled, then the list is emptied and dropped;
        // DialogTask creates a new list if another dialog is posted later.
        if (dialogs != null && dialogs.size() > 0) {
            for (MessageDialog dialog : dialogs) {
                if (dialog != null) {
                    dialog.negativeListener = null;
                    String msg = null;
                    if (!TextUtils.isEmpty(msg)) {
                        dialog.messageView.setText(null);
                    }
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }
            dialogs.clear();
        }
        dialogs = null;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 1 is the request code used by requestPermissions below. hasPermissions re-reads the real
        // grant state instead of using grantResults.
        if (requestCode == 1) {
            if (hasPermissions(permissions)) {
                onPermissionsGranted();
            } else {
                String hint;
                // The hint names each requested permission group once. For example, fine location,
                // coarse location and camera give the location label, a separator, then the camera
                // label, because the contains check blocks a second location entry. Unlisted
                // permissions add nothing, so the hint can stay empty.
                if (permissions == null || permissions.length == 0) {
                    hint = "相关";
                } else {
                    hint = "";
                    for (String permission : permissions) {
                        String sep = TextUtils.isEmpty(hint) ? "" : "，";
                        switch (permission) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                if (!hint.contains("位置")) {
                                    hint += sep + "\"位置\"";
                                }
                                break;
                            case Manifest.permission.CAMERA:
                                hint += sep + "\"相机\"";
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                hint += sep + "\"存储\"";
                                break;
                            default:
                                break;
                        }
                    }
                }
                showDialog(String.format(Locale.CHINA, "需要授权相关权限，请授权%s权限，以进行下一步操作。", hint),
                        "去设置", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳转到设置界面
                                Intent intent = new Intent();
                                // NEW_TASK plus a package URI for this app opens the system
                                // app-details screen, where permissions can be changed.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }
                        }, null, true, true);
            }
        }

    }

    public void onPermissionsGranted() {
    }

    /**
     * Returns the current grant state at once. When it is false on API 23 and up, the system
     * prompt is shown, and the outcome arrives in onRequestPermissionsResult with code 1, which
     * calls onPermissionsGranted or shows the settings dialog.
     */
    public boolean requestPermissions(String... permissions) {
        boolean permissionsGranted = hasPermissions(permissions);
        if (!permissionsGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }
        return permissionsGranted;
    }

    public void showDialog(String title, String message, String button, View.OnClickListener positiveListener, View.OnClickListener negativeListener, boolean isSucc, boolean isCancelable) {
        // The last two arguments reach DialogTask in swapped order: isCancelable becomes its
        // cancelable flag, and isSucc decides whether the button is visible.
        uiHandler.post(new DialogTask(this, title, message, button, positiveListener, negativeListener, isCancelable, isSucc));
    }

    /**
     * Handler bound to the looper of the thread that builds it, here the one running onCreate. It
     * holds the activity only weakly and returns early once the activity is gone or finishing.
     */
    public static class MainHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public MainHandler(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            BaseActivity baseActivity = (BaseActivity) activity;
        }
    }

    public static class LocationIdleHandler implements MessageQueue.IdleHandler {
        public final WeakReference<Activity> activityRef;

        public LocationIdleHandler(WeakReference<Activity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public boolean queueIdle() {
            if (activityRef.get() instanceof BaseActivity && activityRef.get() != null) {
                startLocationUpdates((BaseActivity) activityRef.get());
            }
            return false;
        }
    }
}
