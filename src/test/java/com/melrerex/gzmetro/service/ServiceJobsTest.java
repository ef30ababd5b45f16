package com.melrerex.gzmetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The services the program starts, run the way it starts them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /** Records what the app posts on its EventBus. */
    public static class Posts {
        final List<Object> values = new ArrayList<>();

        @Subscribe
        public void on(UIMainBean bean) {
            values.add(bean.getValue());
        }

        @Subscribe
        public void on(DataUpdateService.DataUpdateEvent event) {
            values.add(event.getCode());
        }
    }

    /** The next started service of that class, skipping others. */
    private static Intent started(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void mainScreenFetchesStartDataBaseStationsAndDataUpdates() throws Exception {
        Starter.toMain();
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        Intent interflow = started(InterflowService.class);
        assertEquals(InterflowService.Event.INIT_NETWORK_DATA, interflow.getIntExtra("code", -1));
        String agreed = ApiService.URL_AGREEMENT_LIST_URL + "用户服务协议";
        CacheUtil.put(agreed, "0");
        Robolectric.buildService(InterflowService.class, interflow).create().startCommand(0, 1);
        // props come (encrypted request); the changed agreement asks on the main screen for consent again
        Accounts.waitFor(() -> "30".equals(CacheUtil.get("APP.AUTH_REFRESH_INTERVAL")) && ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1", CacheUtil.get(agreed));
        assertTrue(MetroApp.hasAgreePrivacy());

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent bs = started(BSDataUpdateService.class);
        assertNotNull(bs);
        Robolectric.buildService(BSDataUpdateService.class, bs).create().startCommand(0, 1);
        Accounts.waitFor(() -> SpUtil.getInt(Param.SP_KEY_BS_VERSION, 1) == 2 && LogicControl.hasBaseStationInDb("41002"));

        // bound 10 s after the main screen opens; the server has no newer data package
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Accounts.waitFor(() -> posts.values.contains(DataUpdateService.DataUpdateEvent.FINISH_NONE));
    }

    @Test
    public void signedInUserGetsHisDataAndTheCellHeartbeat() throws Exception {
        Accounts.loggedIn("13800005101");
        Intent gsm = started(GSMService.class);
        assertNotNull(gsm);
        Starter.toMain();
        Intent afterLogin = null;
        for (Intent i = started(InterflowService.class); i != null; i = started(InterflowService.class)) {
            if (i.getIntExtra("code", -1) == InterflowService.Event.INIT_AFTER_LOGIN) {
                afterLogin = i;
            }
        }
        assertNotNull(afterLogin);
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        Robolectric.buildService(InterflowService.class, afterLogin).create().startCommand(0, 1);
        // the user info answer comes encrypted (3DES) and holds AES fields under the user id
        Accounts.waitFor(() -> "13800005101".equals(UserLoginInfoUtil.getPhone()) && posts.values.contains("reloadAuth"));

        SpUtil.put(Param.SP_KEY_BS_SHOW, true);
        LogicControl.createOrUpdateBaseStation(new com.google.gson.Gson().fromJson(
                "{\"cid\":\"41007\",\"status\":\"ENABLED\"}", com.melrerex.gzmetro.model.BaseStation.class));
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1, 41007);
        shadowOf(telephony).setCellLocation(cell);
        Robolectric.buildService(GSMService.class, gsm).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("当前基站：41007", ShadowToast.getTextOfLatestToast());
    }
}
