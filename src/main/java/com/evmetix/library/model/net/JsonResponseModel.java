/*
 * Decodes service responses and reads their status. getObject Base64-decodes the text and maps the
 * bytes one-to-one into an ISO-8859-1 string for ZipUtil.uncompress. It then parses the JSON with
 * JSONHelper and turns backslash-u hex escapes in resp_msg back into characters. isSuccess accepts
 * only resp_code "0000", and getResponse_detail(Class) parses the nested detail JSON on demand.
 */
package com.evmetix.library.model.net;

import android.text.TextUtils;
import android.util.Base64;

import com.evmetix.library.CardUtils;
import com.evmetix.library.model.ZipUtil;

import org.json.JSONException;

public class JsonResponseModel {

    private String api_name;
    private String resp_code;
    private String resp_msg;
    private String response_detail;
    private String auth_token;
    private String sign;

    public static JsonResponseModel getObject(String json) {
    	try {
    		
			// Input shorter than ten characters yields null; a null input throws inside the try
			// and also ends in null.
			if(json.length() < 10)
				return null;
						
			// ISO-8859-1 maps each byte 0-255 to exactly one char, so the decoded bytes reach
			// uncompress unchanged.
			json = ZipUtil.uncompress(new String(Base64.decode(json,Base64.DEFAULT),"ISO8859-1")) ;
			CardUtils.print("json_end:" + json);
			CardUtils.print("json_end_length:" + json.length());
			JsonResponseModel model = JSONHelper.parseObject(json, JsonResponseModel.class);
			if (model != null) {
				model.setResp_msg(unicode2String(model.getResp_msg()));
				// A response with no resp_code throws here and the catch returns null; any code
				// other than "0000" is only logged, and the model is still returned.
				if (model.resp_code.equals("0000")) {
				} else {
					System.err.println("Req is not success" + model.getResp_msg());
				}
				return model;
			}
			return null;
		} catch (Exception ex) {
			CardUtils.printException(ex);
			return null;
		}
    }

    /**
     * Each char becomes backslash-u plus unpadded lowercase hex: char 0x4e2d gives four digits,
     * but char 0x41 gives only "41".
     */
    public String string2Unicode(String string) {

        StringBuffer unicode = new StringBuffer();

        for (int i = 0; i < string.length(); i++) {

            // 取出每一个字符
            char c = string.charAt(i);

            // 转换为unicode
            unicode.append("\\u" + Integer.toHexString(c));
        }

        return unicode.toString();
    }

    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();

        // Splits on a literal backslash-u; hex[0] is the text before the first escape and is kept
        // as it is.
        String[] hex = unicode.split("\\\\u");

        string.append(hex[0]);

        for (int i = 1; i < hex.length; i++) {

            // 转换出每一个代码点
            int end = 0;
            // Reads at most four leading hex digits of each piece and appends the rest literally:
            // "41 x" gives A then " x", and "4e2dab" gives char 0x4e2d then "ab".
            while (end < 4 && end < hex[i].length() && Character.digit(hex[i].charAt(end), 16) >= 0) {
                end++;
            }
            // A piece with no leading hex digit leaves end at 0, and parseInt then throws
            // NumberFormatException.
            int data = Integer.parseInt(hex[i].substring(0, end), 16);

            // 追加成string
            string.append((char) data);
            string.append(hex[i].substring(end));
        }

        return string.toString();
    }

    /**
     * 请求接口是否成功
     *
     * @param model
     * @return
     */
    public static boolean isSuccess(JsonResponseModel model) {
        if (model == null) {
            return false;
        }
        // A null model or an empty code counts as failure.
        if (TextUtils.isEmpty(model.resp_code)) {
            return false;
        } else if (model.resp_code.equals("0000")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the api_name
     */
    public String getApi_name() {
        return api_name;
    }

    /**
     * @param apiName the api_name to set
     */
    public void setApi_name(String apiName) {
        api_name = apiName;
    }

    /**
     * @return the auth_token
     */
    public String getAuth_token() {
        return auth_token;
    }

    /**
     * @param authToken the auth_token to set
     */
    public void setAuth_token(String authToken) {
        auth_token = authToken;
    }

    /**
     * @return the resp_code
     */
    public String getResp_code() {
        return resp_code == null ? "" : resp_code;
    }

    /**
     * @param respCode the resp_code to set
     */
    public void setResp_code(String respCode) {
        resp_code = respCode;
    }

    /**
     * @return the resp_msg
     */
    public String getResp_msg() {
        return TextUtils.isEmpty(resp_msg) ? "" : resp_msg;
    }

    /**
     * @param respMsg the resp_msg to set
     */
    public void setResp_msg(String respMsg) {
        resp_msg = respMsg;
    }

    /**
     * @return the response_detail
     */
    public  <T> T getResponse_detail(Class<T> cls) {
    	// Returns null when there is no detail or when it fails to parse, because the
    	// JSONException is swallowed.
    	T detail_model = null;
    	if(response_detail != null){
    		try {
				detail_model = JSONHelper.parseObject(response_detail, cls);
			} catch (JSONException e) {
			}	
    	}
        return detail_model;
    }
    /**
     * @return the response_detail
     */
    public String getResponse_detail() {
        return response_detail == null ? "" : response_detail;
    }

    /**
     * @param responseDetail the response_detail to set
     */
    public void setResponse_detail(String responseDetail) {
        response_detail = responseDetail;
    }

    /**
     * @return the sign
     */
    public String getSign() {
        return sign;
    }

    /**
     * @param sign the sign to set
     */
    public void setSign(String sign) {
        this.sign = sign;
    }
}
