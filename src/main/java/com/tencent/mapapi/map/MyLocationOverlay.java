/*
 * Draws the user's position and a rotating compass on a MapView, and reports taps on the position
 * marker. Location fixes arrive through onLocationChanged, are stored in lastFix and trigger a
 * redraw. draw then converts the fix to pixels and paints the accuracy circle and the centred
 * marker. Orientation sensor values arrive through onSensorChanged, update orientation and trigger
 * a redraw, and draw rotates the compass bitmap by that angle. Each feature has its own
 * enable/disable pair, and clear releases bitmaps and references, so the overlay must not be drawn
 * or enabled after it.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.tencent.mapapi.a.j;

/**
 * 实现我的位置、指南针功能的Overlay
 * 
 */
public class MyLocationOverlay extends Overlay implements SensorEventListener, LocationListener, Overlay.Snappable {

	protected MapView mMapView = null;

	protected Context mContext = null;

	private Paint compassPaint = new Paint(); // 指南针的
	// Paint
	private int locPixelX; // 底图上我的位置的X坐标
	private int locPixelY; // 底图上我的位置的Y坐标

	private Location lastFix = null; // 最后一次位置信息
	private Drawable markerDrawable = null;
	private Runnable firstFixAction = null; // 当runOnFirstFix()使用时，回调函数

	private float accuracyRadius = 0F; // 误差圈半径
	private Paint accuracyFillPaint = new Paint(); // 误差圈内部颜色的Paint
	private Paint accuracyStrokePaint = new Paint(); // 误差圈边缘颜色的Paint

	private SensorManager sensorManager = null; // 注册指南针sensor时，返回的对象
	private Matrix compassMatrix; // 指南针的旋转矩阵

	private Bitmap compassBitmap = null; // 指南针Bitmap
	private Bitmap locationBitmap = null; // 我的位置Bitmap

	private boolean rotationEnabled = false;
	private float compassCenterX; // 指南针中心X
	private float compassCenterY; // 指南针中心Y
    private float orientation = 0F; // 指南针旋转的角度

	private boolean myLocationEnabled; // 位置信息功能是否可用
	private boolean compassEnabled; // 指南针是否可用

	private boolean visible = true;
	
	/**
	 * Threshold in degrees: onSensorChanged ignores smaller orientation changes so that sensor
	 * noise does not cause a redraw on every event.
	 */
	private final float minAngleChange = 3;

	public MyLocationOverlay(Context context, MapView mapView) {
		super();
		mContext = context;
		mMapView = mapView;
		// When w.a_3 is 1 the smaller marker and compass images are loaded, otherwise the larger
		// ones.
		if (w.a_3 == 1) {
			locationBitmap = j.a(context, "mark_location.png");
		} else {
			locationBitmap = j.a(context, "mark_location_big.png");
		}
		if (w.a_3 == 1) {
			compassBitmap = j.a(context, "compass_small.png");
		} else {
			compassBitmap = j.a(context, "compass.png");
		}
		// Both coordinates get half the sum of height and width, in integer arithmetic. For a
		// 40x40 bitmap both are 40, so drawCompass places the bitmap's top-left at (20, 20).
		compassCenterX = compassCenterY = (compassBitmap.getHeight() + compassBitmap.getWidth()) / 2;
		compassPaint.setAntiAlias(true);
		compassPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		accuracyFillPaint.setStyle(Paint.Style.FILL);
		accuracyFillPaint.setColor(0x1100A2FF);
		accuracyFillPaint.setAntiAlias(true);
		accuracyFillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		accuracyStrokePaint.setStyle(Paint.Style.STROKE);
		accuracyStrokePaint.setColor(0xAA0486FF);
		accuracyStrokePaint.setStrokeWidth(1f);
		accuracyStrokePaint.setAntiAlias(true);
		accuracyStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Drops every reference and recycles both bitmaps, skipping any already recycled. Afterwards
	 * draw, onSnapToItem and the enable methods would reach null fields, so this must be the last
	 * call on the overlay.
	 */
	public void clear() {
		mMapView = null;
		mContext = null;
		compassPaint = null;
		lastFix = null;
		firstFixAction = null;
		accuracyFillPaint = null;
		compassMatrix = null;
		accuracyStrokePaint = null;
		if (compassBitmap != null && !compassBitmap.isRecycled()) {
			compassBitmap.recycle();
		}
		compassBitmap = null;
		if (locationBitmap != null && !locationBitmap.isRecycled()) {
			locationBitmap.recycle();
		}
		locationBitmap = null;
	}

	// ----------------------------------------------------------------
	// 指南针相关
	// ----------------------------------------------------------------
	/**
	 * 开启指南针功能
	 */
	public boolean enableCompass() {
		compassEnabled = true;
		// 注册sensor
		if (sensorManager == null) {
			try {
				sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			} catch (Exception e) {
				compassEnabled = false;
			}
			// The matrix is only created when the manager is fetched here, which happens on the
			// first enable and again after disableCompass has cleared the manager.
			compassMatrix = new Matrix();
			compassMatrix.setRotate(0);
		}
		if (sensorManager == null) {
			compassEnabled = false;
			return false;
		}
		// For the orientation sensor, values[0] is the azimuth in degrees, which onSensorChanged
		// stores as the compass angle.
		Sensor sensorMeter = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		boolean isSuccess = sensorManager.registerListener(this, sensorMeter, SensorManager.SENSOR_DELAY_GAME);
		if (isSuccess == false) {
			compassEnabled = false;
			return false;
		}
		compassEnabled = true;
		return true;
	}

	/**
	 * 关闭指南针功能
	 */
	public void disableCompass() {
		compassEnabled = false;
		// un 注册sensor
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			// Clearing the manager makes the next enableCompass fetch it again and register
			// afresh.
			sensorManager = null;
		}
	}

