/*
 * Splits a hex-encoded ticket string into named fields by fixed and computed substring offsets,
 * with every byte taking two characters. The nine-argument constructor parses a whole string in
 * one pass: a 12-character head, then the industry block, then the user-info tail, with the caller
 * giving the byte length of each variable part. setHeadInfo and setIndustryData parse the head and
 * the industry block from separate strings; setIndustryData works out the key and signature
 * lengths itself from the algorithm byte. toQrString joins headInfo, industryData and userInfo,
 * and the last two are set only by the nine-argument constructor.
 */
package com.melrerex.gzmetro.nps;

import android.util.Log;

import net.quaviro.secluded.MetroPower;

public class QrCode {
	private static final String TAG = "QrCode";
	/**
	 * Holds the first 12 hex characters: 4 for the head flag, 2 for the version and 6 for the
	 * issuing channel. The industry block begins right after it.
	 */
	private String headInfo;

	private String headFlag;
	private String version;
	private String issueChannel;
	private String checkMode;
	private String algorithm;
	private String publicKeyIndex;
	private String accountNum;
	private String serialNum;
	private String ticketStatus;
	private String stationCode;
	private String dealTime;
	private String ticketType;
	private String logicNum;
	private String userPermission;

	private String industryData;
	private String userPublicKey;
	private String uselessTime;
	private String activeTime;// 有效时间
	private String defineLength;
	private String defineData;
	private String privateKeySign;

	private String userInfo;
	private String creatTime;
	private String btFlag;
	private String btAddress;
	private String deviceNum;
	private String payMode;
	private String locationInfo;
	private String userUpdateFlag;
	private String userUpdateStation;
	private String userDefineLength;
	private String userDefineData;
	private String userPrivatekeySign;

	public QrCode() {
	}

	public QrCode(String qrCodeString) {
	}

