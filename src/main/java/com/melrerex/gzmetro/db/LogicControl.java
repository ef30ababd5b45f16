/*
 * Static data-access layer that reads and writes the metro app's tables (lines, stations,
 * line-station relations, routes, timing tables, facilities, bus data, guides and notices) through
 * ORMLite DAOs taken from the inherited dbHelper. Every data method runs its DAO work inside try,
 * hands SQLException and IllegalStateException to catchException, and calls
 * dbHelper.closeConnection() in finally, so each call acquires and releases its own connection
 * use. Single-object lookups answer a missing row, a failed query or, where checked, a -1 id with
 * a freshly constructed empty model instead of null, and callers test it with isNull or isNotNull;
 * list queries fall back to a new empty list on failure. Composite methods such as
 * getLineFromNearStation, getLineRouteSignal and getDataVersion are built from the simpler
 * per-table methods of this class. catchException posts an EventBus event when a failure's cause
 * reports a missing table and a fixed database file exists.
 */
package com.melrerex.gzmetro.db;

import android.text.TextUtils;

import com.melrerex.gzmetro.BaseActivity;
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
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineRoute;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.Poi;
import com.melrerex.gzmetro.model.Policy;
import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static methods and no state of its own; every method works through the dbHelper field
 * inherited from LogicBase, so all of them share one helper and its connection handling.
 */
public class LogicControl extends LogicBase {

	/**
	 * Private so the class cannot be instantiated; everything is reached statically.
	 */
	private LogicControl() {
	}

	/**
	 * Closes the helper as a whole, unlike the per-call closeConnection that each data method runs
	 * in its finally block.
	 */
	public static void close() {
		dbHelper.close();
	}

	/*
	 * 通过两个站点ID，获取两个站点的线路列表，包含同一条线路
	 */
	public static List<Line> getLineFromNearStation(int stationId1, int stationId2) {

		// Both relation lists are ordered by line_number by getRelationWithStationId; if either
		// station has no relation rows the two cannot share a line, so the method returns early
		// and runs no line lookups.
		List<LineStation> relationList1 = getRelationWithStationId(stationId1);
		List<LineStation> relationList2 = getRelationWithStationId(stationId2);
		if (relationList1.isEmpty() || relationList2.isEmpty()) {
			return new ArrayList<Line>();
		}

		List<Line> lineList = new ArrayList<Line>();
		for (int i = 0; i < relationList1.size(); i++) {
			for (int j = 0; j < relationList2.size(); j++) {
				if (relationList1.get(i).getLineNumber() == relationList2.get(j).getLineNumber()) {
					// Each match costs one more query; getLineWithNumber returns an empty Line for
					// an unknown number, and the isNotNull check keeps such placeholders out of
					// the result.
					Line line = getLineWithNumber(relationList1.get(i).getLineNumber());
					if (line.isNotNull()) {
						lineList.add(line);
					}
				}
			}
		}
		return lineList;
	}

