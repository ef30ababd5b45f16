package com.zenvono.library.util;

/**
 * The station list used until one has been downloaded.
 */
public class StationDefaults {

    public static final String STATION_LIST_JSON = "{\"stationList\":["
            + "{\"stationNo\":\"0101\",\"stationName\":\"一号站\"},"
            + "{\"stationNo\":\"0102\",\"stationName\":\"二号站\"},"
            + "{\"stationNo\":\"0103\",\"stationName\":\"三号站\"},"
            + "{\"stationNo\":\"0201\",\"stationName\":\"换乘站\"}]}";
}
