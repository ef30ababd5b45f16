package com.tordano.ailife_aar.tools.config;

/**
 * 聚合SDK的环境配置：接口地址按生产/测试环境设置；终端号、商户号与签名密钥由接入方配置。
 */
public class Config {

    private static Config instance;

    /** 聚合服务接口 */
    public static String requestUrl = "https://ailife-test.example/api/service";
    /** 微信/支付相关接口 */
    public static String wxreqUrl = "https://ailife-test.example/api/wxservice";
    /** 人脸照片核验接口 */
    public static String baidu_verify_pic_url = "https://ailife-test.example/api/face/verify";
    /** 广州地铁用户信息接口 */
    public static String metroUrl = "https://metro-test.example/api/userinfo";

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
     * 聚合服务环境
     */
    public void initConfig(boolean isProEnvironment) {
        String host = isProEnvironment ? "https://ailife.example" : "https://ailife-test.example";
        requestUrl = host + "/api/service";
        wxreqUrl = host + "/api/wxservice";
        baidu_verify_pic_url = host + "/api/face/verify";
    }

    /**
     * 广州地铁环境
     */
    public void initGZMetroEnv(boolean isProEnvironment) {
        metroUrl = (isProEnvironment ? "https://metro.example" : "https://metro-test.example") + "/api/userinfo";
    }
}
