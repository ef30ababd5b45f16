/*
 * Gathers the server endpoint URLs the app calls, most of them static final strings that join a
 * path to one of four host helpers: APP_COMMON, APP_QRCODE, APP_ORDER and APP_H5. Each helper
 * returns a fixed host when Define.IS_WORK_SERVICE is true. Otherwise it reads a host from
 * CacheBaseUtil under its KEY_APP_ key, falling back to TEST_HOST or LIVE_HOST. The constants are
 * computed once, in declaration order, when the class is first initialized, so within this class a
 * host cached later reaches only IS_SERVICE_HOME, which calls its helper on every use. A few links
 * are full literals and one is built on Define.SERVER_URL, so they do not change with the mode.
 */
package com.melrerex.gzmetro.define;

import com.melrerex.gzmetro.util.cache.CacheBaseUtil;

/**
 * Class initialization runs the field initializers from top to bottom, so H5_ECNY_MANAGE, the
 * first of them, calls APP_H5 before the KEY_ and host constants below are declared; that works
 * only because those are compile-time string literals that the compiler inlines.
 */
public class ApiService {

    /*
    数字人民币 H5页面
     */
    public static final String H5_ECNY_MANAGE = APP_H5() + "/h5/app-news/#/eCNY";
    /**
     * 图片
     */
    public static final String IMAGE_URL = "image";
    public static final String IMAGE_URL_ALL = "images";
    /**
     * Cache key that APP_COMMON reads when Define.IS_WORK_SERVICE is false; the value stored under
     * it replaces TEST_HOST as the base of every common-host URL.
     */
    public static final String KEY_APP_COMMON = "KEY_APP_COMMON";
    /**
     * Cache key for the APP_QRCODE host, read only outside work mode.
     */
    public static final String KEY_APP_QRCODE = "KEY_APP_QRCODE";
    /**
     * Cache key for the APP_ORDER host, read only outside work mode.
     */
    public static final String KEY_APP_ORDER = "KEY_APP_ORDER";

    /**
     * Cache key for the APP_H5 host; it must stay a plain string literal, since a non-constant
     * initializer would leave it null when the H5_ECNY_MANAGE initializer above reads it.
     */
    public static final String KEY_APP_H5 = "KEY_APP_H5";
    /**
     * 2 ANDROID
     */
    public static final String PALTFROM_ANDROID_INT = "2";
    /**
     * Fallback host for APP_COMMON, APP_QRCODE and APP_ORDER; with nothing cached, all three
     * services resolve to this one server and port.
     */
    public static final String TEST_HOST = "http://test.vendor.example:82";
    /**
     * Fallback host used only by APP_H5, so outside work mode H5 pages and API calls go to
     * different ports unless the cache overrides them.
     */
    public static final String LIVE_HOST = "http://test.vendor.example:86";

    public static final String VERSION_CURRENT_IPAY = "2.1.6";

    /**
     * Full literal URL, not built from a host helper, so it stays the same whatever
     * Define.IS_WORK_SERVICE or the cache holds.
     */
    public static final String URL_SPLASH_IMAGE = "https://pax.transit.example/app/application/guide";

    /**
     * Calls APP_COMMON afresh on each use, so unlike the constants it sees the current cache; it
     * is true in work mode, and otherwise only when the cached common host equals the work-mode
     * host exactly, with the same case and no trailing slash.
     */
    public static boolean IS_SERVICE_HOME() {
        return "https://pax.transit.example".equals(APP_COMMON());
    }

    /**
     * Built once at class initialization: if the common host resolves to H at that moment, this is
     * H + "/u/uploadHeadUrl", and a host cached afterwards does not change it for the life of the
     * process.
     */
    public static final String URL_MINE_AVATAR = APP_COMMON() + "/u/uploadHeadUrl";

    public static final String URL_PUSH_LOCATION = APP_COMMON() + "/u/setlocation";
    public static final String URL_REQUEST_ATK = APP_COMMON() + "/u/requestatk";
    public static final String URL_U_CHECK_PHONE = APP_COMMON() + "/u/checkphone";

    /**
     * 微信支付结果通知Action
     */
    public static final String WX_PAY_RESULT_ACTION = "com.melrerex.gzmetro.wx_pay_result";

