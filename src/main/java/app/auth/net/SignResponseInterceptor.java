/*
 * OkHttp interceptor that decrypts successful responses from the encrypted API path. The request
 * always proceeds first, and only afterwards is the URL rebuilt from scheme, host and path checked
 * against the prefix. A matching successful body is read whole, Base64-decoded and decrypted with
 * JManager, then replaced by the trimmed UTF-8 plaintext under the same media type. Failed,
 * empty-bodied or undecryptable responses pass through unchanged.
 */
package app.auth.net;

import app.keyboard.Logger;

import android.util.Base64;

import cn.obdavio.sdk.wiiauth.util.JManager;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

//响应拦截器
public class SignResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //判断是否为加密接口
        String realUrl = null;
        HttpUrl httpUrl = request.url();
        String uriPath = httpUrl.encodedPath().trim();
        String host = httpUrl.host();
        String protocol = httpUrl.scheme();
        realUrl = protocol + "://" + host + uriPath;
        Response originResponse = chain.proceed(request);
        if (!realUrl.contains("https://idauth.example/enc/apiauth/")) {
            return originResponse;
        }
        Response response = null;
        if (originResponse.isSuccessful()) {
            ResponseBody responseBody = originResponse.body();
            if (null != responseBody) {
                String responseData = null;
                try {
                    BufferedSource source = responseBody.source();
                    //缓冲整个正文
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    //获取编码集、指定UTF-8
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType mediaType = responseBody.contentType();
                    if (null != mediaType) {
                        charset = mediaType.charset(charset);
                    }
                    if (charset == null) {
                        charset = StandardCharsets.UTF_8;
                    }
                    // Reading a clone leaves the source buffer intact, so after a decryption
                    // failure the original response body can still be read in full.
                    String bodyString = buffer.clone().readString(charset);
                    Logger.log("bodyString length:" + bodyString.length());
                    // The body charset only affects how the Base64 text is read; the decrypted
                    // bytes are always decoded as UTF-8.
                    byte[] dataBytes = Base64.decode(bodyString, Base64.NO_WRAP);
                    byte[] rawDecrypt = JManager.getInstance().decrypt(dataBytes);
                    responseData = new String(rawDecrypt,StandardCharsets.UTF_8);
                    Logger.log("responseData length:" + responseData.length());
                    //创建一个新的body，以便后续器处理
                    ResponseBody newBody = ResponseBody.create(mediaType, responseData.trim());
                    //重新生成response，以便后续器处理
                    response = originResponse.newBuilder().body(newBody).build();
                } catch (Exception e) {
                    // Any Base64, decryption or body-creation error keeps the original,
                    // still-encrypted response.
                    Logger.log("解密失败");
                    response = originResponse;
                }
            } else {
                Logger.log("响应体为空");
                response = originResponse;
            }
        } else {
            // Non-2xx responses are not decrypted.
            response = originResponse;
        }
        return response;
    }
}