	/**
	 * 指南针功能是否可用
	 */
	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/**
	 * 检测传感器时，精度变化时回调
	 */
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	/**
	 * 检测传感器时，数值变化时回调
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
        // Example: with orientation 10, a new value of 12 is dropped, while 14 is stored and
        // triggers a redraw. The difference is not wrapped, so going from 359 to 1 counts as a
        // change of 358.
        float fNewAngle = event.values[0];
        // 角度变化过小时不重画
        if(Math.abs(orientation - fNewAngle) < minAngleChange){
        	return;
        }
			orientation = event.values[0]; // 获得Z轴方向数据
			if (mMapView != null) {
				// postInvalidate only queues the redraw, so it can be called from the sensor
				// callback's thread.
				mMapView.postInvalidate();
			}
	}

	/**
	 * 传感器精度变化时，按传感器类型转交回调
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Forwards to the int overload, which does nothing.
		onAccuracyChanged(sensor.getType(), accuracy);
	}

	// ----------------------------------------------------------------
	// 我的位置相关
	// ----------------------------------------------------------------
	/**
	 * 启动我的位置功能
	 */
	// 初始化
	public boolean enableMyLocation() {
		// The listener is registered before the provider check and whatever it returns.
		// disableMyLocation removes it.
		LocationManager.getInstance().requestLocationUpdates(this);
		// 检查GPS是否开启
		boolean enabled = LocationManager.getInstance().enableProvider(mContext);
		if (!enabled) {
			myLocationEnabled = false;
		} else {
			myLocationEnabled = true;
		}
		return myLocationEnabled;
	}

	/**
	 * 关闭我的位置功能
	 */
	public void disableMyLocation() {
		LocationManager.getInstance().disableProvider();
		// un 注册LocationListener
		LocationManager.getInstance().removeUpdates(this);
		// The invalidate that follows needs mMapView, so this must not run after clear().
		myLocationEnabled = false;
		// 我的位置无效化，需要重新更新图层
		mMapView.invalidate();
	}

	/**
	 * 我的位置功能是否可用
	 */
	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	// ----------------------------------------------------------------
	// 其他功能
	// ----------------------------------------------------------------

	// 点击捕捉处理
	@Override
	public boolean onTap(GeoPoint gp, MapView mapView) {
		// outPoint only receives the snapped pixel inside onSnapToItem and is discarded here; only
		// the hit result matters.
		Point outPoint = new Point(-1, -1);

		Point point = mapView.getProjection().toPixels(gp, null);
		if (onSnapToItem(point.x, point.y, outPoint, mapView)) {
			return dispatchTap();
		}

		return false;
	}

	// 捕捉贴图热点
	@Override
	public boolean onSnapToItem(int x, int y, Point outPoint, MapView mapView) {
		// Returns false until a first fix exists. The hit area is the marker bitmap centred on the
		// location pixel, widened to at least 50 pixels in each direction.
		GeoPoint myLocationPoint = this.getMyLocation();
		if (myLocationPoint == null) {
			return false;
		}
		Rect rect = new Rect();
		Point myLocationPixel = new Point(x, y);
		Point point = mapView.getProjection().toPixels(myLocationPoint, null);
		// The rectangle covers the marker bitmap, centred on the marker pixel.
		rect.set(point.x - (locationBitmap.getWidth() / 2), point.y - (locationBitmap.getHeight() / 2), point.x + (locationBitmap.getWidth() / 2), point.y + (locationBitmap.getHeight() / 2));
		// Example: a 30x40 bitmap gives width 30 and height 40. The sides grow by 10 and the top
		// and bottom by 5, making a 50x50 area. For odd sizes the halves are truncated, so a
		// 31-wide bitmap is also treated as 30.
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		// 热点区域至少为50像素
		if (width < 50) {
			rect.left = rect.left - ((50 - width) / 2);
			rect.right = rect.right + ((50 - width) / 2);
		}
		if (height < 50) {
			rect.top = rect.top - ((50 - height) / 2);
			rect.bottom = rect.bottom + ((50 - height) / 2);
		}
		if (rect.contains(myLocationPixel.x, myLocationPixel.y)) {
			outPoint.set(point.x, point.y);
			return true;
		}
		return false;
	}

