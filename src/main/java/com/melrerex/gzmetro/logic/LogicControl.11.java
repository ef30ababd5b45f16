package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.Category;
import com.melrerex.gzmetro.model.Device;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.HomeMenuModel;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.PeripheralGuide;
import com.melrerex.gzmetro.model.RoadMapModel;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationScenery;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static query helpers over the shared dbHelper. Every method closes the connection in its finally
 * block, whatever the outcome. Errors are logged and reported as null, -1 or false rather than
 * thrown, so callers cannot tell "nothing found" from "query failed" unless a method documents
 * otherwise.
 */
public class LogicControl extends LogicBase {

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
	 * A stationId of -1 returns null without querying. Bus stops are matched through the station's
	 * entrances, not by a station column on the stop itself.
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
				// Paging: with offset 20 and rowNum 10, rows 21 to 30 of the filtered result are
				// returned. Without an orderBy, that order is whatever the database yields.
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
	 * Returns -1 both for the -1 station sentinel and on error, and 0 when the count row is
	 * missing.
	 */
	public static int getBusStopCountWithStationId(int stationId){
		if (stationId==-1) {
			return -1;
		}
		// Declaring the single result column as INTEGER makes the raw row hold an Integer, which
		// the cast on row[0] depends on.
		DataType[]colType={DataType.INTEGER};
		try {
			QueryBuilder<BusStop, String> qb=dbHelper.getBusStopDao().queryBuilder();
            qb.selectRaw("COUNT(*)");
			Where<BusStop, String> where=qb.where();
			
			QueryBuilder<Entrance, String> subBb=dbHelper.getEntranceDao().queryBuilder();
			subBb.where().eq("station_id", stationId);
			subBb.selectColumns("entrance_id");
			where.in("entrance_id", subBb);
			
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
	 * True only when exactly one row was created. A null model returns false without any database
	 * call.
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
	 * A null endStation drops that filter and returns every route from startStation.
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
	 * True only when exactly one row was created. A null model returns false without touching the
	 * database.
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
	 * True only when exactly one row was updated. No matching row or a null model gives false.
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
	 * True only when exactly one row was deleted. No matching row or a null model gives false.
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
	 * Exact version match. A null imageSize matches all sizes.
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
	 * Versions strictly greater than the given one. A null imageSize matches all sizes.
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
		try {
			QueryBuilder<HomeMenuModel, String>qb=dbHelper.getHomeMenuModelDao().queryBuilder();
			// Sorting descending and taking one row yields the maximum without an aggregate query.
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
	 * -1 is treated as "no menu" and returns null. The id is passed as a String because the DAO's
	 * id type is String.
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
	 * One row per version, newest first, at most four versions. Which row of a version stands for
	 * the group is left to the database.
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
	 * One row per version with no ordering or limit. Which row represents each version is left to
	 * the database.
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
	 * One row per distinct name_cn. An empty result is returned as null, the same as an error.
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
	 * One row per distinct name_cn. An empty result is returned as null, the same as an error.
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
	 * An empty result is returned as null, the same as an error.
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
	 * An empty result is returned as null, the same as an error.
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
	 * Category match plus the Device filter. An empty result is returned as null.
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
	 * Both category and name must match. Unlike the category-only lookup, no Device filter is
	 * applied. Empty returns null.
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
	 * Landmark rows only, one per name_cn, sorted by name ascending.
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
	 * A null or blank key returns an empty list without touching the database. Only a failed query
	 * returns null.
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
			// The key is passed to LIKE as given, with no wildcards added. A caller wanting a
			// partial match must include '%' itself. Only line-station rows with status 1 qualify.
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
	 * Either argument equal to -1 returns null without querying.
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
	 * Two steps: first collect the line_no values of lines whose number matches, then return every
	 * line sharing one of those line_no values, ordered by line_relate_id. For example, number 3
	 * yields both the line with that number and any other line under the same line_no.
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
