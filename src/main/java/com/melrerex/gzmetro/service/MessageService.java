package com.melrerex.gzmetro.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.bean.MessageInfo;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService {

    public static final String TYPE_PERSON_MSG = "1";
    public static final String FLAG_SERVICE_DATA = "service_data";
    // 2010-08-19
    public static final String TEST_DATE1 = "2010-08-19";

    public static void getPersonMsgList(final Handler handler, final int what) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) return;
        String url = ApiService.URL_MESSAGE_PERSIONAL;
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("timestamp", System.currentTimeMillis());
        map.put("page", 1);
        map.put("pagesize", 10);
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what1, String response) {
                super.onSucceed(what1, response);
                try {
                    String data = JSONUtil.toJson(response).getString("data");
                    List<MessageInfo.DataBean.InnerDataBean> messageBeanList =
                            new Gson().fromJson(data, new TypeToken<List<MessageInfo.DataBean.InnerDataBean>>() {
                            }.getType());
                    setPsnUnReadSizeAndLastMsg(messageBeanList);
                    String json = JSONUtil.toString(messageBeanList);
                    Message message = Message.obtain();
                    message.what = what;
                    Bundle bundle = new Bundle();
                    bundle.putString(FLAG_SERVICE_DATA, json);
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }
        });
    }

    public static void getSysMsgList(final Handler handler) {

        String url = ApiService.URL_MESSAGE_SYSTEM;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", UserLoginInfoUtil.getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis());
            jsonObject.put("page", 1);
            jsonObject.put("pagesize", 10);
            jsonObject.put("firstLaunchTime", Define.IS_WORK_SERVICE ?
                    MetroApp.getAppUtil().getFirstInstallTime() : TEST_DATE1);
        } catch (JSONException e) {
            MLog.exception(e);
        }
        new NoUtils.Builder().send(url, jsonObject, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                MessageInfo.DataBean dataBean = JSONUtil.toBean(response, MessageInfo.DataBean.class);
                if (dataBean != null && dataBean.getData() != null) {
                    List<MessageInfo.DataBean.InnerDataBean> beanList = dataBean.getData();

                    if (beanList.size() > 0) {
                        setSysUnReadSizeAndLastMsg(beanList);
                    }
                }
                EventBus.getDefault().post(new UIMainBean("emergency", ""));
                if (handler != null)
                    handler.sendEmptyMessage(211);
            }
        });
    }

    public static void syncMessage(Handler handler) {
        getSysMsgList(handler);
        getPersonMsgList(handler, 211);
    }

    private static final String MSG_CACHE = "SYSTEM_MSG_DATA";

    public static List<String> getLocalReadIds() {
        List<String> ids = new ArrayList<>();
        String json = CacheUtil.get(MSG_CACHE);
        if (!TextUtils.isEmpty(json)) {
            ids = new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
        MLog.i("msgtest", "调用了获取方法,getLocalReadIds:" + JSONUtil.toString(ids));
        return ids;
    }

    private static final int NOT_READ = 0;/** 字典@{1：已读，0：未读} **/
    public static void setSysUnReadSizeAndLastMsg(List<MessageInfo.DataBean.InnerDataBean> beanList) {
        setSysUnReadSizeAndLastMsg(beanList, getLocalReadIds());
    }

    public static void setSysUnReadSizeAndLastMsg(List<MessageInfo.DataBean.InnerDataBean> beanList,List<String> ids) {
        Set<String> readIdsSet = new HashSet<>(ids);
        int unReadTotal = 0;
        boolean isFirstMsg = true;//标记第一条未读消息

        //置空
        setSysLastUnRead(null);
        for (MessageInfo.DataBean.InnerDataBean messageBeanRaw : beanList) {
            if (messageBeanRaw.getIsread() == NOT_READ && !readIdsSet.contains(messageBeanRaw.getMessage_id())) {
                ++unReadTotal;
                if (isFirstMsg) {//将未读总消息中的第一条作为通知栏未读消息
                    setSysLastUnRead(messageBeanRaw);
                    isFirstMsg = false;
                }
            }
        }
        setSysUnReadSize(unReadTotal);
    }

    private static final String KEY_SYS_MSG = "SysMsg";

    public static void setSysLastUnRead(MessageInfo.DataBean.InnerDataBean bean) {
        SpUtil.put(KEY_SYS_MSG, JSONUtil.toString(bean));
    }

    public static String getSysLastUnRead() {
        return SpUtil.getString(KEY_SYS_MSG, "");
    }

    public static void saveReadIdCache(List<String> ids) {
        MLog.i("msgtest", "调用了保存方法,saveReadIdCache:" + JSONUtil.toString(ids));
        CacheUtil.put(MSG_CACHE, JSONUtil.toString(ids));
    }

    public static void setSysUnReadSize(int num) {
        SpUtil.put("SYSTEMNOREAD", num);
    }

    public static int getSysUnReadSize() {
        return SpUtil.getInt("SYSTEMNOREAD", 0);
    }


    public static int getUnReadSize() {
        return getSysUnReadSize() + getPsnUnReadSize();
    }

    public static void addSysLocalReadId(String id) {
        MLog.i("msgtest", "addSysLocalReadId:" + id);
        List<String> ids = MessageService.getLocalReadIds();
        if (!ids.contains(id)) {
            ids.add(id);
        }
        MLog.i("msgtest", "addSysLocalReadId之后:" + JSONUtil.toString(ids));
        MessageService.saveReadIdCache(ids);
    }

    public static void setPsnUnReadSize(int num) {
        SpUtil.put("PERSONNOREAD", num);
    }

    public static int getPsnUnReadSize() {
        if (!UserLoginInfoUtil.isLogined()) return 0;
        return SpUtil.getInt("PERSONNOREAD", 0);
    }

    public static String getPsnLastUnRead() {
        return SpUtil.getString("PsnMsg", "");
    }

    private static final String KEY_PSN_MSG = "PsnMsg";

    private static void setPsnLastUnRead(MessageInfo.DataBean.InnerDataBean bean) {//将记录改为json
        SpUtil.put(KEY_PSN_MSG, JSON.toJSONString(bean));
    }

    private static void setPsnUnReadSizeAndLastMsg(List<MessageInfo.DataBean.InnerDataBean> messageBeanList) {
        int unReadTotal = 0;
        boolean isFirstMsg = true;
        setPsnLastUnRead(null);
        for (MessageInfo.DataBean.InnerDataBean messageBeanRaw : messageBeanList) {
            if (messageBeanRaw.getIsread() == NOT_READ) {//未读
                ++unReadTotal;
                if (isFirstMsg) {//将未读总消息中的第一条作为通知栏未读消息
                    setPsnLastUnRead(messageBeanRaw);
                    isFirstMsg = false;
                }
            }
        }

        setPsnUnReadSize(unReadTotal);
    }

    public static MessageInfo.DataBean.InnerDataBean getLastUnReadMsg() {
        String msg = getPsnLastUnRead();
        MLog.i("msgtest", "msg1:" + msg);
        if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
            msg = getSysLastUnRead();
        }
        MLog.i("msgtest", "msg2:" + msg);
        MessageInfo.DataBean.InnerDataBean bean = null;
        if (!TextUtils.isEmpty(msg)) {
            bean = JSON.parseObject(msg, MessageInfo.DataBean.InnerDataBean.class);
        }
        return bean;
    }

    //全部已读
    public static void markAllPersonMsgRead() {
        //参数
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) return;
        String url = ApiService.URL_MESSAGE_PERSIONAL_READ_ALL;
        Map<String, Object> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("message_type", TYPE_PERSON_MSG);

        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what1, String response) {
                super.onSucceed(what1, response);
                MessageService.setPsnUnReadSize(0);
            }
        });
    }

    public static boolean delAllPsnMsg() {
        //参数
        String url = ApiService.URL_MESSAGE_DEL;
        Map<String, Object> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("message_type", TYPE_PERSON_MSG);

        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what1, String response) {
                super.onSucceed(what1, response);
                MessageService.setPsnUnReadSize(0);
            }
        });
        return false;
    }

}
