/*
 * Describes one request keyed by customerId, with a fixed apiName and the configured terminal and
 * shop numbers. getParamSign hashes the filled public fields in name order, with a configured key
 * appended. getParams and getJsonParams first store that hash in sign, then output the fields as a
 * URL-encoded query string or as a JSONObject. All three read fields by reflection, so adding a
 * public field changes both the hash and the payload.
 */
package com.tordano.ailife_aar.tools.net.model;

import android.content.Context;

import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.SHATest;
import com.tordano.ailife_aar.tools.utils.Utils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmUnpaidReq {

    public String apiName = "metro_cloud_000028";//接口名字
    /**
     * terminalNo and shopNo copy Config when the object is created, so later Config changes do not
     * reach an existing request.
     */
    public String terminalNo = Config.terminalNo;//设备SN
    public String shopNo = Config.merchantNum;//商户号
    public String customerId;//会员号
    public String sign;

    public ApmUnpaidReq() {

    }


    public String getParamSign() {
        // This local shadows the sign field, so calling getParamSign alone leaves the field
        // unchanged; if any step throws, the empty string is returned.
        String sign = "";

        StringBuilder params = new StringBuilder();
        Field[] fs = getClass().getFields();
        String[] fieldNames;
        ArrayList<String> fieldNamesList = new ArrayList<String>();

        try {
            for (int i = 0; i < fs.length; i++) {
                String temName = fs[i].getName();
                if (isLetterDigit(temName) && !"serialVersionUID".equals(temName)) {
                    fieldNamesList.add(fs[i].getName());
                }
            }
            fieldNames = fieldNamesList.toArray(new String[fieldNamesList.size()]);
            // String natural order gives apiName, customerId, shopNo, sign, terminalNo. With
            // customerId C1, shop S and terminal T, the hashed text is
            // apiName=metro_cloud_000028&customerId=C1&shopNo=S&terminalNo=T&key= followed by
            // Config.key.
            Arrays.sort(fieldNames);
            for (int i = 0; i < fieldNames.length; i++) {
                java.lang.Object s = getClass().getField(fieldNames[i]).get(this);
                // sign is left out, so a value set by an earlier call is not signed.
                if (s != null && !"".equals(s.toString()) && !"sign".equals(fieldNames[i])) {
                    if (params.length() == 0) {
                        params.append(fieldNames[i]).append("=").append(URLEncoder.encode("" + s));
                    } else {
                        // A field named imageBlob is kept out of the hash unless it is the first
                        // name written.
                        if (!"imageBlob".equals(fieldNames[i]))
                            params.append("&").append(fieldNames[i]).append("=").append(URLEncoder.encode("" + s));
                    }
                }
            }
            Utils.print("sign = " + params.toString());
            params.append("&key=" + Config.key);
            sign = SHATest.encrypt(params.toString());

        } catch (java.lang.Exception e) {
            Utils.print("加签异常");
            e.printStackTrace();
        }
        return sign;
    }

    public String getParams(Context context) {
        sign = getParamSign();
        // Unlike the hashed text, this keeps the order getFields returns, which Java does not
        // specify, and it includes sign.
        StringBuilder params = new StringBuilder();
        Field[] fs = getClass().getFields();
        try {
            for (Field f : fs) {
                if (f.get(this) != null && !"".equals((f.get(this)).toString()) && !"serialVersionUID".equals(f.getName())) {
                    if (params.length() == 0) {
                        params.append(f.getName()).append("=").append(URLEncoder.encode((f.get(this)).toString()));
                    } else {
                        params.append("&").append(f.getName()).append("=").append(URLEncoder.encode((f.get(this)).toString()));
                    }
                }
            }
        } catch (java.lang.Exception e) {
            Utils.printException(e);
        }
        return params.toString();
    }

    public JSONObject getJsonParams() {
        sign = getParamSign();
        Field[] fs = getClass().getFields();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Field f : fs) {
                // Only null is skipped, so empty strings appear here even though the hash left
                // them out; values go in unencoded.
                if (f.get(this) != null) {
                    jsonObject.put(f.getName(), f.get(this));

                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | JSONException e) {
            e.printStackTrace();
        }
        Utils.print("params--" + jsonObject.toString());
        return jsonObject;

    }

    private static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z_]+$";
        return str.matches(regex);
    }

}