    /**
     * H5 page URLs put a client-side route after the '#' fragment on the APP_H5 host; the server
     * receives only the part before the '#'.
     */
    public static final String H5_METRO_MULTIPLE_CARD = APP_H5() + "/h5/app-news/#/mulTicket";

    /**
     * The classifyid=3 query sits after the '#', so it is part of the fragment route and is not
     * sent with the HTTP request.
     */
    public static final String H5_METRO_LEADS = APP_H5() + "/h5/app-news/#/infolist?classifyid=3";
    public static final String H5_TAB_MORE = APP_H5() + "/h5/app-news/#/infolist";

    public static final String H5_LIGHT_LIVE = APP_H5() + "/h5/app-news/#/newslist";

    /**
     * This link and the three help links below are complete literals on a separate host,
     * independent of Define.IS_WORK_SERVICE and the cache.
     */
    public static final String H5_SHARE_LINK = "https://msg.transit.example/DNSFile/newshtml/5c4904e3-44e8-4e29-8a35-81fbac4ccf07.html";

    public static final String H5_NPSCODE_HELP = "https://msg.transit.example/DNSFile/Modules/help/nqrcode.html";

    public static final String H5_CHANNEL_HELP = "https://msg.transit.example/DNSFile/Modules/help/querychannelhelp.html";

    public static final String H5_CHANNEL_HELP_2 = "https://msg.transit.example/DNSFile/newshtml/877c38df-27d9-4925-87b5-ee24abf28917.html";

    /**
     * 获取电子码信息(国内)
     */
    public static final String URL_CODE_SCHEME_INFO_NPS = APP_QRCODE() + "/ncarqc/getcode";

    /**
     * 获取电子码卡类型
     */
    public static final String URL_GET_CARD_TYPE = APP_QRCODE() + "/ncarqc/getCardtype";
    /**
     * 修改用户交易类型（已使用/已取消）
     */
    public static final String URL_CHANGE_SIGN_TYPE = APP_QRCODE() + "/ncarqc/changesigntype";

    /**
     * 获取扫码过站参数（国内）
     */
    public static final String URL_GET_SIGN_PARAM = APP_QRCODE() + "/ncarqc/getsignparam";

    /**
     * 根据mNqrId结算交易(国内)
     */
    public static final String URL_FINISH_TRADE_NPS = APP_QRCODE() + "/ncarqc/finishtrip";
    /**
     * 显示用户优惠记录
     */
    public static final String URL_SUPRECORD = APP_QRCODE() + "/ncarqc/suprecord";
    /**
     * 显示优惠记录总次数
     */
    public static final String URL_SUPRECORDCOUNT = APP_QRCODE() + "/ncarqc/suprecordcount";

    //获取签到状态（国内）
    public static final String URL_QRCODE_GETSIGNTYPE_NPS = APP_QRCODE() + "/ncarqc/getsigntype";
    /**
     * Second version of the sign-type query on the same QR-code host; both paths are kept defined
     * side by side.
     */
    public static final String URL_QRCODE_GETSIGNTYPE_V2 = APP_QRCODE() + "/ncarqc/getsigntypev2";

    /**
     * 数字人民币 获取 数字人名币参与站列表
     */
    public static final String URL_GET_DIGITAL_RMB_LIST = APP_QRCODE() + "/ncarqc/getDigitalRMBList";

    /**
     * Although its path is under /ncarqc like the QR-code endpoints, it is built on APP_ORDER, so
     * outside work mode its host comes from KEY_APP_ORDER rather than KEY_APP_QRCODE.
     */
    public static final String URL_GET_TRADE_RECORD_NPS = APP_ORDER() + "/ncarqc/getfeelist";

    /**
     * Termination endpoint on the QR-code host; the union variant further down uses the
     * /ucarqc/union prefix instead.
     */
    public static final String URL_UNBIND_SCHEME_INFO_NPS = APP_QRCODE() + "/ncarqc/termination";

