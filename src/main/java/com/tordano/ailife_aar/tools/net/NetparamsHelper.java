/*
 * Adapts the delegated helper: encodeServerReq turns its NameValuePair list into a Map, and
 * decodeServerResp passes the reply text straight through.
 */
package com.tordano.ailife_aar.tools.net;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 广州地铁接口的参数编解码：与地铁App相同（com.melrerex.gzmetro.web.NetparamsHelper），
 * 这里把 p、appkey、sign 三个参数以 Map 交给调用方。
 */
public class NetparamsHelper {

    private final com.melrerex.gzmetro.web.NetparamsHelper helper = new com.melrerex.gzmetro.web.NetparamsHelper();

    public Map<String, String> encodeServerReq(List<Pair<String, String>> simpleList) {
        Map<String, String> params = new HashMap<>();
        for (NameValuePair pair : helper.encodeServerReq(simpleList)) {
            // A repeated name keeps its last value, and HashMap iteration does not follow the list
            // order.
            params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

    public String decodeServerResp(String content) {
        return helper.decodeServerResp(content);
    }
}
