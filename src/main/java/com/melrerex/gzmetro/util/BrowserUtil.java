/*
 * Opens pages in the app's BrowserActivity, in the system browser, or, for "gzmetro" URLs, through
 * a VIEW intent. Every in-app path builds a Builder and calls go, which checks in order the custom
 * scheme, the network when isCheckNet is set, and the login when needLogin is set, then starts
 * BrowserActivity with every builder field as an extra. addUserInfo and addParams append query
 * parameters to a URL string.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.Set;

public class BrowserUtil {

    /**
     * Extra keys shared by the login and browser intents built in go.
     */
    public static final String APPTYPE = "apptype";
    public static final String TITLE = "title";
    public static final String LOAD_CACHE = "loadcache";
    public static final String URL = "URL";

    /**
     * Shows the no-network dialog instead of opening when offline.
     */
    public static void checkNetAndOpen(Context context, String url, String title) {
        new Builder(context).setUrl(url).setTitle(title).setCheckNet(true).go();
    }

    public static void checkNetAndOpen(Context context, String url, String title, String titleIcon) {
        new Builder(context).setUrl(url).setTitle(title).setPicUrl(titleIcon).setCheckNet(true).go();
    }

    /**
     * The intent comes from CommonUtils.newIntent and gets no flags here, unlike the intents built
     * by go.
     */
    public static void openBySysBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent it = CommonUtils.newIntent(Intent.ACTION_VIEW);
        it.setData(uri);
        context.startActivity(it);
    }


    /**
     * Opens the page in the app's browser; the same as gotoUrl.
     */
    public static void open(Context context, String url, String title) {
        gotoUrl(context, url, title);
    }

    public static void gotoUrl(Context context, String url, String title) {
        new Builder(context).setUrl(url).setTitle(title).go();
    }

    public static void gotoUrl(Context context, String url, String title, String titleIcon) {
        new Builder(context).setUrl(url).setTitle(title).setPicUrl(titleIcon).go();
    }

    public static void gotoUrl(Context context, String url) {
        new Builder(context).setUrl(url).go();
    }

    /**
     * An empty or null URL is returned unchanged; otherwise userid, token and the cached
     * "tag_flow_control" value are added in that order.
     */
    public static String addUserInfo(String url) {
        if (TextUtils.isEmpty(url))
            return url;
        url = CommonUtils.addUrlParam(url, "userid", UserLoginInfoUtil.getUserId());
        url = CommonUtils.addUrlParam(url, "token", UserLoginInfoUtil.getUserToken());
        url = CommonUtils.addUrlParam(url, "tag", CacheUtil.get("tag_flow_control"));
        return url;
    }

    /**
     * The parameter is added only when url, name and value are all non-empty and the name is
     * absent, so an existing value is never replaced: with query x=1, adding x=2 leaves the URL as
     * is, while adding y=2 gives x=1&y=2.
     */
    public static String addParams(String url, String param, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(param) && !TextUtils.isEmpty(value)) {
            Uri uri = Uri.parse(url);
            Set<String> params = uri.getQueryParameterNames();
            if (!params.contains(param)) {
                url = uri.buildUpon().appendQueryParameter(param, value).toString();
            }

        }
        return url;
    }

    /**
     * Collects the page settings and launches in go; url must be set before go, because it is
     * dereferenced first.
     */
    public static class Builder {
        private String url;
        private String title;
        private String picUrl;
        private String topColor;
        /**
         * Defaults to 1, so the login intent carries appType unless it is set to 0.
         */
        private int appType = 1;
        private boolean loadCache = true;
        private String userAgent;
        private String nextDo;
        private Context context;
        private boolean isShowShare = false;
        private boolean isCheckNet = false;
        private boolean needLogin = false;

        private int applicationId = 0;

        /**
         * NEW_TASK by default, which lets go start activities from a non-activity context.
         */
        private int intentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Builder(Context context, String url, String title) {
            this.context = context;
            this.url = url;
            this.title = title;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setApplicationId(int applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public Builder setTopColor(String topColor) {
            this.topColor = topColor;
            return this;
        }

        public Builder setAppType(int appType) {
            this.appType = appType;
            return this;
        }

        public Builder setIntentFlag(int intentFlag) {
            this.intentFlag = intentFlag;
            return this;
        }


        public Builder setLoadCache(boolean loadCache) {
            this.loadCache = loadCache;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setNextDo(String nextDo) {
            this.nextDo = nextDo;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            this.isShowShare = showShare;
            return this;
        }

        public Builder setCheckNet(boolean checkNet) {
            this.isCheckNet = checkNet;
            return this;
        }

        public Builder setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }

        public void go() {
            // A custom-scheme URL skips the network and login checks and ignores every field
            // except intentFlag.
            if (url.startsWith("gzmetro")) {
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(intentFlag);
                context.startActivity(intent);
                return;
            }

            if (isCheckNet) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    DialogUtils.noNetDialog(context);
                    return;
                }
            }

            // The network check runs first, so an offline user gets the dialog rather than the
            // login screen; when login is needed, the browser is not started by this call.
            if (needLogin) {
                if (!UserLoginInfoUtil.isLogined()) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    // The login screen gets the title and URL only when both are non-empty, and
                    // appType only when it is non-zero. It is started with intentFlag.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        loginIntent.putExtra(TITLE, title);
                        loginIntent.putExtra(URL, url);
                    }
                    if (appType != 0)
                        loginIntent.putExtra(APPTYPE, appType);
                    loginIntent.setFlags(intentFlag);
                    context.startActivity(loginIntent);
                    return;
                }
            }

            // Every field is put as an extra, even null strings, so the browser sees null for
            // values never set.
            Intent it = new Intent(context, BrowserActivity.class);
            it.putExtra("isShowShare", isShowShare);
            it.putExtra(TITLE, title);
            it.putExtra(URL, url);
            it.putExtra("image", picUrl);
            it.putExtra("next_do", nextDo);
            it.putExtra("agent", userAgent);
            it.putExtra("topcolor", topColor);
            it.putExtra("applicationid", applicationId);
            it.putExtra(APPTYPE, appType);
            it.putExtra(LOAD_CACHE, loadCache);
            // setFlags replaces any flags on the intent with intentFlag alone.
            it.setFlags(intentFlag);
            MLog.i("gznet", "intentFlag:" + intentFlag);
            context.startActivity(it);
        }
    }
}
