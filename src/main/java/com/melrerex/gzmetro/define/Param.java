/*
 * Holds the names the app's other code refers to instead of typing literals: JSON field keys for
 * metro, station, POI, ticket, bus, service and flow-control data, cache and saved-setting keys,
 * remote parameter names, and a few flags and connection codes. The class has no state and no
 * methods. Every field is public static final with a literal initializer, so each is a
 * compile-time constant that Java copies into any class reading it; such classes must be
 * recompiled after a value changes. The quoted text, not the field name, is the actual key, so
 * renaming a field is harmless but editing its text changes the key.
 */
package com.melrerex.gzmetro.define;

/**
 * Only static constants and no declared constructor, so Java supplies a public no-argument one and
 * any instance carries no data of its own.
 */
public class Param {

    /* JsonKey */
    public static final String EMPTY = "";
    // i18n
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String CONS_COLON = ":";
    /**
     * The four-letter text "null", which is what String.valueOf gives for a null reference; it is
     * not itself a null reference.
     */
    public static final String NULL_STR = "null";

    // Model

    public static final String PARAM_MSG = "msg";
    public static final String PARAM_MSG_ID = "msg_id";
    public static final String PARAM_METRO = "metro";
    public static final String PARAM_NAME = "name";
    /**
     * Keys ending in _cn and _en come in pairs sharing a stem, as with name, location, desc,
     * address, provider, usage, content, start, end, price_desc and buy_desc.
     */
    public static final String PARAM_NAME_CN = "name_cn";
    public static final String PARAM_NAME_EN = "name_en";
    public static final String PARAM_LINE_NO = "line_no";

