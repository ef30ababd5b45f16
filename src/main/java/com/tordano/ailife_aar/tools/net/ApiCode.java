/*
 * String codes that name backend actions. Most follow the pattern pay_action_ plus a six-digit
 * number, and one uses an api_union_ prefix. The class holds declarations only, with no logic.
 * Declaration order does not follow the numbers: USER_MODIFY (000011) comes after VERIFY_PW
 * (000023), and IS_BELIEVE_LIST (000060) comes after PAY_UPPRICE (000068). A new code therefore
 * belongs anywhere, but its value must not repeat an existing one.
 */
package com.tordano.ailife_aar.tools.net;

/**
 * Every member is a public static final String literal, so javac inlines the value into the
 * classes that use it. Changing a value only takes effect in callers after they are recompiled.
 */
public class ApiCode {
    
    //用户验证：查询当前手机号是否已经注册  api_code=01
    public static final String CHECK_USER_INFO = "pay_action_000001";
    //		用户注册  api_code=02
    public static final String REGISTE = "pay_action_000002";
    //		用户登录  api_code=03
    public static final String LOGIN = "pay_action_000003";
    //		用户退出登录 api_code=04
    public static final String LOGOUT = "pay_action_000004";
    public static final String GET_ACCOUNT_LIST = "pay_action_000005";
    public static final String OPEN_ACCOUNT = "pay_action_000006";
    //		用户获取凭证信息  api_code=08 查询当前用户凭证信息
    public static final String ACCOUNT_VOUCHER = "pay_action_000008";

    
    
    public static final String ACCOUNT_QUERY = "pay_action_000013";
	
	public static final String SEDN_VERIFY_CODE = "pay_action_000015";
	
	public static final String VERIFY_CODE = "pay_action_000016";
	
	/**
	 * 	获取银行列表
	 */
	public static final String GET_BANK_LIST = "pay_action_000018";
	/**
	 * 	安全认证查询接口
	 */
	public static final String CERT_QUERY = "pay_action_000020";
	/**
	 * 	安全认证修改接口
	 */
	public static final String CERT_MODIFY = "pay_action_000021";
	
	/**
	 * 验证原密码接口（找回密码验证）
	 */
	public static final String VERIFY_PW = "pay_action_000023";
	
	
	//用户修改资料 api_code=11
	public static final String USER_MODIFY = "pay_action_000011";
	
	/**
	 *	找回密码接口（修改密码）
	 */
	public static final String FG_PW = "pay_action_000024";
	
	
	/**
	 * 删除银行卡 
	 */
	public static final String DELETE_CARD = "pay_action_000025";
	
	
	/**
	 *	调额信息查询接口
	 */
	public static final String QUERY_UPPRICE_INFO = "pay_action_000067";
	/**
	 * 调额 
	 */
	public static final String PAY_UPPRICE = "pay_action_000068";
	
	
	public static final String IS_BELIEVE_LIST = "pay_action_000060";
	
	/**
	 * 删除云闪付绑卡信息
	 */
	public static final String DELETE_CLOUD_CARD = "api_union_000088";
}