    /*
    获取单程票信息  开始/code
     */
    public static final String URL_GET_USER_CARD_LIST = APP_QRCODE() + "/ncarqc/ticket/getUserCardList";
    /**
     * 开卡
     */
    public static final String URL_ACTIVE_CARD = APP_QRCODE() + "/ncarqc/ticket/activeCard";
    /**
     * 切换卡片
     */
    public static final String URL_SWITCH_CARD = APP_QRCODE() + "/ncarqc/ticket/userCardSwitch";
    /**
     * 获取签到二维码
     */
    public static final String URL_MULTIPLE_GET_CODE = APP_QRCODE() + "/ncarqc/ticket/getcode";
    /*
    获取运营时间
     */
    public static final String URL_GET_STATION_SERVICE_TIME = APP_COMMON() + "/base/getStationServiceTime";
    /*
    获取下载地址
     */
    public final static String URL_GET_PROPS = APP_COMMON() + "/base/getsvrprops";
    /*
    灰度升级
     */
    public final static String URL_GET_GRAY_MODE = APP_COMMON() + "/u/graymode";
    /*
    检查版本更新
     */
    public final static String URL_CHECK_VERSION = APP_COMMON() + "/base/checkver";

    //获取联合参数（联乘版使用标识）
    public final static String URL_GET_PROPS_UNION = APP_COMMON() + "/base/getPartnerSvrProps";
    /*
    获取base station
     */
    public final static String URL_GET_BS_PROPS = APP_COMMON() + "/cidLocation/getsvrprops";

    /**
     * Shares the /cidLocation prefix with URL_GET_BS_PROPS above, both on the common host.
     */
    public static final String URL_COLLECT_STATION = APP_COMMON() + "/cidLocation/collectStation";
    /**
     * 获取poll tag
     */
    public final static String URL_GET_POLLTAG = APP_COMMON() + "/base/getpolltag";

    public final static String URL_GET_LINE_STATION = APP_COMMON() + "/base/linestations_cr";

    public final static String URL_BASE_TIME = APP_COMMON() + "/base/time";

    //获取规划路径
    public final static String URL_GET_LINE_ROUTELIST = APP_COMMON() + "/base/getLineRouteList";
    /**
     * Companion to URL_GET_LINE_ROUTELIST above; both sit under /base on the common host.
     */
    public final static String URL_GET_LINE_ROUT_PARAMS = APP_COMMON() + "/base/getLineRouteParams";

    public final static String URL_HOME_ITEM = APP_COMMON() + "/app/news/getlist";
    public final static String URL_HOME_ACTIVITY = APP_COMMON() + "/app/news/getnl";

    public final static String URL_HOME_GETCFS = APP_COMMON() + "/app/news/getcfs";
    /**
     * Same /app/news prefix as URL_HOME_GETCFS, but the QR-code notice path is getNotice, and it
     * still uses the common host rather than APP_QRCODE.
     */
    public final static String URL_QRCODE_GETCFS = APP_COMMON() + "/app/news/getNotice";  //扫码获取公告
    // 消息删除
    public final static String URL_MESSAGE_DEL = APP_COMMON() + "/app/message/demessage";
    // 系统消息
    public final static String URL_MESSAGE_SYSTEM = APP_COMMON() + "/app/message/getmessageAll";
    //私人消息
    public final static String URL_MESSAGE_PERSIONAL = APP_COMMON() + "/app/message/getmessage";
    //消息标记为已读
    public final static String URL_MESSAGE_PERSIONAL_READ = APP_COMMON() + "/app/message/rum";
    public final static String URL_MESSAGE_PERSIONAL_READ_ALL = APP_COMMON() + "/app/message/readmes";

    /*
    获取首页自定义列表
     */
    public static final String URL_HOME_MENU_MORE = APP_COMMON() + "/app/application/gettop";

    /*
    获取home 广告
     */
    public static final String URL_HOME_AD = APP_COMMON() + "/app/application/getadvertise";

    /**
     * Banner list path /app/application/top, distinct from the gettop path used by
     * URL_HOME_MENU_MORE above.
     */
    public static final String URL_HOME_BANNER = APP_COMMON() + "/app/application/top";

    /*
    获取首页main item
     */
    public static final String URL_HOME_MENU = APP_COMMON() + "/app/application/get";

    //更新APP功能系统
    public final static String APP_FUN_UP = APP_COMMON() + "/app/application/up";

    //查询applicationids对应的app.allow字段数据
    public final static String APP_QUERY_APPLICATIONS = APP_COMMON() + "/app/application/queryByApplicationids";

    /*
    获取语音接口
     */
    public static final String URL_VOICE_TTS = APP_COMMON() + "/app/tts/getsrc";

    /**
     * 获取list 返回展示详情二维码
     */
    public static final String URL_USER_EXPLAINCODE = APP_COMMON() + "/app/application/explaincode";

