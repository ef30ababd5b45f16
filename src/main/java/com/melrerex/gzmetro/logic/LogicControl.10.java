package com.melrerex.gzmetro.logic;

import com.melrerex.gzmetro.model.Ad;
import com.melrerex.gzmetro.model.BusStop;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.Entrance;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.LastTransferTime;
import com.melrerex.gzmetro.model.PoiImage;
import com.melrerex.gzmetro.model.ServiceInfo;
import com.melrerex.gzmetro.model.TicketImage;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.util.List;

/**
 * Static query helpers over the DAOs from dbHelper. Every call closes the connection in its
 * finally block, including when the try returns early, so each helper is a self-contained round
 * trip. Filter arguments of -1 (or null for strings) mean "no condition on this column". Failures
 * are logged, not thrown.
 */
public class LogicControl extends LogicBase {

	// ////////////////////////////////////////////LastTransferTime///////////////////////////////////////////////////////
	
	public static int getMaxTransferId() {
		// Returns 0 when the table is empty and -1 when the query fails, so callers can tell "no
		// rows" from "error".
		int maxTransferId = 0;

		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			// Sorting descending and keeping one row gives the largest transfer_id without loading
			// the whole table.
			qb.orderBy("transfer_id", false);
			qb.limit(1L);

			List<LastTransferTime> list = dbHelper.getLastTransferDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxTransferId = list.get(0).getTransferId();
			}

		} catch (Exception e) {
			maxTransferId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxTransferId;
	}

	public static List<LastTransferTime> getLastTransferTimeAboveVersion(int version) {
		List<LastTransferTime> list = null;

		// -1 skips the query and returns null, the same result as a failed query. Rows must have a
		// version strictly greater than the argument: a version of 3 returns rows 4 and up, not 3.
		if (version != -1) {
			try {
				QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

				Where<LastTransferTime, String> where = qb.where();

				where.gt("version", version);
				PreparedQuery<LastTransferTime> prepareQuery = qb.prepare();

				list = dbHelper.getLastTransferDao().query(prepareQuery);

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

	public static LastTransferTime getLastTransferTimeWithId(int transferId) {
		LastTransferTime lastTransferTime = null;
		if (transferId != -1) {
			try {
				// The DAO id type is String, so the numeric id is converted before lookup.
				lastTransferTime = dbHelper.getLastTransferDao().queryForId(String.valueOf(transferId));

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return lastTransferTime;
	}
	
	
	public static List<LastTransferTime> getLastTransferTimeWithArgs(int lineNumber, int stationId, int destLineNumber) {
		List<LastTransferTime> list = null;
		
		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			Where<LastTransferTime, String> where = qb.where();
			
			// Each filter is optional. and() is added only when an earlier clause exists, so the
			// clauses join correctly whichever ones are present. For example, (-1, 5, 3) builds
			// station_id = 5 AND dest_line_number = 3.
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
			
			// Called only after all argument clauses have been added.
			LastTransferTime.queryFilter(where);
			
			list = dbHelper.getLastTransferDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
			
		} finally {
			dbHelper.closeConnection();
		}
		
		return list;
	}
	
	public static List<LastTransferTime> getLastTransferTimeWithArgs(int lineNumber, int stationId, int destLineNumber, long offset, long limit) {
		List<LastTransferTime> list = null;

		try {
			QueryBuilder<LastTransferTime, String> qb = dbHelper.getLastTransferDao().queryBuilder();

			Where<LastTransferTime, String> where = qb.where();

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
			// Same filters as the unpaged overload. offset and limit are applied after sorting or
			// filtering, so (offset 20, limit 10) returns the third page of ten.
			qb.offset(offset);
			qb.limit(limit);

			list = dbHelper.getLastTransferDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	public static int getLastTransferTimeCount(int lineNumber, int stationId, int destLineNumber) {
		// Loads every matching row just to count them. A failed query also yields 0, so a count of
		// 0 does not prove the table is empty.
		List<LastTransferTime> list = getLastTransferTimeWithArgs(lineNumber, stationId, destLineNumber);

		if (list == null) {
			return 0;
		} else {
			return list.size();
		}
	}
	
	
	// ///////////////////////////////////////////////Entrance///////////////////////////////////////////////////////
	
	public static List<Entrance> getEntranceWithArgs(int stationId, String letter, String number) {
		List<Entrance> list = null;

		try {
			QueryBuilder<Entrance, String> qb = dbHelper.getEntranceDao().queryBuilder();

			Where<Entrance, String> where = qb.where();

			if (stationId != -1) {
				where.eq("station_id", stationId);
			}

			// Null letter or number means the column is not filtered. The and() guards mirror
			// which earlier clauses were actually added.
			if (letter != null) {
				if (stationId != -1) {
					where.and();
				}

				where.eq("letter", letter);
			}

			if (number != null) {
				if (stationId != -1 || letter != null) {
					where.and();
				}

				where.eq("number", number);
			}

			list = dbHelper.getEntranceDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	
	// ////////////////////////////////////////////BusStop///////////////////////////////////////////////////////
	
	public static List<BusStop> getBusStopWithArgs(int entranceId, String nameCN, String nameEN) {
		List<BusStop> list = null;

		try {
			QueryBuilder<BusStop, String> qb = dbHelper.getBusStopDao().queryBuilder();

			Where<BusStop, String> where = qb.where();

			// -1 and null disable the matching filters. This uses the same join rule as the
			// entrance query.
			if (entranceId != -1) {
				where.eq("entrance_id", entranceId);
			}

			if (nameCN != null) {
				if (entranceId != -1) {
					where.and();
				}

				where.eq("name_cn", nameCN);
			}

			if (nameEN != null) {
				if (entranceId != -1 || nameCN != null) {
					where.and();
				}

				where.eq("name_en", nameEN);
			}

			list = dbHelper.getBusStopDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	// ////////////////////////////////////////////Ad///////////////////////////////////////////////////////
	
	public static boolean insertAd(Ad ad) {
		boolean result = false;
		
		if (ad != null) {
			try {
				// Returns true only when exactly one row was written. It returns false for null
				// input, any other row count, or an exception.
				int n = dbHelper.getAdDao().create(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static boolean updateAd(Ad ad) {
		boolean result = false;
		
		if (ad != null) {
			try {
				int n = dbHelper.getAdDao().update(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static boolean deleteAd(Ad ad) {
		boolean result = false;
		
		if (ad != null) {
			try {
				int n = dbHelper.getAdDao().delete(ad);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static Ad getAdWithId(int adId) {
		Ad ad = null;
		if (adId != -1) {

			try {
				ad = dbHelper.getAdDao().queryForId(String.valueOf(adId));
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return ad;
	}
	
	
	/**
	 * Returns 0 for an empty table and -1 on failure, like getMaxTransferId.
	 */
	public static int getMaxAdId() {
		int maxAdId = 0;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			qb.orderBy("ad_id", false);
			qb.limit(1L);

			List<Ad> list = dbHelper.getAdDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxAdId = list.get(0).getAdId();
			}

		} catch (Exception e) {
			maxAdId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxAdId;
	}
	
	public static int getMaxAdGroup() {
		int group = 0;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			// Gives the highest group value, with the same 0 or -1 convention as the id maxima.
			qb.orderBy("group", false);
			qb.limit(1L);

			List<Ad> list = dbHelper.getAdDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				group = list.get(0).getGroup();
			}

		} catch (Exception e) {
			group = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return group;
	}
	
	public static List<Ad> getAllAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			// Only rows with status 1 are returned, in ascending order of the order column.
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	public static List<Ad> getAllNotExpiredAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			// Times are compared in whole seconds, so now is currentTimeMillis / 1000. For
			// example, 1,700,000,000,999 ms becomes 1,700,000,000 s. An ad is live when start_time
			// <= now < expired_time. The clock is read once per bound, so the two bounds can fall
			// on different seconds.
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			where.and();
			where.le("start_time", System.currentTimeMillis() / 1000);
			where.and();
			where.gt("expired_time", System.currentTimeMillis() / 1000);
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	public static int getAdCount() {
		// Starts at -1 so any failure, including a null first row, returns -1 instead of a
		// misleading 0.
		int count = -1;

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT COUNT(*) FROM ");
			sb.append("ad");
			
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			// Without a usable where statement the count covers the whole table
			try {
				String whereStatement = where.getStatement();
				sb.append(" WHERE ");
				sb.append(whereStatement);
			} catch (Exception e) {
				
			}
			
			
			// The single column is read as INTEGER, so result[0] casts to Integer.
			GenericRawResults<Object[]> countQuery = dbHelper.getAdDao().queryRaw(sb.toString(), new DataType[] { DataType.INTEGER });

			if(countQuery != null) {
				Object[] result = countQuery.getFirstResult();
				if (result != null) {
					count = (Integer)result[0];
				}
			}
			
			// The raw results hold an open cursor and must be closed before the connection is
			// released.
			countQuery.close();
		} catch (Exception e) {
			count = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return count;
	}
	
	public static List<Ad> getAd() {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			where.eq("status", 1);
			
			// Grouping by group returns one row per group value among active ads, ordered by the
			// order column.
			qb.groupBy("group");						
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	public static List<Ad> getAdWithGroup(int group) {
		List<Ad> list = null;

		try {
			
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
			Where<?, ?> where = qb.where();
						
			// With -1 no clause is added to the where.
			if (group != -1) {
				where.eq("group", group);
			}
			
			list = dbHelper.getAdDao().query(qb.prepare());
						
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	
	public static List<Ad> getAdWithGroupAndSize(int group, String size) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();

			// group is always filtered here, even when it is -1. Only size is optional.
			Where<?, ?> where = qb.where();

			where.eq("group", group);
			
			if (size != null) {
				where.and();
				
				where.eq("size", size);
			}

			list = dbHelper.getAdDao().query(qb.prepare());
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
		
	}
	
	public static List<Ad> getAdWithArgs(String size, long startTime, long expiredTime) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			
			if (size != null) {
				where.eq("size", size);
			}
			
			// start_time must be at or before startTime (inclusive). expired_time must be strictly
			// after expiredTime. Passing the same instant for both selects ads that are live at
			// that moment.
			if (startTime != -1) {
				if (size != null) {
					where.and();
				}
				where.le("start_time", startTime);
			}
			
			if (expiredTime != -1) {
				if (size != null || startTime != -1) {
					where.and();
				}
				where.gt("expired_time", expiredTime);
			}
			
			qb.orderBy("order", true);
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	public static List<Ad> getAdWithArgs(String size, long startTime, long expiredTime, int status) {
		List<Ad> list = null;

		try {
			QueryBuilder<Ad, String> qb = dbHelper.getAdDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			
			if (size != null) {
				where.eq("size", size);
			}
			
			if (startTime != -1) {
				if (size != null) {
					where.and();
				}
				where.le("start_time", startTime);
			}
			
			if (expiredTime != -1) {
				if (size != null || startTime != -1) {
					where.and();
				}
				where.gt("expired_time", expiredTime);
			}
			
			// This overload adds an optional status filter and does not sort by order.
			if (status != -1) {
				if (size != null || startTime != -1 || expiredTime != -1) {
					where.and();
				}
				where.eq("status", status);
			}
			
			list = dbHelper.getAdDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	// ////////////////////////////////////////////ServiceInfo///////////////////////////////////////////////////
	public static List<ServiceInfo> getServiceInfoWithTime(long startTime, long expriedTime) {
		List<ServiceInfo> list = null;

		try {
			QueryBuilder<ServiceInfo, String> qb = dbHelper.getServiceDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			// time must be strictly after startTime, and expired_time at or before expriedTime.
			// The lower bound is exclusive and the upper bound inclusive.
			if (startTime != -1) {
				where.gt("time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = dbHelper.getServiceDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}

	// /////////////////////////////////////////////EmergencyInfo///////////////////////////////////////////////
	
	public static List<EmergencyInfo> getEmergencyInfoWithTime(long startTime, long expriedTime) {
		List<EmergencyInfo> list = null;

		try {
			QueryBuilder<EmergencyInfo, String> qb = dbHelper.getEmergencyDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			// Same bounds as the service query, applied to publish_time: publish_time > startTime
			// and expired_time <= expriedTime.
			if (startTime != -1) {
				where.gt("publish_time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = dbHelper.getEmergencyDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	// /////////////////////////////////////////////Flow Control Info///////////////////////////////////////////////
	public static List<FlowControlInfo> getFlowControlInfoWithTime(long startTime, long expriedTime) {
		List<FlowControlInfo> list = null;

		try {
			QueryBuilder<FlowControlInfo, String> qb = dbHelper.getFlowControlDao().queryBuilder();
						
			Where<?, ?> where = qb.where();
			// Uses the same exclusive-lower and inclusive-upper bounds on publish_time and
			// expired_time as the emergency query.
			if (startTime != -1) {
				where.gt("publish_time", startTime);
			}
			
			if (expriedTime != -1) {
				if (startTime != -1) {
					where.and();
				}

				where.le("expired_time", expriedTime);
			}
			
			list = dbHelper.getFlowControlDao().query(qb.prepare());
			
		} catch (Exception e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return list;
	}
	
	
	// ////////////////////////////////////////////ticket image///////////////////////////////////////////////////////
	
	public static boolean insertTicketImage(TicketImage ticketImage) {
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				// Returns true only for exactly one affected row. Null input and exceptions both
				// return false.
				int n = dbHelper.getTicketImageDao().create(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static boolean updateTicketImage(TicketImage ticketImage) {
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				int n = dbHelper.getTicketImageDao().update(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static boolean deleteTicketImage(TicketImage ticketImage) {
		boolean result = false;
		
		if (ticketImage != null) {
			try {
				int n = dbHelper.getTicketImageDao().delete(ticketImage);
				if (n != 1) {
					return false;
				} else {
					return true;
				}
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
				
			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return result;
	}
	
	public static List<TicketImage> getTicketImageWithTicketId(int ticketId) {
		List<TicketImage> list = null;
		// -1 returns null without querying. Otherwise, rows matching ticket_id are passed through
		// TicketImage.queryFilter before the query runs.
		if (ticketId != -1) {

			try {
				QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();

				Where<TicketImage, String> where = qb.where();

				where.eq("ticket_id", ticketId);
				TicketImage.queryFilter(where);
				list = dbHelper.getTicketImageDao().query(qb.prepare());

			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}
	
	public static TicketImage getTicketImageWithId(int ticketImageId) {
		TicketImage ticketImage = null;
		if (ticketImageId != -1) {

			try {
				ticketImage = dbHelper.getTicketImageDao().queryForId(String.valueOf(ticketImageId));
				
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));

			} finally {
				dbHelper.closeConnection();
			}
		}
		
		return ticketImage;
	}
	
	/**
	 * Returns 0 for an empty table and -1 on failure.
	 */
	public static int getMaxTicketImageId() {
		int maxTicketImageId = 0;

		try {
			QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();

			qb.orderBy("ticket_image_id", false);
			qb.limit(1L);

			List<TicketImage> list = dbHelper.getTicketImageDao().query(qb.prepare());
			if (list != null && list.size() > 0) {

				maxTicketImageId = list.get(0).getTicketImageId();
			}

		} catch (Exception e) {
			maxTicketImageId = -1;
			FITLog.error(ExceptionUtil.getCrashInfo(e));

		} finally {
			dbHelper.closeConnection();
		}

		return maxTicketImageId;
	}
	
	
	// ////////////////////////////////////////////poi image///////////////////////////////////////////////////////
	
	public static List<PoiImage> getPoiImageAboveVersion(int version) {
		List<PoiImage> list = null;

		// Returns only versions strictly greater than the argument. -1 returns null without
		// touching the database.
		if (version != -1) {
			try {
				QueryBuilder<PoiImage, String> qb = dbHelper.getPoiImageDao().queryBuilder();
	
				Where<PoiImage, String> where = qb.where();
	
				where.gt("version", version);
				PreparedQuery<PoiImage> prepareQuery = qb.prepare();
	
				list = dbHelper.getPoiImageDao().query(prepareQuery);
	
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
	
			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}
	
	// ////////////////////////////////////////////ticket image///////////////////////////////////////////////////////
	
	public static List<TicketImage> getTicketImageAboveVersion(int version) {
		List<TicketImage> list = null;

		// Mirrors getPoiImageAboveVersion: -1 returns null, and other values return rows with
		// version strictly greater.
		if (version != -1) {
			try {
				QueryBuilder<TicketImage, String> qb = dbHelper.getTicketImageDao().queryBuilder();
	
				Where<TicketImage, String> where = qb.where();
	
				where.gt("version", version);
				PreparedQuery<TicketImage> prepareQuery = qb.prepare();
	
				list = dbHelper.getTicketImageDao().query(prepareQuery);
	
			} catch (Exception e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
	
			} finally {
				dbHelper.closeConnection();
			}
		}

		return list;
	}

}
