/*
 * Wraps the app's server endpoints as static calls that block until the reply has been read, plus
 * a few helpers for dialogs, permissions, payment and calling back into a WebView. Each network
 * method builds form fields, and most of them add client_type and app_ver. It sends them through
 * NetUtil and then handles the reply in one of three ways: it SAX-parses XML into the map kept by
 * a parser object, streams the body into a cache file and returns the file's path, or maps JSON
 * onto a bean with Gson. Failures are logged and become a null result, except in searchRoute,
 * which throws to its caller. The only shared state is the static alertDialog and resultJson.
 */
package com.melrerex.gzmetro.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.ccb.ccbnetpay.CcbNetPay;
import com.ccb.ccbnetpay.dialog.CCBProgressDialog;
import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.logic.LogicControl;
import com.melrerex.gzmetro.model.LinegraphUpdateResponse;
import com.melrerex.gzmetro.model.bean.MessageBean;
import com.melrerex.gzmetro.model.bean.MineBean;
import com.melrerex.gzmetro.model.bean.MineCountBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.roadmap.RoadMapListener;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.NetUtil;
import com.melrerex.gzmetro.util.RandomTools;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.melrerex.gzmetro.xmlparse.LineGraphUpdateResponseParser;
import com.melrerex.gzmetro.xmlparse.LocationResponseParser;
import com.melrerex.gzmetro.xmlparse.OptionResponseParser;
import com.melrerex.gzmetro.xmlparse.SceneryResponseParser;
import com.melrerex.gzmetro.xmlparse.SearchRouteResponseParser;
import com.melrerex.gzmetro.xmlparse.SplashResponseParser;
import com.melrerex.gzmetro.util.xmlparse.UpdateResponseParser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class ApiCaller {
    /**
     * Preference key under which getMineData stores the user's latest head image URL, so other
     * code can read it without asking the server again.
     */
    public static final String AVATAR = "avatar";
    /**
     * Raw JSON text of the most recent getMineData reply, overwritten on each call; getMineCount
     * declares its own local of the same name and never touches this field.
     */
    private static String resultJson;
    /**
     * Dialog built by setAleat, which its OK listener needs to reach; the listener dismisses it
     * and clears the field, so calling setAleat again before OK replaces the reference.
     */
    private static AlertDialog alertDialog;
    /**
     * Request code that callScan passes to requestPermissions for the camera; the activity's
     * permission result callback receives this same value.
     */
    private static final int REQUEST_CODE = 200;

    /**
     * 获取闪屏
     *
     * @param width
     * @param height
     * @param version
     * @return
     */
    public static HashMap<String, Object> getSplash(int width, int height, int version) {
        // Posts the screen size and the cached splash version; the XML reply is parsed as it
        // streams in, and the parser's map is returned, or null if the request, the parse or the
        // stream fails.
        String url = "https://app.metro.example:7400/get_splash";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("width", String.valueOf(width)));
        postData.add(new BasicNameValuePair("height", String.valueOf(height)));
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        postData.add(new BasicNameValuePair("client_type", "android"));
        HashMap<String, Object> data = null;
        try {
            NetUtil.Response result = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            SplashResponseParser resParser = new SplashResponseParser();
            // The body is decoded as UTF-8 explicitly rather than using the platform default
            // charset.
            InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), resParser);
            } finally {
                // Runs even when parsing throws, so the reader is closed and the connection
                // manager shut down on every path; getData on the parser is reached only after a
                // complete parse.
                reader.close();
                result.getClientConnectionManager().shutdown();
            }
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 获取景点
     *
     * @param width
     * @param height
     * @param version
     * @return
     */
    public static HashMap<String, Object> getScenery(int width, int height, int version) {
        // Same request-then-parse flow as getSplash, but the reply is handled by
        // SceneryResponseParser; a null return stands for any failure, whether network, XML or
        // I/O.
        String url = "https://app.metro.example:7400/get_scenery";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("width", String.valueOf(width)));
        postData.add(new BasicNameValuePair("height", String.valueOf(height)));
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        postData.add(new BasicNameValuePair("client_type", "android"));
        HashMap<String, Object> data = null;
        try {
            NetUtil.Response result = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            SceneryResponseParser resParser = new SceneryResponseParser();
            InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), resParser);
            } finally {
                reader.close();
                result.getClientConnectionManager().shutdown();
            }
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 获取poi
     *
     * @param version
     * @return
     */
    public static String getPoi(int version) {
        // Instead of parsing, copies the raw reply into a new cache file and returns that file's
        // path, or null on failure; the caller owns the file, and nothing in this method deletes
        // it.
        String url = "https://app.metro.example:7400/get_poi";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        String result = null;
        try {
            NetUtil.Response res = NetUtil.postS(url, postData);
            byte[] buffer = new byte[1024];
            // A random 16-character name gives each call its own file, so repeated or overlapping
            // calls do not write into the same path.
            String path = MetroApp.getAppUtil().getCachePath() + RandomTools.getRandomStr(16);
            FileOutputStream fileOS = new FileOutputStream(path);
            try {
                int count;
                // Reads up to 1024 bytes at a time and writes only the count actually read, so the
                // last short chunk is not padded with stale buffer bytes; -1 marks end of stream.
                while ((count = res.getInputStream().read(buffer, 0, 1024)) != -1) {
                    fileOS.write(buffer, 0, count);
                }
            } finally {
                fileOS.close();
                res.getInputStream().close();
                res.getClientConnectionManager().shutdown();
            }
            // The path is assigned only after the copy and all closes have finished, so a caller
            // never receives a path from a failed download.
            result = path;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
        return result;
    }

    /**
     * 获取msg
     *
     * @param version
     * @return
     */
    public static String getMsg(int version) {
        // Same download-to-cache-file flow as getPoi for the message data, with a fresh random
        // file name on each call and the path returned, or null on failure.
        String url = "https://app.metro.example:7400/get_msg";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        String result = null;
        try {
            NetUtil.Response res = NetUtil.postS(url, postData);
            byte[] buffer = new byte[1024];
            String path = MetroApp.getAppUtil().getCachePath() + RandomTools.getRandomStr(16);
            FileOutputStream fileOS = new FileOutputStream(path);
            try {
                int count;
                while ((count = res.getInputStream().read(buffer, 0, 1024)) != -1) {
                    fileOS.write(buffer, 0, count);
                }
            } finally {
                fileOS.close();
                res.getInputStream().close();
                res.getClientConnectionManager().shutdown();
            }
            result = path;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return result;
    }

    /**
     * 获取全部数据
     *
     * @param version
     * @return
     */
    public static String getData(int version) {
        // A click event is recorded before the request, so an update attempt is counted even if
        // the request later throws.
        MetroLogger.click("MetroData", "update");
        long startReqTime = System.currentTimeMillis();
        String url = "https://app.metro.example:7400/get_data";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        String result = null;
        try {
            NetUtil.Response res = NetUtil.postS(url, postData);
            byte[] buffer = new byte[1024];
            // A fixed file name means each successful call replaces the previous full data
            // download in place, so readers always find the latest copy at one path.
            String path = MetroApp.getAppUtil().getCachePath() + "application_data_cache";
            FileOutputStream fileOS = new FileOutputStream(path);
            try {
                int count;
                while ((count = res.getInputStream().read(buffer, 0, 1024)) != -1) {
                    fileOS.write(buffer, 0, count);
                }
            } catch (Exception ioe) {
                new File(path).delete();
                throw ioe;
            } finally {
                fileOS.close();
                res.getInputStream().close();
                res.getClientConnectionManager().shutdown();
            }
            result = path;
            MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "success"));
        } catch (Exception e) {
            // Reaching this catch means either the request or the copy failed; exactly one of the
            // success or fail events is logged for each call.
            result = null;
            MetroLogger.event("MetroData", "update", MetroLogger.getMap("successOrFail", "fail"));
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            // Timing sits in finally, so the cost is logged on both success and failure; integer
            // division truncates, for example 2999 ms is sent as "2".
            long endReqTime = System.currentTimeMillis();
            long reqTime = endReqTime - startReqTime;
            MetroLogger.event("MetroData", "update", MetroLogger.getMap("timeCost", reqTime / 1000 + ""));
        }
        return result;
    }

    /**
     * 升级检测
     *
     * @return
     */
    public static HashMap<String, Object> checkUpdate() {
        // Sends the installed app version name as "version", not a data version number;
        // NetUtil.post returns the whole reply as a string, which is then parsed from a
        // StringReader.
        String url = "https://app.metro.example:7400/check_update";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("version", NativeUtils.getVersionName()));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;
        try {
            String result = NetUtil.post(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            UpdateResponseParser resParser = new UpdateResponseParser();
            parser.parse(new InputSource(new StringReader(result)), resParser);
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 提交反馈
     *
     * @param name
     * @param contact
     * @param content
     * @return
     */
    public static HashMap<String, Object> feedback(String name, String contact, String content) {
        // Text-only feedback; the server's reply is read into a string and parsed with
        // UpdateResponseParser, the same parser that checkUpdate uses.
        String url = "https://app.metro.example:7400/feedback";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("name", name));
        postData.add(new BasicNameValuePair("contact", contact));
        postData.add(new BasicNameValuePair("content", content));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;
        try {
            String result = NetUtil.post(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            UpdateResponseParser resParser = new UpdateResponseParser();
            parser.parse(new InputSource(new StringReader(result)), resParser);
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 地铁乘客建议反馈
     *
     * @param name
     * @param contact
     * @param content
     * @param image
     * @param latitude
     * @param longitude
     * @return
     */
    public static HashMap<String, Object> feedback(String name, String contact, String content, File image, double latitude, double longitude) {
        // Fields are String[] pairs because NetUtil.postFile takes them this way, with the image
        // sent under the part name "image"; coordinates become text through String.valueOf, for
        // example 23.1 becomes "23.1".
        String url = "https://app.metro.example:7400/feedback";
        List<String[]> postData = new ArrayList<>();
        postData.add(new String[]{"name", name});
        postData.add(new String[]{"contact", contact});
        postData.add(new String[]{"content", content});
        postData.add(new String[]{"latitude", String.valueOf(latitude)});
        postData.add(new String[]{"longitude", String.valueOf(longitude)});
        postData.add(new String[]{"client_type", "android"});
        postData.add(new String[]{"app_ver", NativeUtils.getVersionName()});
        HashMap<String, Object> data = null;
        try {
            String result = NetUtil.postFile(url, postData, "image", image);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            UpdateResponseParser resParser = new UpdateResponseParser();
            parser.parse(new InputSource(new StringReader(result)), resParser);
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 上传统计信息
     *
     * @param file
     * @return
     */
    public static HashMap<String, Object> statistics(File file) {
        HashMap<String, Object> data = null;
        // A null or missing file skips the network entirely and returns null; when it does upload,
        // it sends no form fields, only the file under "data".
        if (file != null && file.exists()) {
            String url = "https://app.metro.example:7400/statistics";
            try {
                String result = NetUtil.postFile(url, null, "data", file);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                UpdateResponseParser resParser = new UpdateResponseParser();
                parser.parse(new InputSource(new StringReader(result)), resParser);
                data = resParser.getData();
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            }
        }

        return data;
    }


    /**
     * 获取图片
     *
     * @param picUrl
     * @param callback
     */
    public static void getPicture(String picUrl, ApiCallback callback) {
        // A null or empty URL returns at once and invokes no callback at all.
        if (picUrl != null && !picUrl.equals("") && !picUrl.matches("")) {
            // Normalises three input forms to one server URL: a local path inside the picture
            // directory keeps only its file name, a bare name gets the image endpoint as a prefix,
            // and a full server URL is left as it is. For example, picPath + "a.png" and "a.png"
            // both become the get_image URL ending in "/a.png".
            if (picUrl.contains(MetroApp.getAppUtil().getPicPath())) {
                picUrl = "https://app.metro.example:7400/get_image/" + picUrl.substring(picUrl.lastIndexOf("/") + 1);
            } else if (!picUrl.contains("https://app.metro.example:7400")) {
                picUrl = "https://app.metro.example:7400/get_image/" + picUrl;
            }
            // The cache file is named after the last path segment, so all three URL forms for one
            // image map to the same local file.
            File picFile = new File(MetroApp.getAppUtil().getPicPath() + picUrl.substring(picUrl.lastIndexOf("/") + 1));

            // A cache hit calls doSuccess synchronously and makes no network request or analytics
            // event.
            if (picFile.exists()) {
                if (callback != null) {
                    callback.doSuccess(picFile);
                }
            } else {
                try {
                    // The device id tags the analytics events; on Android, getDeviceId throws
                    // SecurityException without phone-state permission, and since it sits inside
                    // the try, that ends in doFail.
                    TelephonyManager tm = (TelephonyManager) MetroApp.getAppInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    String uuid = tm.getDeviceId();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("picURL", picUrl + " _ " + Define.currentTimeString + " _ " + uuid);
                    map.put("UUid", uuid);
                    MobclickAgent.onEvent(MetroApp.getAppInstance(), "GetPic_Start", map);
                    FITLog.logDownloadImage(Define.currentTimeString + " , " + picUrl + "(startDownloading...)");
                    NetUtil.Response res = NetUtil.get(picUrl);
                    InputStream is = res.getInputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    FileOutputStream fileOS = new FileOutputStream(picFile);
                    try {
                        while ((count = is.read(buffer, 0, 1024)) != -1) {
                            fileOS.write(buffer, 0, count);
                        }
                    } catch (Exception ioe) {
                        // A failed copy removes the partial file, so a later call does not mistake
                        // it for a cached image at the picFile.exists() check.
                        picFile.delete();
                        throw ioe;
                    } finally {
                        is.close();
                        fileOS.close();
                        res.getClientConnectionManager().shutdown();
                    }
                    // The image is saved even when no callback is given; the success event and
                    // size log run only with a callback. The size uses integer kilobytes, for
                    // example 1536 bytes is logged as "1K".
                    if (callback != null) {
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("picURL", picUrl + " _ " + Define.currentTimeString + " _ " + uuid);
                        map2.put("UUid", uuid);
                        MobclickAgent.onEvent(MetroApp.getAppInstance(), "GetPic_Success", map2);
                        FITLog.logDownloadImage(Define.currentTimeString + " , " + picUrl + " , " + picFile.length() / 1024 + "K");
                        callback.doSuccess(picFile);
                    }

                } catch (Exception e) {
                    // Any failure here, including in the analytics calls, reaches doFail, so a
                    // caller with a callback always receives doSuccess or doFail for a non-empty
                    // URL.
                    FITLog.error(ExceptionUtil.getCrashInfo(e));
                    if (callback != null) {
                        callback.doFail();
                    }
                }
            }
        }
    }

    /**
     * 获取更多景点
     *
     * @param version
     * @return
     */
    public static HashMap<String, Object> listMore(int version) {
        // Request-then-parse flow like getSplash, posting the list version and returning the map
        // built by OptionResponseParser, or null on failure.
        String url = "https://app.metro.example:7400/list_more";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("version", String.valueOf(version)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;
        try {
            NetUtil.Response result = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            OptionResponseParser resParser = new OptionResponseParser();
            InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), resParser);
            } finally {
                reader.close();
                result.getClientConnectionManager().shutdown();
            }
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 纠偏
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public static HashMap<String, Object> locationCorrect(double latitude, double longitude) {
        // Sends the raw coordinates and returns the map built by LocationResponseParser from the
        // reply, or null if any step fails.
        String url = "https://app.metro.example:7400/location_correct";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        postData.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;
        try {
            NetUtil.Response result = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            LocationResponseParser resParser = new LocationResponseParser();
            InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), resParser);
            } finally {
                reader.close();
                result.getClientConnectionManager().shutdown();
            }
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }

    /**
     * 获取广告
     *
     * @param width
     * @param height
     * @return
     */
    public static HashMap<String, Object> getAd(int width, int height) {
        List<NameValuePair> postData = new ArrayList<NameValuePair>();
        postData.add(new BasicNameValuePair("width", String.valueOf(width)));
        postData.add(new BasicNameValuePair("height", String.valueOf(height)));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;

        return data;
    }

    /*
     * @param lat 纬度
	 * @param lng 经度
	 * @return double数组，长度是2，第一个是纬度，第二个是经度
	 */
    public static double[] baiduConvert(double lat, double lng) {
        double[] result = null;
        // The query string carries the longitude as x and the latitude as y, the reverse of this
        // method's parameter order.
        String url = "http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=" + lng + "&y=" + lat;
        try {
            NetUtil.Response response = NetUtil.get(url);
            // Collects the whole body as text before handing it to JSONObject.
            StringBuilder sb = new StringBuilder();
            byte[] bytes = new byte[1024];
            int len;
            InputStream in = response.getInputStream();
            while ((len = in.read(bytes, 0, 1024)) != -1) {
                sb.append(new String(bytes, 0, len));
            }
            in.close();
            response.getClientConnectionManager().shutdown();
            JSONObject json = new JSONObject(sb.toString());
            // Only an "error" value of 0 yields a result, otherwise null is returned. The x and y
            // fields arrive as Base64 text, which is decoded and parsed as doubles, then swapped
            // back into {latitude, longitude} order.
            if (json.getInt("error") == 0) {
                lng = Double.parseDouble(new String(Base64.decode(json.getString("x"), Base64.DEFAULT)));
                lat = Double.parseDouble(new String(Base64.decode(json.getString("y"), Base64.DEFAULT)));
                result = new double[]{lat, lng};
            }
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }
        return result;
    }

    /**
     * 点匹配
     *
     * @param id
     * @param isStation
     * @param latitude
     * @param longitude
     * @return
     */
    public static HashMap<String, Object> updateLocation(int id, boolean isStation, double latitude, double longitude) {
        // Reports a position for a station or an entrance, chosen by isStation, under update_id;
        // the reply is parsed with UpdateResponseParser.
        String url = "https://app.metro.example:7400/update_location";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        postData.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        postData.add(new BasicNameValuePair("update_id", String.valueOf(id)));
        postData.add(new BasicNameValuePair("update_type", isStation ? "station" : "entrance"));
        postData.add(new BasicNameValuePair("client_type", "android"));
        postData.add(new BasicNameValuePair("app_ver", NativeUtils.getVersionName()));
        HashMap<String, Object> data = null;
        try {
            NetUtil.Response result = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            UpdateResponseParser resParser = new UpdateResponseParser();
            InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), resParser);
            } finally {
                reader.close();
                result.getClientConnectionManager().shutdown();
            }
            data = resParser.getData();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }

        return data;
    }


    /**
     * 请求查询地铁路线
     *
     * @param startStationName
     * @param endStationName
     * @param listener
     * @throws Exception
     */
    public static void searchRoute(String startStationName, String endStationName, WeakReference<RoadMapListener> listener) throws Exception {
        // Unlike the other calls, this sends no client_type or app_ver, catches nothing so network
        // and parse errors reach the caller, and delivers its result through the listener instead
        // of returning it.
        String url = "https://app.metro.example:7400/road_map";
        List<NameValuePair> postData = new ArrayList<>();
        postData.add(new BasicNameValuePair("start_station", startStationName));
        postData.add(new BasicNameValuePair("end_station", endStationName));
        NetUtil.Response result;
        result = NetUtil.postS(url, postData);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        SearchRouteResponseParser searchRouteResponseParser = new SearchRouteResponseParser();
        InputStreamReader reader = new InputStreamReader(result.getInputStream(), "UTF-8");
        try {
            parser.parse(new InputSource(reader), searchRouteResponseParser);
        } finally {
            reader.close();
            result.getClientConnectionManager().shutdown();
        }
        // The listener is held weakly so a screen can be collected while the request runs. If the
        // reference or its target is gone, the parsed route is dropped, and finishSearchRoute runs
        // on the calling thread.
        if (listener != null) {
            RoadMapListener roadMapListener = listener.get();
            if (roadMapListener != null) {
                roadMapListener.finishSearchRoute(searchRouteResponseParser.getQueryResult());
            }
        }
    }


    /**
     * 获取地铁图版本更新信息
     *
     * @return
     */
    public static LinegraphUpdateResponse getLineGraphUpdateInfo() {
        LinegraphUpdateResponse result = null;
        try {
            String url = "https://app.metro.example:7400/get_map_image";
            // Sends the locally stored road map version so the server can decide whether a newer
            // line graph exists.
            int version = LogicControl.getRoadMapVersion();
            List<NameValuePair> postData = new ArrayList<>();
            postData.add(new BasicNameValuePair("client_type", "android"));
            postData.add(new BasicNameValuePair("version", String.valueOf(version)));
            NetUtil.Response response = NetUtil.postS(url, postData);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            LineGraphUpdateResponseParser lineGraphUpdateResponseParser = new LineGraphUpdateResponseParser();
            InputStreamReader reader = new InputStreamReader(response.getInputStream(), "UTF-8");
            try {
                parser.parse(new InputSource(reader), lineGraphUpdateResponseParser);
            } finally {
                reader.close();
                response.getClientConnectionManager().shutdown();
            }
            result = lineGraphUpdateResponseParser.getResponse();
        } catch (Exception e) {
            // Failures are only printed as a stack trace, not sent to FITLog, and the method
            // returns null.
            e.printStackTrace();
        }

        return result;
    }

    //新版我的页面
    public static MineBean getMineData() {
        // The userid and timestamp pairs are turned into the request body by
        // NetparamsHelper.encodeServerReq; when no user is logged in, no request is made and null
        // is returned.
        NetparamsHelper netparamsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        String url = "https://appv3.metro.example/api/u/getnewuc";
        String userId = UserLoginInfoUtil.getUserId();
        MineBean response = null;
        if (!TextUtils.isEmpty(userId)) {
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(Pair.create("userid", userId));
            params.add(Pair.create("timestamp", netparamsHelper.getTimestamp()));
            try {
                resultJson = NetUtil.post(url, netparamsHelper.encodeServerReq(params));
                response = GsonUtil.get().fromJson(resultJson, MineBean.class);
                MineBean.DataBean data = response.getData();
                if (data != null) {
                    // The avatar preference is written only when the URL differs from the stored
                    // one; a null headurl never equals the stored string, so it is written as
                    // well.
                    String savedAvatar = SpUtil.getString(MetroApp.getAppInstance(), AVATAR, "");
                    String headurl = data.getHeadurl();
                    if (!savedAvatar.equals(headurl)) {
                        SpUtil.putString(MetroApp.getAppInstance(), AVATAR, headurl);
                    }
                }
            } catch (Exception e) {
                // Any failure, including JSON mapping, gives a null result and a trace log entry.
                e.printStackTrace();
                LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                response = null;
            }
        }
        return response;
    }

    public static MineCountBean getMineCount() {
        // Makes no login check, so the request is sent with whatever getUserId returns; JSON is
        // mapped to MineCountBean, or null is returned on any exception.
        NetparamsHelper netparamsHelper = MetroApp.getAppUtil().getNetParamsHelper();
        String url = "https://appv3.metro.example/api/u/getucount";
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("userid", UserLoginInfoUtil.getUserId()));
        params.add(Pair.create("timestamp", netparamsHelper.getTimestamp()));
        MineCountBean response = null;
        try {
            String resultJson = NetUtil.post(url, netparamsHelper.encodeServerReq(params));
            response = GsonUtil.get().fromJson(resultJson, MineCountBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void setAleat(Activity activity, String title, String str) {
        // The OK listener reaches the dialog through the static field because the dialog is
        // assigned only after the anonymous listener is created.
        alertDialog = DialogFactory.exitDialog(activity, title, str, MetroApp.getAppInstance().getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                alertDialog = null;
            }
        });
    }

    public static void isLoging(Activity activity) {
        // Passes straight through to the app utility's login check for the given activity.
        MetroApp.getAppUtil().isLoging(activity);
    }

    public static void callScan(Activity activity, String message) {
        // Without camera permission, the code either shows a rationale toast and stops, leaving
        // the user to trigger the scan again, or asks for the permission with REQUEST_CODE. With
        // permission, it checks the network and code and then posts a MessageBean carrying the
        // message to EventBus subscribers.
        if (ContextCompat.checkSelfPermission(MetroApp.getAppInstance(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)) {
                Toast.makeText(MetroApp.getAppInstance(), MetroApp.getAppInstance().getResources().getString(R.string.webview_permission), Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CODE);
            }
        } else {
            MetroApp.getAppUtil().checkNetAndCode(activity);
            EventBus.getDefault().post(new MessageBean(message));
        }
    }

    //调取建行支付方法
    public static void payCCB(final Activity context, final String payinfoStr, final SyncMessageReminder.OnSyncMessageReceivedListener ll) {
        // The progress dialog is shown on the calling thread before the worker starts, and it is
        // handed to CcbNetPay along with the activity.
        final CCBProgressDialog mDualogcarPostParam = new CCBProgressDialog(context);
        if (!mDualogcarPostParam.isShowing()) {
            mDualogcarPostParam.showDialog();
        }
        // The payment start runs on a new thread so the caller's thread is not blocked while the
        // app or H5 payment page is launched.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // A null or empty payment string skips the payment library; it posts a
                // SyncMessageReminder with code 2 and an empty message onto the UI thread for the
                // listener.
                if ((payinfoStr != null) && !("".equals(payinfoStr))) {
                    CcbNetPay ccbNetPay = new CcbNetPay(context, mDualogcarPostParam);
                    ccbNetPay.doStartAppOrH5(payinfoStr);
                } else {
                    //回传支付结果
                    context.runOnUiThread(new SyncMessageReminder(2, "", ll));
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //建行支付回调
    public static void onInfoChange(WebView mWebView, String resp) {
        if ((mWebView != null) && (resp != null)) {
            // resp is placed unescaped inside single quotes as one JavaScript string argument;
            // nothing happens if the WebView or resp is null.
            mWebView.loadUrl("javascript:payByCCBCallback('" + resp + "')");
        }
    }

    public static void onInfoChange(WebView mWebView, String resp, String errormsg) {
        if ((mWebView != null) && (resp != null)) {
            // resp and errormsg are joined with a comma into a single string argument, for example
            // "0" and "x" become payByCCBCallback('0,x'); a null errormsg becomes the text "null".
            mWebView.loadUrl("javascript:payByCCBCallback('" + resp + "," + errormsg + "')");
        }
    }

    //回调js方法拼串
    public static void onJointJson(WebView mWebView, String jscode, String jsonJoint) {
        if ((mWebView != null)) {
            // jsonJoint is inserted raw as the argument, not quoted, so it must already be valid
            // JavaScript; for example, jscode "f" with {"a":1} becomes f({"a":1}).
            mWebView.loadUrl("javascript:" + jscode + "(" + jsonJoint + ")");
        }
    }
}
