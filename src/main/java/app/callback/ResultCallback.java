package app.callback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Subclasses handle both outcomes; onFailure receives the OkHttp Call together with the exception.
 * The response callbacks (BaseRespCallback, GaResponseCallback) call handleBefore, handleResponse and
 * handleError; by default these hand on to onResponse/onFailure, which hand on to onResult/onError, so a
 * subclass overrides whichever pair it uses.
 */
public abstract class ResultCallback<T> {

    public void handleBefore(Request request, int id) {
    }

    public void handleResponse(T data, String response, int code) {
        onResponse(data, response, code);
    }

    public void handleError(Call call, Exception e) {
        onFailure(call, e);
    }

    public void onResponse(T data, String response, int code) {
        onResult(data, response, code);
    }

    public void onFailure(Call call, Exception e) {
        onError(call, e);
    }

    public void onResult(T data, String response, int code) {
    }

    public void onError(Call call, Exception e) {
    }
}
