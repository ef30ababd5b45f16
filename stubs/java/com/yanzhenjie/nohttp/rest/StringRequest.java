/*
 * Stand-in for NoHttp's StringRequest (NoHttp not served): the answer body as text, in the
 * charset of its Content-Type (UTF-8 when none is named).
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.Charset;

import okhttp3.MediaType;

public class StringRequest extends Request<String> {

    public StringRequest(String url) {
        this(url, RequestMethod.GET);
    }

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    public static String parseResponseString(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            return "";
        }
        Charset charset = Charset.forName("UTF-8");
        String contentType = responseHeaders.getContentType();
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        if (mediaType != null && mediaType.charset() != null) {
            charset = mediaType.charset();
        }
        return new String(responseBody, charset);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return parseResponseString(responseHeaders, responseBody);
    }
}
