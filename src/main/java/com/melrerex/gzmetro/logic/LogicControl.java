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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static entry point to the local tables through the inherited dbHelper. Every method releases the
 * connection in a finally block, logs any caught failure and turns it into null, false or -1
 * rather than throwing.
 */
public class LogicControl extends LogicBase {

    private LogicControl() {
        // forbid constructor
    }

    /** close database connection */
    public static void close() {
        // Closes the shared helper itself, not just the per-call connection that the other methods
        // release.
        dbHelper.close();
    }

    /** get line route between start_station and end_station */
    public static LineRoute getLineRouteSignal(Station start_station, Station end_station) {
        List<LineRoute> allLineRoute = getLineRoute(start_station, end_station);
        // Null means either no route exists or the query failed, because getLineRoute returns null
        // on error. Only the first row is used when several match.
        return (allLineRoute != null && allLineRoute.size() > 0) ? allLineRoute.get(0) : null;
    }

    /** get line route between start_station and end_station */
    public static List<LineRoute> getLineRoute(Station start_station, Station end_station) {
        try {
            QueryBuilder<LineRoute, String> queryBuilder = dbHelper.getLineRouteDao().queryBuilder();
            Where<LineRoute, String> where = queryBuilder.where();
            // The filter goes onto the where before the station clauses. Each following
            // where.and() joins the clause before it with the one after it, so the filter must
            // leave a clause for the first and() to combine with.
            LineRoute.queryFilter(where);
            where.and();
            where.eq("start_station_relate_id", String.valueOf(start_station.getStationId()));
            where.and();
            where.eq("end_station_relate_id", String.valueOf(end_station.getStationId()));
            // Returns null only when the query failed; no matching route gives the list the DAO
            // returns instead.
            return dbHelper.getLineRouteDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return null;
        } finally {
            // The finally block runs after the result list has been built, so the query completes
            // before the connection is closed.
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
            // A route such as "12-34" becomes [12, 34]. A null route, an empty string or any part
            // that is not a whole number throws inside the try, so the whole result is null rather
            // than a partial list.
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
            // The connection is closed here as in every other method, even though this method
            // never touches the database.
            dbHelper.closeConnection();
        }
    }

    /** insert new category to category table */
    public static boolean insertCategory(Category category) {
        if (category != null) {
            try {
                Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
                int result = categoryDao.create(category);
                // Only exactly one affected row counts as success. Zero rows, a null category and
                // an exception all end in false.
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
                // An update that touches no row, for example because the id is not in the table,
                // returns 0 and so reports false.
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
        // -1 marks "no id" and skips the query; other negative ids are still looked up.
        if (categoryId == -1) {
            return null;
        }
        try {
            Dao<Category, String> categoryDao = dbHelper.getCategoryDao();
            // The DAO key type is String, so the numeric id is passed as its decimal text.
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
        if (name == null || categoryType == null) {
            return null;
        }
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            Where<Category, String> where = queryBuilder.where();
            where.eq("category_type", categoryType);
            where.and();
            where.eq("name_cn", name);
            // Here the filter runs after the name and type clauses are already joined, the reverse
            // of the order in getLineRoute, so it is applied to the finished name-and-type clause.
            Category.queryFilter(where);
            List<Category> allCategory = dbHelper.getCategoryDao().query(queryBuilder.prepare());
            // When several rows share the name and type, only the first returned row is used.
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
            // Unlike getCategoryWithName, no Category.queryFilter is applied, so this lookup
            // matches on relate id and type alone.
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
        // Only SQLException is caught here; any other exception leaves the method after the
        // finally block has closed the connection.
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            queryBuilder.orderBy("category_id", false);
            // The limit is passed as a Long object.
            queryBuilder.limit(new Long(1));
            List<Category> allCategory = dbHelper.getCategoryDao().query(queryBuilder.prepare());
            // Ordering by id descending with a limit of one yields the largest id, e.g. ids 3, 7
            // and 5 give 7. An empty table gives 0, while a SQLException gives -1, so callers can
            // tell "no rows" from "query failed".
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
        // -1 marks "no version" and returns null without querying. The comparison is strict, so
        // version 5 returns rows with version 6 and up, never rows at exactly 5.
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
            // Rows are not ordered, so callers should not rely on any version order in the result.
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
        try {
            List<ContactInfo> allContactInfo = dbHelper.getContactDao()
                    .queryForAll();
            // The contact table is read whole and only its first row is used; an empty table gives
            // null.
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
        // -1 is the "no id" value and short-circuits to null.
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
            // Only the first row with this relate id is returned when several share it.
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
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
            // Strictly greater than the given version, so rows at exactly that version are left
            // out.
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
            queryBuilder.orderBy("device_id", false);
            queryBuilder.limit(new Long(1));
            List<Device> allDevice = dbHelper.getDeviceDao().query(queryBuilder.prepare());
            // As with categories, 0 means the table is empty and -1 means the query threw a
            // SQLException.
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
            // Only the first matching row is returned; no match and a failed query both give null.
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
            queryBuilder.orderBy("emergency_id", false);
            queryBuilder.limit(new Long(1));
            List<EmergencyInfo> allEmergencyInfo =
                    dbHelper.getEmergencyDao().query(queryBuilder.prepare());
            // Largest emergency id, 0 for an empty table, -1 on SQLException.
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
            List<Entrance> allEntrance =
                    dbHelper.getEntranceDao().queryForEq("entrance_relate_id", relateId);
            // Only the first matching row is used; null covers both no match and failure.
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
        if (version == -1) {
            return null;
        }
        try {
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            // Strictly greater than the given version; -1 was already turned away with null.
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
            queryBuilder.orderBy("entrance_id", false);
            queryBuilder.limit(new Long(1));
            List<Entrance> allEntrance = dbHelper.getEntranceDao().query(queryBuilder.prepare());
            // Largest entrance id, 0 for an empty table, -1 on SQLException.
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
        if (flowControl != null) {
            try {
                // Success means exactly one row was created; anything else, including an
                // exception, reports false.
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
        if (flowControlId == -1) {
            return null;
        }
        try {
            // The numeric id is passed as text to match the DAO's String key; -1 never reaches
            // this call.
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
}
