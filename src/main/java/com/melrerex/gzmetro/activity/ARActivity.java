/*
 * Builds the AR screen in code from three full-size layers: the camera preview at the bottom,
 * ARView over it and the pop view container on top. The destination station comes from the intent.
 * While the screen is resumed, network locations go to both ARView and the pop view container, and
 * onPause stops them again. ARView passes its rotation to the pop view container.
 */
package com.melrerex.gzmetro.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.module.ar.ARPopView;
import com.melrerex.gzmetro.module.ar.ARView;
import com.melrerex.gzmetro.module.ar.CameraPreview;
import com.melrerex.gzmetro.module.ar.PopViewContainer;

/**
 * AR 导航界面：在相机画面上用箭头指向 "station_id" 车站，并显示站名与距离
 */
public class ARActivity extends ActivityController implements LocationListener {

	private ARView arView;
	private PopViewContainer popViewContainer;
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		// FrameLayout draws children in the order they are added, so the overlays added after the
		// camera preview are drawn over it.
		root.addView(new CameraPreview(this, null), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		arView = new ARView(this);
		root.addView(arView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		popViewContainer = new PopViewContainer(this, null);
		root.addView(popViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		// A missing extra gives id 0. If no station is found, there is no destination and no pop
		// view, but the camera and ARView still run.
		Station station = LogicControl.getStationWithId(getIntent().getIntExtra("station_id", 0));
		if (station != null) {
			arView.setDestination(new double[]{station.getLatitude(), station.getLongitude()});
			ARPopView popView = new ARPopView(this);
			popView.setName(station.getName());
			popView.setEntrance(null);
			popView.setLatitude(station.getLatitude());
			popView.setLongitude(station.getLongitude());
			popViewContainer.setPopView(popView);
		}
		// The container follows ARView's rotation, so the pop view stays in line with the arrow.
		arView.setRotateListener(popViewContainer);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		MetroApp.getAppUtil().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		arView.enter();
		popViewContainer.draw();
		try {
			// The last known position is sent first so a distance can show before the first new
			// fix comes in.
			Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last != null) {
				onLocationChanged(last);
			}
			// Asks for network fixes at most every 2000 ms and only after 1 m of movement. Without
			// permission or provider, the catch below keeps the screen running without a position.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, this);
		} catch (SecurityException | IllegalArgumentException e) {
			// 无定位权限或无网络定位时，只显示方向
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		arView.leave();
		popViewContainer.stopDraw();
		// Pairs with the request in onResume, so a paused screen gets no location callbacks.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Both layers get the same coordinates, so the arrow and the shown distance refer to one
		// fix.
		arView.setLocation(location.getLatitude(), location.getLongitude());
		popViewContainer.setLocation(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MetroApp.getAppUtil().removeActivity(this);
	}
}
