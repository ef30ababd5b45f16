/*
 * Shows the metro network map in a WebView, lets the user pick start and end stations, and lists
 * the chosen route with fare, duration and arrival time per station in a sliding drawer. The page
 * sends its events through the JavaScript bridge to jsHandler, and the Java side drives the page
 * with javascript: calls such as WEBVIEW.start, select, pick and startAnimation. RoadMap builds
 * the map data and the querier asynchronously, reporting back through the RoadMapListener
 * callbacks. Start and end stations live in MetroApp.getAppUtil(), so pickers, popups and refresh
 * methods all read and write the same pair. Work is serialized through LoadHandler, jsHandler,
 * routeHandler and resultPopupHandler, which is why most updates are posted as messages rather
 * than called directly.
 */
package com.melrerex.gzmetro.module.StationInfo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.module.StationInfo.activity.LastTrainActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.LineGraphActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.StationInfoActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.roadmap.RoadMap;
import com.melrerex.gzmetro.roadmap.RoadMapListener;
import com.melrerex.gzmetro.roadmap.RoadMapQuerier;
import com.melrerex.gzmetro.service.RoadMapUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.AlipayUtil;
import com.melrerex.gzmetro.util.AppLanguageUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.IMetro;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineGraphDataUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.SendSmsCommand;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.view.widget.ClickableSlidingDrawer;
import com.melrerex.gzmetro.view.widget.CustomProgressDialog;
import com.melrerex.gzmetro.view.widget.TransferView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.FloatMath;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A LinearLayout that inflates layout_line_graph and owns the map WebView, the station popup and
 * the route result list; it receives RoadMap results through finishBuildData, finishBuildGraph and
 * finishSearchRoute. The constructors cast the context to LineGraphActivity and to Activity, so
 * this view only works hosted in that activity.
 */
public class LineGraphView extends LinearLayout implements RoadMapListener {

    private static final String TAG = "LineGraphView";

    /**
     * Pixel margins scaled by Display.DENSITY. They are sent to the page in WEBVIEW.start and
     * reused by calculatePosition and centerRouteMap to turn map coordinates into scroll
     * positions. With DENSITY 2, marginTop is 340, marginBottom 250 and popOverViewWidth 392.
     */
    private static final int marginTop = (int) FloatMath.multiply(170, Display.DENSITY);
    private static final int marginBottom = (int) FloatMath.multiply(125, Display.DENSITY);
    private static final int popOverViewWidth = (int) FloatMath.multiply(196, Display.DENSITY);

    /**
     * Message codes for LoadHandler, dispatched in loadHandle.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ING = 2;
    private static final int LOAD_INIT = 4;
    private static final int LOAD_FINISH = 5;
    private static final int DESTROY_WEBVIEW = 6;

    /**
     * Message codes for jsHandler. They reuse small numbers that other handlers also use (0 is
     * also ROUTE_ANIM), which is harmless because each handler switches only on its own codes.
     */
    private static final int JS_HANDLE = 0;

    private static final int LOCATION_HANDLE = 1;
    private static final int LOCATION_HANDLE_DISMISS = 2;

    private static final int PICK_HANDLE = 3;

    /**
     * RESULTPOPUP_* codes belong to resultPopupHandler; ROUTE_* and STATIONPOPUP_* codes belong to
     * routeHandler.
     */
    private static final int RESULTPOPUP_SHOW = 0;
    private static final int RESULTPOPUP_HIDE = 1;
    private static final int ROUTE_ANIM = 0;
    private static final int ROUTE_CLEAR = 1;
    private static final int ROUTE_RESULTPOPUPDATA = 2;
    private static final int ROUTE_REFRESHONMAPREADY = 3;
    private static final int ROUTE_REFRESHONRESUME = 4;
    private static final int ROUTE_SEARCHROUTE = 5;
    private static final int ROUTE_SETSTATIONS = 6;
    private static final int STATIONPOPUP_HIDE = 7;
    private static final int STATIONPOPUP_NOSTATION = 8;
    private static final int STATIONPOPUP_HASSTATION = 9;

    /**
     * Duration in milliseconds of the drawer slide and the near-station button slide in
     * resultPopupHandler.
     */
    private int animationTime = 500;

    private LinearLayout llRouteGroup, llLeastTransfer, llLeastTime, llAvoidCrowding, llExchange;
    private ImageView ivLeastTransfer, ivLeastTime, ivAvoidCrowding;
    private TextView tvLeastTransfer, tvLeastTime, tvAvoidCrowding;

    /**
     * Set by onConfigurationChanged. While it is true, onTouch events from the page do not open
     * the station popup.
     */
    private boolean isLandscape;
    /**
     * True while a station is highlighted through WEBVIEW.select. StationPopup.dissMiss and
     * LOCATION_HANDLE check it to send WEBVIEW.deselect, and calculatePosition uses it to target a
     * scale of at least 1.0.
     */
    private boolean is_location = false;
    /**
     * One-shot flag set by refreshOnMapReady and refreshOnResume just before scrolling. The next
     * calculatePosition targets a scale of 1.0 and then clears the flag.
     */
    private boolean should_scale = false;
    /**
     * Static route mode read by searchRouteOnHander and finishSearchRoute. With 0, the querier's
     * searchRoute runs with nowRouteType and the result is stored in minTimeRouteList; any other
     * value uses searchMinTransferRoute and minTransferRouteList.
     */
    private static int ROUTE_TYPE = 0;
    /**
     * Station to highlight on the next LOCATION_HANDLE. It is set from the nearest station after a
     * location fix, or from a station tapped on the map.
     */
    private Station cur_station = null;

    /**
     * Mode passed to the second constructor; 0 means map-only and any other value starts in route
     * mode.
     */
    private int type = 0;
    private ImageButton btn_change;
    private TextView tv_tip;
    private TextView tv_price;
    private TextView tv_time;
    private ClickableSlidingDrawer drawer;

    private LinearLayout top_bar;

    private FrameLayout btn_near_station;
    private LinearLayout ll_search;
    private TextView tv_start_station;
    private TextView tv_end_station;
    private Button btnGotoMetro;

    /**
     * One of "least_transfer", "least_time" or "avoid_crowding", set by setSelect. It is passed to
     * the querier and to getLineRouteSignal to pick the matching LineRoute record.
     */
    private String nowRouteType = "least_transfer";
    /**
     * Map data string from finishBuildData. It is substituted verbatim as the first argument of
     * WEBVIEW.start when the page reports onWebViewReady, so finishBuildData must run before that
     * event.
     */
    private String mapData;

    /**
     * Null until finishBuildGraph delivers it. searchRouteOnHander does nothing while it is null,
     * so route searches before the graph is built are dropped.
     */
    private RoadMapQuerier querier;
    /**
     * True from LOAD_SUCCESS until the next onWebViewReady. It gates the WEBVIEW.scale call in
     * scaleHandle and whether mapLocationOnce shows the located station immediately.
     */
    private boolean mapViewReady;

    /**
     * Static cache of LineRoute lists consulted by getLineRouteSignal before it queries
     * LogicControl. It is shared by all instances.
     */
    private static Map<String, ArrayList<LineRoute>> historyLineRoute = new HashMap<>();
    private RoadMap roadMap;

    /**
     * Current route as station ids in travel order, replaced by each finishSearchRoute. It drives
     * the route animation, centerRouteMap, the result list in traceRoute and the share text.
     */
    private List<Integer> routeList;
    private List<Integer> minTransferRouteList;
    private List<Integer> minTimeRouteList;

    /**
     * Bounding box of the current route in map coordinates, recomputed by centerRouteMap and
     * centerRouteMapOnLandscape.
     */
    private double maxX, minX, maxY, minY;
    private String price;

    private Location location;

    /**
     * Created lazily by initWebView with the application context. calculatePosition,
     * centerRouteMapOnLandscape and LOCATION_HANDLE recreate it when null, and leave() destroys
     * it.
     */
    private WebView webView;
    private static String URL;
    /**
     * Weak reference to the hosting activity. It is used for intents, for startActivityForResult
     * and for isDestroyed checks in location callbacks.
     */
    private WeakReference<LineGraphActivity> activity;
    private Context context;
    /**
     * mProgressDialog covers the near-station location lookup; mProgressDialogNew is managed by
     * openProgress and closeProgress.
     */
    private CustomProgressDialog mProgressDialog;
    private AlertDialog mProgressDialogNew;

    /**
     * Double-tap state. Two onTouchStart events less than 400 ms apart set doubleTap, which makes
     * the following onTouch be ignored and stops STATIONPOPUP_NOSTATION from zooming in.
     */
    private boolean doubleTap;
    private long startTime;
    private long endTime;
    /**
     * Static fare and time record for the current start and end, chosen in traceRoute. Its
     * transfer_line tokens also decide transfer stations in isTranserStation and ROUTE_ANIM.
     */
    private static LineRoute currentLineRoute;

    /**
     * True shows only the map with the drawer hidden; false is route mode, where the drawer is
     * shown. Choosing a station in the popup switches it to false.
     */
    private boolean showGraph;
    /**
     * Cumulative minutes from the start to each station, built by traceRoute; the first entry is
     * always 0.
     */
    private List<Integer> stationCostTimeArray;

    /**
     * Duration text of currentLineRoute, kept for the share message together with price.
     */
    private String allCostTime;

