package com.melrerex.gzmetro.logic;

import android.text.TextUtils;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.StationCode;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Static query helpers over dbHelper, one group per table: unpaged lists, paged lists and row
 * counts. Each method closes the connection in finally. Failures are logged and reported as null
 * for lists or -1 for counts.
 */
public class LogicControl extends LogicBase {


    public static int getAllEmergencyCount() {
        // This starts at 0, so a missing result row reads as zero. The filtered count methods
        // start at -1 instead.
        int count = 0;
        try {
            QueryBuilder<EmergencyInfo, String> preQueryBuilder = dbHelper
                    .getEmergencyDao().queryBuilder();
            // No where clause is built, so this counts every emergency row, with no queryFilter
            // applied.
            preQueryBuilder.selectRaw("COUNT(*)");
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getEmergencyDao().queryRaw(
                            preQueryBuilder.prepareStatementString(),
                            DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    // Only COUNT(*) is selected, so the row has exactly one column.
                    // DataType.INTEGER maps it to an Integer, which this cast relies on.
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            // -1 marks a database failure, which keeps it apart from the 0 of an empty table.
            return -1;
        } finally {
            // This runs on every path, success or failure, so each call releases the connection it
            // used.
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

        try {
            QueryBuilder<EmergencyInfo, String> queryBuilder = dbHelper
                    .getEmergencyDao().queryBuilder();
            Where<EmergencyInfo, String> wheres = queryBuilder.where();
            // The entity's own filter conditions go onto the Where before paging, so offset and
            // limit step through filtered rows only.
            EmergencyInfo.queryFilter(wheres);
            // offset is the number of rows to skip and limit the page size. With a page size of
            // 20, the third page is offset 40, limit 20.
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            return dbHelper.getEmergencyDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        // This is reached only after a caught SQLException. null means failure, while an empty
        // list means no matching rows.
        return null;
    }

    // 根据站台Id获取入口

    public static List<Entrance> getEntranceWithStationId(int stationId) {
        // -1 stands for no station. The method returns null without querying and without closing
        // the connection.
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
                // Any exception, not only SQLException, is logged here and turned into null.
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }
        return null;
    }

    public static int getEntranceCount() {
        // -1 stays if no row comes back, so callers see -1 both for a failure and for a missing
        // result row.
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            // The table name is written out by hand here, while the list queries take the table
            // from the DAO.
            sb.append("SELECT COUNT(*) FROM ").append("entrance");
            QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
            Where<Entrance, String> where = queryBuilder.where();
            Entrance.queryFilter(where);
            try {
                // The statement is read before " WHERE " is appended. If getStatement throws,
                // nothing is added to sb, and the count runs over the whole entrance table with no
                // filter.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getEntranceDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 分页获取入口
    public static List<Entrance> getEntrance(long offset, long limit) {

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
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("flow_control_info");
            QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper.getFlowControlDao().queryBuilder();
            Where<FlowControlInfo, String> where = queryBuilder.where();
            FlowControlInfo.queryFilter(where);
            try {
                // As in getEntranceCount, a throw from getStatement leaves the SQL without a WHERE
                // part, so every flow_control_info row is counted.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getFlowControlDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 获取全部流量控制信息的数量（不过滤）
    public static int getAllFlowControlCount() {
        // This starts at 0, like getAllEmergencyCount, while the filtered getFlowControlCount
        // starts at -1.
        int count = 0;
        try {
            QueryBuilder<FlowControlInfo, String> preQueryBuilder = dbHelper
                    .getFlowControlDao().queryBuilder();
            // No where clause is built and no queryFilter is applied, so every flow_control_info
            // row is counted.
            preQueryBuilder.selectRaw("COUNT(*)");
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getFlowControlDao().queryRaw(
                            preQueryBuilder.prepareStatementString(),
                            DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            // -1 only comes from a database failure here. An empty table gives 0.
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 分页获取流量控制信息
    public static List<FlowControlInfo> getFlowControl(long offset, long limit) {
        try {
            QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper
                    .getFlowControlDao().queryBuilder();
            Where<FlowControlInfo, String> where = queryBuilder.where();
            FlowControlInfo.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            // The page is built from filtered rows in no set order, so the same offset can return
            // different rows if the table changes between calls.
            return dbHelper.getFlowControlDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {

            dbHelper.closeConnection();
        }

        return null;
    }

    public static int getFlowForcastCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("flow_forcast");
            QueryBuilder<FlowForcast, String> queryBuilder = dbHelper.getFlowForcastDao().queryBuilder();
            Where<FlowForcast, String> where = queryBuilder.where();
            FlowForcast.queryFilter(where);
            try {
                // A throw from getStatement leaves the SQL unfiltered, so the count covers every
                // flow_forcast row.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper.getFlowForcastDao().queryRaw(sb.toString(),
                    DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            rawResult.close();
            return count;
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    // 获取预测流量
    public static List<FlowForcast> getFlowForcast(long offset, long limit) {
        try {
            QueryBuilder<FlowForcast, String> queryBuilder = dbHelper
                    .getFlowForcastDao().queryBuilder();
            Where<FlowForcast, String> where = queryBuilder.where();
            FlowForcast.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            // Same paging rule as the other tables: offset rows are skipped, then at most limit
            // rows are returned.
            return dbHelper.getFlowForcastDao().query(queryBuilder.prepare());
        } catch (SQLException e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {

            dbHelper.closeConnection();
        }
        return null;
    }

    public static List<Line> getAllLine() {
        try {
            QueryBuilder<Line, String> queryBuilder = dbHelper
                    .getLineDao().queryBuilder();
            Where<Line, String> wheres = queryBuilder.where();
            Line.queryFilter(wheres);
            // Ascending by line_relate_id, so lines come back in that fixed order rather than
            // storage order.
            queryBuilder.orderBy("line_relate_id", true);
            return dbHelper.getLineDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    public static int getLineCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("line");
            QueryBuilder<Line, String> queryBuilder = dbHelper.getLineDao().queryBuilder();
            Where<Line, String> where = queryBuilder.where();
            Line.queryFilter(where);
            try {
                // A throw from getStatement leaves the SQL unfiltered, so the count covers every
                // line row.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getLineDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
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

    public static List<Line> getLine(long offset, long limit) {
        try {
            QueryBuilder<Line, String> queryBuilder = dbHelper
                    .getLineDao().queryBuilder();
            Where<Line, String> where = queryBuilder.where();
            Line.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            // Unlike getAllLine, no orderBy is set here, so pages do not follow line_relate_id.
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
        // -1 stands for no line. The method returns null without querying.
        if (lineNumber != -1) {
            try {
                QueryBuilder<LineStation, String> queryBuilder = dbHelper
                        .getLineStationDao().queryBuilder();
                Where<LineStation, String> where = queryBuilder.where();
                // 根据lineNumber查询
                where.eq("line_number", lineNumber);
                LineStation.queryFilter(where);
                // Ascending on the order column gives the stations along the line in sequence.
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


    public static List<StationCode> getStationCodeData(int lineNumber, int station_id) {
        // A station_id of -1 skips the query and returns null. The query matches on station_id
        // alone.
        if (station_id != -1) {
            try {
                QueryBuilder<StationCode, String> queryBuilder = dbHelper
                        .getStateCodeDao().queryBuilder();
                Where<StationCode, String> where = queryBuilder.where();
                // 根据stationId查询
                where.eq("station_id", station_id);
                // No queryFilter is added, so every row with this station_id is returned.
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

        // TextUtils.isEmpty treats null and "" alike. Both return null without a query.
        if (!TextUtils.isEmpty(stationCode)) {
            try {
                QueryBuilder<StationCode, String> queryBuilder = dbHelper
                        .getStateCodeDao().queryBuilder();
                Where<StationCode, String> where = queryBuilder.where();
                // 根据stationCode查询
                where.eq("station_code", stationCode);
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

        // Null or empty input returns null without a query. The match is exact on
        // encrypt_station_code.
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

    public static List<LineStation> getRelationWithStationId(int stationId) {
        // -1 stands for no station. The method returns null without querying.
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

    public static List<LineStation> getAllRelation() {
        try {
            QueryBuilder<LineStation, String> queryBuilder = dbHelper
                    .getLineStationDao().queryBuilder();
            Where<LineStation, String> where = queryBuilder.where();
            LineStation.queryFilter(where);
            // This returns the whole filtered table unpaged and in no set order.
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
        // Every argument may be -1. When all three are, only Poi.queryFilter narrows the result.
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper
                    .getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();

            // flag records whether an earlier condition was already added, so and() only goes
            // between two conditions and never before the first. With stationId 5, entranceId -1
            // and categoryId 2, the clause is station_id = 5 AND category_id = 2.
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
            // The entity filter is added after the optional conditions, on the same Where.
            Poi.queryFilter(where);
            return dbHelper.getPoiDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        // This is reached only after a caught exception. An empty list means no POI matched.
        return null;
    }

    public static int getPoiCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("poi");
            QueryBuilder<Poi, String> queryBuilder = dbHelper.getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            Poi.queryFilter(where);
            try {
                // A throw from getStatement leaves the SQL unfiltered, so the count covers every
                // poi row.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getPoiDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
            // 获取结果
            if (rawResult != null) {
                Object[] result = rawResult.getFirstResult();
                if (result != null) {
                    count = (Integer) result[0]; // 这里只有一列数据
                }
            }
            // Reached only when the count query succeeded. The finally block still closes the
            // connection afterwards.
            rawResult.close();
            return count;
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
            return -1;
        } finally {
            dbHelper.closeConnection();
        }
    }

    public static List<Poi> getPoi(long offset, long limit) {
        try {
            QueryBuilder<Poi, String> queryBuilder = dbHelper
                    .getPoiDao().queryBuilder();
            Where<Poi, String> where = queryBuilder.where();
            Poi.queryFilter(where);
            queryBuilder.offset(offset);
            queryBuilder.limit(limit);
            // Paging runs over rows kept by Poi.queryFilter only, so it matches what getPoiCount
            // counts when getStatement succeeds.
            return dbHelper.getPoiDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    public static List<Policy> getAllPolicy() {
        try {
            QueryBuilder<Policy, String> queryBuilder = dbHelper
                    .getPolicyDao().queryBuilder();
            Where<Policy, String> where = queryBuilder.where();
            Policy.queryFilter(where);
            // No orderBy is set, so row order is whatever the database returns.
            return dbHelper.getPolicyDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    public static int getPolicyCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("policy");
            QueryBuilder<Policy, String> queryBuilder = dbHelper.getPolicyDao().queryBuilder();
            Where<Policy, String> where = queryBuilder.where();
            Policy.queryFilter(where);
            try {
                // A throw from getStatement leaves the SQL unfiltered, so the count covers every
                // policy row.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getPolicyDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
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

    public static List<SafetyInfo> getAllSafetyInfo() {
        try {
            QueryBuilder<SafetyInfo, String> queryBuilder = dbHelper
                    .getSafetyDao().queryBuilder();
            Where<SafetyInfo, String> where = queryBuilder.where();
            SafetyInfo.queryFilter(where);
            // No orderBy is set, so row order is whatever the database returns.
            return dbHelper.getSafetyDao().query(queryBuilder.prepare());
        } catch (Exception e) {
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return null;
    }

    public static int getSafetyCount() {
        int count = -1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT COUNT(*) FROM ").append("safety_info");
            QueryBuilder<SafetyInfo, String> queryBuilder = dbHelper.getSafetyDao().queryBuilder();
            Where<SafetyInfo, String> where = queryBuilder.where();
            SafetyInfo.queryFilter(where);
            try {
                // A throw from getStatement leaves the SQL unfiltered, so the count covers every
                // safety_info row.
                String whereSQL = where.getStatement();
                sb.append(" WHERE ").append(whereSQL);
            } catch (Exception e) {
            }
            GenericRawResults<Object[]> rawResult = dbHelper
                    .getSafetyDao().queryRaw(
                            sb.toString(),
                            DataType.INTEGER);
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


}
