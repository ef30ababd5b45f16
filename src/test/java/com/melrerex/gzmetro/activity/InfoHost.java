package com.melrerex.gzmetro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.service.DataUpdateService;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper of the info screens: what a phone gives that the host does not, and view look-ups. */
public final class InfoHost {
    private InfoHost() {
    }

    /**
     * A phone binds UIMainActivity to DataUpdateService (10 s after the start) and reports the
     * running task to WebBrowserView; under the host the binder is null and the task list empty.
     */
    public static void phoneServices() {
        Application app = RuntimeEnvironment.getApplication();
        DataUpdateService service = Robolectric.buildService(DataUpdateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DataUpdateService.class), service.onBind(null));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The first shown view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or grid cell of a list that holds the view (after the pending layout, as a finger would). */
    public static void tapItem(View view) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The first web view under root, or null. */
    public static WebView web(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = web(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
