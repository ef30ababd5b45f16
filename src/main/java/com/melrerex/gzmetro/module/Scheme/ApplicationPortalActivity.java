/*
 * Handles a link that opens an application by id. onCreate pulls applicationid from the launching
 * URI's query and closes the screen if the URI, the query or the id is missing. getApplicationData
 * then posts a lookup request and shows a progress view between its start and finish callbacks. An
 * error, a failure, an empty body or an empty list each show the same unsupported-version toast
 * and close the screen. Otherwise the first entry of the parsed list is handed to ModuleUrl for
 * navigation.
 */
package com.melrerex.gzmetro.module.Scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplicationPortalActivity extends BaseActivity {

    /**
     * Kept so the anonymous listener below can pass the activity as a Context, where a bare this
     * would mean the listener.
     */
    private Context mContext = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            MLog.i("linswtest", data.toString());
            String query = data.getQuery();
            if (query != null) {
                Map<String, String> params = toMap(query);
                String applicationid = params.get("applicationid");
                // TextUtils.isEmpty covers both an absent key, which gives null from the map, and
                // a key given without a value, which toMap stores as an empty string.
                if (TextUtils.isEmpty(applicationid)) {
                    finish();
                } else {
                    getApplicationData(applicationid);
                }
            }else{
                finish();
            }
        } else {
            MLog.i("lswtest","这里了");
            finish();
        }
    }

    public void getApplicationData(String applicationid){
        String url = ApiService.APP_QUERY_APPLICATIONS;
        Map params = new HashMap<>();
        // The id is converted by CommonUtils.toInt and sent as a single-element int array under
        // the plural key applicationids.
        params.put("applicationids", new int[]{CommonUtils.toInt(applicationid)});
        // The user id is added only for a logged-in user; anonymous requests leave the key out.
        if (UserLoginInfoUtil.isLogined()){
            params.put("userid", UserLoginInfoUtil.getUserId());
        }
        params.put("version", "6.0.1");
        params.put("type", "2");
        params.put("language", MetroApp.getAppUtil().getLanguageCode());
        new NoUtils.Builder()
                .setNeedSign(false)
                .setBizType("MetroHome")
                .setSeedId("initHome")
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    // Progress opens here and closes in onFinish rather than in each outcome
                    // callback.
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("");
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        closeProgress();
                    }

                    @Override
                    public void onError(int what, ResponseData responseData) {
                        super.onError(what, responseData);
                        Toast.show(mContext,R.string.home_support_version);
                        finish();
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        Toast.show(mContext,MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
                        finish();
                    }

                    @Override
                    public void onSucceed(int what, String str) {
                        super.onSucceed(what, str);
                        if (TextUtils.isEmpty(str)) {
                            Toast.show(mContext,MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
                            finish();
                        } else {
                            // The body is parsed as a list of FunAppcationBean and only element 0
                            // is used, so any further entries are ignored.
                            ArrayList funAppcationBeanList = JSONUtil.toArrayList(str,HomeMoreMenuBean.DataBean.FunAppcationBean.class);
                            if(funAppcationBeanList!=null&&funAppcationBeanList.size()!=0){
                                ModuleUrl.goModuleUrl(mContext,(HomeMoreMenuBean.DataBean.FunAppcationBean) funAppcationBeanList.get(0));
                            }else{
                                Toast.show(mContext,MetroApp.getAppInstance().getResources().getString(R.string.home_support_version));
                                finish();
                            }

                        }
                    }
                });
    }


    /**
     * Splits a query into pairs on & and each pair on =, keeping only the text between the first
     * and second =. Example: "applicationid=12&flag&&a=b=c" gives {applicationid: "12", flag: "",
     * a: "b"}. The empty piece between && splits to [""] and is skipped. A repeated key keeps its
     * last value because HashMap.put overwrites.
     */
    public static Map<String, String> toMap(String str) {
        Map<String, String> json = new HashMap<>();
        String[] arrayStr = str.split("[&]");
        for (String cell : arrayStr) {
            String[] cellArray = cell.split("[=]");
            if (cellArray.length > 1) {
                json.put(cellArray[0], cellArray[1]);
            } else {
                if (!TextUtils.isEmpty(cellArray[0])) {
                    json.put(cellArray[0], "");
                }
            }
        }
        return json;
    }



}
