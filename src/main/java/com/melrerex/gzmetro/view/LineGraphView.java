/*
 * Shows the metro line map in a WebView and plans routes on it, with a sliding result drawer and a
 * station popup laid over the map. RoadMap hands over its data through the RoadMapListener
 * callbacks, and only then is the map page loaded. The page reports events through the Android
 * bridge, and jsHandler answers them with WEBVIEW.* script calls. The chosen ends live in
 * MetroApp.getAppUtil(); a search through the RoadMapQuerier fills routeList, which drives the map
 * animation, the timeline rows and the share text. Separate Handlers run the load, route, drawer,
 * scale and scroll steps on the main thread, often after short delays.
 */
package com.melrerex.gzmetro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LastTrainActivity;
import com.melrerex.gzmetro.activity.LineGraphActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.roadmap.RoadMap;
import com.melrerex.gzmetro.roadmap.RoadMapListener;
import com.melrerex.gzmetro.roadmap.RoadMapQuerier;
import com.melrerex.gzmetro.service.RoadMapService;
import com.melrerex.gzmetro.util.AlipayUtil;
import com.melrerex.gzmetro.util.ColorUtil;
import com.melrerex.gzmetro.util.Command;
import com.melrerex.gzmetro.util.DateTools;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.LineGraphDataUtil;
import com.melrerex.gzmetro.util.MyCollectUtils;
import com.melrerex.gzmetro.util.MyHistoryUtils;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.SendSmsCommand;
import com.melrerex.gzmetro.util.StringUtil;
import com.melrerex.gzmetro.util.ToolUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.view.widget.ClickableSlidingDrawer;
import com.melrerex.gzmetro.view.widget.CustomProgressDialog;
import com.melrerex.gzmetro.view.widget.TransferView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路图列表视图
 */
public class LineGraphView extends LinearLayout implements RoadMapListener {
    /**
     * Created by initWebView when the LOAD_INIT message runs, and set to null by leave or
     * DESTROY_WEBVIEW. Most handler paths dereference it directly, so they expect the view not to
     * have been left yet.
     */
    private WebView webView;
    private ClickableSlidingDrawer drawer;
    /**
     * Map data received in finishBuildData. It is spliced unquoted into WEBVIEW.start as the first
     * argument, so it has to be a script expression already, such as a JSON literal.
     */
    private String mapData;
    private RoadMap roadMap;
    private Context context;
    private RelativeLayout pareng_view;
    private RelativeLayout top_bar;

    private ImageButton btn_exchange;// 交换起点和终点
    private FrameLayout btn_near_station;
    private ImageButton btn_back;

    private PopupWindow routeSharePopupWindow;

    private PopupWindow routeSwitchPopWindow;

    private CustomProgressDialog mProgressDialog;
    private Location location = null;// 定位的位置

    /**
     * Station that LOCATION_HANDLE highlights and shows in the popup. A map tap sets it, and so
     * does the nearest-station lookup after a location fix.
     */
    private Station cur_station = null;
    /**
     * True while a station is highlighted through WEBVIEW.select. dissMiss and a new
     * LOCATION_HANDLE use it to send WEBVIEW.deselect first, and calculatePosition uses a zoom
     * floor of 1.0 while it is set.
     */
    private boolean is_location = false;
    /**
     * One-shot flag that calculatePosition reads and then clears. When it is set, the zoom floor
     * is 1.0 instead of the floor derived from the screen size.
     */
    private boolean should_scale = false;

    /**
     * Set by finishBuildGraph. Until then searchRouteOnHander does nothing.
     */
    private RoadMapQuerier querier;
    /**
     * Message codes for routeHandler. Each Handler here switches only on its own codes, so the
     * same numbers reused by the LOAD_, JS_ and RESULTPOPUP_ groups do not collide.
     */
    private static final int ROUTE_ANIM = 0;
    private static final int ROUTE_CLEAR = ROUTE_ANIM + 1;
    private static final int ROUTE_RESULTPOPUPDATA = ROUTE_CLEAR + 1;
    private static final int ROUTE_REFRESHONMAPREADY = ROUTE_RESULTPOPUPDATA + 1;
    private static final int ROUTE_REFRESHONRESUME = ROUTE_REFRESHONMAPREADY + 1;
    private static final int ROUTE_SEARCHROUTE = ROUTE_REFRESHONRESUME + 1;
    private static final int ROUTE_SETSTATIONS = ROUTE_SEARCHROUTE + 1;
    private static final int STATIONPOPUP_HIDE = ROUTE_SETSTATIONS + 1;
    private static final int STATIONPOPUP_NOSTATION = STATIONPOPUP_HIDE + 1;
    private static final int STATIONPOPUP_HASSTATION = STATIONPOPUP_NOSTATION + 1;
    /**
     * Static, so every instance shares it. With ROUTE_ANIM, searchRouteOnHander asks for the
     * regular route and finishSearchRoute stores it in minTimeRouteList. Any other value asks for
     * the fewest-transfer route and stores it in minTransferRouteList.
     */
    private static int ROUTE_TYPE = ROUTE_ANIM;

    /**
     * Weak link to the hosting activity, used to finish it and to start activities for a result.
     * Both constructors cast the context to LineGraphActivity to fill it.
     */
    private WeakReference<LineGraphActivity> activity;

    /**
     * One row of the route timeline in the drawer. It wraps an inflated line_graph_result_timeline
     * view together with its ViewHolder_result.
     */
    public class ListViewCell_result {
        View listViewcell;
        ViewHolder_result viewHolder;

        public ListViewCell_result() {
            // The row is inflated with the application context and no parent. Its height is 60 dp,
            // which is 180 px at density 3; plain intermediate stops later shrink it to 44 dp.
            View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(
                    R.layout.line_graph_result_timeline, null);

            LayoutParams lpLayoutParams = new LayoutParams(
                    LayoutParams.FILL_PARENT,
                    (int) (60.0f * Define.DENSITY));
            lpLayoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(lpLayoutParams);
            viewHolder = new ViewHolder_result();

            viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tran = (TextView) view.findViewById(R.id.tv_tran);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.iv_bg_imageview = (ImageView) view
                    .findViewById(R.id.iv_bg_imageview);
            viewHolder.ll_line_color = (LinearLayout) view
                    .findViewById(R.id.ll_line_color);
            viewHolder.ll_line_transer_color = (LinearLayout) view
                    .findViewById(R.id.ll_line_transer_color);
            viewHolder.ll_line_transer_up = (LinearLayout) view.findViewById(R.id.ll_line_transer_up);
            viewHolder.ll_line_transer_center = (TransferView) view.findViewById(R.id.ll_line_transer_center);
            viewHolder.ll_line_transer_down = (LinearLayout) view.findViewById(R.id.ll_line_transer_down);
            // The holder is kept as the view's tag so the second constructor can wrap an existing
            // row without looking up its children again.
            view.setTag(viewHolder);
            listViewcell = view;
        }

        /**
         * Wraps a row built by the first constructor, so the view's tag must already hold a
         * ViewHolder_result.
         */
        public ListViewCell_result(View view) {

            viewHolder = (ViewHolder_result) view.getTag();
            view.setTag(viewHolder);
            listViewcell = view;
        }

        public void setName(String name) {
            viewHolder.name.setText(name);
        }

        public void setTime(String time) {
            viewHolder.time.setText(time);
        }

        public void setTran(String tran) {
            viewHolder.tran.setText(tran);
        }

        public void setTranVisible(boolean visible) {
            viewHolder.tran.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setBgImageview(int id) {
            viewHolder.iv_bg_imageview.setImageResource(id);
        }

        /**
         * The colour string goes through getColor, so an unknown colour falls back to white.
         */
        public void setLineColor(String color) {
            viewHolder.ll_line_color.setBackgroundColor(getColor(color));
        }
    }

    /**
     * Child views of one timeline row. ll_line_color is the single-line colour bar. The
     * ll_line_transer_* views form the split bar shown at transfer stations: the top takes the
     * arriving line's colour and the bottom the departing line's.
     */
    public static class ViewHolder_result {
        TextView name, time, tran;
        ImageView iv_bg_imageview;
        LinearLayout ll_line_color, ll_line_transer_color, ll_line_transer_up, ll_line_transer_down;

        TransferView ll_line_transer_center;
    }

    /**
     * Map coordinates, before scaling, of the station the view is focused on. calculatePosition
     * turns them into WebView content pixels and returns null while this is unset.
     */
    private Point stationPoint;

    /**
     * Document offsets that are sent to the page through WEBVIEW.start and also used by
     * calculatePosition and the route centering. As static finals they are computed once, when the
     * class is initialized, from Define.DENSITY at that moment. At density 3 they come to 510, 375
     * and 588 px.
     */
    private final static int marginTop = (int) (170 * Define.DENSITY);
    private final static int marginBottom = (int) (125.0f * Define.DENSITY);
    private final static int popOverViewWidth = (int) (196.0f * Define.DENSITY);
    /**
     * Total route time in whole minutes, as text. setResultPopupDataOnHander sets it and the share
     * message reads it.
     */
    private String allCostTime;

    /**
     * Station ids of the current route in travel order, set by finishSearchRoute. minTimeRouteList
     * or minTransferRouteList, chosen by ROUTE_TYPE, points at the same list object.
     */
    private List<Integer> routeList;
    private List<Integer> minTimeRouteList;
    private List<Integer> minTransferRouteList;// 最少换乘路线
    /**
     * Cumulative minutes from the origin. It holds one entry for the start plus one for each
     * adjacent pair that has a TravelTime.
     */
    private List<Integer> stationCostTimeArray;
    private ImageView drawerBuyTicketImageView;

    /**
     * Load-sequence handler; it passes each LOAD_* code to loadHandle.
     */
    private Handler handler = new LoadHandler(this);

    /**
     * Fare text taken from the LineRoute and kept for the share message.
     */
    private String price;

    /**
     * Runs page events and location steps on the main thread. JS_HANDLE carries the raw payload
     * from the JavaScript bridge, LOCATION_HANDLE highlights cur_station and opens its popup,
     * LOCATION_HANDLE_DISMISS removes the highlight, and PICK_HANDLE marks a chosen origin or
     * destination on the page.
     */
    private Handler jsHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JS_HANDLE: {
                    Bundle bundle = msg.getData();
                    String URL = bundle.getString("URL");

                    // All backslashes and double quotes are stripped before parsing. If parsing
                    // fails, eventType stays empty and none of the branches below matches.
                    URL = URL.replace("\\", "");
                    URL = URL.replace("\"", "");
                    JSONObject object = null;
                    String eventType = "";
                    JSONObject content = null;

                    try {
                        object = new JSONObject(URL);
                        if (object != null) {
                            eventType = object
                                    .getString("eventType");
                        }
                    } catch (JSONException e1) {
                        FITLog.error(ExceptionUtil.getCrashInfo(e1));
                    }

                    // The page has loaded. The front view is turned white to cover the map while
                    // it starts, and mapViewReady is cleared so scaleHandle sends no scale until
                    // LOAD_SUCCESS. The script call becomes WEBVIEW.start(mapData, settings JSON),
                    // where the settings carry the screen size and the offsets that
                    // calculatePosition also uses.
                    if (eventType.equals("onWebViewReady")) {
                        View ll_front = (View) LineGraphView.this.findViewById(R.id.ll_front);
                        ll_front.setBackgroundColor(0xffffffff);
                        mapViewReady = false;
                        String function = "javascript:WEBVIEW.start(%1$s, %2$s)";

                        JSONObject setting = new JSONObject();
                        try {
                            setting.put("language", "cn");
                            setting.put("marginTop", marginTop);
                            setting.put("width", Define.widthPx);
                            setting.put("height", Define.heightPx);
                            setting.put("marginBottom", marginBottom);
                            setting.put("popOverViewWidth", popOverViewWidth);
                        } catch (JSONException e1) {
                            FITLog.error(ExceptionUtil.getCrashInfo(e1));
                        }
                        function = String.format(function, mapData,
                                setting.toString());

                        webView.loadUrl(function);

                    } else if (eventType.equals("onMapReady")) {
                        if (!showGraph) {
                            if (MetroApp.getAppUtil().getNeedUpdateAfterMap()) {
                                handler.sendEmptyMessageDelayed(
                                        LOAD_SUCCESS, 500);
                                MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
                                routeHandler.sendEmptyMessageDelayed(ROUTE_REFRESHONMAPREADY, 500);
                            } else {
                                handler.sendEmptyMessageDelayed(
                                        LOAD_SUCCESS, 500);
                            }
                        } else {
                            handler.sendEmptyMessageDelayed(
                                    LOAD_SUCCESS, 500);
                        }
                    } else if (eventType.equals("onTouch")) {
                        // Touches that belong to a double tap are ignored here, so a double-tap
                        // zoom does not also select a station.
                        if (!doubleTap) {
                            try {
                                content = (JSONObject) object
                                        .getJSONObject("content");
                            } catch (JSONException e1) {
                                FITLog.error(ExceptionUtil.getCrashInfo(e1));
                            }
                            if (content != null){
                                try {
                                    if(stationPoint == null)
                                        stationPoint = new Point();
                                    // The tapped point's map coordinates replace stationPoint.
                                    // calculatePosition, which may zoom the map in, then runs, and
                                    // its result is only checked for null.
                                    stationPoint.set(content.getInt("x"), content.getInt("y"));
                                    Point point = calculatePosition();

                                    int stationId = content.getInt("id");
                                    Station station = LogicControl
                                            .getStationWithId(stationId);

                                    if(station != null && point != null){

                                        // Only open stations are selected, and only in portrait.
                                        // The station then goes through LOCATION_HANDLE exactly
                                        // like a located one.
                                        if(station.isOpen() && !isLandscape){
                                            cur_station = station;
                                            jsHandler.sendEmptyMessage(LOCATION_HANDLE);
                                        }

                                    }
                                } catch (JSONException e) {
                                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                                }
                            }
                        }

                    } else if (eventType.equals("onAnimationStart")) {
                        // When the page starts a route animation, the map is scrolled and zoomed
                        // to fit the route.
                        centerRouteMap();
                    } else if (eventType.equals("onAnimationEnd")) {

                    } else if (eventType.equals("onTouchStart")) {

                        // While the station popup is showing, a touch start only hides it and
                        // leaves the timestamps unchanged. Otherwise two touch starts less than
                        // 400 ms apart set doubleTap. For example, starts at 1000 and 1300 ms are
                        // 300 ms apart and count as a double tap; starts at 1000 and 1500 ms do
                        // not.
                        if (stationPopup != null && stationPopup.isShowing()) {
                            routeHandler.sendEmptyMessage(STATIONPOPUP_HIDE);

                        } else {
                            startTime = endTime;
                            endTime = System.currentTimeMillis();

                            if (endTime - startTime < 400) {
                                doubleTap = true;
                            } else {
                                doubleTap = false;
                            }
                        }
                    }
                    break;
                }
                case LOCATION_HANDLE: {
                    // An existing highlight is queued for removal first. That message runs before
                    // the delayed runnable below, so the runnable sees is_location as false.
                    if (is_location) {
                        jsHandler.sendEmptyMessage(LOCATION_HANDLE_DISMISS);
                    }
                    // After 200 ms the station is highlighted with WEBVIEW.select, the popup is
                    // created on first use and placed above the station, and the map scrolls to
                    // it. The first calculatePosition here uses the screen-based zoom floor.
                    // is_location becomes true before scrollHandler runs, so the calculatePosition
                    // inside scrollHandle uses the 1.0 floor.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cur_station != null) {
                                if (stationPoint == null)
                                    stationPoint = new Point();

                                stationPoint.set((int) cur_station.getMapX(),
                                        (int) cur_station.getMapY());

                                String function = "javascript:WEBVIEW.select(%1$s)";
                                JSONObject setting = new JSONObject();
                                try {
                                    setting.put("isOnConstruction",
                                            cur_station.isOpen());
                                    setting.put("isTransferStation",
                                            cur_station.isTransfer());
                                    setting.put("x", cur_station.getMapX());
                                    setting.put("y", cur_station.getMapY());
                                } catch (JSONException e) {
                                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                                }

                                function = String
                                        .format(function, setting.toString());
                                webView.loadUrl(function);

                                Point point = calculatePosition();
                                if (stationPopup == null) {
                                    stationPopup = new StationPopup();
                                }

                                stationPopup.show(point, cur_station);

                                is_location = true;
                                scrollHandler
                                        .sendEmptyMessage(0);

                            }
                            // 删除监听器

