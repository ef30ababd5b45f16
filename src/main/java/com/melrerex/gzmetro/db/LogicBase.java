/*
 * Keeps one process-wide DatabaseOpenHelper in a static field and manages the SQLite file it
 * opens. The static initializer runs loadOrCreateDatabase when the class is first initialized, so
 * a helper exists before any subclass or caller uses it. When the file is absent or the version
 * flag is set, loadOrCreateDatabase calls the helper's createDataBase and then opens a fresh
 * helper. updateDatabase patches older schemas by reading each table's stored CREATE statement
 * from sqlite_master and adding any column it lacks. replaceDatabase, reloadDatabase and
 * reCreateDatabase each close the current helper before swapping the file or the helper, then
 * assign a new one.
 */
package com.melrerex.gzmetro.db;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.MLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Base for database logic classes; the protected constructor limits direct creation to subclasses
 * and this package, and all state lives in static members.
 */
public class LogicBase {

    /**
     * Reassigned by loadOrCreateDatabase and reloadDatabase, so a reference held across those
     * calls can point to a helper that close was already called on.
     */
    protected static DatabaseOpenHelper dbHelper;

    static {
        // Runs once, at class initialization; createDataBase failures are caught and logged
        // inside, so initialization still completes and a helper is still assigned.
        loadOrCreateDatabase();
    }

    protected LogicBase() {
    }

    /**
     * Returns the shared database helper.
     *
     * @return the current helper instance
     */
    public static DatabaseOpenHelper getDbHelper() {
        // Returns whichever helper was assigned last, so callers should fetch it each time rather
        // than keep it across a reload, replace or recreate.
        return dbHelper;
    }

    /**
     * Creates the database file when it is missing or flagged for a new version, then opens the helper.
     */
    private static void loadOrCreateDatabase() {
        // The same fixed file name is used by replaceDatabase and reCreateDatabase, so a rename
        // must be made in all three places.
        File dbFile = new File(DatabaseOpenHelper.DATABASE_PATH + "gzmetro_20211216.sqlite");
        // A set version flag forces the create path even when the file already exists.
        if (!dbFile.exists() || DatabaseOpenHelper.getVersionFlag()) {
        	MLog.i("lswdata", "新创建：" + dbFile.exists());
            // A helper instance is needed here only to call createDataBase; the field is assigned
            // a new instance once this branch ends.
            dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
            try {
                dbHelper.createDataBase();
                // The copied-database flag is set only once createDataBase has not thrown.
                MetroApp.getAppUtil().sethasCopyDataBase(true);
            } catch (Exception e) {
            	// The failure is only logged; the copied flag stays unset and the method still
            	// opens a helper on whatever file is present.
            	MLog.exception(e);
            }
        } 
        // Runs on both paths, so after this method dbHelper is never left null unless the
        // constructor throws.
        dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
    }


