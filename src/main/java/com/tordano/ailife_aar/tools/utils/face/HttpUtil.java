/*
 * Builds a URL-encoded body from a map and posts it over HttpURLConnection with 20-second connect
 * and read timeouts. It then joins the reply lines and parses them into a JSONObject,
 * disconnecting whether or not this succeeds.
 */
package com.tordano.ailife_aar.tools.utils.face;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步 POST 表单（application/x-www-form-urlencoded），应答按 JSON 解析；须在子线程调用。
 */
public class HttpUtil {

    public static JSONObject sendPost(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair except the first. Entries a="1" and b="x y"
            // become a=1&b=x+y.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws IOException for status 400 and above, so an error reply
            // reaches the caller as an exception, not as JSON.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks. The JSON text is joined without them, which is
                // harmless between JSON tokens.
                response.append(line);
            }
            reader.close();
            // An empty body returns null, so callers must check for it. Malformed text throws
            // JSONException.
            return response.length() == 0 ? null : new JSONObject(response.toString());
        } finally {
            connection.disconnect();
        }
    }
}
