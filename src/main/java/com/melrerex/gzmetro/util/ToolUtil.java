package com.melrerex.gzmetro.util;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.Device;

import java.io.File;
import java.util.List;

/**
 * Station data helpers.
 */
public class ToolUtil {

    /**
     * In a debug build, copies the station database after a data update into the cache folder,
     * where it can be taken off the device and checked.
     */
    public static void copyDatabaseToCacheIfUpdateDatabaseMode() {
        if (Define.IS_RELEASE) {
            return;
        }
        String database = DatabaseOpenHelper.DATABASE_PATH + "gzmetro_20211216.sqlite";
        if (new File(database).exists()) {
            FileUtil.copyFile(database, MetroApp.getAppUtil().getCachePath() + "database" + File.separator + "gzmetro_20211216.sqlite");
        }
    }

    /**
     * True when the station has a ticket vending machine (a device named "售票…").
     */
    public static boolean hasBuyTicketMachine(int stationId) {
        List<Device> devices = LogicControl.getDeviceWithStationId(stationId);
        if (devices != null) {
            for (Device device : devices) {
                if (device.getNameCN() != null && device.getNameCN().contains("售票")) {
                    return true;
                }
            }
        }
        return false;
    }
}
