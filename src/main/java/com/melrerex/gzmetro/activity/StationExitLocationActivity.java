/*
 * Shows one station entrance on a Baidu map so its position can be corrected and uploaded. The
 * entrance comes from the "exitId" extra, and its Baidu latitude and longitude place the marker
 * drawn by addOverlays. A single tap on the map, or the change button with the latest device fix,
 * writes new coordinates into the entrance and redraws; the save button then sends them through
 * ApiCaller.updateLocation on a worker thread. Location updates are registered in onResume and
 * removed in onPause.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.web.ApiCaller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationExitLocationActivity extends MapActivity {

	/**
	 * Latest device fix from mLocationListener; it stays null until the first fix, so btn_change
	 * has no effect before then.
	 */
	BDLocation currentLocation;
	TextView tv_location;
	MapView mMapView = null;
	BDLocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null; 
	/**
	 * The entrance being edited, loaded from the "exitId" extra and changed in place by the tap
	 * and change handlers.
	 */
	Entrance entrance;

	@Override
	protected boolean isRouteDisplayed() {

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent=this.getIntent();
		if(intent!=null){
			Bundle bundle=intent.getExtras();
			if(bundle!=null&&bundle.containsKey("exitId")){
				int exitId=bundle.getInt("exitId");
				entrance=LogicControl.getEntranceWithId(exitId);
			}
		}
		
		this.setContentView(R.layout.mapviewdemo);
		tv_location = (TextView) findViewById(R.id.tv_location);

		Button btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(StationExitLocationActivity.this);
				builder.setMessage("确定上传？");
				builder.setTitle("广州地铁");
				builder.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The upload runs on its own thread, and the second dialog is built on the UI
						// thread once it is done. The local entrance record is updated only when the
						// status is "200". Any other status, or none when the upload fails, is shown in
						// the message.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Uploads whatever coordinates the entrance holds in memory at
								// that moment, including any moved by a tap or the change button.
								final HashMap<String, Object> result=ApiCaller.updateLocation(entrance.getEntranceId(),false,entrance.getBaiduLatitude(),entrance.getBaiduLongitude());
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String message="上传成功";
										if(result!=null&&result.get("status").toString().equals("200")){
											LogicControl.updateEntrance(entrance);
											message="上传成功";
										}else{
											message="上传失败 错误码:"+(result==null?null:result.get("status"));
										}
										AlertDialog.Builder builder2=new AlertDialog.Builder(StationExitLocationActivity.this);
										builder2.setMessage(message);
										builder2.setTitle("广州地铁");
										builder2.setNegativeButton("好的",new android.content.DialogInterface.OnClickListener() {
							
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										builder2.show();
									}
								});
							}
						}).start();
					}
				});
				
				builder.setNegativeButton("否",new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				builder.show();
			}
		});

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StationExitLocationActivity.this.finish();
			}
		});

		Button btn_change = (Button) findViewById(R.id.btn_change);
		btn_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the device fix into the entrance and redraws; nothing is uploaded until
				// save is confirmed.
				if(currentLocation!=null){
					entrance.setBaiduLatitude(currentLocation.getLatitude());
					entrance.setBaiduLongitude(currentLocation.getLongitude());
					addOverlays();
				}
			}
		});

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if(entrance!=null){
			tv_title.setText(entrance.getLetter()+entrance.getNumber()+"出口"+entrance.getNameCN());
		}

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		// Zoom level 18 is set before the first overlays are drawn.
		mMapView.getController().setZoom(18);

		// This call also creates mLocationOverlay, which onResume enables, so it has to run in
		// onCreate.
		addOverlays();

		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Only a change in latitude or longitude updates the label and recentres the
					// map, so repeated identical fixes don't animate it again.
					if(currentLocation==null||currentLocation.getLatitude()!=location.getLatitude()||currentLocation.getLongitude()!=location.getLongitude()){
						currentLocation=location;
						// GeoPoint takes microdegrees, so a latitude of 23.125 becomes 23125000.
						GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),(int) (location.getLongitude() * 1e6));
						tv_location.setText("当前位置：纬度：" + location.getLatitude()+ " 经度：" + location.getLongitude());
						mMapView.getController().animateTo(pt);
					}
				}
			}
		};
		
		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector is read when a touch arrives, so assigning it below, still inside
				// onCreate, is early enough.
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// The tapped pixel becomes a map point whose E6 values are turned back into
				// degrees, e.g. 23125000 becomes 23.125.
				GeoPoint geoPoint=mMapView.getProjection().fromPixels((int)e.getX(), (int)e.getY());
				entrance.setBaiduLatitude(geoPoint.getLatitudeE6()/1e6);
				entrance.setBaiduLongitude(geoPoint.getLongitudeE6()/1e6);
				// Message 0 asks the handler to rebuild the overlays.
				handler.sendEmptyMessage(0);
				return true;
			};
		});
	}

	GestureDetector gestureDetector;
	
	/**
	 * Messages sent here are handled by overlayHandler on the main thread.
	 */
	private Handler handler=new OverlayHandler(this);
	
	static class OverlayHandler extends Handler
	{
		/**
		 * Holds the activity weakly so a queued message does not keep it alive.
		 */
		private WeakReference<StationExitLocationActivity> activity;  //弱引用，避免内存泄漏
		
		
		public OverlayHandler( StationExitLocationActivity activity )
		{
			super();
			this.activity = new WeakReference<StationExitLocationActivity>( activity );
		}
		
		@Override
		public void handleMessage(  Message msg )
		{
			activity.get().overlayHandler( msg.what );
			
		}
	}
	
	private void overlayHandler ( int what )
	{
		// Only what 0 is handled, by rebuilding every overlay.
		switch (what) {
		case 0:
			addOverlays();
			break;
		
		default:
			break;
		}
	}
	
	
	private void addOverlays() {
		// Every overlay is removed and the old location overlay is disabled before a new one is
		// made, so only one keeps tracking position.
		mMapView.getOverlays().clear();
		
		if(mLocationOverlay!=null){
			mLocationOverlay.disableMyLocation();
			mLocationOverlay=null;
		}
		
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableMyLocation();

		// Converts the entrance's degrees to the microdegrees GeoPoint expects.
		GeoPoint centerPoint = new GeoPoint((int)(entrance.getBaiduLatitude() * 1E6),(int) (entrance.getBaiduLongitude() * 1E6));
		
		OverlayItem eItem = new OverlayItem(centerPoint, entrance.getLetter()+entrance.getNumber()+"出口"+entrance.getNameCN(),entrance.getLetter()+entrance.getNumber()+"出口"+entrance.getNameCN());
		
		Drawable exitMarker = this.getResources().getDrawable(R.drawable.iconmarka);
		
		List<OverlayItem> GeoList=new ArrayList<OverlayItem>();
		
		
		GeoList.add(eItem);
		
		// The marker is anchored at its bottom centre, so its tip sits on the entrance point.
		MyOverlay overlay = new MyOverlay(exitMarker, this,GeoList);
		mMapView.getOverlays().add(overlay);
		
	}

	class MyOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Context mContext;

		public MyOverlay(Drawable marker, Context context,OverlayItem overlayItem) {
			super(boundCenterBottom(marker));
			this.mContext = context;
			GeoList.add(overlayItem);
			// populate() is called after the list is set, since the superclass then reads items
			// through size and createItem.
			populate();
		}

		public MyOverlay(Drawable marker, Context context, List<OverlayItem> GeoList) {
			super(boundCenterBottom(marker));
			this.mContext = context;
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

		/**
		 * 处理当点击事件
		 **/
		@Override
		protected boolean onTap(int i) {
			// Each tap builds a new TitlePopup, whose constructor adds its own hidden view to the
			// map, then shows the item's snippet at the item's screen position.
			TitlePopup titlePopup = new TitlePopup();
			OverlayItem item = GeoList.get(i);
			Point point = mMapView.getProjection().toPixels(item.getPoint(), null);
			titlePopup.show(item.getSnippet(), point);
			return true;
		}

	}

	/**
	 * A view added to the map hidden and anchored bottom-centre; show places it at a map point and
	 * a tap on it hides it again.
	 */
	public class TitlePopup {
		View view;
		ImageButton btn_back;
		TextView tv_title;

		public TitlePopup() {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.station_entrance_overlay_popup, null);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
			mMapView.addView(view, layoutParam);
			view.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view.setVisibility(View.GONE);
				}
			});
		}

		public void show(String title, Point point) {
			view.setVisibility(View.VISIBLE);
			// The pixel point is turned back into a map point so the popup stays fixed to that
			// spot as the map moves.
			GeoPoint pt = mMapView.getProjection().fromPixels(point.x, point.y);
			MapView.LayoutParams layoutParam = (MapView.LayoutParams) view.getLayoutParams();
			layoutParam.point = pt;
			mMapView.updateViewLayout(view, layoutParam);
			tv_title.setText(title);
		}

		public void dissMiss() {

		}
	}

	@Override
	protected void onPause() {
		// Turns off overlay tracking and the shared locating service while paused; onResume turns
		// both back on.
		mLocationOverlay.disableMyLocation();
		MetroApp.getAppUtil().getNewLocating().unRegisterLocationListener(mLocationListener);
		MetroApp.getAppUtil().getNewLocating().stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Uses the overlay created by addOverlays in onCreate and registers the same listener that
		// onPause removes.
		mLocationOverlay.enableMyLocation();
		MetroApp.getAppUtil().getNewLocating().registerLocationListener(mLocationListener);
		MetroApp.getAppUtil().getNewLocating().start();
		super.onResume();
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

}
