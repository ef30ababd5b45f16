/*
 * Acts as the SDK's single entry point. It checks the caller's client binding, enrolls a signing
 * certificate, keeps native cloud-card data in step with a server, and opens and recharges cards.
 * QR code work is passed on to two manager objects. Public calls check their inputs on the
 * caller's thread and report through callbacks, while network work is queued as task objects that
 * receive this instance and run on one background thread. Shared state lives in the static
 * managers, the Runtime lock flag and values persisted through ObjectStorage (package, app id,
 * terminal, user id, token, key material). getInstance must come first, update and applyCard
 * refuse to run until a user id is stored, and offline history has to be uploaded through update
 * before Initialization or applyCard are accepted.
 */
package com.evmetix.library;

import android.content.Context;
import android.text.TextUtils;

import cn.com.infosec.mobile.android.InfosecAndroidSecurity;

import com.evmetix.library.callback.ApplicationListener;
import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.callback.CardListCallback;
import com.evmetix.library.callback.InitCosCallback;
import com.evmetix.library.callback.InitializationCallback;
import com.evmetix.library.callback.QrcodeCallback;
import com.evmetix.library.callback.QrcodeDataCallback;
import com.evmetix.library.callback.QrcodeOpenCallback;
import com.evmetix.library.model.Card;
import com.evmetix.library.model.QrCodeData;
import com.evmetix.library.model.TransportationCard;
import com.evmetix.library.model.net.JsonResponseModel;
import com.evmetix.library.model.net.ReqCloudCardRsaKey;
import com.evmetix.library.model.net.RequestCloudCa;
import com.evmetix.library.model.net.RequestCloudRecord;
import com.evmetix.library.model.net.RequestProductInfo;
import com.evmetix.library.model.net.ResponseCloudCa;
import com.evmetix.library.model.net.ResponseProductInfo;
import com.evmetix.library.utils.DesUtils;
import com.evmetix.library.utils.HexUtils;
import com.evmetix.library.utils.NetWorkUtils;
import com.evmetix.library.utils.RSAUtil;
import com.evmetix.library.utils.Root;

