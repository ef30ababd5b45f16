package com.melrerex.gzmetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

        @Subscribe
        public void on(BSDataUpdateService.DataUpdateEvent event) {
            values.add(event.getCode());
        }
    }

    @Test
    public void mainScreenFetchesStartDataBaseStationsAndDataUpdates() throws Exception {
        String agreed = ApiService.URL_AGREEMENT_LIST_URL + "用户服务协议";
        CacheUtil.put(MetroApp.AGREE_PRIVACY, true);
        CacheUtil.put(agreed, "0"); // the terms the user agreed to before have changed since
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        // the main screen starts InterflowService: props come (encrypted request), the changed terms are asked for again
        Activity main = Starter.toMain();
        Accounts.waitFor(() -> "30".equals(CacheUtil.get("APP.AUTH_REFRESH_INTERVAL")) && ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("1", CacheUtil.get(agreed));
        assertTrue(MetroApp.hasAgreePrivacy());

        // BSDataUpdateService, started 6 s after the main screen opens, stores the server's base stations
        Starter.follow(main, 6000);
        Accounts.waitFor(() -> SpUtil.getInt(Param.SP_KEY_BS_VERSION, 1) == 2 && LogicControl.hasBaseStationInDb("41002"));

        // DataUpdateService, bound 10 s after the main screen opens: the server has no newer data package
        Starter.follow(main, 4000);
        Accounts.waitFor(() -> posts.values.contains(DataUpdateService.DataUpdateEvent.FINISH_NONE));
    }

    @Test
    public void baseStationUpdateWithoutNetworkEndsAsFailed() throws Exception {
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        // the package list still comes (the stand-in is on this host), then there is no network to fetch it
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BSDataUpdateService service = Robolectric.buildService(BSDataUpdateService.class).create().startCommand(0, 1).get();
        Accounts.waitFor(() -> posts.values.contains(BSDataUpdateService.DataUpdateEvent.FINISH_FAIL));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void signedInUserGetsHisDataAndTheCellHeartbeat() throws Exception {
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        Accounts.loggedIn("13800005101");
        // the serving cell is a metro base station, and the setting that tells of it is on
        SpUtil.put(Param.SP_KEY_BS_SHOW, true);
        LogicControl.createOrUpdateBaseStation(new com.google.gson.Gson().fromJson(
                "{\"cid\":\"41007\",\"status\":\"ENABLED\"}", com.melrerex.gzmetro.model.BaseStation.class));
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1, 41007);
        shadowOf(telephony).setCellLocation(cell);
        // the services the sign-in started run: InterflowService's user info (encrypted, 3DES, with AES
        // fields under the user id), and GSMService's heartbeat
        Starter.toMain();
        Accounts.waitFor(() -> "13800005101".equals(UserLoginInfoUtil.getPhone()) && posts.values.contains("reloadAuth"));
        assertTrue(ShadowToast.showedToast("当前基站：41007"));
    }

    @Test
    public void databaseCopyThatFailsIsNotReportedAsRecovered() throws Exception {
        Starter.toMain();
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        // a lost table has the open screen copy the station database again; its folder can't be written
        File folder = new File(DatabaseOpenHelper.DATABASE_PATH);
        File aside = new File(folder.getPath() + "-aside");
        assertTrue(folder.renameTo(aside));
        EventBus.getDefault().post(new BaseActivity.Event(1005, ""));
        assertTrue(aside.renameTo(folder));
        assertFalse(posts.values.contains(DataUpdateService.DataUpdateEvent.RECOVER_SUCCESS));
    }
}
