/*
 * Keeps the signed-in account and its personal details for the app. The login state is the id and
 * token pair held by UserSpUtils. saveUserInfo writes that pair, then sets the push alias, starts
 * the heartbeat service and wipes personal caches. clearUserinfo empties the pair and posts a
 * "logout" event on the default EventBus. Phone, real name and ID number go into CacheUtil under
 * the current user id and are encrypted with that id; the class also checks new passwords against
 * complexity rules and hashes text or bytes with SHA-256.
 */
package com.melrerex.gzmetro.util;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.HealthCodeManager;
import com.melrerex.gzmetro.fragment.pageview.QrCodePage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.GSMService;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.view.listener.HomeMenuClickListen;
import com.jxccp.ui.JXUiHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.greenrobot.eventbus.EventBus;

public class UserLoginInfoUtil {

    /**
     * Key names for the per-user fields; each is stored through CacheUtil.putOwn under the current
     * user id, so different accounts do not share values.
     */
    private static final String KEY_PHONE = "KEY_USER_PHONE_";
    private static final String KEY_NAME = "KEY_USER_NAME_";
    private static final String KEY_IDCARD = "KEY_USER_IDCARD_";

    public static void clearUserinfo() {
        // Emptying both id and token makes isLogined false, so getUserId and getUserToken return
        // empty strings from here on.
        UserSpUtils.putUserid("");
        UserSpUtils.putToken("");
        MetroSpUtils.put("NOTIFICATION_NUM", 0);
        //角标清零
        AppShortCutUtil.setCount(0,MetroApp.getAppInstance());
        PartnerCityLocalUtil.clearChoose();
        MetroSpUtils.put("key_ticket_path", "");
        CacheUtil.remove(ApiService.URL_QRCODE_ADVERTISEMENT);
        // Posted last, after the stored state is cleared, so subscribers handling "logout" already
        // see the logged-out state.
        EventBus.getDefault().post(new UIMainBean("logout", ""));
   }