import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCard implements Serializable {

	public static final boolean DEBUG = false;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the one instance built by getInstance; the managers below are static too, so every
	 * call works on the same card store, runtime flag and QR managers.
	 */
	private static CloudCard mCloudCard = null;
	private static Runtime mRuntime = null;
	/**
	 * Package-visible so the task classes can reach the native card store. It is created once and
	 * reused across getInstance calls.
	 */
	static CardManage mCardManage = null;
	private static QrCodeManage mQrCode = null;
	private static QrStrCodeManager mQrStrCode = null;
	/**
	 * Guards Runtime.locked, which applyCard and rechargeCard raise before queueing work and clear
	 * in their task's finally block or on early failure.
	 */
	protected static final Object lock = new Object();
	
	protected  Context context;
	private final String TAG = CloudCard.class.getSimpleName();
	/**
	 * Copied from SDKConfig.mode when the instance is built, so a later setCaModel call does not
	 * change the organisation that loadCa picks for this instance.
	 */
	private  int caModel = SDKConfig.mode;
	ApplicationListener applistener;
	InitializationCallback initialization;
	/**
	 * Read from UrlManager.url once, when the class is initialized; resetDomain changes
	 * UrlManager.url afterwards but leaves this constant as it was.
	 */
	public final static String URL = UrlManager.url;
	
	/**
	 * Per-instance network client. It is passed to both QR managers, so they post through the same
	 * controller as this class.
	 */
	NetController conn = null;
	/**
	 * One worker thread, so init, download, upload, clean, apply, recharge and QR-open tasks run
	 * one at a time, in the order they were submitted.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Bumped by update and applyCard and read through getCount, which wraps it to 0 at
	 * Long.MAX_VALUE; in this class it only appears in log lines.
	 */
	private long count = 0;
 	/**
 	 * Number of upload tasks accepted but not yet finished. update refuses a new one once this
 	 * exceeds 1, so at most two can be waiting at a time.
 	 */
 	int updateCount = 0; 
 	
	static{
		// Reads SDKConfig.cardSupported once, at class initialization. Calling any static member
		// of this class, setIsUsedCard included, triggers that initialization before the member's
		// body runs.
		if (SDKConfig.cardSupported) {
			System.loadLibrary("CardLibrary");
		}
	}
	
	/**
	 * Device identifier.
	 */
	protected static  byte[] device = null;
	/**
	 * Cos Version.
	 */
	public static String cosVersion;
	
	private CloudCard(Context context){
		
		this.context = context;
		isContext();
		// These null checks keep the static managers from earlier construction. In practice
		// getInstance builds the constructor only once, so each manager is created a single time.
		if (mRuntime == null) {
			mRuntime = new Runtime(this.context);
		}
		
		if (mCardManage == null) {
			mCardManage = new CardManage(this.context);
			String APP_DOC_PATH = "/data/data/" + this.context.getPackageName()
					+ "/";
			String TIME_FILE = "/data/data/" + this.context.getPackageName()
					+ "/files/asttfhgr65e31";
			// The native side is only given the app data directory and time-file path when card
			// support is on; without it the native calls are never made.
			if (SDKConfig.cardSupported)
				// 给CARDLIB设置必要的参数
				mCardManage.setPackageName(APP_DOC_PATH.getBytes(),
						TIME_FILE.getBytes());
			CardUtils.printLog("程序包名：" + this.context.getPackageName());
		}
		
		if (conn == null) {
			conn = new NetController(this.context);
		}
		
		if (mQrCode == null) {
			// Both QR managers receive this instance's executor and network client, so their work
			// shares the same worker thread and controller.
			mQrCode = new QrCodeManage(this.context, pool, conn);
		}

		if (mQrStrCode == null) {
			mQrStrCode = new QrStrCodeManager(this.context, pool, conn);
		}

		// The COS version string must have at least two characters. For example, the unsupported
		// default "010000" yields substring(1,2) = "1", which becomes cosVersion "1.0".
		String version = getCosVer();
		cosVersion = version.substring(1, 2) + ".0";
		count = 0;
		device = CardUtils.getDeviceId(device, context);
		
	}

	
	/**
	 * 检查上下文
	 */
	private void isContext(){
		// Every public path that touches the runtime goes through this check, so a null context
		// fails at once with a NullPointerException rather than later inside a manager.
		if(context==null){
			throw new NullPointerException("Context is null");    //上下文为空
		}
	}
	
	/**
	 * 初始化设置
	 */
	public static void setIsUsedCard(boolean flag,String callPath) {
		CardUtils.printLog("是否支持云卡" + flag);
		// Changes the global flag that almost every card method checks first; with it false, those
		// methods report ERR_NOT_DATA or return defaults without touching the native store.
		SDKConfig.cardSupported = flag;
	}

	
	/**
	 * 初始化设置
	 */
	public static void resetDomain(String url){
		CardUtils.printLog("重置url resetDomain url="+ url );
		 // Only UrlManager.url changes; the URL constant above keeps the value it had when the
		 // class was initialized.
		 UrlManager.url = url;
	}
	
	
	/**
	 * ca模式初始化设置
	 */
	public static void setCaModel(int model) {
		CardUtils.printLog("setCaModel"+"="+(model));
		// Takes effect only for instances built after this call, because the constructor copies
		// the mode into caModel.
		SDKConfig.mode = model;
	}

	public static synchronized CloudCard getInstance(Context context,ApplicationListener applistener){
		
		// Synchronized on the class, so two threads racing here cannot build two instances. The
		// context and listener are still replaced on every call.
		if (mCloudCard == null) {
			mCloudCard = new CloudCard(context);			
		} 
		// The newest context wins even when the instance already exists, and ObjectStorage calls
		// made afterwards use it.
		mCloudCard.context = context;
		
		// Bind can throw for a bad listener after the instance is stored, so a failed call still
		// leaves mCloudCard set for the next attempt.
		mCloudCard.Bind(applistener);
		
		return mCloudCard;
		
	}
	
	
	/**
	 * 绑定客户信息
	 */
	public void Bind(ApplicationListener applistener) {
		
		if (applistener == null) {
			throw new NullPointerException("ApplicationListener is null");
		}
		if (applistener.getClient() == null) {
			throw new NullPointerException("Client is null");
		}
		if (TextUtils.isEmpty(applistener.getClient().getAppid())) {
			throw new NullPointerException("Appid is null");
		}
		
		if (TextUtils.isEmpty(applistener.getClient().getTerminal())) {
			throw new NullPointerException("Terminal is null");
		}
		this.applistener = applistener;
		
		//先判断存储的包名是否为空
		if (TextUtils.isEmpty(ObjectStorage.getAppPackage(context))) {
			ObjectStorage.setAppPackage(context, context.getPackageName());
		}else if (!ObjectStorage.getAppPackage(context).equals(context.getPackageName())) {
			applistener.onError(CloudError.ERR_PARAMS);  //包名错误
			return;
		}
		
		// The stored app id and terminal are overwritten whenever either one differs from the
		// client's values, or both are empty, so the latest bind always sets them.
		if ((TextUtils.isEmpty(ObjectStorage.getAppId(context)) && TextUtils
				.isEmpty(ObjectStorage.getTerminal(context)))
				|| !ObjectStorage.getAppId(context).equals(
						this.applistener.getClient().getAppid())
				|| !ObjectStorage.getTerminal(context).equals(
						this.applistener.getClient().getTerminal())) {
			ObjectStorage.setAppId(context, this.applistener.getClient().getAppid());
			ObjectStorage.setTerminal(context, this.applistener.getClient().getTerminal());
		}

		// onSuccess fires whether or not anything was rewritten; the package mismatch above is the
		// only path that returns early without throwing.
		applistener.onSuccess();		
	}
	

	/**
	 * 应用申请接口，用于初始化
	 */
	public synchronized int Initialization(InitializationCallback core) {
		// Checks run in a fixed order: missing or empty unique, pending offline history, a
		// different stored user unique, then a rooted device. Each failure after the argument
		// checks reports through the callback and returns -1.
		CardUtils.printLog("初始化 Initialization");
		if (core == null) {
			CardUtils.printLog("nitialization throw new IllegalArgumentException(InitializationCallback is null)");
			throw new IllegalArgumentException("InitializationCallback is null");
		}
		if (TextUtils.isEmpty(core.getUserUnique())) {
			CardUtils.printLog("nitialization throw new IllegalArgumentException(Unique is empty)");
			throw new IllegalArgumentException("Unique is empty");
		}
		if (core.getUserUnique() == null ) {
			CardUtils.printLog("nitialization throw new IllegalArgumentException(Unique is null)");
			throw new IllegalArgumentException("Unique is null");
		}
		this.initialization = core;
		
		// Offline history that has not been uploaded blocks initialization until update has sent
		// it.
		if (SDKConfig.cardSupported && mCardManage.getHistoryCount() > 0) {
			CardUtils.printLog("nitialization onError CloudError.ERR_NOT_UPDATE 卡片未更新，请先更新");
			this.initialization.onError(CloudError.ERR_NOT_UPDATE, "卡片未更新，请先更新");
			return -1;
		}
		
		// Once a user unique is stored, only the same unique may initialize again; an empty stored
		// value lets any unique through.
		if (!TextUtils.isEmpty(ObjectStorage.getUserUnique(context)) && !ObjectStorage.getUserUnique(context).equals(core.getUserUnique())) {
			CardUtils.printLog("nitialization onError CloudError.ERR_AUTH 用户信息不一致");
			this.initialization.onError(CloudError.ERR_AUTH, "用户信息不一致");
			return -1;
		}
		
		if (Root.isRoot()) {
			CardUtils.printLog("nitialization onError CloudError.ERR_ROOT 不支持ROOT权限");
			this.initialization.onError(CloudError.ERR_ROOT, "不支持ROOT权限");
			return -1;
		}
		
		// init only queues the work, so the 0 returned below means the request was accepted; the
		// real outcome arrives later on the InitializationCallback.
		init();
		
		//清除日志文件
		try {
			// Failing to delete the log file is logged but never changes the return value.
			LogWriter.delFile();
		} catch (Exception e) {
			CardUtils.printException(e);
		}
		return 0;
	}
	
	/**
	 * 更新接口，将云端的回调交易记录(增加，删除，更新卡)与本地云卡同步
	 */
	public synchronized int update(CardCallback core){
		// The public entry always passes false, so a download happens only when there is no
		// offline history and needDownload says one is needed.
		return update(core, false);
	}
	
	/**
	 * 更新接口，将云端的回调交易记录(增加，删除，更新卡)与本地云卡同步
	 * 
	 * @param core
	 *            回调接口
	 * @param isUpdate
	 *            是否从云端下载数据.true，从云端下载数据, false,不从云端下载数据
	 */
	private int update(CardCallback core,boolean isUpdate){
		
		// Early failures return -1. Once a task is queued, or a result has been delivered, the
		// method returns 0.
		int result = -1;

		CardUtils.printLog("更新接口 update");
		// Without card support the callback gets ERR_NOT_DATA and the method returns -1, because
		// it skips the return 0 in the else branch.
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
			core.onError(CloudError.ERR_NOT_DATA, "卡数据不存在");
		}else {
			try {
				CardUtils.printLog("cos版本:"+cosVersion);
				// The stored user id is a precondition for every update path; without it nothing
				// is queued.
				if (TextUtils.isEmpty(ObjectStorage.getUserId(context))) {
					CardUtils.printLog("update onError 没有用户ID，请先初始化");
					core.onError(CloudError.ERR_NOT_USERID, "没有用户ID，请先初始化");
					return result;
				}
				CardUtils.printLog("update()============isupdate:" + isUpdate +  "=====count: " + getCount());
				count++ ;
				byte[] localHistory = mCardManage.getHistory();
				
				CardUtils.printLog("本地记录: "+" "+ CardUtils.toHexString(localHistory));

				// 如果没有离线记录
				if (localHistory == null) {
					if (!isUpdate) {
						// A forced download skips this check; otherwise the native store decides
						// whether fresh data must be fetched.
						isUpdate = mCardManage.needDownload();  //确定是否需要下载数据
					}

					CardUtils.printLog("是否要下载数据:" + isUpdate);
					if (isUpdate) {
						// 请求更新
						if (!NetWorkUtils.detectNetWork(context)) {
							core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
							return result;
						}else {
							// The Thread object is only used as a Runnable here; the executor's
							// worker thread calls its run method directly, and the Thread is never
							// started.
							pool.execute(new Thread(new Runnable() {
								
								@Override
								public void run() {
									new CloudCardDownloadTask(CloudCard.this, core).run();
								}
							}));
						}
					} else {
						// 如果有未处理完的数据,则继续进行处理
						if (mCardManage.hasPendingData()
								|| mCardManage.getCardStatus() == 239 || mCardManage.getCardStatus() == 204) {
							
							// Reached when pending data exists or the card status is 239 or 204,
							// which getCardErrorState maps to ERR_CRC and ERR_TOKEN. Resuming
							// needs the network just like a download does.
							if (!NetWorkUtils.detectNetWork(context)) {
								core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
								return result;
							}
							pool.execute(new Thread(new Runnable() {
								
								@Override
								public void run() {
									new CloudCardPendingUpdateTask(CloudCard.this, core).run();
								}
							}));

						} else {
							// 取本地默认卡
							Card card = new Card();
							// Looks for a stored card of type "0001" and returns the first match.
							// If none is stored, it builds one from the persisted default card id
							// and card code and saves it, so the next query finds it.
							card.setCardType("0001");
							CardUtils.printLog("直接返回本地默认卡");
							ArrayList<Card> list = mCardManage.queryCards(card);
							if (list.size() != 0) {
								 card =  list.get(0);
							}else {
								card.setId(ObjectStorage.getValue(context, ObjectStorage.DEFAULT_CARD_ID_KEY));
								card.setCardCode(ObjectStorage.getValue(context, ObjectStorage.CARD_CODE_KEY));
								mCardManage.saveCard(card);
							}
							
							
							CardUtils.printLog("update onSuccess");
							core.onSuccess(card);
						}
					}
				} else {
					//更新离线记录
					CardUtils.printLog("updateCount:" + updateCount);
					// With one upload waiting, a second is accepted and the count becomes 2; a
					// third call while both are pending is refused with ERR_THREAD_NUM.
					if(updateCount > 1){
						CardUtils.printLog("update onError 超过最大更新线程数");
						core.onError(CloudError.ERR_THREAD_NUM, "超过最大更新线程数");
						CardUtils.printLog("updateCount！=0更新失败");
					}else {
						CardUtils.printLog("update() Stop is true");
						
						if (!NetWorkUtils.detectNetWork(context)) {
							core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
							return result;
						}
						// The counter is raised before submitting, so a call that arrives while
						// this task is still queued already sees it.
						updateCount ++;
						CardUtils.printLog("updateCount:" + updateCount);
						pool.execute(new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The finally block lowers the counter even if the upload task
								// throws. It synchronizes on this instance, which is the same
								// monitor update(core) holds, so the decrement cannot interleave
								// with the guard above.
								try {
									new CloudCardConsumeUploadTask(CloudCard.this, core, localHistory).run();
								} finally {
									// 更新线程结束
									synchronized (CloudCard.this) {
										if (updateCount > 0)
											updateCount --;
									}
								}
							}
						}));
					}
				}
			} catch (Exception e) {
				// If anything throws after the increment, the counter is undone here so a failed
				// submit does not permanently use up a slot.
				if (updateCount > 0)
					updateCount --;
				CardUtils.printLog("update onError 更新异常");
				core.onError(CloudError.ERR_OTHER, "更新异常");
				CardUtils.printException(e);
			}
			// The catch path also falls through to this line, so callers see 0 after an ERR_OTHER
			// callback.
			return 0;
		}
		return result;
	}
	
	
	/**
	 * 清除方法，清空本地卡相关数据
	 */
	public synchronized void clean(final CardCallback cores) {
		
		CardUtils.printLog("清除 clean");
		if (!SDKConfig.cardSupported) {
			ObjectStorage.clean(context);
			CardUtils.printLog("unsupport card");
			cores.onSuccess(null);
		} else {
			// Pending offline history decides the route: with records, the clean task gets them
			// and needs the network; without records, everything is wiped locally and success is
			// reported at once.
			byte[] history = mCardManage.getHistory();
			CardUtils.printLog("清卡时候本地记录："+CardUtils.toHexString(mCardManage.getHistory()));
			// 如果不存在历史交易记录时，直接使用ObjectStorage清，否则进行走COS的清卡流程
			if (history != null) {
				if (!NetWorkUtils.detectNetWork(context)) {
					cores.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
					return;
				}
				// The history captured above is handed to the task, so records written after this
				// point are not part of this clean.
				pool.execute(new Thread(new Runnable() {
					
					@Override
					public void run() {
						new CloudCardCleanTask(CloudCard.this, cores, history).run();
					}
				}));
			} else {
				// 清空历史记录
				ObjectStorage.clean(context);
				// Local storage is cleared first and then the native card data is deleted; both
				// happen before onSuccess(null).
				mCardManage.delete();
				CardUtils.printLog("clean onSuccess");
				cores.onSuccess(null);
				CardUtils.printLog("无记录清卡COS更新成功");
			}
		}
	}
	
	
	/**
	 * 初始化云卡的COS
	 */
	public synchronized void cosInit(InitCosCallback core) {

		CardUtils.printLog("初始化 cosInit");
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
			core.onError(CloudError.ERR_NOT_DATA, "卡数据不存在");
		} else {
			// initCos returns a status code. Both 0 and 205 count as success, and 21 and 224 both
			// map to ERR_NOT_DATA. Any code not listed falls into ERR_OTHER, with the code written
			// to the log.
			int flag = mCardManage.initCos(CloudCard.device);
			if (flag == 0 || flag == 205) {
				CardUtils.printLog("cosInit onSuccess");
				core.onSuccess("Cos初始化成功");
			} else if (flag == 194) {
				CardUtils.printLog("cosInit onError 卡数据被锁");
				core.onError(CloudError.ERR_CARD_LOCK, "卡数据被锁");
			} else if (flag == 239) {
				CardUtils.printLog("cosInit onError 卡数据CRC错误");
				core.onError(CloudError.ERR_CRC, "卡数据CRC错误");
			} else if (flag == 224 || flag == 21) {
				CardUtils.printLog("cosInit onError 卡数据不存在");
				core.onError(CloudError.ERR_NOT_DATA, "卡数据不存在");
			} else if (flag == 204) {
				CardUtils.printLog("cosInit onError 卡数据token失效");
				core.onError(CloudError.ERR_TOKEN, "卡数据token失效");
			} else {
				CardUtils.printLog("cosInit onError Cos初始化失败:" + flag);
				core.onError(CloudError.ERR_OTHER, "Cos初始化失败");
			}
		}
	}
	
	
	/**
	 * 检测是否有数据
	 */
	public synchronized boolean isHaveCardData() {
		// Returns false without card support rather than asking the native store.
		boolean flag = false;
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
		} else {
			flag=mCardManage.hasCardData();
		}
		return flag;
	}

	
	/**
	 * 获取交通卡信息
	 */
	public synchronized TransportationCard getTransportationCard(Card card) {
		CardUtils.printLog("获取交通卡信息 getTransportationCard");
		TransportationCard mTransportationCard = new TransportationCard();
		// The result comes straight from the native store; the object created on the line above is
		// replaced.
		mTransportationCard = mCardManage.getTransportationCard(card);
		return mTransportationCard;
	}

	
	/**
	 * 获取用户绑定信息
	 */
	public synchronized String getUserUnique() {
		// Reads the persisted unique directly, so it reflects the last successful initialization,
		// not the callback just passed.
		return ObjectStorage.getUserUnique(context);
	}

	/**
	 * 获取卡产品显示列表
	 * 
	 * @param card
	 * @return
	 */
	public synchronized String getProductList(Card card) {
		CardUtils.printLog("获取卡产品列表 getProductList");
		// The request carries the stored app id, terminal and token. A null card, or a card with
		// empty type or code, sends empty strings for those fields.
		RequestProductInfo cardInfo = new RequestProductInfo(
				ObjectStorage.getAppId(context),
				ObjectStorage.getTerminal(context));
		cardInfo.setAuth_token(ObjectStorage.getToken(context));
		if (card == null) {
			cardInfo.setCard_type("");
			cardInfo.setCard_code("");
		} else {
			cardInfo.setCard_type(TextUtils.isEmpty(card.getCardType()) ? ""
					: card.getCardType());
			cardInfo.setCard_code(TextUtils.isEmpty(card.getCardCode()) ? ""
					: card.getCardCode());
		}

		try {
			JsonResponseModel json = JsonResponseModel
					.getObject(conn.postRequest(cardInfo.toFormString(context)));
			// On success the response's auth token replaces the stored one, so the next request
			// uses the refreshed token.
			if (JsonResponseModel.isSuccess(json)) {
				ObjectStorage.setToken(context, json.getAuth_token());
				ResponseProductInfo product = json
						.getResponse_detail(ResponseProductInfo.class);
				return product.getResult_list();
			}
		} catch (Exception e) {
			CardUtils.printException(e);
		}
		// Returns null both for a failed response and for any exception during the request or
		// parsing.
		return null;
	}

	
	/**
	 * 应用申请接口
	 */
	public synchronized int applyCard(final Card card,final CardCallback core) {
		// Applies with an empty order id.
		return applyCard(card,core,"");
	}
	
	/**
	 * 应用申请接口
	 * 
	 * @param card
	 *            申请的卡
	 * @param core
	 *            回调接口
	 * @param orderId
	 *            用户自定义参数
	 * @return 0代表apply成功，-1代表apply失败
	 * 
	 */
	public synchronized int applyCard(final Card card,final CardCallback core,final String orderId){
		CardUtils.printLog("申请卡片 applyCard");
		// Same return convention as update: -1 for every rejection, 0 once the apply task is
		// queued.
		int result = -1;
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
			core.onError(CloudError.ERR_NOT_DATA, "卡数据不存在");
		} else {
			try {
				CardUtils.printLog("cos版本:"+cosVersion);
				if (TextUtils.isEmpty(ObjectStorage.getUserId(context))) {
					CardUtils.printLog("applyCard onError 没有用户ID，请先初始化");
					core.onError(CloudError.ERR_NOT_USERID, "没有用户ID，请先初始化");
					return result;
				}
				
				// Like Initialization, opening a card is refused while offline history is still
				// waiting to be uploaded.
				if (mCardManage.getHistoryCount() > 0) {
					CardUtils.printLog("applyCard onError 卡片未更新，请先更新");
					core.onError(CloudError.ERR_NOT_UPDATE, "卡片未更新，请先更新");
					return result;
				}
				
				// Card type and code must be non-empty, and the card product must then be exactly
				// 8 characters: "12345678" passes and "1234567" fails with ERR_PARAMS. A null
				// product throws into the catch below, which reports ERR_OTHER and clears the
				// runtime lock.
				if (card == null || TextUtils.isEmpty(card.getCardType()) || TextUtils.isEmpty(card.getCardCode())) {
					CardUtils.printLog("applyCard onError 参数为空");
					core.onError(CloudError.ERR_PARAMS_EMPTY, "参数为空");
					return result; //参数为空
				}
				
				//申请的时候card_product长度须为8位
				if (card.getCardProduct().length() != 8) {
					CardUtils.printLog("applyCard onError 参数错误");
					core.onError(CloudError.ERR_PARAMS, "参数错误");
					return result;
				}
				
				// The runtime is marked locked before the network check, so every later exit (no
				// network, exception, task end) must clear it again.
				synchronized (lock) {
					getRuntime().locked = true;
				}
				CardUtils.printLog("apply============Stop is true=====" +  getCount());
				count++ ;
				
				if (!NetWorkUtils.detectNetWork(context)) {
					synchronized (lock) {
						getRuntime().locked = false;
					}
					core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
					return result;
				}
				// In the task, the RSA key material is fetched or taken from local storage first;
				// the apply task runs only if that succeeds, and the lock is cleared in finally
				// whatever the outcome.
				pool.execute(new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// 开卡后获取公钥
							if (getCardRsaKey(card.getCardCode(), ObjectStorage.getUserId(context))) {
								new CloudCardApplyTask(CloudCard.this, card, orderId, core).run();
							} else {
								core.onError(CloudError.ERR_KEY_INVALID, "公钥下载失败");
							}
						} finally {
							synchronized (lock) {
								getRuntime().locked = false;  //解除锁
							}
						}
					}
				}));
			} catch (Exception e) {
				// Raising the lock or queueing the task can fail; either way the lock is cleared
				// and -1 returned.
				CardUtils.printException(e);
				CardUtils.printLog("applyCard onError 开卡异常");
				core.onError(CloudError.ERR_OTHER, "开卡异常："+e.getMessage());
				synchronized (lock) {
					getRuntime().locked = false;
				}
				CardUtils.printLog("apply====Exception========stop is false=====count: " +  getCount());
				return result;
			}
			// 0 only means the apply task was queued; the card itself is reported through the
			// callback.
			result = 0;
			return result;
		}
		return result;
	}

	/**
	 * 云码开户
	 */
	public synchronized void applyQrCode(final String customerId,final String cardType,final String cardCode,
			final QrcodeOpenCallback core){
		CardUtils.printLog("云码开户 applyQrCode");
		try {
			
			// The customer id, card type and card code must all be non-empty before any network
			// work starts.
			if (TextUtils.isEmpty(customerId)) {
				CardUtils.printLog("applyQrCode onError 用户号为空");
				core.onError(CloudError.ERR_NULL, "用户号为空");
				return;
			}
			
			if (TextUtils.isEmpty(cardType) || TextUtils.isEmpty(cardCode)) {
				CardUtils.printLog("applyQrCode onError cardType或cardCode为空");
				core.onError(CloudError.ERR_NULL, "cardType或cardCode为空");
				return;
			}
			
			if (!NetWorkUtils.detectNetWork(context)) {
				core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
			}else {
				// As with applyCard, the open task only runs after getCardRsaKey succeeds, here
				// keyed by the customer id instead of the stored user id.
				pool.execute(new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 开户时获取公钥
						if (!getCardRsaKey(cardCode, customerId)) {
							core.onError(CloudError.ERR_KEY_INVALID, "公钥下载失败");
						} else {
							new CloudCardQrCodeOpenTask(CloudCard.this, cardCode, cardType, customerId, core).run();
						}
					}
				}));
			}
		} catch (Exception e) {
			CardUtils.printLog("applyQrCode onError 二维码注册异常");
			core.onError(CloudError.ERR_OTHER, "二维码注册异常："+e.getMessage());
			CardUtils.printException(e);
		}
	}
	
	/**
	 * 离线二维码数据生成
	 */
	public synchronized void getOfflineQrcodeStr(final String  customerId,
											 final String cardType,
											 final String cardCode,
											 final String data,
											 final QrcodeCallback listener){
		CardUtils.printLog("离线二维码 getOfflineQrcodeStr");
		// Generation is delegated entirely to the QR manager, which reports through the listener.
		mQrCode.getOfflineQrcode(customerId,cardType,cardCode,data,listener);
		
	}
	/**
	 * 离线二维码数据生成(NFC)
	 */
	public synchronized String getOfflineQrcodeStrNFC(){
		// Returns the manager's string as is; there is no card-support or input check here.
		return mQrCode.getNFCQrString();
	}

	/**
	 * 在线二维码接口
	 */
	public synchronized void getOnlineQrcodeStr(final String customerId,
			final String cardType,final String cardCode,final String paramid,final QrcodeCallback listener){
		CardUtils.printLog("在线二维码 getOnlineQrcodeStr");
		// Delegated to the QR manager with the caller's parameters unchanged.
		mQrCode.getOnlineQrcode(customerId, cardType, cardCode, paramid, listener);
	}
	
	/**
	 * 在线交易记录接口
	 */
	public synchronized String getOnLineTransactionList(final Card card,final Integer pageNo,final Integer pageSize){
		CardUtils.printLog("云卡交易查询 getOnLineTransactionList");
		String transtionLists = null;

		// A null card gives null without any request. Exceptions from postRequest are not caught
		// here, so they reach the caller.
		if (card != null) {
			RequestCloudRecord cards = new RequestCloudRecord(ObjectStorage.getAppId(context),
					ObjectStorage.getTerminal(context));
			cards.setAuth_token(ObjectStorage.getToken(context));
			cards.setCard_id(card.getId());
			// Both page values are sent as decimal strings, for example page 2 with 20 items
			// becomes "2" and "20".
			cards.setCount(pageSize.toString());
			cards.setPage(pageNo.toString());
			cards.setUser_id(ObjectStorage.getUserId(context));

			JsonResponseModel json = JsonResponseModel
					.getObject(conn.postRequest(cards.toFormString(context)));

			// The stored token is refreshed from the response, and the raw response detail string
			// is returned to the caller unparsed.
			if (JsonResponseModel.isSuccess(json)) {
				ObjectStorage.setToken(context, json.getAuth_token());
				transtionLists = json.getResponse_detail();
			}
		}
		return transtionLists;
	}
	/**
	 * 设置二维码安检类型
	 */
	public synchronized void setSecurityCheck(final String checkType){
		// The check type is stored on the shared string-code manager, so it stays in force for
		// every later QR string or data request.
		mQrStrCode.setSecurityCheck(checkType);
	}

	/**
	 * 获取生码字符串
	 */
	public synchronized String getQrcodeString(final String customerId,final String appId,final String terminal, final QrcodeCallback listener){
		CardUtils.printLog("获取生码字符串 getQrcodeString");
		// Delegated to the string-code manager, which uses whatever security check type was set
		// most recently.
		return mQrStrCode.buildQrcodeString(customerId, appId, terminal, listener);
	}
	
	/**
	 * 智慧安检二维码证书下载
	 */
	public synchronized QrCodeData getSecCheckQrCodeData(final String customerId,final String appId,
			final String terminal,final String secCheckResult,final QrcodeDataCallback listener){
		// Defaults isOldType to true.
		return getSecCheckQrCodeData(customerId, appId, terminal, secCheckResult, listener, true);
	}
	
	public synchronized QrCodeData getSecCheckQrCodeData(final String customerId,final String appId,
			final String terminal,final String secCheckResult,final QrcodeDataCallback listener,final boolean isOldType){
		CardUtils.printLog("智慧安检二维码证书下载 getSecCheckQrCodeData  isOldType=" + isOldType);
		// Sets the shared check type to "04" before generating, so it also applies to later
		// getQrcodeString calls until something sets it again.
		setSecurityCheck("04");
		return mQrStrCode.generateQrcodeData(customerId,appId,terminal,secCheckResult,listener, isOldType);
		
	}
	/**
	 * 二维码证书下载
	 */
	public synchronized QrCodeData  getQrcodeDate(final String customerId,final String appId,final String terminal,
			final String secCheckResult,final QrcodeDataCallback listener){
		return getQrcodeDate(customerId, appId, terminal, secCheckResult, listener, true);
	}
	
	/**
	 * 二维码证书下载
	 */
	public synchronized QrCodeData  getQrcodeDate(final String customerId,final String appId,final String terminal,
			final String secCheckResult,final QrcodeDataCallback listener,final boolean isOldType){
		CardUtils.printLog("二维码证书下载 getQrcodeDate  isOldType=" + isOldType);
		// Sets the shared check type to "00" before generating; the two download methods differ
		// only in this value.
		setSecurityCheck("00");
		return mQrStrCode.generateQrcodeData(customerId,appId,terminal,secCheckResult,listener, isOldType);
	}

	/**
	 * 二维码充值
	 */
	public synchronized void qrCodeAccountRecharge(final String customerId, final String appId,
			final String terminal, final String secCheckResult,final String accID,final QrcodeCallback listener){
		CardUtils.printLog("二维码充值 qrCodeAccountRecharge");
		// Delegated to the QR manager with the caller's parameters unchanged.
		mQrCode.qrCodeAccountRecharge(customerId, appId, terminal, secCheckResult, accID, listener);
	}

	/**
	 * 卡片充值
	 */
	public synchronized int rechargeCard(final Card card, final String amount, final CardCallback core) {
		int result = -1;
		CardUtils.printLog("卡片充值 rechargeCard");
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
			core.onError(CloudError.ERR_NOT_DATA, "卡数据不存在");
		} else if (card != null && !TextUtils.isEmpty(amount) && !TextUtils.isEmpty(card.getId())) {
			// Same locking rule as applyCard: lock before the network check, then unlock on the
			// no-network path or in the task's finally block.
			synchronized (lock) {
				getRuntime().locked = true;
			}
			CardUtils.printLog("rechargeCard  stop is true");
			if (!NetWorkUtils.detectNetWork(context)) {
				synchronized (lock) {
					getRuntime().locked = false;
				}
				core.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
			} else {
				pool.execute(new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							new CloudCardRechargeTask(CloudCard.this, card, amount, core).run();
						} finally {
							synchronized (lock) {
								getRuntime().locked = false;  //解除锁
							}
						}
					}
				}));
				// 0 is returned only when the recharge task has been queued.
				result = 0;
			}
		} else {
			CardUtils.printLog("rechargeCard onError 参数为空");
			core.onError(CloudError.ERR_PARAMS_EMPTY, "参数为空");
		}
		return result;
	}
	
	
	/**
	 * 设置地铁出站手动码
	 */
	public void setManualQrcode(String custID, String appId, String terminal) {
		CardUtils.printLog("地铁出站手动码 setManualQrcode  manual="+custID +" stationLine="+appId+" station="+terminal);
		// Unlike the other public methods here, this one is not synchronized, and it passes its
		// three arguments straight to the manager.
		mQrStrCode.setManualQrcode(custID, appId, terminal);
	}


	/**
	 * 查询卡属性信息，返回值为list数组
	 */
	public synchronized int getCardDetail(final Card card ,final CardListCallback listener) {
		// Always reports success with whatever list the native query returns and returns 0.
		ArrayList<Card> cards = mCardManage.queryCards(card);
		listener.onSuccess(cards);
		return 0;
	}

	/**
	 * 查询卡列表信息，返回值为list数组
	 */
	public synchronized int getCardList(final CardListCallback listener) {
		// A null list becomes ERR_NULL, while an empty list is still delivered through onSuccess.
		ArrayList<Card> mCardList = mCardManage.getCards();
		if (mCardList == null) {
			listener.onError(CloudError.ERR_NULL, "未开通云卡信息");
		} else {
			listener.onSuccess(mCardList);
		}
		return 0;
	}
	
	/**
	 * 获取COS版本
	 */
	public synchronized String getCosVer() {
		String str = null;
		// Fixed answer without card support; the constructor derives cosVersion "1.0" from it.
		if (!SDKConfig.cardSupported) {
			str = "010000";
			CardUtils.printLog("unsupport card");
		} else {
			// Native version bytes are turned into hex, so the character at index 1 is what the
			// constructor uses for cosVersion.
			str = CardUtils.toHexString(mCardManage.getCosVer());
		}
		return str;
	}

	
	
	/**
	 * 获取默认卡信息
	 */
	public synchronized Card getDefault(Card card) {
		Card mCard = null;
		try {
			// Returns the first stored card whose product equals the given card's product, or
			// null. A null card or missing list throws inside the try and also gives null.
			int size = mCardManage.getCards().size();
			for (int i = 0; i < size; i++) {
				if (mCardManage.getCards().get(i).getCardProduct()
						.equals(card.getCardProduct())) {
					mCard = mCardManage.getCards().get(i);
					break;
				}
			}
		} catch (Exception e) {
			CardUtils.printException(e);
		}
		return mCard;
	}

	protected ApplicationListener getListener() {
		// Gives the task classes access to the bound listener.
		return applistener;
	}

	/**
	 * 获取当前应用层状态(包含错误状态)
	 */
	final synchronized CloudError getCardErrorState() {
		CardUtils.printLog("获取卡状态 getCardState");
		// Maps native status codes to errors. Any code not listed here, 0 included, counts as
		// SUCCESS.
		int flag = mCardManage.getCardStatus();
		CloudError error;
		if (flag == 239) {
			error = CloudError.ERR_CRC;
		} else if (flag == 224) {
			error = CloudError.ERR_NOT_DATA;
		} else if (flag == 171) {
			error = CloudError.ERR_VERSION_v1;
		} else if (flag == 21) {
			error = CloudError.ERR_READ_FAIL;
		} else if (flag == 193) {
			error = CloudError.ERR_NOT_ACTIVATE;
		} else if (flag == 194) {
			error = CloudError.ERR_STOP_USED;
		} else if (flag == 204) {
			error = CloudError.ERR_TOKEN;
		} else if (flag == 203) {
			error = CloudError.ERR_KEY_INVALID;
		} else if (flag == 226) {
			error = CloudError.ERR_READ_KEY_FAIL;
		} else {
			error = CloudError.SUCCESS;
		}
		return error;
	}

	/**
	 * 获取当前应用层状态
	 */
	public synchronized boolean getCardState() {
		// False without card support. With card support it is also false while offline history
		// exists, because the native state check is consulted only when there is no history.
		boolean flag = false;
		if (!SDKConfig.cardSupported) {
			CardUtils.printLog("unsupport card");
			flag = false;
		} else {
			if (mCardManage.getHistory() == null) {
				flag = mCardManage.checkCardState();
			}
		}
		return flag;
	}

	/**
	 * 获取错误码对应的信息
	 */
	final synchronized String getErrorMsg(CloudError state) {
		// States that have no case here, such as ERR_GATEWAY, keep this initial text.
		String msg = "卡数据正常";
		switch (state) {
		case SUCCESS:
			msg = "卡数据正常";
			break;
		case ERR_CRC:
			msg = "卡数据CRC校验错误";
			break;
		case ERR_NOT_DATA:
			msg = "卡数据不存在";
			break;
		case ERR_NOT_ACTIVATE:
			msg = "卡数据未激活";
			break;
		case ERR_STOP_USED:
			msg = "卡数据被停用";
			break;
		case ERR_TOKEN:
			msg = "token失效";
			break;
		case ERR_VERSION_v1:
			msg = "卡数据为1.0版本";
			break;
		case ERR_KEY_INVALID:
			msg = "密钥无效";
			break;
		case ERR_READ_FAIL:
			msg = "读取卡数据失败";
			break;
		case ERR_READ_KEY_FAIL:
			msg = "读取密钥文件失败";
			break;
		default:
			break;
		}
		return msg;
	}
	
	
	final synchronized boolean getCardRsaKey(String depositCineseName,String bankAccountNo){
		// Returns true when the key material is already stored or was just downloaded and stored.
		// It returns false on a failed response, a JSON error or any other exception.
		boolean flag = true;
		try {
			//下载公钥需要的成员变量
			String rsaKey;
			String randomKey;
			String cipherKey;
			String checkData;

			// All four values are needed together; if any one is empty, the whole set is
			// downloaded and rebuilt.
			rsaKey = ObjectStorage.getValue(context, ObjectStorage.CARD_RSA_KEY_KEY);
			randomKey = ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_KEY);
			cipherKey = ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CIPHER_KEY);
			checkData = ObjectStorage.getValue(context, ObjectStorage.CARD_RANDOM_CHECK_KEY);

			if (TextUtils.isEmpty(rsaKey) || TextUtils.isEmpty(randomKey)
					|| TextUtils.isEmpty(cipherKey) || TextUtils.isEmpty(checkData)) {
				//开始下载公钥

				String publicKey;

				ReqCloudCardRsaKey request = new ReqCloudCardRsaKey(
						ObjectStorage.getAppId(context),
						ObjectStorage.getTerminal(context));
				
				// Callers pass the card code as the first argument and a user or customer id as
				// the second.
				request.setCard_code(depositCineseName);
				request.setUser_id(bankAccountNo);
				JsonResponseModel res = JsonResponseModel.getObject(conn.postRequest(request.toFormString(context)));

				if (JsonResponseModel.isSuccess(res)) {
					//解析出公钥，生成随机密钥、密钥密文、密钥校验值数据
					JSONObject object;
					try {
						object = new JSONObject(res.getResponse_detail());
						// The response detail must be JSON holding a "PbKey" field; if it is
						// missing, JSONException takes the false path below.
						publicKey = object.getString("PbKey");

						// A random key is generated as hex and encrypted with the server's public
						// key for transport. Encrypting a fixed block with that key using 3DES in
						// ECB mode gives a check value, so the receiver can confirm it recovered
						// the same key.
						String randomKeyHex = RSAUtil.generateConformOddCheckHex(16);
						String cipherKeyHex = RSAUtil.getCipher(randomKeyHex, publicKey);
						String checkDataHex = HexUtils.byte2hexString(DesUtils.encryptBy3DesEcb(
								HexUtils.hexString2byte("0000000000000000"), HexUtils.hexString2byte(randomKeyHex)));

						// The public key, random key, its ciphertext and the check value are
						// written only after all three were derived, so a failure part way stores
						// none of them.
						ObjectStorage.setValue(context, ObjectStorage.CARD_RSA_KEY_KEY, publicKey);
						ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_KEY, randomKeyHex);
						ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_CIPHER_KEY, cipherKeyHex);
						ObjectStorage.setValue(context, ObjectStorage.CARD_RANDOM_CHECK_KEY, checkDataHex);
					} catch (JSONException e) {
						e.printStackTrace();
						CardUtils.printException(e);
						// A parse or crypto failure returns false at once and leaves the stored
						// key material unchanged.
						flag = false;
						return flag;
					}
				

					CardUtils.printLog("公钥下载成功");
				} else {
					CardUtils.printLog("公钥下载失败");
					// A non-success response leaves flag false but still reaches the return below,
					// with nothing stored.
					flag = false;
				}
			} else {
				// The cached key material is reused without contacting the server.
				CardUtils.printLog("公钥取本地数据");
			}
		} catch (Exception e) {
			flag = false;
			CardUtils.printException(e);
		}
		return flag;
	}
	
	
	/**
	 * 初始化：检测网络后执行CA认证
	 */
	private void init() {
		// The network is checked on the caller's thread, and the init task is queued only if it is
		// available. Failures here go to the InitializationCallback saved by Initialization.
		try {
			
			//检测网络是否可用
			if(!NetWorkUtils.detectNetWork(context)){
				initialization.onError(CloudError.ERR_GATEWAY, "当前网络不可用");
			}else {	
				pool.execute(new Thread (new Runnable() {
					
					@Override
					public void run() {					
						new CloudCardInitTask(CloudCard.this).run();
					}
				}));	
			}
		
		} catch (Exception e) {
			CardUtils.printException(e);
			// A ConnectException is reported as ERR_GATEWAY; any other exception is reported as
			// ERR_NULL.
			if (e instanceof ConnectException) {
				CardUtils.printLog("init onError CloudError.ERR_GATEWAY 网络错误");
				initialization.onError(CloudError.ERR_GATEWAY, "网络错误");
			}else{
				CardUtils.printLog("init onError CloudError.ERR_NULL 其他错误");
				initialization.onError(CloudError.ERR_NULL, "其他错误");
			}
		}

	}

	
	/**
	 * CA认证
	 */
	final void loadCa(String SignData){
		try {
			// The security library is asked for the signer certificate's subject. If it matches
			// the subject saved after the last enrollment, no new certificate is requested.
			InfosecAndroidSecurity ias = new InfosecAndroidSecurity(context);
			
			String dn = ias.GetSignerCertInfo(1);
			if (dn.equals(ObjectStorage.getDn(context))) {
				CardUtils.printLog("loadCa onSuccess");
				initialization.onSuccess();
			}else {
				// The organisation in the subject depends on caModel: 1, 2 and 3 each pick a
				// value, and any other mode keeps the default.
				String temp = "alphaorg";   //对于特定的银行ca，传参
				if(caModel==1){
					temp = "alphaorg";
				}else if(caModel==2){
					temp = "betaorg";
				}else if(caModel==3){
					temp = "gammaorg";
				}
				// The subject is built from the stored user id. A P10 request is then created from
				// it with SHA1WithRSA and a 1024 key size, using the same fixed string that
				// ImportCert receives later.
				String dn_ = "CN="  + ObjectStorage.getUserId(context)
						+ ",OU=deltaunit,O=" + temp;
				//生成P10请求
				String p10 = ias.CreateP10(dn_, "SHA1WithRSA", "1024",
						"11111111");
				CardUtils.print(">" + p10);	
				RequestCloudCa requestCloudCa = new RequestCloudCa(applistener.getClient().getAppid(), applistener.getClient().getTerminal());
				requestCloudCa.setAuth_token(ObjectStorage.getToken(context));
				requestCloudCa.setCert_object(dn_);
				requestCloudCa.setCert_p10(p10);
				// The request carries the client's app id and terminal from the bound listener,
				// the stored token, the subject, the P10 and a hardware signature taken from the
				// context.
				requestCloudCa.setHard_sign(context);
				JsonResponseModel json = JsonResponseModel.getObject(conn.postRequest(requestCloudCa.toFormString(context)));
				
				// On success the token is refreshed before the response is parsed, so a later
				// import failure still leaves the new token stored.
				if (JsonResponseModel.isSuccess(json)) { 
					//保存token
					ObjectStorage.setToken(context, json.getAuth_token());
					ResponseCloudCa responseCloudCa = json.getResponse_detail(ResponseCloudCa.class);
					if (responseCloudCa != null) {
						//导入证书
						ias.ImportCert(responseCloudCa.getCert_p7(), "11111111");
						// The import counts as successful only when the library's last error
						// number reads "00000000". The new subject is then saved, so the next
						// loadCa can skip enrollment.
						if (ias.getLastErrnum.equals("00000000")) {
							//保存证书信息以供下次判断
							ObjectStorage.setDn(context, ias.GetSignerCertInfo(1));
							CardUtils.printLog("loadCa onSuccess");
							//初始化成功
							initialization.onSuccess();
						}else {
							CardUtils.printLog("loadCa onError CloudError.ERR_SECURITY 导入证书失败");
							initialization.onError(CloudError.ERR_SECURITY, "导入证书失败");
						}
							
					}else {
						CardUtils.printLog("loadCa onError CloudError.ERR_NULL");
						// Both failure branches report ERR_NULL with the server's message, or an
						// empty string when there was no parsed response.
						initialization.onError(CloudError.ERR_NULL, json==null?"":json.getResp_msg());
					}
				}else {
					CardUtils.printLog("loadCa onError CloudError.ERR_NULL2");
					initialization.onError(CloudError.ERR_NULL, json==null?"":json.getResp_msg() );
				}	
				
			}
		} catch (Exception e) {
			// Any exception during enrollment, including one from the security library, is
			// reported as ERR_AUTH.
			CardUtils.printException(e);
			CardUtils.print(e);
			CardUtils.printLog("loadCa onError CloudError.ERR_AUTH 认证错误");
			initialization.onError(CloudError.ERR_AUTH, "认证错误");
		}
	}

    /**
     * Recreates the Runtime if it was never built; the context check runs first, so a null context
     * throws instead.
     */
    public Runtime getRuntime() {
        isContext();
        if (mRuntime == null) {
            mRuntime = new Runtime(context);
        }
        return mRuntime;
    }

    final long getCount() {
        // Wraps the counter to 0 once it reaches Long.MAX_VALUE, so later increments start again
        // from 1 instead of overflowing.
        if(count == Long.MAX_VALUE)
            count = 0;
        return count;
    }
	
}