    /**
     * Login, SMS login and register all sit under /u on the common host, as do the account
     * endpoints that follow.
     */
    public final static String URL_LOGIN = APP_COMMON() + "/u/login";
    public final static String URL_LOGIN_BY_CODE = APP_COMMON() + "/u/smslogin";
    public final static String URL_REGISTER = APP_COMMON() + "/u/register";
    //更新个人信息
    public final static String URL_MINE_COMINFO = APP_COMMON() + "/u/modify";
    //修改手机号
    public final static String URL_MODIFY_MOBILE = APP_COMMON() + "/u/modifymobile";
    //注销用户
    public final static String URL_ACCOUNT_CANCEL = APP_COMMON() + "/u/cancel";
    // 用户退出
    public final static String URL_LOGOUT = APP_COMMON() + "/u/logout";
    //修改密码
    public final static String URL_CHANGE_PSW = APP_COMMON() + "/u/modifypwd";
    public final static String URL_RESET_PASSWORD = APP_COMMON() + "/u/resetpwd";
    /**
     * Verification-code sending shares the /u prefix with login and password reset, so all of them
     * move together when the common host changes.
     */
    public final static String URL_SEND_VERIFI_CODE = APP_COMMON() + "/u/sendsms";
    //获取支付宝授权信息
    public final static String URL_ALIPAY_GETAUTH = APP_COMMON() + "/u/getalipayauth";
    /**
     * Pairs with URL_ALIPAY_GETAUTH above: that provider has separate auth, login and bind-user
     * paths, and the WeChat group below repeats the same pattern.
     */
    public final static String URL_ALIPAY_LOGIN = APP_COMMON() + "/u/alipaylogin";
    public final static String URL_ALIPAY_BIND = APP_COMMON() + "/u/alipaybinduser";
    //获取微信授权信息
    public final static String URL_WECHAT_GETAUTH = APP_COMMON() + "/u/wechatgetauth";
    public final static String URL_WECHAT_LOGIN = APP_COMMON() + "/u/wechatlogin";
    public final static String URL_WECHAT_BIND = APP_COMMON() + "/u/wechatbinduser";
    //检查用户是否已经注销完成
    public final static String URL_CHECK_CANCEL = APP_COMMON() + "/u/checkcancel";
    // 获取新用户信息
    public static final String URL_MINE_GETNEWUC = APP_COMMON() + "/u/ucview";
    // 获取用户真实姓名和证件号
    public static final String URL_MINE_GET_USER = APP_COMMON() + "/u/getRealName";
    // 用户勋章
    public static final String URL_MINE_BADGE = APP_H5() + "/h5/app-news/#/badgeList";
    // 优惠进度
    public static final String URL_QRCODE_DISCOUNT_PROGRESS = APP_H5() + "/h5/app-news/#/discountProgress";

    /**
     * H5 route on APP_H5, built at class initialization like the API constants, so switching the
     * cached H5 host later does not update it.
     */
    public static final String URL_QRCODE_TRIP_DETAIL = APP_H5() + "/h5/app-news/#/tripdetail";

    //app 福利
    public static final String URL_GET_MEMBER_INFO = APP_COMMON() + "/member/info/getMemberInfo";
    // 获取个人中心列表
    public static final String URL_MINE_GET_UC_APP_LIST = APP_COMMON() + "/app/application/ucapp_list";

    /*
    首页广告
     */
    public static final String URL_QRCODE_ADVERTISEMENT = APP_COMMON() + "/app/application/getadvertise";
    /**
     * URL_QRCODE_ADVERTISEMENT just above and URL_HOME_AD build the identical getadvertise URL;
     * this line and the next add the health and nucleate status paths beside them.
     */
    public static final String URL_GET_HEALTH_STATUS = APP_COMMON() + "/app/application/getHealthStatus";
    public static final String URL_GET_NUCLEATE_STATUS = APP_COMMON() + "/app/application/getNucleateStatus";