    public static final String PARAM_INSIDE_STATION = "inside_station";
    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_LOCATION_CN = "location_cn";
    public static final String PARAM_LOCATION_EN = "location_en";
    public static final String PARAM_STATION = "station";
    public static final String PARAM_LINES = "lines";
    public static final String PARAM_STATIONS = "stations";
    public static final String PARAM_LINE_STATION = "line_station";
    public static final String PARAM_ROUTE = "route";
    public static final String PARAM_TIME = "time";
    public static final String PARAM_DESC = "desc";
    public static final String PARAM_DESC_CN = "desc_cn";
    public static final String PARAM_DESC_EN = "desc_en";
    public static final String PARAM_LAST_TRANSFERS = "last_transfers";
    public static final String PARAM_TRAVEL_TIME = "travel_time";
    public static final String PARAM_TRANSFER_TIME = "transfer_time";
    public static final String PARAM_TRAVEL_TIMES = "travel_times";
    public static final String PARAM_TRANSFER_TIMES = "transfer_times";
    public static final String PARAM_LAST_TRANSFER = "last_transfer";
    public static final String PARAM_LAST_TIME = "last_time";
    public static final String PARAM_CATEGORY_ID = "category_id";
    public static final String PARAM_CATEGORY = "category";
    /**
     * The text is "categorys", not the constant's spelling; only the text reaches the JSON, and
     * PARAM_SAFETIES ("safetys") and PARAM_POLICES ("policys") follow the same pattern.
     */
    public static final String PARAM_CATEGORIES = "categorys";
    public static final String PARAM_ADDRESS_CN = "address_cn";
    public static final String PARAM_ADDRESS_EN = "address_en";
    public static final String PARAM_POI = "poi";
    public static final String PARAM_POIS = "pois";
    public static final String PARAM_POI_ID = "poi_id";
    public static final String PARAM_TEL = "tel";
    public static final String PARAM_IMAGE = "image";
    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_MEDIA = "media";
    public static final String PARAM_GUIDES = "guides";
    public static final String PARAM_CATEGORY_RELATE_ID = "category_relate_id";
    public static final String PARAM_POLICY_ID = "policy_id";
    public static final String PARAM_PROVIDER_CN = "provider_cn";
    public static final String PARAM_PROVIDER_EN = "provider_en";
    public static final String PARAM_CONTACT = "contact";
    public static final String PARAM_PROVIDER_CONTACT = "provider_contact";
    public static final String PARAM_PRICE = "price";
    public static final String PARAM_USAGE_CN = "usage_cn";
    public static final String PARAM_USAGE_EN = "usage_en";
    public static final String PARAM_CONTENT = "content";
    public static final String PARAM_CONTENT_CN = "content_cn";
    public static final String PARAM_CONTENT_EN = "content_en";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_ORDER = "order";
    public static final String PARAM_AVERAGE_INTERVAL_TIME = "average_interval_time";// 平均间隔时间
    public static final String PARAM_ENTRANCE = "entrance";
    public static final String PARAM_ENTRANCES = "entrances";
    /**
     * The digit suffixes 1 to 3 are part of the key text itself; these six constants are the only
     * numbered hotline and website keys here.
     */
    public static final String PARAM_HOTLINE1 = "hotline1";
    public static final String PARAM_HOTLINE2 = "hotline2";
    public static final String PARAM_HOTLINE3 = "hotline3";
    public static final String PARAM_WEBSITE1 = "website1";
    public static final String PARAM_WEBSITE2 = "website2";
    public static final String PARAM_WEBSITE3 = "website3";
    public static final String PARAM_MAP_X = "map_x";
    public static final String PARAM_MAP_Y = "map_y";
    public static final String PARAM_MAP_ANGLE = "map_angle";
    public static final String PARAM_PRICE_DESC_CN = "price_desc_cn";
    public static final String PARAM_PRICE_DESC_EN = "price_desc_en";
    public static final String PARAM_BUY_DESC_CN = "buy_desc_cn";
    public static final String PARAM_BUY_DESC_EN = "buy_desc_en";
    public static final String PARAM_GUIDE = "guide";
    public static final String PARAM_GUIDE_ID = "guide_id";
    public static final String PARAM_SERVICE_TIMES = "service_times";
    public static final String PARAM_SERVICE_TIME = "service_time";
    public static final String PARAM_OPEN_TIME = "open_time";
    public static final String PARAM_CLOSE_TIME = "close_time";
    public static final String PARAM_LAST_MODIFY_TIME = "last_modify_time";
    public static final String PARAM_SERVICE_DEVICES = "service_devices";
    public static final String PARAM_SERVICE_DEVICE = "service_device";
    public static final String PARAM_SERVICE_DEVICE_ID = "service_device_id";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_MODEL_STATUS = "model_status";
    public static final String PARAM_DEVICES = "devices";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_DEVICE_ID = "device_id";
    /**
     * The texts spell "forcast", as the constant names do, so a field spelled "forecast" would not
     * match these keys.
     */
    public static final String PARAM_FLOW_FORCASTS = "flow_forcasts";
    public static final String PARAM_FLOW_FORCAST = "flow_forcast";
    public static final String PARAM_FORCAST_ID = "forcast_id";
    public static final String PARAM_PUBLISH_TIME = "publish_time";
    public static final String PARAM_FLOW_CONTROL_INFOS = "flow_control_infos";
    public static final String PARAM_FLOW_CONTROL_INFO = "flow_control_info";
    public static final String PARAM_DELAY_TIME = "delay_time";
    public static final String PARAM_SERVICE_INFOS = "service_infos";
    public static final String PARAM_SERVICE_INFO = "service_info";
    public static final String PARAM_EMERGENCY_LINES = "emergency_lines";
    public static final String PARAM_EMERGENCY_STATIONS = "emergency_stations";
    public static final String PARAM_EMERGENCY_INFOS = "emergency_infos";
    public static final String PARAM_EMERGENCY_INFO = "emergency_info";
    public static final String PARAM_STOP_TIME = "stop_time";
    public static final String PARAM_START_TIME = "start_time";
    public static final String PARAM_END_TIME = "end_time";
    public static final String PARAM_START_CN = "start_cn";
    public static final String PARAM_START_EN = "start_en";
    public static final String PARAM_END_CN = "end_cn";
    public static final String PARAM_END_EN = "end_en";
    public static final String PARAM_BUS_RELATIONS = "bus_relations";
    public static final String PARAM_BUS_RELATION = "bus_relation";
    public static final String PARAM_OPEN = "open";
    public static final String PARAM_BUS_STOP = "bus_stop";
    public static final String PARAM_OPERATOR = "operator";
    public static final String PARAM_EXPIRED_TIME = "expired_time";
    public static final String PARAM_BUS_STOP_ID = "bus_stop_id";
    public static final String PARAM_LINE_STATIONS = "line_stations";
    public static final String PARAM_BUS_STOPS = "bus_stops";
    /**
     * The dest_ keys (dest_line_number, dest_start_id, dest_end_id) are separate texts from
     * line_number and the plain start and end station id keys.
     */
    public static final String PARAM_DEST_LINE_NUMBER = "dest_line_number";
    public static final String PARAM_BUS_LINE_ID = "bus_line_id";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_IS_PUSH = "is_push";
    public static final String PARAM_STATION_CODE = "station_code";
    public static final String PARAM_DEST_START_ID = "dest_start_id";
    public static final String PARAM_DEST_END_ID = "dest_end_id";
    public static final String PARAM_LINE_NUMBER = "line_number";
    public static final String PARAM_TRANSFER_INFO = "transfer_info";
    public static final String PARAM_TICKET_PRICES = "ticket_prices";
    public static final String PARAM_TICKET_PRICE = "ticket_price";
    public static final String PARAM_TICKETS = "tickets";
    public static final String PARAM_TICKET = "ticket";
    public static final String PARAM_TICKET_IMAGES = "ticket_images";
    public static final String PARAM_TICKET_IMAGE = "ticket_image";
    public static final String PARAM_TRANSFER = "transfer";
    public static final String PARAM_STATION_ID = "station_id";
    public static final String PARAM_START_STATION_ID = "start_station_id";
    public static final String PARAM_END_STATION_ID = "end_station_id";
    public static final String PARAM_SAFETIES = "safetys";
    public static final String PARAM_SAFETY = "safety";
    public static final String PARAM_SAFETY_ID = "safety_id";
    public static final String PARAM_POLICES = "policys";
    public static final String PARAM_POLICY = "policy";
    public static final String PARAM_CONTROL_START = "control_start";
    public static final String PARAM_CONTROL_END = "control_end";
    public static final String PARAM_LETTER = "letter";
    public static final String PARAM_IS_LANDMARK = "is_landmark";
    public static final String PARAM_CATEGORY_TYPE = "category_type";
    public static final String PARAM_TICKET_ID = "ticket_id";
    public static final String PARAM_TICKET_IMAGE_ID = "ticket_image_id";
    public static final String PARAM_TRANSFER_ID = "transfer_id";
    public static final String PARAM_TO_STATION_ID = "to_station_id";
    public static final String PARAM_VIA_STATION_ID = "via_station_id";
    public static final String PARAM_COLOR = "color";
    public static final String PARAM_ENTRANCE_ID = "entrance_id";
    public static final String PARAM_PARENT_ID = "parent_id";
    public static final String PARAM_TAG_FLOW_CONTROL = "tag_flow_control";
    public static final String PARAM_IS_DISPLAY = "is_display";
    public static final String PARAM_CONTROL_TYPE = "control_type";
    public static final String PARAM_CONTROL_DESC = "control_desc";
    public static final String PARAM_PROMPT = "prompt";
    public static final String PARAM_MAX_VERSION = "max_version";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_FORCE = "force";
    public static final String PARAM_UPDATE_URL = "update_url";
    /**
     * These texts differ from "latitude" and "longitude" under the ismetro group, so the two
     * coordinate pairs name separate fields.
     */
    public static final String PARAM_BAIDU_LATITUDE = "baidu_latitude";
    public static final String PARAM_BAIDU_LONGITUDE = "baidu_longitude";
    public static final String PARAM_WEIBO = "weibo";

