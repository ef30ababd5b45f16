/*
 * Lets the user pick a place by panning a map: each time the camera stops, its center is
 * reverse-geocoded, and the select button is re-enabled only when an address for that exact point
 * comes back. The button label depends on the search flag extra and is kept in the button's tag so
 * it can be restored after the locating state. Once the map loads, a one-shot location fix draws a
 * marker and accuracy circle and zooms by accuracy, or falls back to a fixed view on failure.
 * Selecting returns a LocationBean under "point" with a success result code.
 */
package com.melrerex.gzmetro.module.SmartTravel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.model.MetroLocation;
import com.melrerex.gzmetro.module.SmartTravel.Contract;
import com.melrerex.gzmetro.module.SmartTravel.model.LocationBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.view.MapLayout;

import net.quaviro.secluded.FloatMath;

public class ChoosePointOnMapActivity extends BaseActivity implements AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener {


    @BindView(R.id.ml_map)
    MapLayout mapLayout;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.btn_select)
    Button btnSelect;
    /**
     * Set only in onMapLoaded; syncLocation and moveToLocation draw or move the camera only while
     * it is true.
     */
    private boolean isMapInit = false;
    /**
     * Stays 0 (MAP_POINT) when no extras are passed, which picks the generic label.
     */
    private int flag = 0;
    private Context context = this;
    private GeocodeSearch geocoderSearch;
    /**
     * Center of the last finished camera move; geocode replies for any other point are discarded
     * by comparing against it.
     */
    private LatLonPoint searchLatlonPoint;
    /**
     * Null until the first matching reverse-geocode reply arrives, so the select button does
     * nothing before then.
     */
    private String address;
    private Circle accuracyCircle;
    private Marker locMarker;
    /**
     * Last successful fix; moveToLocation reads it without a null check, so it must be set before
     * that runs.
     */
    private MetroLocation personLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_potin_on_map);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getInt(Contract.MAP_SEARCH_FLAG);
        }
        // The label also goes into the tag because onCameraChange overwrites the text with the
        // locating message and onRegeocodeSearched restores it from the tag.
        switch (flag) {
            case Contract.MAP_START_POINT:
                btnSelect.setText("选为起点");
                btnSelect.setTag("选为起点");
                break;
            case Contract.MAP_END_POINT:
                btnSelect.setText("选为终点");
                btnSelect.setTag("选为终点");
                break;
            default:
                btnSelect.setText("选择地点");
                btnSelect.setTag("选择地点");
                break;
        }
        mapLayout.onCreate(baseContext, savedInstanceState, this);
        // If the geocoder can't be built the field stays null and every later use is guarded, so
        // panning still works but no address is found and selection never completes.
        try {
            geocoderSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            MLog.empty();
        }
        if (geocoderSearch != null) {
            geocoderSearch.setOnGeocodeSearchListener(this);
        }
        AMap aMap = mapLayout.getAMap();
        if (aMap != null) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    btnSelect.setEnabled(false);
                    btnSelect.setBackground(getResources().getDrawable(R.drawable.bkg_arc_gray_5dp));
                    btnSelect.setText("定位中");
                    tvLocation.setText("");
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    // Asks for an address within 200 m of the new center; the reply arrives
                    // asynchronously in onRegeocodeSearched.
                    RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 200, GeocodeSearch.AMAP);
                    if (geocoderSearch != null) {
                        geocoderSearch.getFromLocationAsyn(query);
                    }
                }
            });
        }
        PermissionUtil.checkPermissionGPS(this);
    }

    /**
     * Centers on the stored fix, then zooms in more the smaller the adjusted accuracy is: for
     * example 150 gives zoom 17, and 800 or more keeps the default 15.
     */
    private void moveToLocation(AMap aMap) {
        if (isMapInit) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(personLocation.getLatitude(), personLocation.getLongitude())));
            float accuracy = beautyAccuracy(personLocation.getAccuracy());
            int zoom = 15;
            if (accuracy < 100) zoom = 18;
            else if (accuracy < 200) zoom = 17;
            else if (accuracy < 400) zoom = 16;
            else if (accuracy < 800) zoom = 15;
            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }
    /**
     * Values under 100 pass through unchanged; values from 100 to below 1100 and from 1100 up each
     * take a different FloatMath formula.
     */
    private float beautyAccuracy(float acc) {
        if (acc < 100) return acc;
        return acc < 1100 ? FloatMath.divide(acc, FloatMath.add(1, FloatMath.divide(FloatMath.reduce(acc, 100), 500))) : FloatMath.divide(acc, 3);
    }

    @OnClick({R.id.btn_select, R.id.iv_back, R.id.iv_approval_number})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select:
                // Ignored until both a finished camera position and its address exist.
                if (searchLatlonPoint == null || address == null) break;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                double latitude = searchLatlonPoint.getLatitude();
                double longitude = searchLatlonPoint.getLongitude();
                LocationBean location = new LocationBean(latitude, longitude, address, "", address);
                bundle.putParcelable("point", location);
                intent.putExtras(bundle);
                // The caller reads the chosen place from the "point" parcelable; the back button
                // finishes without setting any result.
                setResult(Code.Result.SUCCESS, intent);
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_approval_number:
                AMap map = mapLayout.getAMap();
                if (map != null) {
                    DialogUtils.showAmapApproval(this, map);
                }
                break;
        }
    }
    /**
     * Requests a single fix and returns early if the map isn't ready. On a null location or a
     * nonzero error code it animates to fixed coordinates at zoom 13 and keeps any earlier
     * personLocation.
     */
    public void syncLocation() {
        AMap map = mapLayout.getAMap();
        if (map == null) return;
        MetroApp.getAppUtil().startAMapOnce(location -> {
            MLog.i("gzMetro", "定位返回");
            if (location == null || location.getErrorCode() != 0) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(23.097703, 113.384796), 13, 0, 0)));
                return;
            }
            personLocation = location;
            if (isMapInit) {
                addLocationMarker(location, map);
                moveToLocation(map);
            }
        }, false);
    }
    /**
     * Replaces rather than stacks: the old marker and circle are removed before new ones are
     * added, and the circle radius is the adjusted accuracy.
     */
    private void addLocationMarker(MetroLocation loc, AMap aMap) {
        if (loc == null || loc.getErrorCode() != 0) return;
        LatLng latLag = new LatLng(loc.getLatitude(), loc.getLongitude());
        float acc = beautyAccuracy(loc.getAccuracy());

        if (locMarker != null) locMarker.destroy();
        if (accuracyCircle != null) accuracyCircle.remove();
        locMarker = addMarker(latLag, aMap);
        accuracyCircle = aMap.addCircle(new CircleOptions().center(latLag)
                .fillColor(Color.argb(50, 0x42, 0x87, 0xFF)).radius(acc).strokeColor(Color.argb(50, 0xFF, 0xFF, 0xFF)).strokeWidth(1));
    }
    /**
     * Renders a 22 dp ImageView to a bitmap icon, anchored at its center so the middle of the icon
     * sits on the fix.
     */
    private Marker addMarker(LatLng loc, AMap aMap) {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dip2px(22), CommonUtils.dip2px(22)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.navi_map_gps_locked));
        BitmapDescriptor image = BitmapDescriptorFactory.fromView(imageView);
        MarkerOptions options = new MarkerOptions();
        options.position(loc).icon(image).anchor(0.5f, 0.5f);
        return aMap.addMarker(options);
    }
    @Override
    public void onMapLoaded() {
        // Set before syncLocation so that its callback can draw the marker and move the camera.
        isMapInit = true;
        syncLocation();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 1000 is handled; any other code leaves the button disabled with the locating
        // text.
        if (rCode == 1000) {
            // The point check drops replies to queries made stale by a later camera move, so the
            // shown address always belongs to searchLatlonPoint.
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null
                    && result.getRegeocodeQuery() != null && searchLatlonPoint != null
                    && searchLatlonPoint.equals(result.getRegeocodeQuery().getPoint())) {
                address = result.getRegeocodeAddress().getFormatAddress();
                btnSelect.setEnabled(true);
                btnSelect.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red_3dp));
                btnSelect.setText((String) btnSelect.getTag());
                tvLocation.setText(address);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        MLog.empty();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is released only when view binding has set mapLayout.
        if (mapLayout != null) {
            mapLayout.onDestroy();
            mapLayout.onDestroyView();
        }
    }
}
