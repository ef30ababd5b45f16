/*
 * Builds encrypted, signed request parameters and decodes server responses. Key/value pairs are
 * written as a flat JSON string, which is encrypted with DES3Utils and then Base64 encoded to form
 * the "p" value. An HMAC-MD5 over that Base64 text gives "sign", and both are packed with a fixed
 * appkey into NameValuePair lists. Responses go through the reverse chain: URL-decode,
 * Base64-decode, then DES3Utils decrypt. GenerateJson keeps its state in two instance fields that
 * it sets and clears during each call.
 */
package com.melrerex.gzmetro.web;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.util.Pair;

import com.melrerex.gzmetro.encrypt.DES3Utils;
import com.melrerex.gzmetro.util.HMacMD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetparamsHelper
{

    /**
     * Becomes true once a "data" array has been written in GenerateJson. After that, each later
     * key is written with a leading comma instead of a trailing one. The flag is cleared at the
     * end of the call.
     */
    private boolean dataEmitted = false;

    /**
     * 0 means no complexList item is waiting; 1 means one item is held and waiting for its
     * partner.
     */
    private int subBatchState = 1;

    /**
     * DES加密。
     * 
     * @return 加密后的信息的byte数组
     */
    public byte[] desEncrypt(String str)
    {
        // getBytes uses the platform default charset.
        return DES3Utils.encryptMode(str.getBytes());
    }

    /**
     * BASE64编码
     */
    public String base64Encrypt(byte[] byNets)
    {
        BASE64Encoder base64Encoder = new BASE64Encoder();
        return base64Encoder.encodeBuffer(byNets);
    }

    public byte[] base64Decode(String str)
    {
        BASE64Decoder base64Decoder = new BASE64Decoder();
        byte[] decodeBuffer = null;
        try
        {
            // On IOException the result stays null, which decodeServerResp then passes on to
            // desDecode.
            decodeBuffer = base64Decoder.decodeBuffer(str);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return decodeBuffer;
    }

    /**
     * HMacMD5加密
     */
    public String hMacMd5Encode(String str)
    {
        return HMacMD5.getHmacMd5Str("YOUR_HMAC_KEY", str);
    }

    public byte[] desDecode(byte[] str)
    {
        return DES3Utils.decryptMode(str);
    }

    public String json2PValue(String json)
    {
        return base64Encrypt(desEncrypt(json));
    }

    public Pair<String, String> getSignPair(String pValuessNoUrlEncode)
    {
        // The sign is computed over the Base64 p value before any URL encoding.
        return new Pair<String, String>("sign", hMacMd5Encode(pValuessNoUrlEncode));
    }

    /**
     * 生成Json
     */
    public String GenerateSimpleJson(List<Pair<String, String>> simpleList)
    {
        // Every value is written as a JSON string and keys are not escaped. For example,
        // [("a","1"),("b","2")] gives {"a":"1","b":"2"}. An empty list leaves no comma, so
        // lastIndexOf returns -1 and replace throws StringIndexOutOfBoundsException.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        for (Pair<String, String> pItem : simpleList)
        {
            stringBuilder.append("\"" + pItem.first + "\":\"");
            stringBuilder.append(escapeJson(pItem.second) + "\",");
        }
        stringBuilder.replace(stringBuilder.lastIndexOf(","), stringBuilder.length(), "");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    private String escapeJson(String value)
    {
        // Only backslash and double quote are escaped. A null value becomes the text "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * 拼接上传服务器的Json
     */
    public String GenerateJson(List<Pair<String, String>> simpleList, List<Pair<String, String>> complexList)
    {
        // complexList is split into consecutive pairs, and each pair becomes one object in the
        // "data" array. For example, with simpleList [("a","1"),("data",""),("b","2")] and
        // complexList [("x","1"),("y","2"),("z","3")], the result is
        // {"a":"1","data":[{"x":"1","y":"2"},{"z":"3"}],"b":"2"}. The value of the "data" entry
        // itself is ignored.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");

        for (Pair<String, String> pItem : simpleList)
        {
            if ("data".equals(pItem.first))
            {
                stringBuilder.append("\"" + pItem.first + "\":");
                stringBuilder.append("[");
                List<Pair<String, String>> complexItem = new ArrayList<Pair<String, String>>();
                subBatchState = 0;
                for (Pair<String, String> pJ : complexList)
                {
                    if (subBatchState == 0) // 奇数个未循环体
                    {
                        complexItem = new ArrayList<Pair<String, String>>();
                        complexItem.add(pJ);
                        subBatchState = 1;
                        continue;
                    }
                    if (subBatchState == 1) // 循环体
                    {
                        complexItem.add(pJ);
                        stringBuilder.append(GenerateSimpleJson(complexItem));
                        stringBuilder.append(",");
                        complexItem.clear();
                        complexItem = null;
                        subBatchState = 0;
                    }
                }
                // An odd leftover item becomes an object of its own.
                if (subBatchState == 1)
                {
                    stringBuilder.append(GenerateSimpleJson(complexItem));
                    stringBuilder.append(",");
                }
                // Removes the comma after the last object. When complexList is empty the last
                // character is '[', so "data":[] stays intact.
                if (stringBuilder.charAt(stringBuilder.length() - 1) == ',')
                    stringBuilder.replace(stringBuilder.lastIndexOf(","), stringBuilder.length(), "");
                stringBuilder.append("]");
                dataEmitted = true;
            }
            else
            {
                if (dataEmitted)
                {
                    stringBuilder.append(",\"" + pItem.first + "\":\"");
                    stringBuilder.append(escapeJson(pItem.second) + "\"");
                }
                else
                {
                    stringBuilder.append("\"" + pItem.first + "\":\"");
                    stringBuilder.append(escapeJson(pItem.second) + "\",");
                }
            }
        }
        // Keys written before "data" already carry trailing commas, and keys after it carry
        // leading ones. So only a call with no "data" entry has a trailing comma to strip.
        if (dataEmitted)
            dataEmitted = false;
        else
            stringBuilder.replace(stringBuilder.lastIndexOf(","), stringBuilder.length(), "");
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    /**
     * urlencode编码
     */
    public String urlEncode(String str)
    {
        try
        {
            return URLEncoder.encode(str, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // Null is returned only if the UTF-8 charset is reported as unsupported.
        return null;
    }

    public String urlDecode(String str)
    {
        try
        {
            return URLDecoder.decode(str, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public List<NameValuePair> getReqParamsWithAppkey(String pValue, String sign)
    {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The list order is p, appkey, sign.
        nameValuePairs.add(new BasicNameValuePair("p", pValue));
        nameValuePairs.add(new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));

        return nameValuePairs;
    }

    public Pair<String, String> getPAndSignPair(List<Pair<String, String>> simpleList)
    {
        // The same Base64 text is both returned as p and signed, without URL encoding.
        String pValuessNoUrlEncode = json2PValue(GenerateSimpleJson(simpleList));
        String sign = hMacMd5Encode(pValuessNoUrlEncode);
        return Pair.create(pValuessNoUrlEncode, sign);
    }

    /**
     * 获取当前的时间戳，除去毫秒部分
     * 
     * @return 时间戳
     */
    public String getTimestamp()
    {
        Date date = new Date();
        String timestamp = String.valueOf(date.getTime());

        // Drops the last three digits of the epoch milliseconds to give seconds; for example,
        // 1234567890123 becomes "1234567890".
        return timestamp.substring(0, timestamp.length() - 3);
    }

    public List<NameValuePair> encodeServerReq(List<Pair<String, String>> simpleList)
    {
        Pair<String, String> pAndSignPair = getPAndSignPair(simpleList);
        return getReqParamsWithAppkey(pAndSignPair.first, pAndSignPair.second);
    }

    public List<NameValuePair> encodeServerReqMore(List<Pair<String, String>> simpleList,
        List<Pair<String, String>> complexList)
    {
        String pValuessNoUrlEncode = json2PValue(GenerateJson(simpleList, complexList));
        String sign = hMacMd5Encode(pValuessNoUrlEncode);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", pValuessNoUrlEncode));
        nameValuePairs.add(new BasicNameValuePair("appkey", "YOUR_APP_KEY"));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        // Unlike encodeServerReq, this also sends the default locale's language code, such as
        // "en".
        nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));

        return nameValuePairs;
    }

    public String decodeServerResp(String content)
    {
        // Undoes the request encoding in reverse order. The decrypted bytes are turned into text
        // using the platform default charset.
        return new String(desDecode(base64Decode(urlDecode(content))));
    }

}
