/*
 * Exercises the request layer in two ways. For the wire format, it checks a Triple-DES vector,
 * decrypts a server answer and takes apart an assembled encrypted request. For the failure paths,
 * it sends a login with a wrong password and a request to an unreachable port, then checks which
 * listener method fires and which toast shows.
 */
package com.melrerex.gzmetro.util.nohttp;

import static org.junit.Assert.assertEquals;

import com.melrerex.gzmetro.Accounts;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.MD5Util;
import com.yanzhenjie.nohttp.rest.Response;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The request layer: its wire format, and the answers that are no success. */
@RunWith(RobolectricTestRunner.class)
public class NoUtilsTest {

    @Test
    public void encryptedBodyAndAnswerUseTripleDesUnderTheRequestKey() throws Exception {
        // known vectors (openssl des-ede3 ECB, PKCS#5): a 24-char key, and a short key padded with zeros
        assertEquals("PHLVG7kqmKKLTSBZdcjx/E7WaJKBms1ItuKmNsHztJ8=",
                DESUtils.encryptMode("{\"keys\":\"APP.GRAY_THEME\"}", "gzmetrabcdefghijklmnopqr"));
        // With the flag true, decryptJson decrypts the data field under the short key, so getData
        // returns the plaintext JSON rather than the ciphertext.
        JSONObject answer = new JSONObject().put("code", "OK").put("msg", "请求成功")
                .put("data", "HJP21xogOvwqujsWBEZA6aHN58AC2gMM2MGV+I5dTxDnWpqN4m83nQ==");
        assertEquals("{\"station\":\"中心广场\",\"n\":2}", NoUtils.decryptJson(answer, true, "gzmetr").getData());

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800005102");
        RequestData request = NoUtils.assembleRequest(params, true);
        JSONObject body = new JSONObject(request.getData());
        assertEquals("1", body.getString("encrypt"));
        // The secret used for encryption travels in the body as appkey; the next line decrypts
        // data with it to recover the params map.
        assertEquals(request.getSecret(), body.getString("appkey"));
        assertEquals("{\"mobile\":\"13800005102\"}", DESUtils.decryptMode(body.getString("data"), body.getString("appkey")));
        assertEquals(MD5Util.getMD5Str(body.getString("data") + body.getString("timestamp")), body.getString("sign"));
    }

    @Test
    public void errorAnswerAndNoAnswerReachTheirPathsWithTheirMessage() throws Exception {
        final ResponseData[] error = new ResponseData[1];
        Map<String, Object> params = new HashMap<>();
        params.put("loginname", "13800005103");
        params.put("password", "wrong1");
        // send is asynchronous, so the one-element array carries the callback's result out to the
        // test thread, and waitFor polls until it is set.
        new NoUtils.Builder().send(ApiService.URL_LOGIN, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onError(int what, ResponseData responseData) {
                error[0] = responseData;
            }
        });
        Accounts.waitFor(() -> error[0] != null);
        assertEquals("PASSWORD_ERROR", error[0].getCode());
        assertEquals("账号或密码错误", error[0].getMsg());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        final boolean[] failed = new boolean[1];
        // Port 9 on the loopback address is expected to refuse the connection, which sends the
        // request down onFailed instead of onError.
        new NoUtils.Builder().send("http://127.0.0.1:9/u/login", params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                failed[0] = true;
            }
        });
        Accounts.waitFor(() -> failed[0]);
        assertEquals("网络连接异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