    /*
     * Adds columns missing from older table schemas.
     */
    public static void updateDatabase() {
        // Each table gets its own try block with a finally that closes the connection, so an error
        // on one table does not stop the checks for the tables after it.
        try {
            // The sql column of sqlite_master holds the table's CREATE text; for example, if it
            // reads "CREATE TABLE `ad` (`id` INTEGER, `order` INT)", the order check passes and
            // only group and start_time are added.
            GenericRawResults<Object[]> queryRaw = dbHelper.getAdDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='ad'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    // Columns are tested one by one, so a table missing only some of them gets
                    // only those added; SQLite needs a non-null default when a NOT NULL column is
                    // added to a table that may already have rows.
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("order"))
                        dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `order` INT NOT NULL DEFAULT 0;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("group"))
                        dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `group` INT NOT NULL DEFAULT 0;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("start_time"))
                        dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `start_time` BIGINT NOT NULL DEFAULT 0;");
                }
            }
            // The results are closed after the first row is read and before the connection is
            // closed in finally.
            if (queryRaw != null) {
                queryRaw.close();
            }
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            // Runs after success and after a caught exception alike.
            dbHelper.closeConnection();
        }

        try {
            GenericRawResults<Object[]> queryRaw = dbHelper.getTicketDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='ticket'", new DataType[]{DataType.STRING});
            // Unlike the other blocks, the decision is stored first and the results are closed
            // before the ALTER statement runs.
            boolean needAlter = false;
            Object[] stringArray;
            // The && chain short-circuits left to right, so getFirstResult is called only on
            // non-null results and the cast only on a non-null first column.
            if(queryRaw != null && ((stringArray = queryRaw.getFirstResult())!=null) && stringArray[0] != null && !((String) stringArray[0]).contains("order")) 
            	needAlter = true;
            if (queryRaw != null) {
                queryRaw.close();
            }
            if(needAlter)
                dbHelper.getTicketDao().executeRaw("ALTER TABLE `ticket` ADD COLUMN `order` INTEGER NOT NULL DEFAULT 0;");
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }

        try {
            // The four coordinate columns are checked and added independently of one another.
            GenericRawResults<Object[]> queryRaw = dbHelper.getDeviceDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='device'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("latitude"))
                        dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `latitude` DOUBLE NOT NULL DEFAULT NONE;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("longitude"))
                        dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `longitude` DOUBLE NOT NULL DEFAULT NONE;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("baidu_latitude"))
                        dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `baidu_latitude` DOUBLE NOT NULL DEFAULT NONE;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("baidu_longitude"))
                        dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `baidu_longitude` DOUBLE NOT NULL DEFAULT NONE;");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }
        
        try {
            // Rows that exist before the alter get an empty string for image.
            GenericRawResults<Object[]> queryRaw = dbHelper.getSafetyDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='safety_info'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("image"))
                        dbHelper.getSafetyDao().executeRaw("ALTER TABLE `safety_info` ADD COLUMN `image` VARCHAR NOT NULL DEFAULT '';");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }
        
        
        try {
            // Rows that exist before the alter get 1 for both new flag columns.
            GenericRawResults<Object[]> queryRaw = dbHelper.getGuideDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='peripheral_guide'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("is_display"))
                        dbHelper.getGuideDao().executeRaw("ALTER TABLE `peripheral_guide` ADD COLUMN `is_display` TINYINT NOT NULL DEFAULT 1;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("is_landmark"))
                        dbHelper.getGuideDao().executeRaw("ALTER TABLE `peripheral_guide` ADD COLUMN `is_landmark` TINYINT NOT NULL DEFAULT 1;");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }
        

        // These three tables share one try block, so an exception while handling service_info
        // skips the emergency and flow_control_info checks for this call.
        try {
        	// The StringBuilder only wraps a fixed query string; nothing is appended from outside.
        	StringBuilder sb = new StringBuilder();
        	sb.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='service_info'");
            GenericRawResults<Object[]> queryRaw = dbHelper.getServiceDao().queryRaw(sb.toString(), new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("is_push"))
                        dbHelper.getServiceDao().executeRaw("ALTER TABLE `service_info` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("expired_time"))
                        dbHelper.getServiceDao().executeRaw("ALTER TABLE `service_info` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }
            
            StringBuilder sb2 = new StringBuilder();
            sb2.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='emergency'");
            // The emergency table receives the same two columns, with the same defaults, as
            // service_info.
            GenericRawResults<Object[]> queryRaw2 = dbHelper.getEmergencyDao().queryRaw(sb2.toString(), new DataType[]{DataType.STRING});
            if (queryRaw2 != null) {
                Object[] stringArray2 = queryRaw2.getFirstResult();
                if (stringArray2 != null) {
                    if (stringArray2[0] != null && !((String) stringArray2[0]).contains("is_push"))
                        dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `emergency` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
                    if (stringArray2[0] != null && !((String) stringArray2[0]).contains("expired_time"))
                        dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `emergency` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
                }
            }
            if (queryRaw2 != null) {
                queryRaw2.close();
            }
            
            StringBuilder sb3 = new StringBuilder();
            sb3.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='flow_control_info'");
            // The flow_control_info schema is read here and checked for the same is_push and
            // expired_time columns.
            GenericRawResults<Object[]> queryRaw3 = dbHelper.getFlowControlDao().queryRaw(sb3.toString(), new DataType[]{DataType.STRING});
            if (queryRaw3 != null) {
                Object[] stringArray3 = queryRaw3.getFirstResult();
                if (stringArray3 != null) {
                    if (stringArray3[0] != null && !((String) stringArray3[0]).contains("is_push"))
                        dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `flow_control_info` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
                    if (stringArray3[0] != null && !((String) stringArray3[0]).contains("expired_time"))
                        dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `flow_control_info` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
                }
            }
            if (queryRaw3 != null) {
                queryRaw3.close();
            }
            
        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }
        
        

        try {
            // Rows that exist before the alter get 0 for road_map_version.
            GenericRawResults<Object[]> queryRaw = dbHelper.getVersionDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='version_flag'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("road_map_version"))
                        dbHelper.getVersionDao().executeRaw("ALTER TABLE `version_flag` ADD COLUMN `road_map_version` INT NOT NULL DEFAULT 0;");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }

        } catch (SQLException | IOException e) {
        	MLog.exception(e);
        } finally {
            dbHelper.closeConnection();
        }

        try {
            // Rows that exist before the alter get an empty string for station_code.
            GenericRawResults<Object[]> queryRaw = dbHelper.getLineStationDao().queryRaw("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME='line_station'", new DataType[]{DataType.STRING});
            if (queryRaw != null) {
                Object[] stringArray = queryRaw.getFirstResult();
                if (stringArray != null) {
                    if (stringArray[0] != null && !((String) stringArray[0]).contains("station_code"))
                        dbHelper.getLineStationDao().executeRaw("ALTER TABLE `line_station` ADD COLUMN `station_code` VARCHAR NOT NULL DEFAULT \"\";");
                }
            }
            if (queryRaw != null) {
                queryRaw.close();
            }

        } catch (SQLException | IOException e) {
        	// This block alone also catches IllegalStateException, which is dropped without
        	// logging.
        	MLog.exception(e);
        } catch (IllegalStateException e) {
            // ignored

        } finally {
            dbHelper.closeConnection();
        }
    }


    /**
     * A null or empty path returns before anything is closed or copied.
     */
    public static void replaceDatabase(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The helper is closed before the file beneath it is overwritten.
        if (dbHelper != null) {
            dbHelper.close();
        }
        FileUtil.copyFile(path, DatabaseOpenHelper.DATABASE_PATH + "gzmetro_20211216.sqlite");
        // Opens a new helper on the copied file; createDataBase and the version flag are not
        // consulted.
        reloadDatabase();
    }

    /**
     * Only swaps the helper object; the database file itself is left as it is.
     */
    public static void reloadDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
    }

    public static void reCreateDatabase() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        // With the file gone, loadOrCreateDatabase always takes its create branch, whatever the
        // version flag says.
        FileUtil.safelyDelete(new File(DatabaseOpenHelper.DATABASE_PATH + "gzmetro_20211216.sqlite"));
        loadOrCreateDatabase();
    }

}