    // ismetro
    public static final String PARAM_LINE = "line";
    public static final String PARAM_LONGITUDE = "longitude";
    public static final String PARAM_LATITUDE = "latitude";

    // phone
    public static final String PARAM_APP_VERSION = "app_ver";

    /* Cache */
    /* 静态地铁数据缓存路径-中文 */
    public static final String CACHE_LANDMARK_DATA = "land_mark";
    /**
     * Same text as PARAM_LETTER, so the two constants are equal and, as string literals, the same
     * interned object.
     */
    public static final String CACHE_LANDMARK_LETTER = "letter";
    public static final String CACHE_LANDMARK_LETTER_POSITION = "letter_position";


    /* 静态地铁数据缓存路径-英文 */
    public static final String CACHE_LANDMARK_DATA_EN = "land_mark_en";
    public static final String CACHE_LANDMARK_LETTER_EN = "letter_en";
    // 字母对应的位置
    public static final String CACHE_LANDMARK_LETTER_POSITION_EN = "letter_position_en";

    /* Save */
    public static final String KEY_HAS_SUPRECORD = "key_hsa_suprecord";
    public static final String KEY_SELF_HELP_COUNT = "key_self_help_count";
    public static final String KEY_USERID = "key_userid";
    public static final String KEY_TOKEN = "key_token";
    /**
     * "token" and "userid" equal TOKEN and USERID further down, whereas KEY_TOKEN and KEY_USERID
     * carry a "key_" prefix and so are different keys.
     */
    public static final String KEY_V2_USER_T = "token";
    public static final String KEY_V2_USER_ID = "userid";
    public static final String KEY_VERSION = "key_version_num";
    public static final String KEY_VERSION_RELEASE = "key_version_release";
    public static final String KEY_DATABASE_UPDATE_FLAG = "key_database_update_flag";
    /**
     * Each use appends the current user id (UserLoginInfoUtil.getUserId()) to these three keys, so
     * every account keeps its own values.
     */
    public static final String KEY_USER_PRIVATE_KEY_NPS = "key_user_private_key_nps";
    public static final String KEY_CODE_DATA_NPS = "key_code_data_nps";
    public static final String KEY_TICKET_PATH = "key_ticket_path";
    public static final String KEY_OFFLINE_FINISH_TRIP_JSON = "key_offline_finish_trip";

