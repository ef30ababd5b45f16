/*
 * Shows one or more places as markers on an AMap map inside MapLayout, with a title in the header.
 * onCreate reads the launch extras to pick a single point of interest (type 1), a set of toilet
 * devices (type 2) or a station (any other type), and fills pointList and title from them.
 * addOverlays then puts one marker per point and moves the camera so that every marker is in view.
 * Each lifecycle callback of the activity is passed on to MapLayout. If the privacy agreement has
 * not been accepted, a dialog sends the user to AgreementActivity, and the result handler closes
 * this screen unless the agreement was accepted there.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.view.MapLayout;

import java.util.ArrayList;
import java.util.List;

public class StationLocationActivity extends BarBaseActivity {

    @BindView(R.id.ml_map)
    MapLayout mapLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 一站多个地图定位 多个出口
     */
    List<LatLng> pointList = new ArrayList<>();
    /**
     * These ids are read from the extras for the type 1 and station cases and are used in onCreate
     * to query LogicControl.
     */
    private int poiId;
    private int stationId;
    /**
     * Used as the header text and as each marker's title and snippet; it stays null when no branch
     * matches, for example when there is no "type" extra.
     */
    String title;
    private Intent intent;
    LinearLayout viewLayout = null;
    PopupWindow popupWindow;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_exits_location);
        intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            intent = null;
            if (extras != null) {
                if (extras.containsKey("type")) {
                    int type = extras.getInt("type");
                    MLog.i("map", "type" + type);
                    // Type 1 also needs a "poiId" extra; a type 1 launch without it falls through
                    // to the last branch and is read as a station if "stationId" is present.
                    if (type == 1 && extras.containsKey("poiId")) {
                        poiId = extras.getInt("poiId");
                        // The POI is looked up by id; its name becomes the title and its
                        // coordinates become the single marker.
                        Poi poi = LogicControl.getPoiWithPoiId(poiId);
                        title = poi.getNane();
                        pointList.add(new LatLng(poi.getLatitude(), poi.getLongitude()));
                    } else if (type == 2) {
                        //公共厕所
                        title = getResources().getString(R.string.commune_toilet);
                        // Type 2 receives the devices as a serialized ArrayList under "devices";
                        // when that extra is absent, pointList stays empty and addOverlays draws
                        // nothing.
                        ArrayList<Device> deviceArrayList = (ArrayList<Device>) extras.getSerializable("devices");
                        if(deviceArrayList!=null){
                            for (Device device : deviceArrayList) {
                                // A device is plotted only when both Baidu coordinates are above
                                // zero, and the marker then uses getLatitude/getLongitude. For
                                // example, a device with a Baidu latitude of 0 is skipped.
                                if (device.getBaiduLatitude() > 0 && device.getBaiduLongitude() > 0) {
                                    pointList.add(new LatLng(device.getLatitude(), device.getLongitude()));
                                }

                            }
                        }

                    } else {
                        if (extras.containsKey("stationId")) {
                            // The station branch starts from a fresh list and adds exactly one
                            // point.
                            pointList = new ArrayList<LatLng>();
                            stationId = extras.getInt("stationId");
                            Station station = LogicControl.getStationWithId(stationId);
                            title = station.getName();
                            MLog.i("map", "getNameCN:" + station.getName());
                            MLog.i("map", "getBaiduLatitude:" + station.getLatitude());
                            MLog.i("map", "getBaiduLongitude:" + station.getLongitude());
                            pointList.add(new LatLng(station.getLatitude(), station.getLongitude()));
                        }
                    }
                }
            }
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewLayout = (LinearLayout) inflater.inflate(R.layout.station_exits_location, null);
        // The saved bundle holds the map state written by onSaveInstanceState. The map is created
        // here, before addOverlays asks MapLayout for the AMap, and title is already set by this
        // point for the markers.
        mapLayout.onCreate(baseContext, savedInstanceState, null);
        addOverlays();
        tvTitle.setText(title);
        if (!MetroApp.hasAgreePrivacy()) {
            // Tapping outside does not dismiss the dialog. OK opens the agreement screen with
            // request code 1238; the other button finishes the activity.
            new DialogUtils.Builder(this).setContent(getResources().getString(R.string.agreement_dialog_content1))
                    .setShowNoBtn(true).setOkStr(getResources().getString(R.string.agreement_dialog_button1))
                    .setNoStr(getResources().getString(R.string.agreement_dialog_cancel1))
                    .setOkClickListener(v -> {
                        startActivityForResult(new Intent(this, AgreementActivity.class), 1238);
                    }).setOutsideCancel(false).setNoClickListener(v -> this.finish()).create();
        }
    }

    @OnClick({R.id.iv_approval_number})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_approval_number) {
            AMap aMap = mapLayout.getAMap();
            if (aMap != null) {
                DialogUtils.showAmapApproval(this, aMap);
            }
        }
    }


    /**
     * Closes the popup if one has been set; back-key handling calls this before finishing.
     */
    public void dissMiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        intent = newIntent;
    }

    /**
     * 往地图上添加覆盖物（marker）
     */
    private void addOverlays() {
        //获取amap
        AMap amap = mapLayout.getAMap();
        // Without a map or points, no markers are added and the camera is not moved.
        if (amap == null || pointList.isEmpty()) {
            return;
        }
        // The bounds builder grows to contain every point, so the final camera update frames all
        // markers with 10 pixels of padding.
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        for (LatLng point : pointList) {
            latLngBoundsBuilder.include(point);
            amap.addMarker(new MarkerOptions()
                    .position(point)
                    .title(title)
                    .snippet(title));
            MLog.i("map", point.toString());
        }
        LatLngBounds latLngBounds = latLngBoundsBuilder.build();
        amap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapLayout != null) {
            // Lets the map write its own state into the bundle that the next onCreate hands back
            // to mapLayout.onCreate.
            mapLayout.changeSaveInstanceState(outState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapLayout != null) {
            // Map pause, resume and destroy follow the activity's own callbacks; the null guards
            // skip them when the view is not bound.
            mapLayout.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapLayout != null) {
            mapLayout.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapLayout != null) {
            mapLayout.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1238 matches the request code used to open AgreementActivity; if the user returns
        // without accepting, this screen closes.
        if (requestCode == 1238) {
            if (!MetroApp.hasAgreePrivacy()) {
                this.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the popup is closed, the activity finishes, and returning true
        // stops any further handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dissMiss();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int backId() {
        // The BarBaseActivity hooks return 0 or null here; the header text is set directly on
        // tvTitle in onCreate.
        return 0;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getBarViewId() {
        return 0;
    }
}
