/*
 * setServers stores a host, a metro host and an SFTP address for production or for test.
 * initConfig then derives the static URLs from them and passes the flag on to FtpConfig.init. An
 * environment never set yields empty hosts, so URLs become bare paths such as "/api/service" and
 * sftpUrl is "". All fields are static, so initConfig must run again after servers change.
 */
package com.tordano.ailife_aar.tools.config;

import com.tordano.ailife_aar.tools.utils.sFtp.FtpConfig;

/**
 * 聚合SDK的环境配置：接口地址按生产/测试环境取接入方的设置（setServers，进入 entrances 之前设置）；终端号、商户号与签名密钥由接入方配置。
 */
public class Config {

    private static Config instance;

    /** 接入方设置的服务器，生产 [0]、测试 [1] 各一组：{聚合服务主机, 广州地铁主机, 反馈图片 SFTP 地址 sftp://用户:密码@主机:端口} */
    private static final String[][] servers = new String[2][];

    /** 聚合服务接口 */
    public static String requestUrl;
    /** 微信/支付相关接口 */
    public static String wxreqUrl;
    /** 人脸照片核验接口 */
    public static String baidu_verify_pic_url;
    /** 广州地铁用户信息接口 */
    public static String metroUrl;
    /** 反馈图片 SFTP 地址 */
    public static String sftpUrl;

    public static String terminalNo = "YOUR_TERMINAL_NO";
    public static String merchantNum = "YOUR_MERCHANT_NO";
    public static String key = "YOUR_SIGN_KEY";

    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * 接入方设置一个环境的服务器，例如 ("http://127.0.0.1:8090", "http://127.0.0.1:8090", "sftp://u:p@127.0.0.1:2222")
     */
    public static void setServers(boolean isProEnvironment, String host, String metroHost, String sftp) {
        // A later call for the same environment replaces the whole triple.
        servers[isProEnvironment ? 0 : 1] = new String[]{host, metroHost, sftp};
    }

    private static String server(boolean isProEnvironment, int i) {
        String[] s = servers[isProEnvironment ? 0 : 1];
        // An unset environment gives "" rather than null, so the concatenation never yields
        // "null/api/...".
        return s == null ? "" : s[i];
    }

    /**
     * 聚合服务环境
     */
    public void initConfig(boolean isProEnvironment) {
        String host = server(isProEnvironment, 0);
        // Paths are appended directly, so the host must not end with a slash.
        requestUrl = host + "/api/service";
        wxreqUrl = host + "/api/wxservice";
        baidu_verify_pic_url = host + "/api/face/verify";
        // initConfig sets metroUrl too; calling initGZMetroEnv alone refreshes only metroUrl.
        initGZMetroEnv(isProEnvironment);
        sftpUrl = server(isProEnvironment, 2);
        FtpConfig.init(isProEnvironment);
    }

    /**
     * 广州地铁环境
     */
    public void initGZMetroEnv(boolean isProEnvironment) {
        metroUrl = server(isProEnvironment, 1) + "/api/userinfo";
    }
}