    /**
     * Each handler holds only a weak reference to this view and forwards to scaleHandle,
     * scrollHandle or loadHandle. They are bound to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new LoadHandler(this);
    private Handler scaleHandler = new ScaleHandler(this);
    private Handler scrollHandler = new ScrollHandler(this);

    /**
     * Map-only constructor: type 0 and showGraph true. The layout must be added before initialize,
     * because initialize looks up child views with findViewById.
     */
    public LineGraphView(Context context) {
        super(context);
        this.context = context;
        this.activity = new WeakReference<>((LineGraphActivity) context);
        type = 0;
        showGraph = true;
        addView(LayoutInflater.from(context).inflate(R.layout.layout_line_graph, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        initialize();
    }

    /**
     * Any non-zero type starts in route mode. initResultPopup then shows the drawer, and
     * initButtons fills the station fields through setStationsName.
     */
    public LineGraphView(Context context, int type) {
        super(context);
        this.context = context;
        this.activity = new WeakReference<>((LineGraphActivity) context);
        this.type = type;
        if (type == 0) {
            showGraph = true;
        } else {
            showGraph = false;
        }
        addView(LayoutInflater.from(context).inflate(R.layout.layout_line_graph, null), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        initialize();
    }

    /**
     * Only stores the flag; it does not change the drawer. The new value takes effect where
     * showGraph is read later (LOAD_ING, onMapReady, the station popup, portrait configuration
     * changes).
     */
    public void setShowGraph(boolean showGraph) {
        this.showGraph = showGraph;
    }

    /**
     * LOAD_INIT creates the WebView first, because initMap leads to finishBuildData, which
     * registers the bridge on it. Exceptions from initMap are only logged, so a failure leaves the
     * map empty rather than crashing.
     */
    private void loadHandle(int msg) {
        switch (msg) {
            case LOAD_INIT:
                initWebView();
                try {
                    initMap();
                } catch (JSONException e) {
                    MLog.exception(e);
                } catch (IOException io) {
                    MLog.exception(io);
                } catch (ClassNotFoundException cn) {
                    MLog.exception(cn);
                }
                break;

            // Sent by load(). In route mode with the app's needUpdate flag set, it clears the flag
            // and runs refreshOnResume after 300 ms. Clearing the flag first means repeated load()
            // calls trigger one refresh.
            case LOAD_ING:
                if (!showGraph && MetroApp.getAppUtil().getNeedUpdate()) {
                    MetroApp.getAppUtil().setNeedUpdate(false);
                    routeHandler.sendEmptyMessageDelayed(ROUTE_REFRESHONRESUME, 300);
                }
                break;

            // The page reported onMapReady. A pending cur_station (from a location fix or a tap)
            // is highlighted; otherwise the default station is centered. LOAD_FINISH follows 200
            // ms later to uncover the map.
            case LOAD_SUCCESS:
                this.mapViewReady = true;
                MLog.i("lsw_test", "090");

                if (cur_station != null) {
                    MLog.i("lsw_test", "091");
                    this.jsHandler.sendEmptyMessage(LineGraphView.LOCATION_HANDLE);
                } else {
                    MLog.i("lsw_test", "092");
                    centerMap(false);
                }
                handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                break;
            // ll_front is turned white during onWebViewReady and orientation changes to hide
            // redrawing; making it transparent here reveals the map.
            case LOAD_FINISH:
                this.findViewById(R.id.ll_front).setBackgroundColor(Color.TRANSPARENT);
                break;
            case DESTROY_WEBVIEW:
                webView.destroy();
                webView = null;
                break;
        }
    }

    /**
     * Centers on the station named by the common_gz_toponymy string, used only when no station is
     * selected. Landscape swaps the roles of Display.WIDTH_PX and Display.HEIGHT_PX, and y is
     * shifted by 25 dp. Example with point (1000, 800), portrait width 1080, height 1920 and
     * DENSITY 3: scrollTo(1000 - 540, 800 + 75 - 960) = (460, -85). If the station lookup is null,
     * stationPoint keeps its old or zero coordinates.
     */
    private void centerMap(boolean isLandscape) {
        if (cur_station == null) {
            Station daSha_Sation = LogicControl.getStationWithName(MetroApp.getAppInstance().getResources().getString(R.string.common_gz_toponymy));
            if (this.stationPoint == null) {
                this.stationPoint = new Point();
            }
            if (daSha_Sation.isNotNull()) {
                this.stationPoint.x = (int) daSha_Sation.getMapX();
                this.stationPoint.y = (int) daSha_Sation.getMapY();
            }
            Point point = calculatePosition();
            if (point != null) {
                if (isLandscape) {
                    this.webView.scrollTo(point.x - Display.HEIGHT_PX / 2, point.y + (int) (Display.DENSITY * 25) - Display.WIDTH_PX / 2);
                } else {
                    this.webView.scrollTo(point.x - Display.WIDTH_PX / 2, point.y + (int) (Display.DENSITY * 25) - Display.HEIGHT_PX / 2);
                }
            }
        }
    }

    /**
     * Fits the route's bounding box on a portrait screen by scrolling to it and then zooming in or
     * out. Available room is the screen width minus 120 dp and the height minus marginTop and
     * marginBottom. cur_max_scale is the smaller of the two fit ratios, and zoom steps are counted
     * as if each zoomIn multiplies by 1.25 and each zoomOut by 0.8. Example: cur_max_scale 2 gives
     * log(2)/log(1.25) ≈ 3.1, so 3 zoomIns; cur_max_scale 0.5 gives log(0.5)/log(0.8) ≈ 3.1, so 3
     * zoomOuts.
     */
    private void centerRouteMap() {
        maxX = -1;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = -1;
        // Bounds start at -1 and Integer.MAX_VALUE so that the first station sets all four values.
        if (routeList == null) return;
        for (int i = 0; i < routeList.size(); i++) {
            Station station = LogicControl.getStationWithId(routeList.get(i));
            if (maxX < station.getMapX()) {
                maxX = station.getMapX();
            }
            if (minX > station.getMapX()) {
                minX = station.getMapX();
            }
            if (maxY < station.getMapY()) {
                maxY = station.getMapY();
            }
            if (minY > station.getMapY()) {
                minY = station.getMapY();
            }
        }

        this.scale = webView.getScale();

        // Scroll offsets that put the box center at the screen center. The page draws the map
        // shifted by popOverViewWidth and marginTop, so both are added in scaled units, as in
        // calculatePosition.
        int dx = (int) ((minX + maxX) * scale / 2 + popOverViewWidth * scale - Display.WIDTH_PX / 2);
        int dy = (int) ((minY + maxY) * scale / 2 + marginTop * scale - Display.HEIGHT_PX / 2);

        float max_scale_x = (float) ((Display.WIDTH_PX - 120 * Display.DENSITY) / ((maxX - minX) * scale));
        float max_scale_y = (float) ((Display.HEIGHT_PX - marginTop - marginBottom) / ((maxY - minY) * scale));
        float cur_max_scale = max_scale_x > max_scale_y ? max_scale_y : max_scale_x;

        // Route too wide for the screen even at minScale: scroll so the left edge of the route
        // sits 60 dp in from the edge, then zoom in up to minScale, or zoom out by cur_max_scale
        // when already above it.
        if ((maxX - minX) * minScale > Display.WIDTH_PX - 120 * Display.DENSITY) {
            webView.scrollTo((int) (minX * scale + popOverViewWidth * scale + 60 * Display.DENSITY), dy);

            if (minScale >= scale) {
                int inScaleTimes = (int) log(minScale / scale, 1.25);
                for (int times = 0; times < inScaleTimes; times++) {
                    if (!webView.zoomIn()) break;
                }
            } else {
                int outScaleTimes = (int) log(cur_max_scale, 0.8);
                for (int times = 0; times < outScaleTimes; times++) {
                    if (!webView.zoomOut()) break;
                }
            }
        } else {
            // The route fits. The loop condition cur_max_scale * minScale <= 1 does not change
            // inside the loop, so either all counted zoomIns run (stopping early if zoomIn fails)
            // or none do.
            if (cur_max_scale >= 1) {
                int scaleTimes = (int) log(cur_max_scale, 1.25);

                webView.scrollTo(dx, dy);
                for (int times = 0; times < scaleTimes; times++) {
                    if (cur_max_scale * minScale <= 1) {
                        if (!webView.zoomIn()) break;
                    } else {
                        break;
                    }
                }
            } else {
                int scaleTimes = (int) log(cur_max_scale, 0.8);
                webView.scrollTo(dx, dy);
                for (int times = 0; times < scaleTimes; times++) {
                    if (!webView.zoomOut()) break;
                }
            }
        }
    }

    /**
     * Landscape version of centerRouteMap. Width and height are swapped, vertical room is the
     * screen width minus 60 dp instead of the two margins, and the too-large test uses the
     * vertical extent. It can run 800 ms after a rotation, so it recreates the WebView if it is
     * missing.
     */
    private void centerRouteMapOnLandscape() {
        maxX = -1;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = -1;
        if (routeList == null) {
            return;
        }
        for (int i = 0; i < routeList.size(); i++) {
            Station station = LogicControl.getStationWithId(routeList.get(i));
            if (maxX < station.getMapX()) {
                maxX = station.getMapX();
            }
            if (minX > station.getMapX()) {
                minX = station.getMapX();
            }
            if (maxY < station.getMapY()) {
                maxY = station.getMapY();
            }
            if (minY > station.getMapY()) {
                minY = station.getMapY();
            }
        }

        if (this.webView == null) {
            initWebView();
        }
        this.scale = webView.getScale();
        int dx = (int) ((minX + maxX) * scale / 2 + popOverViewWidth * scale - Display.HEIGHT_PX / 2);
        int dy = (int) ((minY + maxY) * scale / 2 + marginTop * scale - Display.WIDTH_PX / 2);

        float max_scale_x = (float) ((Display.HEIGHT_PX - 120 * Display.DENSITY) / ((maxX - minX) * scale));
        float max_scale_y = (float) ((Display.WIDTH_PX - 60 * Display.DENSITY) / ((maxY - minY) * scale));
        float cur_max_scale = max_scale_x > max_scale_y ? max_scale_y : max_scale_x;


        // Vertical extent too tall: scroll to 60 dp right of the centered x and to the top of the
        // route, then apply the same zoom rules as the portrait version.
        if ((maxY - minY) * minScale > Display.WIDTH_PX - 60 * Display.DENSITY) {
            webView.scrollTo((int) (dx + 60 * Display.DENSITY), (int) (minY * scale + marginTop * scale));

            if (minScale >= scale) {
                int inScaleTimes = (int) log(minScale / scale, 1.25);
                for (int times = 0; times < inScaleTimes; times++) {
                    if (!webView.zoomIn()) break;
                }
            } else {
                int outScaleTimes = (int) log(cur_max_scale, 0.8);
                for (int times = 0; times < outScaleTimes; times++) {
                    if (!webView.zoomOut()) break;
                }
            }
        } else {
            if (cur_max_scale >= 1) {
                int scaleTimes = (int) log(cur_max_scale, 1.25);

                webView.scrollTo(dx, dy);
                for (int times = 0; times < scaleTimes; times++) {
                    if (cur_max_scale * minScale <= 1) {
                        if (!webView.zoomIn()) break;
                    } else {
                        break;
                    }
                }
            } else {
                int scaleTimes = (int) log(cur_max_scale, 0.8);
                webView.scrollTo(dx, dy);
                for (int times = 0; times < scaleTimes; times++) {
                    if (!webView.zoomOut()) break;
                }
            }
        }
    }

    /**
     * Logarithm of m in base n by change of base; log(2, 1.25) ≈ 3.106. A non-positive m yields
     * NaN or -Infinity, which the (int) casts at the call sites turn into 0 or Integer.MIN_VALUE,
     * so the zoom loops do not run.
     */
    public double log(double m, double n) {

        return Math.log(m) / Math.log(n);

    }

    /**
     * 弹窗的文字随缩放
     */
    private void scaleHandle() {
        // Moves the popup to the station's recomputed content position after a scroll or zoom.
        // Once the map is ready it also calls the page's WEBVIEW.scale with 1.5; the format
        // produces "javascript:WEBVIEW.scale(1.5)".
        Point pt = calculatePosition();
        if (stationPopup != null && pt != null) {
            stationPopup.update(pt);
        }
        if (mapViewReady) {
            String js = String.format("javascript:WEBVIEW.scale(%1$s)", 1.5);
            loadUrl(js);
        }
    }

    /**
     * 滚动地图使弹窗位置居中
     */
    private void scrollHandle() {
        // Scrolls so the popup anchor lands at the screen center, then asks ScaleHandler to
        // reposition the popup. calculatePosition may zoom in, so the popup must be placed after
        // this scroll, not before.
        Point pt = calculatePosition();

        if (pt != null) {
            webView.scrollTo(pt.x - Display.WIDTH_PX / 2, pt.y - Display.HEIGHT_PX / 2);
        }
        scaleHandler.sendEmptyMessage(0);
    }

    /**
     * Runs last in initialize. Listeners created earlier read these fields only when clicked, by
     * which time they are set.
     */
    private void initUI() {
        btn_change = (ImageButton) this.findViewById(R.id.btn_change);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
    }

    /**
     * Must run after initButtons, because initResultPopup uses the drawer field assigned there.
     */
    private void initLineGraph() {
        initResultPopup();
    }

    private void initButtons() {

        top_bar = (LinearLayout) findViewById(R.id.ll_status_bar);
        // Pads the status bar area for a translucent status bar; the cast requires an Activity
        // context.
        StatusBarUtil.setTranslucentHeight((Activity) context, top_bar, 60);

        drawer = (ClickableSlidingDrawer) this.findViewById(R.id.sl_result);

        // Back clears the shared start and end so the next visit starts empty. It then returns to
        // UIMainActivity with CLEAR_TOP and SINGLE_TOP, which reuses an existing instance and
        // removes activities above it, and finishes this activity.
        findViewById(R.id.tv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MetroApp.getAppUtil().setFromStation(null);
                MetroApp.getAppUtil().setToStation(null);
                Intent intent = new Intent(activity.get(), UIMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        // Swaps start and end. It acts only when at least one is set, and it closes the drawer
        // first and waits 100 ms before swapping. Example: start A and no end becomes no start and
        // end A, so only the labels and prompt are refreshed; with both set, searchRoute(1)
        // searches again with least transfer selected.
        llExchange = (LinearLayout) findViewById(R.id.ll_exchange);
        llExchange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationPopup != null && stationPopup.isShowing()) {
                    stationPopup.dissMiss();
                }
                if (MetroApp.getAppUtil().getFromStation() != null || MetroApp.getAppUtil().getToStation() != null) {

                    if (drawer.isOpened()) {
                        drawer.animateClose();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Station fromStationObj = MetroApp.getAppUtil().getFromStation();
                            Station toStationObj = MetroApp.getAppUtil().getToStation();
                            MetroApp.getAppUtil().setToStation(fromStationObj);
                            MetroApp.getAppUtil().setFromStation(toStationObj);
                            tv_start_station.setText(getFromStationName());
                            if (toStationObj != null && fromStationObj != null) {
                                searchRoute(1);
                            } else {
                                tv_start_station.setText(getFromStationName());
                                tv_end_station.setText(getToStationName());
                                setResultPopupData();
                            }
                        }
                    }, 100);
                }
            }
        });

        llRouteGroup = (LinearLayout) findViewById(R.id.ll_route_group);

        llLeastTransfer = (LinearLayout) findViewById(R.id.ll_least_transfer);
        llLeastTime = (LinearLayout) findViewById(R.id.ll_least_time);
        llAvoidCrowding = (LinearLayout) findViewById(R.id.ll_avoid_crowding);

        ivLeastTransfer = (ImageView) findViewById(R.id.iv_least_transfer);
        ivLeastTime = (ImageView) findViewById(R.id.iv_least_time);
        ivAvoidCrowding = (ImageView) findViewById(R.id.iv_avoid_crowding);

        tvLeastTransfer = (TextView) findViewById(R.id.tv_least_transfer);
        tvLeastTime = (TextView) findViewById(R.id.tv_least_time);
        tvAvoidCrowding = (TextView) findViewById(R.id.tv_avoid_crowding);

        // All three route options call switchRoute with the clicked view's id, which setSelect
        // matches against the three layout ids.
        llLeastTime.setOnClickListener(v -> {
            switchRoute(v.getId());
        });

        llLeastTransfer.setOnClickListener(v -> {
            switchRoute(v.getId());
        });

        llAvoidCrowding.setOnClickListener(v -> {
            switchRoute(v.getId());
        });

