/*
 * Central build-time switches and constants for the metro app. IS_RELEASE feeds releaseOpen and
 * releaseClose, which in turn decide many feature flags, and IS_WORK_SERVICE then picks between
 * two server hosts for the pay and app URLs. Static fields are set up in the order they appear, so
 * every flag computed by a method call must appear above any field that reads it. Screen size and
 * density are read once from the system display metrics when the class loads.
 */
package com.melrerex.gzmetro.define;

import android.content.res.Resources;

import java.io.File;

public class Define {
    /**
     * 是否是正式上线版本
     */
    public static final boolean IS_RELEASE = false;
    /**
     * 是否需要打印日志
     */
    public static final boolean RELEASE_LOG = false;

    /**
     * 是否需要灰色模式
     */
    public static final boolean IS_GRAY_MODE = true;
    /**
     * These flags are plain literals that do not go through releaseOpen or releaseClose, so
     * setting IS_RELEASE does not change them.
     */
    public static final boolean IS_NEW_PAY_MODE = false;

    public static final boolean OPEN_INVOICE_MODULE = true;
    public static final boolean IS_OFFLINE = false;

    /**
     * 屏幕宽高（像素）与密度，取自系统显示参数
     */
    public static int widthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * These three fields are read from Resources.getSystem() once, when the class loads, and they
     * are not final, so other code can overwrite them; nothing in this class refreshes them later,
     * for example after the screen rotates.
     */
    public static int heightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /**
     * 日志行前缀的时间文字
     */
    public static String currentTimeString = "";


    /**
     * 返回放开或关闭的值
     */
    public static boolean releaseOpen(boolean isOpen) {
        // In a release build this always returns true; otherwise it passes isOpen through, so
        // IS_WORK_SERVICE = releaseOpen(false) is false now and becomes true once IS_RELEASE is
        // true.
        return IS_RELEASE || isOpen;
    }
    /**
     * This is the reverse of releaseOpen: a release build always gets false; otherwise isOpen
     * passes through, so IS_MOCK = releaseClose(true) is true now and false in release.
     */
    public static boolean releaseClose(boolean isOpen) {
        return !IS_RELEASE && isOpen;
    }
    /**
     * 是否是工作版本的服务，设置这个变量之前应该与服务器端确认
     */
    public static final boolean IS_WORK_SERVICE = releaseOpen(false);
    /**
     * 是否打开填数据的模式
     */
    public static final boolean IS_MOCK = releaseClose(true);
    /**
     * 是否打开GSM
     */
    public static final boolean IS_OPEN_GSM = releaseClose(true);
    /**
     * 是否需要更新数据
     */
    public static final boolean IS_USE_DATA_UPDATE = releaseClose(true);
    /**
     * 是否使用新版UI
     */
    public static final boolean IS_NEW_PAY_UI = releaseClose(false);
    /**
     * 是否使用用webview形式的H5界面
     */
    public static final boolean IS_H5_PAY_UI = releaseOpen(true);
    /**
     * 是否使用网络时间
     */
    public static final boolean IS_NET_SERVICE_TIME = releaseOpen(true);
    /**
     * 模拟获取其他手机信息的测试手机接口，没有什么启动的现象,正式版本一定关闭
     */
    public static final boolean VIRTUAL_PHONE_TEST = releaseClose(true);

    public static final boolean IS_OCOC_MODE = releaseOpen(true);
    /**
     * 是否使用多卡逻辑
     */
    public static final boolean IS_MUTIPLE_CARD = releaseOpen(true);
    /**
     * 是否使用健康模式
     */
    public static final boolean IS_HEALTH_MODE = releaseOpen(true);

    /**
     * 新版本状态机真身
     */
    public static final boolean IS_NEW_AUTH = releaseOpen(true);
    //是否禁止截屏
    public static final boolean IS_REJUCT_SCREAM_SHOOT = releaseOpen(false);
    /**
     * 是否使用新的路线图，也就是从js改成原生控件
     */
    public static final boolean IS_NEW_LINE_GRAPH = releaseOpen(true);
    /**
     * 是否使用的审核方式
     */
    public static final boolean IS_CHANGE_AUTH_STATUS_MODE = releaseOpen(true);
    /**
     * 地铁支付协议存储在webview中，false时下载存储在本地
     */
    public static final boolean IS_AGREEMENT_WEBVIEW = releaseOpen(true);

