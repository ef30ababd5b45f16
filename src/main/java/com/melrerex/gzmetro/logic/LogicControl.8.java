package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.BusLine;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.MoreOption;
import com.melrerex.gzmetro.model.PoiImage;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Static query helpers over the shared dbHelper. Every method closes the connection in finally,
 * even on failure. Failures are logged and turned into a return value instead of thrown: null for
 * lists, -1 for counts. That keeps a failed count distinct from an empty table, which returns 0.
 */
public class LogicControl extends LogicBase {
	/*公交站点相关*/
	public static int getBusStopCount(){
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
			GenericRawResults<Object[]> result = dbHelper.getBusStopDao().queryRaw(sql.toString(), DataType.INTEGER);
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					// The cast holds because queryRaw was told to read the single COUNT(*) column
					// as DataType.INTEGER. Changing that type would break the cast.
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
	 * Pages run in the database's default order, since no orderBy is set.
	 */
	public static List<BusStop> getBusStop(long offset,long limit) {
		try {
			QueryBuilder<BusStop, String> builder = dbHelper.getBusStopDao().queryBuilder();
			Where<BusStop, String> where = builder.where();
			BusStop.queryFilter(where);
			// offset and limit are passed straight to the builder; they are not checked here.
			builder.offset(offset);
			builder.limit(limit);
			// query() reads all rows into the list before returning, so closing the connection in
			// finally leaves the returned list usable.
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
			GenericRawResults<Object[]> result = dbHelper.getBusLineDao().queryRaw(sql.toString(), DataType.INTEGER);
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
	 * Pages run in the database's default order, since no orderBy is set.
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
			GenericRawResults<Object[]> result = dbHelper.getTransferDao().queryRaw(sql.toString(), DataType.INTEGER);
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
	
	public static List<TransferTime> getTransferTime(long offset,long limit) {
		// Transfer times are paged with no via-station restriction; use getTransferTimeWithArgs to
		// narrow them.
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
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT").append(" ").append("COUNT(*)").append(" ")
		.append("FROM").append(" ").append("transfer_time");
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			// -1 is the "no filter" sentinel. It must stay in step with getTransferTimeWithArgs so
			// the count and the pages cover the same rows.
			if (viaStationId!=-1) {
				where.eq("via_station_id", viaStationId);
			}
			TransferTime.queryFilter(where);
			try {
				sql.append(" ").append("WHERE").append(" ").append(where.getStatement());
			} catch (Exception e) {
				// no filter clause: count the whole table
			}
			GenericRawResults<Object[]> result = dbHelper.getTransferDao().queryRaw(sql.toString(), DataType.INTEGER);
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
	
	public static List<TransferTime> getTransferTimeWithArgs(int viaStationId,long offset,long limit) {
		try {
			QueryBuilder<TransferTime, String> builder = dbHelper.getTransferDao().queryBuilder();
			Where<TransferTime, String> where = builder.where();
			// A viaStationId of -1 skips the via_station_id filter and pages over all transfer
			// times. Any other value, including 0, is matched exactly.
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
	 * Returns every transfer time that passes queryFilter, with no paging, so the whole result is
	 * held in memory at once.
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
			GenericRawResults<Object[]> result = dbHelper.getServiceDeviceDao().queryRaw(sql.toString(), DataType.INTEGER);
			int count = -1;
			if (result!=null) {
				Object[] values = result.getFirstResult();
				if (values!=null) {
					count = (Integer)values[0];
				}
			}
			result.close();
			return count;
		} catch (SQLException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		}finally{
			dbHelper.closeConnection();
		}
	}
	
	/**
	 * Pages run in the database's default order, since no orderBy is set.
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
			GenericRawResults<Object[]> result = dbHelper.getOptionDao().queryRaw(sql.toString(), DataType.INTEGER);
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
	 * Pages run in the database's default order, since no orderBy is set.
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
		// A null or empty type returns null without querying, the same result as a query failure.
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
	
	public static List<Category> getCategoryWithType(String categoryType,long offset,long limit){
		// A null or empty type, and a query failure, both fall through to the null return below.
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
				// No return here, so a failure falls through to the final null.
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}finally{
				dbHelper.closeConnection();
			}
		}
		return null;
	}
	
	public static int getCategoryCount(String categoryType){
		if (categoryType!=null && !categoryType.equals("")) {
			StringBuilder sql = new StringBuilder();
			// The type is written as a ? placeholder and bound by queryRaw below. Any filter
			// clause is then joined with AND, not opened with a fresh WHERE.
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
		// A null or empty type returns 0 without touching the database. A query failure returns
		// -1, so callers can tell the two cases apart.
		return 0;
	}
	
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
				// No return here, so a failure also falls through to the final null.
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
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = builder.where();
			// The subquery selects station_id from line_station rows for the line, and IN matches
			// each station at most once. A station listed twice for the same line still appears
			// once.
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
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao().queryBuilder();
			Where<Station, String> where = builder.where();
			// There is no orderBy, so offset and limit page through whatever order the database
			// returns. Pages are only stable if that order does not change between calls.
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
		// This counts by loading every station on the line. A failed query yields null and is
		// reported as 0, so here an error looks the same as a line with no stations, unlike the -1
		// returned by the other counts.
		List<Station> stations = getStationWithLineNumber(lineNumber);
		return stations!=null ? stations.size() : 0;
	}
	
	/** 
	 * 获取所有经过某一公交站的公交线路
	 */
	public static List<BusLine> getBusLineWithBusStopId(int busStopId){
		try {
			QueryBuilder<BusLine, String> builder = dbHelper.getBusLineDao().queryBuilder();
			Where<BusLine, String> where = builder.where();
			// Lines are matched through bus_relation: any bus_line_id linked to the stop
			// qualifies. Each line appears at most once because of IN.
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
		try {
			QueryBuilder<ServiceDevice, String> builder = dbHelper.getServiceDeviceDao().queryBuilder();
			Where<ServiceDevice, String> where = builder.where();
			where.eq("station_id", stationId);
			// Devices come back sorted by category_id in ascending order. The orderBy call affects
			// the builder, not the where clause, so its place relative to queryFilter does not
			// matter.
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
		// Returns every StationScenery row that passes queryFilter, with no paging.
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
}
