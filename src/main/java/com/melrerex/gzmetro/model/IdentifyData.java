/*
 * Holds a user's identity fields, with defaults for version, registration type and sign type, and
 * builds from them the text to be signed for a request. getSign gathers the fields, plus a request
 * date supplied by the caller, into a map and leaves out empty ID-card dates.
 * createLinkStringByGet then sorts the keys and joins them as key=value pairs separated by &.
 * getDate formats a compact date such as 20200115 as 2020-01-15.
 */
package com.melrerex.gzmetro.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 固定验证的数据
 */
public class IdentifyData implements Serializable{

	private String userId;
	private  String userName;//用户的名字
	private int sex;
	private String ver="1";//version
	private int idcardType;
	private String idcardBegintime;//身份证有效起始日期 不为空就传值
	private String idcardEndtime;//身份证有效结束日期 不为空就传值
	private String registerType="01";//用户注册方式
	private String sign_Type="RSA";

	public IdentifyData() {
		
		super();
	}
	
	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public int getSex() {
		return sex;
	}


	public void setSex(int sex) {
		this.sex = sex;
	}


	public int getIdcardType() {
		return idcardType;
	}


	public void setIdcardType(int idcardType) {
		this.idcardType = idcardType;
	}


	public String getIdcardBegintime() {
		return idcardBegintime;
	}
	
	public String getIdcardBegintimeDate(){
		return getDate(idcardBegintime);
	}


	public void setIdcardBegintime(String idcardBegintime) {
		this.idcardBegintime = idcardBegintime;
	}


	public String getIdcardEndtime() {
		return idcardEndtime;
	}

	public String getIdcardEndtimeDate(){
		return getDate(idcardEndtime);
	}
	public void setIdcardEndtime(String idcardEndtime) {
		this.idcardEndtime = idcardEndtime;
	}


	public String getRegisterType() {
		return registerType;
	}


	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}


	public String getSign_Type() {
		return sign_Type;
	}


	public void setSign_Type(String sign_Type) {
		this.sign_Type = sign_Type;
	}


	/**
	 * sign_Type is not part of the string. Empty or null ID-card dates are left out entirely, but
	 * any other null value, such as an unset userId, is appended as the text "null".
	 */
	public String getSign(String requestDate) throws UnsupportedEncodingException {

		Map<String, String> fields = new HashMap<String, String>();
		if(!TextUtils.isEmpty(idcardBegintime))
			fields.put("idcardBegintime", idcardBegintime);
		if(!TextUtils.isEmpty(idcardEndtime))
			fields.put("idcardEndtime", idcardEndtime);
		fields.put("idcardType", idcardType+"");
		fields.put("registerType", registerType);
		fields.put("sex", sex+"");
		fields.put("userId", userId);
		fields.put("userName", userName);
		fields.put("ver", ver);
		fields.put("requestDate", requestDate);
		return createLinkStringByGet(fields);
	}

	/**
	 * 拼接签名所需字段，按键名排序后以 key=value 用&连接
	 * @param fields
	 * @return
	 */
	private static String createLinkStringByGet(Map<String, String> fields)  throws UnsupportedEncodingException{
		List<String> keys = new ArrayList<String>(fields.keySet());
		// Collections.sort uses case-sensitive String order: idcardBegintime, idcardEndtime,
		// idcardType, registerType, requestDate, sex, userId, userName, ver. Because the order is
		// part of the signed text, adding a key shifts every field that sorts after it.
		Collections.sort(keys);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = fields.get(key);
			if (i == keys.size() - 1) {//拼接时，不包括最后一个&字符
				builder.append(key).append("=").append(value);
			} else {
				builder.append(key).append("=").append(value).append("&");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Inserting at 6 before 4 keeps the first offset valid: 20200115 becomes 202001-15, then
	 * 2020-01-15. Null or empty input returns "", while non-empty input shorter than six
	 * characters makes insert throw StringIndexOutOfBoundsException.
	 */
	public String getDate(String date){
		if(TextUtils.isEmpty(date))
		return "";
		else{
			StringBuilder builder=new StringBuilder(date);
			builder.insert(6, "-");builder.insert(4, "-");
			return builder.toString();
		}
	}
}
