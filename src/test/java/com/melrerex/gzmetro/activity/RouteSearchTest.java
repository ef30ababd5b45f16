package com.melrerex.gzmetro.activity;

import static com.melrerex.gzmetro.Starter.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.Starter;
import com.melrerex.gzmetro.db.LogicControl;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The route search of the line map: picking the destination on a line opens the map with the route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class RouteSearchTest {

    /** What the line-map page sends through Android.clickImage (assets line_graph_zip_file.zip). */
    static void pageSays(WebView web, String eventType) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method click = bridge.getClass().getDeclaredMethod("clickImage", String.class);
        click.setAccessible(true);
        click.invoke(bridge, "{\"eventType\":\"" + eventType + "\"}");
        ShadowLooper.idleMainLooper();
    }

    /** 花城西 picked as origin, then 南洲 picked on line 2's list: the map that opens, after its page is ready. */
    private static Activity showRoute() throws Exception {
        Starter.launch(); // the launcher stores the language the metro screens read
        // the origin was picked before (SearchLineView / LineView type 1)
        MetroApp.getAppUtil().setFromStation(LogicControl.getStationWithId(1));
        Intent next = StationScreensTest.tapOnLine(2, 2, "南洲");
        assertEquals(LineGraphActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("to_station", 0));
        Activity map = Starter.open(next);
        WebView web = Starter.web(map.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("line_graph_zip_file/index.html"));
        pageSays(web, "onWebViewReady");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:WEBVIEW.start("));
        pageSays(web, "onMapReady");
        Accounts.waitFor(() -> withText(map.findViewById(R.id.tv_price), "全程票价：3元") != null);
        return map;
    }

    @Test
    public void destinationPickedOnALineShowsTheRouteWithFareAndTime() throws Exception {
        Activity map = showRoute();
        WebView web = Starter.web(map.getWindow().getDecorView());
        // 花城西 -> 中心广场 (line 1) -> 南洲 (line 2): fare and time of the stored route (200 fen, 845 s)
        assertEquals("全程票价：3元", ((TextView) map.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("全程用时：14分钟", ((TextView) map.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("javascript:WEBVIEW.startAnimation([1, 2, 3, 8, 9])", shadowOf(web).getLastLoadedUrl());
        assertNotNull(withText(map.getWindow().getDecorView(), "花城西"));
    }

    @Test
    public void mapTurnedToLandscapeAndBackBeforeItsSearchIsUncovered() throws Exception {
        Starter.launch();
        Activity map = Starter.open(new Intent(RuntimeEnvironment.getApplication(), LineGraphActivity.class)
                .putExtra("type", 0).putExtra("from_station", 1).putExtra("to_station", 9));
        for (String turn : new String[] {"+land", "+port"}) { // before the page is ready
            RuntimeEnvironment.setQualifiers(turn);
            map.onConfigurationChanged(map.getResources().getConfiguration());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) map.findViewById(R.id.ll_front).getBackground()).getColor());
    }

    @Test
    public void shownRouteCanBeKeptAndHasItsLastTrain() throws Exception {
        Activity map = showRoute();
        map.findViewById(R.id.ll_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        map.findViewById(R.id.ll_last_train).performClick();
        Activity last = Starter.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(last instanceof LastTrainActivity);
        // last_transfer_time: 花城西, line 1 -> line 2 at 中心广场 towards 南洲
        assertNotNull(withText(last.getWindow().getDecorView(), "22:58"));
        assertNotNull(withText(last.getWindow().getDecorView(), "花城西-中心广场→南洲方向"));

        // the favourite and the search are listed on the collect screen (MinePage opens it)
        Intent collect = new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class);
        Activity favourites = Starter.open(collect);
        ListView list = favourites.findViewById(R.id.lv_collect_list);
        assertEquals(1, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("南洲", ((TextView) first.findViewById(R.id.metro_end_station_name)).getText().toString());
        favourites.findViewById(R.id.bt_collect_right).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }
}
