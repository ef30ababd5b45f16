/*
 * Issues QR codes for a card and records recharges against them, talking to a server through
 * NetController and keeping shared state in ObjectStorage. That state covers a cached card public
 * key with a random key derived from it, the SM2 key pair, and the last offline QR code with its
 * expiry. The offline path reuses and re-signs the cached code when it is still valid; otherwise
 * it downloads a new one on the executor, signs it and caches it. When ReqQrcodeDownload.ver is
 * "2.0", both download paths first call downloadPublicKey and attach its stored cipher and check
 * values to the request. Results and errors go to the caller through QrcodeCallback.
 */
package com.evmetix.library;

import android.content.Context;
import android.text.TextUtils;

import cn.com.infosec.mobile.android.util.Base64;

import com.evmetix.library.callback.QrcodeCallback;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.ReqCloudCardRsaKey;
import com.evmetix.library.model.net.ReqQrAccountRecharge;
import com.evmetix.library.model.net.ReqQrcodeDownload;
import com.evmetix.library.utils.DesUtils;
import com.evmetix.library.utils.HexUtils;
import com.evmetix.library.utils.NetWorkUtils;
import com.evmetix.library.utils.RSAUtil;
import com.evmetix.library.utils.Root;
import com.evmetix.library.utils.Sm2Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码相关交易功能管理类
 */
public class QrCodeManage {
	
	/**
	 * Every ObjectStorage read and write and every network check goes through this context.
	 */
	Context context;
	/**
	 * Runs each network request, so callbacks from those branches fire on executor threads, not
	 * the caller's.
	 */
	private ExecutorService executor;
	/**
	 * Sends form strings and returns the raw response text, which JsonResponseModel.getObject
	 * parses.
	 */
	NetController netController;
	