	/*
	 * 获取路线详细路线
	 */
	public static LineRoute getLineRouteSignal(Station startStation, Station endStation, String searchType) {
		// A searchType outside the three accepted values, including null (List.contains accepts
		// null and simply finds no match), is replaced by least_transfer. Example: "fastest"
		// becomes least_transfer before any query runs.
		if (!Arrays.asList("least_transfer", "least_time", "avoid_crowding").contains(searchType)) {
			searchType = "least_transfer";
		}
		// Loads every stored route type for the station pair at once; the choice between them is
		// made in memory below.
		List<LineRoute> dataList = getLineRoute(startStation, endStation);
		MLog.i("gznet", "查询到的数据列表," + JSONUtil.toString(dataList));
		// No stored route yields an empty LineRoute rather than null, so callers must test it with
		// isNull before using its fields.
		if (dataList == null || dataList.size() <= 0) {
			return new LineRoute();
		}
		// With several rows the first one whose route_type contains searchType as a substring
		// wins; with exactly one row that row is returned whatever its type. If no row matches,
		// control falls through to the first row. Example: rows typed least_time and
		// avoid_crowding with searchType least_transfer match nothing, so the least_time row is
		// returned.
		if (dataList.size() != 1) {
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).getRoute_type().contains(searchType)) {
					return dataList.get(i);
				}
			}
		}
		MLog.i("gznet", "查询到的数据," + JSONUtil.toString(dataList.get(0)));
		return dataList.get(0);
	}

	/*
	 * 查询路线信息
	 */
	public static LineRoute getLineRouteData(String startId, String endId, String searchType) {
		LineRoute data;
		try {
			// Unlike getLineRouteSignal, route_type must equal searchType exactly and searchType
			// is not checked against the accepted values, so an unknown type simply finds no row.
			// The relate ids are compared as the strings passed in.
			QueryBuilder<LineRoute, String> queryBuilder = dbHelper.getLineRouteDao().queryBuilder();
			Where<LineRoute, String> where = queryBuilder.where();
			LineRoute.queryFilter(where);
			where.and();
			where.eq("start_station_relate_id", startId);
			where.and();
			where.eq("end_station_relate_id", endId);
			where.and();
			where.eq("route_type", searchType);
			List<LineRoute> dataList = dbHelper.getLineRouteDao().query(queryBuilder.prepare());
			// Only the first matching row is kept; an empty result produces an empty LineRoute and
			// a log line instead of null.
			if (dataList != null && dataList.size() > 0) {
				data = dataList.get(0);
				MLog.i("gznet", "查询到的数据," + JSONUtil.toString(dataList.get(0)));
			} else {
				data = new LineRoute();
				MLog.i("gznet", "没查询到数据");
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			data = new LineRoute();
		} finally {
			dbHelper.closeConnection();
		}

		return data;
	}

	/*
	 * 查询路线信息
	 */
	public static List<LineRoute> getLineRoute(Station startStation, Station endStation) {
		List<LineRoute> dataList;
		try {
			// The station ids are turned into strings for the relate-id columns, the same String
			// form that getLineRouteData and deleteLineRoute compare against these columns.
			QueryBuilder<LineRoute, String> queryBuilder = dbHelper.getLineRouteDao().queryBuilder();
			Where<LineRoute, String> where = queryBuilder.where();
			LineRoute.queryFilter(where);
			where.and();
			where.eq("start_station_relate_id", String.valueOf(startStation.getStationId()));
			where.and();
			where.eq("end_station_relate_id", String.valueOf(endStation.getStationId()));
			dataList = dbHelper.getLineRouteDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			// On failure the list is empty, which getLineRouteSignal turns into an empty
			// LineRoute.
			dataList = new ArrayList<LineRoute>();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}

		return dataList;
	}

	/*
	 * 查询路线信息 getLineRoute(startstationId,endstationId);
	 */
	public static List<LineRoute> getLineRoute(int startstationId, int endstationId) {
		List<LineRoute> dataList;
		try {
			// Same query as the Station overload, for callers that hold only the numeric ids.
			QueryBuilder<LineRoute, String> queryBuilder = dbHelper.getLineRouteDao().queryBuilder();
			Where<LineRoute, String> where = queryBuilder.where();
			LineRoute.queryFilter(where);
			where.and();
			where.eq("start_station_relate_id", String.valueOf(startstationId));
			where.and();
			where.eq("end_station_relate_id", String.valueOf(endstationId));
			dataList = dbHelper.getLineRouteDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			dataList = new ArrayList<LineRoute>();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}

		return dataList;
	}

	/**
	 * Parses a hyphen-separated chain of ids into integers, silently dropping any piece that fails
	 * to parse. Examples: "12-x-34" gives [12, 34]; "" splits to [""] and gives []; "-5" splits to
	 * ["", "5"] and gives [5]. No query runs, yet the finally block still calls closeConnection
	 * like every other method.
	 */
	public static List<Integer> getStationIdWithLineRoute(String route) {
		try {
			String[] stationId = route.split("-");
			List<Integer> list = new ArrayList<>();
			for (String strs : stationId) {
				try {
					// Integer.valueOf rejects surrounding spaces, so a piece such as " 12" is
					// dropped as well.
					list.add(Integer.valueOf(strs));
				} catch (NumberFormatException e) {
					MLog.empty();
				}
			}
			return list;
		} catch (IndexOutOfBoundsException | IllegalStateException e) {
			catchException(e);
			return new ArrayList<>();
		} finally {
			dbHelper.closeConnection();
		}

	}

	/**
	 * Insert pattern shared by the other insert methods: the isNull guard skips empty placeholder
	 * models, create adds a new row, and any failure is only passed to catchException, so callers
	 * get no signal that the insert failed.
	 */
	public static void insertCategory(Category data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getCategoryDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Guards with a null check instead of isNull; createOrUpdate inserts the row when its id is
	 * absent and updates the existing row otherwise.
	 */
	public static void createOrUpdateBaseStation(BaseStation data) {
		if (data == null) {
			return;
		}
		try {
			dbHelper.getBaseStation().createOrUpdate(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes by the object's id; a null argument is ignored.
	 */
	public static void deleteBaseStation(BaseStation data) {
		if (data == null) {
			return;
		}
		try {
			dbHelper.getBaseStation().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Returns true only when at least one ENABLED base_station row has this cid; the cid is bound
	 * to the ? placeholder rather than concatenated into the SQL text.
	 */
	public static boolean hasBaseStationInDb(String cid) {
		boolean ret = false;
		try {

			String sql = "SELECT COUNT(*) FROM base_station WHERE status = 'ENABLED' AND cid = ?";

			// The raw SQL runs through the service DAO, but the table it reads comes from the SQL
			// text; DataType.INTEGER makes column 0 come back as an Integer, which the cast below
			// relies on.
			GenericRawResults<Object[]> rawResults = dbHelper.getServiceDao().queryRaw(sql,
					new DataType[] { DataType.INTEGER }, cid);
			// Stays -1 when there is no result row; both -1 and a count of 0 leave ret false.
			int countValue = -1;
			if (rawResults != null) {
				Object[] values = rawResults.getFirstResult();
				if (values != null) {
					countValue = (int) values[0];
				}
			}
			// The raw results are closed before the finally block; an IOException from close is
			// caught by the multi-catch and the method then returns false.
			if (rawResults != null) {
				rawResults.close();
			}
			if (countValue > 0) {
				ret = true;
			}
		} catch (SQLException | IllegalStateException | IOException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return ret;
	}

	/**
	 * Updates the row with the same id; empty placeholder models are skipped.
	 */
	public static void updateCategory(Category data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getCategoryDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteCategory(Category data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getCategoryDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * A -1 id returns an empty Category without a query; queryForId takes the id as a String, and
	 * both a missing row (null) and a failure become a new empty Category.
	 */
	public static Category getCategoryWithId(int categoryId) {
		if (categoryId == -1) {
			return new Category();
		}
		try {
			Category data = dbHelper.getCategoryDao().queryForId(String.valueOf(categoryId));
			return data == null ? new Category() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Category();
	}

	/**
	 * Contact info insert; the reader below uses only the first row of this table.
	 */
	public static void insertContactInfo(ContactInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getContactDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateContactInfo(ContactInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getContactDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Only SQLException is caught here, so an IllegalStateException raised by the DAO reaches the
	 * caller as the throws clause declares, though the finally block still releases the
	 * connection.
	 */
	public static ContactInfo getContactInfo() throws IllegalStateException {
		ContactInfo data;
		try {
			// Only the first row is returned and any further rows are ignored; an empty table
			// gives a new empty ContactInfo.
			List<ContactInfo> dataList = dbHelper.getContactDao().queryForAll();
			if (dataList.size() > 0) {
				data = dataList.get(0);
			} else {
				data = new ContactInfo();
			}

		} catch (SQLException e) {
			data = new ContactInfo();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Device rows follow the same guard, create, update and delete shape as the other tables.
	 */
	public static void insertDevice(Device data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getDeviceDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateDevice(Device data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getDeviceDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteDevice(Device data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getDeviceDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * The -1 sentinel short-circuits; a missing id and a failed query both give an empty Device.
	 */
	public static Device getDeviceWithId(int deviceId) {
		if (deviceId == -1) {
			return new Device();
		}
		try {
			Device data = dbHelper.getDeviceDao().queryForId(String.valueOf(deviceId));
			return data == null ? new Device() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Device();
	}

	/**
	 * In this class EmergencyInfo rows are only deleted here and read through
	 * getEmergencyInfoWithTime.
	 */
	public static void deleteEmergencyInfo(EmergencyInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getEmergencyDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Entrance insert; empty placeholders are skipped.
	 */
	public static void insertEntrance(Entrance data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getEntranceDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateEntrance(Entrance data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getEntranceDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteEntrance(Entrance data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getEntranceDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Same sentinel and empty-object fallback as the other id lookups.
	 */
	public static Entrance getEntranceWithId(int entranceId) {
		if (entranceId == -1) {
			return new Entrance();
		}
		try {
			Entrance data = dbHelper.getEntranceDao().queryForId(String.valueOf(entranceId));
			return data == null ? new Entrance() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Entrance();
	}

	/**
	 * FlowControlInfo rows are only deleted here and read through getFlowControlInfoWithTime.
	 */
	public static void deleteFlowControlInfo(FlowControlInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getFlowControlDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Flow forecast insert, update and delete follow the shared pattern.
	 */
	public static void insertFlowForcast(FlowForcast data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getFlowForcastDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateFlowForcast(FlowForcast data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getFlowForcastDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteFlowForcast(FlowForcast data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getFlowForcastDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Adds the station condition first and then hands the same where to FlowForcast.queryFilter
	 * before the query is prepared; a -1 station id returns an empty list without a query.
	 */
	public static List<FlowForcast> getFlowForcastWithStationId(int stationId) {
		if (stationId == -1) {
			return new ArrayList<FlowForcast>();
		}
		try {
			QueryBuilder<FlowForcast, String> queryBuilder = dbHelper.getFlowForcastDao().queryBuilder();
			Where<FlowForcast, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			FlowForcast.queryFilter(where);
			return dbHelper.getFlowForcastDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<FlowForcast>();
	}

	/**
	 * Line insert; getLineWithNumber later reads the row back by its number.
	 */
	public static void insertLine(Line data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLineDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Removes every route row for the start and end pair in one statement, whatever their
	 * route_type, so all route types for that pair are gone afterwards.
	 */
	public static void deleteLineRoute(String startStationRelateId, String endStationRelateId) {
		try {
			DeleteBuilder<LineRoute, String> deleteBuilder = dbHelper.getLineRouteDao().deleteBuilder();
			deleteBuilder.where().eq("start_station_relate_id", startStationRelateId).and()
					.eq("end_station_relate_id", endStationRelateId);
			dbHelper.getLineRouteDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * The JSON log line runs only after create returns, so it is skipped when the insert throws.
	 */
	public static void insertLineRoute(LineRoute data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLineRouteDao().create(data);
			MLog.i("gznet", "这里成功插入了," + JSONUtil.toString(data));
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateLine(Line data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLineDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteLine(Line data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLineDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * The line's number doubles as its id for queryForId; a -1 number, a missing row or a failure
	 * all return an empty Line, which getLineFromNearStation filters out with isNotNull.
	 */
	public static Line getLineWithNumber(int number) {
		if (number == -1) {
			return new Line();
		}
		try {
			Line data = dbHelper.getLineDao().queryForId(String.valueOf(number));
			return data == null ? new Line() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Line();
	}

	/**
	 * Line-station relation insert; updates and deletes below locate rows by the line and station
	 * pair, not by id.
	 */
	public static void insertLineStationRelation(LineStation data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLineStationDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes by the line_number and station_id pair instead of the object's id, so every row
	 * sharing that pair is removed.
	 */
	public static void deleteLineStationRelation(LineStation data) {
		if (data.isNull()) {
			return;
		}
		try {
			DeleteBuilder<LineStation, String> deleteBuilder = dbHelper.getLineStationDao().deleteBuilder();
			deleteBuilder.where().eq("line_number", data.getLineNumber()).and().eq("station_id", data.getStationId());
			dbHelper.getLineStationDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Either id at -1 returns an empty relation; when several rows share the pair only the first
	 * is returned.
	 */
	public static LineStation getRelation(int lineNumber, int stationId) {
		if (lineNumber == -1 || stationId == -1) {
			return new LineStation();
		}
		try {
			QueryBuilder<LineStation, String> queryBuilder = dbHelper.getLineStationDao().queryBuilder();
			queryBuilder.where().eq("line_number", lineNumber).and().eq("station_id", stationId);
			List<LineStation> dataList = dbHelper.getLineStationDao().query(queryBuilder.prepare());
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new LineStation();
	}

	/**
	 * Poi lookup by id with the same -1 sentinel and empty fallback.
	 */
	public static Poi getPoiWithPoiId(int poiId) {
		if (poiId == -1) {
			return new Poi();
		}
		try {
			Poi data = dbHelper.getPoiDao().queryForId(String.valueOf(poiId));
			return data == null ? new Poi() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Poi();
	}

	/**
	 * Policy insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertPolicy(Policy data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getPolicyDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updatePolicy(Policy data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getPolicyDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deletePolicy(Policy data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getPolicyDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Policy lookup; -1, a missing row and a failure all give an empty Policy.
	 */
	public static Policy getPolicyWithId(int policyId) {
		if (policyId == -1) {
			return new Policy();
		}
		try {
			Policy data = dbHelper.getPolicyDao().queryForId(String.valueOf(policyId));
			return data == null ? new Policy() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Policy();
	}

	/**
	 * Safety info follows the same insert, update, delete and lookup pattern.
	 */
	public static void insertSafetyInfo(SafetyInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getSafetyDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateSafetyInfo(SafetyInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getSafetyDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteSafetyInfo(SafetyInfo data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getSafetyDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Same sentinel and fallback as the other id lookups.
	 */
	public static SafetyInfo getSafetyInfoWithId(int id) {
		if (id == -1) {
			return new SafetyInfo();
		}
		try {
			SafetyInfo data = dbHelper.getSafetyDao().queryForId(String.valueOf(id));
			return data == null ? new SafetyInfo() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new SafetyInfo();
	}

	/**
	 * Station insert; the name lookups below read rows by name_cn or name_en.
	 */
	public static void insertStation(Station data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getStationDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateStation(Station data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getStationDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteStation(Station data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getStationDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Station lookup by id; the id is passed to queryForId as a String.
	 */
	public static Station getStationWithId(int stationId) {
		if (stationId == -1) {
			return new Station();
		}
		try {
			Station data = dbHelper.getStationDao().queryForId(String.valueOf(stationId));
			return data == null ? new Station() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Station();
	}

	/**
	 * Prefix search: the name plus % matches any name_cn that begins with it, so "Tian" matches
	 * every station whose Chinese name starts with those characters; a % or _ inside the name also
	 * acts as a LIKE wildcard. With no orderBy, which of several matches comes first depends on
	 * the database.
	 */
	public static Station getStationLikeName(String name) {
		if (TextUtils.isEmpty(name)) {
			return new Station();
		}
		try {
			QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = queryBuilder.where();
			where.like("name_cn", name+'%');
			Station.queryFilter(where);
			List<Station> dataList = dbHelper.getStationDao().query(queryBuilder.prepare());
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			MLog.i("LogicControl", "getStationWithName 站点:" + name);
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Station();
	}

	/**
	 * Exact match on either the Chinese or the English name column; only the first matching row is
	 * returned, and an empty or null name returns an empty Station without a query.
	 */
	public static Station getStationWithName(String name) {
		if (TextUtils.isEmpty(name)) {
			return new Station();
		}
		try {
			QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = queryBuilder.where();
			where.eq("name_cn", name);
			where.or();
			where.eq("name_en", name);
			Station.queryFilter(where);
			List<Station> dataList = dbHelper.getStationDao().query(queryBuilder.prepare());
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			MLog.i("LogicControl", "getStationWithName 站点:" + name);
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new Station();
	}

	/**
	 * Service time insert; these rows are keyed by station, destination station and line in the
	 * methods below.
	 */
	public static void insertStationServiceTime(StationServiceTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getServiceTimeDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes by the station_id, to_station_id and line_number triple, so every row with that
	 * triple goes, whatever its id.
	 */
	public static void deleteStationServiceTime(StationServiceTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			DeleteBuilder<StationServiceTime, String> deleteBuilder = dbHelper.getServiceTimeDao().deleteBuilder();
			Where<StationServiceTime, String> where = deleteBuilder.where();
			where.eq("station_id", data.getStationId());
			where.and();
			where.eq("to_station_id", data.getToStationId());
			where.and();
			where.eq("line_number", data.getLineNumber());
			dbHelper.getServiceTimeDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * No -1 guard: a triple that matches nothing, including one with -1 values, just returns an
	 * empty StationServiceTime; several matches give the first.
	 */
	public static StationServiceTime getStationServiceTimeWithIdAndLine(int stationId, int toStationId, int lineNumber) {
		try {
			QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
			queryBuilder.where().eq("station_id", stationId).and().eq("line_number", lineNumber).and()
					.eq("to_station_id", toStationId);
			List<StationServiceTime> dataList = dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new StationServiceTime();
	}

	/**
	 * Ticket insert, update and delete follow the shared pattern.
	 */
	public static void insertTicket(Ticket data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateTicket(Ticket data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteTicket(Ticket data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Has no -1 guard; an id with no row yields a new empty Ticket, as does a failed query.
	 */
	public static Ticket getTicketWithId(int ticketId) {
		Ticket data;
		try {
			data = dbHelper.getTicketDao().queryForId(String.valueOf(ticketId));
			if (data == null) {
				data = new Ticket();
			}
		} catch (SQLException | IllegalStateException e) {
			data = new Ticket();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Travel time insert; rows are keyed by start and end station below.
	 */
	public static void insertTravelTime(TravelTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTravelTimeDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes all rows for the start and end station pair.
	 */
	public static void deleteTravelTime(TravelTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			DeleteBuilder<TravelTime, String> deleteBuilder = dbHelper.getTravelTimeDao().deleteBuilder();
			Where<TravelTime, String> where = deleteBuilder.where();
			where.eq("start_station_id", data.getStartStationId());
			where.and();
			where.eq("end_station_id", data.getEndStationId());
			dbHelper.getTravelTimeDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Builds the where with SelectArg placeholders and sets their values afterwards; the values
	 * are bound as parameters when the prepared query runs.
	 */
	public static TravelTime getTravelTime(int startStationId, int endStationId) {
		try {
			QueryBuilder<TravelTime, String> queryBuilder = dbHelper.getTravelTimeDao().queryBuilder();
			SelectArg startStationArg = new SelectArg();
			SelectArg endStationArg = new SelectArg();
			Where<TravelTime, String> where = queryBuilder.where();
			where.eq("start_station_id", startStationArg).and().eq("end_station_id", endStationArg);
			startStationArg.setValue(startStationId);
			endStationArg.setValue(endStationId);
			List<TravelTime> dataList = dbHelper.getTravelTimeDao().query(queryBuilder.prepare());
			// A row is accepted only when exactly one matches; zero or several rows for the pair
			// both fall through to an empty TravelTime, unlike getTransferTimeWithId which takes
			// the first of several.
			if (dataList.size() == 1) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new TravelTime();
	}

	/**
	 * Bus stop insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertBusStop(BusStop data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusStopDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateBusStop(BusStop data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusStopDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteBusStop(BusStop data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusStopDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * No -1 guard; a missing id or a failure gives a new empty BusStop.
	 */
	public static BusStop getBusStopWithId(int busStopId) {
		BusStop data;
		try {
			data = dbHelper.getBusStopDao().queryForId(String.valueOf(busStopId));
			if (data == null) {
				data = new BusStop();
			}
		} catch (SQLException | IllegalStateException e) {
			data = new BusStop();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Bus line insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertBusLine(BusLine data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusLineDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateBusLine(BusLine data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusLineDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteBusLine(BusLine data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusLineDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Same fallback as getBusStopWithId.
	 */
	public static BusLine getBusLineWithId(int busLineId) {
		BusLine data;
		try {
			data = dbHelper.getBusLineDao().queryForId(String.valueOf(busLineId));
			if (data == null) {
				data = new BusLine();
			}
		} catch (SQLException | IllegalStateException e) {
			data = new BusLine();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Bus relation insert; deletion works by the line and stop pair.
	 */
	public static void insertBusRelation(BusRelation data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getBusRelationDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes every row linking this bus line to this bus stop.
	 */
	public static void deleteBusRelation(BusRelation data) {
		if (data.isNull()) {
			return;
		}
		try {
			DeleteBuilder<BusRelation, String> deleteBuilder = dbHelper.getBusRelationDao().deleteBuilder();
			deleteBuilder.where().eq("bus_line_id", data.getBusLineId()).and()
					.eq("bus_stop_id", data.getBusStopId());
			dbHelper.getBusRelationDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Transfer time insert; rows are keyed by start, end and via station.
	 */
	public static void insertTransferTime(TransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTransferDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Deletes all rows for the start, end and via station triple.
	 */
	public static void deleteTransferTime(TransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			DeleteBuilder<TransferTime, String> deleteBuilder = dbHelper.getTransferDao().deleteBuilder();
			Where<TransferTime, String> where = deleteBuilder.where();
			where.eq("start_station_id", data.getStartStationId());
			where.and();
			where.eq("end_station_id", data.getEndStationId());
			where.and();
			where.eq("via_station_id", data.getViaStationId());
			dbHelper.getTransferDao().delete(deleteBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Same placeholder binding as getTravelTime, but with three keys, and the first of several
	 * matches is accepted.
	 */
	public static TransferTime getTransferTimeWithId(int startStationId, int endStationId, int viaStationId) {
		try {
			SelectArg startStationArg = new SelectArg();
			SelectArg endStationArg = new SelectArg();
			SelectArg viaStationArg = new SelectArg();
			QueryBuilder<TransferTime, String> queryBuilder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = queryBuilder.where();
			where.eq("start_station_id", startStationArg).and().eq("end_station_id", endStationArg).and()
					.eq("via_station_id", viaStationArg);
			startStationArg.setValue(startStationId);
			endStationArg.setValue(endStationId);
			viaStationArg.setValue(viaStationId);
			List<TransferTime> dataList = dbHelper.getTransferDao().query(queryBuilder.prepare());
			if (dataList != null && dataList.size() > 0) {
				return dataList.get(0);
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new TransferTime();
	}

	/**
	 * Service device insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertServiceDevice(ServiceDevice data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getServiceDeviceDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateServiceDevice(ServiceDevice data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getServiceDeviceDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteServiceDevice(ServiceDevice data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getServiceDeviceDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * No -1 guard; a missing id or a failure yields a new empty ServiceDevice.
	 */
	public static ServiceDevice getServiceDeviceWithId(int serviceDeviceId) {
		ServiceDevice data;
		try {
			data = dbHelper.getServiceDeviceDao().queryForId(String.valueOf(serviceDeviceId));
			if (data == null) {
				data = new ServiceDevice();
			}
		} catch (SQLException | IllegalStateException e) {
			data = new ServiceDevice();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Uses a null check rather than isNull, so any non-null VersionFlag is inserted.
	 */
	public static void insertVersionFlag(VersionFlag data) {
		if (data == null) {
			return;
		}
		try {
			dbHelper.getVersionDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateVersionFlag(VersionFlag data) {
		if (data == null) {
			return;
		}
		try {
			dbHelper.getVersionDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * The version table is read as a single record: the first row wins, and an empty table or a
	 * failed query gives a new VersionFlag.
	 */
	public static VersionFlag getVersionFlag() {
		List<VersionFlag> dataList;
		VersionFlag data;
		try {
			dataList = dbHelper.getVersionDao().queryForAll();
			if (dataList != null && dataList.size() > 0) {
				data = dataList.get(0);
			} else {
				data = new VersionFlag();
			}
		} catch (SQLException | IllegalStateException e) {
			data = new VersionFlag();
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return data;
	}

	/**
	 * Because getVersionFlag never returns null, an empty table or failed query yields the data
	 * version of a freshly constructed VersionFlag instead of an error.
	 */
	public static int getDataVersion() {
		VersionFlag versionFlag = getVersionFlag();
		return versionFlag.getDataVersion();
	}

	/**
	 * Bus stops attached to one entrance; -1 returns an empty list without a query.
	 */
	public static List<BusStop> getBusStopWithEntranceId(int entranceId) {
		if (entranceId == -1) {
			return new ArrayList<BusStop>();
		}
		try {
			QueryBuilder<BusStop, String> queryBuilder = dbHelper.getBusStopDao().queryBuilder();
			Where<BusStop, String> where = queryBuilder.where();
			where.eq("entrance_id", entranceId);
			BusStop.queryFilter(where);
			return dbHelper.getBusStopDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<BusStop>();
	}

	/**
	 * Service times for one station, ordered by line_number ascending.
	 */
	public static List<StationServiceTime> getServiceTimeWithStationId(int stationId) {
		if (stationId == -1) {
			return new ArrayList<StationServiceTime>();
		}
		try {
			QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			queryBuilder.orderBy("line_number", true);
			StationServiceTime.queryFilter(where);
			return dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<StationServiceTime>();
	}

	/**
	 * Updates by the line_number and station_id pair instead of by id, so the listed columns
	 * change on every row with that pair.
	 */
	public static void updateLineStationRelation(LineStation data) {
		if (data.isNull()) {
			return;
		}
		try {
			Dao<LineStation, String> dao = dbHelper.getLineStationDao();
			UpdateBuilder<LineStation, String> updateBuilder = dao.updateBuilder();
			Where<LineStation, String> where = updateBuilder.where();
			where.eq("line_number", data.getLineNumber());
			where.and();
			where.eq("station_id", data.getStationId());
			updateBuilder.updateColumnValue("order", data.getOrder());
			updateBuilder.updateColumnValue("version", data.getVersion());
			updateBuilder.updateColumnValue("station_code", data.getStationCode());
			// The builder is passed to data.update before prepare, so whatever that call sets goes
			// into the same UPDATE statement as order, version and station_code.
			data.update(updateBuilder);
			dao.update(updateBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Updates start_time, end_time and version on all rows matching the station, line and
	 * destination triple, then lets data.update add to the builder before it is prepared.
	 */
	public static void updateStationServiceTime(StationServiceTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			UpdateBuilder<StationServiceTime, String> updateBuilder = dbHelper.getServiceTimeDao().updateBuilder();
			Where<StationServiceTime, String> where = updateBuilder.where();
			where.eq("station_id", data.getStationId());
			where.and();
			where.eq("line_number", data.getLineNumber());
			where.and();
			where.eq("to_station_id", data.getToStationId());
			updateBuilder.updateColumnValue("start_time", data.getStartTime());
			updateBuilder.updateColumnValue("end_time", data.getEndTime());
			updateBuilder.updateColumnValue("version", data.getVersion());
			data.update(updateBuilder);
			dbHelper.getServiceTimeDao().update(updateBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Updates time and version for the start, end and via station triple, with the same
	 * data.update step before prepare.
	 */
	public static void updateTransferTime(TransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			UpdateBuilder<TransferTime, String> updateBuilder = dbHelper.getTransferDao().updateBuilder();
			Where<TransferTime, String> where = updateBuilder.where();
			where.eq("start_station_id", data.getStartStationId());
			where.and();
			where.eq("end_station_id", data.getEndStationId());
			where.and();
			where.eq("via_station_id", data.getViaStationId());
			updateBuilder.updateColumnValue("time", data.getTime());
			updateBuilder.updateColumnValue("version", data.getVersion());
			data.update(updateBuilder);
			dbHelper.getTransferDao().update(updateBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Updates stop_time, time and version for the start and end station pair, with the same
	 * data.update step before prepare.
	 */
	public static void updateTravelTime(TravelTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			UpdateBuilder<TravelTime, String> updateBuilder = dbHelper.getTravelTimeDao().updateBuilder();
			Where<TravelTime, String> where = updateBuilder.where();
			where.eq("start_station_id", data.getStartStationId());
			where.and();
			where.eq("end_station_id", data.getEndStationId());
			updateBuilder.updateColumnValue("stop_time", data.getStopTime());
			updateBuilder.updateColumnValue("time", data.getTime());
			updateBuilder.updateColumnValue("version", data.getVersion());
			data.update(updateBuilder);
			dbHelper.getTravelTimeDao().update(updateBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Devices of one station sorted by category_id ascending; -1 returns an empty list.
	 */
	public static List<Device> getDeviceWithStationId(int stationId) {
		if (stationId == -1) {
			return new ArrayList<Device>();
		}
		try {
			QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			queryBuilder.orderBy("category_id", true);
			Device.queryFilter(where);
			return dbHelper.getDeviceDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<Device>();
	}

	/**
	 * Narrows to one category as well; the category_id ordering then only matters for equal
	 * categories.
	 */
	public static List<Device> getDeviceWithStationIdAndCa(int stationId, int categoryId) {
		if (stationId == -1) {
			return new ArrayList<Device>();
		}
		try {
			QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			where.and();
			where.eq("category_id", categoryId);
			queryBuilder.orderBy("category_id", true);
			Device.queryFilter(where);
			return dbHelper.getDeviceDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<Device>();
	}

	/**
	 * Only entrances with open set to true are returned.
	 */
	public static List<Entrance> getEntranceWithStationId(int stationId) {
		if (stationId == -1) {
			return new ArrayList<Entrance>();
		}
		try {
			QueryBuilder<Entrance, String> queryBuilder = dbHelper.getEntranceDao().queryBuilder();
			Where<Entrance, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			where.and();
			where.eq("open", true);
			Entrance.queryFilter(where);
			return dbHelper.getEntranceDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<Entrance>();
	}

	/**
	 * The database orders the lines by line_relate_id, then sortLine reorders them by Line.order;
	 * because that sort swaps only on a strictly greater key, lines with equal order keep their
	 * line_relate_id order.
	 */
	public static List<Line> getAllLine() {
		List<Line> dataList;
		try {
			QueryBuilder<Line, String> queryBuilder = dbHelper.getLineDao().queryBuilder();
			Where<Line, String> where = queryBuilder.where();
			Line.queryFilter(where);

			queryBuilder.orderBy("line_relate_id", true);

			dataList = dbHelper.getLineDao().query(queryBuilder.prepare());
			sortLine(dataList);

		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Line>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Offset and limit page through the lines without an orderBy, so page boundaries follow
	 * whatever row order the database returns. Example: from 20 and size 10 return the 21st
	 * through 30th rows.
	 */
	public static List<Line> getLine(long from, long size) {
		List<Line> dataList;
		try {
			QueryBuilder<Line, String> queryBuilder = dbHelper.getLineDao().queryBuilder();
			Where<Line, String> where = queryBuilder.where();
			Line.queryFilter(where);
			queryBuilder.offset(from);
			queryBuilder.limit(size);
			dataList = dbHelper.getLineDao().query(queryBuilder.prepare());

		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Line>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * The relations of one line, ordered by their order column ascending.
	 */
	public static List<LineStation> getRelationWithLineNumber(int lineNumber) {
		if (lineNumber == -1) {
			return new ArrayList<LineStation>();
		}
		try {
			QueryBuilder<LineStation, String> queryBuilder = dbHelper.getLineStationDao().queryBuilder();
			Where<LineStation, String> where = queryBuilder.where();
			where.eq("line_number", lineNumber);
			LineStation.queryFilter(where);
			queryBuilder.orderBy("order", true);
			return dbHelper.getLineStationDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<LineStation>();
	}

	/**
	 * The relations of one station, ordered by line_number; getLineFromNearStation relies on this
	 * query.
	 */
	public static List<LineStation> getRelationWithStationId(int stationId) {
		if (stationId == -1) {
			return new ArrayList<LineStation>();
		}
		try {
			QueryBuilder<LineStation, String> queryBuilder = dbHelper.getLineStationDao().queryBuilder();
			Where<LineStation, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			queryBuilder.orderBy("line_number", true);
			LineStation.queryFilter(where);
			return dbHelper.getLineStationDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<LineStation>();
	}

	/**
	 * Every relation row that passes LineStation.queryFilter, in database order.
	 */
	public static List<LineStation> getAllRelation() {
		List<LineStation> dataList;
		try {
			QueryBuilder<LineStation, String> queryBuilder = dbHelper.getLineStationDao().queryBuilder();
			Where<LineStation, String> where = queryBuilder.where();
			LineStation.queryFilter(where);
			dataList = dbHelper.getLineStationDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<LineStation>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Pages through stations like getLine, again without an ordering.
	 */
	public static List<Station> getStation(long from, long size) {
		List<Station> dataList;
		try {
			QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = queryBuilder.where();
			Station.queryFilter(where);
			queryBuilder.offset(from);
			queryBuilder.limit(size);
			dataList = dbHelper.getStationDao().query(queryBuilder.prepare());

		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Station>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * All stations that pass Station.queryFilter, sorted by station_id ascending.
	 */
	public static List<Station> getAllStation() {
		List<Station> dataList;
		try {
			QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = queryBuilder.where();
			Station.queryFilter(where);
			queryBuilder.orderBy("station_id", true);
			dataList = dbHelper.getStationDao().query(queryBuilder.prepare());

		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Station>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Every travel time row that passes TravelTime.queryFilter.
	 */
	public static List<TravelTime> getAllTravelTime() {
		List<TravelTime> dataList;
		try {
			QueryBuilder<TravelTime, String> queryBuilder = dbHelper.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = queryBuilder.where();
			TravelTime.queryFilter(where);
			dataList = dbHelper.getTravelTimeDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<TravelTime>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Every transfer time row that passes TransferTime.queryFilter.
	 */
	public static List<TransferTime> getAllTransferTime() {
		List<TransferTime> dataList;
		try {
			QueryBuilder<TransferTime, String> queryBuilder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = queryBuilder.where();
			TransferTime.queryFilter(where);
			dataList = dbHelper.getTransferDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<TransferTime>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * A null or empty type returns an empty list without a query.
	 */
	public static List<Category> getCategoryWithType(String type) {
		if (TextUtils.isEmpty(type)) {
			return new ArrayList<Category>();
		}
		try {
			QueryBuilder<Category, String> queryBuilder = dbHelper.getCategoryDao().queryBuilder();
			Where<Category, String> where = queryBuilder.where();
			where.eq("category_type", type);
			Category.queryFilter(where);
			return dbHelper.getCategoryDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<Category>();
	}


	/**
	 * No -1 guard; the station_id value is used as given and the rows are sorted by category_id.
	 */
	public static List<ServiceDevice> getServiceDeviceWithStationId(int stationId) {
		List<ServiceDevice> dataList;
		try {
			QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			queryBuilder.orderBy("category_id", true);
			ServiceDevice.queryFilter(where);
			dataList = dbHelper.getServiceDeviceDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<ServiceDevice>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Adds a category condition to the station query; the result is still sorted by category_id.
	 */
	public static List<ServiceDevice> getServiceDeviceWithStationIdAndCategoryId(int stationId, int categoryId) {
		List<ServiceDevice> dataList;
		try {
			QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			where.and();
			where.eq("category_id", categoryId);
			queryBuilder.orderBy("category_id", true);
			ServiceDevice.queryFilter(where);
			dataList = dbHelper.getServiceDeviceDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<ServiceDevice>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Flow forecast lookup by id with the usual -1 sentinel and empty fallback.
	 */
	public static FlowForcast getFlowForcastWithId(int flowForecastId) {
		if (flowForecastId == -1) {
			return new FlowForcast();
		}
		try {
			FlowForcast data = dbHelper.getFlowForcastDao().queryForId(String.valueOf(flowForecastId));
			return data == null ? new FlowForcast() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new FlowForcast();
	}

	/**
	 * Peripheral guide insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertPeripheralGuide(PeripheralGuide data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getGuideDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updatePeripheralGuide(PeripheralGuide data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getGuideDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deletePeripheralGuide(PeripheralGuide data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getGuideDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	/**
	 * Each -1 argument drops its condition, and and() is added only after an earlier clause
	 * exists, so the where stays a plain conjunction. Example: (5, -1, 7) builds station_id = 5
	 * AND category_id = 7 AND is_display = 1; (-1, -1, -1) leaves only is_display = 1. Results are
	 * sorted by guide_order.
	 */
	public static List<PeripheralGuide> getAppPeripheralGuideWithArgs(int stationId, int entranceId, int categoryId) {
		List<PeripheralGuide> dataList;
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
			// The is_display condition is always added last, so the and() is needed whenever any
			// optional clause came before it.
			if (stationId != -1 || entranceId != -1 || categoryId != -1) {
				where.and();
			}

			where.eq("is_display", 1);
			queryBuilder.orderBy("guide_order", true);
			PeripheralGuide.queryFilter(where);
			dataList = dbHelper.getGuideDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<PeripheralGuide>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Guide lookup by id; -1, a missing row and a failure all give an empty PeripheralGuide.
	 */
	public static PeripheralGuide getPeripheralGuideWithId(int peripheralGuideId) {
		if (peripheralGuideId == -1) {
			return new PeripheralGuide();
		}
		try {
			PeripheralGuide data = dbHelper.getGuideDao().queryForId(String.valueOf(peripheralGuideId));
			return data == null ? new PeripheralGuide() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new PeripheralGuide();
	}

	/**
	 * Last transfer time insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertLastTransferTime(LastTransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLastTransferDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateLastTransferTime(LastTransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLastTransferDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteLastTransferTime(LastTransferTime data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getLastTransferDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static LastTransferTime getLastTransferTimeWithId(int lastTransferTimeId) {
		if (lastTransferTimeId == -1) {
			return new LastTransferTime();
		}
		try {
			LastTransferTime data = dbHelper.getLastTransferDao().queryForId(String.valueOf(lastTransferTimeId));
			return data == null ? new LastTransferTime() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new LastTransferTime();
	}

	/**
	 * Same optional-clause building as getAppPeripheralGuideWithArgs for line, station and
	 * destination line; when all three are -1, only LastTransferTime.queryFilter adds to the
	 * where.
	 */
	public static List<LastTransferTime> getLastTransferTimeWithArgs(int lineNumber, int stationId, int destLineNumber) {
		List<LastTransferTime> dataList;
		try {
			QueryBuilder<LastTransferTime, String> queryBuilder = dbHelper.getLastTransferDao().queryBuilder();
			Where<LastTransferTime, String> where = queryBuilder.where();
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
			dataList = dbHelper.getLastTransferDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<LastTransferTime>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * publish_time must be strictly greater than publishTime and expired_time at most expiredTime;
	 * a -1 bound drops its condition. Example: (100, -1) selects rows with publish_time > 100.
	 * With both bounds at -1 the builder holds no clause, so queryForAll runs instead.
	 */
	public static List<EmergencyInfo> getEmergencyInfoWithTime(long publishTime, long expiredTime) {
		List<EmergencyInfo> dataList;
		try {
			QueryBuilder<EmergencyInfo, String> queryBuilder = dbHelper.getEmergencyDao().queryBuilder();
			Where<EmergencyInfo, String> where = queryBuilder.where();
			if (publishTime != -1) {
				where.gt("publish_time", publishTime);
			}
			if (expiredTime != -1) {
				if (publishTime != -1) {
					where.and();
				}
				where.le("expired_time", expiredTime);
			}
			dataList = (publishTime == -1 && expiredTime == -1) ? dbHelper.getEmergencyDao().queryForAll()
					: dbHelper.getEmergencyDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<EmergencyInfo>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Same time-window logic as getEmergencyInfoWithTime, applied to flow control notices.
	 */
	public static List<FlowControlInfo> getFlowControlInfoWithTime(long publishTime, long expiredTime) {
		List<FlowControlInfo> dataList;
		try {
			QueryBuilder<FlowControlInfo, String> queryBuilder = dbHelper.getFlowControlDao().queryBuilder();
			Where<FlowControlInfo, String> where = queryBuilder.where();
			if (publishTime != -1) {
				where.gt("publish_time", publishTime);
			}
			if (expiredTime != -1) {
				if (publishTime != -1) {
					where.and();
				}
				where.le("expired_time", expiredTime);
			}
			dataList = (publishTime == -1 && expiredTime == -1) ? dbHelper.getFlowControlDao().queryForAll()
					: dbHelper.getFlowControlDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<FlowControlInfo>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Ticket image insert, update, delete and lookup follow the shared pattern.
	 */
	public static void insertTicketImage(TicketImage data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketImageDao().create(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void updateTicketImage(TicketImage data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketImageDao().update(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static void deleteTicketImage(TicketImage data) {
		if (data.isNull()) {
			return;
		}
		try {
			dbHelper.getTicketImageDao().delete(data);
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
	}

	public static TicketImage getTicketImageWithId(int ticketImageId) {
		if (ticketImageId == -1) {
			return new TicketImage();
		}
		try {
			TicketImage data = dbHelper.getTicketImageDao().queryForId(String.valueOf(ticketImageId));
			return data == null ? new TicketImage() : data;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new TicketImage();
	}

	/**
	 * Unlike getRelationWithStationId there is no -1 guard and no LineStation.queryFilter, so
	 * every relation row for the station is returned; a null result is normalized to an empty
	 * list.
	 */
	public static List<LineStation> getLineStationWithStationid(int stationId) {
		List<LineStation> dataList;
		try {
			QueryBuilder<LineStation, String> queryBuilder = dbHelper.getLineStationDao().queryBuilder();
			Where<LineStation, String> where = queryBuilder.where();
			where.eq("station_id", stationId);
			queryBuilder.orderBy("line_number", true);
			dataList = dbHelper.getLineStationDao().query(queryBuilder.prepare());
			if (dataList == null || dataList.size() <= 0) {
				dataList = new ArrayList<LineStation>();
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<LineStation>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Devices of one category after Device.queryFilter; a null result becomes an empty list.
	 */
	public static List<Device> getDeviceWithCategoryId(int categoryId) {
		List<Device> dataList;
		try {
			QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where = queryBuilder.where();
			where.eq("category_id", categoryId);
			Device.queryFilter(where);
			dataList = dbHelper.getDeviceDao().query(queryBuilder.prepare());
			if (dataList == null || dataList.size() <= 0) {
				dataList = new ArrayList<Device>();
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Device>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Finds the categories in filter that actually occur at the station, counting both devices and
	 * service devices, and returns them in the order filter lists them.
	 */
	public static List<Category> getCategoryListWithStationIdAndFilter(int stationId, Object[] filter) {
		List<Category> dataList;
		try {
			QueryBuilder<Device, String> queryBuilder = dbHelper.getDeviceDao().queryBuilder();
			Where<Device, String> where = queryBuilder.where();
			where.eq("station_id", stationId).and().in("category_id", filter);
			List<Device> deviceList = dbHelper.getDeviceDao().query(queryBuilder.prepare());

			QueryBuilder<ServiceDevice, String> queryBuilder2 = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where2 = queryBuilder2.where();
			where2.eq("station_id", stationId).and().in("category_id", filter);
			List<ServiceDevice> serviceDeviceList = dbHelper.getServiceDeviceDao().query(queryBuilder2.prepare());

			// Ids from both lists are collected with repeats; the IN clause below returns each
			// category once regardless.
			List<Integer> categoryIdList = new ArrayList<Integer>();
			for (Device device : deviceList) {
				categoryIdList.add(device.getCategoryId());
			}
			for (ServiceDevice serviceDevice : serviceDeviceList) {
				categoryIdList.add(serviceDevice.getCategoryId());
			}

			QueryBuilder<Category, String> queryBuilder3 = dbHelper.getCategoryDao().queryBuilder();
			Where<Category, String> where3 = queryBuilder3.where();
			where3.in("category_id", categoryIdList);
			List<Category> categoryList = dbHelper.getCategoryDao().query(queryBuilder3.prepare());
			if (categoryList == null || categoryList.size() <= 0) {
				dataList = new ArrayList<Category>();
			} else {
				// Keep the order given by the filter
				dataList = new ArrayList<Category>();
				// The output order comes from filter, not from the database. Entries that are not
				// Integer never match, and a value repeated in filter adds its category twice.
				// Example: filter [7, 3], devices with categories 3 and 3, a service device with
				// 7; the query finds categories 3 and 7, and the result is [category 7, category
				// 3].
				for (Object object : filter) {
					for (Category category : categoryList) {
						if (object instanceof Integer
								&& category.getCategoryId() == ((Integer) object).intValue()) {
							dataList.add(category);
						}
					}
				}
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Category>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Service devices of one category after ServiceDevice.queryFilter; a null result becomes an
	 * empty list.
	 */
	public static List<ServiceDevice> getServiceDeviceWithCategoryId(int categoryId) {
		List<ServiceDevice> dataList;
		try {
			QueryBuilder<ServiceDevice, String> queryBuilder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = queryBuilder.where();
			where.eq("category_id", categoryId);
			ServiceDevice.queryFilter(where);
			dataList = dbHelper.getServiceDeviceDao().query(queryBuilder.prepare());
			if (dataList == null || dataList.size() <= 0) {
				dataList = new ArrayList<ServiceDevice>();
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<ServiceDevice>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Guides flagged as landmarks, ordered by name_cn ascending through a raw ORDER BY.
	 */
	public static List<PeripheralGuide> getAllPeripheralGuideGroup() {
		List<PeripheralGuide> dataList;
		try {
			QueryBuilder<PeripheralGuide, String> queryBuilder = dbHelper.getGuideDao().queryBuilder();
			Where<PeripheralGuide, String> where = queryBuilder.where();
			where.eq("is_landmark", 1);
			PeripheralGuide.queryFilter(where);
			queryBuilder.orderByRaw("name_cn asc");
			dataList = dbHelper.getGuideDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<PeripheralGuide>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Searches stations by station code: a subquery selects station_id from line_station rows
	 * whose station_code matches key with LIKE and whose status is 1. The key is used as given,
	 * with no wildcard added, so it matches whole codes unless the caller includes % or _.
	 */
	public static List<Station> findStationByKey(String key) {
		List<Station> dataList;
		try {
			dataList = new ArrayList<Station>();
			// A null or blank key returns the empty list at once; the finally block still calls
			// closeConnection.
			if (key == null || key.trim().length() == 0) {
				return dataList;
			}
			QueryBuilder<Station, String> queryBuilder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = queryBuilder.where();
			QueryBuilder<LineStation, String> queryLineStationBuilder = dbHelper.getLineStationDao().queryBuilder();
			queryLineStationBuilder.where().like("station_code", key).and().eq("status", 1);
			queryLineStationBuilder.selectColumns("station_id").orderBy("station_id", true);
			where.in("station_id", queryLineStationBuilder);
			Station.queryFilter(where);
			// Matching stations are filtered by Station.queryFilter and ordered by station_id.
			queryBuilder.orderBy("station_id", true);
			dataList = dbHelper.getStationDao().query(queryBuilder.prepare());
			// Closed stations are removed in memory through the iterator, which avoids a
			// ConcurrentModificationException while walking the list.
			for (Iterator<Station> iterator = dataList.iterator(); iterator.hasNext();) {
				Station station = iterator.next();
				if (station.isOpen() == false) {
					iterator.remove();
				}
			}
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
			dataList = new ArrayList<Station>();
		} finally {
			dbHelper.closeConnection();
		}
		return dataList;
	}

	/**
	 * Service times for one line at one station; either id at -1 returns an empty list without a
	 * query.
	 */
	public static List<StationServiceTime> getServiceTimeList(int lineNumber, int stationId) {
		if (lineNumber == -1 || stationId == -1) {
			return new ArrayList<StationServiceTime>();
		}
		try {
			QueryBuilder<StationServiceTime, String> queryBuilder = dbHelper.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = queryBuilder.where();
			where.eq("line_number", lineNumber);
			where.and();
			where.eq("station_id", stationId);
			StationServiceTime.queryFilter(where);
			return dbHelper.getServiceTimeDao().query(queryBuilder.prepare());
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<StationServiceTime>();
	}

	public static List<Line> getMasterAndBranchLine(int lineNumber) {
		if (lineNumber == -1) {
			return new ArrayList<Line>();
		}
		List<Line> results;
		try {
			QueryBuilder<Line, String> builder1 = dbHelper.getLineDao().queryBuilder();
			Where<Line, String> where1 = builder1.where();
			where1.eq("number", lineNumber);
			builder1.selectColumns("line_no");

			QueryBuilder<Line, String> builder2 = dbHelper.getLineDao().queryBuilder();
			// where1 is reused for the outer builder; the inner builder already holds its own
			// condition and is used only as a subquery.
			where1 = builder2.where();
			where1.in("line_no", builder1);
			builder2.orderBy("line_relate_id", true);
			Line.queryFilter(where1);
			results = dbHelper.getLineDao().query(builder2.prepare());
			// Same ordering as getAllLine: line_relate_id from the database, then Line.order
			// through sortLine.
			sortLine(results);
			return results;
		} catch (SQLException | IllegalStateException e) {
			catchException(e);
		} finally {
			dbHelper.closeConnection();
		}
		return new ArrayList<Line>();
	}

	// Bubble sort by Line.order
	private static void sortLine(List<Line> lines) {

		// Each pass moves the largest remaining key to index size-1-i; a list of zero or one items
		// skips the loop. Swaps happen only on a strictly greater key, so equal keys keep their
		// incoming order. Example: keys [3, 1, 2] become [1, 3, 2] then [1, 2, 3] in pass 0, and
		// pass 1 makes no swap.
		for (int i = 0; i < lines.size() - 1; i++) {
			for (int j = 0; j < lines.size() - i - 1; j++) {
				Line pLine = lines.get(j);
				Line nLine = lines.get(j + 1);
				if (Line.order(pLine) > Line.order(nLine)) {
					// remove(j + 1) followed by add(j, ...) swaps the two neighbours in place, so
					// the list passed in must be mutable.
					lines.add(j, lines.remove(j + 1));
				}
			}
		}

	}

	// A missing table while the database file exists asks the UI to rebuild the database
	public static void catchException(Exception e) {
		// Only the direct cause's message is checked; an exception without a cause or message, or
		// with any other message, is ignored without logging.
		if (e != null && e.getCause() != null && e.getCause().getMessage() != null) {
			if (e.getCause().getMessage().contains("no such table")) {
				// The path joins DatabaseOpenHelper.DATABASE_PATH with a fixed file name; nothing
				// is posted if that file does not exist.
				String newPath = DatabaseOpenHelper.DATABASE_PATH + "gzmetro_20211216.sqlite";
				File file = new File(newPath);
				if (file.exists()) {
					// Posts a BaseActivity.Event with code 1005 and an empty string to the default
					// EventBus, whose subscribers decide what to do.
					EventBus.getDefault().post(new BaseActivity.Event(1005, ""));
				}
			}
		}
	}
}