    /**
     * 获取画面信息
     */
    public static final String URL_QRCODE_VERTIFYUSER = APP_QRCODE() + "/ncarqc/vertifyuser";
    /**
     * 自定义首页操作
     */
    public static final String URL_QRCODE_FUNCTION = APP_ORDER() + "/ncarqc/getappaction";
    /**
     * 联程
     */
    public static final String URL_EXTERNAL_CHANNEL_LIST = APP_ORDER() + "/tp/querychannel/getuserlist";
    /**
     * The external-channel endpoints are built on APP_ORDER, so outside work mode they follow
     * KEY_APP_ORDER; the user list has an old path and a new path side by side.
     */
    public static final String URL_EXTERNAL_NEW_CHANNEL_LIST = APP_ORDER() + "/tp/querychannel/getNewUserList";
    public static final String URL_EXTERNAL_CHANNEL_BIND = APP_ORDER() + "/tp/querychannel/bind";
    public static final String URL_EXTERNAL_CHANNEL_UNBIND = APP_ORDER() + "/tp/querychannel/unbind";


    /**
     * 获取认证token Json
     */
    public static final String URL_FACE_GET_CERTTOKEN = APP_COMMON() + "/app/facern/getCertToken";
    /**
     * 认证成功
     */
    public static final String URL_FACE_CERTIFICATION_OK = APP_COMMON() + "/app/facern/authenticationOk";


    /**
     * 入网刷脸，用户信息  启用禁用
     */
    public static final String URL_FACE_UPDATE_IMAGE = APP_COMMON() + "/app/facern/updateimage";
    /**
     * These /app/facern paths have counterparts under /u/facern below with matching suffixes, such
     * as authmessage, getbusilist and updateimage; the two sets are separate constants.
     */
    public static final String URL_FACE_AUTH_INFO = APP_COMMON() + "/app/facern/authmessage";
    public static final String URL_FACE_BUSI_LIST = APP_COMMON() + "/app/facern/getbusilist";
    public static final String URL_FACE_CLOSE = APP_COMMON() + "/app/facern/disabledauth";


    /**
     * 入网刷脸（用户中心所有业务）
     */
    public static final String URL_U_FACE_AUTH_INFO = APP_COMMON() + "/u/facern/authmessage";
    /**
     * 获取认证token Json
     */
    public static final String URL_U_FACE_GET_CERTTOKEN = APP_COMMON() + "/u/facern/getCertToken";
    /**
     * 认证成功
     */
    public static final String URL_U_FACE_CERTIFICATION_OK = APP_COMMON() + "/u/facern/authenticationOk";
    /**
     * 强制入网刷脸
     */
    public static final String URL_U_FACE_AUTH_REBIND = APP_COMMON() + "/u/facern/rebindRNAuthencation";
    /**
     * 入网刷脸，用户信息
     */
    public static final String URL_U_FACE_BUSI_LIST = APP_COMMON() + "/u/facern/getbusilist";
    /**
     * 更新图片
     */
    public static final String URL_U_FACE_UPDATE_IMAGE = APP_COMMON() + "/u/facern/updateimage";
    /**
     * 弱验
     */
    public static final String URL_U_FACE_WEAK_AUTH = APP_COMMON() + "/u/facern/weakAuth";
    /**
     * 获取弱验信息
     */
    public static final String URL_U_FACE_WEAK_MESSAGE = APP_COMMON() + "/u/facern/getWeakAuthMessage";
    /**
     * 是否为已入网用户
     */
    public static final String URL_U_CHECK_PHONE_AUTH = APP_COMMON() + "/u/checkPhoneAuth";
    /**
     * 取消入网
     */
    public static final String URL_U_CANCEL_AUTH = APP_COMMON() + "/u/facern/cancelAuth";
    /**
     * 终止入网任务
     */
    public static final String URL_U_AUTH_TASK_CANCEL = APP_COMMON() + "/u/authTaskCancel";
    /**
     * 使用免密时显示
     */
    public static final String URL_U_FACE_VIEW_BUSI = APP_COMMON() + "/u/facern/viewbusi";
    /**
     * 使用免密时开启
     */
    public static final String URL_U_FACE_OPEN_BUSI = APP_COMMON() + "/u/facern/openbusi";
    /**
     * 使用免密时关闭
     */
    public static final String URL_U_FACE_CLOSE_BUSI = APP_COMMON() + "/u/facern/closebusi";


