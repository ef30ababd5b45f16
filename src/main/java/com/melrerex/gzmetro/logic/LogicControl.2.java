package com.melrerex.gzmetro.logic;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.FlowForcast;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Static data access over the shared dbHelper from LogicBase. Every method closes the connection
 * in a finally block, on success and on failure alike. No method passes a database error to its
 * caller. SQL failures are logged and become false, null or -1 instead.
 */
public class LogicControl extends LogicBase {
    /**
     * Returns flow control rows whose version is strictly greater than maxVersion. For example, 5
     * yields rows at version 6 and above, but not 5. Null means maxVersion was -1 or the query
     * failed. An empty list means no newer rows.
     */
    public static List<FlowControlInfo> getFlowControlAboveVersion(int maxVersion) {
        List<FlowControlInfo> flowControlList = null;

        // -1 is the failure value of the getMax* methods, so a failed lookup skips the query
        // instead of fetching every row.
        if (maxVersion != -1) {
            try {
                QueryBuilder<FlowControlInfo, String> builder = dbHelper.getFlowControlDao()
                        .queryBuilder();
                Where<FlowControlInfo, String> where = builder.where();
                where.gt("version", maxVersion);
                PreparedQuery<FlowControlInfo> preparedQuery = builder.prepare();
                flowControlList = dbHelper.getFlowControlDao().query(preparedQuery);
            } catch (SQLException e) {
                // Only SQLException is caught here. Other exceptions propagate, though the finally
                // block still closes the connection.
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return flowControlList;
    }

    /**
     * Largest message_id among flow control rows. Returns 0 when the table is empty and -1 when
     * the query throws SQLException.
     */
    public static int getMaxFlowControlId() {
        int maxId = 0;
        try {
            QueryBuilder<FlowControlInfo, String> builder = dbHelper.getFlowControlDao()
                    .queryBuilder();
            // Sorting descending and limiting to one row picks the single largest message_id
            // without loading the whole table.
            builder.orderBy("message_id", false);
            builder.limit(1L);
            PreparedQuery<FlowControlInfo> preparedQuery = builder.prepare();
            List<FlowControlInfo> flowControlList = dbHelper.getFlowControlDao().query(
                    preparedQuery);
            if (flowControlList != null && flowControlList.size() > 0) {
                maxId = flowControlList.get(0).getMessageId();
            }
        } catch (SQLException e) {
            // -1 marks failure, distinct from the 0 of an empty table.
            maxId = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }
        return maxId;
    }

    /**
     * Returns true only when exactly one row was created. A null forcast returns false without
     * touching the database.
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
                // Any exception, not only SQLException, is logged and reported as false.
                FITLog.error(ExceptionUtil.getCrashInfo(e));
            } finally {
                dbHelper.closeConnection();
            }
        }

        return successful;
    }

    /**
     * Returns true only when exactly one row changed. An object whose id is not stored updates
     * nothing and yields false.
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
     * Returns true only when exactly one row was removed. Deleting an object that is not stored
     * yields false.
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
     * Forecast rows for one station. A stationId of -1 skips the query and returns null, as does a
     * failed query.
     */
    public static List<FlowForcast> getFlowForcastWithStationId(int stationId) {
        List<FlowForcast> forcastList = null;

        if (stationId != -1) {
            try {
                QueryBuilder<FlowForcast, String> builder = dbHelper.getFlowForcastDao().queryBuilder();
                Where<FlowForcast, String> where = builder.where();
                where.eq("station_id", stationId);
                // FlowForcast.queryFilter receives the where that already holds the station
                // condition. It runs before prepare() so that whatever it adds is part of the
                // prepared query.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
     * Returns true only when exactly one line row was created. A null line returns false.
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
     * Returns true only when exactly one line row changed.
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
     * Returns true only when exactly one line row was removed.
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
     * Same version rule as getFlowControlAboveVersion, but the result is sorted by line_no in
     * ascending order.
     */
    public static List<Line> getLineAboveVersion(int maxVersion) {
        List<Line> lines = null;

        if (maxVersion != -1) {
            try {
                QueryBuilder<Line, String> builder = dbHelper.getLineDao()
                        .queryBuilder();
                Where<Line, String> where = builder.where();
                where.gt("version", maxVersion);
                // Only this AboveVersion query sets an order. The other lists come back in
                // whatever order the database returns.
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
     * Largest value of the number column. Returns 0 when the table is empty and -1 when the query
     * throws SQLException.
     */
    public static int getMaxLineId() {
        int maxId = 0;

        try {
            QueryBuilder<Line, String> builder = dbHelper.getLineDao().queryBuilder();
            // The column sorted here is number, and the value read back is getNumber(), so both
            // refer to the same field.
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
     * Looks up a line by primary key. Returns null when number is -1, when no row matches, or when
     * the lookup throws.
     */
    public static Line getLineWithNumber(int number) {
        Line line = null;

        if (number != -1) {
            try {
                // The DAO's id type is String, so the int key is converted first; for example, 3
                // becomes "3".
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
     * Returns true only when exactly one relation row was created.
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
     * Deletes by the line_number and station_id pair taken from relation, not by the object's own
     * id. Any stored row with that pair is removed.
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
                // If the pair is stored more than once, every copy is deleted and false is still
                // returned. A false result therefore does not prove that nothing was removed.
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
     * Returns the first row matching both ids. Returns null when either id is -1, when nothing
     * matches, or when the query fails.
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

                // No order is set, so if the pair occurs more than once, the row returned is
                // whichever the database yields first.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
     * Returns true only when exactly one poi row was created.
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
     * Returns true only when exactly one poi row changed.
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
     * Returns true only when exactly one poi row was removed.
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
     * Primary key lookup as in getLineWithNumber: the int is converted to the String id, and the
     * result is null for -1, for no match, or on error.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
     * Largest poi_id. Returns 0 when the table is empty and -1 on SQLException.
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
     * Highest version in the poi table. Returns 0 when the table is empty and -1 on failure.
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
            // This catch takes any Exception, unlike the SQLException-only catches of the other
            // getMax* methods, so runtime errors also become -1 here.
            maxVersion = -1;
            FITLog.error(ExceptionUtil.getCrashInfo(e));
        } finally {
            dbHelper.closeConnection();
        }

        return maxVersion;
    }

    /**
     * Returns true only when exactly one policy row was created.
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
     * Returns true only when exactly one policy row changed.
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
     * Returns true only when exactly one policy row was removed.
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
     * Primary key lookup through the String id. Returns null for -1, for no match, or when the
     * lookup throws.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
     * Largest policy_id. Returns 0 when the table is empty and -1 on SQLException.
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
     * Returns true only when exactly one safety row was created.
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
     * Returns true only when exactly one safety row changed.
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
     * Returns true only when exactly one safety row was removed.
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
     * Primary key lookup through the String id. Returns null for -1, for no match, or when the
     * lookup throws.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
     * Largest safety_id. Returns 0 when the table is empty and -1 on SQLException.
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
     * Returns true only when exactly one service row was created.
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
     * Returns true only when exactly one service row changed.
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
     * Returns true only when exactly one service row was removed.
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
     * Primary key lookup: messageId is converted to the String id used by the service DAO. Returns
     * null for -1, for no match, or on error.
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
     * Same version rule as getFlowControlAboveVersion: strictly greater, unordered, and null for
     * -1 or on SQLException.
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
}