	public QrCodeManage(Context mContext, ExecutorService mExecutor,NetController netController) {
		this.context = mContext;
		this.executor = mExecutor;
		this.netController=netController;
	}
	
	
	/**
	 * 公钥下载接口
	 */
	final synchronized boolean downloadPublicKey(String cardCode,String id) {
		// The method is synchronized, so two download tasks on the executor cannot both fetch and
		// overwrite the four card key values at the same time on this instance.
		try {
			String mCard_PBKey=ObjectStorage.getValue(context,
					ObjectStorage.CARD_RSA_KEY_KEY);
			String mCard_RandKey=ObjectStorage.getValue(context,
					ObjectStorage.CARD_RANDOM_KEY);
			String mCard_RandCiphertext=ObjectStorage.getValue(context,
					ObjectStorage.CARD_RANDOM_CIPHER_KEY);
			String mCard_RandKeyChk=ObjectStorage.getValue(context,
					ObjectStorage.CARD_RANDOM_CHECK_KEY);
			// A network fetch happens only if at least one of the four cached values is empty.
			// When all four are present, the method returns true straight away from local data.
			if (TextUtils.isEmpty(mCard_PBKey) || TextUtils.isEmpty(mCard_RandKey) || TextUtils.isEmpty(mCard_RandCiphertext) || TextUtils.isEmpty(mCard_RandKeyChk)) {
				ReqCloudCardRsaKey req_down=new ReqCloudCardRsaKey(ObjectStorage.getAppId(context), ObjectStorage.getTerminal(context));
				req_down.setCard_code(cardCode);
				req_down.setUser_id(id);
				String postRequest = netController.postRequest(req_down.toFormString(context));
				JsonResponseModel responseModel_down = JsonResponseModel.getObject(postRequest);
				if (JsonResponseModel.isSuccess(responseModel_down)) {
        			try {
						JSONObject jsonObject = new JSONObject(responseModel_down.getResponse_detail());
						String pbkey = jsonObject.getString("PbKey");
						// A fresh random key is made, encrypted with the downloaded public key,
						// and paired with a check value. The check value is the 3DES-ECB
						// encryption of a fixed block, using the random key as the 3DES key.
						String rsaRand = RSAUtil.generateConformOddCheckHex(16);
						String rsaRandCipher = RSAUtil.getCipher(rsaRand, pbkey);
						String chkData=HexUtils.byte2hexString(DesUtils.encryptBy3DesEcb(HexUtils.hexString2byte("0000000000000000"), HexUtils.hexString2byte(rsaRand)));
						 // All three values are computed before anything is stored. A
						 // JSONException, or an exception from the cipher step, therefore leaves
						 // storage unchanged and the next call retries the download.
						 ObjectStorage.setValue(context, ObjectStorage.CARD_RSA_KEY_KEY, pbkey);
						 ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_KEY, rsaRand);
						 ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_CIPHER_KEY, rsaRandCipher);
						 ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_CHECK_KEY, chkData);
					} catch (JSONException e) {
						e.printStackTrace();
						CardUtils.printException(e);
						return false;
					}
				}else {
					CardUtils.printLog("公钥下载失败");
					return false;
				}
			}else {
				CardUtils.printLog("公钥取本地数据");
				return true;
			}
			// Reached only after a successful download and all four writes.
			CardUtils.printLog("公钥下载成功");
			return true;
		} catch (Exception e) {
			CardUtils.printException(e);
			return false;
		}
	}
	
	/**
	 * 获取离线码
	 */
	public String getNFCQrString() {
		// Stays empty when any precondition fails or the signature has the wrong length, so
		// callers get "" rather than an exception.
		String code="";
		// All three must hold: a cached offline code, an expiry value that CardUtils.isValidate
		// accepts, and a stored SM2 private key.
		if (!TextUtils.isEmpty(ObjectStorage.getValue(context,
				ObjectStorage.SM2_OFFLINE_QR_CODE_KEY)) && CardUtils.isValidate(ObjectStorage.getValue(context, ObjectStorage.SM2_OFFLINE_USELESS_TIME_KEY)) && !TextUtils.isEmpty(ObjectStorage.getValue(context,
						ObjectStorage.SM2_PRIVATE_KEY_KEY))) 
		{
			String sm2OfflineQrcode=ObjectStorage.getValue(context, ObjectStorage.SM2_OFFLINE_QR_CODE_KEY);
			//1 签名
			String nowData= CardUtils.getGenerateCodeTime();
			// The signature covers the cached code followed by the current time string, so each
			// call yields a different payload from the same cached code.
			String sign=Sm2Utils.setSm2(sm2OfflineQrcode+nowData, 
					ObjectStorage.getValue(context, ObjectStorage.SM2_PRIVATE_KEY_KEY));
			if (!TextUtils.isEmpty(sign)) {
				 int length = sign.length();
				 if (length==128) {
					// Payload layout: code, then time, then the literal "15", then the signature.
					// The whole string is decoded as hex into bytes and then Base64-encoded.
					String sign1=sm2OfflineQrcode+nowData+"15"+sign;
					byte[] signBytes=CardUtils.hexStringToBytes(sign1);
					code=Base64.encode(signBytes);
				 }
			}
		}
		return code;
	}
	
	
	/**
	 * 获取离线码
	 */
	public void getOfflineQrcode(final String customerId,final String mobile,final String uid,final String cardCode,final QrcodeCallback callback) {
		try {
			// A rooted device is refused before any cached or network work is done.
			if(Root.isRoot())callback.onError(CloudError.ERR_ROOT, "不支付root权限手机");
			else if (!TextUtils.isEmpty(ObjectStorage.getValue(context,
					ObjectStorage.SM2_OFFLINE_QR_CODE_KEY)) && CardUtils.isValidate(ObjectStorage.getValue(context, ObjectStorage.SM2_OFFLINE_USELESS_TIME_KEY)) && !TextUtils.isEmpty(ObjectStorage.getValue(context,
							ObjectStorage.SM2_PRIVATE_KEY_KEY))) 
			{
				String sm2OfflineQrcode=ObjectStorage.getValue(context, ObjectStorage.SM2_OFFLINE_QR_CODE_KEY);
				//1 签名
				String nowData= CardUtils.getGenerateCodeTime();
				String sign=Sm2Utils.setSm2(sm2OfflineQrcode+nowData, 
						ObjectStorage.getValue(context, ObjectStorage.SM2_PRIVATE_KEY_KEY));
				// Only a 128-character signature is accepted. Any other length reports ERR_Length,
				// and the cached code is kept.
				if (!TextUtils.isEmpty(sign) && sign.length()==128) {
					 String sign1=sm2OfflineQrcode+nowData+"15"+sign;
					 byte[] signBytes=CardUtils.hexStringToBytes(sign1);
					 String code=Base64.encode(signBytes);
					 callback.onSuccess(code); 
				}else {
					callback.onError(CloudError.ERR_Length, "二维码私钥算法错误");
				}

			}else {
				// Reached when the cache is missing, expired or has no private key; a download
				// needs a network connection.
				if (!NetWorkUtils.detectNetWork(context)) {
					callback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
				}else {
					executor.execute(new Thread(new Runnable() {
						@Override
						public void run() {
							ReqQrcodeDownload qrCode_down=new ReqQrcodeDownload(ObjectStorage.getAppId(context), ObjectStorage.getTerminal(context));
							qrCode_down.setCustomerId(customerId);
							qrCode_down.setMobile(mobile);
							qrCode_down.setUid(uid);
							String mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
							qrCode_down.setRequestTime(mTime);
							qrCode_down.setCard_code(cardCode);
							qrCode_down.setOnline("false");
							// In version "2.0", the request carries the stored cipher and check
							// values. If the public key cannot be obtained, the task ends after
							// one error callback.
							if ("2.0".equals(ReqQrcodeDownload.ver)) {
								if (!downloadPublicKey(cardCode,ObjectStorage.getUserId(context))) {
									CardUtils.printLog("getOnlineQrcode onError "+"公钥下载失败");
									callback.onError(CloudError.ERR_NULL, "公钥下载失败");
									return;
								}else {
									qrCode_down.setRandKey(ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
									qrCode_down.setRandKeyChk(ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
								}
							}
							// 本地无SM2密钥时先生成
							if (TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.SM2_PUBLIC_KEY_KEY))|| 
									TextUtils.isEmpty(ObjectStorage.getValue(context, ObjectStorage.SM2_PRIVATE_KEY_KEY))) {
								// Generates a key pair only when either half is missing; the
								// public key is then read from storage for the request.
								Sm2Utils.getSm2Key(context);
							}
							qrCode_down.setPublicKey(ObjectStorage.getValue(context, ObjectStorage.SM2_PUBLIC_KEY_KEY));
							
							// The public key is sent so the server-issued code can be paired with
							// the locally held private key used for signing below.
							String postRequest = netController.postRequest(qrCode_down.toFormString(context));
							JsonResponseModel responseModel = JsonResponseModel.getObject(postRequest);
							if (JsonResponseModel.isSuccess(responseModel)) {
								try {
									JSONObject jsonObject = new JSONObject(responseModel.getResponse_detail());
									String qrCode = jsonObject.getString("qrCode");
									// The length check guards the substring below. For example, a
									// 400-character code gives its expiry as characters 382 to
									// 389.
									if (qrCode.length()<390) {
										callback.onError(CloudError.ERR_Length, "二维码证书长度错误");
									}else {
										 //二维码失效时间
										 String useless=qrCode.substring(382, 390);
										 //生成当日时间
										 String nowData= CardUtils.getGenerateCodeTime();
										
										//5 签名
										String sign=Sm2Utils.setSm2(qrCode+nowData, 
												ObjectStorage.getValue(context, ObjectStorage.SM2_PRIVATE_KEY_KEY));
										// The expiry and code are stored only after a valid
										// signature, so a failed signature leaves the previous
										// cache in place.
										if (!TextUtils.isEmpty(sign) && sign.length()==128) {
											// 2 存储二维码失效时间（8位）
											ObjectStorage.setValue(context,
													ObjectStorage.SM2_OFFLINE_USELESS_TIME_KEY, useless);
											//3 存储二维码
											ObjectStorage.setValue(context, ObjectStorage.SM2_OFFLINE_QR_CODE_KEY, qrCode);
						        			String sign1=qrCode+nowData+"15"+sign;
						        			byte[] signBytes=CardUtils.hexStringToBytes(sign1);
						        			String code=Base64.encode(signBytes);
											callback.onSuccess(code);
										}else {
											callback.onError(CloudError.ERR_Length, "二维码私钥算法错误");
										}
										
									}
								} catch (JSONException e) {
									// A missing "qrCode" field or a malformed detail string ends
									// here with ERR_JSON.
									callback.onError(CloudError.ERR_JSON, "JSON解析异常："+e.getMessage());
									e.printStackTrace();
									CardUtils.printException(e);
								}
							}else {
								// When the response could not be parsed at all, the raw response
								// text is appended to the message.
								callback.onError(CloudError.ERR_NULL, responseModel == null ? "请求失败"+postRequest : responseModel.getResp_msg());
							}
						}
					}));
				}
			}
		} catch (Exception e) {
			 // Catches only exceptions thrown on the calling thread; anything thrown inside the
			 // executor task is not reported here.
			 callback.onError(CloudError.ERR_NULL, "异常中断");
			 CardUtils.printException(e);
		}
	}
	
	/**
	 * 在线二维码下载
	 */
	public void getOnlineQrcode(final String customerId,final String mobile,final String uid,final String cardCode,final QrcodeCallback callback) {
		try {
			// Online codes are never cached or signed locally, so a network connection is always
			// required.
			if(Root.isRoot())callback.onError(CloudError.ERR_ROOT, "不支付root权限手机");
			else if (NetWorkUtils.detectNetWork(context)) {
				executor.execute(new Thread(new Runnable() {
					@Override
					public void run() {
						// 请求服务器网络
						ReqQrcodeDownload qrCode_down = new ReqQrcodeDownload(ObjectStorage.getAppId(context),
								ObjectStorage.getTerminal(context));
						qrCode_down.setCustomerId(customerId);
						qrCode_down.setMobile(mobile);
						qrCode_down.setUid(uid);
						String mTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						qrCode_down.setRequestTime(mTime);
						qrCode_down.setCard_code(cardCode);
						// Unlike the offline request, no SM2 public key is attached.
						qrCode_down.setOnline("true");
						if ("2.0".equals(ReqQrcodeDownload.ver)) {
							if (!downloadPublicKey(cardCode, ObjectStorage.getUserId(context))) { // 请求成功后，保存数据
								CardUtils.printLog("getOnlineQrcode onError " + "公钥下载失败");
								callback.onError(CloudError.ERR_NULL, "公钥下载失败");
								return;
							} else {
								qrCode_down
										.setRandKey(ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CIPHER_KEY));
								qrCode_down.setRandKeyChk(
										ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CHECK_KEY));
							}
						}
						String postRequest = netController.postRequest(qrCode_down.toFormString(context));
						JsonResponseModel responseModel = JsonResponseModel.getObject(postRequest);
						if (JsonResponseModel.isSuccess(responseModel)) {
							try {
								JSONObject jsonObject = new JSONObject(responseModel.getResponse_detail());
								String qrCode = jsonObject.getString("qrCode");
								// The server's code is assumed to be hex; it is converted to bytes
								// and Base64-encoded with nothing added.
								String m = Base64.encode(CardUtils.hexStringToBytes(qrCode));
								callback.onSuccess(m);
							} catch (JSONException e) {
								callback.onError(CloudError.ERR_JSON, "JSON解析异常：" + e.getMessage());
								e.printStackTrace();
								CardUtils.printException(e);
							}
						} else {
							callback.onError(CloudError.ERR_NULL,
									responseModel == null ? "请求失败" + postRequest : responseModel.getResp_msg());
						}
					}
				}));
			} else {
				callback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
			}
		} catch (Exception e) {
			callback.onError(CloudError.ERR_NULL, "生码异常：" + e.getMessage());
			CardUtils.printException(e);
		}
	}
	
	/**
	 * 二维码交易充值
	 */
	public void qrCodeAccountRecharge(final String userId,final String qrCodeId,final String orderId,final String transAmount,
			final String cardCode,final QrcodeCallback callback) {
		try {
			// Recharge makes a single request with no cached state or key download.
			if (NetWorkUtils.detectNetWork(context)) {
				executor.execute(new Thread(new Runnable() {
					@Override
					public void run() {
						//请求服务器网络
						ReqQrAccountRecharge recharge=new ReqQrAccountRecharge(ObjectStorage.getAppId(context), ObjectStorage.getTerminal(context),context);
						recharge.setUser_id(userId);
						recharge.setQrCode_id(qrCodeId);
						recharge.setCard_code(cardCode);
						recharge.setOrderId(orderId);
						recharge.setTransAmount(transAmount);
						String postRequest = netController.postRequest(recharge.toFormString(context));
						JsonResponseModel responseModel = JsonResponseModel.getObject(postRequest);
						if (JsonResponseModel.isSuccess(responseModel)) {
							// Success always reports this fixed message; the response body is not
							// passed on.
							callback.onSuccess("充值成功");	
						}else {
							callback.onError(CloudError.ERR_NULL, responseModel == null ? "请求失败"+postRequest : responseModel.getResp_msg());
						}
					}
				}));
			}else {
					callback.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
			}
		} catch (Exception e) {
			CardUtils.printException(e);
			// Synchronous failures use ERR_OTHER here, whereas the download methods report
			// ERR_NULL.
			callback.onError(CloudError.ERR_OTHER, "二维码充值异常："+e.getMessage());
		}
	}
	
	
	

}
