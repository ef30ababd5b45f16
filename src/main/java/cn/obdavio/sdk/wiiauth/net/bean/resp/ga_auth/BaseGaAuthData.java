package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * 警务认证应答 data 解密后的内容的基类。
 */
public class BaseGaAuthData {


}