        tv_start_station = (TextView) findViewById(R.id.tv_start_station);
        // Opens the station picker in mode 3 (choose start), passing the current end id or -1,
        // with request code 1; the activity handles the result. The needUpdate flag is cleared so
        // a load() before a new pick does not refresh.
        tv_start_station.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationPopup != null) {
                    stationPopup.dissMiss();
                }
                Intent intent = new Intent(activity.get(), NewLineStationActivity.class);
                intent.putExtra("type", 3);
                if (MetroApp.getAppUtil().getToStation() != null) {
                    intent.putExtra("to_station", MetroApp.getAppUtil().getToStation().getStationId());
                } else {
                    intent.putExtra("to_station", -1);
                }
                activity.get().startActivityForResult(intent, 1);
                MetroApp.getAppUtil().setNeedUpdate(false);
            }
        });

        tv_end_station = (TextView) findViewById(R.id.tv_end_station);
        // Mirror of the start picker: mode 4 (choose end), passing the current start id or -1.
        tv_end_station.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stationPopup != null) {
                    stationPopup.dissMiss();
                }
                Intent intent = new Intent(activity.get(), NewLineStationActivity.class);
                intent.putExtra("type", 4);
                if (MetroApp.getAppUtil().getFromStation() != null) {
                    intent.putExtra("from_station", MetroApp.getAppUtil().getFromStation().getStationId());
                } else {
                    intent.putExtra("from_station", -1);
                }
                activity.get().startActivityForResult(intent, 1);
                MetroApp.getAppUtil().setNeedUpdate(false);
            }
        });

        btn_near_station = (FrameLayout) findViewById(R.id.near_station_btn);
        // The near-station button appears only after the privacy agreement. INVISIBLE keeps its
        // layout space, so the surrounding layout does not shift.
        btn_near_station.setVisibility(MetroApp.hasAgreePrivacy() ? View.VISIBLE : View.INVISIBLE);
        btn_near_station.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a progress dialog and requests one location fix. The callback returns
                // early if the activity is already destroyed.
                mProgressDialog = CustomProgressDialog.createDialog(context, -1, true);
                mProgressDialog.show();
                MLog.i("gzMetro", "调用定位");
                MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
                    MLog.i("gzMetro", "定位返回");
                    if (activity.get().isDestroyed()) {
                        return;
                    }
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        // The Location object is created once, then updated only when the fix
                        // moved more than 1 m; accuracy is always set to 65. The nearest station
                        // then becomes cur_station, and LOCATION_HANDLE highlights it without
                        // waiting for mapViewReady, unlike mapLocationOnce.
                        if (location == null) {
                            location = new Location("network");
                            location.setLongitude(aMapLocation.getLongitude());
                            location.setLatitude(aMapLocation.getLatitude());
                            location.setAltitude(aMapLocation.getAltitude());
                            location.setAccuracy(65.0f);
                        } else if (location.distanceTo(aMapLocation) > 1.0f) {
                            location.setLongitude(aMapLocation.getLongitude());
                            location.setLatitude(aMapLocation.getLatitude());
                            location.setAltitude(aMapLocation.getAltitude());
                            location.setAccuracy(65.0f);
                        }
                        cur_station = RoadMapUtils.filterNearbyStations(location);
                        jsHandler.sendEmptyMessage(LineGraphView.LOCATION_HANDLE);
                    }
                }, true);
            }
        });

        btnGotoMetro = (Button) findViewById(R.id.btn_goto_metro);
        btnGotoMetro.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For Chinese, clears the stations and returns to the main page flagged to open
                // the metro page. Otherwise, with both stations set, opens the ticket flow through
                // AlipayUtil with the English station names.
                if (MetroApp.getAppUtil().isChinese()) {
                    MetroApp.getAppUtil().setFromStation(null);
                    MetroApp.getAppUtil().setToStation(null);
                    Intent intent = new Intent(activity.get(), UIMainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    MetroApp.getAppUtil().setToMetroPage(true);
                    ((Activity) context).finish();
                } else {
                    if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                        AlipayUtil.gotoRoadmapBuyTicketActivity(context, MetroApp.getAppUtil().getFromStation().getNameEN(), MetroApp.getAppUtil().getToStation().getNameEN());
                    }
                }
            }
        });

        /**
         * 进入页面先定位一下
         */
        MLog.i("lswtest", "进入页面调用定位");
        // Requests a location as soon as the view is built. In route mode the station fields are
        // also filled from the shared pair.
        mapLocationOnce();
        if (!showGraph) {
            setStationsName();
        }
    }

    /**
     * Background location fix on entry, stopping further location updates first. It shows the
     * nearest station only when the map is ready; otherwise cur_station is kept and LOAD_SUCCESS
     * or finishBuildGraph highlights it later.
     */
    private void mapLocationOnce() {
        MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
            MetroApp.getAppUtil().stopAMap();
            MLog.i("LineGraphView", "startAMapOnce");
            if (activity.get().isDestroyed()) {
                return;
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                if (location == null) {
                    location = new Location("network");
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setAltitude(aMapLocation.getAltitude());
                    location.setAccuracy(65.0f);
                } else if (location.distanceTo(aMapLocation) > 1.0f) {
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setLatitude(aMapLocation.getLatitude());
                    location.setAltitude(aMapLocation.getAltitude());
                    location.setAccuracy(65.0f);
                }
                cur_station = RoadMapUtils.filterNearbyStations(location);
                MLog.i("lsw_test", "088");
                if (cur_station != null && mapViewReady) {
                    MLog.i("lsw_test", "089");
                    jsHandler.sendEmptyMessage(LineGraphView.LOCATION_HANDLE);
                }
            }
        }, false);
    }

    /**
     * Resets all three route options to the unselected style, then highlights the one matching id
     * and records nowRouteType. An unknown id leaves all options unselected and nowRouteType
     * unchanged.
     */
    private void setSelect(int id) {
        ivLeastTransfer.setImageDrawable(getResources().getDrawable(R.drawable.bkg_arc_white_gray_180));
        ivLeastTime.setImageDrawable(getResources().getDrawable(R.drawable.bkg_arc_white_gray_180));
        ivAvoidCrowding.setImageDrawable(getResources().getDrawable(R.drawable.bkg_arc_white_gray_180));

        tvLeastTransfer.setTextColor(getResources().getColor(R.color.text_deep));
        tvLeastTime.setTextColor(getResources().getColor(R.color.text_deep));
        tvAvoidCrowding.setTextColor(getResources().getColor(R.color.text_deep));

        switch (id) {
            case R.id.ll_least_transfer:
                nowRouteType = "least_transfer";
                tvLeastTransfer.setTextColor(getResources().getColor(R.color.metro_red));
                ivLeastTransfer.setImageDrawable(getResources().getDrawable(R.drawable.icon_select));
                break;
            case R.id.ll_least_time:
                nowRouteType = "least_time";
                tvLeastTime.setTextColor(getResources().getColor(R.color.metro_red));
                ivLeastTime.setImageDrawable(getResources().getDrawable(R.drawable.icon_select));
                break;
            case R.id.ll_avoid_crowding:
                nowRouteType = "avoid_crowding";
                tvAvoidCrowding.setTextColor(getResources().getColor(R.color.metro_red));
                ivAvoidCrowding.setImageDrawable(getResources().getDrawable(R.drawable.icon_select));
                break;
        }
    }

    /**
     * After selecting the option and hiding the popup, waits 200 ms and runs searchRoute(0), which
     * keeps the chosen type. Nothing is searched unless both stations are set when the delay ends.
     */
    private void switchRoute(int id) {
        setSelect(id);
        if (stationPopup != null && stationPopup.isShowing()) {
            stationPopup.dissMiss();
        }
        if (MetroApp.getAppUtil().getFromStation() != null || MetroApp.getAppUtil().getToStation() != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                        searchRoute(0);
                    }
                }
            }, 200);

        }
    }

    /**
     * Creates the WebView once with the application context and adds it to ll_back_container. The
     * settings below are reapplied on every call, including the cache clear.
     */
    private void initWebView() {

        if (webView == null) {
            webView = new WebView(MetroApp.getAppInstance());
            // The second setBackgroundColor overrides the first, so the final background is white.
            webView.setBackgroundColor(ContextCompat.getColor(MetroApp.getAppInstance(),android.R.color.transparent));
            webView.setBackgroundColor(Color.rgb(255, 255, 255)); // 设置背景色
            LinearLayout llContainer = (LinearLayout) findViewById(R.id.ll_back_container);
            llContainer.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // Software layering until onPageFinished switches to a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(false);

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(BrowserActivity.getWebviewUserAgent(context));
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        // minScale is 0.6 on screens at least 480 px wide, else 0.4. setInitialScale takes a
        // percentage, so it receives 60 or 40.
        minScale = (float) (Display.WIDTH_PX >= 480 ? 0.6 : 0.4);
        int minScaleInt = (int) (minScale * 100);
        webView.setInitialScale(minScaleInt);

        webView.getSettings().setBuiltInZoomControls(true);
        //去除缩放按钮
        webView.getSettings().setDisplayZoomControls(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                MLog.empty();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routes every link through loadUrl, so its filter and null check apply, and
                // returns true so the WebView does not load the link itself.
                loadUrl(url);
                return true;
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On ERROR_UNKNOWN, rebuilds the line-graph data with LineGraphDataTask, then
                // clears the copy-now flag and recreates the activity so the page loads again from
                // the rebuilt files.
                if (error.getErrorCode() == ERROR_UNKNOWN) {
                    MLog.i("lswdata", "onReceivedError");
                    new LineGraphDataUtil.LineGraphDataTask(new IMetro() {
                        @Override
                        public void doAfter() {
                            MetroApp.getAppUtil().setCopyLineGraphDataNow(false);
                            activity.get().recreate();
                        }
                    }).execute();
                }
            }
        });

        // Caches the current zoom factor for calculatePosition and the centering methods.
        if (scale != webView.getScale()) {
            scale = webView.getScale();
        }
    }

    /**
     * Defers the result panel refresh to routeHandler, so it runs after the current callback and
     * after any messages already queued there.
     */
    private void setResultPopupData() {
        Message msg = Message.obtain();
        msg.what = ROUTE_RESULTPOPUPDATA;
        this.routeHandler.sendMessage(msg);
    }

    /**
     * Shows a new dialog only when none is showing, so repeated calls do not stack dialogs.
     */
    private void openProgress(String message, boolean showCancel) {
        if (mProgressDialogNew == null || !mProgressDialogNew.isShowing()) {
            mProgressDialogNew = DialogUtils.showProgress(activity.get(), message, showCancel);
        }
    }

    private void closeProgress() {
        if (mProgressDialogNew != null && mProgressDialogNew.isShowing()) {
            mProgressDialogNew.dismiss();
        }
    }

    /**
     * Reapplies the chosen language before reading string resources, because the strings below
     * must match it.
     */
    private void setResultPopupDataOnHander() {
        //切换为当前设置的语言
        AppLanguageUtils.changeAppLanguage(MetroApp.getAppInstance(), MetroApp.getAppUtil().getLanguageCode());

        // With a station missing, the result list is cleared and the prompt asks for the terminal
        // if the start is set, otherwise for the origin.
        if (MetroApp.getAppUtil().getFromStation() == null || MetroApp.getAppUtil().getToStation() == null) {

            ll_search.removeAllViews();
            btn_change.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);

            String originText = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_seting_origin);
            String terminalText = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_seting_terminal);
            tv_tip.setText(MetroApp.getAppUtil().getFromStation() != null ? terminalText : originText);
            tv_start_station.setText(getFromStationName());
            tv_end_station.setText(getToStationName());

        }

        if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                traceRoute();
            }
        }

        // The go-to-metro button is shown only for Chinese with a start station set; in other
        // languages it stays hidden.
        if (MetroApp.getAppUtil().getFromStation() != null) {
            if (MetroApp.getAppUtil().isChinese()) {
                btnGotoMetro.setVisibility(View.VISIBLE);
            } else {
                hasBuyTicketMachine(MetroApp.getAppUtil().getFromStation().getStationId());
                btnGotoMetro.setVisibility(View.GONE);
            }
        } else {
            btnGotoMetro.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the result panel for routeList. A first pass fills stationCostTimeArray from the
     * stored travel, stop and transfer times; a second pass adds one timeline row per station,
     * styled by its position and transfer type.
     */
    private void traceRoute() {

        tv_start_station.setText(getFromStationName());
        tv_end_station.setText(getToStationName());
        tv_price.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        tv_tip.setVisibility(View.GONE);
        btn_change.setVisibility(View.VISIBLE);
        ll_search.removeAllViews();


        // 计算每个站+路线+步行花费时间
        /**
         * 计算每个站的耗时分钟 为了车站 地铁 详情 展示系对应的到站时间
         */
        stationCostTimeArray = new ArrayList<>();
        // An empty or null route skips everything and shows the "not supported" toast at the end
        // of the method.
        if (routeList != null && routeList.size() > 0) {
            float allTime = 0;
            float allWalkTime = 0;
            float transferTime = 0;
            stationCostTimeArray.add(0);


            for (int i = 0; i < routeList.size(); i++) {
                // Each hop from station i to i + 1 adds its travel time. Hops without a TravelTime
                // record are skipped entirely, so stationCostTimeArray can end up shorter than
                // routeList.
                if (i + 1 < routeList.size()) {
                    int startStationID = routeList.get(i);
                    int toStationID = routeList.get(i + 1);

                    Station startStation = LogicControl.getStationWithId(startStationID);
                    Station toStation = LogicControl.getStationWithId(toStationID);


                    TravelTime travelTime1 = LogicControl.getTravelTime(startStationID, toStationID); //获取当前站点到下一个站点之间的时间
                    if (travelTime1.isNull()) {
                        MLog.i("null", startStation.getNameCN() + "--" + toStation.getNameCN());
                        continue;
                    }
                    allTime = allTime + travelTime1.getTime();

                    /**
                     * 处理双线站点
                     */
                    List<LineStation> lineStations = LogicControl.getRelationWithStationId(startStationID);
                    // Only stations on more than one line can add a transfer, and the first
                    // station never does. preToNowLine is the previous station's only line, or
                    // otherwise the last line shared by the previous and current stations.
                    if (lineStations.size() > 1) {
                        if (i != 0) {
                            int preLineNumber = 0;
                            int nowLineNumber = 0;
                            int nextLineNumber = 0;

                            Station preStation = LogicControl.getStationWithId(routeList.get(i - 1));
                            List<LineStation> preStationLineArray = LogicControl.getRelationWithStationId(preStation.getStationId());
                            List<LineStation> nowStationLineArray = LogicControl.getRelationWithStationId(startStation.getStationId());
                            List<LineStation> nextStationLineArray = LogicControl.getRelationWithStationId(toStation.getStationId());
                            Line preToNowLine = null;
                            if (preStationLineArray.size() == 1) {
                                preLineNumber = preStationLineArray.get(0).getLineNumber();
                                preToNowLine = LogicControl.getLineWithNumber(preLineNumber);
                            } else {
                                for (int j = 0; j < preStationLineArray.size(); j++) {
                                    preLineNumber = preStationLineArray.get(j).getLineNumber();
                                    Line preLine = LogicControl.getLineWithNumber(preLineNumber);
                                    for (int k = 0; k < nowStationLineArray.size(); k++) {
                                        nowLineNumber = nowStationLineArray.get(k).getLineNumber();
                                        Line nowLine = LogicControl.getLineWithNumber(nowLineNumber);
                                        if (preLine.getNumber() == nowLine.getNumber()) {
                                            preToNowLine = nowLine;
                                        }
                                    }

                                }
                            }

                            /**
                             * 下一站不在到达本站的线路上则有换乘
                             */
                            boolean hasTransferTime = true;
                            // A transfer happens when the next station is not on the line used to
                            // arrive. It then adds the stored walk time for (previous, next, via
                            // current) plus half the average interval of the next line; otherwise
                            // only the stop time is added.
                            for (int m = 0; m < nextStationLineArray.size(); m++) {
                                nextLineNumber = nextStationLineArray.get(m).getLineNumber();
                                Line nextLine = LogicControl.getLineWithNumber(nextLineNumber);
                                if (preToNowLine != null && preToNowLine.getNumber() == nextLine.getNumber()) {
                                    hasTransferTime = false;
                                }
                            }
                            if (hasTransferTime) {
                                TransferTime transferTimeObj = LogicControl.getTransferTimeWithId(preStation.getStationId(), toStation.getStationId(), startStation.getStationId());
                                if (transferTimeObj.isNotNull()) {
                                    if (nextStationLineArray.size() == 1) {
                                        Line line = LogicControl.getLineWithNumber(nextStationLineArray.get(0).getLineNumber());
                                        transferTime = transferTime + transferTimeObj.getTime() + line.getAverageIntervalTime() / 2;
                                    } else if (nextStationLineArray.size() > 1) {
                                        // When the next station serves several lines, each of its
                                        // lines that the current station also serves adds walk
                                        // time plus half that line's interval.
                                        for (LineStation nextObj : nextStationLineArray) {
                                            for (LineStation nowLine : nowStationLineArray) {
                                                if (nextObj.getLineNumber() == nowLine.getLineNumber()) {
                                                    Line line = LogicControl.getLineWithNumber(nextObj.getLineNumber());
                                                    transferTime = transferTime + line.getAverageIntervalTime() / 2 + transferTimeObj.getTime();
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                }
                            } else {
                                //用户在(地铁，公交)车上等待时间
                                int adjacentWaitTime = travelTime1.getStopTime();
                                allWalkTime = allWalkTime + adjacentWaitTime;
                            }
                        }
                    } else {
                        // On a single-line station after the first, only the stop time is added.
                        if (i != 0) {
                            //用户在(地铁，公交)车上等待时间
                            int adjacentWaitTime = travelTime1.getStopTime();
                            allWalkTime = allWalkTime + adjacentWaitTime;
                        }
                    }

                    // The running total is treated as seconds: divided by 60 for minutes, with the
                    // remainder rounded. Example: 150 s is 2 min 30 s and becomes 3; 149 s becomes
                    // 2.
                    int costMinute = (int) (allTime + allWalkTime + transferTime);  //总时长

                    int mMinute = costMinute / 60; // 分钟
                    int mSeconds = costMinute % 60; // 秒钟
                    if (mSeconds >= 30) {
                        stationCostTimeArray.add(mMinute + 1);
                    } else {
                        stationCostTimeArray.add(mMinute);
                    }
                }
            }

            Station fromStationObj = MetroApp.getAppUtil().getFromStation();
            Station toStationObj = MetroApp.getAppUtil().getToStation();
            // Chooses the stored fare and time record for the start, end and selected route type.
            // When none exists, a toast is shown and the method returns with the list empty.
            currentLineRoute = getLineRouteSignal(fromStationObj.getStationId(), toStationObj.getStationId(), nowRouteType);

            String fullFare = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_full_fare);
            String unit = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_unit);
            String timeConsuming = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_time_consuming);
            String minute = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_minute);

            if (currentLineRoute.isNull()) {
                if (MetroApp.getAppUtil().isChinese()) {
                    MLog.i("gznet", "这里了,奇怪");
                    android.widget.Toast.makeText(context, "暂不提供此路径查询，请按线网图指引在相关站点换乘/出闸。", android.widget.Toast.LENGTH_LONG).show();
                } else {
                    android.widget.Toast.makeText(context, "This path query is not supported temporarily. It is recommended to select a nearby metro station", android.widget.Toast.LENGTH_LONG).show();
                }
                return;
            }

            allCostTime = currentLineRoute.getUseTimeToSring();
            price = currentLineRoute.getPriceToString();

            // Fare and duration come from currentLineRoute, not from stationCostTimeArray.
            tv_price.setText(fullFare + currentLineRoute.getPriceToString() + unit);
            tv_time.setText(timeConsuming + currentLineRoute.getUseTimeToSring() + " " + minute);

            // Station objects of the whole route, passed to RoadMapUtils so direction and line can
            // be resolved along this route.
            List<Station> stationList = new ArrayList<>();
            for (int j = 0; j < routeList.size(); j++) {
                stationList.add(LogicControl.getStationWithId(routeList.get(j)));
            }

            int sumTime = 0;

            // In the row loop, rows are added in order, and outside-transfer walking rows are
            // added just before the row of the station they lead to.
            for (int i = 0; i < routeList.size(); i++) {

                ListViewCell_result listViewCell = new ListViewCell_result();

                int stationID = routeList.get(i);
                Station station = LogicControl.getStationWithId(stationID);
                /**
                 * 最后一站
                 */
                if (i >= routeList.size() - 1 && i != 0) {
                    // Last station: colored with the line of the final hop and labelled with the
                    // arrival text. If the last hop is an outside transfer, its style switches to
                    // "end" and a "middle" walking row is inserted before it.
                    int preIndex = i - 1;
                    int tempPreIndex = preIndex < 0 ? 0 : preIndex;
                    Station preStation = LogicControl.getStationWithId(routeList.get(tempPreIndex));

                    Line line = RoadMapUtils.getLineWithStation2(preStation, station, stationList);
                    listViewCell.setName(station != null ? station.getName() : "");
                    listViewCell.setBgImageview(R.drawable.bkg_graph_bottom);
                    if (line != null) {
                        listViewCell.setLineColor(line.getColor());
                    }
                    listViewCell.setTranVisible(true);
                    listViewCell.setTran(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_arrival_terminal));

                    /**
                     * 是否要换乘 是那种换乘
                     */
                    Station currentStation = LogicControl.getStationWithId(routeList.get(preIndex));
                    if (RoadMapUtils.isOutsideTransfer(station.getStationId(), currentStation.getStationId())) {
                        listViewCell.setOutSideMode("end");
                        /**
                         * 添加出站换乘
                         */
                        ListViewCell_result outSideCell = new ListViewCell_result();
                        outSideCell.setOutSideMode("middle");
                        String tranString = RoadMapUtils.outsideStatus(station.getStationId(), currentStation.getStationId());
                        outSideCell.setTran(tranString);
                        ll_search.addView(outSideCell.listViewcell);
                    }

                } else if (i == 0) {
                    /**
                     * 设置第一个站点文字样式
                     */

                    int nextIndex = i + 1;
                    // First station: shows "take line X towards Y". Lines whose number is "gf" or
                    // "apm" (any case) use their own wording, and the English text adds spaces
                    // around the line number.
                    Station nextStation = LogicControl.getStationWithId(routeList.get(nextIndex));


                    /**
                     * 搭乘地铁的信息
                     */
                    Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, nextStation, stationList);
                    Line line = RoadMapUtils.getLineWithStation2(station, nextStation, stationList);

                    String s = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                    String gfLine = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                    String direction = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                    String apmLine = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                    String to = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                    if (MetroApp.getAppUtil().isChinese()) {
                        String tran = "";
                        if (toStation != null) {
                            if ("gf".equalsIgnoreCase(line.getLineNo())) {
                                tran = gfLine + toStation.getNameCN() + direction;
                            } else if ("apm".equalsIgnoreCase(line.getLineNo())) {
                                tran = apmLine + toStation.getNameCN() + direction;
                            } else {
                                tran = s + line.getLineNo() + to + toStation.getNameCN() + direction;
                            }
                        }
                        listViewCell.setTranVisible(true);
                        listViewCell.setTran(tran);
                        listViewCell.setName(station.getNameCN());
                    } else {
                        String tran = "";
                        if (toStation != null) {
                            if ("gf".equalsIgnoreCase(line.getLineNo())) {
                                tran = gfLine + toStation.getNameEN() + direction;
                            } else if ("apm".equalsIgnoreCase(line.getLineNo())) {
                                tran = apmLine + toStation.getNameEN() + direction;
                            } else {
                                tran = s + line.getLineNo() + " " + to + " " + toStation.getNameEN() + direction;
                            }
                        }
                        listViewCell.setTranVisible(true);
                        listViewCell.setTran(tran);
                        listViewCell.setName(station.getNameEN());
                    }

                    listViewCell.setBgImageview(R.drawable.bkg_graph_top);
                    listViewCell.setLineColor(line.getColor());

                    /**
                     * 如果出站第一站 则不显示交换信息
                     */
                    if (RoadMapUtils.isOutsideTransfer(station.getStationId(), nextStation.getStationId())) {
                        // When the first hop is an outside transfer, the ride text is cleared and
                        // hidden and the "start" walking style is used.
                        listViewCell.setOutSideMode("start");
                        listViewCell.setTran(""); // 出站换乘到起始站
                        listViewCell.setTranVisible(false); //隐藏出站换乘信息
                    }


                }
                /**
                 * 站点到底是不是换乘站 换乘站样式特殊一点
                 */
                else if (isTranserStation(routeList, i, currentLineRoute.getTransfer_line().split("[-/]"))) {
                    // Transfer station. The ride text uses "gf", "apm" and "thz1" wording as
                    // above, and preLine and line are the lines arriving at and leaving this
                    // station.
                    int nextIndex = i + 1;
                    Station nextStation = LogicControl.getStationWithId(routeList.get(nextIndex));
                    int preIndex = i - 1;
                    Station preStation = LogicControl.getStationWithId(routeList.get(preIndex));


                    /**
                     * 搭乘地铁的信息
                     */
                    Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, nextStation, stationList);
                    Line line = RoadMapUtils.getLineWithStation2(station, nextStation, stationList);
                    Line preLine = RoadMapUtils.getLineWithStation2(preStation, station, stationList);
                    String tran = "";
                    String s = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by);
                    String gfLine = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_gf_line);
                    String direction = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_direction_train);
                    String apmLine = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_apm_line);
                    String thz1Line = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_by_thz1_line);
                    String to = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_line_to);
                    if (toStation != null) {
                        if ("gf".equalsIgnoreCase(line.getLineNo())) {
                            tran = gfLine + toStation.getName() + direction;
                        } else if ("apm".equalsIgnoreCase(line.getLineNo())) {
                            tran = apmLine + toStation.getName() + direction;
                        } else if ("thz1".equalsIgnoreCase(line.getLineNo())) {
                            tran = thz1Line + toStation.getName() + direction;
                        } else {
                            tran = s + line.getLineNo() + to + toStation.getName() + direction;
                        }
                    }
                    /**
                     * 中转站如果是出闸换乘 显示出站换乘样式
                     */
                    if (RoadMapUtils.isOutsideTransfer(station.getStationId(), preStation.getStationId())) {
                        // Walked in from the previous station: the row gets the "top" style, and a
                        // "middle" walking row is inserted before it.
                        listViewCell.setOutSideMode("top");
                        listViewCell.setTranVisible(true);
                        listViewCell.setTran(tran);
                        listViewCell.setName(station.getName());
                        listViewCell.setLineColor(line.getColor());

                        /**
                         * 添加出站换乘
                         */
                        ListViewCell_result outSideCell = new ListViewCell_result();
                        outSideCell.setOutSideMode("middle");
                        String tranString = RoadMapUtils.outsideStatus(station.getStationId(), preStation.getStationId());
                        outSideCell.setTran(tranString);
                        ll_search.addView(outSideCell.listViewcell);

                    } else if (RoadMapUtils.isOutsideTransfer(station.getStationId(), nextStation.getStationId())) {
                        // Walking out to the next station: the row gets the "bottom" style in the
                        // arriving line's color, and its ride text is hidden.
                        listViewCell.setOutSideMode("bottom");
                        listViewCell.setName(station.getName());
                        listViewCell.setLineColor(preLine.getColor());
                    } else {
                        // Platform transfer: the single color bar is replaced by a two-part bar,
                        // upper in the arriving line's color and lower in the departing line's.
                        listViewCell.viewHolder.ll_line_color.setVisibility(View.GONE);
                        listViewCell.viewHolder.ll_line_transer_color.setVisibility(View.VISIBLE);
                        listViewCell.viewHolder.ll_line_transer_up.setBackgroundColor(getColor(preLine.getColor()));
                        listViewCell.viewHolder.ll_line_transer_down.setBackgroundColor(getColor(line.getColor()));
                        listViewCell.viewHolder.ll_line_transer_center.setColor(getColor(preLine.getColor()), getColor(line.getColor()));
                        listViewCell.setTranVisible(true);
                        listViewCell.setTran(tran);
                        listViewCell.setName(station.getName());
                        listViewCell.setBgImageview(R.drawable.bkg_graph_transfer);
                    }
                } else {
                    /**
                     * 普通站点文字样式 设置站点颜色
                     */
                    int nextIndex = i + 1;
                    // Ordinary intermediate station: a 44 dp row instead of the default 60 dp,
                    // with no ride text, colored with the line toward the next station.
                    Station nextStation = LogicControl.getStationWithId(routeList.get(nextIndex));


                    Line line = RoadMapUtils.getLineWithStation2(station, nextStation, stationList);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * Display.DENSITY));
                    layoutParams.gravity = Gravity.CENTER;
                    listViewCell.listViewcell.setLayoutParams(layoutParams);
                    listViewCell.viewHolder.ll_line_color.setVisibility(View.VISIBLE);
                    listViewCell.viewHolder.ll_line_transer_color.setVisibility(View.GONE);
                    listViewCell.setTranVisible(false);
                    listViewCell.setName(station == null ? "" : station.getName());
                    listViewCell.setBgImageview(R.drawable.bkg_graph_station_center_normal);
                    if (line != null) {
                        listViewCell.setLineColor(line.getColor());
                    }

                }
                // Arrival times are cumulative: per-hop times from currentLineRoute are summed
                // into sumTime and formatted with the minute suffix.
                if (i == 0) {
                    listViewCell.setTime(MetroApp.getAppInstance().getResources().getString(R.string.linegraph_start));
                } else {
                    int time = currentLineRoute.getAdjacentStationUseTime(i);
                    sumTime += time;
                    listViewCell.setTime(currentLineRoute.timeToString(sumTime) + minute);
                }
                ll_search.addView(listViewCell.listViewcell);
                // The station id is stored as the row image's view id, so the click handler can
                // open StationInfoActivity for that station with request code 2.
                listViewCell.viewHolder.iv_bg_imageview.setId(stationID);
                listViewCell.viewHolder.iv_bg_imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        Intent intent = new Intent(activity.get(), StationInfoActivity.class);
                        intent.putExtra("station_id", id);
                        intent.putExtra("flag", 2);
                        activity.get().startActivityForResult(intent, 2);
                    }
                });


            }
        } else {
            MLog.i("gznet", "这里了,奇怪2");
            if (MetroApp.getAppUtil().isChinese()) {
                android.widget.Toast.makeText(context, "暂不提供此路径查询，请按线网图指引在相关站点换乘/出闸。", android.widget.Toast.LENGTH_LONG).show();
            } else {
                android.widget.Toast.makeText(context, "This path query is not supported temporarily. It is recommended to select a nearby metro station", android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true as soon as any device at the station has category id 89. A null or empty device
     * list gives false.
     */
    public static boolean hasBuyTicketMachine(int stationID) {
        List<Device> devices = LogicControl.getDeviceWithStationId(stationID);

        boolean hasBuyTicketMachine = false;
        if (devices != null && !devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).getCategoryId() == 89) {
                    hasBuyTicketMachine = true;
                    return hasBuyTicketMachine;
                }
            }
        }
        return hasBuyTicketMachine;
    }

    /**
     * Decides whether route index i is a transfer. Callers pass only interior indexes, so i + 1
     * exists. Index 0 is never a transfer and station id 328 always is; a station whose line code
     * matches a transfer_line token is one. Otherwise it is a transfer unless the hops before and
     * after share a line. Example: lines {3} in and {3} out gives false; {3} in and {5} out gives
     * true; an empty list on either side gives true.
     */
    private boolean isTranserStation(List<Integer> routes, Integer i, String[] transfer_line) {
        if (i == 0) {
            return false;
        } else {
            if (routes.get(i) == 328) {
                return true;
            } else {
                int preStationID = routes.get(i - 1);
                int nowStationID = routes.get(i);

                if (transfer_line != null) {
                    List<LineStation> lineStations = LogicControl.getLineStationWithStationid(nowStationID);
                    for (LineStation lineStation : lineStations) {
                        for (String lineCode : transfer_line) {
                            if (CommonUtils.equals(lineStation.getStationCode(), lineCode)) {
                                return true;
                            }
                        }
                    }
                }

                int nextStationID = routes.get(i + 1);
                List<Line> preLineArray = LogicControl.getLineFromNearStation(preStationID, nowStationID);
                List<Line> nextLineArray = LogicControl.getLineFromNearStation(nowStationID, nextStationID);

                if (preLineArray.isEmpty() || nextLineArray.isEmpty()) {
                    return true;
                }
                for (int j = 0; j < preLineArray.size(); j++) {
                    Line preLine = preLineArray.get(j);
                    for (int k = 0; k < nextLineArray.size(); k++) {
                        Line nextLine = nextLineArray.get(k);
                        if (preLine.getNumber() == nextLine.getNumber()) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Returns the line shared by the two stations; when several are shared, the last match wins,
     * and null means none.
     */
    private Line getLineWithStation(Station station1, Station station2) {
        ArrayList<LineStation> lineStationArray1 = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(station1.getStationId());
        ArrayList<LineStation> lineStationArray2 = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(station2.getStationId());

        Line line = null;
        for (int i = 0; i < lineStationArray1.size(); i++) {
            LineStation lineStation = lineStationArray1.get(i);
            Line line1 = LogicControl.getLineWithNumber(lineStation.getLineNumber());
            for (int j = 0; j < lineStationArray2.size(); j++) {
                LineStation lineStation2 = lineStationArray2.get(j);
                Line line2 = LogicControl.getLineWithNumber(lineStation2.getLineNumber());
                if (line1.getNumber() == line2.getNumber()) {
                    line = line1;
                }
            }
        }
        return line;
    }

    /**
     * Does nothing while the drawer is open. Otherwise it hides the drawer and slides it in after
     * 500 ms, or just makes it visible when open is false.
     */
    private void showResultpOpup(boolean open) {
        if (this.drawer.isOpened()) {
            MLog.empty();
        } else {
            drawer.setVisibility(View.GONE);
            if (open) {
                resultPopupHandler.sendEmptyMessageDelayed(RESULTPOPUP_SHOW, 500);
            } else {
                drawer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * MetroColorUtil returns -1 for an unknown color. Color.WHITE is itself -1 (0xFFFFFFFF), so an
     * unknown color and a parsed white give the same int.
     */
    public int getColor(String color) {
        int int_color = MetroColorUtil.getColor(color);
        return int_color != -1 ? int_color : Color.WHITE;
    }

    private void initResultPopup() {
        ImageButton btn_change = (ImageButton) findViewById(R.id.btn_change);
        LinearLayout ll_toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        LinearLayout ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
        LinearLayout ll_last_train = (LinearLayout) findViewById(R.id.ll_last_train);

        // Map-only mode starts with the drawer hidden; route mode shows it at once.
        if (showGraph) {
            drawer.setVisibility(View.GONE);
        } else {
            drawer.setVisibility(View.VISIBLE);
        }

        // Opening and closing the drawer swap the arrow frame animation on btn_change, down when
        // open and up when closed.
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                btn_change.setBackgroundResource(R.drawable.arrow_vertical_down_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) btn_change.getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        });
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                btn_change.setBackgroundResource(R.drawable.arrow_vertical_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) btn_change.getBackground();
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        });

        // 帧动画
        btn_change.setBackgroundResource(R.drawable.arrow_vertical_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) btn_change.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        // The arrow and the toolbar toggle the drawer only when both stations are set; otherwise
        // there is no route to show.
        btn_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {

                    if (drawer.isOpened()) {
                        drawer.animateClose();
                    } else {
                        drawer.animateOpen();
                    }
                }
            }
        });

        ll_toolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                    if (drawer.isOpened()) {
                        drawer.animateClose();
                    } else {
                        drawer.animateOpen();
                    }
                }
            }
        });

        // The share choices send the text by SMS, by e-mail and through shareWechatFriend. The
        // text is built at click time from the current route.
        ll_share.setOnClickListener(v -> {
            // The text argument passed by the share dialog is not used; each option rebuilds the
            // message when clicked.
            DialogUtils.showShare(context, text -> {
                String path = didPressSharePathButton();
                new SendSmsCommand(MetroApp.getAppInstance(), path).execute();
            }, text -> {
                String path = didPressSharePathButton();
                new SendEmailCommand(MetroApp.getAppInstance(), "", path, null).execute();
            }, text -> {
                String path = didPressSharePathButton();
                shareWechatFriend(this.activity.get(), path);
            });
        });

        // Opens the last-train screen; the intent is built on the application context but started
        // from the hosting context.
        ll_last_train.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetroApp.getAppInstance(), LastTrainActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the share message from the format strings linegraph_sreach_line1 to line5. Interior
     * stations serving several lines that isTranserStation confirms become transfer points.
     * Without transfers, line5 gives a one-leg sentence; with transfers, line2 describes the first
     * leg, line3 each following leg, and line4 the destination, duration and fare. Needs routeList
     * to be set.
     */
    String didPressSharePathButton() {

        // 分享路线
        ArrayList<Station> transferStationArray = new ArrayList<>();
        for (int i = 0; i < routeList.size(); i++) {
            if (i == 0 || i == routeList.size() - 1) {
                //起始站  终点站
                continue;
            }
            int station_id = routeList.get(i);

            Station station = LogicControl.getStationWithId(station_id);

            ArrayList<LineStation> lineStationList = (ArrayList<LineStation>) LogicControl.getRelationWithStationId(station.getStationId());
            if (lineStationList != null && lineStationList.size() > 1) {
                // "[/-]" splits on the same two characters as the "[-/]" pattern in traceRoute.
                boolean isTransfer = isTranserStation(routeList, i, currentLineRoute == null ? null : currentLineRoute.getTransfer_line().split("[/-]"));
                if (isTransfer) {
                    transferStationArray.add(station);
                }
            }
        }

        String line1 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sreach_line1);
        String line2 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sreach_line2);
        String line3 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sreach_line3);
        String line4 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sreach_line4);
        String line5 = MetroApp.getAppInstance().getResources().getString(R.string.linegraph_sreach_line5);

        String path = String.format(line1, getFromStationName(), getToStationName());
        if (transferStationArray.size() > 0) {
            // The index advances inside the body, so each iteration describes the leg leaving
            // transfer i. Example with transfers [B, C]: the first pass adds start→B and B→C, the
            // second adds C→destination, then the loop ends.
            for (int i = 0; i < transferStationArray.size(); ) {

                Station station = transferStationArray.get(i);
                if (i == 0) {

                    Station toStation = RoadMapUtils.getDirectionWithStartStation2(MetroApp.getAppUtil().getFromStation(), station, transferStationArray);
                    Line line = RoadMapUtils.getLineWithStation2(MetroApp.getAppUtil().getFromStation(), station, transferStationArray);
                    path = String.format(line2, path, line.getLineName(), getFromStationName(), toStation.getName());
                }
                i = i + 1;
                if (i < transferStationArray.size()) {
                    Station station2 = transferStationArray.get(i);
                    Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, station2, transferStationArray);
                    Line line = RoadMapUtils.getLineWithStation2(station, station2, transferStationArray);
                    path = String.format(line3, path, station.getName(), line.getLineName(), toStation.getName());
                } else {
                    Station toStation = RoadMapUtils.getDirectionWithStartStation2(station, MetroApp.getAppUtil().getToStation(), transferStationArray);
                    Line line = RoadMapUtils.getLineWithStation2(station, MetroApp.getAppUtil().getToStation(), transferStationArray);
                    path = String.format(line3, path, station.getName(), line.getLineName(), toStation.getName());
                }
            }
            path = String.format(line4, path, getToStationName(), allCostTime, price);
        } else {
            Station toStation = RoadMapUtils.getDirectionWithStartStation2(MetroApp.getAppUtil().getFromStation(), MetroApp.getAppUtil().getToStation(), transferStationArray);

            Line line = RoadMapUtils.getLineWithStation2(MetroApp.getAppUtil().getFromStation(), MetroApp.getAppUtil().getToStation(), transferStationArray);
            path = String.format(line5, path, line.getLineName(), getFromStationName(), toStation.getName(), getToStationName(), allCostTime, price);

        }

        return path;
    }


    /**
     * Views and listeners are set up first. LOAD_INIT is only queued, so WebView and RoadMap
     * creation run after the constructor returns, by which time URL and the initUI fields are set.
     */
    private void initialize() {
        MLog.i("lswtest", "====进入了线网图====");
        initButtons();

        handler.sendEmptyMessage(LOAD_INIT);
        initLineGraph();

        URL = "file://" + LineGraphDataUtil.getLineGraphIndexFile(MetroApp.getAppUtil().getLanguageCode()).getAbsolutePath();

        initUI();
    }

    /**
     * Called by the activity when the view becomes active, so a pending route refresh can run
     * through LOAD_ING.
     */
    public void load() {
        handler.sendEmptyMessage(LOAD_ING);
    }

    /**
     * Dismisses the location dialog, then detaches and destroys the WebView and releases the
     * RoadMap. A second call returns after the dialog step because webView is already null.
     */
    public void leave() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if (webView == null) {
            return;
        }
        ((LinearLayout) findViewById(R.id.ll_back_container)).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        roadMap.dealloc();
        roadMap = null;
    }

    /**
     * Forwards any message to scaleHandle through the weak reference.
     */
    static class ScaleHandler extends Handler {
        private WeakReference<LineGraphView> view;

        public ScaleHandler(LineGraphView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().scaleHandle();
        }
    }

    /**
     * Forwards any message to scrollHandle through the weak reference.
     */
    static class ScrollHandler extends Handler {
        private WeakReference<LineGraphView> view;

        public ScrollHandler(LineGraphView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().scrollHandle();
        }
    }

    /**
     * Passes the message code to loadHandle through the weak reference.
     */
    static class LoadHandler extends Handler {

        private WeakReference<LineGraphView> view;

        public LoadHandler(LineGraphView view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            view.get().loadHandle(msg.what);
        }
    }

    /**
     * 站点弹窗
     */
    public class StationPopup {
        /**
         * The popup is a child of the WebView placed with AbsoluteLayout parameters, so it moves
         * with the map content; station is the one it offers as start or end.
         */
        View view;
        Station station;
        View ll_from;
        View ll_to;
        View ll_station;
        View ll_buy_ticket;

        /**
         * Inflates the popup, 190 × 95 dp at (0, 0), and keeps it hidden until show(). Touches on
         * it are consumed so they do not reach the map below, and the back key hides it.
         */
        public StationPopup() {
            AppLanguageUtils.changeAppLanguage(MetroApp.getAppInstance(), MetroApp.getAppUtil().getLanguageCode());
            LayoutInflater inflater = (LayoutInflater) MetroApp.getAppInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            station = null;
            view = inflater.inflate(R.layout.popup_line_graph_station, null);

            webView.addView(view, new AbsoluteLayout.LayoutParams((int) (190 * Display.DENSITY), (int) (95 * Display.DENSITY), 0, 0));
            view.setVisibility(View.GONE);

            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            view.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        StationPopup.this.view.setVisibility(View.GONE);
                    }
                    return false;
                }
            });

            ll_from = view.findViewById(R.id.ll_from);
            ll_from.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    // Names are compared with the localized name. Choosing the current start does
                    // nothing; choosing the current end shows the same-station dialog.
                    if (CommonUtils.equals(getFromStationName(), station.getName())) {
                        // 已经是起始站
                        return;
                    }
                    if (CommonUtils.equals(getToStationName(), station.getName())) {
                        //终点站和起始站是同一个站
                        showSameStation();
                        return;
                    }

                    // After this the start is set. Cached route lists are cleared, the popup
                    // hidden, the drawer revealed if hidden, and route mode entered. With both
                    // stations a full search runs; otherwise highlighting is cleared and only the
                    // start marker is placed with WEBVIEW.pick.
                    MetroApp.getAppUtil().setFromStation(station);
                    if (minTimeRouteList != null && minTimeRouteList.size() > 0) {
                        minTimeRouteList.clear();
                    }
                    if (minTransferRouteList != null && minTransferRouteList.size() > 0) {
                        minTransferRouteList.clear();
                    }

                    StationPopup.this.view.setVisibility(View.GONE);
                    if (drawer.getVisibility() == View.GONE) {
                        showResultpOpup(true);
                    }
                    showGraph = false;

                    if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                        searchRoute(1);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = LineGraphView.ROUTE_CLEAR;
                        routeHandler.sendMessage(msg);

                        JSONObject pt_station = new JSONObject();
                        JSONObject station_type = new JSONObject();
                        try {
                            // The page key isOnConstruction receives station.isOpen(); x and y are
                            // map coordinates.
                            pt_station.put("isOnConstruction", station.isOpen());
                            pt_station.put("x", station.getMapX());
                            pt_station.put("y", station.getMapY());
                            station_type.put("flag", "from");
                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                        Message message = Message.obtain();
                        message.what = LineGraphView.PICK_HANDLE;
                        Bundle data = new Bundle();
                        data.putString("pick_type", station_type.toString());
                        data.putString("param", pt_station.toString());
                        message.setData(data);
                        jsHandler.sendMessage(message);
                        setResultPopupData();
                    }

                }
            });

            ll_to = view.findViewById(R.id.ll_to);
            ll_to.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    // Same flow for the end station: choosing the current end does nothing, and
                    // choosing the current start shows the same-station dialog.
                    if (CommonUtils.equals(getToStationName(), station.getName())) {
                        // 已经是终点站
                        return;
                    }
                    if (CommonUtils.equals(getFromStationName(), station.getName())) {
                        //终点站和起始站是同一个站
                        showSameStation();
                        return;
                    }
                    MetroApp.getAppUtil().setToStation(station);

                    if (minTimeRouteList != null && minTimeRouteList.size() > 0) {
                        minTimeRouteList.clear();
                    }
                    if (minTransferRouteList != null && minTransferRouteList.size() > 0) {
                        minTransferRouteList.clear();
                    }
                    StationPopup.this.view.setVisibility(View.GONE);
                    if (drawer.getVisibility() == View.GONE) {
                        showResultpOpup(true);
                    }
                    showGraph = false;
                    if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                        searchRoute(1);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = LineGraphView.ROUTE_CLEAR;
                        routeHandler.sendMessage(msg);

                        JSONObject pt_station = new JSONObject();
                        JSONObject station_type = new JSONObject();
                        try {
                            pt_station.put("isOnConstruction", station.isOpen());
                            pt_station.put("x", station.getMapX());
                            pt_station.put("y", station.getMapY());
                            station_type.put("flag", "to");
                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                        Message message = Message.obtain();
                        message.what = LineGraphView.PICK_HANDLE;
                        Bundle data = new Bundle();
                        data.putString("pick_type", station_type.toString());
                        data.putString("param", pt_station.toString());
                        message.setData(data);
                        jsHandler.sendMessage(message);
                        setResultPopupData();
                    }
                }
            });

            ll_station = view.findViewById(R.id.ll_station);
            ll_station.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationPopup.this.view.setVisibility(View.GONE);
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    // Opens the station details with flag 2 and request code 2, the same request
                    // as the result rows.
                    if (station != null) {
                        int id = station.getStationId();
                        Intent intent = new Intent(activity.get(), StationInfoActivity.class);
                        intent.putExtra("station_id", id);
                        intent.putExtra("flag", 2);
                        activity.get().startActivityForResult(intent, 2);
                    }
                }
            });

            ll_buy_ticket = view.findViewById(R.id.ll_buy_ticket);
            ll_buy_ticket.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StationPopup.this.view.setVisibility(View.GONE);
                    if (stationPopup != null) {
                        stationPopup.dissMiss();
                    }
                    if (station != null) {
                        // For Chinese, clears the stations and returns to the main page flagged
                        // for the metro page. Otherwise it opens the ticket flow with this
                        // station's Chinese name and no destination, and finishes the activity
                        // when no user is logged in.
                        if (MetroApp.getAppUtil().isChinese()) {
                            MetroApp.getAppUtil().setFromStation(null);
                            MetroApp.getAppUtil().setToStation(null);
                            Intent intent = new Intent(activity.get(), UIMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            context.startActivity(intent);
                            MetroApp.getAppUtil().setToMetroPage(true);
                            ((Activity) context).finish();
                        } else {
                            AlipayUtil.gotoRoadmapBuyTicketActivity(context, station.getNameCN(), null);

                            //未登录时关闭当前页面
                            if (!UserLoginInfoUtil.isLogined()) {
                                activity.get().finish();
                            }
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
         * Besides hiding the popup, asks the page to deselect the station when one is highlighted.
         */
        public void dissMiss() {
            view.setVisibility(View.GONE);
            if (is_location) {
                jsHandler.sendEmptyMessage(LOCATION_HANDLE_DISMISS);
            }
        }

        /**
         * Widens the popup only for Chinese with a station, to fit the ticket row. Its bottom
         * center is placed at pt: x = pt.x - width / 2, y = pt.y - height. Example: width 524,
         * height 190 and pt (1000, 800) gives (738, 610). If the view is no longer a child of the
         * WebView, it is added again with default parameters.
         */
        public void show(Point pt, Station station) {
            setStation(station);
            view.setVisibility(View.VISIBLE);
            if (this.station != null) {
                if (MetroApp.getAppUtil().isChinese()) {
                    this.setBuyTicketLayoutVisibility(true);
                } else {
                    this.setBuyTicketLayoutVisibility(false);
                }
            } else {
                this.setBuyTicketLayoutVisibility(false);
            }
            AbsoluteLayout.LayoutParams absParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();

            absParams.x = pt.x - absParams.width / 2;
            absParams.y = pt.y - absParams.height;
            try {
                webView.updateViewLayout(view, absParams);
            } catch (IllegalArgumentException iae) {
                webView.addView(view, new AbsoluteLayout.LayoutParams((int) (190 * Display.DENSITY), (int) (95 * Display.DENSITY), 0, 0));
            }
        }

        /**
         * Repositions without changing the station or width, using the same placement rule and
         * fallback as show().
         */
        public void update(Point pt) {
            AbsoluteLayout.LayoutParams absParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
            absParams.x = pt.x - absParams.width / 2;
            absParams.y = pt.y - absParams.height;
            try {
                webView.updateViewLayout(view, absParams);
            } catch (IllegalArgumentException iae) {
                webView.addView(view, new AbsoluteLayout.LayoutParams((int) (190 * Display.DENSITY), (int) (95 * Display.DENSITY), 0, 0));
            }
        }

        /**
         * Only the width parameter changes here; it takes effect on the next updateViewLayout in
         * show(). The widths are 262 dp with the ticket row and 198 dp without.
         */
        private void setBuyTicketLayoutVisibility(boolean visibility) {
            if (visibility) {
                int width = (int) FloatMath.multiply(262, Display.DENSITY);
                this.view.getLayoutParams().width = width;
                this.ll_buy_ticket.setVisibility(View.VISIBLE);
            } else {
                int width = (int) FloatMath.multiply(198, Display.DENSITY);
                this.view.getLayoutParams().width = width;
                this.ll_buy_ticket.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Exposed to the page as "Android" in finishBuildData. Bridge methods run on a WebView
     * background thread, so events are handed to jsHandler instead of touching views; payloads
     * starting with "log" are only logged.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void clickImage(String URL) {
            if (URL != null && URL.startsWith("log")) {
                MLog.i("lsw_test", URL);
                return;
            }
            Message msg = Message.obtain();
            msg.what = LineGraphView.JS_HANDLE;
            Bundle data = new Bundle();
            data.putString("URL", URL);
            msg.setData(data);
            jsHandler.sendMessage(msg);
        }
    }

    public static class ViewHolder_result {
        TextView name; // 车站名字
        TextView tran; // 搭乘何线在哪个站换乘
        TextView time; // 到该站耗时到xx分钟

        ImageView iv_bg_imageview; // 背景
        ImageView iv_arrow;

        ImageView iv_outside_walk; // 出站换乘中间的箭头图
        ImageView iv_outside_walk_bottom;
        ImageView iv_outside_walk_top;
        ImageView iv_outside_walk_1;
        ImageView iv_outside_walk_start;
        ImageView iv_outside_walk_end;
        ImageView iv_outside_walk_station;

        LinearLayout ll_line_color; // 线路颜色
        LinearLayout ll_line_transer_color; // 换乘显示的线路颜色
        LinearLayout ll_line_transer_up;// 换乘显示的线路颜色 上
        LinearLayout ll_line_transer_down;// 换乘显示的线路颜色 下
        TransferView ll_line_transer_center; //换乘显示的线路颜色 中间
    }

    /**
     * One row of the route timeline in the result list, with its ViewHolder_result also stored as
     * the view's tag.
     */
    public class ListViewCell_result {
        ViewHolder_result viewHolder;
        View listViewcell;


        /**
         * Inflates the timeline row at 60 dp high, binds the holder fields and stores the holder
         * as the tag.
         */
        public ListViewCell_result() {
            View v = LayoutInflater.from(MetroApp.getAppInstance()).inflate(R.layout.layout_line_graph_result_timeline, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) FloatMath.multiply(60, Display.DENSITY));
            layoutParams.gravity = Gravity.CENTER;

            v.setLayoutParams(layoutParams);
            viewHolder = new ViewHolder_result();
            viewHolder.name = (TextView) v.findViewById(R.id.tv_name);
            viewHolder.tran = (TextView) v.findViewById(R.id.tv_tran);
            viewHolder.time = (TextView) v.findViewById(R.id.tv_time);

            viewHolder.iv_bg_imageview = (ImageView) v.findViewById(R.id.iv_bg_imageview);
            viewHolder.iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);


            viewHolder.iv_outside_walk = (ImageView) v.findViewById(R.id.iv_outside_walk);
            viewHolder.iv_outside_walk_1 = (ImageView) v.findViewById(R.id.iv_outside_walk_1);
            viewHolder.iv_outside_walk_start = (ImageView) v.findViewById(R.id.iv_outside_walk_start);
            viewHolder.iv_outside_walk_end = (ImageView) v.findViewById(R.id.iv_outside_walk_end);
            viewHolder.iv_outside_walk_station = (ImageView) v.findViewById(R.id.iv_outside_walk_station);

            viewHolder.ll_line_color = (LinearLayout) v.findViewById(R.id.ll_line_color);
            viewHolder.ll_line_transer_color = (LinearLayout) v.findViewById(R.id.ll_line_transer_color);
            viewHolder.ll_line_transer_up = (LinearLayout) v.findViewById(R.id.ll_line_transer_up);
            viewHolder.ll_line_transer_center = (TransferView) v.findViewById(R.id.ll_line_transer_center);
            viewHolder.ll_line_transer_down = (LinearLayout) v.findViewById(R.id.ll_line_transer_down);
            v.setTag(viewHolder);
            this.listViewcell = v;
        }

        /**
         * Rebinds to an existing row through the holder stored in its tag.
         */
        public ListViewCell_result(View v) {
            v.setTag((viewHolder = (ViewHolder_result) v.getTag()));
            this.listViewcell = v;
        }

        public void setName(String name) {
            viewHolder.name.setText(name);
        }

        /**
         * 出站换乘模式
         */
        public void setOutSideMode(String outSideMode) {
            // Walking-transfer styles. "start" and "end" reset the line color to white,
            // overwriting any color set earlier. "middle" hides the name and arrow and shows the
            // walk icons, and an unknown mode changes nothing.
            switch (outSideMode) {
                case "start":
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    setLineColor("#ffffff");
                    viewHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                    break;
                case "end":
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    setLineColor("#ffffff");
                    viewHolder.iv_outside_walk_station.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);
                    break;
                case "top":
                    setBgImageview(R.drawable.bkg_graph_top);
                    viewHolder.iv_outside_walk_end.setVisibility(View.VISIBLE);
                    break;
                case "bottom":
                    setBgImageview(R.drawable.bkg_graph_bottom);
                    viewHolder.iv_outside_walk_start.setVisibility(View.VISIBLE);
                    setTranVisible(false); // 当前车站不显示搭乘线路信息
                    setTran("");
                    break;
                case "middle":
                    setBgImageview(R.drawable.bkg_graph_top);
                    setTranVisible(true);
                    viewHolder.name.setVisibility(View.GONE);
                    viewHolder.iv_arrow.setVisibility(View.GONE);


                    viewHolder.iv_outside_walk.setVisibility(View.VISIBLE);
                    viewHolder.iv_outside_walk_1.setVisibility(View.VISIBLE);
                    break;
                default:
                    MLog.empty();
            }
        }

        /**
         * 车站 地铁 详情 展示系对应的到站时间
         */
        public void setTime(String time) {
            viewHolder.time.setText(time);
        }

        public void setTran(String tran) {
            viewHolder.tran.setText(tran);
        }

        public void setTranVisible(boolean visible) {
            viewHolder.tran.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setBgImageview(int imgResource) {
            viewHolder.iv_bg_imageview.setImageResource(imgResource);
        }

        /**
         * Uses getColor, so an unknown color string shows as white.
         */
        public void setLineColor(String color) {
            viewHolder.ll_line_color.setBackgroundColor(getColor(color));
        }
    }

    /**
     * Drives the drawer slide animations. Views used here must exist, so messages are only sent
     * after initButtons.
     */
    private Handler resultPopupHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {


            switch (msg.what) {
                case RESULTPOPUP_SHOW:
                    // The drawer slides up from its own height over animationTime. The
                    // near-station button slides up 50 dp and, when the slide ends, the animation
                    // is cleared and a 95 dp bottom margin keeps it above the drawer.
                    drawer.setVisibility(View.VISIBLE);
                    Animation popupAnimal = new TranslateAnimation(0, 0, drawer.getHeight(), 0);
                    popupAnimal.setDuration(animationTime);
                    popupAnimal.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            drawer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MLog.empty();

                        }
                    });


                    Animation btnAnimal = new TranslateAnimation(0, 0, 0, -50f * Display.DENSITY);
                    btnAnimal.setFillAfter(true);
                    btnAnimal.setDuration(animationTime);
                    btnAnimal.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            btn_near_station.clearAnimation();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_near_station.getLayoutParams();
                            lp.setMargins(0, 0, 0, (int) (95 * Display.DENSITY));
                            btn_near_station.setLayoutParams(lp);
                        }
                    });

                    btn_near_station.startAnimation(btnAnimal);
                    drawer.startAnimation(popupAnimal);
                    break;
                case RESULTPOPUP_HIDE:
                    // Reverse slide: when it ends the drawer is hidden and the station popup
                    // dismissed, and the button's bottom margin returns to 0.
                    Animation translateAnimation = new TranslateAnimation(0f, 0f, 0f, drawer.getHeight());
                    translateAnimation.setDuration(animationTime);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            drawer.setVisibility(View.GONE);
                            if (stationPopup != null) {
                                stationPopup.dissMiss();
                            }

                        }
                    });
                    Animation btnAnimal1 = new TranslateAnimation(0, 0, 0, FloatMath.multiply(50, Display.DENSITY));
                    btnAnimal1.setFillAfter(true);
                    btnAnimal1.setDuration(animationTime);
                    btnAnimal1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.empty();
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_near_station.clearAnimation();
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_near_station.getLayoutParams();
                            lp.setMargins(0, 0, 0, 0);
                            btn_near_station.setLayoutParams(lp);
                        }
                    });
                    btn_near_station.startAnimation(btnAnimal1);
                    drawer.startAnimation(translateAnimation);

                    break;
                default:
                    MLog.empty();
            }
        }
    };

    /**
     * Handles page events and page commands on the view's looper.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JS_HANDLE:
                    String eventType = "";
                    String streamObj = msg.getData().getString("URL");
                    JSONObject param = null;

                    // All backslashes and double quotes are stripped before parsing, relying on
                    // org.json accepting unquoted keys and values. Example:
                    // {"eventType":"onTouch"} becomes {eventType:onTouch}. A failed parse leaves
                    // eventType empty, so no branch runs.
                    streamObj = streamObj.replace("\\", "").replace("\"", "");
                    JSONObject json = null;
                    try {
                        json = new JSONObject(streamObj);
                        eventType = json.getString("eventType");
                    } catch (JSONException e) {
                        MLog.exception(e);
                    }

                    if ("onWebViewReady".equals(eventType)) {
                        // The page finished loading: the map is covered until onMapReady. The page
                        // is then started with mapData and the margins and screen size in pixels,
                        // with language fixed to "cn", for example WEBVIEW.start(<mapData>,
                        // {"language":"cn","marginTop":340,...}).
                        LineGraphView.this.findViewById(R.id.ll_front).setBackgroundColor(Color.WHITE);
                        mapViewReady = false;
                        JSONObject javaScriptParam = new JSONObject();
                        try {
                            javaScriptParam.put("language", "cn");
                            javaScriptParam.put("marginTop", marginTop);
                            javaScriptParam.put("width", Display.WIDTH_PX);
                            javaScriptParam.put("height", Display.HEIGHT_PX);
                            javaScriptParam.put("marginBottom", marginBottom);
                            javaScriptParam.put("popOverViewWidth", popOverViewWidth);
                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                        String js = String.format("javascript:WEBVIEW.start(%1$s, %2$s)", mapData, javaScriptParam.toString());
                        if (webView != null) {
                            loadUrl(js);
                        }
                    } else if ("onMapReady".equals(eventType)) {
                        // Always reports readiness after 500 ms. In route mode with
                        // needUpdateAfterMap set, it also clears that flag and runs
                        // refreshOnMapReady after the same delay.
                        if (!showGraph && MetroApp.getAppUtil().getNeedUpdateAfterMap()) {
                            handler.sendEmptyMessageDelayed(LOAD_SUCCESS, 500);
                            MetroApp.getAppUtil().setNeedUpdateAfterMap(false);
                            routeHandler.sendEmptyMessageDelayed(ROUTE_REFRESHONMAPREADY, 500);
                        } else {
                            handler.sendEmptyMessageDelayed(LOAD_SUCCESS, 500);
                        }
                    } else if ("onTouch".equals(eventType)) {

                        //点击屏幕后，手离开时，显示点击的某处

                        if (doubleTap) {
                            // A tap that completes a double tap is ignored so zooming does not
                            // open the popup.
                            return;
                        }
                        try {
                            param = json.getJSONObject("content");
                            MLog.i("gznet_js", JSONUtil.toString(param));

                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                        if (param != null) {
                            try {
                                if (LineGraphView.this.stationPoint == null) {
                                    LineGraphView.this.stationPoint = new Point();
                                }
                                // Stores the tapped point in map coordinates. The popup opens only
                                // for a known station id, in portrait, and when a position can be
                                // computed.
                                LineGraphView.this.stationPoint.set(param.getInt("x"), param.getInt("y"));
                                Point point = calculatePosition();

                                Station station = LogicControl.getStationWithId(param.getInt("id"));
                                if (station.isNotNull() && point != null && !isLandscape) {
                                    cur_station = station;
                                    jsHandler.sendEmptyMessage(LineGraphView.LOCATION_HANDLE);
                                }

                            } catch (JSONException e) {
                                MLog.exception(e);
                            }
                        }
                    } else if ("onAnimationStart".equals(eventType)) {
                        //开始规划路线的的时候
                        centerRouteMap();
                    } else if ("onAnimationEnd".equals(eventType)) {
                        MLog.i("info", "路线动画结束");
                    } else if ("onTouchStart".equals(eventType)) {

                        // A touch while the popup is open only closes it and does not count toward
                        // double-tap timing.
                        if (stationPopup != null && stationPopup.isShowing()) {
                            routeHandler.sendEmptyMessage(LineGraphView.STATIONPOPUP_HIDE);
                            return;
                        }

                        // Double-tap detection compares this touch with the previous one. Example:
                        // touches at 1000 ms and 1300 ms differ by 300, under 400, so doubleTap
                        // becomes true.
                        startTime = endTime;
                        endTime = System.currentTimeMillis();
                        if (endTime - startTime < 400) {
                            doubleTap = true;
                            return;
                        } else {
                            doubleTap = false;
                        }
                    }
                    break;

                case PICK_HANDLE:

                    // Places a start or end marker: WEBVIEW.pick receives the station JSON and
                    // then the flag JSON, for example
                    // WEBVIEW.pick({"isOnConstruction":true,"x":..,"y":..},{"flag":"from"}).
                    String pickType = msg.getData().getString("pick_type");
                    String param_str = msg.getData().getString("param");
                    String js = String.format("javascript:WEBVIEW.pick(%1$s,%2$s)", param_str, pickType);
                    loadUrl(js);
                    break;
                case LOCATION_HANDLE:

                    MLog.i("lswtest", "LOCATION_HANDLE===");
                    // Any current highlight is removed first, so only one station is selected at a
                    // time.
                    if (is_location) {
                        jsHandler.sendEmptyMessage(LOCATION_HANDLE_DISMISS);
                        MLog.i("lswtest", "LOCATION_HANDLE_DISMISS$$$");
                    }

                    // Station id 0 counts as no station. The initial scale is set to 70 × DENSITY
                    // percent, for example 210 with DENSITY 3.
                    if (cur_station != null && cur_station.getStationId() != 0) {
                        if (webView != null) {
                            webView.setInitialScale((int) (70 * Display.DENSITY));

                        }
                        // Stations that are not open get a toast instead of a popup.
                        if (!cur_station.isOpen()) {
                            if (MetroApp.getAppUtil().isChinese()) {
                                Toast.show(context, cur_station.getNameCNWithZhan() + "尚未开通");
                            } else {
                                Toast.show(context, cur_station.getNameEN() + " is not open");
                            }
                            return;
                        }
                        //延迟显示弹窗
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 200 ms: points stationPoint at the station, highlights it
                                // with WEBVIEW.select, creates the popup on first use and shows
                                // it. is_location is set before ScrollHandler runs, so the next
                                // calculatePosition targets a scale of at least 1.0.
                                if (cur_station != null) {
                                    if (stationPoint == null) {
                                        stationPoint = new Point();
                                    }

                                    stationPoint.set((int) cur_station.getMapX(), (int) cur_station.getMapY());
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("isOnConstruction",
                                                cur_station.isOpen());
                                        object.put("isTransferStation",
                                                cur_station.isTransfer());
                                        object.put("x", cur_station.getMapX());
                                        object.put("y", cur_station.getMapY());
                                    } catch (JSONException e) {
                                        MLog.exception(e);
                                    }

                                    String js1 = String.format(
                                            "javascript:WEBVIEW.select(%1$s)",
                                            object.toString());
                                    if (webView == null) {
                                        initWebView();
                                    }
                                    MLog.i("lgv", "调用了地图上面的JS定位方法***" + js1);
                                    loadUrl(js1);
                                    Point pt = calculatePosition();
                                    if (stationPopup == null) {
                                        stationPopup = new StationPopup();
                                    }

                                    stationPopup.show(pt, cur_station);
                                    is_location = true;
                                    scrollHandler.sendEmptyMessage(0);


                                }
                            }
                        }, 200);

                    }
                    break;
                case LOCATION_HANDLE_DISMISS:
                    // Removes the page highlight and clears the flag that dissMiss and
                    // LOCATION_HANDLE check.
                    loadUrl("javascript:WEBVIEW.deselect()");
                    is_location = false;
                    break;
            }
        }
    };


    /**
     * Handles route search, refresh, highlight and popup commands on the view's looper.
     */
    private Handler routeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROUTE_ANIM:
                    // Scales the page, then starts the route animation with two arrays: the whole
                    // route and the transfer stations. List.toString gives "[12, 15, 20]" for ids
                    // 12, 15 and 20, which the page reads as an array literal.
                    if (routeList != null && routeList.size() > 0) {
                        String js = String.format("javascript:WEBVIEW.scale(%1$s)", 1.5);
                        loadUrl(js);


                        List<Integer> routeList2 = new ArrayList<Integer>();

                        // routeList2 collects, in route order and without duplicates, the stations
                        // whose code appears among the transfer_line tokens split on '-' or '/'.
                        // It stays empty when currentLineRoute is null.
                        if (currentLineRoute != null) {
                            String transfer_line = currentLineRoute.getTransfer_line();
                            String[] lineName = transfer_line.split("[-/]");
                            if (lineName != null) {

                                for (Integer cur_station_id : routeList) {
                                    List<LineStation> lineStation = LogicControl.getLineStationWithStationid(cur_station_id);
                                    for (LineStation lineStation1 : lineStation) {
                                        String code = lineStation1.getStationCode();
                                        for (String name : lineName) {
                                            if (CommonUtils.equals(code, name) && !routeList2.contains(cur_station_id)) {
                                                routeList2.add(cur_station_id);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        String js1 = String.format("javascript:WEBVIEW.startAnimation(%1$s, %2$s)", routeList.toString(), routeList2.toString());
                        MLog.i("lsw_test", "线路内容:" + js1);
                        loadUrl(js1);

                    }
                    break;

                case ROUTE_SEARCHROUTE:
                    searchRouteOnHander();
                    // Runs the search and then reveals the result drawer. The results arrive later
                    // through finishSearchRoute.
                    showResultpOpup(true);
                    break;

                case ROUTE_RESULTPOPUPDATA:
                    // Runs the deferred result panel refresh queued by setResultPopupData.
                    setResultPopupDataOnHander();
                    break;

                case ROUTE_REFRESHONMAPREADY:
                    refreshOnMapReady();
                    break;

                case ROUTE_REFRESHONRESUME:
                    refreshOnResume();
                    break;
                case ROUTE_CLEAR:
                    // Removes any route or station highlighting from the page.
                    String js = "javascript:WEBVIEW.clearHighlighting()";
                    loadUrl(js);
                    break;
                case STATIONPOPUP_HIDE:
                    // Sent by onTouchStart while the popup is open; it only closes the popup.
                    if (stationPopup != null && stationPopup.isShowing()) {
                        stationPopup.dissMiss();
                    }
                    break;
                case STATIONPOPUP_HASSTATION:
                    // Re-shows the popup for its current station at the recomputed position. It
                    // assumes the popup has already been created.
                    Point pt = calculatePosition();
                    stationPopup.show(pt, stationPopup.station);
                    break;
                case STATIONPOPUP_NOSTATION:
                    // Zooms in one step unless the touch was part of a double tap.
                    if (!doubleTap) {
                        webView.zoomIn();
                    }
                    break;
            }
        }
    };

    /**
     * 点击绘制的站点 显示的弹窗的点
     */
    private Point stationPoint;
    /**
     * Created on first use in LOCATION_HANDLE; other code checks it for null before using it.
     */
    private StationPopup stationPopup;

    /**
     * Set by initWebView to 0.6 or 0.4; the centering methods use it as the smallest zoom they
     * will rely on.
     */
    float minScale;

    /**
     * Tells the user that start and end cannot be the same station.
     */
    protected void showSameStation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(MetroApp.getAppInstance().getResources().getString(R.string.common_point_not_same));
        builder.setTitle(MetroApp.getAppInstance().getResources().getString(R.string.common_attention));
        builder.setPositiveButton(MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Last zoom factor read from the WebView, used to convert map coordinates into content pixels.
     */
    private float scale;

    /**
     * Fills both station fields from the shared pair, leaving a field empty when its station is
     * unset.
     */
    public void setStationsName() {
        Station start_station = MetroApp.getAppUtil().getFromStation();
        tv_start_station.setText(start_station != null ? start_station.getName() : "");
        Station to_station = MetroApp.getAppUtil().getToStation();
        tv_end_station.setText(to_station != null ? to_station.getName() : "");
    }

    /**
     * from == 1 resets the route option to least transfer, as after a new station choice. The
     * option group is shown even when a station is missing, but a search is queued only when both
     * are set.
     */
    public void searchRoute(int from) {
        if (from == 1) {
            setSelect(R.id.ll_least_transfer);
        }
        llRouteGroup.setVisibility(View.VISIBLE);
        if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
            routeHandler.sendEmptyMessage(ROUTE_SEARCHROUTE);
        }
    }

    /**
     * Shows the querier's dialog, which finishSearchRoute dismisses when the result arrives.
     */
    public void searchRouteOnHander() {
        if (querier != null) {
            querier.showOrDismissDialog(true);
            if (ROUTE_TYPE == 0) {
                querier.searchRoute(MetroApp.getAppUtil().getFromStation(), MetroApp.getAppUtil().getToStation(), nowRouteType);
            } else {
                querier.searchMinTransferRoute(MetroApp.getAppUtil().getFromStation(), MetroApp.getAppUtil().getToStation());
            }
        }
    }

    /**
     * Runs after the map reloads when a refresh is pending. Equal stations show the dialog; both
     * stations trigger a search; a single station gets its marker, is centered at scale 1.0
     * through should_scale, and the drawer opens with the prompt. No stations does nothing.
     */
    public void refreshOnMapReady() {
        if (MetroApp.getAppUtil().isSameStation()) {
            showSameStation();
        } else {
            if (minTimeRouteList != null) {
                minTimeRouteList.clear();
            }
            if (minTransferRouteList != null) {
                minTransferRouteList.clear();
            }
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                searchRoute(1);
            } else if (MetroApp.getAppUtil().getFromStation() != null || MetroApp.getAppUtil().getToStation() != null) {


                Message msg = Message.obtain();
                msg.what = LineGraphView.ROUTE_CLEAR;
                routeHandler.sendMessage(msg);

                JSONObject pt_station = new JSONObject();
                JSONObject station_type = new JSONObject();
                Station mStation = null;
                try {
                    String flag = "";
                    if (MetroApp.getAppUtil().getFromStation() != null) {
                        mStation = MetroApp.getAppUtil().getFromStation();
                        flag = "from";
                    } else if (MetroApp.getAppUtil().getToStation() != null) {
                        mStation = MetroApp.getAppUtil().getToStation();
                        flag = "to";
                    } else {
                        return;
                    }
                    pt_station.put("isOnConstruction", mStation.isOpen());
                    pt_station.put("x", mStation.getMapX());
                    pt_station.put("y", mStation.getMapY());
                    station_type.put("flag", flag);

                    if (stationPoint == null) {
                        this.stationPoint = new Point();
                    }

                    // The popup anchor follows the picked station so scrollHandle centers the view
                    // on it.
                    stationPoint.set((int) mStation.getMapX(), (int) mStation.getMapY());
                } catch (JSONException e) {
                    MLog.exception(e);
                }
                Message message = Message.obtain();
                message.what = LineGraphView.PICK_HANDLE;
                Bundle data = new Bundle();
                data.putString("pick_type", station_type.toString());
                data.putString("param", pt_station.toString());
                message.setData(data);
                jsHandler.sendMessage(message);

                should_scale = true;

                scrollHandler.sendEmptyMessage(0);
                //设置文字
                setResultPopupData();
                showResultpOpup(true);
            }
        }
    }

    /**
     * Same steps as refreshOnMapReady, run from LOAD_ING when the activity resumes with needUpdate
     * set.
     */
    public void refreshOnResume() {
        if (MetroApp.getAppUtil().isSameStation()) {
            showSameStation();
        } else {
            if (minTimeRouteList != null) {
                minTimeRouteList.clear();
            }
            if (minTransferRouteList != null) {
                minTransferRouteList.clear();
            }
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                searchRoute(1);
            } else if (MetroApp.getAppUtil().getFromStation() != null || MetroApp.getAppUtil().getToStation() != null) {
                Message msg = Message.obtain();
                msg.what = LineGraphView.ROUTE_CLEAR;
                routeHandler.sendMessage(msg);

                JSONObject pt_station = new JSONObject();
                JSONObject station_type = new JSONObject();
                Station mStation = null;
                try {
                    String flag = "";
                    if (MetroApp.getAppUtil().getFromStation() != null) {
                        mStation = MetroApp.getAppUtil().getFromStation();
                        flag = "from";
                    } else if (MetroApp.getAppUtil().getToStation() != null) {
                        mStation = MetroApp.getAppUtil().getToStation();
                        flag = "to";
                    } else {
                        return;
                    }
                    pt_station.put("isOnConstruction", mStation.isOpen());
                    pt_station.put("x", mStation.getMapX());
                    pt_station.put("y", mStation.getMapY());
                    station_type.put("flag", flag);

                    if (stationPoint == null) {
                        this.stationPoint = new Point();
                    }

                    stationPoint.set((int) mStation.getMapX(), (int) mStation.getMapY());
                } catch (JSONException e) {
                    MLog.exception(e);
                }
                Message message = Message.obtain();
                message.what = LineGraphView.PICK_HANDLE;
                Bundle data = new Bundle();
                data.putString("pick_type", station_type.toString());
                data.putString("param", pt_station.toString());
                message.setData(data);
                jsHandler.sendMessage(message);

                should_scale = true;
                scrollHandler.sendEmptyMessage(0);
                //设置文字
                setResultPopupData();
                showResultpOpup(true);
            }
        }
    }


    @Override
    public void finishBuildData(String mapData) {
        // Stores the map data and registers the bridge before loading the page, so the page can
        // call Android.clickImage as soon as it starts. The WebView already exists because
        // LOAD_INIT creates it before initMap.
        this.mapData = mapData;
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        loadUrl(URL);
    }

    @Override
    public void finishBuildGraph(RoadMapQuerier querier) {
        MLog.i("lswtest", "页面初始化");
        // If a location fix arrived before the graph was built, its station is highlighted now.
        if (location != null) {
            this.jsHandler.sendEmptyMessage(LOCATION_HANDLE);
        }
        this.querier = querier;
    }


    @Override
    public void finishSearchRoute(RoadMapQuerier.QueryResult result) {
        //关闭对话框
        if (querier != null) {
            // Dismisses the search dialog whether or not a route was found.
            querier.showOrDismissDialog(false);
        }
        if (result == null) {
            querier.showOrDismissDialog(false);
        } else {

            routeList = new ArrayList<>();
            List<Integer> route = result.getRoute();
            routeList = route;
            // The route replaces routeList and is also cached per route type. ROUTE_ANIM is queued
            // before ROUTE_RESULTPOPUPDATA on the same handler, so the animation starts before the
            // result list is rebuilt.
            if ((ROUTE_TYPE == 0)) {
                minTimeRouteList = route;
            } else {
                minTransferRouteList = route;
            }

            Message msg = Message.obtain();
            msg.what = LineGraphView.ROUTE_ANIM;
            /*路线动画加载*/
            routeHandler.sendMessage(msg);
            //设置文字
            setResultPopupData();
        }
    }

    /**
     * Converts stationPoint from map coordinates into WebView content pixels and returns null when
     * no point is set. Example with DENSITY 2, scale 1.0 and point (500, 400): x = 500 + 392 + 2 =
     * 894; y = 400 + 340 + 30 = 770, minus (int)(-0.2 × 42) = -8, gives 778.
     */
    private Point calculatePosition() {
        if (stationPoint == null) {
            return null;
        }
        if (webView == null) {
            initWebView();
        }
        if (scale != webView.getScale()) {
            scale = webView.getScale();
        }

        // Target scale is 1.0 while a station is highlighted or a refresh asked for it. Otherwise
        // it is max(width, height - 50 dp) / 2600 / scale. Example: 1080 × 1920, DENSITY 3, scale
        // 0.6 gives 1770 / 2600 / 0.6 ≈ 1.13, so zooming continues until the scale reaches that.
        float zoom_level = is_location || should_scale ? 1.00f : (float) (Math.max(Display.WIDTH_PX, Display.HEIGHT_PX - 50 * Display.DENSITY) * 1.0 / 2600.0 / scale);
        // Each zoomIn raises the scale by one WebView step, and the scale is read back after every
        // step. The loop ends once the scale reaches the target or stops growing.
        while (scale < zoom_level) {
            if (!webView.zoomIn()) break;
            float newScale = webView.getScale();
            if (newScale <= scale) break;
            scale = newScale;
        }
        should_scale = false;
        // The x and y offsets add popOverViewWidth and marginTop, because the page draws the map
        // shifted by these margins, plus small fixed dp offsets, all multiplied by the scale.
        int x = (int) (stationPoint.x * scale + popOverViewWidth * scale + 1 * Display.DENSITY * scale);
        MLog.i("gznet", "弹窗倍率:" + scale);
        MLog.i("gznet", "弹窗Y:" + ((stationPoint.y) * scale + marginTop * scale + 15 * Display.DENSITY * scale));
        int y = (int) ((stationPoint.y) * scale + marginTop * scale + 15 * Display.DENSITY * scale) - (int) ((scale - 1.20) * 42);

        return new Point(x, y);
    }

    /**
     * On rotation the map is covered in white while it is re-centered. The route box or default
     * station is centered after 800 ms, and LOAD_FINISH uncovers it 200 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the drawer, status bar, near-station button and popup to give the map
        // the whole screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.ll_front).setBackgroundColor(Color.WHITE);
            isLandscape = true;
            drawer.setVisibility(View.GONE);
            top_bar.setVisibility(View.GONE);
            btn_near_station.setVisibility(View.GONE);
            if (stationPopup != null && stationPopup.isShowing()) {
                stationPopup.dissMiss();
            }
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerRouteMapOnLandscape();
                        handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                    }
                }, 800);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerMap(true);
                        handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                    }
                }, 800);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait restores the bars, the privacy-dependent near-station button, and the
            // drawer in route mode.
            findViewById(R.id.ll_front).setBackgroundColor(Color.WHITE);
            isLandscape = false;
            top_bar.setVisibility(View.VISIBLE);
            btn_near_station.setVisibility(MetroApp.hasAgreePrivacy() ? View.VISIBLE : View.INVISIBLE);
            if (showGraph) {
                drawer.setVisibility(View.GONE);
            } else {
                showResultpOpup(true);
            }
            if (MetroApp.getAppUtil().getFromStation() != null && MetroApp.getAppUtil().getToStation() != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerRouteMap();
                        handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                    }
                }, 800);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerMap(false);
                        handler.sendEmptyMessageDelayed(LOAD_FINISH, 200);
                    }
                }, 800);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open drawer first, then the popup. Only after both clears the stations,
        // returns to the main page and finishes, always consuming the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isOpened() && drawer.getVisibility() == View.VISIBLE) {
                drawer.animateClose();
                return true;
            }
            if (stationPopup != null && stationPopup.isShowing()) {
                stationPopup.dissMiss();
                return true;
            }
            MetroApp.getAppUtil().setFromStation(null);
            MetroApp.getAppUtil().setToStation(null);
            Intent intent = new Intent(activity.get(), UIMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            ((Activity) context).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Localized names, or "" when unset; the popup compares these strings to detect a repeated or
     * same station.
     */
    private String getFromStationName() {
        return MetroApp.getAppUtil().getFromStation() == null ? "" : MetroApp.getAppUtil().getFromStation().getName();
    }

    private String getToStationName() {
        return MetroApp.getAppUtil().getToStation() == null ? "" : MetroApp.getAppUtil().getToStation().getName();
    }

    /**
     * If VirtualNativeUtils reports the target app installed, sends the text with ACTION_SEND to
     * its fixed share component, in EXTRA_TEXT and in "Kdescription". NEW_TASK is set because the
     * context may not be an activity; otherwise a toast asks the user to install the app.
     */
    public static void shareWechatFriend(Context context, String text) {
        if (VirtualNativeUtils.isWeChatAppInstalled(context)) {
            Intent intent = CommonUtils.newIntent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.putExtra("Kdescription", TextUtils.isEmpty(text) ? "" : text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            android.widget.Toast.makeText(context, "您需要安装微信客户端", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    private void loadUrl(String url) {

        // Any string containing "./" or ".." is dropped, including javascript: calls whose
        // embedded JSON contains them. Calls made before the WebView exists or after leave() do
        // nothing.
        if (url.contains("./") || url.contains("..")) {
            return;
        }

        if (webView == null) {
            return;
        }

        webView.loadUrl(url);

    }

    private void initMap() throws JSONException, IOException, ClassNotFoundException {

        // The RoadMap is created once and reports back to this view: finishBuildData loads the
        // page, and finishBuildGraph supplies the querier.
        if (roadMap == null) {
            roadMap = new RoadMap();
        }
        roadMap.setListener(this);
        roadMap.create((Activity) getContext());

        MLog.i("LineGraphView", "initMap");
    }

    /**
     * Picks the stored fare and time record for a station pair. An unknown route_type falls back
     * to "least_transfer", for example "fastest". Candidates come from historyLineRoute when it
     * holds the key, otherwise from LogicControl.getLineRoute. A single candidate is returned as
     * is; with several, the first whose type contains route_type wins, else the first. With none,
     * an empty LineRoute is returned, which callers test with isNull().
     */
    public static LineRoute getLineRouteSignal(int from_stationID, int to_stationID, String route_type) {
        MLog.i("gznet", "这里怎么进来了");
        route_type = Arrays.asList("least_transfer", "least_time", "avoid_crowding").contains(route_type) ? route_type : "least_transfer";
        LineRoute lineRoute = null;
        List<LineRoute> lineRoutes;
        if (historyLineRoute.containsKey(from_stationID + "," + from_stationID)) {
            ArrayList<LineRoute> history = LineGraphView.historyLineRoute.get(from_stationID + "," + from_stationID);
            lineRoutes = history;

        } else {
            lineRoutes = LogicControl.getLineRoute(from_stationID, to_stationID);
        }


        if (lineRoutes != null && lineRoutes.size() > 0) {
            if (lineRoutes.size() == 1) {
                lineRoute = lineRoutes.get(0);
            } else {
                boolean find = false;
                for (int i = 0; i < lineRoutes.size(); i++) {
                    LineRoute cur_route = lineRoutes.get(i);
                    if (cur_route.getRoute_type().contains(route_type)) {
                        lineRoute = cur_route;
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    lineRoute = lineRoutes.get(0);
                }
            }
        } else {
            lineRoute = new LineRoute();
        }
        return lineRoute;
    }



}
