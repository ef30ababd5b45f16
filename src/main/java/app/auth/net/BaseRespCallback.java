/*
 * Adapts a string HTTP callback to a typed ResultCallback. The body is parsed into the given
 * BaseResp subtype and forwarded with its return code, while request errors and malformed JSON
 * both go to handleError.
 */
package app.auth.net;

import app.callback.ResultCallback;
import app.keyboard.JsonHelper;

import cn.obdavio.http.okhttp.callback.StringCallback;
import cn.obdavio.sdk.wiiauth.net.bean.resp.BaseResp;

import com.google.gson.JsonSyntaxException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 通用网络请求回调。
 * 作用：请求成功，则解析为指定类型并回调；
 * 解析失败或请求失败，回调错误。
 */
public class BaseRespCallback<T extends BaseResp> extends StringCallback {

    public final ResultCallback<T> callback;
    public final Class<T> beanType;

    public BaseRespCallback(ResultCallback<T> callback, Class<T> beanType) {
        this.callback = callback;
        this.beanType = beanType;
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        callback.handleBefore(request, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callback.handleError(call, e);
    }

    @Override
    public void onResponse(Object response, int id) {
        String resp = (String) response;
        T bean;
        try {
            bean = JsonHelper.Holder.INSTANCE.fromJson(resp, beanType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // A parse failure has no Call, so null is passed and handlers must accept a null call.
            callback.handleError(null, e);
            return;
        }
        // A null bean yields code -1, so handlers see a failure code without a payload.
        callback.handleResponse(bean, resp, bean != null ? bean.getRetCode() : -1);
    }
}
