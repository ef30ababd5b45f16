package com.melrerex.gzmetro.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.activity.PersonSettingActivity;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.module.data.activity.DataManagerActivity;
import com.melrerex.gzmetro.stubserver.StubServer;
import com.melrerex.gzmetro.util.cache.CacheBaseUtil;
import java.security.Permission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rows of the settings screen that open module screens: server, permissions, data update. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Each test builds its own settings activity from an explicit intent rather than sharing one.
     */
    private Activity settings() throws Exception {
        return Starter.open(new Intent(RuntimeEnvironment.getApplication(), PersonSettingActivity.class));
    }

    /**
     * Builds a fresh row view (null convertView) for the position and reads the platform's text1
     * field, so the check sees what the adapter renders, not what the list happens to have laid
     * out.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void choosingTheServersOwnEntryPointsTheAppAtIt() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.select_server).performClick();
        Activity servers = Starter.next(settings, ServerListActivity.class);
        ListView list = servers.findViewById(R.id.lv_list);
        // the server's own environment list (props APP.SETTING.ENV) replaces the built-in one
        Accounts.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("本地服务", row(list, 0));
        // The four host keys are cleared first, so the equality checks below can pass only on
        // values the click itself writes.
        for (String key : new String[] {"KEY_APP_COMMON", "KEY_APP_QRCODE", "KEY_APP_ORDER", "KEY_APP_H5"}) {
            CacheBaseUtil.remove(key);
        }
        // the choice ends the process (System.exit) so that the next start reads the new hosts: stop it there
        SecurityManager previous = System.getSecurityManager();
        // checkExit turns System.exit(0) into a SecurityException the test can catch;
        // checkPermission is left empty so every other check, including the restore in finally,
        // still goes through.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            list.performItemClick(null, 0, 0);
        } catch (SecurityException expected) {
            // If the click never reaches System.exit, nothing is thrown, and the cache checks
            // below still decide the test.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(StubServer.getBaseUrl(), CacheBaseUtil.get("KEY_APP_COMMON"));
        assertEquals(StubServer.getBaseUrl(), CacheBaseUtil.get("KEY_APP_H5"));
        assertTrue(CacheBaseUtil.getBoolean("IS_CHANGE_SERVER"));
    }

    @Test
    public void permissionsListAsksForAClosedOneAndShowsItOpen() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.rl_permission).performClick();
        Activity permissions = Starter.next(settings, PermissionActivity.class);
        ListView list = permissions.findViewById(R.id.lv_list);
        // Three rows are awaited before anything is read; row 0 is the camera entry, and a closed
        // permission shows "去设置".
        Accounts.waitFor(() -> list.getAdapter().getCount() == 3);
        View camera = list.getAdapter().getView(0, null, list);
        assertEquals("去设置", ((TextView) camera.findViewById(R.id.tv_status)).getText().toString());
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grants the permission directly, because no system prompt answers the request
        // here; clicking the row again has the screen check it again, and a freshly built row view
        // shows the new status.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        list.performItemClick(null, 0, 0);
        camera = list.getAdapter().getView(0, null, list);
        assertEquals("已开启", ((TextView) camera.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void dataUpdateFindsNothingNewerOnTheServer() throws Exception {
        Activity settings = settings();
        settings.findViewById(R.id.select_update_data).performClick();
        Activity data = Starter.next(settings, DataManagerActivity.class);
        assertEquals("v1", ((TextView) data.findViewById(R.id.tv_data_version)).getText().toString());
        data.findViewById(R.id.btn_update).performClick();
        Accounts.waitFor(() -> ShadowDialog.getLatestDialog() != null && Starter.withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已是最新版本") != null);
        // Runs what is still queued on the main looper after the dialog appears, so the update
        // flow's pending tasks finish inside this test.
        ShadowLooper.idleMainLooper();
    }
}
