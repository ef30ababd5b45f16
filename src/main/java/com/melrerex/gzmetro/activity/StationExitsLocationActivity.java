/*
 * Shows one metro station and its exits on a Baidu map. onCreate reads the station id from the
 * launching intent, looks up the station's Chinese name as the title, sets the map to zoom 18, and
 * adds a my-location layer plus one marker overlay holding the station followed by every exit. A
 * title bar with a back button is shown just after creation, and tapping any marker shows one
 * shared bubble at that marker. Fixes from the app-wide LocationClient are listened for only
 * between onResume and onPause, and each fix pans the map to the user.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.Station;

import java.util.ArrayList;
import java.util.List;

public class StationExitsLocationActivity extends MapActivity {

    MapView mMapView             = null;
    /**
     * Station position in microdegrees; set in addOverlays and used as the first marker.
     */
    GeoPoint point               = null;
    /**
     * Station name, or null when the intent has no stationId; both the station marker and the back
     * bar show it.
     */
    String   title;
    LinearLayout    viewLayout        = null;
    MyLocationOverlay mLocationOverlay  = null;
    BDLocationListener mLocationListener = null;
    /**
     * Created only when the delayed runnable in initBackPopup runs, so it can still be null in
     * onDestroy.
     */
    BackPopup mBackPopup = null;
    /**
     * Created lazily on the first marker tap, then reused for every later tap.
     */
    TitlePopup mTitlePopup = null;

    private Intent intent;
    /**
     * Stays 0 when the intent carries no stationId, and addOverlays looks the station up with that
     * value.
     */
    private int stationId;

    protected void onCreate(Bundle savedInstanceState) {

        // The extras must be read before addOverlays runs, because it needs both stationId and
        // title.
        intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            intent = null;
            if (bundle != null && bundle.containsKey("stationId")) {
                stationId = bundle.getInt("stationId");
                Station station = LogicControl.getStationWithId(stationId);
                title = station.getNameCN();
            }
        }

        super.onCreate(savedInstanceState);
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is kept in viewLayout because BackPopup later anchors to it and reads
        // its window position.
        viewLayout = (LinearLayout) factory.inflate(R.layout.station_exits_location, null);
        setContentView(viewLayout);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.setBuiltInZoomControls(true);
        // Keeps the station and exit markers drawn while a zoom animation runs.
        mMapView.setDrawOverlayWhenZooming(true);

        /**
         * 获取地图控制器
         */
        MapController mMapController = mMapView.getController();

        mMapController.setZoom(18);

        addOverlays();
        initBackPopup();

        // Created here but registered only in onResume, so it receives fixes only while the
        // activity is in the foreground.
        mLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {
                    // Degrees are scaled by 1E6 and truncated to int microdegrees, e.g. latitude
                    // 23.1234567 becomes 23123456.
                    GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));

                    if (mMapView != null) {
                        mMapView.getController().animateTo(point);
                    }

                }
            }

        };

    }

    private void initBackPopup(){
        // The bar is shown 100 ms later, after onCreate returns, because a PopupWindow needs its
        // anchor attached to a window and getLocationInWindow needs a laid-out view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBackPopup=new BackPopup();
                mBackPopup.show(title);
            }
        },100);


    }

    @Override
    protected void onDestroy() {
        // Guards the case where the activity is destroyed before the delayed runnable has created
        // the popup.
        if (mBackPopup != null) {
            mBackPopup.dissMiss();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
    }

    /**
     * 添加各个地图的覆盖物:地铁站点和出口
     */

    private void addOverlays() {

        // The my-location layer is turned on here and again in each onResume, and turned off in
        // each onPause.
        mLocationOverlay = new MyLocationOverlay(this, mMapView);
        mMapView.getOverlays().add(mLocationOverlay);
        /**
         * 开启我的位置图层.
         */
        mLocationOverlay.enableMyLocation();

        // 站点GeoPoint
        Station station = LogicControl.getStationWithId(stationId);
        // Uses the same degree-to-microdegree conversion as the location listener.
        point = new GeoPoint((int) (station.getBaiduLatitude() * 1E6), (int) (station.getBaiduLongitude() * 1E6));

        // Title and snippet are both the station name, and onTap shows the snippet.
        OverlayItem overlayItem = new OverlayItem(point, title, title);

        // 获得该站出口罗集合
        ArrayList<Entrance> entrances = (ArrayList<Entrance>) LogicControl.getEntranceWithStationId(stationId);


        // 出口Drawable
        Drawable drawable = this.getResources().getDrawable(R.drawable.iconmarka);

        // The station is at index 0 and the exits follow in list order, so onTap's index points
        // straight into this list.
        List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
        GeoList.add(overlayItem);

        // 新建ItemizedOverlay循环加出口覆盖物于地图中
        for (int i = 0; i < entrances.size(); i++) {
            Entrance entrance = entrances.get(i);
            // The label joins letter, number, the word for exit and the exit name, e.g. letter A
            // and number 1 give "A1出口" followed by the name; it is used as both title and snippet.
            OverlayItem overlayItemTemp = new OverlayItem(new GeoPoint((int) (entrance.getBaiduLatitude() * 1E6), (int) (entrance.getBaiduLongitude() * 1E6)), entrance.getLetter() + entrance.getNumber() + "出口" + entrance.getNameCN(), entrance.getLetter() + entrance.getNumber()+"出口"+entrance.getNameCN());
            GeoList.add(overlayItemTemp);
        }

        // 把所有出口的覆盖物加入Mapview
        mMapView.getOverlays().add(new MyOverlay(drawable, this, GeoList));

    }

    @Override
    protected void onPause() {

        // Mirrors onResume: stops the location layer, then unregisters this listener and stops the
        // shared client if the app provides one.
        mLocationOverlay.disableMyLocation();
        LocationClient newLocating = MetroApp.getAppUtil().getNewLocating();

        if (newLocating != null) {
            newLocating.unRegisterLocationListener(mLocationListener);
            newLocating.stop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {

        // Restarts the location layer and registers the listener on the shared client, which may
        // be null, before starting it.
        mLocationOverlay.enableMyLocation();
        LocationClient newLocating = MetroApp.getAppUtil().getNewLocating();

        if (newLocating != null) {
            newLocating.registerLocationListener(mLocationListener);
            newLocating.start();
        }

        super.onResume();
    }

    @Override
    protected boolean isRouteDisplayed() {

        // MapActivity requires this answer; no route is drawn on this map.
        return false;
    }

    /**
     * 覆盖物界面背景
     */

    public class TitlePopup {

        ImageButton btn_back;
        TextView tv_title;
        /**
         * Inflated when the popup is constructed, so a TitlePopup can only be built once the
         * activity exists.
         */
        View        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.station_entrance_overlay_popup, null);

        public TitlePopup() {

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            // The bubble is a child of the MapView with no GeoPoint yet; BOTTOM|CENTER_HORIZONTAL
            // puts its bottom centre on the point that show sets later.
            mMapView.addView(view, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            view.setVisibility(View.GONE);
            // Tapping the bubble only hides it; the next marker tap shows it again.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    view.setVisibility(View.GONE);
                }
            });
        }

        public void show(String title, Point point) {

            view.setVisibility(View.VISIBLE);
            // The pixel from onTap is turned back into a GeoPoint so the bubble stays pinned to
            // map coordinates when the map pans or zooms.
            GeoPoint geoPoint = mMapView.getProjection().fromPixels(point.x, point.y);
            // The cast relies on addView having given the view MapView.LayoutParams in the
            // constructor.
            MapView.LayoutParams params = (MapView.LayoutParams) view.getLayoutParams();
            params.point = geoPoint;
            mMapView.updateViewLayout(view, params);
            tv_title.setText(title);
        }

        public void dissMiss() {

            // 隐藏覆盖物时做的事情
        }

    }

    /**
     * 上方的返回和title
     */

    public class BackPopup {

        ImageButton btn_back;
        TextView    tv_title;
        PopupWindow popupWindow;
        /**
         * Inflated when the popup is constructed; the back button and title are looked up from
         * this view.
         */
        View        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.station_entrance_back_popup, null);

        public BackPopup() {
            btn_back = (ImageButton) view.findViewById(R.id.btn_back);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            btn_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Back closes the whole activity, and onDestroy then dismisses this bar.
                    finish();
                }
            });

        }

        public void show(String title) {

            // The bar fills the width and is 64 density-scaled units tall, e.g. 128 px when
            // Define.DENSITY is 2.0.
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, (int) (64 * Define.DENSITY));
            popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
            int[] location = new int[2];
            viewLayout.getLocationInWindow(location);
            tv_title.setText(title);
            // Placed at the content root's window y with a 10-unit density-scaled x offset, so it
            // sits at the top of the map layout.
            popupWindow.showAtLocation(viewLayout, Gravity.NO_GRAVITY, (int) (10 * Define.DENSITY), location[1]);
        }

        public void dissMiss() {

            // popupWindow is null until show has run once.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    class MyOverlay extends ItemizedOverlay<OverlayItem> {

        private Context          mContext;
        private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();

        public MyOverlay(Drawable marker, Context context, OverlayItem overlayItem) {

            // boundCenterBottom puts the marker's bottom centre on each item's point.
            super(boundCenterBottom(marker));
            this.mContext = context;
            this.GeoList.add(overlayItem);
            // populate must run after the list is set, because ItemizedOverlay reads size and
            // createItem while populating.
            populate();
        }

        public MyOverlay(Drawable marker, Context context, List<OverlayItem> GeoList) {

            super(boundCenterBottom(marker));
            this.mContext = context;
            // Keeps the caller's list itself, so createItem, size and onTap all index that same
            // list.
            this.GeoList = GeoList;
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {

            return GeoList.get(i);
        }

        @Override
        public int size() {

            return GeoList.size();
        }

        @Override
        protected boolean onTap(int i) {

            // One bubble view is shared by every marker, so it is added to the MapView only once.
            if (mTitlePopup == null) {
                mTitlePopup = new TitlePopup();
            }
            TitlePopup titlepop = mTitlePopup;
            OverlayItem item = GeoList.get(i);
            Projection projection = mMapView.getProjection();
            // Converts the item's map point to screen pixels; show then converts back to place the
            // bubble.
            Point point2 = projection.toPixels(item.getPoint(), null);
            titlepop.show(item.getSnippet(), point2);

            // Returning true consumes the tap so it is not passed on.
            return true;
        }

    }
}
