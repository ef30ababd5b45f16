package app.callback;

import okhttp3.Call;

/**
 * Subclasses handle both outcomes; onFailure receives the OkHttp Call together with the exception.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T data, String name, int version);

    public abstract void onFailure(Call call, Exception e);
}
