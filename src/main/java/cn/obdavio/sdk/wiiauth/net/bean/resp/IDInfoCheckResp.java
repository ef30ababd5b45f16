package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * 身份信息校验应答。
 */
public class IDInfoCheckResp extends BaseResp {


}