    /**
     * "Language" differs from LANGUAGE ("language") only in the first letter's case, which makes
     * them two separate keys.
     */
    public static final String KEY_LANGUAGE = "Language";
    /**
     * These three texts are CamelCase, unlike the snake_case JSON keys above.
     */
    public static final String PARAM_JUMP_LIGHT_LIFE_PAGE = "JumpLightLifePage";
    public static final String PARAM_JUMP_FUNCTION_PAGE = "JumpFunctionPage";
    public static final String JUMP_RIDE_CODE = "JumpRideCode";
    public static final String KEY_MESSAGE_TYPE = "message_type";
    public static final String KEY_TIME_GAP = "key_time_gap";
    public static final String KEY_DEFAULT_PAYWAY = "key_default_payway";

    //微信登录的 参数
    public static final String SP_KEY_WX_LOGIN_PARAM = "wx_login_token";


    /*格式参数项*/
    public static final String LANGUAGE = "language";
    public static final String TIMESTAMP = "timestamp";
    /**
     * TOKEN and USERID equal KEY_V2_USER_T and KEY_V2_USER_ID, so either constant of a pair yields
     * the same key.
     */
    public static final String TOKEN = "token";
    public static final String USERID = "userid";

    /*个人信息*/
    public static final String SP_KEY_NICKNAME = "nickname";
    public static final String SP_KEY_SEX = "sex";
    public static final String SP_KEY_BIRTHDAY = "birthday";
    public static final String SP_KEY_REALNAME = "realname";
    public static final String SP_KEY_PHONE = "phone";
    public static final String SP_KEY_EMAIL = "email";


    /** CATEGORY **/
    public static final String PARAM_BUS_LINE = "bus_line";
    public static final String PARAM_BUS_LINES = "bus_lines";
    public static final String PARAM_BUS_LINE_INFO = "bus_line_info";

    /** sharedpreference **/
    public static final String FIRST_INSTALL_TIME = "firstInstallTime";
    public static final String FIRST_LAUNCH_TIME = "firstLaunchTime";
    public static final String NEED_UPDATE = "needUpdate";
    public static final String NEED_UPDATE_AFTER_MAP = "needUpdateAfterMap";
    public static final String IS_COPY_DATA_NOW = "isCopyDataNow";


    /**
     * The text repeats the constant's own name, as with SP_KEY_BS_SHOW and
     * CACHE_NEED_GET_SIGN_TYPE.
     */
    public static final String SP_KEY_BS_VERSION = "SP_KEY_BS_VERSION";

