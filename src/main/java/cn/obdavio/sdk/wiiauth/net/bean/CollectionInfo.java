/*
 * Plain data tree describing the client environment. It holds a platform string, app details,
 * device details, and a location given both as a free-form string and as numeric coordinates. The
 * three nested static classes are filled through setters and attached to the outer object. No
 * value is validated or derived here, so every field stays null, or 0.0 for coordinates, until it
 * is set. The class is not Parcelable.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

/**
 * 采集信息：平台、应用、手机及位置。
 */
public class CollectionInfo {

    public String platform;
    public AppInfoBean appInfo;
    public PhoneInfoBean phoneInfo;
    /**
     * latestLocation and locationBean are independent, and setting one does not fill the other.
     */
    public String latestLocation;
    public LocationBean locationBean;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setPhoneInfo(PhoneInfoBean phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setLatestLocation(String latestLocation) {
        this.latestLocation = latestLocation;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    /**
     * 应用信息
     */
    public static class AppInfoBean {

        public String appName;
        public String wiiauthHost;
        public String buildType;
        public String versionName;
        public String lvdtVer;
        public String readerVer;
        /**
         * versionCode is held as a String, not an int.
         */
        public String versionCode;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setWiiauthHost(String wiiauthHost) {
            this.wiiauthHost = wiiauthHost;
        }

        public void setBuildType(String buildType) {
            this.buildType = buildType;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setLvdtVer(String lvdtVer) {
            this.lvdtVer = lvdtVer;
        }

        public void setReaderVer(String readerVer) {
            this.readerVer = readerVer;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }
    }

    /**
     * 手机信息
     */
    public static class PhoneInfoBean {

        /**
         * All device and network values are stored as strings, exactly as supplied.
         */
        public String imei;
        public String manufacturer;
        public String networkOperatorName;
        public String networkType;
        public String osVersion;
        public String phoneModel;

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setNetworkOperatorName(String networkOperatorName) {
            this.networkOperatorName = networkOperatorName;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setPhoneModel(String phoneModel) {
            this.phoneModel = phoneModel;
        }
    }

    /**
     * 经纬度
     */
    public static class LocationBean {
        /**
         * Longitude comes before latitude, in the fields as well as in the constructor.
         */
        public double longitude;
        public double latitude;

        /**
         * There is no range check, so any double is stored unchanged. Note the argument order: new
         * LocationBean(120.0, 30.0) stores longitude 120.0 and latitude 30.0.
         */
        public LocationBean(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
