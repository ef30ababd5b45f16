package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.util.List;

/**
 * Static query helpers over the DAOs from dbHelper. Every method that reaches its try block closes
 * the helper's connection in finally, which also runs after a return inside try. Failures are
 * logged and turned into null, -1, 0 or false instead of being thrown.
 */
public class LogicControl extends LogicBase {    
    /**
     * Returns one page of the entrances of a station. A stationId of -1 means no station and gives
     * null without touching the database. A failed query also gives null, while a station with no
     * entrances gives an empty list.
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
     * Counts the entrances of one station with raw SQL, so the filter the list query uses is
     * rendered to text and appended. For stationId 12 the text is "SELECT COUNT(*) FROM entrance
     * WHERE station_id=12 AND " followed by the filter. Unlike the list method, -1 is not special
     * here and is matched as a value. Returns -1 on failure.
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
            // If the filter cannot be rendered, the exception is swallowed and the count covers
            // every row of the station, unfiltered.
            try {
                String subQuery = where.getStatement();
                builder.append(" AND ").append(subQuery);
            } catch (Exception e) {
            }
            
            // DataType.INTEGER makes the single COUNT(*) column come back as an Integer, which the
            // cast of values[0] relies on.
            GenericRawResults<Object[]> result = dbHelper.getEntranceDao().queryRaw(builder.toString(), DataType.INTEGER);
            // count stays -1 when no row comes back.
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
     * Returns one page of the bus stops of an entrance. There is no -1 check here, so -1 is
     * matched as an entrance id. Returns null on failure.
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
     * Same raw COUNT(*) pattern as getEntranceCountWithStationId, over bus_stop rows of one
     * entrance. Returns -1 on failure.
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
            
            GenericRawResults<Object[]> result = dbHelper.getBusStopDao().queryRaw(builder.toString(), DataType.INTEGER);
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
     * Returns one page of the devices of a station. A stationId of -1 gives null without a query,
     * and so does a failure.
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
     * Same raw COUNT(*) pattern as getEntranceCountWithStationId, over device rows of one station.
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
            
            GenericRawResults<Object[]> result = dbHelper.getDeviceDao().queryRaw(builder.toString(), DataType.INTEGER);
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
     * Returns one page of the service devices of a station. There is no -1 check, so -1 is matched
     * as a station id. Returns null on failure.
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
     * Same raw COUNT(*) pattern as getEntranceCountWithStationId, over service_device rows.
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
            
            GenericRawResults<Object[]> result = dbHelper.getServiceDeviceDao().queryRaw(builder.toString(), DataType.INTEGER);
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
     * Returns one page of the service times of a station. A stationId of -1 gives null without a
     * query.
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
     * Same raw COUNT(*) pattern as getEntranceCountWithStationId, over station_service_time rows.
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
            
            GenericRawResults<Object[]> result = dbHelper.getServiceTimeDao().queryRaw(builder.toString(), DataType.INTEGER);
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
     * Returns one page of POIs. Each of stationId, entranceId and categoryId narrows the result
     * unless it is -1. With all three at -1, only the model filter applies.
     */
    public static List<Poi> getPoiWithArgs(int stationId, int entranceId, int categoryId, long offset, long limit) {
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper.getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            // The filter clause is placed first so that every optional condition below can be
            // joined to it with the infix and().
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
     * Counts by loading the three-argument list and taking its size, so it costs a full query.
     * Gives 0 both when nothing matches and when the list is null.
     */
    public static int getPoiCountWithArgs(int stationId, int entranceId, int categoryId) {
        List<Poi> resultList = getPoiWithArgs(stationId, entranceId, categoryId);
        return resultList != null ? resultList.size() : 0;
    }

    /**
     * Returns all service info of one category, newest last_modify_time first, without paging. A
     * categoryId of -1 gives null.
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
     * Finds the highest forcast_id by sorting in descending order and keeping one row. For ids 3,
     * 7 and 5 it returns 7. An empty table gives 0 and a failure gives -1, so the two values mean
     * different things.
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
            // The finally block still closes the connection after this return.
            return forcastId;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return -1;
    }
    
    /**
     * The DAO key type is String, so the id is converted before the lookup. A forcastId of -1, a
     * missing row and a failure all give null.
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
     * Adds one guide. A null guide gives false without a query.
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
     * Updates the stored row that has the guide's id. It gives true only when exactly one row
     * changed, so a guide that was never stored gives false.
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
     * Deletes the stored row that has the guide's id. It gives true only when exactly one row was
     * removed.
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
     * Same descending, one-row lookup as getMaxFlowForcastId, on guide_id. An empty table gives 0
     * and a failure gives -1.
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
     * Returns guides whose version is strictly greater than the given one. A version of 4 returns
     * 5 and up but not 4. A version of -1 gives null rather than every guide. No queryFilter is
     * applied here.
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
        // Each criterion is skipped when its argument is -1.
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            if (stationId != -1) {
                where.eq("station_id", stationId);
            }
            if (entranceId != -1) {
                // and() is written only when an earlier condition exists, because the infix form
                // needs a left-hand clause.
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
            // The filter is added after the criteria, so with all arguments at -1 it is the only
            // clause.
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
            // is_display = 1 is always required, with and() before it only when an earlier
            // criterion exists. With all arguments at -1, the result is every displayed guide that
            // passes the filter.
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
        try {
            QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
            Where<PeripheralGuide, String> where = queryBuilder.where();
            // The filter clause goes first, so every criterion below is joined with and().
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

            // The sort by guide_order ascending is applied before paging, so offset and maxCount
            // step through one order. An offset of 20 with a maxCount of 10 gives the 21st to 30th
            // guides.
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
     * Counts through the unpaged three-argument list, which does not require is_display = 1. Gives
     * 0 when nothing matches or the list is null.
     */
    public static int getPeripheralGuideCountWithArgs(int stationId, int entranceId, int categoryId) {
        List<PeripheralGuide> results = getPeripheralGuideWithArgs(stationId, entranceId, categoryId);
        return results != null ? results.size() : 0;
    }
    
    /**
     * A guideId of -1 gives null without a query. The id is converted to the String key type.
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
     * Same contract as insertPeripheralGuide, for last transfer times. A null argument gives
     * false.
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
     * Gives true only when exactly one stored row with this record's id changed.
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
     * Gives true only when exactly one stored row with this record's id was removed.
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
}
