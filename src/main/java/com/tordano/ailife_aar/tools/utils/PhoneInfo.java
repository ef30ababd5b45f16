package com.tordano.ailife_aar.tools.utils;

/**
 * Plain holder for device and SIM values as strings; every field stays null until assigned.
 */
public class PhoneInfo {
    public String DEVICEID;//设备唯一识别码
    public String DEVICE_SOFTWARE_VERSION;	//设备软件版本
    public String MANUFACTURER;
    public String VERSION_SDK;	//软件版本号
    public String VERSION_APP;	//应用版本号
    public String VERSION_RELEASE;
    public String PHONE_TYPE;	//设备类型
    //SIM卡属性 TelephonyManager类
    public String SIM_COUNTRY_ISO;//SIM 卡国家简称
    public String NETWORK_OPERATOR_NAME;	//网络供应商
    public String SIM_SERIAL_NUMBER;//SIM 卡序列号
    public String NETWORK_TYPE;//网络类型
    public String SIM_STATE;//SIM 卡状态
    public String CC_MODEL;
}