	protected boolean dispatchTap() {
		// 我的位置点击事件功能
		return false;
	}

	/**
	 * The point is not examined. The result depends only on visible, which starts true and is not
	 * assigned anywhere else in this class.
	 */
	public boolean isGeoPointCanSee(GeoPoint pt) {
		if (!visible) {
			return false;
		}

		return true;
	}

	// ----------------------------------------------------------------
	// 重载Overlay 的draw()方法
	// ----------------------------------------------------------------

	// when a compass or mylocation is enabled, draw them on the MapView
	// 位置信息更新后，会主动调用invalidate()，重新绘制
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
        
		// The location layer is drawn only in the non-shadow pass, so it is not painted twice.
		if (myLocationEnabled && !shadow) {
			Location lastFix = getLastFix();
			GeoPoint myLocation = getMyLocation();
			if (myLocation != null) {
				// A non-null getMyLocation means lastFix is set. The field is read through this
				// because the local lastFix shadows it.
				GeoPoint point = new GeoPoint((int) (this.lastFix.getLatitude() * 1E6), (int) (this.lastFix.getLongitude() * 1E6));
				Point temp = mMapView.getProjection().toPixels(point, null);
				locPixelX = temp.x;
				locPixelY = temp.y;
				// The accuracy in metres is converted to a pixel radius at the current zoom.
				accuracyRadius = mMapView.getProjection().metersToEquatorPixels(this.lastFix.getAccuracy());
				canvas.drawCircle(locPixelX, locPixelY, accuracyRadius, accuracyFillPaint);
				// The stroke is drawn after the fill so the edge lies on top, and the marker is
				// drawn last over both.
				canvas.drawCircle(locPixelX, locPixelY, accuracyRadius, accuracyStrokePaint);
				drawMyLocation(canvas, mapView, lastFix, myLocation, 0);
			}
		}

		// This check ignores the shadow flag, so the compass is drawn in both the shadow and the
		// non-shadow pass.
		if (compassEnabled) {
			drawCompass(canvas, orientation);
		}
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Always returns true after delegating to the three-argument draw.
		draw(canvas, mapView, shadow);
		return true;
	}

	// 画mylocation图示
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		Point pointPix = mapView.getProjection().toPixels(myLocation, null);
		int iWidth = locationBitmap.getWidth();
		int iHigh = locationBitmap.getHeight();
		// Offsetting by half the size centres the bitmap on the location pixel.
		canvas.drawBitmap(locationBitmap, pointPix.x - iWidth / 2, pointPix.y - iHigh / 2, null);
	}

	// 画指南针
	protected void drawCompass(Canvas canvas, float bearing) {
		// Enabling bitmap filtering smooths the rotated compass edges. The filter is removed again
		// at the end so later drawing on this canvas is unaffected.
		PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(mSetfil);
		// save/restore keeps the rotation from applying to anything drawn on the canvas after the
		// compass.
		canvas.save();
		// Rotating by the negative bearing around the compass centre turns the image against the
		// device heading.
		canvas.rotate(-bearing, compassCenterX, compassCenterY);
		// 从指南针mark图的中心位置 - 即compassCenterX、compassCenterY处画compassBitmap
		canvas.drawBitmap(compassBitmap, compassCenterX - compassBitmap.getWidth() / 2, compassCenterY - compassBitmap.getHeight() / 2, compassPaint);
		canvas.restore();
		canvas.setDrawFilter(null);
		
	}

	// ----------------------------------------------------------------
	// 实现LocationListener接口相关
	// ----------------------------------------------------------------
	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		// A null location still triggers a redraw. The pending first-fix action runs only for a
		// real fix, and only once because it is cleared right after.
		if (lastFix == null) {
			mMapView.postInvalidate();
		} else {
			mMapView.postInvalidate();
			if (firstFixAction != null) {
				firstFixAction.run();
				firstFixAction = null;
			}
		}
	}

	/**
	 * 当前位置，尚未定位时返回null
	 */
	public GeoPoint getMyLocation() {
		GeoPoint retValue = null;
		if (lastFix != null) {
			double lat = lastFix.getLatitude();
			double lon = lastFix.getLongitude();
			// Coordinates are converted to integer microdegrees, truncated toward zero. For
			// example, latitude 23.1291 becomes 23129100.
			retValue = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		}
		return retValue;
	}

	public Location getLastFix() {
		return lastFix;
	}

	public float getOrientation() {
		return orientation;
	}

	/**
	 * 成功第一次获取地理位置信息后，触发run()方法。 若获取过，则立刻执行并返回true，否则保存，并返回false
	 */
	public boolean runOnFirstFix(Runnable runnable) {
		// Only one pending action is kept, so a second call before the first fix replaces the
		// earlier runnable.
		if (lastFix != null) {
			runnable.run();
			return true;
		} else {
			firstFixAction = runnable;
			return false;
		}
	}
}
