/*
 * A Volley JsonObjectRequest whose reply is always decoded as UTF-8, whatever charset the response
 * headers name, and then parsed into a JSONObject. The request side is the parent's unchanged.
 */
package com.tordano.ailife_aar.tools.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 请求：正文为 JSON，应答按 UTF-8 解析为 JSONObject（服务端不一定带 charset）。
 */
public class MyJsonRequest extends JsonObjectRequest {

    public MyJsonRequest(int method, String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // Cache headers are still parsed, so Volley's caching follows the response as usual.
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            // Text that is not a JSON object becomes a ParseError, delivered to the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }
}