    // 获取 协议列表url
    public static final String URL_AGREEMENT_LIST_URL = APP_COMMON() + "/app/application/userAgreementList";
    /**
     * 获取推送标签
     */
    public static final String URL_GET_PUSH_TAG = ApiService.APP_COMMON() + "/member/memTag/getMemTags";
    // 获取 协议收集(webView url)
    public static final String URL_AGREEMENT_GATHER = APP_H5() + "/h5/useragreement.html";
    // 获取 个人信息收集(webView  url)
    public static final String URL_PERSONAL_INFOMATION_COLLECT = APP_H5() + "/h5/app-news/#/collectionList";

    /**
     * 获取app静态资源
     */
    public final static String URL_DATA_UPDATE = APP_COMMON() + "/base/lsdata/list";

    /*
    历史轨迹（上传）
     */
    public static final String URL_DATA_UPLOAD = APP_COMMON() + "/base/uploadRouteFile";

    /*
    历史轨迹（下载）
     */
    public static final String URL_DATA_GET_ROUTEFILE = APP_COMMON() + "/base/getRouteFile";

    /**
     * 离线数据更新
     */
    public static final String URL_BS_DATA_UPDATE = APP_COMMON() + "/cidLocation/getOfflineWebPackage";

    /**
     * 历史轨迹（上传 新版）
     */
    public static final String URL_UPLOAD_JOURNEY = APP_COMMON() + "/cidLocation/uploadUserJourney";

    /**
     * 收藏线路查询
     */
    public static final String URL_GET_COLLECTION_NAVIGATION = APP_COMMON() + "/app/wisdomTravelImpl/getCollectionNavigation";

    /**
     * 收藏线路新增
     */
    public static final String URL_ADD_COLLECTION_NAVIGATION = APP_COMMON() + "/app/wisdomTravelImpl/addCollectionNavigation";

    /**
     * 收藏线路删除
     */
    public static final String URL_DEL_COLLECTION_NAVIGATION = APP_COMMON() + "/app/wisdomTravelImpl/deleteCollectionNavigation";

    /**
     * 行程查询
     */
    public static final String URL_GET_TRIP_LIST = APP_COMMON() + "/app/wisdomTravelImpl/getTripList";

    /**
     * 行程新增
     */
    public static final String URL_ADD_TRIP_LIST = APP_COMMON() + "/app/wisdomTravelImpl/newTrip";


    /**
     * 行程删除
     */
    public static final String URL_DEL_TRIP_LIST = APP_COMMON() + "/app/wisdomTravelImpl/deleteTrip";

    /**
     * 行程编辑
     */
    public static final String URL_EDIT_TRIP_LIST = APP_COMMON() + "/app/wisdomTravelImpl/editTrip";


    /**
     * 收藏地查询
     */
    public static final String URL_GET_COLLECTION_LOCATION = APP_COMMON() + "/app/wisdomTravelImpl/getCollectionLocation";


    /**
     * 收藏地添加
     */
    public static final String URL_ADD_COLLECTION_LOCATION = APP_COMMON() + "/app/wisdomTravelImpl/addCollectionLocation";

    /**
     * 收藏地编辑
     */
    public static final String URL_EDIT_COLLECTION_LOCATION = APP_COMMON() + "/app/wisdomTravelImpl/editCollectionLocation";


    /**
     * 收藏地删除
     */
    public static final String URL_DEL_COLLECTION_LOCATION = APP_COMMON() + "/app/wisdomTravelImpl/deleteCollectionLocation";

    /**
     * 站点服务
     */
    public static final String URL_GET_STAION_SERVICE = APP_COMMON() + "/app/wisdomTravelImpl/getStationService";

    // 站点 公交后面的 图片
    public static final String URL_PICTURE_ON_NET = Define.SERVER_URL + "/get_image/";


    /*
    获取本地图形化权限
     */
    public static final String URL_GET_GZ_PERMISSION = APP_COMMON() + "/app/privilege/queryReqPrivilege";

    /**
     * 查询联乘城市列表
     */
    public static final String URL_UNION_QUERY_UNION_CITY = ApiService.APP_QRCODE() + "/ucarqc/union/queryUninoCitys";

    /**
     * 获取联乘签到状态
     */
    public static final String URL_UNION_GET_SIGN_STATUS = ApiService.APP_QRCODE() + "/ucarqc/union/getSignStatus";

    /**
     * 联乘画面初始化
     */
    public static final String URL_UNION_INIT_USER = ApiService.APP_QRCODE() + "/ucarqc/union/inituser";

