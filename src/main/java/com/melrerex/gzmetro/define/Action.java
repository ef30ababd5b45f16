/*
 * Records one-shot UI and navigation events as boolean flags in OnWorkSpUtils storage, each keyed
 * by one of the string constants below. set logs the key and stores true, get logs the key and
 * reads it back with false as the default, and remove deletes the key.
 */
package com.melrerex.gzmetro.define;

import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;

public class Action {
    public final static String CONTACT_ENTER = "contact_enter";
    public final static String CONTACT_EXIT = "contact_exit";
    public final static String WEIBO_ENTER = "weibo_enter";
    public final static String WEIBO_EXIT = "weibo_exit";
    public final static String MAP_ENTER = "map_enter";
    public final static String MAP_EXIT = "map_exit";
    public final static String APP_ENTER = "app_enter";
    public final static String MEMBER_EXIT = "member_exit";
    public final static String HOTLINE1 = "HOT_LINE1";
    public final static String HOTLINE2 = "HOT_LINE2";
    public final static String HOTLINE3 = "HOT_LINE3";
    public static final String AD_CLICK = "nqrcode_advertisement";
    public static final String EVENT_COLLOCTION = "event_colloction";
    public static final String BIND_WII_FAIL = "bind_wii_fail";
    public final static String HOME_MENU = "HOME_MENU";
    public final static String TO_MULTIPLE = "ACTION_TO_MULTIPLE";

    /**
     * For example, after set(MAP_ENTER) a call to get(MAP_ENTER) returns true until
     * remove(MAP_ENTER) clears the stored key.
     */
    public static void set(String action) {
        MLog.i("lsw", "setAction:" + action);
        OnWorkSpUtils.put(action, true);
    }

    public static boolean get(String action) {
        MLog.i("lsw", "getAction:" + action);
        // A key that was never set, or has been removed, reads as false.
        return OnWorkSpUtils.getBoolean(action, false);
    }

    public static void remove(String action) {
        OnWorkSpUtils.remove(action);
    }

}
