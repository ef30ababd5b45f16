package com.melrerex.gzmetro.logic;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PoiImage;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.TicketPrice;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Static data-access helpers over dbHelper. Each one closes the connection in its finally block,
 * logs any caught exception, and reports failure as false, null or -1 instead of throwing.
 */
public class LogicControl extends LogicBase {

    public static boolean insertPoiImage(PoiImage poiImage) {
        boolean flag = false;
        if (poiImage == null) {
            return flag;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            int ret = poiImageDao.create(poiImage);
            // create reports the number of rows inserted; anything other than 1 counts as failure.
            if (ret != 1) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            // This runs on every exit from the try, including the early return inside it and after
            // a logged exception. The null check above returns before the try, so that path never
            // reaches it.
            dbHelper.closeConnection();
        }
        return flag;
    }

    public static boolean updatePoiImage(PoiImage poiImage) {
        boolean flag = false;
        if (poiImage == null) {
            return flag;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            // The row is found by the entity's id. A count of 0 means no row had that id and is
            // reported as false.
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
     * -1 is the no-id value. It returns null without querying, the same result as an id with no
     * row.
     */
    public static PoiImage getPoiImageWithId(int imageId) {
        if (imageId == -1) {
            return null;
        }
        try {
            Dao<PoiImage, String> poiImageDao = dbHelper.getPoiImageDao();
            // The DAO is keyed by String, so the int id is converted: 42 is looked up as "42".
            PoiImage poiImage = (PoiImage) poiImageDao.queryForId(String.valueOf(imageId));
            return poiImage;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    /**
     * Returns the highest image_id, 0 when the table is empty and -1 on SQLException. Other
     * exception types are not caught and propagate after the connection is closed.
     */
    public static int getMaxPoiImageId() {
        int imageId = 0;
        try {
            QueryBuilder<PoiImage, String> qb = dbHelper.getPoiImageDao().queryBuilder();
            // Descending order with limit 1 picks the single largest row; ids 3, 9 and 5 give 9.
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
     * Returns the highest version, 0 when the table is empty and -1 on SQLException.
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
     * Matches the keyword against either name with LIKE. The keyword is used unchanged, so partial
     * matches need % wildcards from the caller. A null or empty keyword returns null, not an empty
     * list.
     */
    public static List<Station> getStation(String keyword) {
        if (keyword == null || keyword.equals("")) {
            return null;
        }
        try {
            QueryBuilder<Station, String> qb = dbHelper.getStationDao().queryBuilder();
            Where<Station, String> and1 = qb.where();
            // SelectArg binds the keyword as a query parameter instead of placing it in the SQL
            // text.
            and1.like("name_cn", new SelectArg(keyword));
            // or() with no arguments joins the clause before it with the one after it.
            and1.or();
            and1.like("name_en", new SelectArg(keyword));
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
     * Follows the same keyword rules as getStation, applied to entrances.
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
     * An entranceId of -1 returns null without querying.
     */
    public static List<BusStop> getBusStopWithEntranceId(int entranceId) {
        if (entranceId == -1) {
            return null;
        }
        try {
            QueryBuilder<BusStop, String> qb = dbHelper.getBusStopDao().queryBuilder();
            Where<BusStop, String> where = qb.where();
            where.eq("entrance_id", entranceId);
            // The type's filter is added to this same Where after the entrance match, so it
            // narrows this query. It has to stay before prepare().
            BusStop.queryFilter(where);
            return dbHelper.getBusStopDao().query(qb.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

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
     * Matches rows where the station is either the start or the end, so both directions come back.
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
            // The filter is added to the Where after the OR pair is built.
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
     * Returns transfers where the station is at either end.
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
     * Returns prices where the station is at either end.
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
     * Updates by entity id; true only when exactly one row changed.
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

    /**
     * Rows are matched on the (bus_line_id, bus_stop_id) pair rather than an entity id. It returns
     * true only when exactly one row changed, so zero matches or a duplicated pair both give
     * false, even though duplicated rows are still written.
     */
    public static boolean updateBusRelation(BusRelation busRelation) {
        boolean flag = false;
        if (busRelation == null) {
            return flag;
        }
        try {
            Dao<BusRelation, String> busRelationDao = dbHelper.getBusRelationDao();
            UpdateBuilder<BusRelation, String> updateBuilder = busRelationDao.updateBuilder();
            Where<BusRelation, String> where1 = updateBuilder.where();
            where1.eq("bus_line_id", busRelation.getBusLineId());
            where1.and();
            where1.eq("bus_stop_id", busRelation.getBusStopId());
            updateBuilder.updateColumnValue("version", busRelation.getVersion());
            // This is called after the key and version are set, so whatever the entity adds to the
            // builder goes into the same UPDATE.
            busRelation.update(updateBuilder);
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

    /**
     * Rows are matched on (line_number, station_id), and only order and version are set before the
     * entity adds its part. It is true only when exactly one row changed.
     */
    public static boolean updateLineStationRelation(LineStation lineStation) {
        boolean flag = false;
        if (lineStation == null) {
            return flag;
        }
        try {
            Dao<LineStation, String> stationLineDao = dbHelper.getLineStationDao();
            UpdateBuilder<LineStation, String> updateBuilder = stationLineDao.updateBuilder();
            Where<LineStation, String> where1 = updateBuilder.where();
            where1.eq("line_number", lineStation.getLineNumber());
            where1.and();
            where1.eq("station_id", lineStation.getStationId());
            updateBuilder.updateColumnValue("order", lineStation.getOrder());
            updateBuilder.updateColumnValue("version", lineStation.getVersion());
            lineStation.update(updateBuilder);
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

    /**
     * Rows are matched on (station_id, to_station_id), so each destination from a station has its
     * own service-time row.
     */
    public static boolean updateStationServiceTime(StationServiceTime serviceTime) {
        boolean flag = false;
        if (serviceTime == null) {
            return flag;
        }
        try {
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

    /**
     * The price key is the ordered (start, end) pair, so A to B and B to A are separate rows.
     */
    public static boolean updateTicketPrice(TicketPrice ticketPrice) {
        boolean flag = false;
        if (ticketPrice == null) {
            return flag;
        }
        try {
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

    /**
     * The key has three parts, so the same start and end reached via different stations are
     * different rows.
     */
    public static boolean updateTransferTime(TransferTime transferTime) {
        boolean flag = false;
        if (transferTime == null) {
            return flag;
        }
        try {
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

    /**
     * Rows are matched on (start_station_id, end_station_id); stop_time, time and version are set.
     */
    public static boolean updateTravelTime(TravelTime travelTime) {
        boolean flag = false;
        if (travelTime == null) {
            return flag;
        }
        try {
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
     * Counts rows with raw COUNT(*) SQL and adds the filter's clause only when it renders. It
     * returns -1 when no row comes back or on SQLException.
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
                // getStatement runs before " WHERE " is appended. When it throws for an empty
                // Where, the query stays "SELECT COUNT(*) FROM category" and never ends in a
                // dangling WHERE.
                String whereSql = where.getStatement();
                selectSql.append(" WHERE ");
                selectSql.append(whereSql);
            } catch (Exception e) {
                // no filter clause, count every row
            }
            // DataType.INTEGER returns each column as an Integer, so countArray[0] is the count
            // itself, e.g. 12.
            GenericRawResults<Object[]> countObjects = dbHelper.getCategoryDao().queryRaw(selectSql.toString(), DataType.INTEGER);
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    /**
     * No orderBy is set, so pages follow the database's own row order. Offset 20 with count 10
     * returns rows 21 to 30 of that order.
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

    public static List<Device> getDeviceWithStationId(int stationId) {
        if (stationId == -1) {
            return null;
        }
        try {
            QueryBuilder<Device, String> qb = dbHelper.getDeviceDao().queryBuilder();
            Where<Device, String> where = qb.where();
            where.eq("station_id", stationId);
            // Sorting by category id ascending keeps devices of one category together.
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
     * Works like getCategoryCount but against the device table.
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
            GenericRawResults<Object[]> countObjects = dbHelper.getDeviceDao().queryRaw(selectSql.toString(), DataType.INTEGER);
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

    /**
     * Pages the same way as getCategory; no order is set.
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
     * Rows come back newest last_modify_time first.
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
     * Works like getCategoryCount but against the emergency table.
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
            GenericRawResults<Object[]> countObjects = dbHelper.getEmergencyDao().queryRaw(selectSql.toString(), DataType.INTEGER);
            int count = -1;
            if (countObjects != null) {
                Object[] countArray = countObjects.getFirstResult();
                if (countArray != null) {
                    count = (Integer) countArray[0];
                }
            }
            countObjects.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }

}
