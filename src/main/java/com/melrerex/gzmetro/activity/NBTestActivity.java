/*
 * Test screen that shows a QR code from the QRCode SDK and shows a toast when a gate is passed.
 * The SDK object is built with fixed user info when the activity is constructed, and onCreate sets
 * this activity as its listener. onInitSuccess asks for the first code, and each onQRCodeRefresh
 * renders the content to a bitmap in a background task. The button asks for another refresh at any
 * time.
 */
package com.melrerex.gzmetro.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.zxing.view.CodeUtils;
import com.pelvovo.qrcodesdk.QRCode;
import com.pelvovo.qrcodesdk.data.AcrossInfo;
import com.pelvovo.qrcodesdk.data.QRCodeContent;
import com.pelvovo.qrcodesdk.data.QRCodeError;
import com.pelvovo.qrcodesdk.data.UserInfo;
import com.pelvovo.qrcodesdk.listener.OnQRCodeListener;

public class NBTestActivity extends ActivityController implements OnQRCodeListener {
	private ImageView ivBack, qrcodeImage;
	private Button btnQr;
	private TextView tvQr;

	String guidUser = "YOUR_GUID_USER";
	String channel = "15";
	UserInfo userInfo = new UserInfo(guidUser, channel);

	QRCode qrcode = new QRCode(userInfo, this);

	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_nb);

		qrcodeImage = findViewById(R.id.iv_qr);

		ivBack = findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnQr = findViewById(R.id.btn_qr);
		btnQr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrcode.refreshQRCode();
			}
		});

		tvQr = findViewById(R.id.tv_qr);

		// 设置二维码监听，注意所在的activity生命周期结束时，调用QRCode的cancel方法
		qrcode.setOnQRCodeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		qrcode.cancel();
	}

	/**
	 * 初始化成功
	 */
	@Override
	public void onInitSuccess() {
		qrcode.refreshQRCode();
	}

	/**
	 * 二维码刷新，QRCodeContent是二维码相关数据
	 */
	@Override
	public void onQRCodeRefresh(QRCodeContent qrCodeContent) {
		new GeneratorQRCodeAsyncTask(qrCodeContent.getContent()).execute();
	}

	/**
	 * 过闸时触发
	 */
	@Override
	public void onAcrossStation(AcrossInfo acrossInfo) {
		Log.e("UTAG_onAcrossStation", "过闸");
		// Only the exit and entry types show a toast; any other type passes with no feedback.
		switch (acrossInfo.getType()) {
		// 出站
		case 出站:
			Toast.show(this, "出站成功");
			break;

		// 进站
		case 进站:
			Toast.show(this, "进站成功");
			break;

		default:
			break;
		}
	}

	/**
	 * 异常回调
	 */
	@Override
	public void onError(QRCodeError qrCodeError) {

	}

	/**
	 * Renders the QR content off the main thread and posts it to qrcodeImage; a failed render
	 * yields null, so the image shown before stays.
	 */
	class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private String cardStr = "";

		public GeneratorQRCodeAsyncTask(String cardStr) {
			super();
			this.cardStr = cardStr;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			try {
				// The bitmap is also stored in the activity's bitmap field from the background
				// thread, but the image view uses only the returned result.
				bitmap = CodeUtils.createQRCodeBitmap(cardStr, 360, null, 0.16f);
				if (bitmap != null) {
					result = bitmap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				if (qrcodeImage != null) {
					qrcodeImage.setImageBitmap(result);
				}
			}
		}
	}
}
