/*
 * Groups integer codes into Request, with values from 1001 to 6002, and Result, with values from
 * 8001 to 8003, so no value appears in both groups.
 */
package com.melrerex.gzmetro.define;

/**
 * 活动返回值
 */
public class Code {

    /**
     * 请求码
     */
    public static class Request {
        /**
         * Each request code here is distinct and the values are grouped by thousands; a new code
         * should not reuse a value from either group.
         */
        public static final int LOGIN = 1001;
        public static final int SCAN = 1010;
        public static final int POI_HOME = 2001;
        public static final int POI_COMPANY = 2002;
        public static final int TRAVEL_COLLECTION = 2003;
        public static final int FACERN_PICTURE = 3001;
        public static final int STATION_INFO = 4001;
        public static final int BROWSER_JS_SELECT_STATION = 5001;
        public static final int AUTH_TAKE_PICTURE = 6001;
        public static final int AUTH_TO_GONGAN = 6002;
    }

    public static class Result {
        public static final int SUCCESS = 8002;
        public static final int ERROR = 8003;
        public static final int CANCEL = 8001;
    }
}
