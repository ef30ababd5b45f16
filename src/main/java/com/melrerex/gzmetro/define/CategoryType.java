/*
 * Five kinds of map item, each paired with a lowercase English key and a display label, with
 * lookups from either string back to the constant.
 */
package com.melrerex.gzmetro.define;

public enum CategoryType {
	
	POI, 
	ServiceDevice, 
	Device, 
	ServiceInfo, 
	Guide;
	
	/**
	 * 转为英文
	 */
	@Override
	public String toString() {
		// toString is overridden, so String.valueOf(POI) gives "poi" while name() still gives
		// "POI". To map the key back, use getByEN, not valueOf, which expects the name.
		return (this == POI) ? POI_EN : 
			   (this == ServiceDevice) ? SERVICE_DEVICE_EN :
			   (this == Device) ? DEVICE_EN : 
			   (this == ServiceInfo) ? SERVICE_INFO_EN : 
			   (this == Guide) ? GUIDE_EN : "";
	}
	
	/**
	 * 转为中文
	 */
	public String toStringCN() {
		return (this == POI)? POI_CN : 
			   (this == ServiceDevice) ? SERVICE_DEVICE_CN :
			   (this == Device) ? DEVICE_CN : 
			   (this == ServiceInfo) ? SERVICE_INFO_CN : 
			   (this == Guide) ? GUIDE_CN : "";
	}
	
	/**
	 * 通过英文获取枚举
	 * @param en
	 * @return
	 */
	public static CategoryType getByEN(String en) {
		// Calls equals on the constant, so a null argument gives null rather than throwing.
		// Matching is case-sensitive: "service_info" gives ServiceInfo, but "Service_Info" gives
		// null.
		return DEVICE_EN.equals(en) ? Device :
			   POI_EN.equals(en) ? POI :
			   SERVICE_DEVICE_EN.equals(en) ? ServiceDevice :
			   SERVICE_INFO_EN.equals(en) ? ServiceInfo : GUIDE_EN.equals(en) ? Guide : null;
	}
	
	/**
	 * 通过中文获取枚举
	 * @param cn
	 * @return
	 */
	public static CategoryType getByCN(String cn) {
		// Also returns null for anything unmatched. POI's label "POI" differs from its key "poi"
		// only in case, so the two lookups are not interchangeable.
		return DEVICE_CN.equals(cn) ? Device :
			   POI_CN.equals(cn) ? POI :
			   SERVICE_DEVICE_CN.equals(cn) ? ServiceDevice :
			   SERVICE_INFO_CN.equals(cn) ? ServiceInfo : GUIDE_CN.equals(cn) ? Guide : null;
	}

	private static final String POI_EN = "poi";
	private static final String SERVICE_DEVICE_EN = "service_device";
	private static final String DEVICE_EN = "device";
	private static final String SERVICE_INFO_EN = "service_info";
	private static final String GUIDE_EN = "guide";

	private static final String POI_CN = "POI";
	private static final String SERVICE_DEVICE_CN = "商业设备";
	private static final String DEVICE_CN = "公共设备";
	private static final String SERVICE_INFO_CN = "运营公告";
	private static final String GUIDE_CN = "周边导向";
	
}
