/*
 * Builds and shows a test payment QR code. A hex code, either the one typed into the input box or
 * the default, is split into a 12-character header and the industry data. User data and a
 * signature are then appended, and the bytes are encoded into the final QR text. The signature is
 * SM2 or RSA, depending on the algorithm QrCode reports. Generation runs in
 * GeneratorQRCodeAsyncTask, off the UI thread, and the bitmap is shown on completion. The shared
 * online flag, set by the switch button, decides which update fields getUserData writes.
 */
package com.melrerex.gzmetro.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.zxing.view.CodeUtils;

import java.util.Date;

/**
 * Class desc: NPS测试界面
 */
public class NPSTestActivity extends ActivityController {

	private ImageView qrcodeImage;
	private ImageView ivBack;
	private Button btnQr;
	private Button btnRefresh;
	private TextView tvQr;
	private EditText etCode;// 输入码串
	private Bitmap bitmap = null;

	/**
	 * Used only when the input box is empty or holds only whitespace.
	 */
	private String initCode = "475A010101070101013030303030303433100000110501145bff9f07303130311000040011000045000285f24c1c0e85f3349184469bfddaf6c2ceb66396551fca5d8e46820c5ca833485bff921d007800b4543ae23a690d28ca7ff626d4e37418892b1da12c3582d808fe92521983d4c8573caaba09737e5c1d61a0ae9151ff8f651a4f6c60d58c5fe24fd2e0044878b4";
	/**
	 * Starts true and is read by getUserData on the background thread.
	 */
	private boolean online = true;// 在线码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_nps);

