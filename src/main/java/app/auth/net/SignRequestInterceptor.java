/*
 * OkHttp interceptor that encrypts request bodies sent to the encrypted API path. It rebuilds the
 * URL from scheme, host and encoded path, which leaves out the port and query, and passes requests
 * outside that prefix through untouched. For methods other than GET and DELETE, the body text is
 * encrypted with JManager, Base64-encoded and put back with the original media type. Any case it
 * cannot handle is sent unchanged.
 */
package app.auth.net;

import app.keyboard.Logger;

import android.util.Base64;

import cn.obdavio.sdk.wiiauth.util.JManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

//请求加密拦截器
public class SignRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Charset CHARSET = StandardCharsets.UTF_8;
        Request request = chain.request();
        //判断是否为加密接口
        String realUrl = null;
        String method = request.method().toLowerCase().trim();
        HttpUrl httpUrl = request.url();
        String uriPath = httpUrl.encodedPath().trim();
        String host = httpUrl.host();
        String protocol = httpUrl.scheme();
        realUrl = protocol + "://" + host + uriPath;
        // This is a substring match, so any rebuilt URL that contains the prefix is handled.
        if (!realUrl.contains("https://idauth.example/enc/apiauth/")) {
            return chain.proceed(request);
        }
        if (!method.equals("get") && !method.equals("delete")) {
            RequestBody originBody = request.body();
            if (null == originBody) {
                //无需加密
                return chain.proceed(request);
            }
            MediaType mediaType = originBody.contentType();
            if (null != mediaType) {
                // Uses the content type's charset parameter and falls back to UTF-8.
                CHARSET = mediaType.charset(CHARSET);
                String type = mediaType.type().toLowerCase();
                // Multipart bodies are never encrypted.
                if (type.equals("multipart")) {
                    return chain.proceed(request);
                }
            }
            try {
                Buffer buffer = new Buffer();
                originBody.writeTo(buffer);

                //请求正文
                String requestContent = buffer.readString(CHARSET == null ? StandardCharsets.UTF_8 : CHARSET).trim();
                String encode2 = URLDecoder.decode(URLEncoder.encode(requestContent, "utf-8"), "utf-8");

                byte[] rawEncrypt = JManager.getInstance().encrypt(encode2.getBytes());
                byte[] encrypted = Base64.encode(rawEncrypt, Base64.NO_WRAP);
                // A null or empty encryption result sends the original, unencrypted request.
                if (null == rawEncrypt || rawEncrypt.length == 0) {
                    //加密结果为空，发送原请求
                    return chain.proceed(request);
                }
                RequestBody encryptBody = RequestBody.create(mediaType, encrypted);
                Request.Builder builder = request.newBuilder();
                // Only POST and PUT get the new body; other methods that carry a body, such as
                // PATCH, are rebuilt with their original body.
                if ("post".equals(method)) {
                    builder.post(encryptBody);
                } else if ("put".equals(method)) {
                    builder.put(encryptBody);
                }
                request = builder.build();
            } catch (Exception e) {
                // Any read or encryption failure falls back to the original request.
                Logger.log("", e);
                return chain.proceed(request);
            }
        }

        return chain.proceed(request);
    }
}