    /**
     * 静态常量
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PARTNER_ID = "000002";
    public static final int UNDEFINE = -1;
    public static final int ZERO = 0;
    public static final String PREFERENCE_NAME = "metro_preference";
    public static final String USER_PREFERENCE_NAME = "user_preference";
    public static final String WORK_PREFERENCE_NAME = "on_work_preference";
    public static final String PREFERENCE_TRAVEL = "travel_preference";
    public static final String ISTOSTDIALOG = "istostdialog";
    public static final String DATABASE_NAME_ZIP = "database_android.zip";
    public static final String DATABASE_NAME = "gzmetro_20211216.sqlite";
    public static final String VERSION = "version";
    /**
     * The %1$s placeholder takes the first format argument, so
     * String.format(USER_AGENT_FORMAT_BASE, "1.0") gives "GZMetro_Android_1.0".
     */
    public static final String USER_AGENT_FORMAT_BASE = "GZMetro_Android_%1$s";
    public static final String UPDATE_ROAD_MAP_ZIP_PATH = "update_road_map_zip.zip";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * 行程添加变量参数
     */
    public static final int TICKET_MACHINE_CATEGORY_ID = 89;
    public static final int SELECT_STATION = 5;

    /**
     * 是否开启二维码通行的功能
     */
    public static final String IS_OPEN_QCR_MTR = "is_open_qcr_mtr";
    public static final String IS_OPEN_QCR_CR = "is_open_qcr_cr";
    public static final String IS_NEED_SYNC_STATUS = "isNeedSyncStatus";
    public static final String IS_NEED_SYNC_STATUS_CR = "isNeedSyncStatusCr";
    public static final String QRCODE_CARD_CACHE_NPS = "qrcode_data_json_nps";
    public static final String QRCODE_CARD_CACHE_CR = "qrcode_data_json_cr";

    public static final String PAY_GZMTR_PREFIX = Define.IS_WORK_SERVICE ? "http://pay.transit.example:8081" : "http://pay.transit.example:8090";
    public static final String BUY_TICKET_URL_PREFIX = PAY_GZMTR_PREFIX + "/metropay";
    /**
     * Each entry keeps its trailing "://", the same form as GZMETRO_CALLBACK_PREFIX, which also
     * appears in this list.
     */
    public static final String[] SCHEME_WHITE_LIST = new String[] { "weixin://", "alipays://", "gzmetro://", "gzmetrosdk://", "upwrp://", "sinaweibo://" };
    public static final String CALL_ALIPAY_BUY_TICKET = "call_alipay_buy_ticket";

    public static final String GZMETRO_CALLBACK_PREFIX = "gzmetro://";
    /**
     * This builds "gzmetro/.cache/" on Android with the platform separator, and the trailing
     * separator lets a file name be appended directly.
     */
    public static final String CACHE_PATH = "gzmetro" + File.separator + ".cache" + File.separator;

    /**
     * 服务器参数配置
     */
    public static final String SERVER_URL = Define.IS_WORK_SERVICE ? "https://appv1.transit.example:8443" : "https://app.transit.example:7500";
    /**
     * 本地参数配置,1标志没有用GSM
     */
    public static final int LOCAL_BASE_STATION_VERSION = 1;
    /**
     * 支付宝参数配置，不需要关心是否有效
     */
    public static final String APP_ID_FOR_REQUEST = "YOUR_ALIPAY_APP_ID";

    /**
     * 微信参数配置
     */
    public static final String WX_PAY_CALLBACK = BUY_TICKET_URL_PREFIX + "/ticketAction!appPayByWXSucc.do";

    /*离线地图参数*/
    /*离线地图版本号*/
    public static final String LINE_GRAPH_VERSION = "20220721";

    /*流程时间统一调整时间*/
    public static final int LAUNCHE_TIME_ALIGN = 1500; // 1.5s

    /*图用途*/
    /*默认*/
    public static final int GRAPH_MAP = 0;
    /*路线图*/
    public static final int GRAPH_ROUTE = GRAPH_MAP + 1;
    /*起点经过*/
    public static final int GRAPH_FROM = GRAPH_ROUTE + 2;
    /*终点经过*/
    public static final int GRAPH_TO = GRAPH_ROUTE + 3;

}
