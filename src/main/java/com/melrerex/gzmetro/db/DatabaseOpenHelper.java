/*
 * Keeps the app's prebuilt SQLite database file in place and hands out ORMLite DAOs over it.
 * createDataBase asks checkDataBase whether the file on disk can be used. It cannot be used if it
 * is missing, fails to open read-only, or the running app version is flagged for a data update by
 * getVersionFlag. In that case createDataBase opens and closes the helper's database, and
 * copyAppDataBase then overwrites the file from the bundled asset through copyDataBase2 and clears
 * the stored flag for that version. onCreate and onUpgrade build no tables, so the tables come
 * from the copied file. Each DAO getter creates its DAO once and caches it in a field, and close
 * releases the connection and clears every cached DAO.
 */
package com.melrerex.gzmetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.model.Ad;
import com.melrerex.gzmetro.model.BaseStation;
import com.melrerex.gzmetro.model.BusLine;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.ContactInfo;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.HomeMenuModel;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.MoreOption;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.PoiImage;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.RoadMapModel;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationCode;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.model.TicketPrice;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.service.DataUpdateService;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * 配置数据库对象，创建和更新数据库，并且创建和获取dao对象.
 */
public class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The app's databases directory, found as the parent of the cache directory plus "databases",
     * with a trailing separator so a file name can be appended directly. It is computed when the
     * class loads, so MetroApp.getAppInstance() must already return the running app by the first
     * use of this class.
     */
    public static final String DATABASE_PATH =
            MetroApp.getAppInstance().getCacheDir().getParentFile()
                    + File.separator
                    + "databases" + File.separator;
    /**
     * The asset path is relative to the assets root, and its file name is the same name the helper
     * opens and the copies write under DATABASE_PATH.
     */
    public static final String FOURTH_PHASE_DB_ASSET_PATH =
            "database" + File.separator + "gzmetro_20211216.sqlite";
    /**
     * 所有表版本
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * 哪些版本需要更新数据
     */
    private static String[] needUpdateVersion = new String[]{"4.0.0", "5.9.3"};
    /**
     * Used to reach the app's assets when copyDataBase and copyAppDataBase read the bundled file.
     */
    private final Context context;
    // 数据表
    private Dao<Category, String> categoryDao = null;
    /**
     * Each DAO field starts null, is filled by its getter on first call and is set back to null by
     * close.
     */
    private Dao<BaseStation, String> baseStationDao = null;
    private Dao<ContactInfo, String> contactDao = null;
    private Dao<Device, String> deviceDao = null;
    private Dao<EmergencyInfo, String> emergencyDao = null;
    private Dao<Entrance, String> entranceDao = null;
    private Dao<FlowControlInfo, String> flowControlDao = null;
    private Dao<FlowForcast, String> flowForcastDao = null;
    private Dao<Line, String> lineDao = null;
    private Dao<LineStation, String> lineStationDao = null;
    private Dao<Poi, String> poiDao = null;
    private Dao<Policy, String> policyDao = null;
    private Dao<SafetyInfo, String> safetyDao = null;
    private Dao<ServiceInfo, String> serviceDao = null;
    private Dao<Station, String> stationDao = null;
    private Dao<StationServiceTime, String> serviceTimeDao = null;
    private Dao<Ticket, String> ticketDao = null;
    private Dao<TicketPrice, String> ticketPriceDao = null;
    private Dao<TravelTime, String> travelTimeDao = null;
    private Dao<StationScenery, String> stationSceneryDao = null;
    private Dao<BusStop, String> busStopDao = null;
    private Dao<BusLine, String> busLineDao = null;
    private Dao<ServiceDevice, String> serviceDeviceDao = null;
    private Dao<TransferTime, String> transferDao = null;
    private Dao<BusRelation, String> busRelationDao = null;
    private Dao<StationCode, String> stationCodeDao = null;
    private Dao<MoreOption, String> optionDao = null;
    private Dao<VersionFlag, String> versionDao = null;
    private Dao<PoiImage, String> poiImageDao = null;
    private Dao<PeripheralGuide, String> guideDao = null;
    private Dao<Ad, String> adDao = null;
    private Dao<TicketImage, String> ticketImageDao = null;
    private Dao<RoadMapModel, String> roadMapDao = null;
    private Dao<HomeMenuModel, String> homeMenuModelDao = null;
    private Dao<LastTransferTime, String> lastTransferDao = null;
    private Dao<LineRoute, String> lineRouteDao = null;

    /**
     * The database name passed here must equal the file name that checkDataBase tests and the copy
     * methods write, or the helper would open a different, empty file than the copied one; no
     * cursor factory is given.
     */
    public DatabaseOpenHelper(Context context) {
        super(context, "gzmetro_20211216.sqlite", null,
                DATABASE_VERSION);

        this.context = context;

    }

    /**
     * Creates an empty database on the system and rewrites it with your own
     * database.
     **/
    public void createDataBase() throws IOException {
        // A true result means the existing file is kept as is; any false result leads to the file
        // being replaced from the asset.
        boolean dbExist = checkDataBase();

        // When the file is missing, unopenable or flagged for update, the helper first opens and
        // closes its own database, which creates the databases directory and an empty file through
        // onCreate, before copyAppDataBase overwrites that file.
        if (!dbExist) {
            // 调用getReadableDatabase()之后,数据库已被创建. onCreate()方法就会被执行
            // 这里面什么事情都没做....
            this.getReadableDatabase().close();
            try {
                copyAppDataBase();
                // Stores false under the per-version key after a successful copy, so
                // getVersionFlag returns false from then on for this version and later
                // checkDataBase calls stop forcing a recopy; for version "5.9.3" the key is
                // "key_database_update_flag-5.9.3".
                MetroSpUtils.put(
                        "key_database_update_flag-"
                                + VirtualNativeUtils.getVersionName(), false);
            } catch (IOException e) {
                MLog.exception(e);
                MLog.i("createDataBase", "Error copying database");
                // The new exception replaces the original one, whose details reach only the log;
                // the flag is not written, so the next check still asks for a copy.
                throw new IOException("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists and needs no data update, false otherwise
     */
    public boolean checkDataBase() {

        SQLiteDatabase checkDB = null;
        try {
            // Built from the same directory and file name that the copy methods write to.
            String myPath = DATABASE_PATH + "gzmetro_20211216.sqlite";
            File dbfile = new File(myPath);
            // A missing file returns false at once, without consulting the update flag.
            if (!dbfile.exists()) {
                return false;
            }
            // The file is opened read-only only as a test that SQLite can read it; a
            // SQLiteException is logged and leaves checkDB null, which counts as not usable.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            MLog.exception(e);
        }
        // The test handle is closed right away so it does not stay open alongside the helper's own
        // connection.
        if (checkDB != null) {
            checkDB.close();
        }
        // The update flag is checked after the open test, so on a flagged version even a readable
        // file gives false and is recopied.
        if (getVersionFlag()) {
            return false;
        } else {
            return checkDB != null;
        }
    }

    /**
     * 获取需要更新数据的版本号 true 更新 false 不更新
     */
    public static boolean getVersionFlag() {
        // The key holds the current version name, so each app version keeps its own flag; version
        // "4.0.0" uses "key_database_update_flag-4.0.0".
        String upgradeKey = "key_database_update_flag-"
                + VirtualNativeUtils.getVersionName();
        // Matches the version name exactly against needUpdateVersion. For a listed version with
        // nothing stored yet, the default true asks for an update until createDataBase stores
        // false. Any unlisted version always gives false.
        if (Arrays.asList(needUpdateVersion).contains(VirtualNativeUtils.getVersionName())) {
            return MetroSpUtils.getBoolean(upgradeKey, true);
        }
        return false;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     */
    public void copyAppDataBase() throws IOException {
        // Always copies from the one bundled asset, whatever version triggered the copy.
        String filepath = FOURTH_PHASE_DB_ASSET_PATH;
        // On first launch the old file is deleted here before copyDataBase2 runs.
        if (MetroApp.getAppUtil().isFirstLaucher()) {
            File file = new File(DATABASE_PATH
                    + "gzmetro_20211216.sqlite");
            if (file.exists()) {
                file.delete();
            }
        }
        // copyDataBase2 deletes and rewrites the target itself, so the file is replaced whether or
        // not this is the first launch. A failed copy reaches createDataBase as an IOException.
        if (!copyDataBase2(context, filepath)) {
            // The message matches the one createDataBase throws, so both failure paths read the
            // same in its log.
            throw new IOException("Error copying database");
        }
    }

    /**
     * Copies the asset database to the database directory; copy errors are rethrown.
     */
    public void copyDataBase(String filepath) throws IOException {
        // Unlike copyDataBase2, this copy deletes nothing first, posts no event and lets read and
        // write errors propagate to the caller.
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(filepath);
            String outFileName = DATABASE_PATH
                    + "gzmetro_20211216.sqlite";
            // FileOutputStream truncates an existing file, so old contents are overwritten rather
            // than appended to.
            os = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns 0 or -1. Only the length actually read is written,
            // so a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
        } finally {
            // Close errors in the finally block are only logged, so they do not hide an
            // IOException already thrown from the copy.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
    }

    /**
     * copy db, then posts a "recover_success" event
     *
     * @param ctx      context
     * @param filepath asset,db path
     * @return false when the copy failed
     */
    public static boolean copyDataBase2(Context ctx, String filepath) {
        // Static and given its own Context, so it can be called without a helper instance; it
        // writes to the same file the helper opens.
        String outFileName = DATABASE_PATH
                + "gzmetro_20211216.sqlite";
        // Any existing file is removed first, so the copy starts from an empty file and nothing is
        // left over from a larger old database.
        if (new File(outFileName).exists()) {
            new File(outFileName).delete();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        // Both streams are declared outside the try so the finally block can close whichever of
        // them was opened.
        try {
            is = ctx.getAssets().open(filepath);
            byte[] buf = new byte[1024];
            int len;
            fos = new FileOutputStream(new File(outFileName));
            // Reads until end of stream (-1) and writes only the bytes read, so the final partial
            // chunk is copied with no padding.
            while ((len = is.read(buf, 0, buf.length)) != -1) {
                fos.write(buf, 0, len);
            }
            is.close();
            fos.close();
        } catch (Exception e1) {
            // Every failure, including a missing asset or a write error, is logged and not
            // rethrown; the partly written file is removed and false is returned.
            MLog.exception(e1);
            // Deleting the partly written file means a later checkDataBase finds no file and asks
            // for a copy again, instead of opening a truncated database.
            new File(outFileName).delete();
            return false;
        } finally {
            // Runs on both the success and failure paths; a close failure here is only logged and
            // changes neither the return value nor whether the event is posted.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }

        }
        // Posted after the finally block, so subscribers receive "recover_success" only after a
        // whole copy.
        EventBus.getDefault().post(new DataUpdateService.DataUpdateEvent("recover_success"));
        // True is returned only after the whole asset was written and the event was posted.
        return true;
    }

    /**
     * Creates no tables; the tables are whatever the copied asset contains, and getDao works
     * against that file as it stands.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        MLog.empty();
    }

    /**
     * Does nothing on a version change; with DATABASE_VERSION fixed at 1, new data reaches users
     * by recopying the asset when getVersionFlag asks for it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        MLog.empty();
    }

    /**
     * Closes the connection through the superclass first, then drops every cached DAO, so the next
     * getter call asks getDao again instead of reusing a DAO tied to the old connection.
     */
    @Override
    public synchronized void close() {
        super.close();
        categoryDao = null;
        baseStationDao = null;
        contactDao = null;
        deviceDao = null;
        emergencyDao = null;
        entranceDao = null;
        flowControlDao = null;
        flowForcastDao = null;
        lineDao = null;
        lineStationDao = null;
        poiDao = null;
        policyDao = null;
        safetyDao = null;
        serviceDao = null;
        stationDao = null;
        serviceTimeDao = null;
        ticketDao = null;
        ticketPriceDao = null;
        travelTimeDao = null;
        stationSceneryDao = null;
        busStopDao = null;
        busLineDao = null;
        serviceDeviceDao = null;
        transferDao = null;
        busRelationDao = null;
        stationCodeDao = null;
        optionDao = null;
        versionDao = null;
        poiImageDao = null;
        guideDao = null;
        adDao = null;
        ticketImageDao = null;
        roadMapDao = null;
        homeMenuModelDao = null;
        lastTransferDao = null;
        lineRouteDao = null;
    }

    /**
     * Only logs and releases nothing; close is the method that actually shuts the connection.
     */
    public void closeConnection() {
        MLog.empty();
    }

    /**
     * Like every getter below, this creates the DAO once through getDao and then returns the
     * cached one until close clears it. A SQLException from getDao leaves the field null, so the
     * next call tries again.
     */
    public Dao<LineRoute, String> getLineRouteDao() throws SQLException {
        if (lineRouteDao == null) {
            lineRouteDao = getDao(LineRoute.class);
        }
        return lineRouteDao;
    }

    /**
     * Category DAO, cached in categoryDao by the same lazy pattern.
     */
    public Dao<Category, String> getCategoryDao() throws SQLException {
        if (categoryDao == null) {
            categoryDao = getDao(Category.class);
        }
        return categoryDao;
    }

    /**
     * Returns the BaseStation DAO; the name has no Dao suffix, but it caches the same way as the
     * other getters.
     */
    public Dao<BaseStation, String> getBaseStation() throws SQLException {
        if (baseStationDao == null) {
            baseStationDao = getDao(BaseStation.class);
        }
        return baseStationDao;
    }

    public Dao<ContactInfo, String> getContactDao() throws SQLException {
        if (contactDao == null) {
            contactDao = getDao(ContactInfo.class);
        }
        return contactDao;
    }

    /**
     * Device DAO, lazily created and cached.
     */
    public Dao<Device, String> getDeviceDao() throws SQLException {
        if (deviceDao == null) {
            deviceDao = getDao(Device.class);
        }
        return deviceDao;
    }

    public Dao<EmergencyInfo, String> getEmergencyDao() throws SQLException {
        if (emergencyDao == null) {
            emergencyDao = getDao(EmergencyInfo.class);
        }
        return emergencyDao;
    }

    /**
     * Entrance DAO, created once and reused.
     */
    public Dao<Entrance, String> getEntranceDao() throws SQLException {
        if (entranceDao == null) {
            entranceDao = getDao(Entrance.class);
        }
        return entranceDao;
    }

    public Dao<FlowControlInfo, String> getFlowControlDao() throws SQLException {
        if (flowControlDao == null) {
            flowControlDao = getDao(FlowControlInfo.class);
        }
        return flowControlDao;
    }

    public Dao<FlowForcast, String> getFlowForcastDao() throws SQLException {
        if (flowForcastDao == null) {
            flowForcastDao = getDao(FlowForcast.class);
        }
        return flowForcastDao;
    }

    /**
     * Line DAO, cached in lineDao until close.
     */
    public Dao<Line, String> getLineDao() throws SQLException {
        if (lineDao == null) {
            lineDao = getDao(Line.class);
        }
        return lineDao;
    }

    public Dao<LineStation, String> getLineStationDao() throws SQLException {
        if (lineStationDao == null) {
            lineStationDao = getDao(LineStation.class);
        }
        return lineStationDao;
    }

    /**
     * Returns the StationCode DAO held in stationCodeDao, whatever the method name says.
     */
    public Dao<StationCode, String> getStateCodeDao() throws SQLException {
        if (stationCodeDao == null) {
            stationCodeDao = getDao(StationCode.class);
        }
        return stationCodeDao;
    }

    public Dao<Poi, String> getPoiDao() throws SQLException {
        if (poiDao == null) {
            poiDao = getDao(Poi.class);
        }
        return poiDao;
    }

    public Dao<Policy, String> getPolicyDao() throws SQLException {
        if (policyDao == null) {
            policyDao = getDao(Policy.class);
        }
        return policyDao;
    }

    public Dao<SafetyInfo, String> getSafetyDao() throws SQLException {
        if (safetyDao == null) {
            safetyDao = getDao(SafetyInfo.class);
        }
        return safetyDao;
    }

    public Dao<ServiceInfo, String> getServiceDao() throws SQLException {
        if (serviceDao == null) {
            serviceDao = getDao(ServiceInfo.class);
        }
        return serviceDao;
    }

    /**
     * Station DAO, created on first call and kept until close.
     */
    public Dao<Station, String> getStationDao() throws SQLException {
        if (stationDao == null) {
            stationDao = getDao(Station.class);
        }
        return stationDao;
    }

    public Dao<StationServiceTime, String> getServiceTimeDao() throws SQLException {
        if (serviceTimeDao == null) {
            serviceTimeDao = getDao(StationServiceTime.class);
        }
        return serviceTimeDao;
    }

    public Dao<Ticket, String> getTicketDao() throws SQLException {
        if (ticketDao == null) {
            ticketDao = getDao(Ticket.class);
        }
        return ticketDao;
    }

    /**
     * TicketPrice DAO, created lazily and cached.
     */
    public Dao<TicketPrice, String> getTicketPriceDao() throws SQLException {
        if (ticketPriceDao == null) {
            ticketPriceDao = getDao(TicketPrice.class);
        }
        return ticketPriceDao;
    }

    public Dao<TravelTime, String> getTravelTimeDao() throws SQLException {
        if (travelTimeDao == null) {
            travelTimeDao = getDao(TravelTime.class);
        }
        return travelTimeDao;
    }

    public Dao<StationScenery, String> getStationSceneryDao() throws SQLException {
        if (stationSceneryDao == null) {
            stationSceneryDao = getDao(StationScenery.class);
        }
        return stationSceneryDao;
    }

    /**
     * BusStop DAO, same lazy caching.
     */
    public Dao<BusStop, String> getBusStopDao() throws SQLException {
        if (busStopDao == null) {
            busStopDao = getDao(BusStop.class);
        }
        return busStopDao;
    }

    public Dao<BusLine, String> getBusLineDao() throws SQLException {
        if (busLineDao == null) {
            busLineDao = getDao(BusLine.class);
        }
        return busLineDao;
    }

    public Dao<ServiceDevice, String> getServiceDeviceDao() throws SQLException {
        if (serviceDeviceDao == null) {
            serviceDeviceDao = getDao(ServiceDevice.class);
        }
        return serviceDeviceDao;
    }

    /**
     * TransferTime DAO, stored in transferDao.
     */
    public Dao<TransferTime, String> getTransferDao() throws SQLException {
        if (transferDao == null) {
            transferDao = getDao(TransferTime.class);
        }
        return transferDao;
    }

    public Dao<BusRelation, String> getBusRelationDao() throws SQLException {
        if (busRelationDao == null) {
            busRelationDao = getDao(BusRelation.class);
        }
        return busRelationDao;
    }

    /**
     * MoreOption DAO, stored in optionDao.
     */
    public Dao<MoreOption, String> getOptionDao() throws SQLException {
        if (optionDao == null) {
            optionDao = getDao(MoreOption.class);
        }
        return optionDao;
    }

    /**
     * VersionFlag DAO, created once and reused until close.
     */
    public Dao<VersionFlag, String> getVersionDao() throws SQLException {
        if (versionDao == null) {
            versionDao = getDao(VersionFlag.class);
        }
        return versionDao;
    }

    public Dao<PoiImage, String> getPoiImageDao() throws SQLException {
        if (poiImageDao == null) {
            poiImageDao = getDao(PoiImage.class);
        }
        return poiImageDao;
    }

    /**
     * PeripheralGuide DAO, stored in guideDao.
     */
    public Dao<PeripheralGuide, String> getGuideDao() throws SQLException {
        if (guideDao == null) {
            guideDao = getDao(PeripheralGuide.class);
        }
        return guideDao;
    }

    /**
     * LastTransferTime DAO, cached in lastTransferDao.
     */
    public Dao<LastTransferTime, String> getLastTransferDao() throws SQLException {
        if (lastTransferDao == null) {
            lastTransferDao = getDao(LastTransferTime.class);
        }
        return lastTransferDao;
    }

    /**
     * Ad DAO, lazily created and cleared by close.
     */
    public Dao<Ad, String> getAdDao() throws SQLException {
        if (adDao == null) {
            adDao = getDao(Ad.class);
        }
        return adDao;
    }

    public Dao<TicketImage, String> getTicketImageDao() throws SQLException {
        if (ticketImageDao == null) {
            ticketImageDao = getDao(TicketImage.class);
        }
        return ticketImageDao;
    }

    /**
     * RoadMapModel DAO, stored in roadMapDao.
     */
    public Dao<RoadMapModel, String> getRoadMapDao() throws SQLException {
        if (roadMapDao == null) {
            roadMapDao = getDao(RoadMapModel.class);
        }
        return roadMapDao;
    }

    /**
     * HomeMenuModel DAO, the last getter, following the same create-once, clear-on-close rule.
     */
    public Dao<HomeMenuModel, String> getHomeMenuModelDao() throws SQLException {
        if (homeMenuModelDao == null) {
            homeMenuModelDao = getDao(HomeMenuModel.class);
        }
        return homeMenuModelDao;
    }
}