                            if (MetroApp.getAppUtil().getNewLocating() != null) {
                                // Once the runnable runs, the Baidu listener is removed from the
                                // app's locating helper and the helper is stopped, whether or not
                                // a station was shown.
                                MetroApp.getAppUtil().getNewLocating().unRegisterLocationListener(mLocationListener);
                                MetroApp.getAppUtil().getNewLocating().stop();
                            }
                        }
                    }, 200);
                    break;
                }
                case LOCATION_HANDLE_DISMISS: {
                    // Removes only the highlight on the page; StationPopup.dissMiss hides the
                    // popup itself.
                    webView.loadUrl("javascript:WEBVIEW.deselect()");
                    is_location = false;
                    break;
                }
                case PICK_HANDLE: {
                    // pick_type is a JSON object such as {flag: from}, and param holds the
                    // station's open flag and its map x and y. Both are inserted unquoted,
                    // producing WEBVIEW.pick(param, pick_type).
                    String mark = msg.getData().getString("pick_type");
                    String param = msg.getData().getString("param");
                    String function = "javascript:WEBVIEW.pick(%1$s,%2$s)";
                    function = String.format(function, param, mark);

                    webView.loadUrl(function);

                    break;
                }

                default:
                    break;
            }
        }

    };

    /**
     * True in plain map mode, where the result drawer stays hidden. It becomes false once an
     * origin or destination has been picked and the drawer holds route data.
     */
    private boolean showGraph;


    /**
     * Runs route drawing and refresh steps on the main thread. finishSearchRoute, the popup
     * buttons and the refresh paths trigger them by sending messages.
     */
    private Handler routeHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ROUTE_ANIM:

                    // The page gets the current WebView scale first and the route second.
                    // routeList.toString() produces a script array literal; for example, ids 12,
                    // 34 and 56 become [12, 34, 56]. A null or empty route draws nothing.
                    if (routeList != null && routeList.size() > 0) {

                        // 缩放地图
                        String function = "javascript:WEBVIEW.scale(%1$s)";
                        function = String.format(function, webView.getScale());
                        webView.loadUrl(function);

                        String function3 = "javascript:WEBVIEW.startAnimation(%1$s)";
                        function3 = String.format(function3,
                                routeList.toString());

                        webView.loadUrl(function3);

                    }

                    break;
                case ROUTE_CLEAR: {
                    webView.loadUrl("javascript:WEBVIEW.clearHighlighting()");
                    break;
                }

                case ROUTE_RESULTPOPUPDATA: {
                    setResultPopupDataOnHander();
                    break;
                }
                case ROUTE_REFRESHONMAPREADY: {
                    refreshOnMapReady();
                    break;
                }
                case ROUTE_REFRESHONRESUME: {
                    refreshOnResume();
                    break;

                }
                case ROUTE_SEARCHROUTE: {
                    searchRouteOnHander();
                    break;

                }

                case STATIONPOPUP_HIDE:

                    if (stationPopup != null && stationPopup.isShowing()) {
                        stationPopup.dissMiss();
                    }

                    break;

                // The literal 8 has the same value as STATIONPOPUP_NOSTATION, so a message with
                // that code zooms in one step unless the last touches formed a double tap.
                case 8:
                    if (!doubleTap) {
                        webView.zoomIn();
                    }
                    break;
                // Moves the existing popup to its station's current position. stationPopup must
                // already exist when this message arrives.
                case STATIONPOPUP_HASSTATION:
                    Point point = calculatePosition();
                    stationPopup.show(point, stationPopup.station);
                    break;
            }
        }
    };

    /**
     * Drawer animations. RESULTPOPUP_SHOW slides the drawer up from below, RESULTPOPUP_HIDE slides
     * it down, and RESULTPOPUP_HINTS_SHOW shows the one-time hint overlay.
     */
    @SuppressWarnings("deprecation")
    private Handler resultPopupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case RESULTPOPUP_SHOW: {
                    drawer.setVisibility(View.VISIBLE);
                    // The drawer starts one drawer height below its laid-out place and ends in
                    // place, over animationTime (500 ms).
                    TranslateAnimation a = new TranslateAnimation(0, 0,
                            drawer.getHeight(), 0);
                    a.setDuration(animationTime);

                    a.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {

                            drawer.setVisibility(View.VISIBLE);
                        }

                        public void onAnimationEnd(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // The near-station button moves up 50 dp together with the drawer. A
                    // translation only moves the drawing, so when it ends the animation is cleared
                    // and a 50 dp bottom margin is set. That puts the laid-out button, and its
                    // touch area, where it was drawn; at density 3 the margin is 150 px.
                    TranslateAnimation tranAnim = new TranslateAnimation(0, 0,
                            0, -50 * Define.DENSITY);
                    tranAnim.setFillAfter(true);
                    tranAnim.setDuration(animationTime);
                    tranAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_near_station.clearAnimation();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_near_station
                                    .getLayoutParams();
                            lp.setMargins(0, 0, 0, (int) (50 * Define.DENSITY));
                            btn_near_station.setLayoutParams(lp);
                        }
                    });

                    btn_near_station.startAnimation(tranAnim);
                    drawer.startAnimation(a);
                    break;
                }
                case RESULTPOPUP_HIDE: {
                    // Slides the drawer down by its own height. The drawer becomes GONE only when
                    // the animation ends, and any station popup is dismissed at that point too.
                    TranslateAnimation a = new TranslateAnimation(0, 0, 0,
                            drawer.getHeight());

                    a.setDuration(animationTime);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            drawer.setVisibility(View.GONE);
                            if (stationPopup != null) {
                                stationPopup.dissMiss();
                            }
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    // Mirror of the show case: the button slides 50 dp down, and its bottom margin
                    // goes back to 0 once the animation ends.
                    TranslateAnimation tranAnim = new TranslateAnimation(0, 0,
                            0, 50 * Define.DENSITY);
                    tranAnim.setFillAfter(true);
                    tranAnim.setDuration(animationTime);
                    tranAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_near_station.clearAnimation();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_near_station
                                    .getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            btn_near_station.setLayoutParams(lp);
                        }
                    });

                    btn_near_station.startAnimation(tranAnim);

                    drawer.startAnimation(a);
                    break;
                }
                case RESULTPOPUP_HINTS_SHOW: {
                    showHintsOnHander();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * These handlers forward any message to scaleHandle and scrollHandle. scrollHandle messages
     * scaleHandler after every scroll, so the popup position and the page scale follow each
     * scroll.
     */
    private Handler scaleHandler = new ScaleHandler(this);

    private Handler scrollHandler = new ScrollHandler(this);

    /**
     * Duration in ms of the drawer animations; showHints also uses it as its base delay.
     */
    private int animationTime = 500;

    /**
     * Lowest WebView scale for the map: 0.4, or 0.6 when the screen is at least 480 px wide, set
     * in initWebView. Route centering zooms back up to it. calculatePosition declares a local
     * variable with the same name.
     */
    float minScale;
    private TextView tv_start_station;
    private TextView tv_end_station;
    private static String URL;
    private LinearLayout end_station_container;

    /**
     * context must be a LineGraphActivity, or the cast fails. This constructor always starts
     * in map mode (type 0).
     */
    public LineGraphView(Context context) {
        super(context);
        this.context = context;

        activity = new WeakReference<LineGraphActivity>(
                (LineGraphActivity) context);
        type = 0;
        showGraph = true;
        // The layout must be added before initialize runs, because initialize looks its views up
        // by id.
        addView(LayoutInflater.from(context).inflate(R.layout.line_graph, null), new LayoutParams(-1, -1));
        try {
            initialize();

        } catch (JSONException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
    }

    /**
     * Mode passed to the two-argument constructor; 0 means plain map mode.
     */
    private int type;

    /**
     * Any type other than 0 starts in route mode, which shows the result drawer and the stored
     * station names.
     */
    public LineGraphView(Context context, int type) {
        super(context);
        this.context = context;

        activity = new WeakReference<LineGraphActivity>(
                (LineGraphActivity) context);
        this.type = type;
        if (type == 0) {
            showGraph = true;
        } else {
            showGraph = false;
        }
        addView(LayoutInflater.from(context).inflate(R.layout.line_graph, null), new LayoutParams(-1, -1));
        try {
            initialize();
        } catch (JSONException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

    }

    /**
     * Changes only the flag. The drawer is shown or hidden later, by whatever code reads it.
     */
    public void setShowGraph(boolean showGraph) {
        this.showGraph = showGraph;

    }

    /**
     * Codes for handler and loadHandle. LOAD_START leads to LOAD_ING, and LOAD_INIT builds the
     * WebView. LOAD_SUCCESS, sent after onMapReady, leads to LOAD_FINISH, which removes the white
     * cover.
     */
    private static final int LOAD_START = 0;
    private static final int LOAD_SUCCESS = LOAD_START + 1;
    private static final int LOAD_ING = LOAD_SUCCESS + 1;
    private static final int LOAD_INIT = 4;
    private static final int LOAD_FINISH = LOAD_INIT + 1;
    private static final int DESTROY_WEBVIEW = LOAD_FINISH + 1;
    private static final int JS_HANDLE = 0;
    private static final int LOCATION_HANDLE = JS_HANDLE + 1;
    private static final int LOCATION_HANDLE_DISMISS = LOCATION_HANDLE + 1;
    private static final int PICK_HANDLE = LOCATION_HANDLE_DISMISS + 1;
    private static final int LINEPOPUP_SHOW = 0;
    private static final int LINEPOPUP_HIDE = LINEPOPUP_SHOW + 1;
    private static final int BACKPOPUP_SHOW = 0;
    private static final int BACKPOPUP_HIDE = BACKPOPUP_SHOW + 1;
    private static final int RESULTPOPUP_SHOW = 0;
    private static final int RESULTPOPUP_HIDE = RESULTPOPUP_SHOW + 1;
    private static final int RESULTPOPUP_HINTS_SHOW = 3;
    private static final int SWITCHPOPUP_SHOW = 0;
    private static final int SWITCHPOPUP_HIDE = SWITCHPOPUP_SHOW + 1;
    private boolean needShowLinePopup;
    private boolean needShowBackPopup;

    /**
     * Dispatches the load sequence; LoadHandler calls it on the main thread.
     */
    private void loadHandle(int msg) {
        switch (msg) {
            case LOAD_INIT: {
                initWebView();
                try {
                    // An error while building the map is logged and ignored, which leaves the
                    // WebView without map content.
                    initMap();
                } catch (Exception e) {
                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                }
                break;
            }
            case LOAD_SUCCESS: {
                // From this point scaleHandle passes scale changes to the page. The white cover is
                // lifted 200 ms after the map is centred.
                mapViewReady = true;
                centerMap();
                handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                break;
            }
            case LOAD_ING: {
                // In route mode, if the app's needUpdate flag is set, it is cleared and
                // refreshOnResume runs 300 ms later. The station text fields clear this flag
                // before they open the search screen.
                if (!showGraph) {
                    if (MetroApp.getAppUtil().getNeedUpdate()) {
                        MetroApp.getAppUtil().setNeedUpdate(false);
                        routeHandler.sendEmptyMessageDelayed(ROUTE_REFRESHONRESUME, 300);
                    }

                }
                break;
            }
            case LOAD_START: {
                handler.sendEmptyMessage(LOAD_ING);
                break;
            }
            case LOAD_FINISH: {
                View ll_front = (View) LineGraphView.this.findViewById(R.id.ll_front);
                ll_front.setBackgroundColor(Color.TRANSPARENT);
                break;
            }
            case DESTROY_WEBVIEW: {
                webView.destroy();
                webView = null;
                break;
            }
        }
    }

    // 显示当前中心点的坐标
    private void centerMap() {
        // Scrolls so that a fixed reference station, looked up by the name in common_gz_toponymy,
        // sits 25 dp above the screen centre. The lookup result is used without a null check.
        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.common_gz_toponymy);
        Station station = LogicControl.getStationWithName(getStr);

        if (stationPoint == null)
            stationPoint = new Point();
        stationPoint.x = (int) station.getMapX();
        stationPoint.y = (int) station.getMapY();

        Point p = calculatePosition();

        // Above API 15 the scroll happens at once. Older versions go through smoothScrollTo, which
        // calls the WebView's hidden animated scroll. Example on a 1080 x 1920 screen at density 3
        // with p = (2000, 1500): x = 2000 − 540 = 1460, y = 1500 + 75 − 960 = 615.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            webView.scrollTo(p.x - Define.widthPx / 2,
                    p.y + ((int) (25 * Define.DENSITY)) - Define.heightPx / 2);
        } else {
            smoothScrollTo(
                    p.x - Define.widthPx / 2,
                    p.y + ((int) (25 * Define.DENSITY)) - Define.heightPx / 2);
        }
    }

    // 显示当前中心点的坐标
    private void centerMapOnLandscape() {
        // Same as centerMap, but with the two Define dimensions swapped for landscape: heightPx is
        // the horizontal extent and widthPx the vertical one.
        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.common_gz_toponymy);
        Station station = LogicControl.getStationWithName(getStr);

        if (stationPoint == null)
            stationPoint = new Point();
        stationPoint.x = (int) station.getMapX();
        stationPoint.y = (int) station.getMapY();

        Point p = calculatePosition();

        if (android.os.Build.VERSION.SDK_INT > 15) {
            webView.scrollTo(p.x - Define.heightPx / 2, p.y + ((int) (25 * Define.DENSITY))
                    - Define.widthPx / 2);
        } else {
            smoothScrollTo(p.x - Define.heightPx / 2,
                    p.y + ((int) (25 * Define.DENSITY)) - Define.widthPx / 2);
        }
    }

    /**
     * Bounding box of the route in map units, reset before each centering. The starting extremes
     * make sure the first station sets every bound.
     */
    private double minX = Integer.MAX_VALUE;
    private double maxX = -1;
    private double minY = Integer.MAX_VALUE;
    private double maxY = -1;

    // 路线图居中
    private void centerRouteMap() {

        // Fits the current route into the portrait screen: it scrolls to the route, then zooms in
        // or out in whole steps. A null routeList leaves the map unchanged.
        maxX = -1;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = -1;
        if (routeList == null) return;

        // 找到路线图中 最大最小值(路线图为虚拟大地图中某部分)
        for (int i = 0; i < routeList.size(); i++) {
            // Each station id must resolve to a Station, and its map position widens the bounding
            // box.
            Station station = LogicControl.getStationWithId(routeList.get(i));
            if (maxX < (station.getMapX())) {
                maxX = (station.getMapX());
            }

            if (minX > (station.getMapX())) {
                minX = ((station.getMapX()));
            }
            if (maxY < (station.getMapY())) {
                maxY = ((station.getMapY()));
            }

            if (minY > (station.getMapY())) {
                minY = ((station.getMapY()));
            }

        }

        // The scale is read again because the page may have zoomed since the last check.
        scale = webView.getScale();

        // Scroll offsets that put the centre of the box in the middle of the screen, using the
        // same popOverViewWidth and marginTop offsets as calculatePosition. Example: x from 400 to
        // 1400 at scale 0.6, screen width 1080, offset 588 gives 540 + 352.8 − 540, which is 352.
        int x = (int) ((minX + maxX)
                * scale / 2.0 + popOverViewWidth * scale - Define.widthPx / 2);
        int y = (int) ((minY + maxY)
                * scale / 2.0 + marginTop * scale - Define.heightPx / 2);

        // needScale is the zoom factor that would make the box fit. It is the width minus 120 dp
        // of side padding over the scaled horizontal span, capped by the height between marginTop
        // and marginBottom over the scaled vertical span. With width 1080 at density 3, a
        // 1000-unit span at scale 0.6 gives 720 / 600 = 1.2.
        float needScale = (float) ((Define.widthPx - 120.0f * Define.DENSITY) / ((maxX - minX) * scale));

        float needScale2 = (float) ((Define.heightPx - marginTop - marginBottom) / ((maxY - minY) * scale));
        if (needScale > needScale2) {
            needScale = needScale2;
        }

        // If the route is wider than the padded screen even at minScale, the view is anchored 60
        // dp to the right of the route's left edge instead of centred, and the scale is moved
        // towards minScale.
        if (((maxX - minX) * minScale) > (Define.widthPx - 120.0f * Define.DENSITY)) {
            webView.scrollTo(((int) (minX * scale + popOverViewWidth * scale + 60.0f * Define.DENSITY)), y);
            if (minScale >= scale) {
                // Each zoomIn is counted as a 1.25 step and each zoomOut as a 0.8 step, so a
                // logarithm in those bases gives the number of steps, truncated. For example,
                // minScale 0.6 at scale 0.384 gives log(1.5625, 1.25) = 2 steps. A refused step
                // ends the loop.
                double times = log(minScale / scale, 1.25);
                times = (int) times;
                for (int i = 0; i < times; i++) {
                    if (!webView.zoomIn()) {
                        break;
                    }
                }
            } else {

                double times = log(needScale, 0.8);
                times = (int) times;
                for (int i = 0; i < times; i++) {
                    if (!webView.zoomOut()) {
                        break;
                    }
                }
            }
        } else if (needScale >= 1) {

            // The route fits with room to spare, so the map zooms in by whole 1.25 steps;
            // needScale 1.6 gives 2.1, so 2 steps. The minScale * needScale test does not change
            // inside the loop, so either every step is tried or none is.
            double times = log(needScale, 1.25);
            times = (int) times;

            webView.scrollTo(x, y);
            for (int i = 0; i < times; i++) {
                if (minScale * needScale <= 1) {
                    if (!webView.zoomIn()) {
                        break;
                    }
                }
            }
        } else {

            // The route is too big, so needScale is below 1 and base 0.8 gives a positive count.
            // For example, 0.6 gives about 2.3, so 2 zoomOut steps.
            double times = log(needScale, 0.8);
            times = (int) times;

            webView.scrollTo(x, y);
            for (int i = 0; i < times; i++) {

                if (!webView.zoomOut()) {
                    break;
                }
            }
        }

    }

    // 路线图居中
    private void centerRouteMapOnLandscape() {

        // Landscape form of centerRouteMap. The Define dimensions are swapped, the fit uses 120 dp
        // of horizontal and 60 dp of vertical padding, and a null route leaves the map unchanged.
        maxX = -1;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = -1;

        // 找到路线图中 最大最小值(路线图为虚拟大地图中某部分)
        if (routeList != null) {
            for (int i = 0; i < routeList.size(); i++) {
                Station station = LogicControl.getStationWithId(routeList.get(i));
                if (maxX < (station.getMapX())) {
                    maxX = (station.getMapX());
                }
                if (minX > (station.getMapX())) {
                    minX = ((station.getMapX()));
                }
                if (maxY < (station.getMapY())) {
                    maxY = ((station.getMapY()));
                }

                if (minY > (station.getMapY())) {
                    minY = ((station.getMapY()));
                }
            }

            scale = webView.getScale();

            int x = (int) ((minX + maxX)
                    * scale / 2.0 + popOverViewWidth * scale - Define.heightPx / 2);
            int y = (int) ((minY + maxY)
                    * scale / 2.0 + marginTop * scale - Define.widthPx / 2);

            float needScale = (float) ((Define.heightPx - 120.0f * Define.DENSITY) / ((maxX - minX) * scale));

            float needScale2 = (float) ((Define.widthPx - 60.0f * Define.DENSITY)
                    / ((maxY - minY) * scale));
            if (needScale > needScale2) {
                needScale = needScale2;
            }

            // Here the overflow test is on the vertical span. A route taller than the padded
            // height at minScale is anchored at its top edge plus marginTop, and the centred x is
            // shifted by 60 dp.
            if (((maxY - minY) * minScale) > (Define.widthPx - 60.0f * Define.DENSITY)) {
                webView.scrollTo((int) (x + 60.0f * Define.DENSITY),
                        (int) (minY * scale + marginTop * scale));
                if (minScale >= scale) {
                    double times = log(minScale / scale, 1.25);
                    times = (int) times;
                    for (int i = 0; i < times; i++) {
                        if (!webView.zoomIn()) {
                            break;
                        }
                    }
                } else {

                    double times = log(needScale, 0.8);
                    times = (int) times;
                    for (int i = 0; i < times; i++) {
                        if (!webView.zoomOut()) {
                            break;
                        }
                    }
                }
            } else if (needScale >= 1) {

                double times = log(needScale, 1.25);
                times = (int) times;

                webView.scrollTo(x, y);
                for (int i = 0; i < times; i++) {
                    if (minScale * needScale <= 1) {
                        if (!webView.zoomIn()) {
                            break;
                        }
                    }
                }
            } else {

                double times = log(needScale, 0.8);
                times = (int) times;

                webView.scrollTo(x, y);
                for (int i = 0; i < times; i++) {

                    if (!webView.zoomOut()) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Logarithm of value in the given base, as a ratio of natural logs; log(1.5625, 1.25) = 2. For
     * the centering loops, a result that truncates to 0 or less means no zoom steps.
     */
    public double log(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * Moves an existing popup so it follows its station after a scroll or zoom. Once the map is
     * ready it also sends the current scale to the page. The position comes from
     * calculatePosition, which may zoom in first.
     */
    private void scaleHandle() {
        Point point = calculatePosition();

        if (stationPopup != null && point != null) {
            stationPopup.update(point);
        }

        if (mapViewReady) {
            String function = "javascript:WEBVIEW.scale(%1$s)";

            function = String.format(function, scale);
            webView.loadUrl(function);

        }
    }

    /**
     * Centres the focus station on screen: each scroll offset is the station's position minus half
     * the screen size. Example: (2000, 1500) on a 1080 x 1920 screen gives a scroll of (1460,
     * 540).
     */
    private void scrollHandle() {
        Point p = calculatePosition();
        if (android.os.Build.VERSION.SDK_INT > 15) {
            webView.scrollTo(p.x - Define.widthPx / 2,
                    p.y - Define.heightPx / 2);
        } else {
            smoothScrollTo(
                    p.x - Define.widthPx / 2,
                    p.y - Define.heightPx / 2);
        }

        scaleHandler.sendEmptyMessage(0);
    }

    /**
     * Container for the timeline rows, emptied and refilled on every drawer refresh.
     */
    private LinearLayout ll_search;
    private boolean zoomIn;
    private boolean running;
    private Thread thread;
    private LineGraphActivity linegraph;
    /**
     * Baidu location callback built in initButtons. The LOCATION_HANDLE runnable unregisters it
     * from the app's locating helper.
     */
    private BDLocationListener mLocationListener = null;

    private void initLineGraph() {
        initResultPopup();
    }

    /**
     * Finds the toolbar views and wires the top-level controls. It runs before initResultPopup,
     * which uses the drawer found here.
     */
    private void initButtons() {
        pareng_view = (RelativeLayout) findViewById(R.id.parent_view);
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        drawer = (ClickableSlidingDrawer) findViewById(R.id.sl_result);

        btn_back = (ImageButton) findViewById(R.id.btn_home);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.get().finish();
            }
        });

        btn_exchange = (ImageButton) findViewById(R.id.btn_exchange);// 用来交换起点站和终点站
        btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps origin and destination. Nothing happens when neither end is set, and an
                // open drawer starts closing first.
                if (stationPopup != null && stationPopup.isShowing()) {
                    stationPopup.dissMiss();
                }
                if (MetroApp.getAppUtil().getFromStation() == null
                        && MetroApp.getAppUtil().getToStation() == null) {
                    return;
                }
                if (drawer.isOpened()) {
                    drawer.animateClose();
                }

                // The swap runs 200 ms later. It happens even when only one end is set: origin A
                // with no destination becomes destination A with no origin. A search starts only
                // when both ends are set.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        Station start_station = MetroApp.getAppUtil().getFromStation();
                        Station end_station = MetroApp.getAppUtil().getToStation();
                        MetroApp.getAppUtil().setToStation(start_station);
                        MetroApp.getAppUtil().setFromStation(end_station);

                        if (end_station == null || start_station == null)
                            return;
                        searchRoute();

                    }
                }, 200);

            }
        });

        tv_start_station = (TextView) findViewById(R.id.tv_start_station);
        // Opens the station search with type 3 and the current destination id, or -1 when there is
        // none, under request code 1. The app's needUpdate flag is cleared at this point.
        tv_start_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationPopup != null) {
                    stationPopup.dissMiss();
                }
                Intent i = new Intent();
                i.setClassName("com.melrerex.gzmetro",
                        "com.melrerex.gzmetro.activity.SearchLineActivity");
                i.putExtra("type", 3);

                if (MetroApp.getAppUtil().getToStation() != null) {
                    i.putExtra("to_station", MetroApp.getAppUtil()
                            .getToStation().getStationId());
                } else {
                    i.putExtra("to_station", -1);
                }
                activity.get().startActivityForResult(i, 1);
                MetroApp.getAppUtil().setNeedUpdate(false);
            }
        });

        end_station_container = (LinearLayout) findViewById(R.id.end_station_container);
        tv_end_station = (TextView) findViewById(R.id.tv_end_station);
        // Same flow for the destination, with type 4 and the origin id or -1.
        end_station_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationPopup != null) {
                    stationPopup.dissMiss();
                }
                Intent i = new Intent();
                i.setClassName("com.melrerex.gzmetro",
                        "com.melrerex.gzmetro.activity.SearchLineActivity");
                i.putExtra("type", 4);
                if (MetroApp.getAppUtil().getFromStation() != null) {
                    i.putExtra("from_station", MetroApp.getAppUtil()
                            .getFromStation().getStationId());
                } else {
                    i.putExtra("from_station", -1);
                }

                activity.get().startActivityForResult(i, 1);
                MetroApp.getAppUtil().setNeedUpdate(false);
            }
        });

        btn_near_station = (FrameLayout) findViewById(R.id.near_station_btn);
        // Shows a progress dialog and starts the AMap locator. Each callback closes the dialog and
        // highlights the nearest station.
        btn_near_station.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mProgressDialog = CustomProgressDialog.createDialog(context,
                        -1, true);
                mProgressDialog.show();
                // 高德定位
                MetroApp.getAppUtil().startAMap(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {

                        LoggerFactory.getTraceLogger().debug("gzMetro", "定位返回");
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        if (aMapLocation != null) {
                            // The first fix creates the stored location. Later fixes replace it
                            // only if it moved more than 1 metre, because Location.distanceTo
                            // returns metres. The accuracy is always recorded as 65.
                            if (location == null) {
                                location = new Location("network");
                                location.setLongitude(aMapLocation.getLongitude());
                                location.setLatitude(aMapLocation.getLatitude());
                                location.setAltitude(aMapLocation.getAltitude());
                                location.setAccuracy(65);
                            } else {
                                if (location.distanceTo(aMapLocation) > 1) {
                                    location.setLongitude(aMapLocation.getLongitude());
                                    location.setLatitude(aMapLocation.getLatitude());
                                    location.setAltitude(aMapLocation.getAltitude());
                                    location.setAccuracy(65);
                                }
                            }
                            // The station nearest to the stored location becomes cur_station and
                            // goes through LOCATION_HANDLE, just as a map tap does.
                            cur_station = RoadMapService
                                    .filterNearbyStations(location);
                            jsHandler.sendEmptyMessage(LOCATION_HANDLE);

                        }
                    }
                });
            }
        });

        drawerBuyTicketImageView = (ImageView) findViewById(R.id.iv_drawer_buy_ticket);
        drawerBuyTicketImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket shortcut opens only when both ends are set, and it passes their
                // Chinese names.
                if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null)
                    AlipayUtil.gotoRoadmapBuyTicketActivity(context,
                            MetroApp.getAppUtil().getFromStation().getNameCN(), MetroApp.getAppUtil().getToStation().getNameCN());
            }
        });

        //百度定位
        mLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Each Baidu callback closes the progress dialog. The nearest-station highlight
                // follows only when a location is already stored.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (location != null) {
                    if (location == null) {
                        location = new Location("network");
                        location.setLongitude(bdLocation.getLongitude());
                        location.setLatitude(bdLocation.getLatitude());
                        location.setAltitude(bdLocation.getAltitude());
                        location.setAccuracy(65);
                    } else {
                        if (location.distanceTo(location) > 1) {
                            location = location;
                        }
                    }
                    cur_station = RoadMapService
                            .filterNearbyStations(location);
                    jsHandler.sendEmptyMessage(LOCATION_HANDLE);

                }
            }
        };

        // Route mode shows the stored station names right away, in Chinese.
        if (!showGraph) {
            setStationsName();
        }

    }

    /**
     * Uses reflection to replace the WebView's private mZoomButtonsController field with a new
     * controller whose zoom controls are GONE, so pinch zoom works without on-screen buttons. If
     * the field is missing or cannot be set, the error is printed and nothing changes.
     */
    public void setZoomControlGone(View view) {
        Field mZoomButtonsController;
        try {
            mZoomButtonsController = WebView.class
                    .getDeclaredField("mZoomButtonsController");
            mZoomButtonsController.setAccessible(true);
            ZoomButtonsController mZoomButtonsController2 = new ZoomButtonsController(
                    view);

            mZoomButtonsController2.getZoomControls().setVisibility(View.GONE);
            try {
                mZoomButtonsController.set(view, mZoomButtonsController2);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the WebView once, inside ll_back_container, and applies its settings on every call.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        if (webView == null) {
            webView = new WebView(MetroApp.getAppInstance());

            webView.setBackgroundColor(ContextCompat.getColor(MetroApp.getAppInstance(), android.R.color.transparent));
            // This second call overrides the first, so the background ends up white.
            webView.setBackgroundColor(Color.rgb(255, 255, 255));
            LinearLayout ll_back_container = (LinearLayout) findViewById(R.id.ll_back_container);
            ll_back_container.addView(webView,
                    new LayoutParams(-1, -1));
        }

        // Rendering starts in software and switches to a hardware layer in onPageFinished.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(false);

        // Built-in zoom enables pinch zoom and the zoomIn/zoomOut calls that the route centering
        // relies on. The on-screen controls are hidden from API 11 on, and also by
        // setZoomControlGone.
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setDisplayZoomControls(false);
        }

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings()
                .setUserAgentString(
                        StringUtil.getWebviewUserAgent(context));

        // The page is a local file, so file access and file-URL access are turned on for it.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        // The initial scale is given as a percentage: 0.4 becomes 40, or 0.6 becomes 60 on screens
        // at least 480 px wide.
        minScale = 0.4f;
        if (Define.widthPx >= 480) {
            minScale = 0.6f;
        }

        webView.setInitialScale((int) (minScale * 100));
        setZoomControlGone(webView);

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            // Every navigation is loaded again in this WebView instead of leaving it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale,
                                       float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });

        // Caches the starting scale for calculatePosition and the centering code.
        if (scale != webView.getScale()) {
            scale = webView.getScale();

        }
    }

    /**
     * Schedules the hint overlay to appear after the drawer animation: 500 ms later when both ends
     * are set, otherwise 500 + 500 + 600 = 1600 ms later.
     */
    private void showHints() {
        if (MetroApp.getAppUtil().getFromStation() != null
                && MetroApp.getAppUtil().getToStation() != null) {
            resultPopupHandler.sendEmptyMessageDelayed(
                    RESULTPOPUP_HINTS_SHOW, animationTime);
        } else {
            resultPopupHandler.sendEmptyMessageDelayed(
                    RESULTPOPUP_HINTS_SHOW, animationTime + animationTime
                            + 600);
        }
    }

    /**
     * Shows the back hint until it is acknowledged. The saved settings are reloaded first, and
     * only a tap on the overlay sets and saves the flag. Closing it with Back leaves the flag
     * unset, so a later call shows it again.
     */
    private void showHintsOnHander() {

        MetroApp.getAppUtil().persistLoad();

        if (!MetroApp.getAppUtil().appSettings.hints_route_result_back_show) {

            View view = LayoutInflater.from(MetroApp.getAppInstance()).inflate(
                    R.layout.hints_route_result_back, null);
            view.setBackgroundColor(Color.argb(204, 0, 0, 0));
            view.setLayoutParams(new LayoutParams(-1, -1));

            // A full-screen focusable popup, so it receives key events such as Back.
            final PopupWindow guide = new PopupWindow(view, -1, -1);
            guide.setFocusable(true);
            guide.setAnimationStyle(R.style.popwindow_anim_alpha_style);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.dismiss();
                    MetroApp.getAppUtil().appSettings.hints_route_result_back_show = true;
                    MetroApp.getAppUtil().persistSave();
                }
            });
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (guide != null) {
                            guide.dismiss();
                        }
                    }
                    return false;
                }
            });

            guide.showAtLocation(LineGraphView.this, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Posts the drawer refill to routeHandler so the refill runs on the main thread.
     */
    private void setResultPopupData() {
        Message msg = Message.obtain();
        msg.what = ROUTE_RESULTPOPUPDATA;
        routeHandler.sendMessage(msg);
    }

    /**
     * Fills the drawer header and the timeline from routeList and the stored ends. With both ends
     * set, it computes cumulative times, sets the price and duration from the LineRoute and adds
     * one row per station. Otherwise it shows a prompt for the missing end. At the end, the ticket
     * shortcut is shown only if the origin has a ticket machine.
     */
    private void setResultPopupDataOnHander() {
        ImageButton btn_change = (ImageButton) findViewById(R.id.btn_change);
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        // The language comes from getLanguage on a newly constructed LineGraphActivity. In the
        // header, en selects English names and anything else selects Chinese.
        linegraph = new LineGraphActivity();
        String language = linegraph.getLanguage();

        if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                if (language.equals("en")) {
                    tv_start_station.setText(MetroApp.getAppUtil().getFromStation().getNameEN());
                    tv_end_station.setText(MetroApp.getAppUtil().getToStation().getNameEN());
                } else {
                    tv_start_station.setText(MetroApp.getAppUtil().getFromStation().getNameCN());
                    tv_end_station.setText(MetroApp.getAppUtil().getToStation().getNameCN());
                }

            } else {
                return;
            }

            tv_price.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.GONE);
            btn_change.setVisibility(View.VISIBLE);
            tv_price.setTextSize(14.0f);
            tv_price.setTextColor(Color.argb(255, 255, 255, 255));
            // Old rows are removed before the list is rebuilt.
            ll_search.removeAllViews();
            stationCostTimeArray = new ArrayList<Integer>();

            if (routeList != null && routeList.size() > 0) {

                float allTravelTime = 0;// 耗时，两站之间
                float allStopTime = 0;// 停留时间，路线中，每站停留时间
                float allTransferTime = 0;// 换乘时长

                // Entry 0 is the origin at 0 minutes. Each later entry is the rounded cumulative
                // time up to the second station of a pair.
                stationCostTimeArray.add(0);
                // Walks every adjacent pair. A pair without a TravelTime is logged and adds
                // neither time nor an entry.
                for (int i = 0; i < routeList.size(); i++) {
                    if ((i + 1) < routeList.size()) {
                        int stationId = routeList.get(i);
                        int nextStationId = routeList.get(i + 1);
                        Station station = LogicControl.getStationWithId(stationId);
                        Station nextStation = LogicControl.getStationWithId(nextStationId);

                        TravelTime travelTime = LogicControl.getTravelTime(stationId, nextStationId);
                        if (travelTime == null) {
                            LoggerFactory.getTraceLogger().verbose("null", station.getNameCN() + "--" + nextStation.getNameCN());
                        } else {

                            allTravelTime = allTravelTime + travelTime.getTime();

                            ArrayList<LineStation> ls = (ArrayList<LineStation>) LogicControl
                                    .getRelationWithStationId(stationId);
                            // At a station served by more than one line, past the origin, the code
                            // works out which line the route arrived on. The step counts as a
                            // transfer unless the next station is also on that line.
                            if (ls.size() > 1) {

                                if (i == 0) {

                                } else {
                                    Station preStation = LogicControl
                                            .getStationWithId(routeList
                                                    .get(i - 1));

                                    List<LineStation> preLineStation = LogicControl
                                            .getRelationWithStationId(preStation
                                                    .getStationId());
                                    List<LineStation> curLineStation = LogicControl
                                            .getRelationWithStationId(station
                                                    .getStationId());
                                    List<LineStation> nextLineStation = LogicControl
                                            .getRelationWithStationId(nextStation
                                                    .getStationId());

                                    Line currentLine = null;
                                    // The arrival line is the previous station's only line, or
                                    // else the last line it shares with this station in the nested
                                    // search.
                                    if (preLineStation.size() == 1) {
                                        LineStation ls2 = preLineStation.get(0);
                                        currentLine = LogicControl
                                                .getLineWithNumber(ls2
                                                        .getLineNumber());
                                    } else {
                                        for (int k = 0; k < preLineStation
                                                .size(); k++) {
                                            LineStation preLs = preLineStation
                                                    .get(k);
                                            Line preLine = LogicControl
                                                    .getLineWithNumber(preLs
                                                            .getLineNumber());
                                            for (int l = 0; l < curLineStation
                                                    .size(); l++) {
                                                LineStation curLs = curLineStation
                                                        .get(l);
                                                Line curLine = LogicControl
                                                        .getLineWithNumber(curLs
                                                                .getLineNumber());
                                                if (preLine.getNumber() == curLine
                                                        .getNumber()) {
                                                    currentLine = curLine;
                                                }
                                            }
                                        }
                                    }

                                    boolean isTransfer = true;
                                    for (int k = 0; k < nextLineStation.size(); k++) {
                                        LineStation nextLs = nextLineStation
                                                .get(k);
                                        Line nextLine = LogicControl
                                                .getLineWithNumber(nextLs
                                                        .getLineNumber());
                                        if (currentLine.getNumber() == nextLine
                                                .getNumber()) {
                                            isTransfer = false;
                                            break;
                                        }

                                    }

                                    // A transfer adds half the departing line's average interval
                                    // plus the TransferTime walk; an interval of 360 s and a walk
                                    // of 180 s add 360 s. Without a TransferTime record nothing is
                                    // added. If the next station is on several lines, one amount
                                    // is added for each of them that this station also serves.
                                    if (isTransfer) {

                                        TransferTime transferTime = LogicControl
                                                .getTransferTimeWithId(
                                                        preStation
                                                                .getStationId(),
                                                        nextStation
                                                                .getStationId(),
                                                        station.getStationId());

                                        if (transferTime != null) {
                                            if (nextLineStation.size() == 1) {
                                                LineStation endLineStation = nextLineStation
                                                        .get(0);
                                                Line endLine = LogicControl
                                                        .getLineWithNumber(endLineStation
                                                                .getLineNumber());
                                                allTransferTime = allTransferTime
                                                        + (endLine
                                                        .getAverageIntervalTime()
                                                        / 2
                                                        + transferTime
                                                        .getTime());

                                            } else if (nextLineStation.size() > 1) {
                                                for (LineStation endLineStation : nextLineStation) {

                                                    for (LineStation vialLineStation : curLineStation) {
                                                        if (endLineStation
                                                                .getLineNumber() == vialLineStation
                                                                .getLineNumber()) {
                                                            Line endLine = LogicControl
                                                                    .getLineWithNumber(endLineStation
                                                                            .getLineNumber());
                                                            allTransferTime = allTransferTime
                                                                    + (endLine
                                                                    .getAverageIntervalTime()
                                                                    / 2
                                                                    + transferTime
                                                                    .getTime());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } else {
                                        // Staying on the same line through an interchange costs
                                        // only the dwell time.
                                        allStopTime = allStopTime
                                                + travelTime.getStopTime();
                                    }
                                }
                            } else {
                                // 中间站点时
                                if (i != 0) {
                                    // A single-line station adds its dwell time, except at the
                                    // origin.
                                    allStopTime = allStopTime
                                            + travelTime.getStopTime();
                                }
                            }

                            // Seconds are rounded to minutes, half up. 125 s is 2 min 5 s, giving
                            // 2; 150 s is 2 min 30 s, giving 3.
                            int time = (int) (allTravelTime + allStopTime + allTransferTime);
                            int minutes = time / 60;
                            int seconds = time % 60;
                            if (seconds >= 30) {
                                minutes = minutes + 1;
                            }

                            stationCostTimeArray.add(minutes);

                        }

                    }
                }

                // The whole route is rounded the same way, and allCostTime keeps the result for
                // sharing.
                float allTime = allTravelTime + allStopTime + allTransferTime;
                int minutes = (int) (allTime / 60);
                int seconds = (int) allTime % 60;
                if (seconds >= 30) {
                    minutes = minutes + 1;
                }

                allCostTime = "" + minutes;
                Station start = MetroApp.getAppUtil().getFromStation();
                Station end = MetroApp.getAppUtil().getToStation();

                // The fare and the headline duration come from the LineRoute, not from the sum
                // above. Without a LineRoute a toast is shown and the list stays empty.
                LineRoute obj = LogicControl.getLineRouteSignal(start, end);
                String fareStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_full_fare);
                String unitStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_unit);
                String consumStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_time_consuming);
                String minuteStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_minute);

                if (obj == null) {
                    Toast.makeText(context, "路径异常,请留言反馈", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    price = obj.getPriceToString();
                    tv_price.setText(fareStr + obj.getPriceToString() + unitStr);
                    tv_time.setText(consumStr + obj.getUseTimeToSring() + minuteStr);
                }

                int use_time = 0;

                // The resolved stations in route order. They serve as the context list for
                // getLineWithStation2 and getDirectionWithStartStation2.
                List<Station> routeListArray = new ArrayList<Station>();
                for (int i = 0; i < routeList.size(); i++) {
                    int stationId = routeList.get(i);
                    Station station = LogicControl
                            .getStationWithId(stationId);
                    routeListArray.add(station);
                }

                for (int i = 0; i < routeList.size(); i++) {
                    ListViewCell_result cell_result = new ListViewCell_result();
                    int stationId = routeList.get(i);
                    Station station = LogicControl
                            .getStationWithId(stationId);
                    // Row kinds: the last station, when it is not also the first, gets the arrival
                    // row; the first station gets the boarding row with line and direction; a
                    // station that isTranserStation flags gets the split colour bar; any other
                    // stop gets a slimmer 44 dp row.
                    if (i >= (routeList.size() - 1) && i != 0) {

                        int preIndex = (i - 1);
                        if (preIndex < 0) {
                            preIndex = 0;
                        }

                        Station preSt = LogicControl
                                .getStationWithId(routeList.get(preIndex));
                        // The arrival row takes the line used from the previous station.
                        Line currentLine = getLineWithStation2(preSt, station,
                                routeListArray);
                        linegraph = new LineGraphActivity();
                        String languageStr = linegraph.getLanguage();
                        if (!TextUtils.isEmpty(languageStr)) {
                            if (languageStr.equals("zh")) {
                                cell_result.setName(station.getNameCN());
                            } else {
                                cell_result.setName(station.getNameEN());
                            }
                        }

                        cell_result
                                .setBgImageview(R.drawable.route_list_detail_main_bg_bottom_selector);
                        if (currentLine != null) {
                            cell_result.setLineColor(currentLine.getColor());
                        }

                        cell_result.setTranVisible(true);
                        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_arrival_terminal);
                        cell_result.setTran(getStr);

                    } else if (i == 0) {

                        Station nextSt = LogicControl
                                .getStationWithId(routeList.get(i + 1));
                        // The direction is the terminus of the boarding line on the far side of
                        // the next station.
                        Station directStation = getDirectionWithStartStation2(
                                station, nextSt, routeListArray);
                        Line startLine = getLineWithStation2(station,
                                nextSt, routeListArray);
                        String byStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                        String gfStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                        String apmStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                        String lineStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                        String direction = "";

                        linegraph = new LineGraphActivity();
                        String languageStr = linegraph.getLanguage();
                        if (!TextUtils.isEmpty(languageStr)) {
                            if (languageStr.equals("zh")) {
                                if (directStation != null) {
                                    // Lines whose number is gf or apm use their own phrasing
                                    // without the number. Other lines read as the by text, the
                                    // number, the line_to text, the terminus and the direction
                                    // text. The English branch adds spaces around the number.
                                    if (startLine.getLineNo().equalsIgnoreCase("gf")) {
                                        direction = gfStr + directStation.getNameCN() + getStr;
                                    } else if (startLine.getLineNo().equalsIgnoreCase("apm")) {
                                        direction = apmStr + directStation.getNameCN() + getStr;
                                    } else {
                                        direction = byStr + startLine.getLineNo() + lineStr + directStation.getNameCN() + getStr;
                                    }

                                }
                                cell_result.setTranVisible(true);
                                cell_result.setTran(direction);
                                cell_result.setName(station.getNameCN());
                            } else if (languageStr.equals("en")) {
                                if (directStation != null) {
                                    if (startLine.getLineNo().equalsIgnoreCase("gf")) {
                                        direction = gfStr + directStation.getNameEN() + getStr;
                                    } else if (startLine.getLineNo().equalsIgnoreCase("apm")) {
                                        direction = apmStr + directStation.getNameEN() + getStr;
                                    } else {
                                        direction = byStr + startLine.getLineNo() + " " + lineStr + " " + directStation.getNameEN() + getStr;
                                    }
                                }
                                cell_result.setTranVisible(true);
                                cell_result.setTran(direction);
                                cell_result.setName(station.getNameEN());
                            }
                        }

                        cell_result.setBgImageview(R.drawable.route_list_detail_main_bg_top_selector);
                        if (startLine != null) {
                            cell_result.setLineColor(startLine.getColor());
                        }
                    } else if (isTranserStation(routeList, i) == true) {

                        // The departing line is taken towards the next station and the arriving
                        // line from the previous one; the bar is split between the two.
                        Station nextSt = LogicControl.getStationWithId(routeList.get(i + 1));
                        Station prSt = LogicControl.getStationWithId(routeList.get(i - 1));
                        Station directStation = getDirectionWithStartStation2(station, nextSt, routeListArray);
                        Line currentLine = getLineWithStation2(station, nextSt, routeListArray);
                        Line preLine = getLineWithStation2(prSt, station, routeListArray);
                        String byStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                        String gfStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_change_gf_line);
                        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                        String apmStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_change_apm_line);
                        String lineStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                        String direction = "";

                        linegraph = new LineGraphActivity();
                        String languageStr = linegraph.getLanguage();
                        if (!TextUtils.isEmpty(languageStr)) {
                            if (languageStr.equals("zh")) {
                                if (directStation != null) {
                                    if (currentLine.getLineNo().equalsIgnoreCase("gf")) {
                                        direction = gfStr + directStation.getNameCN() + getStr;
                                    } else if (currentLine.getLineNo().equalsIgnoreCase("apm")) {
                                        direction = apmStr + directStation.getNameCN() + getStr;
                                    } else {
                                        direction = byStr + currentLine.getLineNo() + lineStr + directStation.getNameCN() + getStr;
                                    }
                                }
                                // The single-colour bar is replaced by the split bar: the top
                                // takes the arriving line's colour and the bottom the departing
                                // line's.
                                cell_result.viewHolder.ll_line_color.setVisibility(View.GONE);
                                cell_result.viewHolder.ll_line_transer_color.setVisibility(View.VISIBLE);
                                cell_result.viewHolder.ll_line_transer_up.setBackgroundColor(getColor(preLine.getColor()));
                                cell_result.viewHolder.ll_line_transer_down.setBackgroundColor(getColor(currentLine.getColor()));
                                cell_result.viewHolder.ll_line_transer_center.setColor(getColor(preLine.getColor()), getColor(currentLine.getColor()));
                                cell_result.setTranVisible(true);
                                cell_result.setTran(direction);
                                cell_result.setName(station.getNameCN());
                            } else if (languageStr.equals("en")) {
                                if (directStation != null) {
                                    if (currentLine.getLineNo().equalsIgnoreCase("gf")) {
                                        direction = gfStr + directStation.getNameEN() + getStr;
                                    } else if (currentLine.getLineNo().equalsIgnoreCase("apm")) {
                                        direction = apmStr + directStation.getNameEN() + getStr;
                                    } else {
                                        direction = byStr + currentLine.getLineNo() + lineStr + directStation.getNameEN() + getStr;
                                    }
                                }
                                cell_result.viewHolder.ll_line_color.setVisibility(View.GONE);
                                cell_result.viewHolder.ll_line_transer_color.setVisibility(View.VISIBLE);
                                cell_result.viewHolder.ll_line_transer_up.setBackgroundColor(getColor(preLine.getColor()));
                                cell_result.viewHolder.ll_line_transer_down.setBackgroundColor(getColor(currentLine.getColor()));
                                cell_result.viewHolder.ll_line_transer_center.setColor(getColor(preLine.getColor()), getColor(currentLine.getColor()));
                                cell_result.setTranVisible(true);
                                cell_result.setTran(direction);
                                cell_result.setName(station.getNameEN());
                            }
                        }
                        cell_result.setBgImageview(R.drawable.route_list_detail_main_bg_center_transfering_selector);
                    } else {

                        Station nextSt = LogicControl.getStationWithId(routeList.get(i + 1));
                        Line currentLine = getLineWithStation2(station, nextSt, routeListArray);

                        // Plain stops use 44 dp instead of 60 dp; at density 3 that is 132 px.
                        LayoutParams lpLayoutParams = new LayoutParams(-1, (int) (44.0f * Define.DENSITY));
                        lpLayoutParams.gravity = Gravity.CENTER;
                        cell_result.listViewcell.setLayoutParams(lpLayoutParams);

                        cell_result.viewHolder.ll_line_color.setVisibility(View.VISIBLE);
                        cell_result.viewHolder.ll_line_transer_color.setVisibility(View.GONE);
                        cell_result.setTranVisible(false);
                        linegraph = new LineGraphActivity();
                        String languageStr = linegraph.getLanguage();
                        if (!TextUtils.isEmpty(languageStr)) {
                            if (languageStr.equals("zh")) {
                                cell_result.setName(station.getNameCN());
                            } else {
                                cell_result.setName(station.getNameEN());
                            }
                        }

                        cell_result.setBgImageview(R.drawable.route_list_detail_main_bg_center_normal_selector);

                        if (currentLine != null) {
                            cell_result.setLineColor(currentLine.getColor());
                        }
                    }

                    // Time column: the start text for the origin, otherwise the running sum of the
                    // LineRoute's adjacent times, formatted by timeToString.
                    if (i == 0) {
                        String getStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_start);
                        cell_result.setTime(getStr);
                    } else {
                        if (obj != null) {
                            int time = obj.getAdjacentStationUseTime(i);
                            use_time = use_time + time;
                            cell_result.setTime(obj.timeToString(use_time));
                        } else {
                            String getStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_minute);
                            cell_result.setTime(stationCostTimeArray.get(i) + getStr);
                        }
                    }
                    ll_search.addView(cell_result.listViewcell);
                    // The background image's id is set to the station id, so the click handler
                    // reads it back with getId. It then opens StationActivity with type 1 and
                    // request code 2.
                    cell_result.viewHolder.iv_bg_imageview.setId(stationId);
                    cell_result.viewHolder.iv_bg_imageview
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int stationId = v.getId();

                                    Intent i = new Intent();
                                    i.setClassName(
                                            "com.melrerex.gzmetro",
                                            "com.melrerex.gzmetro.activity.StationActivity");
                                    i.putExtra("stationId", stationId);
                                    i.putExtra("type", 1);
                                    activity.get()
                                            .startActivityForResult(i, 2);

                                }
                            });

                }

            }
        } else {
            // Without both ends the list is cleared and a grey prompt is shown. It asks for the
            // destination when an origin exists, and otherwise for the origin.
            ll_search.removeAllViews();
            btn_change.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            tv_tip.setTextSize(18.0f);
            tv_tip.setTextColor(Color.argb(255, 150, 150, 150));

            String string = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_seting_origin);
            String terminalStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_seting_terminal);
            tv_tip.setText(MetroApp.getAppUtil().getFromStation() != null ? terminalStr : string);
            if (language.equals("zh")) {
                tv_start_station.setText(MetroApp.getAppUtil().getFromStation() != null ? MetroApp.getAppUtil().getFromStation().getNameCN() : "");
                tv_end_station.setText(MetroApp.getAppUtil().getToStation() != null ? MetroApp.getAppUtil().getToStation().getNameCN() : "");
            } else {
                tv_start_station.setText(MetroApp.getAppUtil().getFromStation() != null ? MetroApp.getAppUtil().getFromStation().getNameEN() : "");
                tv_end_station.setText(MetroApp.getAppUtil().getToStation() != null ? MetroApp.getAppUtil().getToStation().getNameEN() : "");
            }
        }

        if (MetroApp.getAppUtil().getFromStation() != null) {
            boolean hasBuyTicketMachine = ToolUtil.hasBuyTicketMachine(MetroApp.getAppUtil().getFromStation().getStationId());
            drawerBuyTicketImageView.setVisibility(hasBuyTicketMachine ? View.VISIBLE : View.GONE);
        } else {
            drawerBuyTicketImageView.setVisibility(View.GONE);
        }
    }

    private boolean isTranserStation(List<Integer> minTimeRouteList, Integer i) {

        int stationId = minTimeRouteList.get(i);
        int nextStationId = minTimeRouteList.get(i + 1);
        Station station = LogicControl.getStationWithId(stationId);
        Station nextStation = LogicControl
                .getStationWithId(nextStationId);

        Station preStation = LogicControl
                .getStationWithId(minTimeRouteList.get(i - 1));

        List<LineStation> preLineStation = LogicControl
                .getRelationWithStationId(preStation.getStationId());
        List<LineStation> curLineStation = LogicControl
                .getRelationWithStationId(station.getStationId());
        List<LineStation> nextLineStation = LogicControl
                .getRelationWithStationId(nextStation.getStationId());
        for (int k = 0; k < preLineStation.size(); k++) {
            LineStation preLs = preLineStation.get(k);
            Line preLine = LogicControl.getLineWithNumber(preLs.getLineNumber());
            for (int l = 0; l < nextLineStation.size(); l++) {
                LineStation curLs = nextLineStation.get(l);
                Line nextLine = LogicControl.getLineWithNumber(curLs.getLineNumber());
                if (preLine.getNumber() == nextLine.getNumber()) {
                    return false;
                }
            }
        }


        Line currentLine = null;
        if (preLineStation.size() == 1) {
            LineStation ls2 = preLineStation.get(0);
            currentLine = LogicControl
                    .getLineWithNumber(ls2.getLineNumber());
        } else {
            for (int k = 0; k < preLineStation.size(); k++) {
                LineStation preLs = preLineStation.get(k);
                Line preLine = LogicControl.getLineWithNumber(preLs
                        .getLineNumber());
                for (int l = 0; l < curLineStation.size(); l++) {
                    LineStation curLs = curLineStation.get(l);
                    Line curLine = LogicControl
                            .getLineWithNumber(curLs.getLineNumber());
                    if (preLine.getNumber() == curLine.getNumber()) {
                        currentLine = curLine;
                    }
                }
            }
        }

        Boolean isTransfer = true;
        for (int k = 0; k < nextLineStation.size(); k++) {
            LineStation nextLs = nextLineStation.get(k);
            Line nextLine = LogicControl.getLineWithNumber(nextLs
                    .getLineNumber());
            if (currentLine.getNumber() == nextLine.getNumber()) {
                isTransfer = false;
            }

        }
        return isTransfer;
    }

    /**
     * Returns a line that serves both stations. With several common lines, the last match in the
     * nested loops wins; with none, the result is null.
     */
    private Line getLineWithStation(Station station, Station otherStation) {

        ArrayList<LineStation> lineStationArray = (ArrayList<LineStation>) LogicControl
                .getRelationWithStationId(station.getStationId());
        ArrayList<LineStation> otherlineStationArray = (ArrayList<LineStation>) LogicControl
                .getRelationWithStationId(otherStation.getStationId());

        Line currentLine = null;
        for (int i = 0; i < lineStationArray.size(); i++) {
            LineStation ls = lineStationArray.get(i);
            Line line = LogicControl
                    .getLineWithNumber(ls.getLineNumber());
            for (int j = 0; j < otherlineStationArray.size(); j++) {
                LineStation otherLs = otherlineStationArray.get(j);
                Line otherLine = LogicControl.getLineWithNumber(otherLs
                        .getLineNumber());
                if (line.getNumber() == otherLine.getNumber()) {
                    currentLine = line;
                }
            }
        }
        return currentLine;
    }

    /**
     * Returns the terminus the train heads towards: the last station of the common line when start
     * comes before end in the line's order, otherwise the first. For example, start at index 2 and
     * end at 5 gives the last station. A start that is not found keeps index -1, which also picks
     * the last station. The result is null when no line is shared.
     */
    private Station getDirectionWithStartStation(Station startStation,
                                                 Station endStation) {
        Station station = null;
        Line line = getLineWithStation(startStation, endStation);
        int startIndex = -1;
        int endIndex = -1;
        if (line != null) {

            List<LineStation> lineStations = LogicControl
                    .getRelationWithLineNumber(line.getNumber());

            ArrayList<Station> stationArray = new ArrayList<Station>();
            for (int i = 0; i < lineStations.size(); i++) {
                LineStation lineStation = lineStations.get(i);
                Station station2 = LogicControl.getStationWithId(lineStation
                        .getStationId());
                if (station2 != null) {
                    if (station2.getStationId() == startStation.getStationId()) {
                        startIndex = i;
                    }
                    if (station2.getStationId() == endStation.getStationId()) {
                        endIndex = i;
                    }
                    stationArray.add(station2);
                }
            }

            if (startIndex < endIndex) {
                station = stationArray.get(stationArray.size() - 1);
            } else {
                station = stationArray.get(0);
            }
        }
        return station;
    }

    // 将界面拉到最上面
    private void showResultpOpup(boolean needAnim) {
        // Shows the result drawer, first closing it without animation if it is open. The drawer is
        // hidden, then either made visible at once or slid up by RESULTPOPUP_SHOW after 500 ms.
        if (drawer.isOpened()) {
            drawer.close();

            drawer.setVisibility(View.GONE);
            if (!needAnim) {
                drawer.setVisibility(View.VISIBLE);
            } else {
                resultPopupHandler.sendEmptyMessageDelayed(RESULTPOPUP_SHOW,
                        500);

            }
        } else {
            drawer.setVisibility(View.GONE);
            if (!needAnim) {
                drawer.setVisibility(View.VISIBLE);
            } else {
                resultPopupHandler.sendEmptyMessageDelayed(RESULTPOPUP_SHOW,
                        500);
            }

        }

    }

    /**
     * Parses a line colour through ColorUtil and replaces a result of -1 with Color.WHITE.
     */
    public int getColor(String color) {

        int resulst = ColorUtil.getColor(color);
        if (resulst == -1) {
            resulst = Color.WHITE;
        }

        return resulst;
    }

    /**
     * Wires the drawer controls. The arrow button and the toolbar toggle the drawer when both ends
     * are set. The back button finishes the activity on a tap and opens a clear/home menu on a
     * long press. The collect, share and last-train actions use the stored ends.
     */
    private void initResultPopup() {
        final ImageButton btn_change = (ImageButton) findViewById(R.id.btn_change);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back2);
        LinearLayout ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        LinearLayout ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        final LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
        LinearLayout ll_last_train = (LinearLayout) findViewById(R.id.ll_last_train);
        if (showGraph) {
            drawer.setVisibility(View.GONE);
        } else {
            drawer.setVisibility(View.VISIBLE);
        }

        // Every open or close swaps the arrow background for the matching AnimationDrawable and
        // starts it. The cast requires those drawables to be animation lists.
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                btn_change
                        .setBackgroundResource(R.drawable.arrow_vertical_down_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) btn_change
                        .getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();

                }

            }
        });

        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                btn_change
                        .setBackgroundResource(R.drawable.arrow_vertical_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) btn_change
                        .getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();

                }
            }
        });

        // Context menu for the drawer's back button. Setting this listener makes the button
        // long-clickable, so the menu opens on a long press.
        OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                String sendStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_send);
                String emptyStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_empty);
                String backStr = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_back_shouye);

                menu.clear();
                menu.setHeaderIcon(android.R.drawable.ic_menu_more);
                menu.setHeaderTitle(sendStr);
                MenuItem menu_clear = menu.add(0, 0, 0, emptyStr);
                MenuItem menu_home = menu.add(0, 1, 0, backStr);

                menu_clear
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Clear returns to plain map mode: both ends become null, the
                                // route lists are replaced by new empty lists, the drawer hides
                                // after 300 ms and the page highlighting is removed.
                                ROUTE_TYPE = ROUTE_ANIM;
                                showGraph = true;
                                MetroApp.getAppUtil().setFromStation(null);
                                MetroApp.getAppUtil().setToStation(null);

                                resultPopupHandler
                                        .sendEmptyMessageDelayed(
                                                RESULTPOPUP_HIDE,
                                                300);

                                tv_start_station.setText("");
                                tv_end_station.setText("");
                                routeList = new ArrayList<Integer>();
                                minTimeRouteList = new ArrayList<Integer>();
                                minTransferRouteList = new ArrayList<Integer>();

                                Message msg = Message.obtain();
                                msg.what = ROUTE_CLEAR;
                                routeHandler.sendMessage(msg);
                                return true;
                            }
                        });
                menu_home
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                activity.get().finish();

                                return true;
                            }
                        });
            }
        };

        btn_back.setOnCreateContextMenuListener(sendListener);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.get().finish();
            }
        });

        btn_change
                .setBackgroundResource(R.drawable.arrow_vertical_anim);

        AnimationDrawable animationDrawable = (AnimationDrawable) btn_change
                .getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();

        }
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MetroApp.getAppUtil().getFromStation() != null
                        && MetroApp.getAppUtil().getToStation() != null) {

                    if (drawer.isOpened()) {
                        drawer.animateClose();

                    } else {
                        drawer.animateOpen();

                    }

                }
            }
        });


        ll_toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MetroApp.getAppUtil().getFromStation() != null
                        && MetroApp.getAppUtil().getToStation() != null) {

                    if (drawer.isOpened()) {
                        drawer.animateClose();

                    } else {
                        drawer.animateOpen();

                    }

                }
            }
        });

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // MyCollectUtils.init runs before every add, and the returned text is shown as a
                // toast.
                MyCollectUtils.init();

                String resultString = MyCollectUtils.addCollectLine(
                        MetroApp.getAppUtil().getFromStation(),
                        MetroApp.getAppUtil().getToStation());

                Toast.makeText(context, resultString, Toast.LENGTH_SHORT).show();

            }
        });

        // Share menu, opened by a plain tap through showContextMenu. Email and SMS both send the
        // text built by didPressSharePathButton.
        OnCreateContextMenuListener shareListente = new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                menu.clear();
                menu.setHeaderIcon(android.R.drawable.ic_menu_more);
                menu.setHeaderTitle(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_select_share));
                MenuItem menu_email_share = menu.add(0, 0, 0, MetroApp.getAppInstance().getResources().getString(R.string.linegraph_email_share));
                MenuItem menu_msg_share = menu.add(0, 1, 0, MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sms_share));
                MenuItem menu_cancel_share = menu.add(0, 4, 0, MetroApp.getAppInstance().getResources().getString(R.string.common_cancel_button));

                menu_email_share
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem param) {
                                String conString = didPressSharePathButton();
                                Command command = new SendEmailCommand(context, "", conString, null);
                                command.execute();
                                return true;
                            }
                        });
                menu_msg_share
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem param) {
                                String conString = didPressSharePathButton();
                                Command command = new SendSmsCommand(MetroApp.getAppInstance(),
                                        conString);
                                command.execute();
                                return true;
                            }
                        });

                menu_cancel_share
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem param) {
                                return true;
                            }
                        });


            }
        };
        ll_share.setOnCreateContextMenuListener(shareListente);
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_share.showContextMenu();
            }
        });

        // Starts LastTrainActivity from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK. Both stored ends are dereferenced here.
        ll_last_train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MetroApp.getAppInstance(), LastTrainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
                intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
                MetroApp.getAppInstance().startActivity(intent);

            }
        });
    }

    /**
     * Builds the share text for routeList. Interior stations on more than one line that
     * isTranserStation flags form the transfer list. Each resource string is a format whose first
     * argument is the text so far. line1 starts it, line2 adds the boarding leg, line3 adds each
     * transfer and line4 the arrival, minutes and fare; line5 covers a route with no transfer.
     */
    String didPressSharePathButton() {
        ArrayList<Station> translateStationArray = new ArrayList<Station>();
        // The endpoints are skipped, so isTranserStation always has a station on both sides.
        for (int i = 0; i < routeList.size(); i++) {
            if (i == 0 || i == routeList.size() - 1) {
                continue;
            }
            int stationId = routeList.get(i);
            Station station = LogicControl
                    .getStationWithId(stationId);

            ArrayList<LineStation> lss = (ArrayList<LineStation>) LogicControl
                    .getRelationWithStationId(station.getStationId());

            if (lss.size() > 1) {
                boolean isTransferStation = isTranserStation(routeList, i);
                if (isTransferStation) {
                    translateStationArray.add(station);
                }
            }

        }

        String line1Str = MetroApp.getAppInstance().getResources()
                .getString(R.string.linegraph_sreach_line1);
        String line2Str = MetroApp.getAppInstance().getResources()
                .getString(R.string.linegraph_sreach_line2);
        String line3Str = MetroApp.getAppInstance().getResources()
                .getString(R.string.linegraph_sreach_line3);
        String line4Str = MetroApp.getAppInstance().getResources()
                .getString(R.string.linegraph_sreach_line4);
        String line5Str = MetroApp.getAppInstance().getResources()
                .getString(R.string.linegraph_sreach_line5);

        String messageString = "";

        linegraph = new LineGraphActivity();
        String languageStr = linegraph.getLanguage();
        if (!TextUtils.isEmpty(languageStr)) {
            if (languageStr.equals("zh")) {
                messageString = String.format(line1Str, MetroApp.getAppUtil()
                        .getFromStation().getNameCN(), MetroApp.getAppUtil()
                        .getToStation().getNameCN());
                if (translateStationArray.size() > 0) {

                    for (int i = 0; i < translateStationArray.size(); i++) {

                        Station translateStation = translateStationArray.get(i);
                        if (i == 0) {
                            // The first leg runs from the origin to the first transfer. Its line
                            // and direction are looked up with the transfer list as context.
                            Station directStation = getDirectionWithStartStation2(
                                    MetroApp.getAppUtil().getFromStation(),
                                    translateStation, translateStationArray);
                            Line currentLine = getLineWithStation2(MetroApp
                                    .getAppUtil().getFromStation(), translateStation,
                                    translateStationArray);

                            messageString = String.format(line2Str,
                                    messageString, currentLine.getLineCN(),
                                    MetroApp.getAppUtil().getFromStation().getNameCN(),
                                    directStation.getNameCN());

                            // Each transfer's departing leg heads for the next transfer, or for
                            // the destination after the last one.
                            if ((i + 1) < translateStationArray.size()) {
                                Station nextTranslateStation = translateStationArray
                                        .get(i + 1);
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);

                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameCN(),
                                        nextLine.getLineCN(),
                                        nextDirectStation.getNameCN());

                            } else {
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameCN(),
                                        nextLine.getLineCN(),
                                        nextDirectStation.getNameCN());
                            }

                        } else {
                            if ((i + 1) < translateStationArray.size()) {
                                Station nextTranslateStation = translateStationArray
                                        .get(i + 1);
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);

                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameCN(),
                                        nextLine.getLineCN(),
                                        nextDirectStation.getNameCN());

                            } else {

                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameCN(),
                                        nextLine.getLineCN(),
                                        nextDirectStation.getNameCN());
                            }
                        }
                    }

                    // Closing part with the destination, the total minutes and the fare.
                    messageString = String.format(line4Str, messageString,
                            MetroApp.getAppUtil().getToStation().getNameCN(),
                            allCostTime, price);
                } else {

                    // A route with no transfer becomes one line5 sentence: line, origin,
                    // direction, destination, minutes and fare.
                    Station directStation = getDirectionWithStartStation2(
                            MetroApp.getAppUtil().getFromStation(),
                            MetroApp.getAppUtil().getToStation(),
                            translateStationArray);
                    Line currentLine = getLineWithStation2(MetroApp.getAppUtil()
                            .getFromStation(), MetroApp.getAppUtil()
                            .getToStation(), translateStationArray);
                    messageString = String.format(line5Str, messageString,
                            currentLine.getLineCN(), MetroApp.getAppUtil()
                                    .getFromStation().getNameCN(), directStation
                                    .getNameCN(), MetroApp.getAppUtil()
                                    .getToStation().getNameCN(), allCostTime,
                            price);
                }
            } else {
                // For any non-empty language other than zh, the same text is built with English
                // station and line names. An empty language returns an empty string.
                messageString = String.format(line1Str, MetroApp.getAppUtil()
                        .getFromStation().getNameEN(), MetroApp.getAppUtil()
                        .getToStation().getNameEN());
                if (translateStationArray.size() > 0) {

                    for (int i = 0; i < translateStationArray.size(); i++) {

                        Station translateStation = translateStationArray.get(i);
                        if (i == 0) {

                            Station directStation = getDirectionWithStartStation2(
                                    MetroApp.getAppUtil().getFromStation(),
                                    translateStation, translateStationArray);
                            Line currentLine = getLineWithStation2(MetroApp
                                    .getAppUtil().getFromStation(), translateStation,
                                    translateStationArray);

                            messageString = String.format(line2Str,
                                    messageString, currentLine.getLineEN(),
                                    MetroApp.getAppUtil().getFromStation().getNameEN(),
                                    directStation.getNameEN());

                            if ((i + 1) < translateStationArray.size()) {
                                Station nextTranslateStation = translateStationArray
                                        .get(i + 1);
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);

                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameEN(),
                                        nextLine.getLineEN(),
                                        nextDirectStation.getNameEN());

                            } else {
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameEN(),
                                        nextLine.getLineEN(),
                                        nextDirectStation.getNameEN());
                            }

                        } else {
                            if ((i + 1) < translateStationArray.size()) {
                                Station nextTranslateStation = translateStationArray
                                        .get(i + 1);
                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation, nextTranslateStation,
                                        translateStationArray);

                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameEN(),
                                        nextLine.getLineEN(),
                                        nextDirectStation.getNameEN());

                            } else {

                                Station nextDirectStation = null;
                                Line nextLine = null;

                                nextDirectStation = getDirectionWithStartStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                nextLine = getLineWithStation2(
                                        translateStation,
                                        MetroApp.getAppUtil().getToStation(),
                                        translateStationArray);
                                messageString = String.format(line3Str,
                                        messageString,
                                        translateStation.getNameEN(),
                                        nextLine.getLineEN(),
                                        nextDirectStation.getNameEN());
                            }
                        }
                    }

                    messageString = String.format(line4Str, messageString,
                            MetroApp.getAppUtil().getToStation().getNameEN(),
                            allCostTime, price);
                } else {

                    Station directStation = getDirectionWithStartStation2(
                            MetroApp.getAppUtil().getFromStation(),
                            MetroApp.getAppUtil().getToStation(),
                            translateStationArray);
                    Line currentLine = getLineWithStation2(MetroApp.getAppUtil()
                            .getFromStation(), MetroApp.getAppUtil()
                            .getToStation(), translateStationArray);
                    messageString = String.format(line5Str, messageString,
                            currentLine.getLineEN(), MetroApp.getAppUtil()
                                    .getFromStation().getNameEN(), directStation
                                    .getNameEN(), MetroApp.getAppUtil()
                                    .getToStation().getNameEN(), allCostTime,
                            price);
                }

            }
        }
        return messageString;
    }

    /**
     * Same terminus rule as getDirectionWithStartStation, but the line comes from
     * getLineWithStation2, with the given station list as context.
     */
    private Station getDirectionWithStartStation2(Station startStation,
                                                  Station endStation, List<Station> translateStationArray) {
        Station station = null;
        Line line = getLineWithStation2(startStation, endStation,
                translateStationArray);
        int startIndex = -1;
        int endIndex = -1;
        if (line != null) {

            List<LineStation> lineStations = LogicControl
                    .getRelationWithLineNumber(line.getNumber());

            ArrayList<Station> stationArray = new ArrayList<Station>();
            for (int i = 0; i < lineStations.size(); i++) {
                LineStation lineStation = lineStations.get(i);
                Station station2 = LogicControl.getStationWithId(lineStation
                        .getStationId());
                if (station2 != null) {
                    if (station2.getStationId() == startStation.getStationId()) {
                        startIndex = i;
                    }
                    if (station2.getStationId() == endStation.getStationId()) {
                        endIndex = i;
                    }
                    stationArray.add(station2);
                }
            }

            if (startIndex < endIndex) {
                station = stationArray.get(stationArray.size() - 1);
            } else {
                station = stationArray.get(0);
            }
        }
        return station;
    }

    /**
     * Chooses the line for travelling from station to otherStation, using the route context list.
     * If station is in the list, LineWithStation2 picks a line for its last position there. If
     * that gives no line, the previous list station's line is used when it has exactly one line,
     * station is past the start of the list and otherStation has several lines. Otherwise the
     * result is the last line both stations share, or null.
     */
    private Line getLineWithStation2(Station station, Station otherStation,
                                     List<Station> translateStationArray2) {

        Line currentLine = null;
        int j = -1;
        for (int i = 0; i < translateStationArray2.size(); i++) {
            Station station2 = translateStationArray2.get(i);
            if (station2.getStationId() == station.getStationId()) {
                j = i;
            }
        }
        if (j != -1) {
            currentLine = LineWithStation2(translateStationArray2, j);
        }

        if (currentLine == null) {
            ArrayList<LineStation> lineStationArray = (ArrayList<LineStation>) LogicControl
                    .getRelationWithStationId(station.getStationId());
            ArrayList<LineStation> otherlineStationArray = (ArrayList<LineStation>) LogicControl
                    .getRelationWithStationId(otherStation.getStationId());

            // This fallback applies only when j is above 0; j stays -1 when station is not in the
            // list.
            if (j > 0) {
                if (otherlineStationArray.size() > 1) {
                    Station perStation = translateStationArray2.get(j - 1);
                    ArrayList<LineStation> perlineStationArray = (ArrayList<LineStation>) LogicControl
                            .getRelationWithStationId(perStation.getStationId());
                    if (perlineStationArray.size() == 1) {
                        for (int i = 0; i < perlineStationArray.size(); i++) {
                            LineStation ls = perlineStationArray.get(i);
                            Line line = LogicControl.getLineWithNumber(ls
                                    .getLineNumber());
                            for (int k = 0; k < otherlineStationArray.size(); k++) {
                                LineStation otherLs = otherlineStationArray
                                        .get(k);
                                Line otherLine = LogicControl
                                        .getLineWithNumber(otherLs
                                                .getLineNumber());
                                if (line.getNumber() == otherLine.getNumber()) {
                                    currentLine = line;
                                }
                            }
                        }
                        if (currentLine != null) {
                            return currentLine;
                        }
                    }
                }
            }

            for (int i = 0; i < lineStationArray.size(); i++) {
                LineStation ls = lineStationArray.get(i);
                Line line = LogicControl
                        .getLineWithNumber(ls.getLineNumber());
                for (int k = 0; k < otherlineStationArray.size(); k++) {
                    LineStation otherLs = otherlineStationArray
                            .get(k);
                    Line otherLine = LogicControl
                            .getLineWithNumber(otherLs
                                    .getLineNumber());
                    if (line.getNumber() == otherLine.getNumber()) {
                        currentLine = line;
                    }
                }
            }
        }

        return currentLine;
    }

    /**
     * Returns the line for the station at index i of the list. A single-line station returns its
     * own line. Otherwise the list is searched for a single-line station. When i is not the last
     * index, the search goes forward from i for one whose line the station at i also serves. When
     * i is the last index, the search goes backward from it in the same way. Null when nothing
     * fits.
     */
    private Line LineWithStation2(List<Station> translateStationArray2, int i) {

        Station start = translateStationArray2.get(i);
        ArrayList<LineStation> lineStationArray = (ArrayList<LineStation>) LogicControl
                .getRelationWithStationId(start.getStationId());

        Line lineWithNumber = null;
        if (lineStationArray.size() == 1) {
            LineStation ls = lineStationArray.get(0);
            lineWithNumber = LogicControl.getLineWithNumber(ls.getLineNumber());
        } else {
            if (i == translateStationArray2.size() - 1) {
                // Backward search from the last index. It stops at the first single-line station
                // whose line this station also serves.
                for (int index = translateStationArray2.size() - 1; index >= 0; index--) {
                    Station station = translateStationArray2.get(index);
                    ArrayList<LineStation> lsa = (ArrayList<LineStation>) LogicControl
                            .getRelationWithStationId(station.getStationId());

                    if (lsa.size() == 1 && inlineStationArray(lineStationArray, lsa.get(0))) {

                        LineStation ls = lsa.get(0);
                        lineWithNumber = LogicControl.getLineWithNumber(ls
                                .getLineNumber());
                        return lineWithNumber;
                    }

                }
            } else {

                // The forward search starts at i itself, but that station fails the single-line
                // test, since this branch only runs for multi-line stations.
                for (int index = i; index < translateStationArray2.size(); index++) {
                    Station station = translateStationArray2.get(index);
                    ArrayList<LineStation> lsa = (ArrayList<LineStation>) LogicControl
                            .getRelationWithStationId(station.getStationId());

                    if (lsa.size() == 1) {
                        if (inlineStationArray(lineStationArray, lsa.get(0))) {
                            LineStation ls = lsa.get(0);
                            lineWithNumber = LogicControl
                                    .getLineWithNumber(ls.getLineNumber());
                            return lineWithNumber;
                        }

                    }

                }
            }
        }
        return lineWithNumber;
    }

    /**
     * True when any entry has the same line number as lsa; the loop stops at the first match.
     */
    private boolean inlineStationArray(ArrayList<LineStation> lineStationArray,
                                       LineStation lsa) {

        boolean flag = false;
        for (int index = 0; index < lineStationArray.size(); index++) {
            LineStation ls = lineStationArray.get(index);
            if (ls.getLineNumber() == lsa.getLineNumber()) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * Order matters here. initButtons finds the drawer and other views that initLineGraph and the
     * later handlers use. LOAD_INIT is only queued, so the WebView and RoadMap are built after the
     * constructor returns, and URL is set by the time finishBuildData loads it.
     */
    private void initialize() throws JSONException {
        initButtons();
        handler.sendEmptyMessage(LOAD_INIT);
        initLineGraph();


        Configuration configuration = this.getResources().getConfiguration();
        Locale local = configuration.locale;
        String language = local.getLanguage();
        // The page file is chosen by the system locale's language code, such as zh or en.
        URL = "file://"+LineGraphDataUtil.getLineGraphIndexFile(language).getAbsolutePath();
    }

    /**
     * Starts the load sequence, which may trigger refreshOnResume in route mode.
     */
    public void load() {
        handler.sendEmptyMessage(LOAD_START);
    }

    /**
     * Tears the map down: it dismisses the progress dialog, detaches and destroys the WebView and
     * deallocates the RoadMap. When the WebView is already gone, only the dialog part runs, so a
     * second call changes nothing more.
     */
    public void leave() {
        running = false;
        thread = null;

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if (webView != null) {
            ((LinearLayout) findViewById(R.id.ll_back_container)).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;

            roadMap.dealloc();
            roadMap = null;
            System.gc();

        }
    }

    /**
     * The RoadMap is kept across calls. This view is registered as its listener before create, so
     * it receives finishBuildData and finishBuildGraph. The context must be an Activity.
     */
    private void initMap() throws Exception {
        if (roadMap == null)
            roadMap = new RoadMap();
        roadMap.setListener(this);
        roadMap.create((Activity) getContext());
    }

    /**
     * Alert shown when the same station is chosen as both origin and destination.
     */
    protected void showSameStation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
        builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
        builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog aler = builder.create();
        aler.show();

    }

    /**
     * Shows the stored ends by their Chinese names, and an empty string for an unset end.
     */
    public void setStationsName() {

        Station station = MetroApp.getAppUtil().getFromStation();
        tv_start_station.setText(station != null ? station.getNameCN() : "");

        station = MetroApp.getAppUtil().getToStation();
        tv_end_station.setText(station != null ? station.getNameCN() : "");

    }

    /**
     * Queues a search only when both ends are set; the work itself runs in searchRouteOnHander.
     */
    public void searchRoute() {
        if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
            this.routeHandler.sendEmptyMessage(ROUTE_SEARCHROUTE);
        }
    }

    /**
     * Shows the querier's dialog and starts the search; finishSearchRoute receives the result and
     * hides the dialog. Without a querier nothing happens.
     */
    public void searchRouteOnHander() {
        if (querier != null) {
            querier.showOrDismissDialog(true);

            if (ROUTE_TYPE == ROUTE_ANIM) {
                querier.searchRoute(MetroApp.getAppUtil().getFromStation(),
                        MetroApp.getAppUtil().getToStation());
            } else {
                querier.searchMinTransferRoute(MetroApp.getAppUtil()
                        .getFromStation(), MetroApp.getAppUtil().getToStation());
            }
        }
    }

    /**
     * Redraws the stored selection. If both ends are the same station, an alert is shown.
     * Otherwise cached routes are cleared, and with both ends set a search starts. With one end
     * set, it is marked with WEBVIEW.pick, centred with a zoom floor of 1.0, and the drawer is
     * filled and slid in. With no end set nothing happens.
     */
    public void refreshOnMapReady() {
        if (MetroApp.getAppUtil().isSameStation()) {
            showSameStation();
        } else {
            if (minTimeRouteList != null)
                minTimeRouteList.clear();
            if (minTransferRouteList != null)
                minTransferRouteList.clear();
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                searchRoute();

            } else {
                if (MetroApp.getAppUtil().getFromStation() != null
                        || MetroApp.getAppUtil().getToStation() != null) {

                    // Both handlers use the main looper's queue, so this clear runs before the
                    // pick sent below.
                    Message msg1 = Message.obtain();
                    msg1.what = ROUTE_CLEAR;
                    routeHandler.sendMessage(msg1);

                    JSONObject setting = new JSONObject();
                    JSONObject type = new JSONObject();
                    Station station = null;
                    try {
                        String pick_type = "";
                        if (MetroApp.getAppUtil().getFromStation() != null) {
                            station = MetroApp.getAppUtil().getFromStation();
                            pick_type = "from";
                        } else if (MetroApp.getAppUtil().getToStation() != null) {
                            station = MetroApp.getAppUtil().getToStation();
                            pick_type = "to";
                        }
                        setting.put("isOnConstruction", station.isOpen());
                        setting.put("x", station.getMapX());
                        setting.put("y", station.getMapY());
                        type.put("flag", pick_type);

                        if (stationPoint == null)
                            stationPoint = new Point();
                        stationPoint
                                .set((int) station.getMapX(), (int) station.getMapY());

                    } catch (JSONException e) {
                        FITLog.error(ExceptionUtil.getCrashInfo(e));
                    }

                    Message msg = Message.obtain();
                    msg.what = PICK_HANDLE;
                    Bundle bundle = new Bundle();
                    bundle.putString("pick_type", type.toString());
                    bundle.putString("param", setting.toString());
                    msg.setData(bundle);
                    jsHandler.sendMessage(msg);

                    // should_scale makes the next calculatePosition, the one in scrollHandle, zoom
                    // to at least 1.0.
                    should_scale = true;
                    scrollHandler.sendEmptyMessage(0);
                    setResultPopupData();
                    showResultpOpup(true);
                }
            }
        }
    }

    /**
     * Same steps as refreshOnMapReady, triggered from LOAD_ING when needUpdate was set.
     */
    public void refreshOnResume() {
        if (MetroApp.getAppUtil().isSameStation()) {
            showSameStation();
        } else {
            if (minTimeRouteList != null)
                minTimeRouteList.clear();
            if (minTransferRouteList != null)
                minTransferRouteList.clear();
            if (MetroApp.getAppUtil().getFromStation() != null
                    && MetroApp.getAppUtil().getToStation() != null) {
                searchRoute();
            } else {
                if (MetroApp.getAppUtil().getFromStation() != null
                        || MetroApp.getAppUtil().getToStation() != null) {

                    Message msg1 = Message.obtain();
                    msg1.what = ROUTE_CLEAR;
                    routeHandler.sendMessage(msg1);

                    JSONObject setting = new JSONObject();
                    JSONObject type = new JSONObject();
                    Station station = null;
                    try {
                        String pick_type = "";
                        if (MetroApp.getAppUtil().getFromStation() != null) {
                            station = MetroApp.getAppUtil().getFromStation();
                            pick_type = "from";
                        } else if (MetroApp.getAppUtil().getToStation() != null) {
                            station = MetroApp.getAppUtil().getToStation();
                            pick_type = "to";
                        }
                        setting.put("isOnConstruction", station.isOpen());
                        setting.put("x", station.getMapX());
                        setting.put("y", station.getMapY());
                        type.put("flag", pick_type);

                        if (stationPoint == null)
                            stationPoint = new Point();
                        stationPoint
                                .set((int) station.getMapX(), (int) station.getMapY());

                    } catch (JSONException e) {
                        FITLog.error(ExceptionUtil.getCrashInfo(e));
                    }

                    Message msg = Message.obtain();
                    msg.what = PICK_HANDLE;
                    Bundle bundle = new Bundle();
                    bundle.putString("pick_type", type.toString());
                    bundle.putString("param", setting.toString());
                    msg.setData(bundle);
                    jsHandler.sendMessage(msg);

                    should_scale = true;
                    scrollHandler.sendEmptyMessage(0);
                    setResultPopupData();
                    showResultpOpup(true);
                }
            }
        }
    }

    /**
     * RoadMapListener callback that delivers the map data. It keeps the data for WEBVIEW.start,
     * exposes JavaScriptInterface to the page as Android and loads the page. The bridge is added
     * before loadUrl so the page can see it.
     */
    @Override
    public void finishBuildData(String data) {
        mapData = data;

        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        webView.loadUrl(URL);

    }

    /**
     * Keeps the querier that route searches use.
     */
    @Override
    public void finishBuildGraph(RoadMapQuerier querier) {
        this.querier = querier;

    }

    /**
     * Receives a search result. The route becomes routeList and also the list for the current
     * ROUTE_TYPE. Then the animation, the drawer refill and a history entry stamped yyyy-MM-dd
     * HH:mm:ss follow.
     */
    @Override
    public void finishSearchRoute(RoadMapQuerier.QueryResult result) {
        if (querier != null) {
            querier.showOrDismissDialog(false);
        }
        routeList = new ArrayList<Integer>();
        routeList = result.getRoute();

        if (ROUTE_TYPE == ROUTE_ANIM) {
            minTimeRouteList = routeList;
        } else {
            minTransferRouteList = routeList;
        }
        Message msg = Message.obtain();
        msg.what = ROUTE_ANIM;
        routeHandler.sendMessage(msg);

        setResultPopupData();

        MyHistoryUtils.init();

        MyHistoryUtils.addHistory(
                MetroApp.getAppUtil().getFromStation(),
                MetroApp.getAppUtil().getToStation(),
                DateTools.timestampToStr(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss"));

    }

    private StationPopup stationPopup;

    /**
     * Converts stationPoint to WebView content pixels, possibly zooming in first. The floor is 1.0
     * while locating or when should_scale is set; otherwise it is max(width, height − 50 dp) /
     * 2600 / scale. On 1080 x 1920 at density 3 that is 1770 / 2600 ≈ 0.68, and divided by a scale
     * of 0.6 about 1.13.
     */
    private Point calculatePosition() {

        if (stationPoint == null) {

            return null;
        }

        if (scale != webView.getScale()) {
            scale = webView.getScale();
        }

        float minScale = 1.0f;
        if (!is_location && !should_scale) {
            minScale = (float) (Math.max(Define.widthPx,
                    Define.heightPx - 50.0f * Define.DENSITY) * 1.0 / 2600.0 / scale);
        }

        // zoomIn is repeated and the scale re-read until the floor is reached or the scale stops
        // growing.
        while (scale < minScale) {
            if (!webView.zoomIn()) break;
            float newScale = webView.getScale();
            if (newScale <= scale) break;
            scale = newScale;
        }

        // should_scale affects only one call.
        should_scale = false;

        // Position is (map coordinate + offset) times scale, plus a small nudge: x adds
        // popOverViewWidth and 1 dp, y adds marginTop and 15 dp. At scale 1, density 3 and map
        // point (500, 300): x = 500 + 588 + 3 = 1091, y = 300 + 510 + 45 = 855.
        float f = stationPoint.x * scale + popOverViewWidth * scale;
        int x = (int) (1.0f * Define.DENSITY * scale + f);
        int y = (int) (stationPoint.y * scale + marginTop * scale + 15.0f * Define.DENSITY
                * scale);

        return new Point(x, y);
    }

    /**
     * Animated scroll through a hidden WebView method found by name. The first declared method
     * whose name contains pinScrollTo is called with (x, y, true, 300). If no such method exists
     * the view stays put; errors during the call are logged.
     */
    private void smoothScrollTo(int x, int y) {

        try {
            Method[] methods = webView.getClass().getDeclaredMethods();
            Method scrollMethod = null;
            for (Method m : methods) {
                if (m.getName().contains("pinScrollTo")) {
                    scrollMethod = m;
                    break;
                }
            }
            if (scrollMethod == null)
                return;

            scrollMethod.setAccessible(true);
            scrollMethod.invoke(webView, x, y, true, 300);
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
    }

    /**
     * Same reflection approach for a hidden method whose name contains centerFitRect, called with
     * a document rectangle.
     */
    private void centerFitRect(int docX, int docY, int docWidth, int docHeight) {
        try {
            Method[] methods = webView.getClass().getDeclaredMethods();
            Method scaleMethod = null;
            for (Method m : methods) {
                if (m.getName().contains("centerFitRect")) {
                    scaleMethod = m;
                    break;
                }
            }
            if (scaleMethod == null)
                return;

            scaleMethod.setAccessible(true);
            scaleMethod.invoke(webView, docX, docY, docWidth, docHeight);
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
    }

    /**
     * Popup bubble placed inside the WebView's own layout, so it scrolls with the map content. It
     * offers set-as-origin, set-as-destination and station details, plus ticket buying where a
     * ticket machine exists.
     */
    public class StationPopup {
        View view;
        View ll_from, ll_to, ll_station, ll_buy_ticket;
        Station station;

        public StationPopup() {

            LineGraphActivity lineGraphActivity = new LineGraphActivity();
            lineGraphActivity.getLanguageStr();
            LayoutInflater mLayoutInflater = (LayoutInflater) MetroApp
                    .getAppInstance().getSystemService("layout_inflater");
            station = null;
            view = mLayoutInflater.inflate(
                    R.layout.line_graph_station_popup, null);
            // Added to the WebView with AbsoluteLayout parameters of 190 x 95 dp at 0,0, and
            // hidden until show places it.
            webView.addView(view, new AbsoluteLayout.LayoutParams(
                    (int) (190.0f * Define.DENSITY),
                    (int) (95.0f * Define.DENSITY), 0, 0));
            view.setVisibility(View.GONE);
            // Consumes every touch, so taps on the bubble never reach the map underneath.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        view.setVisibility(View.GONE);
                    }
                    return false;
                }
            });



            ll_from = view.findViewById(R.id.ll_from);
            ll_from.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    // Picking the current origin again does nothing, and picking the current
                    // destination shows the alert. Stations are compared by their Chinese names.
                    if (MetroApp.getAppUtil().getFromStation() != null) {

                        if (MetroApp.getAppUtil().getFromStation().getNameCN()
                                .equals(station.getNameCN())) {
                            return;
                        }
                    }

                    if (MetroApp.getAppUtil().getToStation() != null) {

                        if (MetroApp.getAppUtil().getToStation().getNameCN()
                                .equals(station.getNameCN())) {
                            showSameStation();
                            return;
                        }
                    }

                    MetroApp.getAppUtil().setFromStation(station);

                    // The cached routes no longer match the new ends, so they are cleared.
                    if (minTimeRouteList != null && minTimeRouteList.size() > 0) {
                        minTimeRouteList.clear();
                    }

                    if (minTransferRouteList != null
                            && minTransferRouteList.size() > 0) {
                        minTransferRouteList.clear();
                    }

                    view.setVisibility(View.GONE);

                    if (drawer.getVisibility() == View.GONE) {
                        showResultpOpup(true);
                    }

                    // From this point the view is in route mode.
                    showGraph = false;


                    // With both ends set a search starts. Otherwise the highlighting is cleared,
                    // the station is marked with flag from through PICK_HANDLE, and the drawer
                    // shows the prompt for the other end.
                    if (MetroApp.getAppUtil().getFromStation() != null
                            && MetroApp.getAppUtil().getToStation() != null) {
                        searchRoute();
                    } else {

                        Message msg1 = Message.obtain();
                        msg1.what = ROUTE_CLEAR;
                        routeHandler.sendMessage(msg1);

                        JSONObject setting = new JSONObject();

                        JSONObject type = new JSONObject();
                        try {
                            setting.put("isOnConstruction", station.isOpen());
                            setting.put("x", station.getMapX());
                            setting.put("y", station.getMapY());
                            type.put("flag", "from");

                        } catch (JSONException e) {
                            FITLog.error(ExceptionUtil.getCrashInfo(e));
                        }

                        Message msg = Message.obtain();
                        msg.what = PICK_HANDLE;
                        Bundle bundle = new Bundle();
                        bundle.putString("pick_type", type.toString());
                        bundle.putString("param", setting.toString());
                        msg.setData(bundle);
                        jsHandler.sendMessage(msg);

                        setResultPopupData();

                    }
                }
            });

            ll_to = view.findViewById(R.id.ll_to);
            // Destination counterpart of ll_from; it marks the station with flag to.
            ll_to.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    if (MetroApp.getAppUtil().getToStation() != null) {

                        if (MetroApp.getAppUtil().getToStation().getNameCN()
                                .equals(station.getNameCN())) {
                            return;
                        }

                    }
                    if (MetroApp.getAppUtil().getFromStation() != null) {
                        if (MetroApp.getAppUtil().getFromStation().getNameCN()
                                .equals(station.getNameCN())) {
                            showSameStation();
                            return;
                        }
                    }

                    MetroApp.getAppUtil().setToStation(station);

                    if (minTimeRouteList != null && minTimeRouteList.size() > 0) {
                        minTimeRouteList.clear();
                    }

                    if (minTransferRouteList != null
                            && minTransferRouteList.size() > 0) {
                        minTransferRouteList.clear();
                    }

                    view.setVisibility(View.GONE);


                    if (drawer.getVisibility() == View.GONE) {
                        showResultpOpup(true);
                    }

                    showGraph = false;

                    if (MetroApp.getAppUtil().getFromStation() != null
                            && MetroApp.getAppUtil().getToStation() != null) {
                        searchRoute();
                    } else {

                        Message msg1 = Message.obtain();
                        msg1.what = ROUTE_CLEAR;
                        routeHandler.sendMessage(msg1);

                        JSONObject setting = new JSONObject();

                        JSONObject type = new JSONObject();
                        try {
                            setting.put("isOnConstruction", station.isOpen());
                            setting.put("x", station.getMapX());
                            setting.put("y", station.getMapY());
                            type.put("flag", "to");
                        } catch (JSONException e) {
                            FITLog.error(ExceptionUtil.getCrashInfo(e));
                        }

                        Message msg = Message.obtain();
                        msg.what = PICK_HANDLE;
                        Bundle bundle = new Bundle();
                        bundle.putString("pick_type", type.toString());
                        bundle.putString("param", setting.toString());
                        msg.setData(bundle);

                        jsHandler.sendMessage(msg);
                        setResultPopupData();


                    }
                }
            });

            ll_station = view.findViewById(R.id.ll_station);
            // Opens the station details screen under request code 2, as the timeline rows do.
            ll_station.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    if (station != null) {
                        int stationId = station.getStationId();

                        Intent i = new Intent();
                        i.setClassName("com.melrerex.gzmetro",
                                "com.melrerex.gzmetro.activity.StationActivity");
                        i.putExtra("stationId", stationId);
                        i.putExtra("type", 1);

                        activity.get().startActivityForResult(i, 2);
                    }
                }
            });

            ll_buy_ticket = view.findViewById(R.id.ll_buy_ticket);
            // Opens ticket buying with this station as the start and no destination. Right after
            // that, the activity is finished if the user is not logged in.
            ll_buy_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    view.setVisibility(View.GONE);
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    if (station != null) {
                        AlipayUtil.gotoRoadmapBuyTicketActivity(context,
                                station.getNameCN(), null);

                        if (!UserLoginInfoUtil.isLogined()) {
                            activity.get().finish();
                        }
                    }
                }
            });
        }

        public void setStation(Station station) {
            this.station = station;
        }

        public boolean isShowing() {
            return view.getVisibility() == View.VISIBLE;

        }

        /**
         * Hides the bubble and, if a station is highlighted, queues its deselection on the page.
         */
        public void dissMiss() {
            view.setVisibility(View.GONE);
            if (is_location) {
                jsHandler.sendEmptyMessage(LOCATION_HANDLE_DISMISS);
            }
        }

        /**
         * Binds the station and sets the width for the ticket option, then places the bubble so
         * its bottom centre sits on pt: x = pt.x − width/2, y = pt.y − height. At density 3 with
         * no ticket option the bubble is 570 x 285, so pt (1091, 855) gives (806, 570).
         */
        public void show(Point pt, Station station) {
            setStation(station);
            view.setVisibility(View.VISIBLE);

            if (this.station != null) {
                setBuyTicketLayoutVisibility(ToolUtil.hasBuyTicketMachine(this.station.getStationId()));
            } else {
                setBuyTicketLayoutVisibility(false);
            }

            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
                    .getLayoutParams();
            lp.x = pt.x - lp.width / 2;
            lp.y = pt.y - lp.height;

            webView.updateViewLayout(view, lp);

        }

        /**
         * Same placement for the current station after a scroll or zoom; the width from the last
         * show is kept.
         */
        public void update(Point pt) {

            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view
                    .getLayoutParams();
            lp.x = pt.x - lp.width / 2;
            lp.y = pt.y - lp.height;
            webView.updateViewLayout(view, lp);

        }

        /**
         * The ticket option widens the bubble from 190 dp to 250 dp. show reads the width after
         * this call, so the bubble stays centred.
         */
        private void setBuyTicketLayoutVisibility(boolean visibility) {

            if (visibility) {
                view.getLayoutParams().width = (int) (250.0f * Define.DENSITY);

                ll_buy_ticket.setVisibility(View.VISIBLE);
            } else {
                view.getLayoutParams().width = (int) (190.0f * Define.DENSITY);
                ll_buy_ticket.setVisibility(View.GONE);
            }

        }
    }

    /**
     * On rotation the white cover hides the map and the bars follow the new orientation. 800 ms
     * later the route, or the reference station, is centred for the new screen, and LOAD_FINISH
     * removes the cover 200 ms after that.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the top bar, the drawer, the near-station button and any popup. Map taps
        // do not select stations while isLandscape is set.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            View ll_front = (View) LineGraphView.this.findViewById(R.id.ll_front);
            ll_front.setBackgroundColor(0xffffffff);
            isLandscape = true;
            drawer.setVisibility(View.GONE);
            top_bar.setVisibility(View.GONE);
            btn_near_station.setVisibility(View.GONE);

            if (stationPopup != null && stationPopup.isShowing()) {
                stationPopup.dissMiss();
            }

            if (MetroApp.getAppUtil().getFromStation() != null
                    && MetroApp.getAppUtil().getToStation() != null) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        centerRouteMapOnLandscape();

                        handler.sendEmptyMessageDelayed(LOAD_FINISH,
                                200);

                    }
                }, 800);
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        centerMapOnLandscape();

                        handler.sendEmptyMessageDelayed(LOAD_FINISH,
                                200);

                    }
                }, 800);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            View ll_front = (View) LineGraphView.this.findViewById(R.id.ll_front);
            ll_front.setBackgroundColor(0xffffffff);
            isLandscape = false;
            top_bar.setVisibility(View.VISIBLE);
            btn_near_station.setVisibility(View.VISIBLE);
            // Portrait brings the drawer back, sliding it in, only in route mode.
            if (showGraph) {
                drawer.setVisibility(View.GONE);
            } else {
                showResultpOpup(true);
            }

            if (MetroApp.getAppUtil().getFromStation() != null
                    && MetroApp.getAppUtil().getToStation() != null) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        centerRouteMap();

                        handler.sendEmptyMessageDelayed(LOAD_FINISH,
                                200);

                    }
                }, 800);
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        centerMap();

                        handler.sendEmptyMessageDelayed(LOAD_FINISH,
                                200);

                    }
                }, 800);
            }

        }
    }

    /**
     * Bridge object exposed to the page as Android. WebView calls its methods on a background
     * thread, so clickImage only forwards the payload to jsHandler, which runs on the main thread.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void clickImage(String URL) {
            Message msg = Message.obtain();
            msg.what = JS_HANDLE;
            Bundle bundle = new Bundle();
            bundle.putString("URL", URL);
            msg.setData(bundle);
            jsHandler.sendMessage(msg);
        }
    }

    /**
     * These static handlers hold the view through a weak reference, so queued messages do not keep
     * it alive. Each one forwards to the matching method.
     */
    static class LoadHandler extends Handler {
        private WeakReference<LineGraphView> view;

        public LoadHandler(LineGraphView view) {
            this.view = new WeakReference<LineGraphView>(view);
        }

        public void handleMessage(Message msg) {
            view.get().loadHandle(msg.what);
        }
    }

    static class ScaleHandler extends Handler {
        private WeakReference<LineGraphView> view;

        public ScaleHandler(LineGraphView view) {
            this.view = new WeakReference<LineGraphView>(view);
        }

        public void handleMessage(Message msg) {
            view.get().scaleHandle();
        }
    }

    static class ScrollHandler extends Handler {
        private WeakReference<LineGraphView> view;

        public ScrollHandler(LineGraphView view) {
            this.view = new WeakReference<LineGraphView>(view);
        }

        public void handleMessage(Message msg) {
            view.get().scrollHandle();
        }
    }

    /**
     * Set by LOAD_SUCCESS and cleared when the page reports onWebViewReady. scaleHandle sends the
     * scale to the page only while this is true.
     */
    private boolean mapViewReady;
    /**
     * Last scale read from the WebView, refreshed by calculatePosition and the centering code.
     */
    private float scale;

    /**
     * Set when two touch starts fall within 400 ms. While it is true, onTouch selections and the
     * code 8 zoom are skipped.
     */
    private boolean doubleTap;

    private boolean isLandscape;

    /**
     * Times in ms of the previous and the latest touch start, used for double-tap detection.
     */
    private long startTime;

    private long endTime;

    /**
     * Back first closes an open drawer, then a showing popup, and otherwise finishes the activity.
     * In every case Back is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isOpened() && drawer.getVisibility() == View.VISIBLE) {
                drawer.animateClose();
                handled = true;
            } else {
                if (stationPopup != null && stationPopup.isShowing()) {
                    stationPopup.dissMiss();
                    handled = true;
                } else {
                    handled = true;
                    activity.get().finish();
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
