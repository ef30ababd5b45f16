package com.melrerex.gzmetro.nps;

/**
 * The trip record kept locally until it is uploaded. It is built from the map that
 * NPSTempQRCodeActivity fills, so the field names are the map's keys. isUpload is stored with the
 * record and dropped from the JSON before the upload.
 */
public class OfflineData {

    private String appid;
    private String userid;
    private String dealType;
    private String cardtype;
    private String logicno;
    private String dealTime;
    private String reason;
    private String stationCode;
    private boolean isUpload;

    public String getUserid() {
        return userid;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getDealTime() {
        return dealTime;
    }

    public String getStationCode() {
        return stationCode;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
