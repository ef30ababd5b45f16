/*
 * Drives the travel tab and the screens it leads to under Robolectric: privacy consent, saved
 * places and routes, route search, the trip list, place search, choosing on the map, route detail
 * and the reminder service. Most tests start from travelTab with a different phone number, and the
 * expected counts of saved places, routes and trips differ by number. Results between screens are
 * passed by hand: the test peeks the intent the caller started, lets the called screen set its
 * result, and feeds that code and intent back through receiveResult. The reminder tests skip the
 * screens, write trips as JSON through TravelSpUtils and start TravelRemindService directly.
 */
package com.melrerex.gzmetro.module.SmartTravel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.MetroCode.AgreementWebviewActivity;
import com.melrerex.gzmetro.module.Screens;
import com.melrerex.gzmetro.module.SmartTravel.activity.ChoosePointOnMapActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.CollectionActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.LineSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.NavigationDetailActivity;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.module.SmartTravel.utils.TravelSpUtils;
import com.amap.api.services.route.WalkPath;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.Robolectric;
import com.melrerex.gzmetro.module.SmartTravel.activity.PoiSearchActivity;
import com.melrerex.gzmetro.module.SmartTravel.activity.TravelListActivity;
import com.melrerex.gzmetro.module.SmartTravel.service.TravelRemindService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner simulates activities, services, notifications and the main looper in the
 * JVM, so every screen here runs without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTravelTest {

    /** The main screen's travel tab (logged in as the phone when given). */
    private Activity travelTab(String phone) throws Exception {
        // A null phone leaves the login state as it is. Every caller in this class passes a
        // number.
        if (phone != null) {
            Accounts.loggedIn(phone);
        }
        Activity main = Starter.toMain();
        // main_ui_radio_button1 selects the travel tab; the other tests use button0 for the home
        // tab.
        main.findViewById(R.id.main_ui_radio_button1).performClick();
        Starter.follow(main, 100);
        return main;
    }

    @Test
    public void travelTabAsksForPrivacyThenReportsNoFix() throws Exception {
        // The tab's banner is checked to be visible right after opening, so this entry has not yet
        // agreed to the privacy terms.
        Activity main = Starter.toMainDeclined();
        main.findViewById(R.id.main_ui_radio_button1).performClick();
        Starter.follow(main, 100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_to_agree).getVisibility());
        main.findViewById(R.id.btn_to_agree).performClick();
        // The tab's agree button starts AgreementActivity, which starts AgreementWebviewActivity
        // in turn. The checkbox and the agree button are on the second screen.
        Activity agreement = Starter.next(Starter.next(main, AgreementActivity.class), AgreementWebviewActivity.class);
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agreement.findViewById(R.id.btn_agree).performClick();
        // back on the tab: the banner goes, the stand-in location answers without a fix
        main.findViewById(R.id.main_ui_radio_button0).performClick();
        // Going to the home tab and back shows the travel tab afresh, after the consent was given.
        main.findViewById(R.id.main_ui_radio_button1).performClick();
        Starter.follow(main, 200);
        assertEquals(View.GONE, main.findViewById(R.id.ll_to_agree).getVisibility());
        // With consent but no location fix, the near-location text reports the failure and the
        // refresh icon is shown so the user can retry.
        assertEquals("定位失败，请检查网络和GPS定位是否打开", ((TextView) main.findViewById(R.id.tv_location_near)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_refresh).getVisibility());
    }

    @Test
    public void savedRouteFromCollectionsStartsTheRouteSearch() throws Exception {
        Activity main = travelTab("13800007701");
        main.findViewById(R.id.ic_collection).performClick();
        // peekNextStartedActivity leaves the intent in the queue for Starter.next. The same intent
        // is needed later to route the collection's result back to main.
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity collection = Starter.next(main, CollectionActivity.class);
        RecyclerView points = collection.findViewById(R.id.rv_list_point);
        Accounts.waitFor(() -> points.getAdapter().getItemCount() == 3); // 家, 公司 (to set), a saved place
        RecyclerView lines = collection.findViewById(R.id.rv_list_line);
        Accounts.waitFor(() -> lines.getAdapter().getItemCount() == 1);
        // rb_line switches the collection from saved places to saved routes before a route row is
        // tapped.
        collection.findViewById(R.id.rb_line).performClick();
        Screens.clickRow(lines, "家 → 科学园购物中心");
        // Result code 4 is what the collection sets for a picked route, and main answers it by
        // opening LineSearchActivity with the route's two ends.
        assertEquals(4, shadowOf(collection).getResultCode());
        // Robolectric does not pass a finished activity's result to its caller by itself, so the
        // code and data are handed to main here.
        shadowOf(main).receiveResult(started, 4, shadowOf(collection).getResultIntent());

        Activity search = Starter.next(main, LineSearchActivity.class);
        assertEquals("家", ((TextView) search.findViewById(R.id.tv_start)).getText().toString());
        assertEquals("科学园购物中心", ((TextView) search.findViewById(R.id.tv_end)).getText().toString());
        Starter.follow(search, 100);
        // the route stand-in finds nothing: an empty list, and adding a trip asks for a route
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        search.findViewById(R.id.btn_add_travel).performClick();
        // With no route chosen, adding a trip only shows this toast.
        assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
        // Idling runs the work posted by the click before the next tap.
        ShadowLooper.idleMainLooper();
        // iv_exchange swaps start and end, so the former end becomes the start.
        search.findViewById(R.id.iv_exchange).performClick();
        assertEquals("科学园购物中心", ((TextView) search.findViewById(R.id.tv_start)).getText().toString());
    }

    @Test
    public void tripListNavigatesOnFootAndDeletes() throws Exception {
        Activity main = travelTab("13800007702");
        // This account has one saved trip, which the list is expected to show.
        main.findViewById(R.id.tv_travel).performClick();
        Activity trips = Starter.next(main, TravelListActivity.class);
        RecyclerView list = trips.findViewById(R.id.rv_list);
        Accounts.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Opening the trip list also starts TravelRemindService, checked here by its class name.
        assertEquals(TravelRemindService.class.getName(), shadowOf(trips.getApplication()).getNextStartedService().getComponent().getClassName());
        // clickRow fails if no row shows this text, so the trip's text is checked as well as
        // tapped.
        Screens.clickRow(list, "从家去花城西购物中心");
        list.getChildAt(0).findViewById(R.id.btn_navigation).performClick();
        Activity search = Starter.next(trips, LineSearchActivity.class);
        Starter.follow(search, 100);
        // For this trip's ends the route search advises walking and hides the add-trip button.
        assertEquals("距离太近，建议步行前往", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.btn_add_travel).getVisibility());

        // Deleting opens a dialog; the trip goes only after btn_confirm, and the wait then expects
        // an empty list.
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Accounts.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void placeSearchReturnsASavedPlaceAsTheEnd() throws Exception {
        Activity main = travelTab("13800007703");
        // Consent is given here, as Screens.agreePrivacy does for maps and location.
        Screens.agreePrivacy();
        main.findViewById(R.id.tv_end).performClick();
        // Kept so that the place search's final result can be sent back to main at the end.
        Intent started = shadowOf(main).peekNextStartedActivity();
        Activity poi = Starter.next(main, PoiSearchActivity.class);
        // Opened from the end field, the search box's hint asks for the end point.
        assertEquals("输入终点", ((TextView) poi.findViewById(R.id.et_search)).getHint().toString());
        ((TextView) poi.findViewById(R.id.et_search)).setText("广场");
        // Real time passes over a second before the looper is advanced, for work the search does
        // after the typing stops.
        Thread.sleep(1200);
        Starter.follow(poi, 100);
        // The query finds no places, so the result list stays empty.
        assertEquals(0, ((RecyclerView) poi.findViewById(R.id.rv_list)).getAdapter().getItemCount());

        // on the map: no fix and no address from the stand-ins, so nothing can be chosen there
        poi.findViewById(R.id.tv_choose_on_map).performClick();
        Activity map = Starter.next(poi, ChoosePointOnMapActivity.class);
        Starter.follow(map, 100);
        // With no fix the select button shows the locating text and stays disabled.
        assertEquals("定位中", ((TextView) map.findViewById(R.id.btn_select)).getText().toString());
        assertEquals(false, map.findViewById(R.id.btn_select).isEnabled());

        // Idling runs the map screen's pending work before the test goes back to the place search.
        ShadowLooper.idleMainLooper();
        poi.findViewById(R.id.tv_choose_collection).performClick();
        Intent toCollection = shadowOf(poi).peekNextStartedActivity();
        Activity collection = Starter.next(poi, CollectionActivity.class);
        RecyclerView points = collection.findViewById(R.id.rv_list_point);
        Accounts.waitFor(() -> points.getAdapter().getItemCount() == 3);
        Screens.clickRow(points, "科学园购物中心");
        // Picking a saved place finishes the collection with a result; the place search passes it
        // on to main with code 8002.
        shadowOf(poi).receiveResult(toCollection, shadowOf(collection).getResultCode(), shadowOf(collection).getResultIntent());
        assertEquals(8002, shadowOf(poi).getResultCode());
        shadowOf(main).receiveResult(started, 8002, shadowOf(poi).getResultIntent());
        // The end field now shows the name of the chosen place.
        assertEquals("科学园购物中心", ((TextView) main.findViewById(R.id.tv_end)).getText().toString());
        assertNotNull(main);
    }

    @Test
    public void mapChoiceTappedBeforeAnyPointIsFoundChoosesNothing() throws Exception {
        // Opened directly, with no consent given in this test and no point found yet.
        Activity map = Starter.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChoosePointOnMapActivity.class));
        View select = map.findViewById(R.id.btn_select);
        // Here the button starts enabled, yet tapping it before any point is found must leave the
        // screen open.
        assertEquals(true, select.isEnabled());
        select.performClick();
        assertEquals(false, map.isFinishing());
    }

    @Test
    public void routeDetailKnowsTheSavedRouteAndAddsItAsATrip() throws Exception {
        // This account has the route between these two places saved, which the detail screen is
        // expected to recognise.
        Accounts.loggedIn("13800007704");
        Screens.agreePrivacy();
        // what LineSearchActivity hands on for a walking route (the route stand-in itself finds none)
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NavigationDetailActivity.class);
        // An empty WalkPath is enough to open the detail screen. The ends carry the same names as
        // the saved route.
        intent.putExtra("walk_path", new WalkPath());
        intent.putExtra("start", new LocationBean(23.1805, 113.29, "家", ""));
        intent.putExtra("end", new LocationBean(23.1805, 113.45, "科学园购物中心", ""));
        Activity detail = Starter.open(intent);
        TextView collect = detail.findViewById(R.id.btn_add_collection);
        TextView trip = detail.findViewById(R.id.btn_add_travel);
        // The collect button showing its remove label means the route was found among the saved
        // ones.
        Accounts.waitFor(() -> "移除收藏".equals(collect.getText().toString()));
        assertEquals("加入行程", trip.getText().toString());
        trip.performClick();
        // Adding the trip turns the button into its remove label.
        Accounts.waitFor(() -> "移除行程".equals(trip.getText().toString()));
        // the trip list shows the new trip at the time it was added
        RecyclerView list = Starter.open(new Intent(detail, TravelListActivity.class)).findViewById(R.id.rv_list);
        Accounts.waitFor(() -> list.getAdapter().getItemCount() == 2);
        String time = ((TextView) list.getChildAt(1).findViewById(R.id.tv_time)).getText().toString();
        // Only the date part is compared, so the minute when the trip was added does not matter.
        assertTrue(time, time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        ShadowLooper.idleMainLooper();
        // Tapping again removes the trip and brings back the add label.
        trip.performClick();
        Accounts.waitFor(() -> "加入行程".equals(trip.getText().toString()));
    }

    @Test
    public void remindServiceNotifiesADueTrip() throws Exception {
        // due a few seconds ahead, so that it is still ahead when the service starts on a busy machine
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5000));
        // Both trips fall due at the same moment, but only the one with isRemind 1 may produce a
        // notification.
        TravelSpUtils.setTravel("[{\"tripId\":\"t\",\"time\":\"" + soon + "\",\"startLocation\":\"家\",\"endLocation\":\"公司\",\"isRemind\":1},"
                + "{\"tripId\":\"u\",\"time\":\"" + soon + "\",\"startLocation\":\"家\",\"endLocation\":\"公园\",\"isRemind\":0}]");
        // startCommand(0, 1) starts the service with no flags and start id 1.
        Robolectric.buildService(TravelRemindService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Accounts.waitFor(() -> shadowOf(manager).size() > 0);
        // After the first notification appears, a short sleep and an idle give a second one time
        // to show, so the count of one below really excludes the trip with isRemind 0.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(manager).size());
        // The notification text names the start and end of the reminded trip.
        assertEquals("您设置从家去公司的行程提醒", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void remindNotificationsOpenTheirOwnTrips() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String soon = format.format(new Date(System.currentTimeMillis() + 5000));
        // The two trips are a second apart and both are reminded, so two notifications are
        // expected.
        String later = format.format(new Date(System.currentTimeMillis() + 6000));
        TravelSpUtils.setTravel("[{\"tripId\":\"t\",\"time\":\"" + soon + "\",\"startLocation\":\"家\",\"endLocation\":\"公司\",\"isRemind\":1},"
                + "{\"tripId\":\"u\",\"time\":\"" + later + "\",\"startLocation\":\"家\",\"endLocation\":\"公园\",\"isRemind\":1}]");
        Robolectric.buildService(TravelRemindService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Accounts.waitFor(() -> shadowOf(manager).size() == 2);
        Set<String> ends = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Each notification's content intent carries its trip's end as a LocationBean.
            // Collecting the end names proves that each notification opens its own trip, not both
            // the same one.
            LocationBean end = shadowOf(notification.contentIntent).getSavedIntent().getParcelableExtra("end");
            ends.add(end.getName());
        }
        assertEquals(new HashSet<>(Arrays.asList("公司", "公园")), ends);
    }
}
