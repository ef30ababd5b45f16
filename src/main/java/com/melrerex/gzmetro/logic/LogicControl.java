/*
 * Static read and write helpers for the app's local tables (lines, stations, entrances, devices,
 * bus data, tickets, ads, menus and more), each working through the ORMLite DAOs that the
 * inherited dbHelper hands out. Nearly every method has the same shape: fetch a DAO, build a
 * query, update or delete with an ORMLite builder, run it, log any exception through FITLog, and
 * call dbHelper.closeConnection() in a finally block, so callers get plain values instead of
 * exceptions. Writes report true only when exactly one row changed, and most reads return null
 * when they fail. Most max-id and count helpers return 0 for an empty table and -1 on error. Many
 * parameters treat -1 as "no value", which either skips the query or drops that condition.
 * Incremental readers select rows whose version is above a given number, and paged readers pair a
 * COUNT query with offset and limit.
 */
package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.ContactInfo;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketPrice;
import com.melrerex.gzmetro.model.TravelTime;
import com.j256.ormlite.stmt.SelectArg;
import com.melrerex.gzmetro.model.BusLine;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.MoreOption;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.model.PoiImage;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.UpdateBuilder;
import android.text.TextUtils;
import com.melrerex.gzmetro.model.StationCode;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Ad;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.model.HomeMenuModel;
import com.melrerex.gzmetro.model.RoadMapModel;

/**
 * All members are static and the only constructor is private, so the class is never instantiated.
 * The one piece of shared state is dbHelper from LogicBase, and each method here ends its own work
 * by calling dbHelper.closeConnection().
 */
public class LogicControl extends LogicBase {

    private LogicControl() {
        // forbid constructor
    }

    /** close database connection */
    public static void close() {
        // Unlike the per-call closeConnection in the finally blocks, this closes dbHelper itself,
        // and it is the one method here that runs no query.
        dbHelper.close();
    }

    /** get line route between start_station and end_station */
    public static LineRoute getLineRouteSignal(Station start_station, Station end_station) {
        // Delegates to getLineRoute and keeps only the first row. Null comes back both when no
        // route matches and when the query failed, because getLineRoute returns null on any
        // exception.
        List<LineRoute> allLineRoute = getLineRoute(start_station, end_station);
        return (allLineRoute != null && allLineRoute.size() > 0) ? allLineRoute.get(0) : null;
    }

