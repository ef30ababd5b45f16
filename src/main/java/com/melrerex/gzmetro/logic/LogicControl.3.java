package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketPrice;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Database helpers for stations, service times, tickets, ticket prices, travel times and scenery,
 * using the inherited dbHelper from LogicBase.
 */
public class LogicControl extends LogicBase {

    /**
     * Returns the highest message_id by sorting descending and keeping one row, so the table is
     * never loaded in full. An empty table gives 0 and a query failure gives -1, so callers must
     * read a negative value as an error, not as a maximum.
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
            // This runs on every path, including the error return, after the return value has
            // already been computed.
            dbHelper.closeConnection();
        }
    }

    /**
     * Returns true only when exactly one row was created. A null argument, any other row count or
     * any exception all give false, and exceptions are logged rather than thrown.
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

    /**
     * Returns true only when exactly one row was updated. A station whose id has no row gives
     * false, not an insert.
     */
    public static boolean updateStation(Station station) {
        boolean result = false;
        if (station != null) {
            try {
                result = dbHelper.getStationDao().update(station) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * Deletes by the object's id, so only the id of the argument matters. Returns true only for
     * exactly one deleted row.
     */
    public static boolean deleteStation(Station station) {
        boolean result = false;
        if (station != null) {
            try {
                result = dbHelper.getStationDao().delete(station) == 1 ? true : false;
            } catch (Exception e) {
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return result;
    }

    /**
     * -1 means "no station" and returns null without a query. The id is passed as a String because
     * the DAO's id type is String. A missing row, -1 and a failure all give null.
     */
    public static Station getStationWithId(int stationId) {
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

    /**
     * Returns rows whose version is strictly greater, e.g. version 5 yields rows at 6 and above.
     * Both -1 and a query failure give null, while having no newer rows gives an empty list.
     */
    public static List<Station> getStationAboveVersion(int version) {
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
     * Returns 0 for an empty table and -1 on failure, the same contract as getMaxServiceInfoId.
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

    /**
     * Null or empty names return null without a query. The match on name_cn is exact. If several
     * stations share the name, the first row returned wins.
     */
    public static Station getStationWithName(String stationName) {
        if (stationName == null || stationName.equals(""))
            return null;
        try {
            QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
            Where<Station, String> where = queryBuilder.where();
            where.eq("name_cn", stationName);
            List<Station> stationList = dbHelper.getStationDao().query(queryBuilder.prepare());
            if (stationList != null && stationList.size() > 0) {
                return stationList.get(0);
            }
        } catch (Exception e) {
            // The name is logged before the stack trace so the failing lookup can be identified.
            FITLog.error("getStationWithName 站点:" + stationName);
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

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

    /**
     * Deletes by the station_id/to_station_id pair, not by the object's id, so the other fields of
     * the argument are ignored. If the pair matches several rows, all of them are removed and the
     * result is false, because only a count of 1 counts as success.
     */
    public static boolean deleteStationServiceTime(StationServiceTime stationServiceTime) {
        boolean result = false;
        if (stationServiceTime != null) {
            try {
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
     * Strictly newer versions only. -1 and a failure both give null, while no newer rows give an
     * empty list.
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
     * There is no -1 guard here, so the ids are always queried. Returns the first row for the
     * pair, or null when none exists or the query fails.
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
     * The result is sorted by the "order" column ascending, so callers receive tickets in that
     * sequence rather than in insertion order.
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
     * Returns 0 for an empty table and -1 on failure.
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
     * Unlike getStationWithId, -1 is not short-circuited. It is looked up like any other id and
     * gives null only if no row has it.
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

    /**
     * Matches on start_station_id/end_station_id, not on the object's id. Several matching rows
     * are all deleted, but the result is then false.
     */
    public static boolean deleteTicketPrice(TicketPrice ticketPrice) {
        boolean result = false;
        if (ticketPrice != null) {
            try {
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

    /**
     * Returns the first price for the start/end pair, or null if there is none or the query fails.
     * The pair is directional, so (3, 7) and (7, 3) are separate rows.
     */
    public static TicketPrice getTicketPrice(int startStationId, int endStationId) {
        TicketPrice ticketPrice = null;
        try {
            QueryBuilder<TicketPrice, String> queryBuilder = dbHelper.getTicketPriceDao().queryBuilder();
            SelectArg startStationIdArg = new SelectArg();
            SelectArg endStationIdArg = new SelectArg();
            Where<TicketPrice, String> where = queryBuilder.where();
            where.eq("start_station_id", startStationIdArg);
            where.and();
            where.eq("end_station_id", endStationIdArg);
            // The SelectArg placeholders are bound as query parameters, so their values only have
            // to be set before the prepared query runs, not before the where clause is built.
            startStationIdArg.setValue(startStationId);
            endStationIdArg.setValue(endStationId);
            List<TicketPrice> ticketPriceList = dbHelper.getTicketPriceDao().query(queryBuilder.prepare());
            // Several matches are tolerated here and the first one wins, unlike getTravelTime,
            // which rejects duplicates.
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

    /**
     * Deletes by the start/end pair. Only a single deleted row counts as success.
     */
    public static boolean deleteTravelTime(TravelTime travelTime) {
        boolean result = false;
        if (travelTime != null) {
            try {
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

    /**
     * Looks up the travel time for a directional start/end pair and returns it only when the pair
     * is unique.
     */
    public static TravelTime getTravelTime(int startStationId, int endStationId) {
        TravelTime travelTime = null;
        try {
            QueryBuilder<TravelTime, String> queryBuilder = dbHelper.getTravelTimeDao().queryBuilder();
            SelectArg startStationIdArg = new SelectArg();
            SelectArg endStationIdArg = new SelectArg();
            Where<TravelTime, String> where = queryBuilder.where();
            where.eq("start_station_id", startStationIdArg);
            where.and();
            where.eq("end_station_id", endStationIdArg);
            startStationIdArg.setValue(startStationId);
            endStationIdArg.setValue(endStationId);
            List<TravelTime> travelTimeList = dbHelper.getTravelTimeDao().query(queryBuilder.prepare());
            // Zero matches and duplicate matches both give null. The finally block still closes
            // the connection on this early return.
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
     * Strictly newer versions only. -1 and a failure give null.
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
     * Matches the version exactly. A null size drops the size condition, so every size of that
     * version is returned.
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
     * Unlike the other "above version" lookups, this has no -1 guard, so -1 returns every row with
     * version 0 or higher. A null size means any size.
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
     * Returns 0 for an empty table and -1 on failure. It catches every Exception, not just
     * SQLException as getMaxSceneryId does.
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
     * Returns 0 for an empty table and -1 on failure.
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
     * -1 returns null without a query. Any other id is looked up as a String key.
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

    /**
     * -1 in either argument drops that condition. For example, (12, -1) filters on station_id = 12
     * alone, (-1, 4) on entrance_id = 4 alone, and (-1, -1) returns null without a query.
     */
    public static List<StationScenery> getStationSceneryWithId(int stationId, int entranceId) {
        if (stationId == -1 && entranceId == -1)
            return null;
        try {
            QueryBuilder<StationScenery, String> queryBuilder = dbHelper.getStationSceneryDao().queryBuilder();
            Where<StationScenery, String> where = queryBuilder.where();
            if (stationId != -1)
                where.eq("station_id", stationId);
            if (entranceId != -1) {
                // and() is only added when a station condition precedes it. Otherwise the where
                // clause would begin with a dangling conjunction.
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
     * Applies StationScenery's own filter, then groups on version so the result has one row per
     * version. Columns other than version come from whichever row the database picks for each
     * group.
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
     * -1 means no station filter, so this behaves like getStationSceneryGroup. Any other id limits
     * the grouped, filtered rows to that station.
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
}