    /** on metro page flag **/
    public static final String SP_ON_METROPAGE = "sp_on_metropage";
    /** network connection type **/
    public static final int CONNECT_ACTIVE = 0;
    public static final int CONNECT_WIFI = 1;
    public static final int CONNECT_MOBILE = 2;
    /** flag to judge need to get sign type from system message or not **/
    public static final String CACHE_NEED_GET_SIGN_TYPE = "CACHE_NEED_GET_SIGN_TYPE";

    /**调试用的log标识**/
    public static final String GZMETRO_DEBUG = "GZMETRO-DEBUG";
    /** synchronize system Message **/
    public static final String MESSAGE_PERSON_NOREAD = "PERSONNOREAD";
    public static final String MESSAGE_SYSTEM_NOREAD = "SYSTEMNOREAD";

    /** json parse **/
    public static final String JSON_PARSE = "jsonParse";
    /**
     * Pairs with PARAM_TITLE ("title"); no "title_cn" key is defined alongside it.
     */
    public static final String TITLE_EN = "title_en";

    public static final String TYPE = "type";
    public static final String URL = "url";
    /**from metro landmark to search**/
    public static final String IS_SEARCH = "isSearch";
    public static final String IS_SHOW_SHARE = "isShowShare";
    public static final String RECREATE = "recreate";

    public static final String SP_KEY_NOTIFICATION_NUM = "NOTIFICATION_NUM";
    public static final String RESULT = "result";

    public static final String SP_KEY_BS_SHOW = "SP_KEY_BS_SHOW";
    public static final String SP_CITYRAIL_ISOPEN = "sp_cityrail_isopen";

    //隐私协议是否已同意
    public static final String SP_AGREEMENT_IS_READ = "AGREEMENT_IS_READ";

    /**禁止了个人信息访问权限**/
    public static final String SP_KEY_IS_REFUSE_GPS_PERMISSION_CHECK = "SP_KEY_IS_REFUSE_GPS_PERMISSION_CHECK";

    /**远程参数**/
    public static final String SP_KEY_APP_CITYRAIL_ENABLED = "APP.CITYRAIL.ENABLED";
    public static final String SP_KEY_APP_AUTH_REFRESH_INTERVAL = "APP.AUTH_REFRESH_INTERVAL";
    public static final String SP_KEY_APP_UPLOAD_DATA_COUNT = "APP.UPLOAD_DATA_COUNT";
    /**
     * The text is "APP.COLLECT_PRIORITY" and has no "CID" even though the constant name does.
     */
    public static final String SP_KEY_APP_CID_COLLECT_PRIORITY = "APP.COLLECT_PRIORITY";
    public static final String SP_KEY_APP_SCAN_INTERVAL = "APP.SCAN_INTERVAL";
    public static final String SP_KEY_APP_NTP_SERVER = "APP.NTP.SERVER";
    public static final String SP_KEY_APP_CID_SCAN_MAX_LOCATION_RADIUS = "APP.CID_SCAN_MAX_LOCATION_RADIUS";
    /**
     * The text spells "SACN" where the constant name spells "SCAN"; lookups use the text.
     */
    public static final String SP_KEY_APP_CID_SCAN_MAX_LOCATION_ACCUREACY = "APP.CID_SACN_MAX_LOCATION_ACCUREACY";
    public static final String SP_KEY_APP_UPLOAD_DATA_TIME_WINDOW = "APP.UPLOAD_DATA_TIME_WINDOW";
    public static final String SP_KEY_APP_SCAN_STANDBY_INTERVAL = "APP.SCAN_STANDBY_INTERVAL";

    public static final String SP_GPS_DAY_PROMPT = "sp_gps_day_prompt";

    public static final String SP_KEY_STATION_COLLECT_ROUGH = "sp_key_station_collect_rough";


    /**身份认证后续流程**/
    public static final String SP_IDENTIFY_SUCCESS = "sp_identify_success";
    public static final String SP_IDENTIFY_FOLLOW_UP = "sp_identify_follow_up";
    public static final String SP_IDENTIFY_FOLLOW_UP_APPLICATION = "sp_identify_follow_up_application";

}
