/*
 * Server endpoint addresses; both URLs share HOST, so changing HOST moves both requests.
 */
package com.zenvono.library.util;

/**
 * The library's server endpoints.
 */
public class UrlConfig {

    private static final String HOST = "https://bleqr.example";

    public static final String QR_CODE_URL = HOST + "/qrcode/getQrCode";

    public static final String STATION_LIST_URL = HOST + "/qrcode/getStationList";
}