    public static boolean isLogined() {
        boolean iflogin = false;
        String userid = UserSpUtils.getUserid();
        String toekn = UserSpUtils.getToekn();
        // Both values must be non-empty; an id without a token, or a token without an id, counts
        // as logged out.
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(toekn)) {
            iflogin = true;
        }
        return iflogin;
    }

    /**
     * 保存手机号
     */
    public static void savePhone(String phone){
        String userid = getUserId();
        if (userid != null) {
            // The user id is also the encryption key, so getPhone can read the value back only
            // while the same user is signed in.
            CacheUtil.putOwn(userid, KEY_PHONE, CommonUtils.aesEncrypt(phone, userid));
        }
    }

    /**
     * 获取手机号
     */
    public static String getPhone() {
        String cache_phone = "";
        String userid = getUserId();
        if (userid != null) {
            // Reads the entry stored under this user's id and decrypts it with the same id that
            // savePhone used; getRealName and getIdCard follow the same scheme.
            cache_phone = CommonUtils.aesDecrypt(CacheUtil.getOwn(userid, KEY_PHONE), userid);
        }
        return cache_phone;
    }

    /**
     * 保存真实姓名
     */
    public static void saveRealName(String realname){
        String userid = getUserId();
        if (userid != null) {
            CacheUtil.putOwn(userid, KEY_NAME, CommonUtils.aesEncrypt(realname, userid));
        }
    }

    /**
     * 获取真实姓名
     */
    public static String getRealName() {
        String cache_real_name = "";
        String userid = getUserId();
        if (userid != null) {
            cache_real_name = CommonUtils.aesDecrypt(CacheUtil.getOwn(userid, KEY_NAME), userid);
        }
        return cache_real_name;
    }

    /**
     * 保存证件号
     */
    public static void saveIdCard(String idcard){
        String userid = getUserId();
        if (userid != null) {
            CacheUtil.putOwn(userid, KEY_IDCARD, CommonUtils.aesEncrypt(idcard, userid));
        }
    }

    /**
     * 获取证件号
     */
    public static String getIdCard() {
        String cache_idcard = "";
        String userid = getUserId();
        if (userid != null) {
            cache_idcard = CommonUtils.aesDecrypt(CacheUtil.getOwn(userid, KEY_IDCARD), userid);
        }
        return cache_idcard;
    }

    public static void saveUserInfo(String userId, String token) {
        SpUtil.put("isNeedSyncStatus", true);
        UserSpUtils.putUserid(userId);
        UserSpUtils.putToken(token);
        // Runs after the id and token are stored, because setJpushAlias does nothing unless
        // isLogined is already true.
        setJpushAlias();
        startHeartbeatService();
        // 清除本地用户的相关信息
        clearPersonalData();
    }

    /**
     * Saves the account that a web page hands over in its address ("userid" and "usertoken"
     * query parameters), unless it is the one already signed in.
     */
    public static void saveUserInfoIfExist(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", so those are ignored here.
        if (!uri.isHierarchical()) {
            return;
        }
        String userId = uri.getQueryParameter("userid");
        String token = uri.getQueryParameter("usertoken");
        // Saves only when both parameters are present and the pair differs from the current one. A
        // URL with the same userid but a new usertoken is saved. An exact match is skipped, so
        // personal caches are not wiped again.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)
                && !(userId.equals(getUserId()) && token.equals(getUserToken()))) {
            saveUserInfo(userId, token);
        }
    }

    /**
     * Adds the signed-in account to a web address; the same as HomeMenuClickListen's.
     */
    public static String addUserInfoIfExistForUrl(String url) {
        return HomeMenuClickListen.addUserInfoIfExistForUrl(url);
    }

    /**
     * Called by saveUserInfo after the new id and token are stored.
     */
    private static void clearPersonalData(){
        //清空行程码缓存数据
        CacheUtil.put("qrcode_data_json_nps", "");
        PartnerCityLocalUtil.clearChoose();
        //清除二维码缓存的个人信息
        QrCodePage.cleanUserInfo();
        //清除缓存的健康码
        HealthCodeManager.clean();
    }

    public static void startHeartbeatService() {
        // Starts GSMService only when the Define.IS_OPEN_GSM switch is on; otherwise this method
        // does nothing.
        if (Define.IS_OPEN_GSM) {
            Intent servIntent = new Intent(MetroApp.getAppInstance(), GSMService.class);
            MetroApp.getAppInstance().startService(servIntent);
        }
    }


    public static void setJpushAlias() {
        // Push is initialised on every call, even when no one is logged in.
        MetroApp.initPush();
        if (isLogined()) {
            // The alias is the user id without hyphens, so "ab-12-cd" becomes "ab12cd"; the same
            // alias is also passed to JXUiHelper as its push device token.
            String alias = getUserId().replace("-", "");
            String JPUSH_APPKEYr = "";
            String JPUSH_PKGNAME = "";
            try {
                // Looks up this app's manifest meta-data by the package name in
                // R.string.applicationId; if that package is not found, the error is only logged
                // and both values stay empty.
                ApplicationInfo appDebugInfo = MetroApp.getAppInstance().getPackageManager().getApplicationInfo(MetroApp.getAppInstance().getString(R.string.applicationId), PackageManager.GET_META_DATA);
                JPUSH_APPKEYr = appDebugInfo.metaData.getString("JPUSH_APPKEY");
                JPUSH_PKGNAME = appDebugInfo.metaData.getString("JPUSH_PKGNAME");
            } catch (PackageManager.NameNotFoundException e) {
                MLog.exception(e);
            }
            MLog.i("jpush", "极光推送alias:" + alias);
            JPushInterface.setAlias(MetroApp.getAppInstance(), 1, alias);
            MLog.i("jpush", "极光推送registrationID:" + JPushInterface.getRegistrationID(MetroApp.getAppInstance()));
            JXUiHelper.getInstance().setPushDevicesToken(alias);
        }
    }

    /**
     * Returns the stored id only when isLogined is true and an empty string otherwise, so callers
     * never get an id without a token.
     */
    public static String getUserId() {
        String userid = "";
        if (isLogined()) {
            userid = UserSpUtils.getUserid();
        }
        return userid;
    }

    /**
     * Same rule as getUserId: the result is empty unless both an id and a token are stored.
     */
    public static String getUserToken(){
        String userToken = "";
        if (isLogined()) {
            userToken = UserSpUtils.getToekn();
        }
        return userToken;
    }

    /**
     * 密码复杂度
     * 长度不能小于6
     * 必须由字母、数字、特殊字符(_，@，$，&，*，#，^，+，_，~，-)中三种及以上组合构成
     * 不能包含用户名
     * 不能包含相似用户名(如果用户名中有星号"*"时，读的是用户名而不是星号内的)
     * */
    public static String vertifyPWDComplexity(String account,String pwd) {
        //长度不能小于6
        if(TextUtils.isEmpty(pwd)){
            // A null or empty password gets the enter-password message first; then anything
            // shorter than 6 characters gets the length message.
            return MetroApp.getAppInstance().getResources().getString(R.string.common_import_password);
        }else if(pwd.length()<6){
            return MetroApp.getAppInstance().getResources().getString(R.string.common_password_six);
        }
        //必须由字母、数字、特殊字符(_，@，$，&，*，#，^，+，_，~，-)中三种及以上组合构成
        String regx = "^(?![0-9]+$)"+ "(?![a-zA-Z]+$)"+ "(?![0-9a-zA-Z]+$)"+ "(?![0-9_\\@\\$\\&\\*\\#\\^\\+_\\~\\-]+$)"+ "(?![a-zA-Z_\\@\\$\\&\\*\\#\\^\\+_\\~\\-]+$)"+ "[0-9A-Za-z_\\@\\$\\&\\*\\#\\^\\+_\\~\\-]{6,16}$";
        // The look-aheads reject strings made only of digits, only of letters, only of letters and
        // digits, only of digits and symbols, or only of letters and symbols. So a password needs
        // at least one letter, one digit and one listed symbol, with 6 to 16 characters from that
        // set. For example, "abc123" fails and "abc12@" passes.
        if(!pwd.matches(regx)){
            return MetroApp.getAppInstance().getResources().getString(R.string.common_password_combination);
        }
        //不能包含用户名
        if(account.contains("*")){
            // A masked account such as "138****5678" becomes the pattern "(.*)138(.*)5678(.*)", so
            // "x138ab5678@" is rejected as similar to the account.
            if(pwd.matches("(.*)"+account.replace("****","(.*)")+"(.*)")){
                return  MetroApp.getAppInstance().getResources().getString(R.string.common_password_similar_username);
            }
        }else{
            // Without a mask, the check is a plain substring test against the whole account.
            if(pwd.contains(account)){
                return  MetroApp.getAppInstance().getResources().getString(R.string.common_password_contain_username);
            }
        }

        // Null means the password passed every rule; any other result is a message to show the
        // user.
        return null;
    }

    /**
     * Hashes the UTF-8 bytes of the string and returns an empty string if SHA-256 or UTF-8 is
     * unavailable.
     */
    public static String getSHA256Str(String str) {
        String hashCode = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            // The 32-byte digest is turned into text by CommonUtils.byte2hexString.
            hashCode = CommonUtils.byte2hexString(byteArray);
        } catch (NoSuchAlgorithmException e) {
            MLog.exception(e);
        } catch (UnsupportedEncodingException e) {
            MLog.exception(e);
        }
        return hashCode;
    }

    /**
     * Works like the String version but hashes the given bytes directly, so there is no encoding
     * step that can fail.
     */
    public static String getSHA256Str(byte[] cons) {
        String hashCode = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(cons);
            byte[] byteArray = messageDigest.digest();
            hashCode = CommonUtils.byte2hexString(byteArray);

        } catch (NoSuchAlgorithmException e) {
            MLog.exception(e);
        }
        return hashCode;
    }

}