    /**
     * 更新联乘版首页菜单
     */
    public static final String URL_UNION_GET_APPLICATION = ApiService.APP_QRCODE() + "/ucarqc/union/getappaction";

    /**
     * 获取联乘签到类型
     */
    public static final String URL_UNION_GET_SIGN_TYPE = ApiService.APP_QRCODE() + "/ucarqc/union/getsigntype";

    /**
     * 获取联乘费用列表
     */
    public static final String URL_UNION_GET_FEE_LIST = ApiService.APP_QRCODE() + "/ucarqc/union/getfeelist";

    /**
     * 取消签到/根据mNqrIds结算交易
     */
    public static final String URL_UNION_CHANGE_SIGN_TYPE = ApiService.APP_QRCODE() + "/ucarqc/union/changesigntype";


    /**
     * 通过网络请求图形化权限
     */
    public static final String URL_UNION_GET_PERMISSION_BY_NET = ApiService.APP_QRCODE() + "/ucarqc/union/queryCityReqPrivilege";

    /**
     * 获取健康码和核酸码状态
     */
    public static final String URL_UNION_GET_HEALTH_STATUS= ApiService.APP_QRCODE() + "/ucarqc/union/getHealthStatus";
    /**
     * 获取联乘过站参数
     */
    public static final String URL_UNION_GET_SIGN_PARAM= ApiService.APP_QRCODE() + "/ucarqc/union/getsignparam";
    /**
     * 收车
     */
    public static final String URL_UNION_TERMINATION= ApiService.APP_QRCODE() + "/ucarqc/union/termination";
    /**
     * 获取联乘二维码
     */
    public static final String URL_UNION_GET_UNION_QRCODE= ApiService.APP_QRCODE() + "/ucarqc/union/getUnionQrCode";
    /**
     * 获取联乘二维码状态
     */
    public static final String URL_UNION_GET_UNION_QRCODE_STATUS= ApiService.APP_QRCODE() + "/ucarqc/union/getQrCodeStatus";
    /**
     * 获取返回联乘加密用的token
     */
    public static final String URL_UNION_GET_UNION_TOKEN= ApiService.APP_QRCODE() + "/ucarqc/union/getToken";


    /**
     * Host for the common API, which most endpoints here use: the fixed work-mode host when
     * Define.IS_WORK_SERVICE is true, otherwise CacheBaseUtil.get with KEY_APP_COMMON and
     * TEST_HOST as the fallback argument. The result carries no trailing slash, so each path
     * starting with '/' joins to it directly.
     */
    private static String APP_COMMON() {
        String host;
        // Read on each call, but the constants call this helper only once, during class
        // initialization.
        if (Define.IS_WORK_SERVICE) {
            host = "https://pax.transit.example";
        } else {
            // Outside work mode the cached host is used, with TEST_HOST passed as the second,
            // default argument.
            host = CacheBaseUtil.get(KEY_APP_COMMON, TEST_HOST);
        }
        return host;
    }

    /**
     * Host for QR-code endpoints: in work mode a fixed host distinct from the common one,
     * otherwise the host cached under KEY_APP_QRCODE, with TEST_HOST as the fallback just as in
     * APP_COMMON.
     */
    private static String APP_QRCODE() {
        String host;
        if (Define.IS_WORK_SERVICE) {
            host = "https://qr.transit.example";
        } else {
            host = CacheBaseUtil.get(KEY_APP_QRCODE, TEST_HOST);
        }
        return host;
    }

    /**
     * Host for the order endpoints, built the same way with KEY_APP_ORDER; it also serves the
     * trade record and external channel URLs.
     */
    private static String APP_ORDER() {
        String host;
        if (Define.IS_WORK_SERVICE) {
            host = "https://order.transit.example";
        } else {
            host = CacheBaseUtil.get(KEY_APP_ORDER, TEST_HOST);
        }
        return host;
    }

    /**
     * Host for H5 pages: in work mode the same host as APP_COMMON, otherwise the one cached under
     * KEY_APP_H5, with LIVE_HOST rather than TEST_HOST as the fallback.
     */
    private static String APP_H5() {
        String host;
        if (Define.IS_WORK_SERVICE) {
            host = "https://pax.transit.example";
        } else {
            host = CacheBaseUtil.get(KEY_APP_H5, LIVE_HOST);
        }
        return host;
    }
}
