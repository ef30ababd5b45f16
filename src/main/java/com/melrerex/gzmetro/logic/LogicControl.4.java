package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.BusLine;
import com.melrerex.gzmetro.model.BusRelation;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.MoreOption;
import com.melrerex.gzmetro.model.ServiceDevice;
import com.melrerex.gzmetro.model.TransferTime;
import com.melrerex.gzmetro.model.VersionFlag;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * Static database helpers that insert, update, delete and query bus stops, bus lines, bus
 * relations, transfer times, service devices, version flags and more options.
 */
public class LogicControl extends LogicBase{

	/**
	 * Each helper closes the connection in its finally block on success and failure alike; a null
	 * argument returns false before any database work.
	 */
	public static boolean insertBusStop(BusStop busStop){

		if (null == busStop) {
			return false;
		}

		try {
			Dao<BusStop, String> busStopDao = dbHelper.getBusStopDao();
			// True only when exactly one row is created; a failed insert, such as one hitting an
			// existing key, is logged and gives false.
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
			// False when no stored row has this object's id, since the update then touches zero
			// rows.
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
	 * Rows with a version strictly greater than the argument; null when the query throws a SQL or
	 * illegal-state exception.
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
	 * Reads the largest id by sorting on it descending and taking one row; 0 means the table is
	 * empty and -1 means the query failed, so callers must check for -1 before deriving a new id.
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
	 * The DAO key is a String, so the int id is converted first, e.g. 42 is looked up as "42";
	 * null when no row has that id or the lookup throws.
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
	 * Returns null on a SQL error and the matching rows, possibly none, otherwise.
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
	 * Same contract as getMaxBusStopId: 0 for an empty table, -1 on a SQL error.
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
	 * Null on a SQL error, otherwise every stored line.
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
	 * Every exception type is caught here and turned into null.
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

	/**
	 * Deletes by the start, end and via station triple, not by id; true only when exactly one row
	 * matched.
	 */
	public static boolean deleteTransferTime(TransferTime transferTime){

		if (null == transferTime) {
			return false;
		}

		try {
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
	 * Returns every via-station row for the start and end pair, an empty list when none exist, and
	 * null on a SQL error.
	 */
	public static List<TransferTime> getTransferTimeWithId(int startStationId, int endStationId){
		try {
			// The placeholders are bound to the where clause first and given values afterwards;
			// the values must be set before the query runs.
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
	 * Returns the first row matching all three station ids, or null when none matches or the query
	 * fails.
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
	 * Null on a SQL error, otherwise rows whose version exceeds the argument.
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
	 * Same contract as getMaxBusStopId: 0 for an empty table, -1 on a SQL error.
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

	public static boolean updateVersionFlag(VersionFlag versionFlag){

		if (null == versionFlag) {
			return false;
		}

		try {
			Dao<VersionFlag, String> versionFlagDao = dbHelper.getVersionDao();
			int lineCount = versionFlagDao.update(versionFlag);
			// A SQL error is logged, any other exception only printed; either way the method falls
			// through to false.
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

	public static boolean deleteVersionFlag(VersionFlag versionFlag){

		if (null == versionFlag) {
			return false;
		}

		// Only SQL errors are caught here; other runtime exceptions reach the caller, though the
		// connection is still closed.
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
	 * Only the first stored row is used; null when the table is empty or the read fails.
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
		// Yields 0 both when no version row exists and when the read fails, so callers cannot tell
		// the two apart.
		VersionFlag vFlag = getVersionFlag();

		if(vFlag == null){
			return 0;
		}

		return vFlag.getRoadMapVersion();
	}

	/**
	 * Reads and writes through two separate calls; if no version row exists yet nothing is stored
	 * and the new version is dropped.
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

	public static List<MoreOption> getMoreOptionAboveVersion(int version){

		List<MoreOption> mOptionList = null;

		// A version of -1 is what getMaxMoreOptionVersion reports for an empty table or a failed
		// query, so it returns null here instead of fetching every row; 0 still means "all rows
		// with version above 0".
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

	public static int getMaxMoreOptionVersion(){

		// Starts at -1 so an empty table or any caught exception both yield -1, which
		// getMoreOptionAboveVersion treats as "nothing to fetch".
		int maxMoreOptionVersion = -1;

		try {
			QueryBuilder<MoreOption, String> queryBuilder = dbHelper.getOptionDao().queryBuilder();
			// The newest version is taken from the first row of a descending sort on the version
			// column.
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
	 * Same contract as getMaxBusStopId: 0 for an empty table, -1 on a SQL error.
	 */
	public static int getMaxMoreOptionId(){

		int maxMoreOptionId = 0;

		try {
			QueryBuilder<MoreOption, String> queryBuilder = dbHelper.getOptionDao().queryBuilder();
			queryBuilder.orderBy("option_id", false);
			// Sorting on the id descending with a limit of one gives the largest id in one row.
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

}