    /** get line route between start_station and end_station */
    public static List<LineRoute> getLineRoute(Station start_station, Station end_station) {
        try {
            // The route is found by its two endpoint stations. A null start or end station throws
            // a NullPointerException on the getStationId call, which the catch logs and turns into
            // a null result.
            QueryBuilder<LineRoute, String> queryBuilder = dbHelper.getLineRouteDao().queryBuilder();
            Where<LineRoute, String> where = queryBuilder.where();
            // The LineRoute filter clauses go in first, and the explicit and() calls then join the
            // two endpoint conditions onto them. The station ids are passed as strings through
            // String.valueOf.
            LineRoute.queryFilter(where);
            where.and();
            where.eq("start_station_relate_id", String.valueOf(start_station.getStationId()));
            where.and();
            where.eq("end_station_relate_id", String.valueOf(end_station.getStationId()));
            // Returns every matching route in database order, which may be an empty list.
            // getLineRouteSignal relies on this list and picks its first element.
            return dbHelper.getLineRouteDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return null;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * get station relate id ( station_id ) with line route 
     * @param line_route if a to b
     * then a,b station_id
     * */
    public static List<Integer> getStationIdWithLineRoute(String line_route) {
        try {
            // Splits on '-' and parses each piece as an Integer. For example, "12-34" gives [12,
            // 34]. An empty string yields one empty piece, which throws a NumberFormatException
            // and ends in null. A null argument also ends in null.
            String[] stringArray = line_route.split("-");
            List<Integer> allRelateId = new ArrayList<Integer>();
            for (String station_id : stringArray) {
                allRelateId.add(new Integer(station_id));
            }
            return allRelateId;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return null;
        } finally {
            // No DAO is used here, yet closeConnection still runs, which keeps this method on the
            // same shape as the rest of the class.
            dbHelper.closeConnection();
        }
    }

    /** insert new category to category table */
    public static boolean insertCategory(Category category) {
        // A null category skips the DAO entirely and falls through to false. create returns the
        // number of rows inserted, so only a result of 1 counts as success; 0 rows or any
        // exception also gives false.
        if (category != null) {
            try {
                Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
                int result = categoryDao.create(category);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update category to category table */
    public static boolean updateCategory(Category category) {
        if (category != null) {
            try {
                Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
                // update matches the stored row by the object's id field. It returns 0 when no row
                // has that id, which this method reports as false.
                int result = categoryDao.update(category);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete category from category table */
    public static boolean deleteCategory(Category category) {
        if (category != null) {
            try {
                // delete also matches by the id field, so two Category objects with the same id
                // delete the same row.
                int result = dbHelper.getCategoryDao().delete(category);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get category from category table with category id */
    public static Category getCategoryWithId(int categoryId) {
        // A categoryId of -1 is the "no category" value and returns null without touching the
        // database. Otherwise the int is turned into a String because the DAO's id type is String.
        if (categoryId == -1) {
            return null;
        }
        try {
            Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
            return categoryDao.queryForId(String.valueOf(categoryId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get category from category table with name, categoryType */
    public static Category getCategoryWithName(String name, String categoryType) {
        // Both arguments are required. A null in either returns null before any query is built.
        if (name == null || categoryType == null) {
            return null;
        }
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            Where<Category, String> where = queryBuilder.where();
            where.eq("category_type", categoryType);
            where.and();
            where.eq("name_cn", name);
            // The model filter is added after the two equality conditions. The first matching row
            // is returned even when several categories share the same type and name.
            Category.queryFilter(where);
            List<Category> allCategory = dbHelper.getCategoryDao().query(queryBuilder.prepare());
            return (allCategory != null && allCategory.size() > 0) ? allCategory.get(0) : null;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get category from category table with category relate id */
    public static Category getCategoryWithRelateId(String relateId, String categoryType) {
        if (relateId == null || categoryType == null) {
            return null;
        }
        try {
            Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
            QueryBuilder<Category, String> queryBuilder = categoryDao.queryBuilder();
            // Matches on relate id plus type without calling Category.queryFilter, so unlike
            // getCategoryWithName the result is not narrowed by whatever that filter adds.
            queryBuilder.where().eq("category_relate_id", relateId).and().eq("category_type",
                    categoryType);
            List<Category> allCategory = categoryDao.query(queryBuilder.prepare());
            return (allCategory != null && allCategory.size() > 0) ? allCategory.get(0) : null;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get max category id from category table */
    public static int getMaxCategoryId() {
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            // Sorting category_id in descending order with a limit of 1 returns the row with the
            // highest id. For example, ids 3, 7 and 5 give 7.
            queryBuilder.orderBy("category_id", false);
            queryBuilder.limit(new Long(1));
            List<Category> allCategory = dbHelper.getCategoryDao().query(queryBuilder.prepare());
            // An empty table gives 0, which lets a caller treat "max + 1" as 1. Only SQLException
            // maps to -1; any other exception propagates after the finally block runs.
            return (allCategory != null && allCategory.size() > 0) ? allCategory.get(0).getCategoryId() : 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /** get all category above version in category table */
    public static List<Category> getCategoryAboveVersion(int version) {
        // A version of -1 returns null without querying, the same as a failure. The gt condition
        // is strict: with version 4, rows at version 5 and 6 are returned but not rows at version
        // 4.
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            queryBuilder.where().gt("version", version);
            return dbHelper.getCategoryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return null;
    }

    /** insert new contact information to contact table */
    public static boolean insertContactInfo(ContactInfo contact) {
        // Same pattern as the category insert: a null contact yields false, and true needs exactly
        // one created row.
        if (contact != null) {
            try {
                int result = dbHelper.getContactDao().create(contact);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update contact information to contact table */
    public static boolean updateContactInfo(ContactInfo contact) {
        if (contact != null) {
            try {
                // The contact row is matched by its id, so an object never read from or written to
                // the table updates nothing and yields false.
                int result = dbHelper.getContactDao().update(contact);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete contact information from contact table */
    public static boolean deleteContactInfo(ContactInfo contact) {
        if (contact != null) {
            try {
                // Only SQLException is caught here, so a runtime exception from the DAO reaches
                // the caller after closeConnection runs.
                int result = dbHelper.getContactDao().delete(contact);
                if (result == 1) {
                    return true;
                }
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get contact information from contact table */
    public static ContactInfo getContactInfo() {
        // Reads every contact row but returns only the first, so this treats the table as holding
        // one contact. queryForAll returns a list rather than null, which is why only the size is
        // checked.
        try {
            List<ContactInfo> allContactInfo = dbHelper.getContactDao()
                    .queryForAll();
            if (allContactInfo.size() <= 0) {
                return null;
            } else {
                return allContactInfo.get(0);
            }
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** insert new device objects to device table */
    public static boolean insertDevice(Device device) {
        // Inserts one device. A null device, a create count other than 1, or any exception all
        // give false.
        if (device != null) {
            try {
                int result = dbHelper.getDeviceDao().create(device);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update device objects to device table */
    public static boolean updateDevice(Device device) {
        if (device != null) {
            try {
                // Updates the device row that has the same id as the given object. True means
                // exactly one row changed.
                int result = dbHelper.getDeviceDao().update(device);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete device objects from device table */
    public static boolean deleteDevice(Device device) {
        if (device != null) {
            try {
                // Deletes by the id of the given object, and reports success only for a single
                // removed row.
                int result = dbHelper.getDeviceDao().delete(device);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get device objects from device table with id */
    public static Device getDeviceWithId(int deviceId) {
        // A deviceId of -1 means "none" and returns null. Otherwise the id goes through
        // String.valueOf to match the DAO's String key type.
        if (deviceId == -1) {
            return null;
        }
        try {
            return dbHelper.getDeviceDao().queryForId(String.valueOf(deviceId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get device objects from device table with relate id */
    public static Device getDeviceWithRelateId(String relateId) {
        if (relateId == null) {
            return null;
        }
        try {
            // queryForEq builds the device_relate_id equality without the model filter. When
            // several devices share a relate id, the first in database order wins.
            List<Device> allDevice = dbHelper.getDeviceDao().queryForEq("device_relate_id",
                    relateId);
            return (allDevice != null && allDevice.size() > 0) ? allDevice.get(0) : null;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get all device objects above version in device table */
    public static List<Device> getDeviceAboveVersion(int version) {
        // A version of -1 returns null without querying. Otherwise it returns all devices with a
        // version strictly greater than the one given, with no model filter applied.
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
            queryBuilder.where().gt("version", version);
            return dbHelper.getDeviceDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get max device id from device table */
    public static int getMaxDeviceId() {
        try {
            QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
            // The highest device_id wins through the descending sort and a limit of 1. An empty
            // table returns 0 and a SQLException returns -1.
            queryBuilder.orderBy("device_id", false);
            queryBuilder.limit(new Long(1));
            List<Device> allDevice = dbHelper.getDeviceDao().query(queryBuilder.prepare());
            return (allDevice != null && allDevice.size() > 0) ? allDevice.get(0).getDeviceId() : 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /** insert new emergency information to emergency table */
    public static boolean insertEmergencyInfo(EmergencyInfo emergency) {
        // Inserts one emergency record. The boolean reflects only whether exactly one row was
        // created.
        if (emergency != null) {
            try {
                int result = dbHelper.getEmergencyDao().create(emergency);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update emergency information to emergency table */
    public static boolean updateEmergencyInfo(EmergencyInfo emergency) {
        if (emergency != null) {
            try {
                // The update goes by the object's id. A missing row gives 0 and therefore false.
                int result = dbHelper.getEmergencyDao().update(emergency);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete emergency information from emergency table */
    public static boolean deleteEmergencyInfo(EmergencyInfo emergency) {
        if (emergency != null) {
            try {
                // Removes the emergency row with the object's id. A count other than 1 is reported
                // as false.
                int result = dbHelper.getEmergencyDao().delete(emergency);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get emergency object with id */
    public static EmergencyInfo getEmergencyInfoWithId(int emergencyId) {
        // Returns null for the -1 sentinel. Otherwise the row is looked up by its String id, and
        // null comes back when it is absent or the query fails.
        if (emergencyId == -1) {
            return null;
        }
        try {
            return dbHelper.getEmergencyDao().queryForId(String.valueOf(emergencyId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get emergency object with relate id */
    public static EmergencyInfo getEmergencyInfoWithRelateId(String relateId) {
        if (relateId == null) {
            return null;
        }
        try {
            List<EmergencyInfo> allEmergencyInfo =
                    dbHelper.getEmergencyDao().queryForEq("emergency_relate_id", relateId);
            return (allEmergencyInfo != null && allEmergencyInfo.size() > 0) ? allEmergencyInfo
                    .get(0) : null;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get all emergency objects above version in emergency table */
    public static List<EmergencyInfo> getEmergencyInfoAboveVersion(int version) {
        // The -1 guard short-circuits to null. Otherwise every row above the given version comes
        // back, unfiltered and in database order.
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<EmergencyInfo, String> queryBuilder =
                    dbHelper.getEmergencyDao().queryBuilder();
            queryBuilder.where().gt("version", version);
            return dbHelper.getEmergencyDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get max emergency id */
    public static int getMaxEmergencyId() {
        try {
            QueryBuilder<EmergencyInfo, String> queryBuilder =
                    dbHelper.getEmergencyDao().queryBuilder();
            // The descending sort on emergency_id with a limit of 1 fetches the current maximum.
            // An empty table gives 0 and a SQLException gives -1.
            queryBuilder.orderBy("emergency_id", false);
            queryBuilder.limit(new Long(1));
            List<EmergencyInfo> allEmergencyInfo =
                    dbHelper.getEmergencyDao().query(queryBuilder.prepare());
            return (allEmergencyInfo != null && allEmergencyInfo.size() > 0) ? allEmergencyInfo
                    .get(0).getEmergencyId() : 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /** insert new entrance information to entrance table */
    public static boolean insertEntrance(Entrance entrance) {
        // Inserts one entrance. A null argument returns false before any DAO call is made.
        if (entrance != null) {
            try {
                int result = dbHelper.getEntranceDao().create(entrance);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update entrance information to entrance table */
    public static boolean updateEntrance(Entrance entrance) {
        if (entrance != null) {
            try {
                // Writes the entrance over the row with the same id and reports whether exactly
                // one row changed.
                int result = dbHelper.getEntranceDao().update(entrance);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete entrance information from entrance table */
    public static boolean deleteEntrance(Entrance entrance) {
        if (entrance != null) {
            try {
                // Deletes by id; any exception is logged and reported as false.
                int result = dbHelper.getEntranceDao().delete(entrance);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get entrance with id */
    public static Entrance getEntranceWithId(int entranceId) {
        // With -1 the lookup is skipped and null is returned. Otherwise the int id is converted to
        // the String key that queryForId expects.
        if (entranceId == -1) {
            return null;
        }
        try {
            return dbHelper.getEntranceDao().queryForId(String.valueOf(entranceId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get entrance with relate id */
    public static Entrance getEntranceWithRelateId(String relateId) {
        if (relateId == null) {
            return null;
        }
        try {
            // Matches entrance_relate_id exactly, without the model filter, and returns only the
            // first row found.
            List<Entrance> allEntrance =
                    dbHelper.getEntranceDao().queryForEq("entrance_relate_id", relateId);
            return (allEntrance != null && allEntrance.size() > 0) ? allEntrance.get(0) : null;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get all entrance above version */
    public static List<Entrance> getEntranceAboveVersion(int version) {
        // Returns null for -1. Otherwise all entrances with a version strictly above the argument
        // are returned.
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            queryBuilder.where().gt("version", version);
            return dbHelper.getEntranceDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return null;
    }

    /** get max entrance id */
    public static int getMaxEntranceId() {
        try {
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            // Sorting by entrance_id in descending order with a limit of 1 yields the largest id.
            // The result is 0 when the table is empty and -1 after a SQLException.
            queryBuilder.orderBy("entrance_id", false);
            queryBuilder.limit(new Long(1));
            List<Entrance> allEntrance = dbHelper.getEntranceDao().query(queryBuilder.prepare());
            return (allEntrance != null && allEntrance.size() > 0) ? allEntrance.get(0)
                    .getEntranceId() : 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /** insert new flow control information to flow control table */
    public static boolean insertFlowControlInfo(FlowControlInfo flowControl) {
        // Inserts a flow-control record. Success requires create to report exactly one row.
        if (flowControl != null) {
            try {
                int result = dbHelper.getFlowControlDao().create(flowControl);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** update flow control information to flow control table */
    public static boolean updateFlowControlInfo(FlowControlInfo flowControl) {
        if (flowControl != null) {
            try {
                // Updates the flow-control row with the same id as the argument. A missing row is
                // reported as false.
                int result = dbHelper.getFlowControlDao().update(flowControl);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** delete flow control information from flow control table */
    public static boolean deleteFlowControlInfo(FlowControlInfo flowControl) {
        if (flowControl != null) {
            try {
                // Deletes by id and returns true only for a single deleted row.
                int result = dbHelper.getFlowControlDao().delete(flowControl);
                if (result == 1) {
                    return true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return false;
    }

    /** get flow control object with id */
    public static FlowControlInfo getFlowControlInfoWithId(int flowControlId) {
        // Returns null for the -1 sentinel, or the row whose String id matches.
        if (flowControlId == -1) {
            return null;
        }
        try {
            return dbHelper.getFlowControlDao().queryForId(String.valueOf(flowControlId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /** get flow control object with relate id */
    public static FlowControlInfo getFlowControlInfoWithRelateId(String relateId) {
        if (relateId == null) {
            return null;
        }
        try {
            List<FlowControlInfo> allFlowControlInfo =
                    dbHelper.getFlowControlDao().queryForEq("message_relate_id", relateId);
            return (allFlowControlInfo != null && allFlowControlInfo.size() > 0) ? allFlowControlInfo
                    .get(0) : null;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Incremental read of flow-control rows with a version strictly above maxVersion. The list
     * stays null both when maxVersion is -1 and when the query throws a SQLException.
     */
    public static List<FlowControlInfo> getFlowControlAboveVersion(int maxVersion) {
        List<FlowControlInfo> flowControlList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<FlowControlInfo, String> builder = dbHelper.getFlowControlDao()
                        .queryBuilder();
                Where<FlowControlInfo, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<FlowControlInfo> preparedQuery = builder.prepare();
                flowControlList = dbHelper.getFlowControlDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return flowControlList;
    }

    /**
     * Finds the highest message_id. maxId starts at 0 so an empty table returns 0, and it is set
     * to -1 only in the SQLException handler.
     */
    public static int getMaxFlowControlId() {
        int maxId = 0;
        try {
            QueryBuilder<FlowControlInfo, String> builder = dbHelper.getFlowControlDao()
                    .queryBuilder();
            builder.orderBy("message_id", false);
            builder.limit(1L);
            PreparedQuery<FlowControlInfo> preparedQuery = builder.prepare();
            List<FlowControlInfo> flowControlList = dbHelper.getFlowControlDao().query(
                    preparedQuery);
            if (flowControlList != null && flowControlList.size() > 0) {
                maxId = flowControlList.get(0).getMessageId();
            }
        } catch (SQLException e) {
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return maxId;
    }

    /**
     * Inserts one flow forecast. The flag becomes true only when create reports one row; a null
     * forecast or an exception leaves it false.
     */
    public static boolean insertFlowForcast(FlowForcast forcast) {
        boolean successful = false;
        if (forcast != null) {
            try {
                int result = dbHelper.getFlowForcastDao().create(forcast);

                if (result == 1) {
                    successful = true;
                }

            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the forecast row sharing the object's id, reporting success only for exactly one
     * changed row.
     */
    public static boolean updateFlowForcast(FlowForcast forcast) {
        boolean successful = false;
        if (forcast != null) {
            try {
                int result = dbHelper.getFlowForcastDao().update(forcast);

                if (result == 1) {
                    successful = true;
                }

            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the forecast by id. Zero or several affected rows, or an exception, all leave the
     * result false.
     */
    public static boolean deleteFlowForcast(FlowForcast forcast) {
        boolean successful = false;
        if (forcast != null) {
            try {
                int result = dbHelper.getFlowForcastDao().delete(forcast);

                if (result == 1) {
                    successful = true;
                }

            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * A stationId of -1 skips the query and returns null. Otherwise the result is all forecasts
     * for the station after FlowForcast.queryFilter, which may be an empty list.
     */
    public static List<FlowForcast> getFlowForcastWithStationId(int stationId) {
        List<FlowForcast> forcastList = null;

        if (stationId != -1) {
            try {
                QueryBuilder<FlowForcast, String> builder = dbHelper.getFlowForcastDao().queryBuilder();
                Where<FlowForcast, String> where = builder.where();
                where.eq("station_id", stationId);
                FlowForcast.queryFilter(where);
                forcastList = dbHelper.getFlowForcastDao().query(builder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return forcastList;
    }

    /**
     * Returns forecasts whose version is strictly above maxVersion. It returns null for -1 or
     * after a SQLException.
     */
    public static List<FlowForcast> getFlowForcastAboveVersion(int maxVersion) {
        List<FlowForcast> forcastList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<FlowForcast, String> builder = dbHelper.getFlowForcastDao()
                        .queryBuilder();
                Where<FlowForcast, String> where = builder.where();
                where.gt("version", maxVersion);

                forcastList = dbHelper.getFlowForcastDao().query(builder.prepare());
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return forcastList;
    }

    /**
     * Inserts one metro line, returning true only when exactly one row is created.
     */
    public static boolean insertLine(Line line) {
        boolean successful = false;

        if (line != null) {
            try {
                int result = dbHelper.getLineDao().create(line);

                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the line matched by its id. Because getLineWithNumber looks lines up by number
     * through queryForId, that number is the id field here too.
     */
    public static boolean updateLine(Line line) {
        boolean successful = false;

        if (line != null) {
            try {
                int result = dbHelper.getLineDao().update(line);

                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the line with the object's id and reports whether exactly one row went.
     */
    public static boolean deleteLine(Line line) {
        boolean successful = false;

        if (line != null) {
            try {
                int result = dbHelper.getLineDao().delete(line);

                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Changed lines above maxVersion, ordered by line_no ascending so callers receive them in line
     * order rather than database order.
     */
    public static List<Line> getLineAboveVersion(int maxVersion) {
        List<Line> lines = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<Line, String> builder = dbHelper.getLineDao()
                        .queryBuilder();
                Where<Line, String> where = builder.where();
                where.gt("version", maxVersion);
                builder.orderBy("line_no", true);
                PreparedQuery<Line> preparedQuery = builder.prepare();
                lines = dbHelper.getLineDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return lines;
    }

    /**
     * The largest value in the number column, not a separate id column. It returns 0 when there
     * are no lines and -1 on SQLException.
     */
    public static int getMaxLineId() {
        int maxId = 0;

        try {
            QueryBuilder<Line, String> builder = dbHelper.getLineDao().queryBuilder();
            builder.orderBy("number", false);
            builder.limit(1L);
            PreparedQuery<Line> preparedQuery = builder.prepare();
            List<Line> lineList = dbHelper.getLineDao().query(preparedQuery);
            if (lineList != null && lineList.size() > 0) {
                maxId = lineList.get(0).getNumber();
            }
        } catch (SQLException e) {
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxId;
    }

    /**
     * Uses the number as the primary key for queryForId. With -1 the lookup is skipped, and a
     * missing row yields null.
     */
    public static Line getLineWithNumber(int number) {
        Line line = null;

        if (number != -1) {
            try {
                line = dbHelper.getLineDao().queryForId(String.valueOf(number));
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return line;
    }

    /**
     * Inserts a line–station link row; the result is true only for one created row.
     */
    public static boolean insertLineStationRelation(LineStation relation) {
        boolean successful = false;

        if (relation != null) {
            try {
                int result = dbHelper.getLineStationDao().create(relation);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes by the (line_number, station_id) pair rather than by id. If duplicate pairs exist,
     * they are all removed but the method reports false because the count is not 1.
     */
    public static boolean deleteLineStationRelation(LineStation relation) {
        boolean successful = false;

        if (relation != null) {
            try {
                DeleteBuilder<LineStation, String> builder = dbHelper.getLineStationDao().deleteBuilder();
                Where<LineStation, String> where = builder.where();
                where.eq("line_number", relation.getLineNumber())
                        .and().eq("station_id", relation.getStationId());
                PreparedDelete<LineStation> preparedDelete = builder.prepare();
                int result = dbHelper.getLineStationDao().delete(preparedDelete);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Both ids must be set; -1 in either returns null. The pair is matched with equality on both
     * columns and the first row is returned, without the model filter.
     */
    public static LineStation getRelation(int lineNumber, int stationId) {
        LineStation relation = null;

        if (lineNumber != -1 && stationId != -1) {
            try {
                QueryBuilder<LineStation, String> builder = dbHelper.getLineStationDao().queryBuilder();
                Where<LineStation, String> where = builder.where();
                where.eq("line_number", lineNumber)
                        .and().eq("station_id", stationId);

                PreparedQuery<LineStation> preparedQuery = builder.prepare();
                List<LineStation> relationList = dbHelper.getLineStationDao().query(preparedQuery);

                if (relationList != null && relationList.size() > 0) {
                    relation = relationList.get(0);
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return relation;
    }

    /**
     * Incremental read of line–station links above maxVersion. It returns null for -1 or on
     * SQLException.
     */
    public static List<LineStation> getRelationAboveVersion(int maxVersion) {
        List<LineStation> relationList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<LineStation, String> builder = dbHelper.getLineStationDao()
                        .queryBuilder();
                Where<LineStation, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<LineStation> preparedQuery = builder.prepare();
                relationList = dbHelper.getLineStationDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return relationList;
    }

    /**
     * Inserts one point of interest and returns true for exactly one created row.
     */
    public static boolean insertPoi(Poi poi) {
        boolean successful = false;

        if (poi != null) {
            try {
                int result = dbHelper.getPoiDao().create(poi);

                if (result == 1) {
                    successful = true;
                }

            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the point of interest sharing the object's id. False covers a null input, no
     * matching row and exceptions.
     */
    public static boolean updatePoi(Poi poi) {
        boolean successful = false;

        if (poi != null) {
            try {
                int result = dbHelper.getPoiDao().update(poi);

                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the point of interest by id, with success meaning exactly one removed row.
     */
    public static boolean deletePoi(Poi poi) {
        boolean successful = false;

        if (poi != null) {
            try {
                int result = dbHelper.getPoiDao().delete(poi);

                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Returns null for -1, otherwise the row keyed by the String form of poiId.
     */
    public static Poi getPoiWithPoiId(int poiId) {
        Poi poi = null;

        if (poiId != -1) {
            try {
                poi = dbHelper.getPoiDao().queryForId(String.valueOf(poiId));
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return poi;
    }

    /**
     * Points of interest with a version strictly above maxVersion. It returns null for -1 or after
     * a SQLException.
     */
    public static List<Poi> getPoiAboveVersion(int maxVersion) {
        List<Poi> poiList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<Poi, String> builder = dbHelper.getPoiDao()
                        .queryBuilder();
                Where<Poi, String> where = builder.where();
                where.gt("version", maxVersion);
                poiList = dbHelper.getPoiDao().query(builder.prepare());
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return poiList;
    }

    /**
     * Highest poi_id through a descending sort limited to one row. The result is 0 when empty and
     * -1 on SQLException.
     */
    public static int getMaxPoiId() {
        int maxId = 0;

        try {
            QueryBuilder<Poi, String> builder = dbHelper.getPoiDao().queryBuilder();
            builder.orderBy("poi_id", false);
            builder.limit(1L);
            PreparedQuery<Poi> preparedQuery = builder.prepare();
            List<Poi> poiList = dbHelper.getPoiDao().query(preparedQuery);
            if (poiList != null && poiList.size() > 0) {
                maxId = poiList.get(0).getPoiId();
            }
        } catch (SQLException e) {
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxId;
    }

    /**
     * Highest version currently stored for points of interest, which a caller can pass to
     * getPoiAboveVersion. Unlike the id helpers it catches every Exception, so any failure returns
     * -1.
     */
    public static int getMaxPoiVersion() {
        int maxVersion = 0;

        try {
            QueryBuilder<Poi, String> builder = dbHelper.getPoiDao().queryBuilder();
            builder.orderBy("version", false);
            builder.limit(1L);
            PreparedQuery<Poi> preparedQuery = builder.prepare();
            List<Poi> poiList = dbHelper.getPoiDao().query(preparedQuery);
            if (poiList != null && poiList.size() > 0) {
                maxVersion = poiList.get(0).getVersion();
            }
        } catch (Exception e) {
            maxVersion = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxVersion;
    }

    /**
     * Inserts one policy row; true only when create reports a single row.
     */
    public static boolean insertPolicy(Policy policy) {
        boolean successful = false;

        if (policy != null) {
            try {
                int result = dbHelper.getPolicyDao().create(policy);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the policy matched by id and reports whether exactly one row changed.
     */
    public static boolean updatePolicy(Policy policy) {
        boolean successful = false;

        if (policy != null) {
            try {
                int result = dbHelper.getPolicyDao().update(policy);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the policy by id; a count other than 1 gives false.
     */
    public static boolean deletePolicy(Policy policy) {
        boolean successful = false;

        if (policy != null) {
            try {
                int result = dbHelper.getPolicyDao().delete(policy);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Skips the lookup for -1, otherwise returns the policy with that id or null.
     */
    public static Policy getPolicyWithId(int policyId) {
        Policy policy = null;

        if (policyId != -1) {
            try {
                policy = dbHelper.getPolicyDao().queryForId(String.valueOf(policyId));
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return policy;
    }

    /**
     * Policies with a version strictly greater than maxVersion. It returns null for the -1
     * sentinel or on SQLException.
     */
    public static List<Policy> getPolicyAboveVersion(int maxVersion) {
        List<Policy> policyList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<Policy, String> builder = dbHelper.getPolicyDao()
                        .queryBuilder();
                Where<Policy, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<Policy> preparedQuery = builder.prepare();
                policyList = dbHelper.getPolicyDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return policyList;
    }

    /**
     * Highest policy_id, 0 for an empty table, -1 if the query throws a SQLException.
     */
    public static int getMaxPolicyId() {
        int maxId = 0;

        try {
            QueryBuilder<Policy, String> builder = dbHelper.getPolicyDao().queryBuilder();
            builder.orderBy("policy_id", false);
            builder.limit(1L);
            PreparedQuery<Policy> preparedQuery = builder.prepare();
            List<Policy> policyList = dbHelper.getPolicyDao().query(preparedQuery);
            if (policyList != null && policyList.size() > 0) {
                maxId = policyList.get(0).getPolicyId();
            }
        } catch (SQLException e) {
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxId;
    }

    /**
     * Inserts one safety-info row and returns true for a single created row.
     */
    public static boolean insertSafetyInfo(SafetyInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getSafetyDao().create(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the safety row sharing the object's id; zero changed rows gives false.
     */
    public static boolean updateSafetyInfo(SafetyInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getSafetyDao().update(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the safety row by id, reporting success only for exactly one row.
     */
    public static boolean deleteSafetyInfo(SafetyInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getSafetyDao().delete(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * With -1 the lookup is skipped; otherwise the safety row is returned by id, or null.
     */
    public static SafetyInfo getSafetyInfoWithId(int safetyId) {
        SafetyInfo safetyInfo = null;

        if (safetyId != -1) {
            try {
                safetyInfo = dbHelper.getSafetyDao().queryForId(String.valueOf(safetyId));
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return safetyInfo;
    }

    /**
     * Safety rows above maxVersion. The result is null for -1 or when a SQLException is caught.
     */
    public static List<SafetyInfo> getSafetyAboveVersion(int maxVersion) {
        List<SafetyInfo> safetyList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<SafetyInfo, String> builder = dbHelper.getSafetyDao()
                        .queryBuilder();
                Where<SafetyInfo, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<SafetyInfo> preparedQuery = builder.prepare();
                safetyList = dbHelper.getSafetyDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return safetyList;
    }

    /**
     * Largest safety_id through a descending sort limited to one row. It returns 0 when empty and
     * -1 on SQLException.
     */
    public static int getMaxSafetyId() {
        int maxId = 0;

        try {
            QueryBuilder<SafetyInfo, String> builder = dbHelper.getSafetyDao().queryBuilder();
            builder.orderBy("safety_id", false);
            builder.limit(1L);
            PreparedQuery<SafetyInfo> preparedQuery = builder.prepare();
            List<SafetyInfo> safetyList = dbHelper.getSafetyDao().query(preparedQuery);
            if (safetyList != null && safetyList.size() > 0) {
                maxId = safetyList.get(0).getSafetyId();
            }
        } catch (SQLException e) {
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxId;
    }

    /**
     * Inserts one service notice; true only for exactly one created row.
     */
    public static boolean insertServiceInfo(ServiceInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getServiceDao().create(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Updates the service notice with the same id as the argument.
     */
    public static boolean updateServiceInfo(ServiceInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getServiceDao().update(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Deletes the service notice by id and returns true only for one removed row.
     */
    public static boolean deleteServiceInfo(ServiceInfo info) {
        boolean successful = false;

        if (info != null) {
            try {
                int result = dbHelper.getServiceDao().delete(info);
                if (result == 1) {
                    successful = true;
                }
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * The parameter is the notice's message id, which is also its primary key. -1 returns null.
     */
    public static ServiceInfo getServiceInfoWithId(int messageId) {
        ServiceInfo info = null;

        if (messageId != -1) {
            try {
                info = dbHelper.getServiceDao().queryForId(String.valueOf(messageId));
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return info;
    }

    /**
     * Service notices above maxVersion, or null for -1 or after a SQLException.
     */
    public static List<ServiceInfo> getServiceInfoAboveVersion(int maxVersion) {
        List<ServiceInfo> serviceList = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
                        .queryBuilder();
                Where<ServiceInfo, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<ServiceInfo> preparedQuery = builder.prepare();
                serviceList = dbHelper.getServiceDao().query(preparedQuery);
            } catch (SQLException e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return serviceList;
    }

    /**
     * Highest message_id among service notices. The explicit returns give 0 for an empty table and
     * -1 on SQLException.
     */
    public static int getMaxServiceInfoId() {
        try {
            QueryBuilder<ServiceInfo, String> queryBuilder = dbHelper.getServiceDao().queryBuilder();
            queryBuilder.orderBy("message_id", false);
            queryBuilder.limit((long) 1);
            List<ServiceInfo> messageList = dbHelper.getServiceDao().query(queryBuilder.prepare());
            if (null!=messageList && messageList.size() > 0) {
                return messageList.get(0).getMessageId();
            }
            return 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * The ternary turns the created-row count into a boolean; only 1 maps to true.
     */
    public static boolean insertStation(Station station) {
        boolean result = false;
        if (station != null) {
            try {
                result = dbHelper.getStationDao().create(station) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean updateStation(Station station) {
        boolean result = false;
        if (station != null) {
            try {
                // Updates the station with the same id; a missing row gives a count of 0 and
                // therefore false.
                result = dbHelper.getStationDao().update(station) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean deleteStation(Station station) {
        boolean result = false;
        if (station != null) {
            try {
                // Deletes the station by id. The boolean is false for null input, a count other
                // than 1, or an exception.
                result = dbHelper.getStationDao().delete(station) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static Station getStationWithId(int stationId) {
        // A stationId of -1 returns null without a query. Otherwise the station is returned by its
        // String key, or null when absent.
        if (stationId == -1)
            return null;
        try {
            return dbHelper.getStationDao().queryForId(String.valueOf(stationId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    public static List<Station> getStationAboveVersion(int version) {
        // For -1 it returns null. Otherwise it returns stations with a version strictly above the
        // argument; where is declared outside the try but is only used inside it.
        if (version == -1)
            return null;
        Where<Station, String> where = null;
        try {
            QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
            where = queryBuilder.where();
            where.gt("version", version);
            return dbHelper.getStationDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Highest station_id, returning 0 when no stations exist and -1 after a SQLException.
     */
    public static int getMaxStationId() {
        try {
            QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
            queryBuilder.orderBy("station_id", false);
            queryBuilder.limit((long) 1);
            List<Station> stationInfoList = dbHelper.getStationDao().query(queryBuilder.prepare());
            if (null!=stationInfoList && stationInfoList.size() > 0) {
                return stationInfoList.get(0).getStationId();
            }
            return 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    public static Station getStationWithName(String stationName) {
        // Null and the empty string both return null without a query.
        if (stationName == null || stationName.equals(""))
            return null;
        try {
            QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
            Where<Station, String> where = queryBuilder.where();
            where.eq("name_cn", stationName);
            // Exact match on name_cn with no model filter. When several stations share the name,
            // the first in database order is returned.
            List<Station> stationList = dbHelper.getStationDao().query(queryBuilder.prepare());
            if (stationList != null && stationList.size() > 0) {
                return stationList.get(0);
            }
        } catch (Exception e) {
            // The station name is logged before the stack trace so a failed lookup can be tied to
            // its input.
            FITLog.error("getStationWithName 站点:" + stationName);
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Inserts a service-time row; the ternary maps exactly one created row to true.
     */
    public static boolean insertStationServiceTime(StationServiceTime stationServiceTime) {
        boolean result = false;
        if (stationServiceTime != null) {
            try {
                result = dbHelper.getServiceTimeDao().create(stationServiceTime) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean deleteStationServiceTime(StationServiceTime stationServiceTime) {
        boolean result = false;
        if (stationServiceTime != null) {
            try {
                // Deletes by the (station_id, to_station_id) pair instead of by id, so every row
                // with that pair is removed. The method still reports false when more than one row
                // goes.
                DeleteBuilder<StationServiceTime, String> deleteBuilder = dbHelper.getServiceTimeDao().deleteBuilder();
                Where<StationServiceTime, String> where = deleteBuilder.where();
                where.eq("station_id", stationServiceTime.getStationId());
                where.and();
                where.eq("to_station_id", stationServiceTime.getToStationId());
                result = dbHelper.getServiceTimeDao().delete(deleteBuilder.prepare()) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * -1 returns null. Otherwise it returns service-time rows with a version strictly above the
     * argument; every exception is caught, not just SQLException.
     */
    public static List<StationServiceTime> getServiceTimeAboveVersion(int version) {
        if (version == -1)
            return null;
        try {
            QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
            Where<StationServiceTime, String> where = queryBuilder.where();
            where.gt("version", version);
            return dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * No -1 guard here: the pair is queried as given, and the first matching row is returned or
     * null.
     */
    public static StationServiceTime getStationServiceTimeWithId(int stationId, int toStationId) {
        try {
            QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
            Where<StationServiceTime, String> where = queryBuilder.where();
            where.eq("station_id", stationId);
            where.and();
            where.eq("to_station_id", toStationId);
            List<StationServiceTime> stationServiceTimeList = dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
            if (stationServiceTimeList != null && stationServiceTimeList.size() > 0) {
                return stationServiceTimeList.get(0);
            }
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Inserts one ticket type; true for exactly one created row.
     */
    public static boolean insertTicket(Ticket ticket) {
        boolean result = false;
        if (ticket != null) {
            try {
                result = dbHelper.getTicketDao().create(ticket) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * Updates the ticket with the same id and maps a single changed row to true.
     */
    public static boolean updateTicket(Ticket ticket) {
        boolean result = false;
        if (ticket != null) {
            try {
                result = dbHelper.getTicketDao().update(ticket) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * Deletes the ticket by id, true only when one row is removed.
     */
    public static boolean deleteTicket(Ticket ticket) {
        boolean result = false;
        if (ticket != null) {
            try {
                result = dbHelper.getTicketDao().delete(ticket) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * Tickets above the given version, sorted by the order column ascending so they arrive in
     * display order. -1 returns null.
     */
    public static List<Ticket> getTicketAboveVersion(int version) {
        if (version == -1)
            return null;
        try {
            QueryBuilder<Ticket, String> queryBuilder = dbHelper.getTicketDao().queryBuilder();
            Where<Ticket, String> where = queryBuilder.where();
            where.gt("version", version);
            queryBuilder.orderBy("order", true);
            return dbHelper.getTicketDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Highest ticket_id; 0 for an empty table and -1 on SQLException.
     */
    public static int getMaxTicketId() {
        try {
            QueryBuilder<Ticket, String> queryBuilder = dbHelper.getTicketDao().queryBuilder();
            queryBuilder.orderBy("ticket_id", false);
            queryBuilder.limit((long) 1);
            List<Ticket> ticketList = dbHelper.getTicketDao().query(queryBuilder.prepare());
            if (null!=ticketList && ticketList.size() > 0) {
                return ticketList.get(0).getTicketId();
            }
            return 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * No -1 guard, so -1 is looked up like any other id and normally finds nothing, returning
     * null.
     */
    public static Ticket getTicketWithId(int ticketId) {
        try {
            return dbHelper.getTicketDao().queryForId(String.valueOf(ticketId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Inserts a ticket price; only a single created row gives true.
     */
    public static boolean insertTicketPrice(TicketPrice ticketPrice) {
        boolean result = false;
        if (ticketPrice != null) {
            try {
                result = dbHelper.getTicketPriceDao().create(ticketPrice) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean deleteTicketPrice(TicketPrice ticketPrice) {
        boolean result = false;
        if (ticketPrice != null) {
            try {
                // Deletes every price row for the (start, end) station pair. The result is true
                // only when exactly one row matched.
                DeleteBuilder<TicketPrice, String> deleteBuilder = dbHelper.getTicketPriceDao().deleteBuilder();
                Where<TicketPrice, String> where = deleteBuilder.where();
                where.eq("start_station_id", ticketPrice.getStartStationId());
                where.and();
                where.eq("end_station_id", ticketPrice.getEndStationId());
                result = dbHelper.getTicketPriceDao().delete(deleteBuilder.prepare()) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static TicketPrice getTicketPrice(int startStationId, int endStationId) {
        TicketPrice ticketPrice = null;
        try {
            QueryBuilder<TicketPrice, String> queryBuilder = dbHelper.getTicketPriceDao().queryBuilder();
            // SelectArg placeholders are created first and bound after the where clause is built.
            // The values are set before prepare runs, so the query sees them.
            SelectArg startStationIdArg = new SelectArg();
            SelectArg endStationIdArg = new SelectArg();
            Where<TicketPrice, String> where = queryBuilder.where();
            where.eq("start_station_id", startStationIdArg);
            where.and();
            where.eq("end_station_id", endStationIdArg);
            startStationIdArg.setValue(startStationId);
            endStationIdArg.setValue(endStationId);
            List<TicketPrice> ticketPriceList = dbHelper.getTicketPriceDao().query(queryBuilder.prepare());
            // The list is used without a null check; an empty result leaves ticketPrice null,
            // which is what the method returns.
            if (ticketPriceList.size() > 0) {
                ticketPrice = ticketPriceList.get(0);
            }
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return ticketPrice;
    }

    /**
     * Returns price rows with a version strictly above the argument, or null for -1 or a
     * SQLException.
     */
    public static List<TicketPrice> getTicketPriceAboveVersion(int version) {
        if (version == -1)
            return null;
        try {
            QueryBuilder<TicketPrice, String> queryBuilder = dbHelper.getTicketPriceDao().queryBuilder();
            Where<TicketPrice, String> where = queryBuilder.where();
            where.gt("version", version);
            return dbHelper.getTicketPriceDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Inserts one travel-time row; true only for exactly one created row.
     */
    public static boolean insertTravelTime(TravelTime travelTime) {
        boolean result = false;
        if (travelTime != null) {
            try {
                result = dbHelper.getTravelTimeDao().create(travelTime) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean deleteTravelTime(TravelTime travelTime) {
        boolean result = false;
        if (travelTime != null) {
            try {
                // Deletes by (start_station_id, end_station_id) and reports true only if a single
                // row matched the pair.
                DeleteBuilder<TravelTime, String> deleteBuilder = dbHelper.getTravelTimeDao().deleteBuilder();
                Where<TravelTime, String> where = deleteBuilder.where();
                where.eq("start_station_id", travelTime.getStartStationId());
                where.and();
                where.eq("end_station_id", travelTime.getEndStationId());
                result = dbHelper.getTravelTimeDao().delete(deleteBuilder.prepare()) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static TravelTime getTravelTime(int startStationId, int endStationId) {
        TravelTime travelTime = null;
        try {
            QueryBuilder<TravelTime, String> queryBuilder = dbHelper.getTravelTimeDao().queryBuilder();
            // Start and end ids are bound through SelectArg placeholders, filled in after the
            // where clause is built and before prepare.
            SelectArg startStationIdArg = new SelectArg();
            SelectArg endStationIdArg = new SelectArg();
            Where<TravelTime, String> where = queryBuilder.where();
            where.eq("start_station_id", startStationIdArg);
            where.and();
            where.eq("end_station_id", endStationIdArg);
            startStationIdArg.setValue(startStationId);
            endStationIdArg.setValue(endStationId);
            List<TravelTime> travelTimeList = dbHelper.getTravelTimeDao().query(queryBuilder.prepare());
            // Anything other than exactly one row gives null. Two rows for the same pair are
            // treated like no row at all.
            if (travelTimeList.size() != 1) {
                return null;
            }
            travelTime = travelTimeList.get(0);
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return travelTime;
    }

    /**
     * Travel-time rows above the version, or null for -1 or any caught exception.
     */
    public static List<TravelTime> getTravelTimeAboveVersion(int version) {
        if (version == -1)
            return null;
        try {
            QueryBuilder<TravelTime, String> queryBuilder = dbHelper.getTravelTimeDao().queryBuilder();
            Where<TravelTime, String> where = queryBuilder.where();
            where.gt("version", version);
            return dbHelper.getTravelTimeDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Inserts a scenery row; the ternary maps one created row to true.
     */
    public static boolean insertStationScenery(StationScenery stationScenery) {
        boolean result = false;
        if (stationScenery != null) {
            try {
                result = dbHelper.getStationSceneryDao().create(stationScenery) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    public static boolean deleteStationScenery(StationScenery stationScenery) {
        boolean result = false;
        if (stationScenery != null) {
            try {
                // Deletes the scenery by id and reports whether exactly one row went.
                result = dbHelper.getStationSceneryDao().delete(stationScenery) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * Exact version match, optionally narrowed by size. A null size returns every size at that
     * version.
     */
    public static List<StationScenery> getStationSceneryWithArgs(int version, String size) {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            where.eq("version", version);
            if (size != null) {
                where.and();
                where.eq("size", size);
            }
            return dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Same as the exact-version lookup but with a strictly greater version. With version 2 and
     * size null, it returns every scenery row at version 3 or above.
     */
    public static List<StationScenery> getStationSceneryAboveVersion(int version, String size) {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            where.gt("version", version);
            if (size != null) {
                where.and();
                where.eq("size", size);
            }
            return dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Highest scenery version; 0 when the table is empty. Every exception maps to -1, not only
     * SQLException.
     */
    public static int getMaxSceneryVersion() {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            queryBuilder.orderBy("version", false);
            queryBuilder.limit((long) 1);
            List<StationScenery> sceneryList = dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
            if (null!=sceneryList && sceneryList.size() > 0) {
                return sceneryList.get(0).getVersion();
            }
            return 0;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * Highest scenery_id; 0 when empty and -1 on SQLException.
     */
    public static int getMaxSceneryId() {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            queryBuilder.orderBy("scenery_id", false);
            queryBuilder.limit((long) 1);
            List<StationScenery> sceneryList = dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
            if (null!=sceneryList && sceneryList.size() > 0) {
                return sceneryList.get(0).getSceneryId();
            }
            return 0;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * Returns null for -1, otherwise the scenery row keyed by sceneryId.
     */
    public static StationScenery getStationScenery(int sceneryId) {
        if (sceneryId == -1)
            return null;
        try {
            return dbHelper.getStationSceneryDao().queryForId(String.valueOf(sceneryId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        }finally{
            dbHelper.closeConnection();
        }
        return null;
    }

    public static List<StationScenery> getStationSceneryWithId(int stationId, int entranceId) {
        // Only when both ids are -1 does it return null. If just one is -1, the query filters on
        // the other alone; for example (5, -1) gives station_id = 5.
        if (stationId == -1 && entranceId == -1)
            return null;
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            if (stationId != -1)
                where.eq("station_id", stationId);
            if (entranceId != -1) {
                if (stationId != -1) {
                    where.and();
                }
                where.eq("entrance_id", entranceId);
            }
            return dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Groups by version so the result holds one row per scenery version, which lists the versions
     * present. Which row stands for each group is left to the database.
     */
    public static List<StationScenery> getStationSceneryGroup() {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            StationScenery.queryFilter(where);
            queryBuilder.groupByRaw("version");
            return dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Like getStationSceneryGroup but limited to one station unless stationId is -1. The model
     * filter is appended after the optional station clause.
     */
    public static List<StationScenery> getStationSceneryWithStationId(int stationId) {
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            if(stationId != -1)
                where.eq("station_id" , stationId);
            StationScenery.queryFilter(where);
            queryBuilder.groupByRaw("version");
            return dbHelper.getStationSceneryDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

	public static boolean insertBusStop(BusStop busStop){

		// A null stop returns false before any DAO call. Inside the try, the boolean is simply
		// whether create reported one row.
		if (null == busStop) {
			return false;
		}

		try {
			Dao<BusStop, String> busStopDao = dbHelper.getBusStopDao();
			int lineCount = busStopDao.create(busStop);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean updateBusStop(BusStop busStop){

		if (null == busStop) {
			return false;
		}

		try {
			// Updates the bus stop matched by its id; every exception is logged and returns false.
			int lineCount = dbHelper.getBusStopDao().update(busStop);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean deleteBusStop(BusStop busStop){

		if (null == busStop) {
			return false;
		}

		try {
			// Deletes the bus stop by id and reports true for a single removed row.
			int lineCount = dbHelper.getBusStopDao().delete(busStop);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * No -1 guard: every version value, -1 included, is used as a strict lower bound.
	 * IllegalStateException is caught alongside SQLException, and both leave the list null.
	 */
	public static List<BusStop> getBusStopAboveVersion(int version){

		List<BusStop> busStops = null;

		try {
			QueryBuilder<BusStop, String> queryBuilder = dbHelper.getBusStopDao().queryBuilder();
			Where<BusStop, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<BusStop> preparedQuery = queryBuilder.prepare();
			busStops = dbHelper.getBusStopDao().query(preparedQuery);
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} catch (IllegalStateException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return busStops;
	}

	/**
	 * Highest bus_stop_id. The early return in the catch gives -1 on SQLException, and an empty
	 * table leaves the 0 default.
	 */
	public static int getMaxBusStopId(){

		int maxBusStopId = 0;

		try {
			QueryBuilder<BusStop, String> queryBuilder = dbHelper.getBusStopDao().queryBuilder();
			queryBuilder.orderBy("bus_stop_id", false);
			queryBuilder.limit((long) 1);

			PreparedQuery<BusStop> preparedQuery = queryBuilder.prepare();
			List<BusStop> busStops = dbHelper.getBusStopDao().query(preparedQuery);

			if(busStops != null && busStops.size() > 0){
				BusStop busStop = busStops.get(0);
				maxBusStopId = busStop.getBusStopId();
			}

		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally{
			dbHelper.closeConnection();
		}

		return maxBusStopId;
	}

	/**
	 * Looks the stop up by its String key, with no -1 guard; null means absent or failed.
	 */
	public static BusStop getBusStopWithId(int busStopId){
		try {
			Dao<BusStop, String> busStopDao = dbHelper.getBusStopDao();
			return busStopDao.queryForId(String.valueOf(busStopId));
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	////////////////busLineLogicController///////////////////////

	public static boolean insertBusLine(BusLine busLine){

		// Inserts one bus line; the result is whether exactly one row was created.
		if (null == busLine) {
			return false;
		}

		try {
			Dao<BusLine, String> busLineDao = dbHelper.getBusLineDao();
			int lineCount = busLineDao.create(busLine);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean updateBusLine(BusLine busLine){

		if (null == busLine) {
			return false;
		}

		try {
			// Updates the bus line with the same id; zero or several changed rows give false.
			int lineCount = dbHelper.getBusLineDao().update(busLine);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean deleteBusLine(BusLine busLine){

		if (null == busLine) {
			return false;
		}

		try {
			// Deletes the bus line by id, true only for a single deletion.
			int lineCount = dbHelper.getBusLineDao().delete(busLine);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Bus lines with a version strictly above the argument; there is no -1 guard and null is
	 * returned on SQLException.
	 */
	public static List<BusLine> getBusLineAboveVersion(int version){
		try {
			QueryBuilder<BusLine, String> queryBuilder = dbHelper.getBusLineDao().queryBuilder();
			Where<BusLine, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<BusLine> preparedQuery = queryBuilder.prepare();
			return dbHelper.getBusLineDao().query(preparedQuery);
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Highest bus_line_id; 0 for an empty table, -1 after a SQLException.
	 */
	public static int getMaxBusLineId(){
		int maxBusLineId = 0;

		try {
			QueryBuilder<BusLine, String> queryBuilder = dbHelper.getBusLineDao().queryBuilder();
			queryBuilder.orderBy("bus_line_id", false);
			queryBuilder.limit((long) 1);

			PreparedQuery<BusLine> preparedQuery = queryBuilder.prepare();
			List<BusLine> busLines = dbHelper.getBusLineDao().query(preparedQuery);

			if(busLines != null && busLines.size() > 0){
				maxBusLineId = busLines.get(0).getBusLineId();
			}

		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally{
			dbHelper.closeConnection();
		}

		return maxBusLineId;
	}

	/**
	 * Returns the bus line keyed by busLineId, or null when absent or on error.
	 */
	public static BusLine getBusLineWithId(int busLineId){
		try {
			Dao<BusLine, String> busLineDao = dbHelper.getBusLineDao();
			return busLineDao.queryForId(String.valueOf(busLineId));
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Returns every bus line row, with no model filter and no ordering; null only on SQLException.
	 */
	public static List<BusLine> getAllBusLine(){

		try {
			return dbHelper.getBusLineDao().queryForAll();
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	////////////////busLineLogicController///////////////////////



	////////////////busRelationLogicController///////////////////////
	public static boolean insertBusRelation(BusRelation busRelation){

		// Inserts a link between a bus line and a bus stop; true for one created row.
		if (null == busRelation) {
			return false;
		}

		try {
			Dao<BusRelation, String> busRelationDao = dbHelper.getBusRelationDao();
			int lineCount = busRelationDao.create(busRelation);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * 删除路线站点关系
	 */
	public static boolean deleteBusRelation(BusRelation busRelation){

		// Null input returns false. Rows are matched by the (bus_line_id, bus_stop_id) pair, so
		// duplicates are all removed while the method reports false.
		if (null == busRelation) {
			return false;
		}

		try {
			DeleteBuilder<BusRelation, String> deleteBuilder = dbHelper.getBusRelationDao().deleteBuilder();
			Where<BusRelation, String> where = deleteBuilder.where();
			where.eq("bus_line_id", busRelation.getBusLineId()).and().eq("bus_stop_id", busRelation.getBusStopId());

			int lineCount = dbHelper.getBusRelationDao().delete(deleteBuilder.prepare());
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Bus relations above the version. Any exception returns null, and -1 is used as a bound
	 * rather than a sentinel.
	 */
	public static List<BusRelation> getBusRelationAboveVersion(int version){
		try {
			QueryBuilder<BusRelation, String> queryBuilder = dbHelper.getBusRelationDao().queryBuilder();
			Where<BusRelation, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<BusRelation> preparedQuery = queryBuilder.prepare();
			return dbHelper.getBusRelationDao().query(preparedQuery);
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	////////////////busRelationLogicController///////////////////////


	////////////////transferTimeLogicController///////////////////////

	public static boolean insertTransferTime(TransferTime transferTime){

		// Inserts one transfer-time row; true only when exactly one was created.
		if (null == transferTime) {
			return false;
		}

		try {
			Dao<TransferTime, String> transferTimeDao = dbHelper.getTransferDao();
			int lineCount = transferTimeDao.create(transferTime);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean deleteTransferTime(TransferTime transferTime){

		if (null == transferTime) {
			return false;
		}

		try {
			// Deletion is keyed on the start, end and via station ids together, not on the row id.
			// True means exactly one row matched all three.
			DeleteBuilder<TransferTime, String> deleteBuilder = dbHelper.getTransferDao().deleteBuilder();
			Where<TransferTime, String> where = deleteBuilder.where();
			where.eq("start_station_id", transferTime.getStartStationId()).and().eq("end_station_id", transferTime.getEndStationId()).and().eq("via_station_id", transferTime.getViaStationId());

			int lineCount = dbHelper.getTransferDao().delete(deleteBuilder.prepare());
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Transfer times with a version strictly above the argument; null on SQLException.
	 */
	public static List<TransferTime> getTransferTimeAboveVersion(int version){
		try {
			QueryBuilder<TransferTime, String> queryBuilder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<TransferTime> preparedQuery = queryBuilder.prepare();
			return dbHelper.getTransferDao().query(preparedQuery);
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Returns every transfer row for the start–end pair, across all via stations, bound through
	 * SelectArg placeholders. The list may be empty, and null comes back only on SQLException.
	 */
	public static List<TransferTime> getTransferTimeWithId(int startStationId, int endStationId){
		try {
			SelectArg startStationIdArg = new SelectArg();
			SelectArg endStationIdArg = new SelectArg();

			QueryBuilder<TransferTime, String> transferQueryBuilder = dbHelper.getTransferDao().queryBuilder();
			transferQueryBuilder.where().eq("start_station_id", startStationIdArg).and().eq("end_station_id", endStationIdArg);

			startStationIdArg.setValue(startStationId);
			endStationIdArg.setValue(endStationId);

			return dbHelper.getTransferDao().query(transferQueryBuilder.prepare());

		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * Overload that also pins via_station_id, so at most one logical transfer is expected. The
	 * first matching row is returned, or null.
	 */
	public static TransferTime getTransferTimeWithId(int startStationId, int endStationId, int viaStationId){
		try {
			SelectArg startStationIdArg = new SelectArg();
			SelectArg endStationIdArg = new SelectArg();
			SelectArg viaStationIdArg = new SelectArg();

			QueryBuilder<TransferTime, String> transferQueryBuilder = dbHelper.getTransferDao().queryBuilder();
			transferQueryBuilder.where().eq("start_station_id", startStationIdArg).and().eq("end_station_id", endStationIdArg).and().eq("via_station_id", viaStationIdArg);

			startStationIdArg.setValue(startStationId);
			endStationIdArg.setValue(endStationId);
			viaStationIdArg.setValue(viaStationId);

			List<TransferTime> transferTimes = dbHelper.getTransferDao().query(transferQueryBuilder.prepare());
			if(transferTimes != null && transferTimes.size() > 0){
				return transferTimes.get(0);
			}

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return null;
	}

	////////////////transferTimeLogicController///////////////////////



	////////////////ServiceDeviceLogicController///////////////////////

	public static boolean insertServiceDevice(ServiceDevice serviceDevice){

		// Inserts one service device; true only for a single created row.
		if (null == serviceDevice) {
			return false;
		}

		try {
			Dao<ServiceDevice, String> serviceDeviceDao = dbHelper.getServiceDeviceDao();
			int lineCount = serviceDeviceDao.create(serviceDevice);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Updates the service device sharing the object's id and returns whether one row changed.
	 */
	public static boolean updateServiceDevice(ServiceDevice serviceDevice){

		if (null == serviceDevice) {
			return false;
		}

		try {
			Dao<ServiceDevice, String> serviceDeviceDao = dbHelper.getServiceDeviceDao();
			int lineCount = serviceDeviceDao.update(serviceDevice);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes the service device by id; any exception is logged and reported as false.
	 */
	public static boolean deleteServiceDevice(ServiceDevice serviceDevice){

		if (null == serviceDevice) {
			return false;
		}

		try {
			Dao<ServiceDevice, String> serviceDeviceDao = dbHelper.getServiceDeviceDao();
			int lineCount = serviceDeviceDao.delete(serviceDevice);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Service devices above the version; null on SQLException, with no -1 guard.
	 */
	public static List<ServiceDevice> getServiceDeviceAboveVersion(int version){
		try {
			QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<ServiceDevice> preparedQuery = queryBuilder.prepare();
			return dbHelper.getServiceDeviceDao().query(preparedQuery);
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * Highest service_device_id; an empty table leaves 0 and a SQLException returns -1.
	 */
	public static int getMaxServiceDeviceId(){

		int maxServiceDeviceId = 0;

		try {
			QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
			queryBuilder.orderBy("service_device_id", false);
			queryBuilder.limit((long) 1);

			PreparedQuery<ServiceDevice> preparedQuery = queryBuilder.prepare();
			List<ServiceDevice> sDevices = dbHelper.getServiceDeviceDao().query(preparedQuery);

			if(sDevices != null && sDevices.size() > 0){
				ServiceDevice sDevice = sDevices.get(0);
				maxServiceDeviceId = sDevice.getServiceDeviceId();
			}

		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally{
			dbHelper.closeConnection();
		}

		return maxServiceDeviceId;
	}

	/**
	 * Returns the service device by its String key, or null when absent or on error.
	 */
	public static ServiceDevice getServiceDeviceWithId(int serviceDeviceId){

		try {
			Dao<ServiceDevice, String> serviceDeviceDao = dbHelper.getServiceDeviceDao();
			return serviceDeviceDao.queryForId(String.valueOf(serviceDeviceId));
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	////////////////ServiceDeviceLogicController///////////////////////


	////////////////verisonFlagLogicController///////////////////////

	public static boolean insertVersionFlag(VersionFlag versionFlag){

		// Inserts the version-flag row. addDataVersion and addMsgVersion call this when no flag
		// exists yet.
		if (null == versionFlag) {
			return false;
		}

		try {
			Dao<VersionFlag, String> versionFlagDao = dbHelper.getVersionDao();
			int lineCount = versionFlagDao.create(versionFlag);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Only SQLException goes to FITLog; any other exception is printed with printStackTrace. Both
	 * paths fall through to return false.
	 */
	public static boolean updateVersionFlag(VersionFlag versionFlag){

		if (null == versionFlag) {
			return false;
		}

		try {
			Dao<VersionFlag, String> versionFlagDao = dbHelper.getVersionDao();
			int lineCount = versionFlagDao.update(versionFlag);
			return lineCount == 1;
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			dbHelper.closeConnection();
		}

		return false;
	}

	/**
	 * Deletes the flag row by id. Only SQLException is caught, so other exceptions reach the
	 * caller after the connection is closed.
	 */
	public static boolean deleteVersionFlag(VersionFlag versionFlag){

		if (null == versionFlag) {
			return false;
		}

		try {
			Dao<VersionFlag, String> versionFlagDao = dbHelper.getVersionDao();
			int lineCount = versionFlagDao.delete(versionFlag);
			return lineCount == 1;
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return false;
	}

	/**
	 * The table is treated as holding a single flag row: the first row from queryForAll is
	 * returned, or null when there is none or the read fails.
	 */
	public static VersionFlag getVersionFlag(){

		try {
			Dao<VersionFlag, String> versionFlagDao = dbHelper.getVersionDao();
			List<VersionFlag> versionFlags = versionFlagDao.queryForAll();
			if(versionFlags != null && versionFlags.size() > 0){
				return versionFlags.get(0);
			}
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * 该方法协助其他方法来获取versionFlag，所以不需要关闭数据库
	 */
	public static int getRoadMapVersion(){
		// getVersionFlag opens and closes its own connection, so this method needs no try/finally
		// of its own. A missing flag row gives 0.
		VersionFlag vFlag = getVersionFlag();

		if(vFlag == null){
			return 0;
		}

		return vFlag.getRoadMapVersion();
	}

	/**
	 * With no flag row this does nothing, so a roadmap version is never recorded until some other
	 * call has inserted the flag.
	 */
	public static void updateRoadmapVersion(int version){
		VersionFlag versionFlag = getVersionFlag();
		if(versionFlag != null){
			versionFlag.setRoadMapVersion(version);
			updateVersionFlag(versionFlag);
		}
	}

	/**
	 * 该方法用于每次数据有变动的时候，每次的版本会依据上次的版本 + 1
	 */
	public static boolean addDataVersion(VersionFlag versionFlag){

		// With no existing flag it creates one with data version 1 and message version 0.
		// Otherwise it increments the data version in place, for example 5 to 6, and writes it
		// back. The returned flag object is mutated either way.
		boolean success = false;

		if(versionFlag == null){
			versionFlag = new VersionFlag();
			versionFlag.setDataVersion(1);
			versionFlag.setMsgVersion(0);
			success = insertVersionFlag(versionFlag);
		}else{
			versionFlag.setDataVersion(versionFlag.getDataVersion() + 1);
			success = updateVersionFlag(versionFlag);
		}

		return success;
	}

	/**
	 * 该方法用于每次数据有变动的时候，每次的版本会依据上次的版本 + 1
	 */
	public static boolean addMsgVersion(VersionFlag versionFlag){

		// Mirrors addDataVersion for messages: a new flag starts at message version 1 and data
		// version 0, and an existing flag's message version is bumped by one, for example 3 to 4.
		boolean success = false;

		if(versionFlag == null){
			versionFlag = new VersionFlag();
			versionFlag.setDataVersion(0);
			versionFlag.setMsgVersion(1);
			success = insertVersionFlag(versionFlag);
		}else{
			versionFlag.setMsgVersion(versionFlag.getMsgVersion() + 1);
			success = updateVersionFlag(versionFlag);
		}

		return success;
	}

	////////////////verisonFlagLogicController///////////////////////

	////////////////MoreOption///////////////////////

	public static boolean insertMoreOption(MoreOption mOption){

		// Inserts one option row; true only when exactly one row was created.
		if (null == mOption) {
			return false;
		}

		try {
			Dao<MoreOption, String> moreOptionDao = dbHelper.getOptionDao();
			int lineCount = moreOptionDao.create(mOption);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean updateMoreOption(MoreOption mOption){

		if (null == mOption) {
			return false;
		}

		// Updates the option with the same id; any exception gives false.
		try {
			Dao<MoreOption, String> moreOptionDao = dbHelper.getOptionDao();
			int lineCount = moreOptionDao.update(mOption);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	public static boolean deleteMoreOption(MoreOption mOption){

		if (null == mOption) {
			return false;
		}

		// Deletes the option by id and reports success for a single removed row.
		try {
			Dao<MoreOption, String> moreOptionDao = dbHelper.getOptionDao();
			int lineCount = moreOptionDao.delete(mOption);
			return lineCount == 1;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return false;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * -1 returns the still-null list. Otherwise it returns options whose version is strictly above
	 * the argument, or null on SQLException.
	 */
	public static List<MoreOption> getMoreOptionAboveVersion(int version){

		List<MoreOption> mOptionList = null;

		if(version == -1){
			return mOptionList;
		}

		try {
			QueryBuilder<MoreOption, String> queryBuilder = dbHelper.getOptionDao().queryBuilder();
			Where<MoreOption, String> where = queryBuilder.where();
			where.gt("version", version);
			PreparedQuery<MoreOption> preparedQuery = queryBuilder.prepare();
			mOptionList = dbHelper.getOptionDao().query(preparedQuery);
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return mOptionList;
	}

	/**
	 * Unlike the other max helpers this starts at -1, so an empty table and a failure both return
	 * -1. Only a stored row yields its version.
	 */
	public static int getMaxMoreOptionVersion(){

		int maxMoreOptionVersion = -1;

		try {
			QueryBuilder<MoreOption, String> queryBuilder = dbHelper.getOptionDao().queryBuilder();
			queryBuilder.orderBy("version", false);
			queryBuilder.limit((long) 1);

			PreparedQuery<MoreOption> preparedQuery = queryBuilder.prepare();
			List<MoreOption> mOptions = dbHelper.getOptionDao().query(preparedQuery);

			if(mOptions != null && mOptions.size() > 0){
				MoreOption option = mOptions.get(0);
				maxMoreOptionVersion = option.getVersion();
			}

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally{
			dbHelper.closeConnection();
		}

		return maxMoreOptionVersion;
	}

	/**
	 * Returns the option keyed by moreOptionId, or null if absent or the lookup fails.
	 */
	public static MoreOption getMoreOptionWithId(int moreOptionId){

		try {
			Dao<MoreOption, String> moreOptionDao = dbHelper.getOptionDao();
			return moreOptionDao.queryForId(String.valueOf(moreOptionId));
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		} finally{
			dbHelper.closeConnection();
		}
	}

	/**
	 * Highest option_id; 0 when no options exist and -1 on SQLException.
	 */
	public static int getMaxMoreOptionId(){

		int maxMoreOptionId = 0;

		try {
			QueryBuilder<MoreOption, String> queryBuilder = dbHelper.getOptionDao().queryBuilder();
			queryBuilder.orderBy("option_id", false);
			queryBuilder.limit((long) 1);

			PreparedQuery<MoreOption> preparedQuery = queryBuilder.prepare();
			List<MoreOption> optionList = dbHelper.getOptionDao().query(preparedQuery);

			if(optionList != null && optionList.size() > 0){
				MoreOption option = optionList.get(0);
				maxMoreOptionId = option.getOptionId();
			}

		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally{
			dbHelper.closeConnection();
		}

		return maxMoreOptionId;
	}

    /**
     * Null input returns false at once. A create count other than 1 also returns false, and only a
     * single created row sets the flag to true.
     */
    public static boolean insertPoiImage(PoiImage poiImage) {
        boolean flag = false;
        if (poiImage == null) {
            return flag;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            int ret = poiImageDao.create(poiImage);
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    /**
     * Updates the image row sharing the object's id, true only for exactly one changed row.
     */
    public static boolean updatePoiImage(PoiImage poiImage) {
        boolean flag = false;
        if (poiImage == null) {
            return flag;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            int ret = poiImageDao.update(poiImage);
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    /**
     * Deletes the image by id; the flag stays false unless exactly one row is removed.
     */
    public static boolean deletePoiImage(PoiImage poiImage) {
        boolean flag = false;
        if (poiImage == null) {
            return flag;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            int ret = poiImageDao.delete(poiImage);
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    /**
     * Returns null for -1, otherwise the image with that id, or null when it is missing or the
     * lookup fails.
     */
    public static PoiImage getPoiImageWithId(int imageId) {
        if (imageId == -1) {
            return null;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            PoiImage poiImage = poiImageDao.queryForId(String.valueOf(imageId));
            return poiImage;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Highest image_id: 0 when the table is empty, -1 on SQLException.
     */
    public static int getMaxPoiImageId() {
        int imageId = 0;
        try {
            QueryBuilder<PoiImage, String> qb = dbHelper.getPoiImageDao().queryBuilder();
            qb.orderBy("image_id", false);
            qb.limit(Long.valueOf(1));
            List<PoiImage> poiImageList = dbHelper.getPoiImageDao().query(qb.prepare());
            if (poiImageList == null || poiImageList.size() <= 0) {
                return imageId;
            }
            imageId = poiImageList.get(0).getImageId();
            return imageId;
        } catch (SQLException e1) {
            FITLog.error(ExceptionUtil.getCrashInfo(e1));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * Highest image version: 0 when empty, -1 on SQLException. A caller can pass it to
     * getPoiImageAboveVersion.
     */
    public static int getMaxPoiImageVersion() {
        int version = 0;
        try {
            QueryBuilder<PoiImage, String> qb = dbHelper.getPoiImageDao().queryBuilder();
            qb.orderBy("version", false);
            qb.limit(Long.valueOf(1));
            List<PoiImage> poiImageList = dbHelper.getPoiImageDao().query(qb.prepare());
            if (poiImageList == null || poiImageList.size() <= 0) {
                return version;
            }
            version = poiImageList.get(0).getVersion();
            return version;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * Null or empty keywords return null. The keyword is bound through SelectArg as the LIKE
     * pattern exactly as given, so any wildcards must already be in it; it matches the Chinese or
     * the English name.
     */
    public static List<Station> getStation(String keyword) {
        if (keyword == null || keyword.equals("")) {
            return null;
        }
        try {
            QueryBuilder<Station, String> qb = dbHelper.getStationDao().queryBuilder();
            Where<Station, String> where = qb.where();
            where.like("name_cn", new SelectArg(keyword));
            where.or();
            where.like("name_en", new SelectArg(keyword));
            List<Station> stationList = dbHelper.getStationDao().query(qb.prepare());
            return stationList;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Same keyword search as getStation(String), applied to entrance names. A null or empty
     * keyword returns null, and no wildcards are added.
     */
    public static List<Entrance> getEntrance(String keyword) {
        if (keyword == null || keyword.equals("")) {
            return null;
        }
        try {
            QueryBuilder<Entrance, String> qb = dbHelper.getEntranceDao().queryBuilder();
            Where<Entrance, String> and1 = qb.where();
            and1.like("name_cn", new SelectArg(keyword));
            and1.or();
            and1.like("name_en", new SelectArg(keyword));
            List<Entrance> entranceList = dbHelper.getEntranceDao().query(qb.prepare());
            return entranceList;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Bus stops attached to one entrance, after the model filter. -1 returns null.
     */
    public static List<BusStop> getBusStopWithEntranceId(int entranceId) {
        if (entranceId == -1) {
            return null;
        }
        try {
            QueryBuilder<BusStop, String> qb = dbHelper.getBusStopDao().queryBuilder();
            Where<BusStop, String> where = qb.where();
            where.eq("entrance_id", entranceId);
            BusStop.queryFilter(where);
            return dbHelper.getBusStopDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * All service-time rows for one station after the model filter. -1 returns null.
     */
    public static List<StationServiceTime> getServiceTimeWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<StationServiceTime, String> qb = dbHelper.getServiceTimeDao().queryBuilder();
            Where<StationServiceTime, String> where = qb.where();
            where.eq("station_id", stationId);
            StationServiceTime.queryFilter(where);
            return dbHelper.getServiceTimeDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Travel times where the station is at either end, followed by whatever conditions
     * TravelTime.queryFilter appends. -1 returns null.
     */
    public static List<TravelTime> getTravelTimeWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<TravelTime, String> qb = dbHelper.getTravelTimeDao().queryBuilder();
            Where<TravelTime, String> travelWhere = qb.where();
            travelWhere.eq("start_station_id", stationId);
            travelWhere.or();
            travelWhere.eq("end_station_id", stationId);
            TravelTime.queryFilter(travelWhere);
            List<TravelTime> travelTimeList = dbHelper.getTravelTimeDao().query(qb.prepare());
            return travelTimeList;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Transfer times where the station is the start or the end, plus the model filter. Rows where
     * it appears only as the via station are not selected by these two conditions.
     */
    public static List<TransferTime> getTransferTimeWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<TransferTime, String> qb = dbHelper.getTransferDao().queryBuilder();
            Where<TransferTime, String> transferWhere = qb.where();
            transferWhere.eq("start_station_id", stationId);
            transferWhere.or();
            transferWhere.eq("end_station_id", stationId);
            TransferTime.queryFilter(transferWhere);
            List<TransferTime> transferList = dbHelper.getTransferDao().query(qb.prepare());
            return transferList;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Price rows with the station at either end, plus the model filter. The list covers prices
     * both from and to that station.
     */
    public static List<TicketPrice> getTicketPriceWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<TicketPrice, String> qb = dbHelper.getTicketPriceDao().queryBuilder();
            Where<TicketPrice, String> priceWhere = qb.where();
            priceWhere.eq("start_station_id", stationId);
            priceWhere.or();
            priceWhere.eq("end_station_id", stationId);
            TicketPrice.queryFilter(priceWhere);
            List<TicketPrice> ticketPriceList = dbHelper.getTicketPriceDao().query(qb.prepare());
            return ticketPriceList;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Null input returns false. The update goes by the scenery's id, and the flag becomes true
     * only for one changed row.
     */
    public static boolean updateStationScenery(StationScenery stationScenery) {
        boolean flag = false;
        if (stationScenery == null) {
            return flag;
        }
        try {
            Dao<StationScenery, String> scenerDao = dbHelper.getStationSceneryDao();
            int ret = scenerDao.update(stationScenery);
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateBusRelation(BusRelation busRelation) {
        boolean flag = false;
        if (busRelation == null) {
            return flag;
        }
        try {
            Dao<BusRelation, String> busRelationDao = dbHelper.getBusRelationDao();
            // The update builder targets the row by (bus_line_id, bus_stop_id) rather than by id.
            // It first sets the version column and then passes the builder to the model's own
            // update method before preparing.
            UpdateBuilder<BusRelation, String> updateBuilder = busRelationDao.updateBuilder();
            Where<BusRelation, String> where1 = updateBuilder.where();
            where1.eq("bus_line_id", busRelation.getBusLineId());
            where1.and();
            where1.eq("bus_stop_id", busRelation.getBusStopId());
            updateBuilder.updateColumnValue("version", busRelation.getVersion());
            busRelation.update(updateBuilder);
            // True only when exactly one relation row matched the pair. Only SQLException is
            // caught, so other exceptions reach the caller after closeConnection.
            int ret = busRelationDao.update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (SQLException e1) {
            FITLog.error(ExceptionUtil.getCrashInfo(e1));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateLineStationRelation(LineStation lineStation) {
        boolean flag = false;
        if (lineStation == null) {
            return flag;
        }
        try {
            Dao<LineStation, String> stationLineDao = dbHelper.getLineStationDao();
            // The row is identified by (line_number, station_id), and the order and version
            // columns are set explicitly. The model's update method then receives the builder
            // before the statement is prepared.
            UpdateBuilder<LineStation, String> updateBuilder = stationLineDao.updateBuilder();
            Where<LineStation, String> where1 = updateBuilder.where();
            where1.eq("line_number", lineStation.getLineNumber());
            where1.and();
            where1.eq("station_id", lineStation.getStationId());
            updateBuilder.updateColumnValue("order", lineStation.getOrder());
            updateBuilder.updateColumnValue("version", lineStation.getVersion());
            lineStation.update(updateBuilder);
            // Returns true only when exactly one link row was updated; zero or several matches
            // give false.
            int ret = stationLineDao.update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateStationServiceTime(StationServiceTime serviceTime) {
        boolean flag = false;
        if (serviceTime == null) {
            return flag;
        }
        try {
            // Matches on the (station_id, to_station_id) pair and sets start_time, end_time and
            // version before handing the builder to the model.
            UpdateBuilder<StationServiceTime, String> updateBuilder = dbHelper.getServiceTimeDao().updateBuilder();
            Where<StationServiceTime, String> where = updateBuilder.where();
            where.eq("station_id", serviceTime.getStationId());
            where.and();
            where.eq("to_station_id", serviceTime.getToStationId());
            updateBuilder.updateColumnValue("start_time", serviceTime.getStartTime());
            updateBuilder.updateColumnValue("end_time", serviceTime.getEndTime());
            updateBuilder.updateColumnValue("version", serviceTime.getVersion());
            serviceTime.update(updateBuilder);
            int ret = dbHelper.getServiceTimeDao().update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateTicketPrice(TicketPrice ticketPrice) {
        boolean flag = false;
        if (ticketPrice == null) {
            return flag;
        }
        try {
            // Matches the price row by its start and end stations and sets price and version. The
            // model's update method receives the builder before the statement is prepared.
            UpdateBuilder<TicketPrice, String> updateBuilder = dbHelper.getTicketPriceDao().updateBuilder();
            Where<TicketPrice, String> where = updateBuilder.where();
            where.eq("start_station_id", ticketPrice.getStartStationId());
            where.and();
            where.eq("end_station_id", ticketPrice.getEndStationId());
            updateBuilder.updateColumnValue("price", ticketPrice.getPrice());
            updateBuilder.updateColumnValue("version", ticketPrice.getVersion());
            ticketPrice.update(updateBuilder);
            int ret = dbHelper.getTicketPriceDao().update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateTransferTime(TransferTime transferTime) {
        boolean flag = false;
        if (transferTime == null) {
            return flag;
        }
        try {
            // The key is the start, end and via station triple; time and version are written. True
            // means exactly one row matched.
            UpdateBuilder<TransferTime, String> updateBuilder = dbHelper.getTransferDao().updateBuilder();
            Where<TransferTime, String> where = updateBuilder.where();
            where.eq("start_station_id", transferTime.getStartStationId());
            where.and();
            where.eq("end_station_id", transferTime.getEndStationId());
            where.and();
            where.eq("via_station_id", transferTime.getViaStationId());
            updateBuilder.updateColumnValue("time", transferTime.getTime());
            updateBuilder.updateColumnValue("version", transferTime.getVersion());
            transferTime.update(updateBuilder);
            int ret = dbHelper.getTransferDao().update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updateTravelTime(TravelTime travelTime) {
        boolean flag = false;
        if (travelTime == null) {
            return flag;
        }
        try {
            // Matches by the start–end pair and updates stop_time, time and version. The count
            // must be exactly 1 for true.
            UpdateBuilder<TravelTime, String> updateBuilder = dbHelper.getTravelTimeDao().updateBuilder();
            Where<TravelTime, String> where = updateBuilder.where();
            where.eq("start_station_id", travelTime.getStartStationId());
            where.and();
            where.eq("end_station_id", travelTime.getEndStationId());
            updateBuilder.updateColumnValue("stop_time", travelTime.getStopTime());
            updateBuilder.updateColumnValue("time", travelTime.getTime());
            updateBuilder.updateColumnValue("version", travelTime.getVersion());
            travelTime.update(updateBuilder);
            int ret = dbHelper.getTravelTimeDao().update(updateBuilder.prepare());
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return flag;
    }

    /**
     * Every category that passes Category.queryFilter, in database order; null on any exception.
     */
    public static List<Category> getAllCategory() {
        try {
            QueryBuilder<Category, String> qb = dbHelper.getCategoryDao().queryBuilder();
            Where<Category, String> where = qb.where();
            Category.queryFilter(where);
            return dbHelper.getCategoryDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Builds "SELECT COUNT(*) FROM category" and appends " WHERE " plus the filter clause text.
     * The nested catch leaves the WHERE off when the filter produced no clause.
     */
    public static int getCategoryCount() {
        try {
            StringBuilder selectSql = new StringBuilder();
            selectSql.append("SELECT COUNT(");
            selectSql.append("*) FROM ");
            selectSql.append("category");
            QueryBuilder<Category, String> qb = dbHelper.getCategoryDao().queryBuilder();
            Where<Category, String> where = qb.where();
            Category.queryFilter(where);
            try {
                String whereSql = where.getStatement();
                selectSql.append(" WHERE ");
                selectSql.append(whereSql);
            } catch (Exception e) {
                // no filter clause, count every row
            }
            // The result column is mapped as INTEGER so the cast on the next lines yields an
            // Integer. With no first row, count stays -1.
            GenericRawResults<Object[]> countObjects = dbHelper.getCategoryDao().queryRaw(selectSql.toString(), new DataType[]{DataType.INTEGER});
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    /**
     * Pages through filtered categories. With offset 20 and count 10 it returns rows 21 to 30 of
     * the filtered set. Without an orderBy, the order is the database's.
     */
    public static List<Category> getCategory(long offset, long count) {
        try {
            QueryBuilder<Category, String> qb = dbHelper.getCategoryDao().queryBuilder();
            Where<Category, String> where = qb.where();
            Category.queryFilter(where);
            qb.offset(Long.valueOf(offset));
            qb.limit(Long.valueOf(count));
            return dbHelper.getCategoryDao().query(qb.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * All devices in one station after the model filter, ordered by category_id so devices of one
     * category sit together. -1 returns null.
     */
    public static List<Device> getDeviceWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<Device, String> qb = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = qb.where();
            where.eq("station_id", stationId);
            qb.orderBy("category_id", true);
            Device.queryFilter(where);
            return dbHelper.getDeviceDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Same raw-count construction as getCategoryCount, over the device table with the Device
     * filter as its WHERE.
     */
    public static int getDeviceCount() {
        try {
            StringBuilder selectSql = new StringBuilder();
            selectSql.append("SELECT COUNT(");
            selectSql.append("*) FROM ");
            selectSql.append("device");
            QueryBuilder<Device, String> qb = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = qb.where();
            Device.queryFilter(where);
            try {
                String whereSql = where.getStatement();
                selectSql.append(" WHERE ");
                selectSql.append(whereSql);
            } catch (Exception e) {
                // no filter clause, count every row
            }
            // The single INTEGER column is cast to Integer. A missing first row keeps -1, and
            // IOException from close is caught with SQLException.
            GenericRawResults<Object[]> countObjects = dbHelper.getDeviceDao().queryRaw(selectSql.toString(), new DataType[]{DataType.INTEGER});
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    /**
     * A page of filtered devices starting at offset, at most count long, in database order.
     */
    public static List<Device> getDevice(long offset, long count) {
        try {
            QueryBuilder<Device, String> qb = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = qb.where();
            Device.queryFilter(where);
            qb.offset(Long.valueOf(offset));
            qb.limit(Long.valueOf(count));
            return dbHelper.getDeviceDao().query(qb.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Filtered emergency records, newest last_modify_time first. It returns null on any exception.
     */
    public static List<EmergencyInfo> getAllEmergencyInfo() {
        try {
            QueryBuilder<EmergencyInfo, String> qb = dbHelper.getEmergencyDao().queryBuilder();
            Where<EmergencyInfo, String> where = qb.where();
            EmergencyInfo.queryFilter(where);
            qb.orderBy("last_modify_time", false);
            return dbHelper.getEmergencyDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Counts filtered emergency rows with a raw COUNT(*) plus the filter's WHERE text. -1 means a
     * failure or no result row.
     */
    public static int getEmergencyCount() {
        try {
            StringBuilder selectSql = new StringBuilder();
            selectSql.append("SELECT COUNT(");
            selectSql.append("*) FROM ");
            selectSql.append("emergency");
            QueryBuilder<EmergencyInfo, String> qb = dbHelper.getEmergencyDao().queryBuilder();
            Where<EmergencyInfo, String> where = qb.where();
            EmergencyInfo.queryFilter(where);
            try {
                String whereSql = where.getStatement();
                selectSql.append(" WHERE ");
                selectSql.append(whereSql);
            } catch (Exception e) {
                // no filter clause, count every row
            }
            GenericRawResults<Object[]> countObjects = dbHelper.getEmergencyDao().queryRaw(selectSql.toString(), new DataType[]{DataType.INTEGER});
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }


    /**
     * Counts every emergency row: selectRaw turns the builder's SELECT into COUNT(*), and no where
     * clause is added, so no filter applies. Unlike getEmergencyCount, a missing result row gives
     * 0.
     */
    public static int getAllEmergencyCount() {
        int count = 0;
        try {
            QueryBuilder<EmergencyInfo, String> preQueryBuilder = dbHelper
                    .getEmergencyDao().queryBuilder();
            preQueryBuilder.selectRaw("COUNT(*)");
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getEmergencyDao().queryRaw(
                            preQueryBuilder.prepareStatementString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * 分页获取紧急情况
     *
     * @param offset 起始位置
     * @param limit  数量
     * @return
     */
    public static List<EmergencyInfo> getEmergencyInfo(long offset, long limit) {

        // A page of filtered emergency records with no explicit ordering, so page contents follow
        // database order.
        try {
            QueryBuilder<EmergencyInfo, String> queryBuilder = dbHelper
                    .getEmergencyDao().queryBuilder();
            Where<EmergencyInfo, String> wheres = queryBuilder.where();
            EmergencyInfo.queryFilter(wheres);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getEmergencyDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return null;
    }

    // 根据站台Id获取入口

    public static List<Entrance> getEntranceWithStationId(int stationId) {
        // -1 skips the query and returns null. Otherwise it returns every filtered entrance of the
        // station, in database order.
        if (stationId != -1) {
            try {
                QueryBuilder<Entrance, String> queryBuilder = dbHelper
                        .getEntranceDao().queryBuilder();
                Where<Entrance, String> where = queryBuilder.where();
                // 根据stationId查询
                where.eq("station_id", stationId);
                Entrance.queryFilter(where);
                return dbHelper.getEntranceDao().query(
                        queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    /**
     * Counts filtered entrances with raw SQL. The empty catch means an absent filter clause leaves
     * the SQL without a WHERE, so every row is counted.
     */
    public static int getEntranceCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("entrance");
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            Where<Entrance, String> where = queryBuilder.where();
            Entrance.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            // The raw SQL returns one INTEGER column; its first row is cast to Integer. Any
            // SQLException or IOException returns -1.
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getEntranceDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 分页获取入口
    public static List<Entrance> getEntrance(long offset, long limit) {

        // A page of filtered entrances starting at offset, at most limit rows.
        try {
            QueryBuilder<Entrance, String> queryBuilder = dbHelper
                    .getEntranceDao().queryBuilder();
            Where<Entrance, String> wheres = queryBuilder.where();
            Entrance.queryFilter(wheres);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getEntranceDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return null;
    }

    // 获取全部流量控制信息，按最后修改时间倒序
    public static List<FlowControlInfo> getAllFlowControl() {
        // The filter is applied, then rows are ordered newest first by last_modify_time.
        try {
            QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper
                    .getFlowControlDao().queryBuilder();
            Where<FlowControlInfo, String> wheres = queryBuilder.where();
            FlowControlInfo.queryFilter(wheres);
            queryBuilder.orderBy("last_modify_time", false);
            return dbHelper.getFlowControlDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return null;
    }

    // 获取经过滤的流量控制信息数量
    public static int getFlowControlCount() {
        // Raw COUNT(*) over flow_control_info with the filter's clause as WHERE. If no clause
        // exists, getStatement throws and the whole table is counted.
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("flow_control_info");
            QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper.getFlowControlDao().queryBuilder();
            Where<FlowControlInfo, String> where = queryBuilder.where();
            FlowControlInfo.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getFlowControlDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 获取全部流量控制信息的数量（不过滤）
    public static int getAllFlowControlCount() {
        // Uses selectRaw("COUNT(*)") with no where, so every flow-control row is counted
        // regardless of the filter. It returns 0 if no result row comes back.
        int count = 0;
        try {
            QueryBuilder<FlowControlInfo, String> preQueryBuilder = dbHelper
                    .getFlowControlDao().queryBuilder();
            preQueryBuilder.selectRaw("COUNT(*)");
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getFlowControlDao().queryRaw(
                            preQueryBuilder.prepareStatementString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 分页获取流量控制信息
    public static List<FlowControlInfo> getFlowControl(long offset, long limit) {
        // A filtered page of flow-control rows, in database order since no sort is set.
        try {
            QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper
                    .getFlowControlDao().queryBuilder();
            Where<FlowControlInfo, String> where = queryBuilder.where();
            FlowControlInfo.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getFlowControlDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {

            dbHelper.closeConnection();
        }

        return null;
    }

    /**
     * Counts filtered flow_forcast rows through raw SQL. Any exception returns -1.
     */
    public static int getFlowForcastCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("flow_forcast");
            QueryBuilder<FlowForcast, String> queryBuilder = dbHelper.getFlowForcastDao().queryBuilder();
            Where<FlowForcast, String> where = queryBuilder.where();
            FlowForcast.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper.getFlowForcastDao().queryRaw(sb.toString(),
                    new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException | IOException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 获取预测流量
    public static List<FlowForcast> getFlowForcast(long offset, long limit) {
        // A filtered page of flow forecasts starting at offset, at most limit long.
        try {
            QueryBuilder<FlowForcast, String> queryBuilder = dbHelper
                    .getFlowForcastDao().queryBuilder();
            Where<FlowForcast, String> where = queryBuilder.where();
            FlowForcast.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getFlowForcastDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {

            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * All filtered lines, ordered by line_relate_id ascending.
     */
    public static List<Line> getAllLine() {
        try {
            QueryBuilder<Line, String> queryBuilder = dbHelper
                    .getLineDao().queryBuilder();
            Where<Line, String> wheres = queryBuilder.where();
            Line.queryFilter(wheres);
            queryBuilder.orderBy("line_relate_id", true);
            return dbHelper.getLineDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Raw count of filtered rows in the line table. -1 on any exception or when no result row is
     * returned.
     */
    public static int getLineCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("line");
            QueryBuilder<Line, String> queryBuilder = dbHelper.getLineDao().queryBuilder();
            Where<Line, String> where = queryBuilder.where();
            Line.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getLineDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * A page of filtered lines, without an explicit ordering.
     */
    public static List<Line> getLine(long offset, long limit) {
        try {
            QueryBuilder<Line, String> queryBuilder = dbHelper
                    .getLineDao().queryBuilder();
            Where<Line, String> where = queryBuilder.where();
            Line.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getLineDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }


    // 根据线路编号获取线路与站点的关系，按顺序排列

    public static List<LineStation> getRelationWithLineNumber(int lineNumber) {
        // -1 returns null. Otherwise it returns the line's station links after the model filter,
        // sorted by the order column so stations come in sequence along the line.
        if (lineNumber != -1) {
            try {
                QueryBuilder<LineStation, String> queryBuilder = dbHelper
                        .getLineStationDao().queryBuilder();
                Where<LineStation, String> where = queryBuilder.where();
                // 根据lineNumber查询
                where.eq("line_number", lineNumber);
                LineStation.queryFilter(where);
                queryBuilder.orderBy("order", true);
                return dbHelper.getLineStationDao().query(
                        queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }


    /**
     * Returns null both for the skipped case and after any exception; an empty list means no row
     * matched. The two-argument form lets a caller ask for one line or for all lines through the
     * station.
     */
    public static List<StationCode> getStationCodeData(int lineNumber, int station_id) {
        // A station_id of -1 skips the query and returns null. The query matches on station_id
        // and, unless lineNumber is -2 (any line), on line_number.
        if (station_id != -1) {
            try {
                QueryBuilder<StationCode, String> queryBuilder = dbHelper
                        .getStateCodeDao().queryBuilder();
                Where<StationCode, String> where = queryBuilder.where();
                // 根据stationId查询
                where.eq("station_id", station_id);
                if (lineNumber != -2) {
                    where.and().eq("line_number", lineNumber);
                }
                // No queryFilter is added, so every matching row is returned.
                return dbHelper.getStateCodeDao().query(
                        queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    public static List<StationCode> getStationCodeData(String stationCode) {

        // TextUtils.isEmpty treats both null and "" as missing, so either returns null without a
        // query.
        if (!TextUtils.isEmpty(stationCode)) {
            try {
                QueryBuilder<StationCode, String> queryBuilder = dbHelper
                        .getStateCodeDao().queryBuilder();
                Where<StationCode, String> where = queryBuilder.where();
                // 根据stationCode查询
                where.eq("station_code", stationCode);
                // Every row whose station_code equals the argument is returned; no model filter is
                // added.
                return dbHelper.getStateCodeDao().query(queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    public static List<StationCode> getStationCodeDataByEnStation(String enStationCode) {

        // Null or empty codes return null. Otherwise the lookup is an exact match on
        // encrypt_station_code, with no filter.
        if (!TextUtils.isEmpty(enStationCode)) {
            try {
                QueryBuilder<StationCode, String> queryBuilder = dbHelper
                        .getStateCodeDao().queryBuilder();
                Where<StationCode, String> where = queryBuilder.where();
                // 根据加密后的站点编码查询
                where.eq("encrypt_station_code", enStationCode);
                return dbHelper.getStateCodeDao().query(
                        queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    /**
     * Line links for one station after the model filter, letting a caller see which lines serve
     * it. -1 returns null.
     */
    public static List<LineStation> getRelationWithStationId(int stationId) {
        if (stationId != -1) {
            try {
                QueryBuilder<LineStation, String> queryBuilder = dbHelper
                        .getLineStationDao().queryBuilder();
                Where<LineStation, String> where = queryBuilder.where();
                // 根据stationId查询
                where.eq("station_id", stationId);
                LineStation.queryFilter(where);
                return dbHelper.getLineStationDao().query(
                        queryBuilder.prepare());
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    /**
     * Every line–station link that passes LineStation.queryFilter, or null on error.
     */
    public static List<LineStation> getAllRelation() {
        try {
            QueryBuilder<LineStation, String> queryBuilder = dbHelper
                    .getLineStationDao().queryBuilder();
            Where<LineStation, String> where = queryBuilder.where();
            LineStation.queryFilter(where);
            List<LineStation> linestationList = dbHelper.getLineStationDao().query(queryBuilder.prepare());
            return linestationList;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * 根据station_id entrance_id category_id 获取Poi，参数为-1时不作为条件
     */
    public static List<Poi> getPoiWithArgs(int stationId, int entranceId,
                                           int categoryId) {
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper
                    .getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();

            // flag records whether a condition is already present, so and() is only emitted
            // between two conditions. For (-1, 4, 9) the clause becomes entrance_id = 4 AND
            // category_id = 9.
            boolean flag = false;

            if (stationId != -1) {
                where.eq("station_id", stationId);
                flag = true;
            }
            if (entranceId != -1) {
                if (flag) {
                    where.and();
                }
                where.eq("entrance_id", entranceId);
                flag = true;
            }
            if (categoryId != -1) {
                if (flag) {
                    where.and();
                }
                where.eq("category_id", categoryId);
            }
            // The model filter is appended after the optional conditions. When all three arguments
            // are -1, it is the only thing in the where.
            Poi.queryFilter(where);
            return dbHelper.getPoiDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Raw COUNT(*) over the poi table with the Poi filter as its WHERE. -1 on any exception.
     */
    public static int getPoiCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("poi");
            QueryBuilder<Poi, String> queryBuilder = dbHelper.getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            Poi.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getPoiDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * A page of filtered points of interest, starting at offset, at most limit rows.
     */
    public static List<Poi> getPoi(long offset, long limit) {
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper
                    .getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            Poi.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getPoiDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Every policy passing Policy.queryFilter, unordered; null on error.
     */
    public static List<Policy> getAllPolicy() {
        try {
            QueryBuilder<Policy, String> queryBuilder = dbHelper
                    .getPolicyDao().queryBuilder();
            Where<Policy, String> where = queryBuilder.where();
            Policy.queryFilter(where);
            return dbHelper.getPolicyDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Filtered policy count through raw SQL, or -1 on failure or a missing result row.
     */
    public static int getPolicyCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("policy");
            QueryBuilder<Policy, String> queryBuilder = dbHelper.getPolicyDao().queryBuilder();
            Where<Policy, String> where = queryBuilder.where();
            Policy.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getPolicyDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    /**
     * A page of filtered policies from offset, at most limit rows.
     */
    public static List<Policy> getPolicy(long offset, long limit) {
        try {
            QueryBuilder<Policy, String> queryBuilder = dbHelper
                    .getPolicyDao().queryBuilder();
            Where<Policy, String> where = queryBuilder.where();
            Policy.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getPolicyDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * All filtered safety-info rows in database order; null if any exception is caught.
     */
    public static List<SafetyInfo> getAllSafetyInfo() {
        try {
            QueryBuilder<SafetyInfo, String> queryBuilder = dbHelper
                    .getSafetyDao().queryBuilder();
            Where<SafetyInfo, String> where = queryBuilder.where();
            SafetyInfo.queryFilter(where);
            return dbHelper.getSafetyDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Counts filtered safety_info rows with a raw COUNT(*). The WHERE is dropped when the filter
     * produced no clause.
     */
    public static int getSafetyCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("safety_info");
            QueryBuilder<SafetyInfo, String> queryBuilder = dbHelper.getSafetyDao().queryBuilder();
            Where<SafetyInfo, String> where = queryBuilder.where();
            SafetyInfo.queryFilter(where);
            try {
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getSafetyDao().queryRaw(
                            sb.toString(),
                            new DataType[]{DataType.INTEGER});
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

	/**
	 * *************************安全手则类*****************************************
	 */
	public static List<SafetyInfo> getSafety(long lOffset, long lLimit) {

		// A page of filtered safety rows from lOffset, at most lLimit long, unordered.
		try {
			QueryBuilder<SafetyInfo, String> builder = dbHelper.getSafetyDao()
					.queryBuilder();
			Where<SafetyInfo, String> where = builder.where();
			SafetyInfo.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);
			return dbHelper.getSafetyDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * *************************服务须知的接口*************************************
	 */
	public static List<ServiceInfo> getAllServiceInfo() {
		// Filtered service notices, most recently modified first.
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);

			builder.orderBy("last_modify_time", false);
			return dbHelper.getServiceDao().query(builder.prepare());
		} catch (Exception e) {

			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/** 获取服务须知记录总数 */
	public static int getServiceInfoCount() {
		// Builds the count SQL by hand and appends the filter's WHERE text when there is one. -1
		// signals a failure or no result row.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("service_info");

			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			// rawResults is closed inside the try, so a failure during close is caught by the
			// handler below and returns -1.
			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取所有的服务须知数量
	 * 
	 * @param nCategoryId
	 *            分类ID
	 * @return 数量
	 */
	public static int getAllServiceInfoCountWithCategoryId(int nCategoryId) {
		// Counts notices in one category through selectRaw, combining the category condition with
		// the model filter. It starts at 0, so a missing result row returns 0 rather than -1.
		int count = 0;
		GenericRawResults<Object[]> rawResults = null;
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			builder.selectRaw("COUNT(*)");

			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", nCategoryId);
			ServiceInfo.queryFilter(where);
			rawResults = dbHelper.getServiceDao().queryRaw(
					builder.prepareStatementString(),
					new DataType[] { DataType.INTEGER });

			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取服务须知的记录数
	 * 
	 * @param nCategoryId
	 *            种类id
	 * @return Count of ServiceInfo
	 */
	public static int getServiceInfoCountWithCategoryId(int nCategoryId) {
		// Hand-built COUNT(*) whose WHERE is the category condition plus the model filter's
		// clauses, taken from getStatement. The category id travels as a bound argument of the
		// where, not inside the text.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("service_info");

			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", nCategoryId);
			ServiceInfo.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 根据 lOffset 和 lLimit 获取对应的服务类项目，按version降序排列
	 */
	public static List<ServiceInfo> getServiceInfo(long lOffset, long lLimit) {
		// Filtered notices sorted by version descending, so page 1 (offset 0) holds the highest
		// versions.
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);

			builder.orderBy("version", false);
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getServiceDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * 根据条件取出服务项目
	 * 
	 * @param categoryId
	 *            种类id
	 * @return List of ServiceInfo
	 */
	public static List<ServiceInfo> getServiceInfoWithArgs(int categoryId,
			long offset, long limit) {
		// Notices in one category with the model filter, highest version first, then paged by
		// offset and limit.
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", categoryId);
			ServiceInfo.queryFilter(where);

			builder.orderBy("version", false);
			builder.offset(offset);
			builder.limit(limit);

			return dbHelper.getServiceDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * ************************************** 车站的接口 **************************
	 * 
	 * 获取station表记录数
	 */
	public static int getStationCount() {
		// Counts filtered stations with raw COUNT(*) SQL; an absent filter clause leaves the SQL
		// unfiltered.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("station");

			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getStationDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取车站信息，限定offset和limit
	 */
	public static List<Station> getStation(long lOffset, long lLimit) {
		// A page of filtered stations starting at lOffset, at most lLimit, in database order.
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getStationDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 获取所有车站信息，按照station_id升序排列
	 */
	public static List<Station> getAllStation() {
		// Every filtered station sorted by station_id ascending; null on error.
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);

			builder.orderBy("station_id", true);

			return dbHelper.getStationDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * **********************************车站开关时间 *************************
	 * 
	 * 获取station_service_time表记录数
	 */
	public static int getStationServiceTimeCount() {
		// Raw count of filtered station_service_time rows. Any exception returns -1.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("station_service_time");

			QueryBuilder<StationServiceTime, String> builder = dbHelper
					.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = builder.where();
			StationServiceTime.queryFilter(where);

			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取station_service_time表数据，用offset和limit
	 */
	public static List<StationServiceTime> getStationServiceTime(long lOffset,
			long lLimit) {
		// A filtered page of station service times from lOffset, at most lLimit rows.
		try {
			QueryBuilder<StationServiceTime, String> builder = dbHelper
					.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = builder.where();
			StationServiceTime.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getServiceTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// ////////////////////////////////////////////////
	// 票价的接口
	// ////////////////////////////////////////////////

	/**
	 * 获取全部票种，按order升序排列
	 */
	public static List<Ticket> getAllTicket() {
		// All filtered ticket types in ascending order column sequence.
		try {
			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);

			builder.orderBy("order", true);
			return dbHelper.getTicketDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// **********************ticket表的接口******************************
	/**
	 * 获取ticket数
	 */
	public static int getTicketCount() {
		// Counts filtered ticket rows through raw SQL; -1 on error or when no row is returned.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket");

			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * lOffset lLimit需指定
	 */
	public static List<Ticket> getTicket(long lOffset, long lLimit) {
		// A filtered page of tickets ordered by the order column, so consecutive pages continue
		// the same sequence.
		try {
			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);

			builder.orderBy("order", true);
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// **********************************票价查询*******************************//
	/**
	 * 获取ticket_price数
	 */
	public static int getTicketPriceCount() {
		// Filtered ticket_price row count built from raw SQL plus the filter's WHERE text.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket_price");

			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();
			TicketPrice.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketPriceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取ticket_price表记录, 需指定offset和limit
	 */
	public static List<TicketPrice> getTicketPrice(long lOffset, long lLimit) {
		// A page of filtered price rows from lOffset, at most lLimit long.
		try {
			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();
			TicketPrice.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketPriceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 按条件计数, 站点id为-1时不作为条件
	 */
	public static int getTicketPriceCountWithArgs(int nStartStationId,
			int nEndStationId) {
		// Each station condition is optional; -1 leaves it out and and() joins two conditions only
		// when both exist. For (-1, 8) the WHERE is end_station_id = 8 followed by the model
		// filter's clauses.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket_price");

			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();

			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}
			TicketPrice.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketPriceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取ticket_price表记录， 可指定offset和limit
	 */

	public static List<TicketPrice> getTicketPriceWithArgs(
			int nStartStationId, int nEndStationId, long lOffset, long lLimit) {
		// Same optional conditions as the count variant, then the model filter and paging. Using
		// the same arguments keeps the count and the pages consistent.
		try {
			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();

			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}

			TicketPrice.queryFilter(where);
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketPriceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// ///////////////////////////////////////////////////////////
	// 历时查询的接口
	// /////////////////////////////////////////////////////////
	/**
	 * 获取travel_time表记录数
	 */
	public static int getTravelTimeCount() {
		// Counts filtered travel_time rows through raw SQL; -1 on error.
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("travel_time");

			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			TravelTime.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTravelTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 按条件获取总记录数 start_station_id end_station_id
	 */
	public static int getTravelTimeCountWithArgs(int nStartStationId,
			int nEndStationId) {
		// Optional start and end conditions, with -1 meaning "any". For (3, -1) the clause is
		// start_station_id = 3 plus the filter. The result is a raw COUNT(*).
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("travel_time");

			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();

			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}
			TravelTime.queryFilter(where);
			try {
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTravelTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取travel_time表记录, needed offset and limit
	 */

	public static List<TravelTime> getTravelTime(long lOffset, long lLimit) {
		// A filtered page of travel times from lOffset, at most lLimit long.
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			TravelTime.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);
			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 按条件获取travel_time表的内容 start_station_id end_station_id
	 */
	public static List<TravelTime> getTravelTimeWithArgs(int nStartStationId,
			int nEndStationId, long lOffset, long lLimit) {
		// Paged counterpart of getTravelTimeCountWithArgs using the same optional station
		// conditions.
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();

			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}

			TravelTime.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 获取整个travel_time表
	 */
	public static List<TravelTime> getAllTravelTime() {
		// Every travel-time row that passes the model filter, in database order.
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			TravelTime.queryFilter(where);

			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/*公交站点相关*/
	public static int getBusStopCount(){
		// The SQL is assembled before the try. The filter's WHERE is appended only when
		// getStatement succeeds, and any exception returns -1.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("bus_stop");
		try {
			QueryBuilder<BusStop, String> builder = dbHelper.getBusStopDao().queryBuilder();
			Where<BusStop, String> where = builder.where();
			BusStop.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getBusStopDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * A page of filtered bus stops from offset, at most limit; null on any exception.
	 */
	public static List<BusStop> getBusStop(long offset,long limit) {
		try {
			QueryBuilder<BusStop, String> builder = dbHelper.getBusStopDao().queryBuilder();
			Where<BusStop, String> where = builder.where();
			BusStop.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getBusStopDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/*公交路线相关*/
	public static int getBusLineCount(){
		// Raw COUNT(*) over bus_line with the filter's WHERE when one exists; -1 on error.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("bus_line");
		try {
			QueryBuilder<BusLine, String> builder = dbHelper.getBusLineDao().queryBuilder();
			Where<BusLine, String> where = builder.where();
			BusLine.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getBusLineDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * A filtered page of bus lines, unordered.
	 */
	public static List<BusLine> getBusLine(long offset,long limit) {
		try {
			QueryBuilder<BusLine, String> builder = dbHelper.getBusLineDao().queryBuilder();
			Where<BusLine, String> where = builder.where();
			BusLine.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getBusLineDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/*公交站点与公交路线关系相关*/
	public static List<BusRelation> getBusRelationWithLineId(int lineId){
		// All stop links for one bus line after the model filter; there is no -1 guard, so -1 is
		// queried literally.
		try {
			QueryBuilder<BusRelation, String> builder = dbHelper.getBusRelationDao().queryBuilder();
			Where<BusRelation, String> where = builder.where();
			where.eq("bus_line_id", lineId);
			BusRelation.queryFilter(where);
			return dbHelper.getBusRelationDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * All line links for one bus stop after the model filter, so callers can list the lines
	 * serving the stop.
	 */
	public static List<BusRelation> getBusRelationWithStopId(int stopId){
		try {
			QueryBuilder<BusRelation, String> builder = dbHelper.getBusRelationDao().queryBuilder();
			Where<BusRelation, String> where = builder.where();
			where.eq("bus_stop_id", stopId);
			BusRelation.queryFilter(where);
			return dbHelper.getBusRelationDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/*地铁换乘时间相关*/
	public static int getTransferTimeCount(){
		// Raw count of filtered transfer_time rows, or -1 on any exception.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("transfer_time");
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			TransferTime.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getTransferDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * A page of filtered transfer times from offset, at most limit long.
	 */
	public static List<TransferTime> getTransferTime(long offset,long limit) {
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			TransferTime.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getTransferDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * via_station_id当为-1时，不根据via_station_id进行过滤
	 */
	public static int getTransferTimeCountWithArgs(int viaStationId){
		// With -1 only the model filter contributes a WHERE. Otherwise via_station_id = n comes
		// first, followed by the filter's clauses.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("transfer_time");
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			if (viaStationId!=-1) {
				where.eq("via_station_id", viaStationId);
			}
			TransferTime.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getTransferDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * Paged counterpart of getTransferTimeCountWithArgs, with the same optional via-station
	 * condition.
	 */
	public static List<TransferTime> getTransferTimeWithArgs(int viaStationId,long offset,long limit) {
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			if (viaStationId!=-1) {
				where.eq("via_station_id", viaStationId);
			}
			TransferTime.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getTransferDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * Every transfer row that passes TransferTime.queryFilter; null on error.
	 */
	public static List<TransferTime> getAllTransferTime() {
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			TransferTime.queryFilter(where);
			return dbHelper.getTransferDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/*站内服务设施相关*/
	public static int getServiceDeviceCount(){
		// Counts filtered service_device rows; only SQLException and IOException are caught here,
		// and both return -1.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("service_device");
		try {
			QueryBuilder<ServiceDevice, String> builder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = builder.where();
			ServiceDevice.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getServiceDeviceDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * A page of filtered service devices starting at offset, at most limit.
	 */
	public static List<ServiceDevice> getServiceDevice(long offset, long limit) {
		try {
			QueryBuilder<ServiceDevice, String> builder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = builder.where();
			ServiceDevice.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getServiceDeviceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/*获取更多选项*/
	public static int getMoreOptionCount(){
		// Raw COUNT(*) for more_option with the filter's WHERE when one is produced.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("more_option");
		try {
			QueryBuilder<MoreOption, String> builder = dbHelper.getOptionDao().queryBuilder();
			Where<MoreOption, String> where = builder.where();
			MoreOption.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getOptionDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER});
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * A filtered page of options, in database order.
	 */
	public static List<MoreOption> getMoreOption(long offset, long limit) {
		try {
			QueryBuilder<MoreOption, String> builder = dbHelper.getOptionDao().queryBuilder();
			Where<MoreOption, String> where = builder.where();
			MoreOption.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getOptionDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * All filtered images belonging to one point of interest; no -1 guard.
	 */
	public static List<PoiImage> getPoiImageWithPoiId(int poiId){
		try {
			QueryBuilder<PoiImage, String> builder = dbHelper.getPoiImageDao().queryBuilder();
			Where<PoiImage, String> where = builder.where();
			where.eq("poi_id", poiId);
			PoiImage.queryFilter(where);
			return dbHelper.getPoiImageDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/************************** [start] 提供Category查询相关的接口 **************************/
	/**
	 * 获取parent_id对应的category列表
	 */
	public static List<Category> getCategoryWithParent(int parentId){
		// Child categories of parentId after the model filter, so callers can walk the category
		// tree one level at a time.
		try {
			QueryBuilder<Category, String> builder = dbHelper.getCategoryDao().queryBuilder();
			Where<Category, String> where = builder.where();
			where.eq("parent_id", parentId);
			Category.queryFilter(where);
			return dbHelper.getCategoryDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * 获取category_type对应的category列表
	 */
	public static List<Category> getCategoryWithType(String categoryType){
		// Null or empty types return null without a query. Otherwise every filtered category of
		// that type is returned.
		if (categoryType!=null && !categoryType.equals("")) {
			try {
				QueryBuilder<Category, String> builder = dbHelper.getCategoryDao().queryBuilder();
				Where<Category, String> where = builder.where();
				where.eq("category_type", categoryType);
				Category.queryFilter(where);
				return dbHelper.getCategoryDao().query(builder.prepare());
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				return null;
			}finally{
				dbHelper.closeConnection();
			}
		}
		return null;
	}

	
	/**
	 * Paged form of getCategoryWithType. An empty type still returns null, and an exception is
	 * logged before falling through to null.
	 */
	public static List<Category> getCategoryWithType(String categoryType,long offset,long limit){
		if (categoryType!=null && !categoryType.equals("")) {
			try {
				QueryBuilder<Category, String> builder = dbHelper.getCategoryDao().queryBuilder();
				Where<Category, String> where = builder.where();
				where.eq("category_type", categoryType);
				Category.queryFilter(where);
				builder.offset(offset);
				builder.limit(limit);
				return dbHelper.getCategoryDao().query(builder.prepare());
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
		}
		return null;
	}

	
	public static int getCategoryCount(String categoryType){
		// An empty or null type returns 0, not -1. The type is bound to the "?" in the SQL, and
		// the filter's clause is joined with " AND " when present.
		if (categoryType!=null && !categoryType.equals("")) {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
			.append("FROM").append(" ").append("category").append(" ")
			.append("WHERE").append(" ").append("category_type").append("=?");
			try {
				QueryBuilder<Category, String> builder = dbHelper.getCategoryDao().queryBuilder();
				Where<Category, String> where = builder.where();
				Category.queryFilter(where);
				try {
					sql.append(" ").append("AND").append(" ").append(where.getStatement());
				} catch (Exception e) {
					// no extra filter clause
				}
				// category type is bound as a query argument
				GenericRawResults<Object[]> result = dbHelper.getCategoryDao().queryRaw(sql.toString(), new DataType[]{DataType.INTEGER}, categoryType);
				int count = -1;
				if (result!=null) {
					Object[] values = result.getFirstResult();
					if (values!=null) {
						count = (Integer)values[0];
					}
				}
				result.close();
				return count;
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				return -1;
			}finally{
				dbHelper.closeConnection();
			}
		}
		return 0;
	}

	
	/**
	 * Categories of a given type under a given parent, after the model filter. A null or empty
	 * type returns null.
	 */
	public static List<Category> getCategoryWithArgs(String categoryType,int parentId){
		if (categoryType!=null && !categoryType.equals("")) {
			try {
				QueryBuilder<Category, String> builder = dbHelper.getCategoryDao().queryBuilder();
				Where<Category, String> where = builder.where();
				where.eq("category_type", categoryType);
				where.and();
				where.eq("parent_id", parentId);
				Category.queryFilter(where);
				return dbHelper.getCategoryDao().query(builder.prepare());
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
		}
		return null;
	}

	/************************** [end] 提供Category查询相关的接口 **************************/
	
	/** 
	 * 获取某一地铁线路上的所有站点
	 * @param lineNumber 地铁线路ID
	 */
	public static List<Station> getStationWithLineNumber(int lineNumber){
		// The subquery selects station_id from line–station links for the line, and where.in keeps
		// only stations among those ids. The model filter is then applied to the stations; the
		// link rows themselves are not filtered.
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = builder.where();
			QueryBuilder<LineStation, String> subBuilder = dbHelper.getLineStationDao().queryBuilder();
			subBuilder.where().eq("line_number", lineNumber);
			subBuilder.selectColumns("station_id");
			where.in("station_id", subBuilder);
			Station.queryFilter(where);
			return dbHelper.getStationDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/** 
	 * 获取某一地铁线路上的所有站点
	 * @param lineNumber 地铁线路ID
	 * @param offset 起始位置
	 * @param limit 数量 
	 */
	public static List<Station> getStationWithLineNumber(int lineNumber,long offset,long limit){
		// Same line subquery as the unpaged form, then offset and limit are applied to the
		// filtered stations.
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = builder.where();
			QueryBuilder<LineStation, String> subBuilder = dbHelper.getLineStationDao().queryBuilder();
			subBuilder.where().eq("line_number", lineNumber);
			subBuilder.selectColumns("station_id");
			where.in("station_id", subBuilder);
			Station.queryFilter(where);
			builder.offset(offset);
			builder.limit(limit);
			return dbHelper.getStationDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/** 
	 * 获取某一地铁线路上的所有站点数量
	 * @param lineNumber 地铁线路ID 
	 */
	public static int getStationCountWithLineNumber(int lineNumber){
		// Counts by loading the whole station list for the line and taking its size, so a failed
		// query is reported as 0 rather than -1.
		List<Station> stations = getStationWithLineNumber(lineNumber);
		return stations!=null ? stations.size() : 0;
	}

	
	/** 
	 * 获取所有经过某一公交站的公交线路
	 */
	public static List<BusLine> getBusLineWithBusStopId(int busStopId){
		// The subquery collects bus_line_id values from relations with the given stop. The outer
		// query then returns those lines after the BusLine filter.
		try {
			QueryBuilder<BusLine, String> builder = dbHelper.getBusLineDao().queryBuilder();
			Where<BusLine, String> where = builder.where();
			QueryBuilder<BusRelation, String> subBuilder = dbHelper.getBusRelationDao().queryBuilder();
			subBuilder.where().eq("bus_stop_id", busStopId);
			subBuilder.selectColumns("bus_line_id");
			where.in("bus_line_id", subBuilder);
			BusLine.queryFilter(where);
			return dbHelper.getBusLineDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/**
	 * 获取站点下的所有服务设施
	 * @param stationId 站点Id
	 */
	public static List<ServiceDevice> getServiceDeviceWithStationId(int stationId){
		// Service devices of one station ordered by category_id, with the model filter; no -1
		// guard.
		try {
			QueryBuilder<ServiceDevice, String> builder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = builder.where();
			where.eq("station_id", stationId);
			builder.orderBy("category_id", true);
			ServiceDevice.queryFilter(where);
			return dbHelper.getServiceDeviceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

	
	/** 
	 * 获取所有StationScenery表信息
	 */
	public static List<StationScenery> getAllStationScenery(){
		// Every filtered scenery row, in database order; null on error.
		try {
			QueryBuilder<StationScenery, String> builder = dbHelper.getStationSceneryDao().queryBuilder();
			Where<StationScenery, String> where = builder.where();
			StationScenery.queryFilter(where);
			return dbHelper.getStationSceneryDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return null;
		}finally{
			dbHelper.closeConnection();
		}
	}

    
    /**
     * -1 returns null. Otherwise it returns a filtered page of the station's entrances.
     */
    public static List<Entrance> getEntranceWithStationId(int stationId, long offset, long limit) {
        List<Entrance> resultList = null;
        if (stationId==-1)
            return resultList;
        
        try {
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            Where<Entrance, String> where = queryBuilder.where();
            where.eq("station_id", stationId);
            Entrance.queryFilter(where);            
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            resultList = dbHelper.getEntranceDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return resultList;
    }

    /**
     * The station id is an int and is appended into the SQL as digits; for 12 the text is WHERE
     * station_id=12. The filter's clause is joined with AND when present.
     */
    public static int getEntranceCountWithStationId(int stationId) {
        int count = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*)").append(" FROM ").append("entrance");
            builder.append(" WHERE ").append("station_id").append("=").append(stationId);
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            Where<Entrance, String> where = queryBuilder.where();
            Entrance.queryFilter(where);
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            GenericRawResults<Object[]> result = dbHelper.getEntranceDao().queryRaw(builder.toString(), new DataType[]{DataType.INTEGER});
            if (result!=null) {
                Object[] values = result.getFirstResult();
                if (values!=null) {
                    count = (Integer) values[0];
                }
            }
            result.close();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
        return count;
    }

    /**
     * A filtered page of one entrance's bus stops; no -1 guard, so -1 is queried literally.
     */
    public static List<BusStop> getBusStopWithEntranceId(int entranceId, long offset, long limit) {
        try {
            QueryBuilder<BusStop, String> queryBuilder = dbHelper.getBusStopDao().queryBuilder();
            Where<BusStop, String> where = queryBuilder.where();
            where.eq("entrance_id", entranceId);
            BusStop.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getBusStopDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * Raw COUNT(*) with the entrance id written directly into the SQL as an int, followed by AND
     * and the filter clause. Any exception returns -1.
     */
    public static int getBusStopCountWithEntranceId(int entranceId) {
        int count = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*)").append(" FROM ").append("bus_stop");
            builder.append(" WHERE ").append("entrance_id").append("=").append(entranceId);
            QueryBuilder<BusStop, String> queryBuilder = dbHelper.getBusStopDao().queryBuilder();
            Where<BusStop, String> where = queryBuilder.where();
            BusStop.queryFilter(where);
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            GenericRawResults<Object[]> result = dbHelper.getBusStopDao().queryRaw(builder.toString(), new DataType[]{DataType.INTEGER});
            if (result!=null) {
                Object[] values = result.getFirstResult();
                if (values!=null) {
                    count = (Integer) values[0];
                }
            }
            result.close();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
        return count;
    }

    
    /**
     * -1 returns null. Otherwise it returns a page of the station's devices after the model
     * filter.
     */
    public static List<Device> getDeviceWithStationId(int stationId, long offset, long limit) {
        List<Device> resultList = null;
        if (stationId==-1)
            return resultList;
        
        try {
            QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = queryBuilder.where();
            where.eq("station_id", stationId);
            Device.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            resultList = dbHelper.getDeviceDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return resultList;
    }

    
    /**
     * Counts a station's devices with the id appended as an int literal, plus the filter's clause
     * joined by AND.
     */
    public static int getDeviceCountWithStationId(int stationId) {
        int count = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*)").append(" FROM ").append("device");
            builder.append(" WHERE ").append("station_id").append("=").append(stationId);
            QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = queryBuilder.where();
            Device.queryFilter(where);
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            GenericRawResults<Object[]> result = dbHelper.getDeviceDao().queryRaw(builder.toString(), new DataType[]{DataType.INTEGER});
            if (result!=null) {
                Object[] values = result.getFirstResult();
                if (values!=null) {
                    count = (Integer) values[0];
                }
            }
            result.close();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
        return count;
                
    }

    
    /**
     * A paged, filtered list of one station's service devices; -1 is not treated specially.
     */
    public static List<ServiceDevice> getServiceDeviceWithStationId(int stationId, long offset, long limit) {
        try {
            QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
            Where<ServiceDevice, String> where = queryBuilder.where();
            where.eq("station_id", stationId);
            ServiceDevice.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getServiceDeviceDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Raw count for one station's service devices. The int id goes straight into the SQL and the
     * filter's clause follows AND.
     */
    public static int getServiceDeviceCountWithStationId(int stationId) {
        int count = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*)").append(" FROM ").append("service_device");
            builder.append(" WHERE ").append("station_id").append("=").append(stationId);
            QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
            Where<ServiceDevice, String> where = queryBuilder.where();
            ServiceDevice.queryFilter(where);
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            GenericRawResults<Object[]> result = dbHelper.getServiceDeviceDao().queryRaw(builder.toString(), new DataType[]{DataType.INTEGER});
            if (result!=null) {
                Object[] values = result.getFirstResult();
                if (values!=null) {
                    count = (Integer) values[0];
                }
            }
            result.close();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
        return count;
    }

    
    /**
     * -1 returns null. Otherwise it returns a filtered page of the station's service-time rows.
     */
    public static List<StationServiceTime> getServiceTimeWithStationId(int stationId, long offset, long limit) {
        List<StationServiceTime> timeList = null;
        if (stationId==-1)
            return timeList;
        
        try {
            QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
            Where<StationServiceTime, String> where = queryBuilder.where();
            where.eq("station_id", stationId);
            StationServiceTime.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            timeList = dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return timeList;
    }

    
    /**
     * Counts a station's service-time rows with the id embedded as digits and the filter's clause
     * joined by AND.
     */
    public static int getServiceTimeCountWithStationId(int stationId) {
        int count = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT COUNT(*)").append(" FROM ").append("station_service_time");
            builder.append(" WHERE ").append("station_id").append("=").append(stationId);
            QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
            Where<StationServiceTime, String> where = queryBuilder.where();
            StationServiceTime.queryFilter(where);
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            GenericRawResults<Object[]> result = dbHelper.getServiceTimeDao().queryRaw(builder.toString(), new DataType[]{DataType.INTEGER});
            if (result!=null) {
                Object[] values = result.getFirstResult();
                if (values!=null) {
                    count = (Integer) values[0];
                }
            }
            result.close();
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
        return count;
    }

    
    /**
     * Here the model filter is added first and each optional condition is prefixed with and(). For
     * (7, -1, 2) the conditions station_id = 7 and category_id = 2 follow the filter.
     */
    public static List<Poi> getPoiWithArgs(int stationId, int entranceId, int categoryId, long offset, long limit) {
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper.getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            Poi.queryFilter(where);
            if (stationId != -1) {
                where.and();
                where.eq("station_id", stationId);
            }
            
            if (entranceId != -1) {
                where.and();
                where.eq("entrance_id", entranceId);
            }
            
            if (categoryId != -1) {
                where.and();
                where.eq("category_id", categoryId);
            }
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getPoiDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Counts by fetching the full unpaged list through the three-argument getPoiWithArgs and
     * taking its size; a failed query reads as 0.
     */
    public static int getPoiCountWithArgs(int stationId, int entranceId, int categoryId) {
        List<Poi> resultList = getPoiWithArgs(stationId, entranceId, categoryId);
        return resultList != null ? resultList.size() : 0;
    }

    /**
     * -1 returns null. Otherwise it returns the category's filtered notices, newest
     * last_modify_time first.
     */
    public static List<ServiceInfo> getServiceInfoWithCategoryId(int categoryId) {
        List<ServiceInfo> resultList = null;
        if (categoryId==-1)
            return resultList;
        
        try {
            QueryBuilder<ServiceInfo, String> queryBuilder = dbHelper.getServiceDao().queryBuilder();
            Where<ServiceInfo, String> where = queryBuilder.where();
            where.eq("category_id", categoryId);
            ServiceInfo.queryFilter(where);
            queryBuilder.orderBy("last_modify_time", false);
            resultList = dbHelper.getServiceDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return resultList;
    }

    
    /**
     * Highest forcast_id, returned from inside the try; 0 when empty. Any exception falls through
     * to -1.
     */
    public static int getMaxFlowForcastId() {
        int forcastId = 0;
        try {
            QueryBuilder<FlowForcast, String> queryBuilder = dbHelper.getFlowForcastDao().queryBuilder();
            queryBuilder.orderBy("forcast_id", false);
            queryBuilder.limit(Long.valueOf(1));
            List<FlowForcast> list = dbHelper.getFlowForcastDao().query(queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                forcastId = list.get(0).getForcastId();
            }
            return forcastId;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    
    /**
     * Returns null for -1, otherwise the forecast keyed by forcastId, or null.
     */
    public static FlowForcast getFlowForcastWithId(int forcastId) {
        if (forcastId == -1) {
            return null;
        }
        
        try {
            return dbHelper.getFlowForcastDao().queryForId(String.valueOf(forcastId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * Inserts one peripheral guide; isSuccess is true only for exactly one created row.
     */
    public static boolean insertPeripheralGuide(PeripheralGuide guide) {
        boolean isSuccess = false;
        if (guide == null) {
            return isSuccess;
        }
        
        try {
            Dao<PeripheralGuide, String> guideDao = dbHelper.getGuideDao();
            // 返回值 为1代表添加成功
            int result = guideDao.create(guide);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

    
    /**
     * Updates the guide with the same id as the argument; false when no row or several rows
     * changed.
     */
    public static boolean updatePeripheralGuide(PeripheralGuide guide) {
        boolean isSuccess = false;
        if (guide == null) {
            return isSuccess;
        }
        
        try {
            Dao<PeripheralGuide, String> guideDao = dbHelper.getGuideDao();
            int result = guideDao.update(guide);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

    
    /**
     * Deletes the guide by id and reports true only for a single removed row.
     */
    public static boolean deletePeripheralGuide(PeripheralGuide guide) {
        boolean isSuccess = false;
        if (guide == null) {
            return isSuccess;
        }
        
        try {
            Dao<PeripheralGuide, String> guideDao = dbHelper.getGuideDao();
            int result = guideDao.delete(guide);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

    
    /**
     * Highest guide_id; 0 for an empty table and -1 after any exception.
     */
    public static int getMaxPeripheralGuideId() {
        int guideId = 0;
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            queryBuilder.orderBy("guide_id", false);
            queryBuilder.limit(Long.valueOf(1));
            List<PeripheralGuide> list = dbHelper.getGuideDao().query(queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                guideId = list.get(0).getGuideId();
            }
            return guideId;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    
    /**
     * -1 returns null. Otherwise it returns guides with a version strictly above the argument,
     * unfiltered.
     */
    public static List<PeripheralGuide> getPeripheralGuideAboveVersion(int version) {
        List<PeripheralGuide> resultList = null;
        if (version == -1) {
            return resultList;
        }
        
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            where.gt("version", version);
            resultList = dbHelper.getGuideDao().query(queryBuilder.prepare());
        } catch (Exception e) {
           FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return resultList;
    }

    
    /**
     * 获取周边指南Array
     * @param stationId
     * @param entranceId
     * @param categoryId
     * @return
     */
    public static List<PeripheralGuide> getPeripheralGuideWithArgs(int stationId, int entranceId, int categoryId) {
        // Each id is optional with -1 meaning "any", and and() joins a condition only to one
        // already present. For (-1, -1, 5) the where is just category_id = 5 plus the model
        // filter.
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            if (stationId != -1) {
                where.eq("station_id", stationId);
            }
            if (entranceId != -1) {
                if (stationId != -1) {
                    where.and();
                }
                where.eq("entrance_id", entranceId);
            }
            if (categoryId != -1) {
                if (stationId != -1 || entranceId != -1) {
                    where.and();
                }
                where.eq("category_id", categoryId);
            }
            PeripheralGuide.queryFilter(where);
            return dbHelper.getGuideDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * 获取周边指南Array,只含 is_display 为 1 的数据
     * @param stationId
     * @param entranceId
     * @param categoryId
     * @return
     */
    public static List<PeripheralGuide> getAppPeripheralGuideWithArgs(int stationId, int entranceId, int categoryId) {
        // Builds the same optional conditions as getPeripheralGuideWithArgs and then always adds
        // is_display = 1. The and() before that last condition is emitted only when an earlier one
        // exists.
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            if (stationId != -1) {
                where.eq("station_id", stationId);
            }
            if (entranceId != -1) {
                if (stationId != -1) {
                    where.and();
                }
                where.eq("entrance_id", entranceId);
            }
            if (categoryId != -1) {
                if (stationId != -1 || entranceId != -1) {
                    where.and();
                }
                where.eq("category_id", categoryId);
            }
            if (stationId != -1 || entranceId != -1 || categoryId != -1) {
                where.and();
            }
            where.eq("is_display", 1);
            PeripheralGuide.queryFilter(where);
            return dbHelper.getGuideDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * 分页获取周边指南
     * @param stationId
     * @param entranceId
     * @param categoryId
     * @param offset
     * @param maxCount
     * @return
     */
    public static List<PeripheralGuide> getPeripheralGuideWithArgs(int stationId, int entranceId, int categoryId, long offset, long maxCount) {
        // Applies the filter first and then prefixes every optional condition with and(). Results
        // are sorted by guide_order ascending before offset and maxCount are applied.
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            PeripheralGuide.queryFilter(where);
            if (stationId != -1) {
                where.and();
                where.eq("station_id", stationId);
            }            
            if (entranceId != -1) {
                where.and();
                where.eq("entrance_id", entranceId);
            }            
            if (categoryId != -1) {
                where.and();
                where.eq("category_id", categoryId);
            }

            queryBuilder.orderBy("guide_order", true);
            queryBuilder.offset(offset);
            queryBuilder.limit(maxCount);
            return dbHelper.getGuideDao().query(queryBuilder.prepare());

        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * Counts by loading the unpaged guide list and taking its size, so a failed query gives 0.
     */
    public static int getPeripheralGuideCountWithArgs(int stationId, int entranceId, int categoryId) {
        List<PeripheralGuide> results = getPeripheralGuideWithArgs(stationId, entranceId, categoryId);
        return results != null ? results.size() : 0;
    }

    
    /**
     * Returns null for -1, otherwise the guide keyed by guideId, or null.
     */
    public static PeripheralGuide getPeripheralGuideWithId(int guideId) {
        if (guideId == -1) {
            return null;
        }
        try {
            return dbHelper.getGuideDao().queryForId(String.valueOf(guideId));
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    
    /**
     * Inserts one last-transfer record; isSuccess is true only for a single created row.
     */
    public static boolean insertLastTransferTime(LastTransferTime time) {
        boolean isSuccess = false;
        if (time == null) {
            return isSuccess;
        }
        
        try {
            Dao<LastTransferTime, String> transferDao = dbHelper.getLastTransferDao();
            // 返回值 为1代表添加成功
            int result = transferDao.create(time);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

    
    /**
     * Updates the last-transfer row with the same id; any exception gives false.
     */
    public static boolean updateLastTransferTime(LastTransferTime time) {
        boolean isSuccess = false;
        if (time == null) {
            return isSuccess;
        }
        
        try {
            Dao<LastTransferTime, String> transferDao = dbHelper.getLastTransferDao();
            int result = transferDao.update(time);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

    
    /**
     * Deletes the last-transfer row by id, true only for one removed row.
     */
    public static boolean deleteLastTransferTime(LastTransferTime time) {
        boolean isSuccess = false;
        if (time == null) {
            return isSuccess;
        }
        
        try {
            Dao<LastTransferTime, String> transferDao = dbHelper.getLastTransferDao();
            int result = transferDao.delete(time);
            isSuccess = result == 1 ? true : false;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return isSuccess;
    }

	// ////////////////////////////////////////////LastTransferTime///////////////////////////////////////////////////////
	
	public static int getMaxTransferId() {
		// Highest transfer_id among last-transfer records; 0 when empty and -1 after any
		// exception.
		int maxTransferId = 0;

		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			qb.orderBy("transfer_id", false);
			qb.limit(1L);

			List<LastTransferTime> list = dbHelper.getLastTransferDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxTransferId = list.get(0).getTransferId();
			}

		} catch (Exception e) {
			maxTransferId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxTransferId;
	}

	/**
	 * Last-transfer rows with a version strictly above the argument. A version of -1 or any
	 * exception leaves the list null.
	 */
	public static List<LastTransferTime> getLastTransferTimeAboveVersion(int version) {
		List<LastTransferTime> list = null;

		if (version != -1) {
			try {
				QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

				Where<LastTransferTime, String> where = qb.where();

				where.gt("version", version);
				PreparedQuery<LastTransferTime> prepareQuery = qb.prepare();

				list = dbHelper.getLastTransferDao().query(prepareQuery);

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

	/**
	 * Returns the last-transfer row by id, or null for -1, a missing row or an error.
	 */
	public static LastTransferTime getLastTransferTimeWithId(int transferId) {
		LastTransferTime lastTransferTime = null;
		if (transferId != -1) {
			try {
				lastTransferTime = dbHelper.getLastTransferDao().queryForId(String.valueOf(transferId));

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return lastTransferTime;
	}

	
	
	/**
	 * Line, station and destination line are each optional, with -1 meaning "any". For (3, -1, 5)
	 * the clause is line_number = 3 AND dest_line_number = 5, followed by the model filter.
	 */
	public static List<LastTransferTime> getLastTransferTimeWithArgs(int lineNumber, int stationId, int destLineNumber) {
		List<LastTransferTime> list = null;
		
		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			Where<LastTransferTime, String> where = qb.where();
			
			if (lineNumber != -1) {
				where.eq("line_number", lineNumber);
			}
			
			if (stationId != -1) {
				if (lineNumber != -1) {
					where.and();
				}
				
				where.eq("station_id", stationId);
			}
			
			if (destLineNumber != -1) {
				if (lineNumber != -1 || stationId != -1) {
					where.and();
				}
				
				where.eq("dest_line_number", destLineNumber);
			}
			
			LastTransferTime.queryFilter(where);
			
			list = dbHelper.getLastTransferDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			
		} finally {
			dbHelper.closeConnection();
		}
		
		return list;
	}

	
	/**
	 * Paged version of the three-condition last-transfer lookup, with the same rules for -1 and
	 * conjunctions.
	 */
	public static List<LastTransferTime> getLastTransferTimeWithArgs(int lineNumber, int stationId, int destLineNumber, long offset, long limit) {
		List<LastTransferTime> list = null;

		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			Where<LastTransferTime, String> where = qb.where();

			if (lineNumber != -1) {
				where.eq("line_number", lineNumber);
			}

			if (stationId != -1) {
				if (lineNumber != -1) {
					where.and();
				}

				where.eq("station_id", stationId);
			}

			if (destLineNumber != -1) {
				if (lineNumber != -1 || stationId != -1) {
					where.and();
				}

				where.eq("dest_line_number", destLineNumber);
			}

			LastTransferTime.queryFilter(where);
			qb.offset(offset);
			qb.limit(limit);

			list = dbHelper.getLastTransferDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	/**
	 * Counts by fetching the unpaged list and taking its size. A null list, from an error, is
	 * reported as 0.
	 */
	public static int getLastTransferTimeCount(int lineNumber, int stationId, int destLineNumber) {
		List<LastTransferTime> list = getLastTransferTimeWithArgs(lineNumber, stationId, destLineNumber);

		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}

	
	
	// ///////////////////////////////////////////////Entrance///////////////////////////////////////////////////////
	
	public static List<Entrance> getEntranceWithArgs(int stationId, String letter, String number) {
		// The station id is skipped when -1, and letter and number are skipped when null. No model
		// filter is applied, so every stored entrance can match.
		List<Entrance> list = null;

		try {
			QueryBuilder<Entrance, String> qb = dbHelper.getEntranceDao().queryBuilder();

			Where<Entrance, String> where = qb.where();

			if (stationId != -1) {
				where.eq("station_id", stationId);
			}

			if (letter != null) {
				if (stationId != -1) {
					where.and();
				}

				where.eq("letter", letter);
			}

			if (number != null) {
				if (stationId != -1 || letter != null) {
					where.and();
				}

				where.eq("number", number);
			}

			list = dbHelper.getEntranceDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	
	// ////////////////////////////////////////////BusStop///////////////////////////////////////////////////////
	
	public static List<BusStop> getBusStopWithArgs(int entranceId, String nameCN, String nameEN) {
		// Optional entrance, Chinese name and English name conditions, with -1 or null meaning
		// "any". There is no model filter, and names are matched exactly.
		List<BusStop> list = null;

		try {
			QueryBuilder<BusStop, String> qb = dbHelper.getBusStopDao().queryBuilder();

			Where<BusStop, String> where = qb.where();

			if (entranceId != -1) {
				where.eq("entrance_id", entranceId);
			}

			if (nameCN != null) {
				if (entranceId != -1) {
					where.and();
				}

				where.eq("name_cn", nameCN);
			}

			if (nameEN != null) {
				if (entranceId != -1 || nameCN != null) {
					where.and();
				}

				where.eq("name_en", nameEN);
			}

			list = dbHelper.getBusStopDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	// ////////////////////////////////////////////Ad///////////////////////////////////////////////////////
	
	public static boolean insertAd(Ad ad) {
		// result only serves as the null-input return value: inside the try, one created row
		// returns true and any other count returns false directly.
		boolean result = false;
		
		if (ad != null) {
			try {
				int n = dbHelper.getAdDao().create(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * Updates the ad with the same id; an exception is logged and falls through to false.
	 */
	public static boolean updateAd(Ad ad) {
		boolean result = false;
		
		if (ad != null) {
			try {
				int n = dbHelper.getAdDao().update(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * Deletes the ad by id; true only when exactly one row is removed.
	 */
	public static boolean deleteAd(Ad ad) {
		boolean result = false;
		
		if (ad != null) {
			try {
				int n = dbHelper.getAdDao().delete(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * Returns the ad by its String key, or null for -1, a missing row or an error.
	 */
	public static Ad getAdWithId(int adId) {
		Ad ad = null;
		if (adId != -1) {

			try {
				ad = dbHelper.getAdDao().queryForId(String.valueOf(adId));
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return ad;
	}

	
	
	/**
	 * Highest ad_id: 0 when no ads exist, -1 after any exception.
	 */
	public static int getMaxAdId() {
		int maxAdId = 0;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			qb.orderBy("ad_id", false);
			qb.limit(1L);

			List<Ad> list = dbHelper.getAdDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxAdId = list.get(0).getAdId();
			}

		} catch (Exception e) {
			maxAdId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxAdId;
	}

	
	/**
	 * Highest value in the group column, found the same way as a max id. It returns 0 when empty
	 * and -1 on error.
	 */
	public static int getMaxAdGroup() {
		int group = 0;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			qb.orderBy("group", false);
			qb.limit(1L);

			List<Ad> list = dbHelper.getAdDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				group = list.get(0).getGroup();
			}

		} catch (Exception e) {
			group = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return group;
	}

	
	/**
	 * Ads with status = 1, ordered by the order column ascending. No time window is checked here.
	 */
	public static List<Ad> getAllAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	/**
	 * Time bounds use System.currentTimeMillis() / 1000, so start_time and expired_time are
	 * compared in seconds. With now = 1000, an ad starting at 900 and expiring at 1200 is
	 * included, while one expiring at exactly 1000 is not.
	 */
	public static List<Ad> getAllNotExpiredAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			where.and();
			where.le("start_time", System.currentTimeMillis() / 1000);
			where.and();
			where.gt("expired_time", System.currentTimeMillis() / 1000);
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	/**
	 * Because the status = 1 condition is always present, getStatement normally succeeds, and the
	 * count covers only ads with that status.
	 */
	public static int getAdCount() {
		int count = -1;

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT COUNT(*) FROM ");
			sb.append("ad");
			
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			// Without a usable where statement the count covers the whole table
			try {
				String whereStatement = where.getStatement();
				sb.append(" WHERE ");
				sb.append(whereStatement);
			} catch (Exception e) {
				
			}
			
			
			// The first INTEGER column of the first row becomes the count; no result row keeps -1.
			GenericRawResults<Object[]> countQuery = dbHelper.getAdDao().queryRaw(sb.toString(), new DataType[] { DataType.INTEGER });

			if(countQuery != null) {
				Object[] result = countQuery.getFirstResult();
				if (result != null) {
					count = (Integer)result[0];
				}
			}
			
			countQuery.close();
		} catch (Exception e) {
			count = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	
	/**
	 * Groups status-1 ads by group so each group is represented by one row, then orders the rows
	 * by the order column.
	 */
	public static List<Ad> getAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			qb.groupBy("group");						
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	/**
	 * -1 adds no condition. Any other value restricts the ads to that group, with no status check.
	 */
	public static List<Ad> getAdWithGroup(int group) {
		List<Ad> list = null;

		try {
			
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
			Where<?, ?> where = qb.where();
						
			if (group != -1) {
				where.eq("group", group);
			}
			
			list = dbHelper.getAdDao().query(qb.prepare());
						
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	
	/**
	 * The group condition is always applied, and size only when non-null; there is no status
	 * check.
	 */
	public static List<Ad> getAdWithGroupAndSize(int group, String size) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			Where<?, ?> where = qb.where();

			where.eq("group", group);
			
			if (size != null) {
				where.and();
				
				where.eq("size", size);
			}

			list = dbHelper.getAdDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
		
	}

	
	/**
	 * Optional size, start bound and expiry bound, each skipped for null or -1. A row passes when
	 * start_time <= startTime and expired_time > expiredTime. Rows are sorted by the order column.
	 */
	public static List<Ad> getAdWithArgs(String size, long startTime, long expiredTime) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			
			if (size != null) {
				where.eq("size", size);
			}
			
			if (startTime != -1) {
				if (size != null) {
					where.and();
				}
				where.le("start_time", startTime);
			}
			
			if (expiredTime != -1) {
				if (size != null || startTime != -1) {
					where.and();
				}
				where.gt("expired_time", expiredTime);
			}
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	/**
	 * Extends the three-condition ad search with an optional status. Each and() is emitted only
	 * after an earlier condition, and no ordering is applied.
	 */
	public static List<Ad> getAdWithArgs(String size, long startTime, long expiredTime, int status) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			
			if (size != null) {
				where.eq("size", size);
			}
			
			if (startTime != -1) {
				if (size != null) {
					where.and();
				}
				where.le("start_time", startTime);
			}
			
			if (expiredTime != -1) {
				if (size != null || startTime != -1) {
					where.and();
				}
				where.gt("expired_time", expiredTime);
			}
			
			if (status != -1) {
				if (size != null || startTime != -1 || expiredTime != -1) {
					where.and();
				}
				where.eq("status", status);
			}
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	// ////////////////////////////////////////////ServiceInfo///////////////////////////////////////////////////
	public static List<ServiceInfo> getServiceInfoWithTime(long startTime, long expriedTime) {
		// When both bounds are -1 the where is never used and queryForAll returns every notice.
		// Otherwise the notices have time > startTime and/or expired_time <= expriedTime.
		List<ServiceInfo> list = null;

		try {
			QueryBuilder<ServiceInfo, String> qb = dbHelper.getServiceDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			if (startTime != -1) {
				where.gt("time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = (startTime == -1 && expriedTime == -1) ? dbHelper.getServiceDao().queryForAll()
					: dbHelper.getServiceDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	// /////////////////////////////////////////////EmergencyInfo///////////////////////////////////////////////
	
	public static List<EmergencyInfo> getEmergencyInfoWithTime(long startTime, long expriedTime) {
		// Same bound logic as the service-notice search, but on publish_time: both -1 returns
		// every emergency row, otherwise publish_time > startTime and expired_time <= expriedTime.
		List<EmergencyInfo> list = null;

		try {
			QueryBuilder<EmergencyInfo, String> qb = dbHelper.getEmergencyDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			if (startTime != -1) {
				where.gt("publish_time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = (startTime == -1 && expriedTime == -1) ? dbHelper.getEmergencyDao().queryForAll()
					: dbHelper.getEmergencyDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	// /////////////////////////////////////////////Flow Control Info///////////////////////////////////////////////
	public static List<FlowControlInfo> getFlowControlInfoWithTime(long startTime, long expriedTime) {
		// Flow-control rows by publish window. Both bounds at -1 fall back to queryForAll, and any
		// other combination runs the built where.
		List<FlowControlInfo> list = null;

		try {
			QueryBuilder<FlowControlInfo, String> qb = dbHelper.getFlowControlDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			if (startTime != -1) {
				where.gt("publish_time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = (startTime == -1 && expriedTime == -1) ? dbHelper.getFlowControlDao().queryForAll()
					: dbHelper.getFlowControlDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	
	
	// ////////////////////////////////////////////ticket image///////////////////////////////////////////////////////
	
	public static boolean insertTicketImage(TicketImage ticketImage) {
		// Inserts one ticket image; only a created-row count of exactly 1 returns true.
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				int n = dbHelper.getTicketImageDao().create(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * Updates the ticket image with the same id; any exception leads to false.
	 */
	public static boolean updateTicketImage(TicketImage ticketImage) {
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				int n = dbHelper.getTicketImageDao().update(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * Deletes the ticket image by id and reports true only for a single removed row.
	 */
	public static boolean deleteTicketImage(TicketImage ticketImage) {
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				int n = dbHelper.getTicketImageDao().delete(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}

	
	/**
	 * -1 returns null. Otherwise it returns the ticket's images after the model filter.
	 */
	public static List<TicketImage> getTicketImageWithTicketId(int ticketId) {
		List<TicketImage> list = null;
		if (ticketId != -1) {

			try {
				QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();

				Where<TicketImage, String> where = qb.where();

				where.eq("ticket_id", ticketId);
				TicketImage.queryFilter(where);
				list = dbHelper.getTicketImageDao().query(qb.prepare());

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

	
	/**
	 * Returns the ticket image by id, or null for -1, a missing row or an error.
	 */
	public static TicketImage getTicketImageWithId(int ticketImageId) {
		TicketImage ticketImage = null;
		if (ticketImageId != -1) {

			try {
				ticketImage = dbHelper.getTicketImageDao().queryForId(String.valueOf(ticketImageId));
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return ticketImage;
	}

	
	/**
	 * Highest ticket_image_id; 0 when empty, -1 after any exception.
	 */
	public static int getMaxTicketImageId() {
		int maxTicketImageId = 0;

		try {
			QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();

			qb.orderBy("ticket_image_id", false);
			qb.limit(1L);

			List<TicketImage> list = dbHelper.getTicketImageDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxTicketImageId = list.get(0).getTicketImageId();
			}

		} catch (Exception e) {
			maxTicketImageId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxTicketImageId;
	}

	
	
	// ////////////////////////////////////////////poi image///////////////////////////////////////////////////////
	
	public static List<PoiImage> getPoiImageAboveVersion(int version) {
		// POI images with a version strictly above the argument; the list stays null for -1 or on
		// error.
		List<PoiImage> list = null;

		if (version != -1) {
			try {
				QueryBuilder<PoiImage, String> qb = dbHelper.getPoiImageDao().queryBuilder();
	
				Where<PoiImage, String> where = qb.where();
	
				where.gt("version", version);
				PreparedQuery<PoiImage> prepareQuery = qb.prepare();
	
				list = dbHelper.getPoiImageDao().query(prepareQuery);
	
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
	
			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

	
	// ////////////////////////////////////////////ticket image///////////////////////////////////////////////////////
	
	public static List<TicketImage> getTicketImageAboveVersion(int version) {
		// Ticket images with a version strictly above the argument, or null for -1 or an error.
		List<TicketImage> list = null;

		if (version != -1) {
			try {
				QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();
	
				Where<TicketImage, String> where = qb.where();
	
				where.gt("version", version);
				PreparedQuery<TicketImage> prepareQuery = qb.prepare();
	
				list = dbHelper.getTicketImageDao().query(prepareQuery);
	
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
	
			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

	/**
	 * Every ticket image with no filter or ordering; null on error.
	 */
	public static List<TicketImage> getAllTicketImage(){
		try{
			return dbHelper.getTicketImageDao().queryForAll();
		}catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Bus stops reach stations through entrances: the subquery selects entrance_id values at the
	 * station, and the stops whose entrance is in that set are filtered and paged. -1 returns the
	 * null list.
	 */
	public static List<BusStop> getBusStopWithStationId(int stationId,long offset,long rowNum) {
		List<BusStop>list=null;
		if (stationId!=-1) {
			try {
				QueryBuilder<BusStop, String> qb=dbHelper.getBusStopDao().queryBuilder();
				Where<BusStop, String> where=qb.where();
				
				QueryBuilder<Entrance, String> subBb=dbHelper.getEntranceDao().queryBuilder();
				subBb.where().eq("station_id", stationId);
				subBb.selectColumns("entrance_id");
				where.in("entrance_id", subBb);
				
				BusStop.queryFilter(where);
				qb.offset(Long.valueOf(offset));
				qb.limit(Long.valueOf(rowNum));
				return dbHelper.getBusStopDao().query(qb.prepare());
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
		}
		return list;
	}

	
	/**
	 * Counts bus stops through the same entrance subquery using selectRaw("COUNT(*)"). -1 is
	 * returned both for the sentinel and on error, and 0 when no row comes back.
	 */
	public static int getBusStopCountWithStationId(int stationId){
		if (stationId==-1) {
			return -1;
		}
		DataType[]colType={DataType.INTEGER};
		try {
			QueryBuilder<BusStop, String> qb=dbHelper.getBusStopDao().queryBuilder();
            qb.selectRaw("COUNT(*)");
			Where<BusStop, String> where=qb.where();
			
			QueryBuilder<Entrance, String> subBb=dbHelper.getEntranceDao().queryBuilder();
			subBb.where().eq("station_id", stationId);
			subBb.selectColumns("entrance_id");
			where.in("entrance_id", subBb);
			
			BusStop.queryFilter(where);
			GenericRawResults<Object[]> rawRestults=dbHelper.getBusStopDao().queryRaw(qb.prepareStatementString(),colType);
			int result=0;
			if (rawRestults!=null) {
				Object[]row=rawRestults.getFirstResult();
				if (row!=null) {
					result=(Integer)row[0];
				}
			}
			rawRestults.close();
			return result;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return -1;
	}

	
	/**
	 * Inserts one road-map row; true only when exactly one row is created, false otherwise or on
	 * error.
	 */
	public static boolean insertRoadMapModel(RoadMapModel roadMapModel){
		int count=0;
		if (roadMapModel!=null) {
			try {
				count = dbHelper.getRoadMapDao().create(roadMapModel);
				if (count==1) {
					return true;
				}
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
			
		}
		return false;
	}

	
	/**
	 * start_station is always matched, and end_station only when it is non-null. A null end
	 * returns every route leaving the start station.
	 */
	public static List<RoadMapModel> getRoadMapModel(String startStation,String endStation){
		try {
			QueryBuilder<RoadMapModel, String>qb=dbHelper.getRoadMapDao().queryBuilder();
			Where<RoadMapModel, String>where=qb.where();
			where.eq("start_station", startStation);
			if (endStation!=null) {
				where.and();
				where.eq("end_station", endStation);
			}
			return dbHelper.getRoadMapDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Inserts one home-menu row; a null model or a count other than 1 gives false.
	 */
	public static boolean insertHomeMenu(HomeMenuModel homeMenuModel){
		int count=0;
		if (homeMenuModel!=null) {
			try {
				count = dbHelper.getHomeMenuModelDao().create(homeMenuModel);
				if (count==1) {
					return true;
				}
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
			
		}
		return false;
	}

	
	/**
	 * Updates the home-menu row with the same id; true only for one changed row.
	 */
	public static boolean updateHomeMenu(HomeMenuModel homeMenuModel){
		int count=0;
		if (homeMenuModel!=null) {
			try {
				count = dbHelper.getHomeMenuModelDao().update(homeMenuModel);
				if (count==1) {
					return true;
				}
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
			
		}
		return false;
	}

	
	/**
	 * Deletes the home-menu row by id and reports true for one removed row.
	 */
	public static boolean deleteHomeMenu(HomeMenuModel homeMenuModel){
		int count=0;
		if (homeMenuModel!=null) {
			try {
				count = dbHelper.getHomeMenuModelDao().delete(homeMenuModel);
				if (count==1) {
					return true;
				}
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
			
		}
		return false;
	}

	
	/**
	 * Exact version match, narrowed by image_size when it is non-null.
	 */
	public static List<HomeMenuModel> getHomeMenuWithArgs(int version,String imageSize){
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			Where<HomeMenuModel, String>where=qb.where();
			where.eq("version", version);
			if (imageSize!=null) {
				where.and();
				where.eq("image_size", imageSize);
			}
			return dbHelper.getHomeMenuModelDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Menu rows with a version strictly above the argument, optionally for one image size only.
	 */
	public static List<HomeMenuModel> getHomeMenuAboveVersion(int version,String imageSize){
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			Where<HomeMenuModel, String>where=qb.where();
			where.gt("version", version);
			if (imageSize!=null) {
				where.and();
				where.eq("image_size", imageSize);
			}
			return dbHelper.getHomeMenuModelDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	// Returns 0 when there are no rows, -1 on error.
	public static int getMaxHomeMenuVersion(){
		// Highest menu version via a descending sort and a limit of 1. An empty table returns 0
		// and any exception falls through to -1.
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			qb.orderBy("version", false);
			qb.limit(Long.valueOf(1));
			List<HomeMenuModel>list=dbHelper.getHomeMenuModelDao().query(qb.prepare());
			if (list!=null&&list.size()>0) {
				return list.get(0).getVersion();
			}
			return 0;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return -1;
	}

	
	// Returns 0 when there are no rows, -1 on error.
	public static int getMaxHomeMenuId(){
		// Highest home_menu_id; 0 when empty, -1 after an exception.
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			qb.orderBy("home_menu_id", false);
			qb.limit(Long.valueOf(1));
			List<HomeMenuModel>list=dbHelper.getHomeMenuModelDao().query(qb.prepare());
			if (list!=null&&list.size()>0) {
				return list.get(0).getHome_menu_id();
			}
			return 0;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return -1;
	}

	
	/**
	 * Returns the menu row by id, or null for -1, a missing row or an error.
	 */
	public static HomeMenuModel getHomeMune(int homeMenuId){
		if (homeMenuId==-1) {
			return null;
		}
		try {
			return dbHelper.getHomeMenuModelDao().queryForId(String.valueOf(homeMenuId));
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * Groups rows of one image size by version and sorts the groups by version descending. The
	 * limit keeps at most four groups, so the newest four versions come back with one row each.
	 */
	public static List<HomeMenuModel> getLatestHomeMenuWithSize(String imageSize){
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			Where<HomeMenuModel, String>where=qb.where();
			where.eq("image_size", imageSize);
			StationScenery.queryFilter(where);
			qb.groupByRaw("version");
			qb.orderBy("version", false);
			qb.limit(Long.valueOf(4));
			return dbHelper.getHomeMenuModelDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Groups every menu row by version to give one row per stored version.
	 */
	public static List<HomeMenuModel> getHomeMenuGroup(){
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			Where<HomeMenuModel, String>where=qb.where();
			StationScenery.queryFilter(where);
			qb.groupByRaw("version");
			return dbHelper.getHomeMenuModelDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	// Returns 0 when there are no rows, -1 on error.
	public static int getMaxHomeMenuGroup(){
		// Uses the same grouped, descending query as getLatestHomeMenuWithSize but across all
		// sizes, returning only the version of the first group. It returns 0 when none exist and
		// -1 on error.
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			Where<HomeMenuModel, String>where=qb.where();
			StationScenery.queryFilter(where);
			qb.groupByRaw("version");
			qb.orderBy("version", false);
			qb.limit(Long.valueOf(4));
			List<HomeMenuModel>list=dbHelper.getHomeMenuModelDao().query(qb.prepare());
			if (list!=null&&list.size()>0) {
				return list.get(0).getVersion();
			}
			return 0;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return -1;
	}

	
	/**
	 * Groups devices by name_cn, giving one row per distinct Chinese name. An empty result is
	 * returned as null, not as an empty list.
	 */
	public static List<Device>getDeviceGroup(){
		try {
			List<Device> list;
			QueryBuilder<Device, String> qd=dbHelper.getDeviceDao().queryBuilder();
			qd.groupBy("name_cn");
			list=dbHelper.getDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * One service device per distinct name_cn. Both an empty table and a failure return null.
	 */
	public static List<ServiceDevice>getServiceDeviceGroup(){
		try {
			List<ServiceDevice> list;
			QueryBuilder<ServiceDevice, String> qd=dbHelper.getServiceDeviceDao().queryBuilder();
			qd.groupBy("name_cn");
			list=dbHelper.getServiceDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	
	
	/**
	 * Devices with an exact name_cn, with no model filter. An empty result becomes null.
	 */
	public static List<Device>getDeviceWithName(String deviceName){
		try {
			List<Device> list;
			QueryBuilder<Device, String> qd=dbHelper.getDeviceDao().queryBuilder();
			qd.where().eq("name_cn", deviceName);
			list=dbHelper.getDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Service devices with an exact name_cn, unfiltered. No match is reported as null.
	 */
	public static List<ServiceDevice>getServiceDeviceWithName(String servicedeviceName){
		try {
			List<ServiceDevice> list;
			QueryBuilder<ServiceDevice, String> qd=dbHelper.getServiceDeviceDao().queryBuilder();
			qd.where().eq("name_cn", servicedeviceName);
			list=dbHelper.getServiceDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	

	/**
	 * Line links for a station without LineStation.queryFilter, unlike getRelationWithStationId.
	 * An empty result is returned as null.
	 */
	public static List<LineStation> getLineStationWithStationid(int stationid) {
		try {
			List<LineStation> list;
			QueryBuilder<LineStation,String> lineStationQb=dbHelper.getLineStationDao().queryBuilder();
			Where<LineStation,String> where=lineStationQb.where();
			where.eq("station_id",stationid);
			list=dbHelper.getLineStationDao().query(lineStationQb.prepare());
			if(list==null){
				return null;
			}
			if(list.size()<=0){
				return null;
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
		
	}

	
	/**
	 * Categories with an exact Chinese name and no filter. Zero matches give null rather than an
	 * empty list.
	 */
	public static List<Category> getCategoryListWithName(String categoryName){
		try {
			List<Category> list;
			QueryBuilder<Category,String> categoryQb=dbHelper.getCategoryDao().queryBuilder();
			Where<Category,String> where=categoryQb.where();
			where.eq("name_cn",categoryName);
			list=dbHelper.getCategoryDao().query(categoryQb.prepare());
			if(list==null){
				return null;
			}
			if(list.size()<=0){
				return null;
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
		
	}

	
	/**
	 * Devices in one category with the model filter applied; an empty list is returned as null.
	 */
	public static List<Device>getDeviceWithCategoryId(int categoryId){
		try {
			List<Device> list;
			QueryBuilder<Device, String> qd=dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where=qd.where();
			where.eq("category_id",categoryId);
			Device.queryFilter(where);
			list=dbHelper.getDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Service devices in one category after the model filter; null when nothing matches.
	 */
	public static List<ServiceDevice>getServiceDeviceWithCategoryId(int categoryId){
		try {
			List<ServiceDevice> list;
			QueryBuilder<ServiceDevice, String> qd=dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where=qd.where();
			where.eq("category_id", categoryId);
            ServiceDevice.queryFilter(where);
			list=dbHelper.getServiceDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Devices matching both category and exact name, without the model filter; no match gives
	 * null.
	 */
	public static List<Device>getDeviceWithNameCategoryId(String deviceName,int categoryId){
		try {
			List<Device> list;
			QueryBuilder<Device, String> qd=dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where=qd.where();
			where.eq("category_id", categoryId);
			where.and();
			where.eq("name_cn", deviceName);
			list=dbHelper.getDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Service devices matching both category and name, unfiltered; an empty result returns null.
	 */
	public static List<ServiceDevice>getServiceDeviceWithNameCategoryId(String serviceDeviceName,int categoryId){
		try {
			List<ServiceDevice> list;
			QueryBuilder<ServiceDevice, String> qd=dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where=qd.where();
			where.eq("category_id", categoryId);
			where.and();
			where.eq("name_cn", serviceDeviceName);
			list=dbHelper.getServiceDeviceDao().query(qd.prepare());
			if (list==null) {
				return null;
			}
			if(list.size()<=0){
				return null;	
			}
			return list;
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		
		return null;
	}

	
	/**
	 * Landmark guides (is_landmark = 1) after the model filter, grouped so each name_cn appears
	 * once and sorted by that name ascending.
	 */
	public static List<PeripheralGuide> getAllPeripheralGuideGroup(){
		try {
			QueryBuilder<PeripheralGuide, String>qb=dbHelper.getGuideDao().queryBuilder();
			Where<PeripheralGuide, String>where=qb.where();
			where.eq("is_landmark", 1);
			PeripheralGuide.queryFilter(where);
			qb.groupBy("name_cn");
			qb.orderByRaw("name_cn asc");
			return dbHelper.getGuideDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * A null or blank key returns an empty list, not null. The key is the LIKE pattern for
	 * station_code on link rows with status 1. Matching station ids feed an IN on stations, which
	 * are then filtered and sorted by station_id.
	 */
	public static List<Station> findStationByKey(String key){
		try {
			List<Station> stationList = new ArrayList<Station>();
			if(key == null || key.trim().length() == 0){
				return stationList;
			}
			
			QueryBuilder<Station, String> qbStation = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = qbStation.where();

			QueryBuilder<LineStation, String> qbLineStation = dbHelper.getLineStationDao().queryBuilder();
			qbLineStation.where().like("station_code", key).and().eq("status", 1);
			qbLineStation.selectColumns("station_id").orderBy("station_id", true);
			where.in("station_id", qbLineStation);
			Station.queryFilter(where);
			qbStation.orderBy("station_id", true);
			return dbHelper.getStationDao().query(qbStation.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	
	/**
	 * Both the line and the station are required; -1 in either returns null. The rows match both,
	 * plus the model filter.
	 */
	public static List<StationServiceTime>getServiceTimeList(int lineNumber,int stationId){
		if (lineNumber==-1||stationId==-1) {
			return null;
		}
		try {
			QueryBuilder<StationServiceTime,String>qb=dbHelper.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String>where=qb.where();
			where.eq("line_number", lineNumber);
			where.and();
			where.eq("station_id", stationId);
			StationServiceTime.queryFilter(where);
			return dbHelper.getServiceTimeDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}

	


	/**
	 * The subquery collects the line_no values of lines whose number equals the argument. The
	 * outer query then returns every line sharing one of those line_no values, filtered and sorted
	 * by line_relate_id. -1 returns null.
	 */
	public static List<Line> getMasterAndBranchLine(int number){
		if (number==-1) {
			return null;
		}
		try {
			QueryBuilder<Line, String>subQb=dbHelper.getLineDao().queryBuilder();
			subQb.where().eq("number", number);
			subQb.selectColumns("line_no");
			
			QueryBuilder<Line, String>qb=dbHelper.getLineDao().queryBuilder();
			Where<Line, String>where=qb.where();
			where.in("line_no", subQb);
			qb.orderBy("line_relate_id", true);
			Line.queryFilter(where);
			return dbHelper.getLineDao().query(qb.prepare());
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		}finally{
			dbHelper.closeConnection();
		}
		return null;
	}
}
