/*
 * String constants naming home screen elements for click statistics. Such a value can reach
 * area_click_event by being passed to onEventPost(String) or the OnEventClickListener constructor,
 * or by being placed in a view tag as umeng_ plus the value.
 */
package com.melrerex.gzmetro.util.umeng;

public class UMengTag {
     //-------------------------------------------------------------------------------
    //首页友盟标记
    public static final String TAG_HOME_ADD = "home_add";//扩展功能
    public static final String TAG_HOME_AD_BANNER = "home_ad_banner";//广告的banner
    public static final String TAG_HOME_CARE = "home_care";//关注车站
    public static final String TAG_HOME_FUNCTION_NUMBER = "home_function";//底部功能按钮
    public static final String TAG_HOME_NEWS_BANNER = "home_news_banner";//新闻的banner
    /**
     * This value differs from TAG_HOME_NEW_MORE, although both mark "view more", so the two are
     * counted as separate names.
     */
    public static final String TAG_HOME_NEWS_LIST_MORE = "home_news_list_more";//乘客必读查看更多
    public static final String TAG_HOME_NEWS_LIST_NUMBER = "home_new_list";//乘客必读列表点击
    public static final String TAG_HOME_NEW_MORE = "home_new_more";//乘客必读查看更多
    public static final String TAG_HOME_NEW_TAB_NUMBER = "home_new_tab";//乘客必读头部分类
    public static final String TAG_HOME_NOTICE = "home_notice";//首页消息
    public static final String TAG_HOME_TOP_FUNCRION_NUMBER = "home_top_function";//顶部功能选择
}
