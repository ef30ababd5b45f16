/*
 * Holds one gate passage record: its AcrossType, station and line names and the time text, all set
 * once by the constructor.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 过闸记录</p>
 */
public class AcrossInfo {

    private AcrossType type;
    private String stationName;
    private String lineName;
    private String time;

    public AcrossInfo(AcrossType type, String stationName, String lineName, String time) {
        this.type = type;
        this.stationName = stationName;
        this.lineName = lineName;
        this.time = time;
    }

    public AcrossType getType() {
        return type;
    }
}
