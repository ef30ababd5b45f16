/*
 * Posts a fixed form request for a news list and sends the result to the caller's Handler as
 * message 213. When the parsed response has code 10000, it sends the data and caches its JSON
 * under the request URL. When the request fails, it sends the cached list instead, or an empty
 * list if nothing is cached. CallServer gets 509 as the request's what code.
 */
package com.melrerex.gzmetro.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.model.response.NewsResponse;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 有关轨道业务Api
 */
public class ApiBuzService {

    //Message 213
    public static void getLightLifeList(final Handler handler) {
        final String url = "http://appv3.metro.example:7777/ashx/NewsInfoList.ashx";

        Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
        // Removes the headers the request already carries before the two headers below are added.
        request.removeAllHeader();
        request.setConnectTimeout(5 * 1000);
        request.setReadTimeout(5 * 1000);
        request.addHeader("Connection", "close");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");

        // These form fields ask for page one with seven items; p holds a JSON filter on classifyid
        // 22.
        request.add("page", "1");
        request.add("pageSize", "7");
        request.add("operate", "getlist");
        request.add("p", "{\"classifyid\":\"22\"}");

        CallServer.getInstance().request(509, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // A parse error lands in the catch below and is only logged, so the handler
                    // gets no message then. A code other than 10000 also sends nothing.
                    NewsResponse responseObj = JSON.parseObject(response.get(), NewsResponse.class);
                    if (responseObj != null && responseObj.getCode() == 10000) {
                        Message msg = Message.obtain();
                        msg.obj = responseObj.getData();
                        msg.what = 213;
                        handler.sendMessage(msg);

                        // 缓存数据
                        MetroApp.getAppUtil().setCache(url, JSONObject.toJSONString(responseObj.getData()));
                    }
                } catch (Exception e) {
                    LoggerFactory.getTraceLogger().error("GZMETRO", e);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Starts empty so the handler still gets a list when no cache exists yet.
                List<NewsBean> newsBeans = new ArrayList<>();
                String cache = MetroApp.getAppUtil().getCache(url);
                if (cache != null) {
                    // The success path caches the data list, so it parses back as NewsBean items.
                    newsBeans = JSONArray.parseArray(cache, NewsBean.class);
                }

                Message msg = Message.obtain();
                msg.obj = newsBeans;
                msg.what = 213;
                handler.sendMessage(msg);
            }
        });
    }
}
