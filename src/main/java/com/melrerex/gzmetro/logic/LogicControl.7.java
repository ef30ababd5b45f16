package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.SafetyInfo;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.StationServiceTime;
import com.melrerex.gzmetro.model.Ticket;
import com.melrerex.gzmetro.model.TicketPrice;
import com.melrerex.gzmetro.model.TravelTime;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.util.List;

/**
 * Static read-only queries over the app tables. Every method applies the model's queryFilter
 * conditions and releases the connection in finally. A failure is logged, then reported as null
 * for lists or -1 for counts.
 */
public class LogicControl extends LogicBase {
	/**
	 * *************************安全手则类*****************************************
	 */
	public static List<SafetyInfo> getSafety(long lOffset, long lLimit) {

		try {
			QueryBuilder<SafetyInfo, String> builder = dbHelper.getSafetyDao()
					.queryBuilder();
			Where<SafetyInfo, String> where = builder.where();
			SafetyInfo.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);
			return dbHelper.getSafetyDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			// Runs after the return value is computed. query() has already produced the full list,
			// so closing the connection does not cut off the result.
			dbHelper.closeConnection();
		}
		// Reached only when the query threw. A successful query with no matching rows returns an
		// empty list, not null.
		return null;
	}

	/**
	 * *************************服务须知的接口*************************************
	 */
	public static List<ServiceInfo> getAllServiceInfo() {
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);

			// Newest last_modify_time first. The paged getServiceInfo sorts by version instead, so
			// the full list and the pages do not share an order.
			builder.orderBy("last_modify_time", false);
			return dbHelper.getServiceDao().query(builder.prepare());
		} catch (Exception e) {

			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/** 获取服务须知记录总数 */
	public static int getServiceInfoCount() {
		GenericRawResults<Object[]> rawResults = null;
		// Stays -1 if no first row comes back. -1 is also the exception result, so callers cannot
		// tell the two cases apart by the value.
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("service_info");

			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);
			try {
				// The conditions are rendered before " WHERE " is appended. If getStatement
				// throws, the empty catch leaves a plain count over the whole table rather than
				// SQL ending in a dangling WHERE.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					// The cast holds because the single column was declared DataType.INTEGER in
					// queryRaw.
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			// Returning here still runs the finally block, so the connection is closed on the
			// error path too.
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取所有的服务须知数量
	 * 
	 * @param nCategoryId
	 *            分类ID
	 * @return 数量
	 */
	public static int getAllServiceInfoCountWithCategoryId(int nCategoryId) {
		// Starts at 0 rather than -1, so a missing first row yields 0. Only an exception yields -1
		// here.
		int count = 0;
		GenericRawResults<Object[]> rawResults = null;
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			builder.selectRaw("COUNT(*)");

			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", nCategoryId);
			ServiceInfo.queryFilter(where);
			// Unlike the other count methods, COUNT(*) comes from selectRaw on the builder. The
			// table name and WHERE clause are produced by the builder, not glued onto hand-written
			// SQL.
			rawResults = dbHelper.getServiceDao().queryRaw(
					builder.prepareStatementString(),
					new DataType[] { DataType.INTEGER });

			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取服务须知的记录数
	 * 
	 * @param nCategoryId
	 *            种类id
	 * @return Count of ServiceInfo
	 */
	public static int getServiceInfoCountWithCategoryId(int nCategoryId) {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("service_info");

			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", nCategoryId);
			ServiceInfo.queryFilter(where);
			try {
				// As in getServiceInfoCount, " WHERE " is appended only after getStatement
				// succeeds. If it throws, the category condition is dropped and the whole table is
				// counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 根据 lOffset 和 lLimit 获取对应的服务类项目，按version降序排列
	 */
	public static List<ServiceInfo> getServiceInfo(long lOffset, long lLimit) {
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			ServiceInfo.queryFilter(where);

			// Descending version, so offset 0 starts at the highest version. Offset 20 with limit
			// 10 returns rows 21 to 30 of that order.
			builder.orderBy("version", false);
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getServiceDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * 根据条件取出服务项目
	 * 
	 * @param categoryId
	 *            种类id
	 * @return List of ServiceInfo
	 */
	public static List<ServiceInfo> getServiceInfoWithArgs(int categoryId,
			long offset, long limit) {
		try {
			QueryBuilder<ServiceInfo, String> builder = dbHelper.getServiceDao()
					.queryBuilder();
			Where<ServiceInfo, String> where = builder.where();
			where.eq("category_id", categoryId);
			ServiceInfo.queryFilter(where);

			// Same version ordering as getServiceInfo, restricted to one category. Offset and
			// limit count within that category only.
			builder.orderBy("version", false);
			builder.offset(offset);
			builder.limit(limit);

			return dbHelper.getServiceDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		return null;
	}

	/**
	 * ************************************** 车站的接口 **************************
	 * 
	 * 获取station表记录数
	 */
	public static int getStationCount() {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("station");

			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);
			try {
				// Rendering first keeps the SQL valid. If getStatement throws, every station row
				// is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getStationDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取车站信息，限定offset和limit
	 */
	public static List<Station> getStation(long lOffset, long lLimit) {
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);

			// There is no orderBy, so page boundaries follow whatever order the database returns.
			// getAllStation sorts by station_id.
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getStationDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 获取所有车站信息，按照station_id升序排列
	 */
	public static List<Station> getAllStation() {
		try {
			QueryBuilder<Station, String> builder = dbHelper.getStationDao()
					.queryBuilder();
			Where<Station, String> where = builder.where();
			Station.queryFilter(where);

			// Ascending station_id, so the first element has the smallest id.
			builder.orderBy("station_id", true);

			return dbHelper.getStationDao().query(builder.prepare());

		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * **********************************车站开关时间 *************************
	 * 
	 * 获取station_service_time表记录数
	 */
	public static int getStationServiceTimeCount() {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("station_service_time");

			QueryBuilder<StationServiceTime, String> builder = dbHelper
					.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = builder.where();
			StationServiceTime.queryFilter(where);

			try {
				// Rendering first keeps the SQL valid. If getStatement throws, every
				// station_service_time row is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getServiceTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取station_service_time表数据，用offset和limit
	 */
	public static List<StationServiceTime> getStationServiceTime(long lOffset,
			long lLimit) {
		try {
			QueryBuilder<StationServiceTime, String> builder = dbHelper
					.getServiceTimeDao().queryBuilder();
			Where<StationServiceTime, String> where = builder.where();
			StationServiceTime.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getServiceTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// ////////////////////////////////////////////////
	// 票价的接口
	// ////////////////////////////////////////////////

	/**
	 * 获取全部票种，按order升序排列
	 */
	public static List<Ticket> getAllTicket() {
		try {
			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);

			// Ascending by the order column, the same ordering the paged getTicket uses. Pages and
			// the full list line up.
			builder.orderBy("order", true);
			return dbHelper.getTicketDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// **********************ticket表的接口******************************
	/**
	 * 获取ticket数
	 */
	public static int getTicketCount() {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket");

			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);
			try {
				// Rendering first keeps the SQL valid. If getStatement throws, every ticket row is
				// counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * lOffset lLimit需指定
	 */
	public static List<Ticket> getTicket(long lOffset, long lLimit) {
		try {
			QueryBuilder<Ticket, String> builder = dbHelper.getTicketDao()
					.queryBuilder();
			Where<Ticket, String> where = builder.where();
			Ticket.queryFilter(where);

			builder.orderBy("order", true);
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// **********************************票价查询*******************************//
	/**
	 * 获取ticket_price数
	 */
	public static int getTicketPriceCount() {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket_price");

			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();
			TicketPrice.queryFilter(where);
			try {
				// Rendering first keeps the SQL valid. If getStatement throws, every ticket_price
				// row is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketPriceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取ticket_price表记录, 需指定offset和limit
	 */
	public static List<TicketPrice> getTicketPrice(long lOffset, long lLimit) {
		try {
			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();
			TicketPrice.queryFilter(where);

			// No orderBy, so which rows fall on a page depends on the database's row order.
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketPriceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 按条件计数, 站点id为-1时不作为条件
	 */
	public static int getTicketPriceCountWithArgs(int nStartStationId,
			int nEndStationId) {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("ticket_price");

			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();

			// -1 means "any station" and drops that condition. and() is inserted only when both
			// ids are given. With both ids -1, only the queryFilter conditions remain.
			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}
			TicketPrice.queryFilter(where);
			try {
				// If getStatement throws, the station conditions are lost along with the filter,
				// and the whole ticket_price table is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTicketPriceDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取ticket_price表记录， 可指定offset和limit
	 */

	public static List<TicketPrice> getTicketPriceWithArgs(
			int nStartStationId, int nEndStationId, long lOffset, long lLimit) {
		try {
			QueryBuilder<TicketPrice, String> builder = dbHelper
					.getTicketPriceDao().queryBuilder();
			Where<TicketPrice, String> where = builder.where();

			// Same -1 rule as getTicketPriceCountWithArgs, so the count and the page agree for the
			// same pair of ids.
			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}

			TicketPrice.queryFilter(where);
			// The offset and limit apply after the station conditions and filter. They page within
			// the matching rows, not the whole table.
			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTicketPriceDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	// ///////////////////////////////////////////////////////////
	// 历时查询的接口
	// /////////////////////////////////////////////////////////
	/**
	 * 获取travel_time表记录数
	 */
	public static int getTravelTimeCount() {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("travel_time");

			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			TravelTime.queryFilter(where);
			try {
				// Rendering first keeps the SQL valid. If getStatement throws, every travel_time
				// row is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTravelTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 按条件获取总记录数 start_station_id end_station_id
	 */
	public static int getTravelTimeCountWithArgs(int nStartStationId,
			int nEndStationId) {
		GenericRawResults<Object[]> rawResults = null;
		int count = -1;

		try {
			// 构建sql语句。
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("SELECT COUNT(*) FROM ");
			strBuilder.append("travel_time");

			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();

			// -1 drops a station condition. and() joins the two only when both are present.
			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}
			TravelTime.queryFilter(where);
			try {
				// If getStatement throws, the station conditions are lost along with the filter,
				// and the whole travel_time table is counted.
				String whereStatement = where.getStatement();

				strBuilder.append(" WHERE ");
				strBuilder.append(whereStatement);
			} catch (Exception e) {
			}

			rawResults = dbHelper.getTravelTimeDao().queryRaw(
					strBuilder.toString(), new DataType[] { DataType.INTEGER });
			if (rawResults != null) {
				Object[] objs = rawResults.getFirstResult();
				if (objs != null) {
					count = (Integer) objs[0];
				}
			}

			rawResults.close();
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			return -1;
		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}

	/**
	 * 获取travel_time表记录, needed offset and limit
	 */

	public static List<TravelTime> getTravelTime(long lOffset, long lLimit) {
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			TravelTime.queryFilter(where);

			// No orderBy, so which rows fall on a page depends on the database's row order.
			builder.offset(lOffset);
			builder.limit(lLimit);
			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 按条件获取travel_time表的内容 start_station_id end_station_id
	 */
	public static List<TravelTime> getTravelTimeWithArgs(int nStartStationId,
			int nEndStationId, long lOffset, long lLimit) {
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();

			// Same -1 rule as getTravelTimeCountWithArgs, so the count and the pages agree for the
			// same pair of ids.
			if (nStartStationId != -1) {
				where.eq("start_station_id", nStartStationId);
			}

			if (nEndStationId != -1) {
				if (nStartStationId != -1) {
					where.and();
				}
				where.eq("end_station_id", nEndStationId);
			}

			TravelTime.queryFilter(where);

			builder.offset(lOffset);
			builder.limit(lLimit);

			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}

	/**
	 * 获取整个travel_time表
	 */
	public static List<TravelTime> getAllTravelTime() {
		try {
			QueryBuilder<TravelTime, String> builder = dbHelper
					.getTravelTimeDao().queryBuilder();
			Where<TravelTime, String> where = builder.where();
			// No offset or limit, so the whole filtered table is loaded into one list.
			TravelTime.queryFilter(where);

			return dbHelper.getTravelTimeDao().query(builder.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		return null;
	}
}
