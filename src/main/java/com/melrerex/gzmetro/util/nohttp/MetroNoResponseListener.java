package com.melrerex.gzmetro.util.nohttp;

import com.melrerex.gzmetro.nps.ResponseData;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Callbacks of a request sent by NoUtils.Builder, all on the main thread: onStart, then
 * onSucceed with the envelope's data text when the code is "OK", onError with the envelope when
 * it is another code, or onFailed when no envelope came back; onFinish last.
 */
public abstract class MetroNoResponseListener<T> {

    public void onStart(int what) {
    }

    public void onSucceed(int what, String response) {
    }

    public void onError(int what, ResponseData responseData) {
    }

    public void onFailed(int what, Response<T> response) {
    }

    public void onFinish(int what) {
    }
}
