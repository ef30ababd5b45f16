/*
 * Holds one shared DatabaseOpenHelper for all logic subclasses and keeps the SQLite file's schema
 * current. Class loading runs loadOrCreateDatabase. That method has the helper create the database
 * when the file is missing or the version flag is set, then opens the helper and runs
 * updateDatabase. updateDatabase reads each table's CREATE statement from sqlite_master and adds
 * missing columns with ALTER TABLE. replaceDatabase, reloadDatabase and reCreateDatabase swap or
 * rebuild the file, then reopen the shared helper and migrate it again.
 */
package com.melrerex.gzmetro.logic;

import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.DatabaseOpenHelper;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.FileUtil;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class LogicBase {

	/**
	 * Shared by every subclass. Each replace path closes the previous helper before assigning a
	 * new instance here.
	 */
	protected static DatabaseOpenHelper dbHelper;

	static {
		// Runs once, when the class is first initialized, so dbHelper is set and migrated before
		// subclass code uses it. SQL and I/O errors inside are logged rather than thrown.
		loadOrCreateDatabase();
	}

	/**
	 * Protected so only subclasses create instances; all state is static.
	 */
	protected LogicBase() {

	}

	private static void loadOrCreateDatabase() {
		// Creation runs when the file is absent (first launch, or after reCreateDatabase deleted
		// it) or when getVersionFlag() returns true. Otherwise the existing file is kept as is.
		if (!new File("/data/data/com.melrerex.gzmetro/databases/gzmetro_20180626.sqlite").exists() || DatabaseOpenHelper.getVersionFlag()) {
			dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
			try {
				// The temporary helper is closed right after creation, and any error is only
				// logged. The code below therefore still opens a helper even if creation failed.
				dbHelper.createDataBase();
				dbHelper.close();
			} catch (Exception ex) {
				FITLog.error(ExceptionUtil.getCrashInfo(ex));
			}
		}

		// Whichever branch ran above, a fresh helper is opened on the resulting file and the
		// column migrations are applied.
		dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
		updateDatabase();
	}

	/**
	 * Probes each table's CREATE text and adds only the columns it lacks, so once all columns
	 * exist a repeat run changes nothing. Each table group has its own try, so a failure in one
	 * group is logged and the later groups still run. Each finally closes the helper's connection
	 * whether the group succeeded or failed.
	 */
	public static void updateDatabase() {
		try {
			// 检查ad表中的order字段是否存在，如果不存在就加上
			StringBuilder sql = new StringBuilder();
			// sqlite_master keeps one row per table, with its CREATE TABLE text in the sql column.
			// The query reads that single column as a string.
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'ad'");

			GenericRawResults<Object[]> updateInfo = dbHelper.getAdDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				// Only the first row is used. A table that does not exist yields a null row, and
				// the block then does nothing.
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					// The test is a plain substring search over the whole CREATE text. Example: an
					// ad table created with only id and title lacks order, group and start_time,
					// so all three ALTERs run. On the next launch the text contains all three
					// names and nothing runs.
					if (result[0] != null && !((String) result[0]).contains("order")) {
						// SQLite accepts NOT NULL on an added column only when a default is given;
						// existing rows receive 0.
						dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `order` INT NOT NULL DEFAULT 0;");
					}
					
					if (result[0] != null && !((String) result[0]).contains("group")) {
						dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `group` INT NOT NULL DEFAULT 0;");
					}
					
					if (result[0] != null && !((String) result[0]).contains("start_time")) {
						dbHelper.getAdDao().executeRaw("ALTER TABLE `ad` ADD COLUMN `start_time` BIGINT NOT NULL DEFAULT 0;");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		try {
			// 检查ticket表中的order字段是否存在，如果不存在就加上
			boolean isExist = false;
			// The inner try logs SQL and I/O errors itself. The outer try exists so the finally
			// still closes the connection.
			try {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
				sql.append("'ticket'");

				GenericRawResults<Object[]> updateInfo = dbHelper.getTicketDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
				if (updateInfo != null) {
					Object[] result = updateInfo.getFirstResult();
					// isExist becomes true when the CREATE text lacks order. That flag triggers
					// the ALTER below, which runs only after the result set is closed.
					if (result != null && result[0] != null && !((String) result[0]).contains("order")) {
						isExist = true;
					}
				}
				updateInfo.close();

				if (isExist) {
					dbHelper.getTicketDao().executeRaw("ALTER TABLE `ticket` ADD COLUMN `order` INTEGER NOT NULL DEFAULT 0;");
				}
			} catch (SQLException | IOException e) {
				FITLog.error(ExceptionUtil.getCrashInfo(e));
			}
		} finally {
			dbHelper.closeConnection();
		}

		try {
			// 检查device表中的latitude and longitude 和 baidu_latitude and baidu_longitude 字段是否存在，如果不存在就加上
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'device'");

			GenericRawResults<Object[]> updateInfo = dbHelper.getDeviceDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("latitude")) {
						// The four location columns are each checked against the text read once
						// above. The text is not re-read after an ALTER.
						dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `latitude` DOUBLE NOT NULL DEFAULT NONE;");
					}
					
					if (result[0] != null && !((String) result[0]).contains("longitude")) {
						dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `longitude` DOUBLE NOT NULL DEFAULT NONE;");
					}
					
					if (result[0] != null && !((String) result[0]).contains("baidu_latitude")) {
						dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `baidu_latitude` DOUBLE NOT NULL DEFAULT NONE;");
					}
					
					if (result[0] != null && !((String) result[0]).contains("baidu_longitude")) {
						dbHelper.getDeviceDao().executeRaw("ALTER TABLE `device` ADD COLUMN `baidu_longitude` DOUBLE NOT NULL DEFAULT NONE;");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		try {
			// 检查safety_info表中的image字段是否存在
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'safety_info'");
			
			GenericRawResults<Object[]> updateInfo = dbHelper.getSafetyDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("image")) {
						// Existing safety_info rows get an empty string for image.
						dbHelper.getSafetyDao().executeRaw("ALTER TABLE `safety_info` ADD COLUMN `image` VARCHAR NOT NULL DEFAULT '';");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}

		try {
			// 检查peripheral_guide表中的is_display字段是否存在
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'peripheral_guide'");

			GenericRawResults<Object[]> updateInfo = dbHelper.getGuideDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("is_display")) {
						// Existing guide rows take 1 for both is_display and is_landmark, while
						// most added columns elsewhere default to 0.
						dbHelper.getGuideDao().executeRaw("ALTER TABLE `peripheral_guide` ADD COLUMN `is_display` TINYINT NOT NULL DEFAULT 1;");
					}

					if (result[0] != null && !((String) result[0]).contains("is_landmark")) {
						dbHelper.getGuideDao().executeRaw("ALTER TABLE `peripheral_guide` ADD COLUMN `is_landmark` TINYINT NOT NULL DEFAULT 1;");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		
		try {
			// 检查service_info表中的is_push字段是否存在
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'service_info'");

			// This group probes service_info, emergency and flow_control_info inside one try. An
			// error on an earlier table therefore skips the later tables in this group.
			GenericRawResults<Object[]> updateInfo = dbHelper.getServiceDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("is_push")) {
						dbHelper.getServiceDao().executeRaw("ALTER TABLE `service_info` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
					}
					if (result[0] != null && !((String) result[0]).contains("expired_time")) {
						dbHelper.getServiceDao().executeRaw("ALTER TABLE `service_info` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
					}
				}
			}
			updateInfo.close();
			
			StringBuilder emergSql = new StringBuilder();
			emergSql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			emergSql.append("'emergency'");

			// updateInfo is reused for the second and third result sets, and each is closed before
			// the variable is reassigned.
			updateInfo = dbHelper.getEmergencyDao().queryRaw(emergSql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("is_push")) {
						dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `emergency` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
					}
					if (result[0] != null && !((String) result[0]).contains("expired_time")) {
						dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `emergency` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
					}
				}
			}
			updateInfo.close();

			StringBuilder flowSql = new StringBuilder();
			flowSql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			flowSql.append("'flow_control_info'");

			updateInfo = dbHelper.getFlowControlDao().queryRaw(flowSql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("is_push")) {
						dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `flow_control_info` ADD COLUMN `is_push` TINYINT NOT NULL DEFAULT 0;");
					}
					if (result[0] != null && !((String) result[0]).contains("expired_time")) {
						dbHelper.getEmergencyDao().executeRaw("ALTER TABLE `flow_control_info` ADD COLUMN `expired_time` BIGINT NOT NULL DEFAULT 0;");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		
		try {
			// 检查version_flag表中的road_map_version字段是否存在
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'version_flag'");

			GenericRawResults<Object[]> updateInfo = dbHelper.getVersionDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String) result[0]).contains("road_map_version")) {
						dbHelper.getVersionDao().executeRaw("ALTER TABLE `version_flag` ADD COLUMN `road_map_version` INT NOT NULL DEFAULT 0;");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
		
		try {
			// 检查line_station表中的station_code字段是否存在
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SQL FROM SQLITE_MASTER WHERE TBL_NAME=");
			sql.append("'line_station'");
			
			GenericRawResults<Object[]> updateInfo = dbHelper.getLineStationDao().queryRaw(sql.toString(), new DataType[]{DataType.STRING});
			if (updateInfo != null) {
				Object[] result = updateInfo.getFirstResult();
				if (result != null) {
					if (result[0] != null && !((String)result[0]).contains("station_code")) {
						// Existing line_station rows get an empty-string station_code.
						dbHelper.getLineStationDao().executeRaw("ALTER TABLE `line_station` ADD COLUMN `station_code` VARCHAR NOT NULL DEFAULT \"\";");
					}
				}
			}
			updateInfo.close();
		} catch (SQLException | IOException e) {
			FITLog.error(ExceptionUtil.getCrashInfo(e));
		} finally {
			dbHelper.closeConnection();
		}
	}
	
	/**
	 * Replaces the live database file with the file at tempFile. A null or empty path returns at
	 * once without touching the helper.
	 */
	public static void replaceDatabase(String tempFile) {
		if (TextUtils.isEmpty(tempFile)) {
			return ;
		}
		
		String newDatabasePath = "/data/data/com.melrerex.gzmetro/databases/gzmetro_20180626.sqlite";
		if (dbHelper != null) {
			// The helper is closed before the copy so the file is not overwritten while open.
			// reloadDatabase then opens a new helper on the copied file and migrates it.
			dbHelper.close();
		}
		FileUtil.copyFile(tempFile, newDatabasePath);
		
		reloadDatabase();
	}
	
	/**
	 * Closes the old shared helper and replaces it, then reapplies the column
	 * migrations.
	 */
	public static void reloadDatabase() {
		// The old helper is closed before the field is reassigned, so code that reads dbHelper
		// afterwards gets the new one.
		if (dbHelper != null) {
			dbHelper.close();
		}
		dbHelper = new DatabaseOpenHelper(MetroApp.getAppInstance());
		updateDatabase();
	}
	
	/**
	 * Deletes the database file, then runs the normal load path. Once the file is gone, the
	 * existence check in loadOrCreateDatabase fails, which forces creation before the helper is
	 * reopened.
	 */
	public static void reCreateDatabase() {
		if (dbHelper != null) {
			dbHelper.close();
		}
		FileUtil.safelyDelete(new File("/data/data/com.melrerex.gzmetro/databases/gzmetro_20180626.sqlite"));
		loadOrCreateDatabase();
	}
}
