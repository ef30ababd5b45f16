/*
 * Stand-in for the okhttp helper library's StringCallback (cn.obdavio.http.okhttp, not served): the
 * answer body as text. The project's subclasses take it in onResponse(Object, int), so the result
 * type is Object here (it is always a String).
 */
package cn.obdavio.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<Object> {

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
