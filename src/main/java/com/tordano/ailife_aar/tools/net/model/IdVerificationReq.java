/*
 * getParamSign reads this object's public fields by reflection, so any public field added here
 * joins the signature automatically. The default values are copied from Config when the object is
 * created. Config must therefore be set before constructing the request; a later change to Config
 * does not reach an existing instance.
 */
package com.tordano.ailife_aar.tools.net.model;

import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.SHATest;
import com.tordano.ailife_aar.tools.utils.Utils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 身份证识别（metro_cloud_000002）的签名：与请求一同发送的 apiName、terminalNo、shopNo、customerId 参与签名。
 */
public class IdVerificationReq {

    public String apiName = "metro_cloud_000002";//接口名字
    public String terminalNo = Config.terminalNo;//设备SN
    public String shopNo = Config.merchantNum;//商户号
    public String customerId;//会员号

    /**
     * Sorted name=URL-encoded value pairs, skipping null or empty values, then &key= and Config.key.
     * Any exception returns "".
     */
    public String getParamSign() {
        String sign = "";
        StringBuilder params = new StringBuilder();
        // getFields also returns inherited public fields, in no fixed order, which is why the
        // names are sorted below.
        Field[] fs = getClass().getFields();
        ArrayList<String> fieldNamesList = new ArrayList<String>();
        try {
            for (Field f : fs) {
                // Keeps only plain identifier names, dropping any containing characters such as
                // "$".
                if (f.getName().matches("^[a-z0-9A-Z_]+$")) {
                    fieldNamesList.add(f.getName());
                }
            }
            String[] fieldNames = fieldNamesList.toArray(new String[fieldNamesList.size()]);
            // Case-sensitive sort, uppercase before lowercase. Here the order is apiName,
            // customerId, shopNo, terminalNo, e.g.
            // "apiName=metro_cloud_000002&customerId=123&shopNo=..&terminalNo=..".
            Arrays.sort(fieldNames);
            for (String name : fieldNames) {
                Object s = getClass().getField(name).get(this);
                if (s != null && !"".equals(s.toString())) {
                    if (params.length() > 0) {
                        params.append("&");
                    }
                    // Only values are encoded, with the platform default charset, and spaces
                    // become "+"; names are used as they stand.
                    params.append(name).append("=").append(URLEncoder.encode("" + s));
                }
            }
            // Appended even when no pair precedes it, giving a string that starts with "&key=".
            params.append("&key=" + Config.key);
            sign = SHATest.encrypt(params.toString());
        } catch (Exception e) {
            Utils.print("加签异常");
            e.printStackTrace();
        }
        return sign;
    }
}
