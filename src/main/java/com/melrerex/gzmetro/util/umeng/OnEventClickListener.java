/*
 * Reports taps as area_click_event analytics events through UMengUtils, with the clicked item's
 * name under the "name" key. The name comes either from a tag given to the constructor or from the
 * view's tag. For a view tag, getTag picks the first '|'-separated segment that starts with umeng_
 * and strips that prefix. The static onEventPost overloads send the same event without a listener
 * instance, and the int overload appends -clickId to the name.
 */
package com.melrerex.gzmetro.util.umeng;

import android.text.TextUtils;
import android.view.View;

import com.melrerex.gzmetro.util.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击回调方法，包含友盟统计
 */

public abstract class OnEventClickListener implements View.OnClickListener {
    private String tag;

    public OnEventClickListener(String tag) {
        this.tag = tag;
    }

    public OnEventClickListener() {

    }

    /**
     * For example, "x|umeng_home_add|y" yields "home_add". With no such segment the result is
     * empty, so callers send nothing. The pattern [|] matches a literal bar, since a bare | would
     * mean regex alternation.
     */
    private static String getTag(String tag) {
        String t = "";
        String[] tagArray = tag.split("[|]");
        for (String strTag : tagArray) {
            if (strTag.startsWith("umeng_")) {
                t = strTag.replace("umeng_", "");
                break;
            }
        }
        return t;
    }

    public static void onEventPost(View view) {
        // The cast expects any view tag to be a String; a tag of another type throws
        // ClassCastException.
        String tag = view.getTag() == null ? "" : (String) view.getTag();
        String umengTag = getTag(tag);
        if (!TextUtils.isEmpty(umengTag)) {
            Map<String, String> map = new HashMap<>();
            map.put("name", umengTag);
            UMengUtils.onEvent("area_click_event", map);
            MLog.i("area_click_event", "tag:" + umengTag);
        }
    }

    public static void onEventPost(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            Map<String, String> map = new HashMap<>();
            map.put("name", tag);
            UMengUtils.onEvent("area_click_event", map);
            MLog.i("area_click_event", "tag:" + tag);
        }
    }

    public static void onEventPost(View view, int clickId) {
        String tag = view.getTag() == null ? "" : (String) view.getTag();
        String umengTag = getTag(tag);
        if (!TextUtils.isEmpty(umengTag)) {
            Map<String, String> map = new HashMap<>();
            // With umengTag home_function and clickId 3, the name sent is home_function-3.
            map.put("name", umengTag + "-" + clickId);
            UMengUtils.onEvent("area_click_event", map);
            MLog.i("area_click_event", "tag:" + umengTag + "-" + clickId);
        }
    }

    @Override
    public void onClick(View view) {//优先传参
        // A constructor tag wins. Otherwise the view tag is parsed and stored in the field, so
        // once it is non-empty later clicks reuse it even for a different view. An empty result is
        // retried on the next click.
        if (TextUtils.isEmpty(tag)) {
            String viewTag = view.getTag() == null ? "" : (String) view.getTag();
            tag = getTag(viewTag);
        }
        if (!TextUtils.isEmpty(tag)) {
            Map<String, String> map = new HashMap<>();
            map.put("name", tag);
            UMengUtils.onEvent("area_click_event", map);
            MLog.i("area_click_event", "tag:" + tag);
        }
    }
}
