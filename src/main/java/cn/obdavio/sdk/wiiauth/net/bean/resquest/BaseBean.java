package cn.obdavio.sdk.wiiauth.net.bean.resquest;

/**
 * 认证请求体的基类。
 */
public class BaseBean {


}