		qrcodeImage = (ImageView) findViewById(R.id.iv_qr);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnQr = (Button) findViewById(R.id.btn_qr);
		btnQr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the mode before regenerating so the new code matches the updated button
				// label.
				online = !online;
				setBtnText();
				new GeneratorQRCodeAsyncTask("").execute();			
			}
		});
		
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new GeneratorQRCodeAsyncTask("").execute();		
			}
		});
		tvQr = (TextView) findViewById(R.id.tv_qr);
		etCode = (EditText) findViewById(R.id.et_code);
		
		
		// All views, including etCode, are looked up before this first task starts, because
		// getQrCodeStr reads etCode.
		new GeneratorQRCodeAsyncTask("").execute();
		setBtnText();
		

	}
	
	private void setBtnText(){
		if(online){
			btnQr.setText("切换(目前在线码)");
		}else {
			btnQr.setText("切换(目前离线码");
		}
	}

	// 获取二维码码串
	private String getQrCodeStr() {

		// 码串  初试码
		 String code =  initCode;
		 
		 String tCode = etCode.getText().toString().trim();
		 if(!TextUtils.isEmpty(tCode)){
		 	code = tCode;
		 }

		// A code shorter than 12 characters throws here; doInBackground catches it and returns
		// null, so no image is shown.
		String headInfo = code.substring(0, 12);
		String industryData = code.substring(12);// 行业数据
		String userInfo = getUserData();// 用户个人数据

		// The signed bytes are header, industry data and user data, in the same order they appear
		// in the final string.
		byte[] byteSign = CommonUtils.concatArrays(CommonUtils.hexString2byte(headInfo),
				CommonUtils.hexString2byte(industryData), CommonUtils.hexString2byte(userInfo));
		

		QrCode qrCode = new QrCode();
		qrCode.setHeadInfo(code.substring(0, 12));
		if (!qrCode.setIndustryData(code.substring(12))) {
			Toast.show(this, "错误格式的行业数据");
			return "";
		}

		String userPrivatekeySign = ""; // 用户签名
		String userPrivatekey = "YOUR_USER_PRIVATE_KEY_HEX";
		try {
			// "01" selects SM2 and any other value selects RSA; both signatures are hex-encoded.
			if ("01".equals(qrCode.getAlgorithm())) {
				userPrivatekeySign = CommonUtils.byte2hexString(Sm2Utils.setSm2(byteSign, userPrivatekey));
			} else {
				userPrivatekeySign = CommonUtils.byte2hexString(RSAUtil.sign(byteSign, userPrivatekey));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}

		// The final hex is the input code, then the user data, then the signature.
		code += userInfo + userPrivatekeySign;// 加上用户信息数据

		// The first 4 hex characters (2 bytes) become plain characters. The rest is Base64, with
		// the line breaks that Base64.DEFAULT inserts removed.
		String qrStr = new String(CommonUtils.hexString2byte(code.substring(0, 4)))
				+ Base64.encodeToString(CommonUtils.hexString2byte(code.substring(4)), Base64.DEFAULT).replaceAll("\r|\n", "");
		if ("01".equals(qrCode.getAlgorithm())) {
			Sm2Utils.Verify(byteSign, CommonUtils.hexString2byte(userPrivatekeySign), qrCode.getUserPublicKey());
		}
		return qrStr;
	}

	/**
	 * Fields are appended in a fixed order: time, field index, optional Bluetooth data, pay type,
	 * geodata, update flag, optional update date, then user-defined length and optional data. In
	 * online mode this gives time+"00"+"04"+"0000000000000000"+"00"+"00". Offline mode puts
	 * "01"+"0001" in place of the update-flag "00".
	 */
	public String getUserData() {
		// 用户个人数据
		String userfieldindex = "00";// 包含蓝牙信息 0x00：不包含 0x01：包含
		String bluetooth = "";
		String btadrerss = "";
		String geodata = "0000000000000000";
		String updateflag = "00";// 表示包含乘车数据更新标志
		String updatedate = "";
		if (!online ) {// 包含离线计价信息更新数据
			updateflag = "01";// 包含乘车数据更新标志
			updatedate = "0001";
		}
		String userdefinelen = "00";// 包含用户自定义数据 0x00：不包含 0x01：包含
		String userdefine = "";

		String paytpe = "04";

		String timeDate = getGenerateCodeTime();
		String userInfo = timeDate + userfieldindex;

		if (!"00".equals(userfieldindex)) {// 包含蓝牙信息
			userInfo = userInfo + btadrerss + bluetooth;
		}

		userInfo = userInfo + paytpe + geodata + updateflag;
		if (!"00".equals(updateflag)) {// 包含乘车数据更新标志
			userInfo = userInfo + updatedate;
		}
		userInfo = userInfo + userdefinelen;
		// The length is parsed as hex, so "00" gives 0 and nothing is appended.
		if (Integer.valueOf(userdefinelen, 16) != 0) {// 包含用户自定义数据
			userInfo = userInfo + userdefine;
		}

		return userInfo;
	}

	/**
	 * Epoch seconds are converted to an int and then to uppercase hex; for example, 1700000000
	 * becomes "6553F100".
	 */
	public static String getGenerateCodeTime() {
		Date d = new Date();
		String t = String.valueOf(d.getTime() / 1000);// 因为有可能超值Integer
		return Integer.toHexString(Integer.valueOf(t)).toUpperCase();
	}

	/**
	 * Uses TrueTime once it is initialized. Until then, it starts initialization asynchronously
	 * and falls back to the device clock. The milliseconds are rounded to the nearest second, so
	 * 1999 ms gives (1999+500)/1000 = 2.
	 */
	public String getTrueTimestamp() {
		long timeStamp;
		if (!TrueTime.isInitialized()) {// 校准
			new InitTrueTimeAsyncTask().execute();
			Date date = new Date();
			timeStamp = date.getTime();
		} else {
			Date date = TrueTime.now();
			timeStamp = date.getTime();
		}

		return String.valueOf((timeStamp + 500) / 1000);
	}

	class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {

		private String cardStr = "";

		public GeneratorQRCodeAsyncTask(String itemStr) {
			this.cardStr = itemStr;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			try {
				// Produces a 360-pixel image and also stores it in the shared bitmap field; any
				// exception makes the task return null.
				bitmap = CodeUtils.createQRCodeBitmap(getQrCodeStr(), 360, null, 0.16F);
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result leaves the previously shown image in place.
			if (result != null && qrcodeImage != null) {
				qrcodeImage.setImageBitmap(result);
			}
		}
	}

}