	/**
	 * Each length parameter is a byte count, so it is doubled to get a character count. The string
	 * must reach every computed end index, or substring throws StringIndexOutOfBoundsException.
	 * For example, keyLength 33 puts the public key at 82..148 and uselessTime at 148..156.
	 */
	public QrCode(String qrCodeString, int keyLength, int defineDataLength, int privateKeySignLength, int btAddressLenth, int deviceNumLenth,
			int userUpdateStationLenth, int userDefineDataLenth, int userPrivatekeySignLenth) {
		// Only headFlag goes through the byte conversion; the version and issuing channel stay as
		// raw hex text.
		headFlag = MetroPower.byteToString(CommonUtils.hexString2byte(qrCodeString.substring(0, 4)));// 包头标志
		version = qrCodeString.substring(4, 6);// 版本号
		issueChannel = qrCodeString.substring(6, 12);// 发行机构'

		headInfo = qrCodeString.substring(0, 12);// 此处包括头标志
		checkMode = qrCodeString.substring(12, 14);

		if ("01".equals(qrCodeString.substring(14, 16))) {
			algorithm = qrCodeString.substring(14, 16);
		} else {
			algorithm = qrCodeString.substring(14, 16);
		}

		publicKeyIndex = qrCodeString.substring(16, 18);// 一个字节唯一公钥索引
		accountNum = qrCodeString.substring(18, 34);// 后台账户号
		serialNum = qrCodeString.substring(34, 42);// 后台流水号
		ticketStatus = qrCodeString.substring(42, 44);// 一字节票状态
		stationCode = qrCodeString.substring(44, 48);// 售票站点代码
		CommonUtils.unixTime2Str(qrCodeString.substring(48, 56), "");
		dealTime = qrCodeString.substring(48, 56);// 交易时间
		ticketType = qrCodeString.substring(56, 64);// 票种类型

		logicNum = qrCodeString.substring(64, 80);// 逻辑票号
		userPermission = qrCodeString.substring(80, 82);// 用户权限
		// The public key begins at 82, right after the fixed-width fields, so every later offset
		// in the constructor is shifted by keyLength * 2.
		userPublicKey = qrCodeString.substring(82, 82 + keyLength * 2);// 公钥
		CommonUtils.unixTime2Str(qrCodeString.substring(82 + keyLength * 2, 82 + keyLength * 2 + 8), "");
		uselessTime = qrCodeString.substring(82 + keyLength * 2, 82 + keyLength * 2 + 8);
		Integer.valueOf(qrCodeString.substring(82 + keyLength * 2 + 8, 82 + keyLength * 2 + 8 + 4), 16).toString();
		activeTime = qrCodeString.substring(82 + keyLength * 2 + 8, 82 + keyLength * 2 + 8 + 4);

		// The span of defineData below is computed from the defineDataLength parameter, not from
		// the two characters read here.
		defineLength = qrCodeString.substring(82 + keyLength * 2 + 8 + 4, 82 + keyLength * 2 + 8 + 4 + 2);// 行业自定义数据长度

		defineData = qrCodeString.substring(82 + keyLength * 2 + 8 + 4 + 2, 82 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2);// 行业自定义数据

		privateKeySign = qrCodeString.substring(82 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2, 82 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2 + privateKeySignLength * 2);// 私钥签名

		// Covers everything from the end of the head to the end of the signature. With keyLength
		// 33, defineDataLength 0 and privateKeySignLength 64, that is 12..290, since
		// 82+66+8+4+2+0+128 = 290.
		industryData = qrCodeString.substring(headInfo.length(), 82 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2 + privateKeySignLength * 2);// 行业数据

		// Has no end index, so userInfo keeps every character after the signature, including any
		// that come after userPrivatekeySign.
		userInfo = qrCodeString.substring(82 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2 + privateKeySignLength * 2);
		// From here on, offsets are relative to userInfo: 8 characters of creation time, 2 of bt
		// flag, then the variable bt address and device number, 2 of pay mode and a fixed 20 of
		// location info.
		creatTime = userInfo.substring(0, 8);
		btFlag = userInfo.substring(8, 10);
		btAddress = userInfo.substring(10, 10 + 2 * btAddressLenth);
		deviceNum = userInfo.substring(10 + 2 * btAddressLenth, 10 + 2 * btAddressLenth + 2 * deviceNumLenth);
		payMode = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2);
		locationInfo = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20);
		userUpdateFlag = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2);
		userUpdateStation = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth);
		userDefineLength = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth + 2);
		userDefineData = userInfo.substring(10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth + 2,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth + 2 + 2 * userDefineDataLenth);
		userPrivatekeySign = userInfo.substring(
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth + 2 + 2 * userDefineDataLenth,
				10 + 2 * btAddressLenth + 2 * deviceNumLenth + 2 + 20 + 2 + 2 * userUpdateStationLenth + 2 + 2 * userDefineDataLenth + 2
						* userPrivatekeySignLenth);

		Log.d(TAG, " creatTime=" + creatTime + " btFlag=" + btFlag + " payMode=" + payMode + " userUpdateFlag="
				+ userUpdateFlag + " userDefineLength=" + userDefineLength + " userDefineData=" + userDefineData);
	}

	/**
	 * Uses the same offsets as the constructor; the industry and user fields are left as they
	 * were.
	 */
	public void setHeadInfo(String qrCodeString) {
		headFlag = MetroPower.byteToString(CommonUtils.hexString2byte(qrCodeString.substring(0, 4)));// 包头标志
		version = qrCodeString.substring(4, 6);// 版本号
		issueChannel = qrCodeString.substring(6, 12);// 发行机构'
		headInfo = qrCodeString.substring(0, 12);// 此处包括头标志
	}

	/**
	 * Expects a string that starts at the check mode, without the 12-character head, so each
	 * offset is 12 lower than in the constructor (70 here against 82). Every length check runs
	 * before any field is assigned, so a false return leaves the object unchanged. The
	 * industryData field itself is never set here.
	 */
	public boolean setIndustryData(String qrCodeString) {
		if (qrCodeString == null) {
			Log.d(TAG, "行业数据为空");
			return false;
		}

		// 70 characters is the fixed part, from the check mode through the user permission.
		if (qrCodeString.length() < 70) {
			return false;
		}

		String industryDefineLength;
		int keyLength;
		// The algorithm byte chooses the layout: "01" means a 33-byte key and a 64-byte signature,
		// and any other value means 162 and 128.
		if ("01".equals(qrCodeString.substring(2, 4))) {
			if (qrCodeString.length() < 150) {
				return false;
			}

			// For "01" the custom-data length sits at 148 = 70 + 33*2 key + 8 time + 4 active
			// time. It is read into a local, so no field changes when the method then returns
			// false.
			industryDefineLength = qrCodeString.substring(148, 150);// 行业自定义数据长度
			keyLength = 33;
		} else {
			// 408 = 70 + 162*2 key + 8 + 4 + 2, which is the end of the custom-data length field
			// for the long layout.
			if (qrCodeString.length() < 408) {
				return false;
			}
			industryDefineLength = qrCodeString.substring(406, 408);// 行业自定义数据长度
			keyLength = 162;
		}
		// The length is hex, so "0A" means 10 bytes, or 20 characters. Non-hex text here throws
		// NumberFormatException instead of returning false.
		int defineDataLength = Integer.parseInt(industryDefineLength, 16);// 行业自定义数据长度
		int signLength;// 用户签名长度
		if ("01".equals(qrCodeString.substring(2, 4))) {
			// The minimum total length includes the custom data and the signature. With
			// defineDataLength 10 it is 148+2+20+128 = 298.
			if (qrCodeString.length() < 148 + 2 + defineDataLength * 2 + 64 * 2) {
				return false;
			}
			signLength = 64;
		} else {
			if (qrCodeString.length() < 406 + 2 + defineDataLength * 2 + 128 * 2) {
				return false;
			}
			signLength = 128;
		}
		// Assignment begins only after all the checks above have passed.
		checkMode = qrCodeString.substring(0, 2);
		algorithm = qrCodeString.substring(2, 4);
		publicKeyIndex = qrCodeString.substring(4, 6);// 一个字节唯一公钥索引

		accountNum = qrCodeString.substring(6, 22);// 后台账户号
		serialNum = qrCodeString.substring(22, 30);// 后台流水号
		ticketStatus = qrCodeString.substring(30, 32);// 一字节票状态
		stationCode = qrCodeString.substring(32, 36);// 售票站点代码
		dealTime = qrCodeString.substring(36, 44);// 交易时间
		ticketType = qrCodeString.substring(44, 52);// 票种类型

		logicNum = qrCodeString.substring(52, 68);// 逻辑票号
		userPermission = qrCodeString.substring(68, 70);// 用户权限
		userPublicKey = qrCodeString.substring(70, 70 + keyLength * 2);// 公钥
		uselessTime = qrCodeString.substring(70 + keyLength * 2, 70 + keyLength * 2 + 8);
		activeTime = qrCodeString.substring(70 + keyLength * 2 + 8, 70 + keyLength * 2 + 8 + 4);// 有效时间
		defineLength = qrCodeString.substring(70 + keyLength * 2 + 8 + 4, 70 + keyLength * 2 + 8 + 4 + 2);// 行业自定义数据长度
		defineData = qrCodeString.substring(70 + keyLength * 2 + 8 + 4 + 2, 70 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2);// 行业自定义数据
		// Any characters after the signature are ignored.
		privateKeySign = qrCodeString
				.substring(70 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2, 70 + keyLength * 2 + 8 + 4 + 2 + defineDataLength * 2 + 2
						* signLength);
		return true;
	}

	public String getHeadInfo() {
		return headInfo;
	}

	public String getIndustryData() {
		return industryData;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String getHeadFlag() {
		return headFlag;
	}

	public String getVersion() {
		return version;
	}

	public String getIssueChannel() {
		return issueChannel;
	}

	public String getCheckMode() {
		return checkMode;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getPublicKeyIndex() {
		return publicKeyIndex;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public String getTicketStatus() {
		return ticketStatus;
	}

	public String getStationCode() {
		return stationCode;
	}

	public String getDealTime() {
		return dealTime;
	}

	public String getTicketType() {
		return ticketType;
	}

	public String getLogicNum() {
		return logicNum;
	}

	public String getUserPermission() {
		return userPermission;
	}

	public String getUserPublicKey() {
		return userPublicKey;
	}

	/**
	 * Parses the stored 8 hex characters as a number, so "00000010" gives 16. getActiveTime, by
	 * contrast, returns its field as raw text.
	 */
	public long getUselessTime() {
		return Integer.parseInt(uselessTime, 16);
	}

	public String getActiveTime() {
		return activeTime;
	}

	public String getDefineLength() {
		return defineLength;
	}

	public String getDefineData() {
		return defineData;
	}

	public String getPrivateKeySign() {
		return privateKeySign;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getBtFlag() {
		return btFlag;
	}

	public String getBtAddress() {
		return btAddress;
	}

	public String getDeviceNum() {
		return deviceNum;
	}

	public String getPayMode() {
		return payMode;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public String getUserUpdateFlag() {
		return userUpdateFlag;
	}

	public String getUserUpdateStation() {
		return userUpdateStation;
	}

	public String getUserDefineLength() {
		return userDefineLength;
	}

	public String getUserDefineData() {
		return userDefineData;
	}

	public String getUserPrivatekeySign() {
		return userPrivatekeySign;
	}

	/**
	 * This rebuilds the whole string only when all three parts are set, which only the
	 * nine-argument constructor does.
	 */
	public String toQrString() {

		return headInfo + industryData + userInfo;
	}

}
