/*
 * Holds shared constants for the travel module: string keys for bundle extras, int codes, and the
 * map search modes that ChoosePointOnMapActivity reads from the MAP_SEARCH_FLAG extra.
 */
package com.melrerex.gzmetro.module.SmartTravel;

public class Contract {
    public static final String STRAT_POINT = "start";
    public static final String END_POINT = "end";
    public static final String TRAVEL_DATA = "travel_data";
    public static final int FOR_START_CODE = 1501;
    public static final int FOR_END_CODE = 1502;
    public static final String LINE = "LINE";
    public static final int FOR_LINE = 1503;
    public static final String FLAG = "flag";
    public static final String TRAVEL_ID = "travel_id";
    public static final String MAP_SEARCH_FLAG = "map_search_flag";
    /**
     * Mode values for the MAP_SEARCH_FLAG extra; the map activity gives special button labels only
     * to MAP_START_POINT and MAP_END_POINT and treats every other value like the default.
     */
    public static final int MAP_POINT = 0;
    public static final int MAP_START_POINT = 1;
    public static final int MAP_END_POINT = 2;
    public static final int MAP_COLLECT_POINT = 3;
    public static final int MAP_LINE = 4;
}
