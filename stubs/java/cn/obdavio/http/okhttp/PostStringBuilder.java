/*
 * Stand-in for the okhttp helper library's POST-a-string builder (cn.obdavio.http.okhttp, not served).
 */
package cn.obdavio.http.okhttp;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder {

    private String mUrl;
    private Object mTag;
    private String mContent = "";
    private MediaType mMediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    public PostStringBuilder content(String content) {
        mContent = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        Request request = new Request.Builder()
                .url(mUrl)
                .tag(mTag)
                .post(RequestBody.create(mMediaType, mContent))
                .build();
        return new RequestCall(request);
    }
}
