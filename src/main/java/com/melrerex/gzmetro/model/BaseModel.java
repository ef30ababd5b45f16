/*
 * Common columns and a query filter for the model tables that extend it: version, last-modify time
 * and status. queryFilter adds "version >= 0 AND status = 1" to an ORMLite Where, chaining after
 * any clause already present. update copies lastModifyTime and status into an UpdateBuilder.
 * isNull and isNotNull read version against the -1 it starts with.
 */
package com.melrerex.gzmetro.model;

import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class BaseModel {

    public static final String FIELD_VERSION = "version";
    public static final String FIELD_LAST_MODIFY = "last_modify_time";
    public static final String FIELD_STATUS = "status";

    /**
     * -1 marks an object whose version was never set or loaded; isNull and isNotNull depend on
     * this starting value.
     */
    @DatabaseField(columnName = FIELD_VERSION, canBeNull = false)
    public int version = -1;

    @DatabaseField(columnName = FIELD_LAST_MODIFY, canBeNull = false)
    public long lastModifyTime;

    /**
     * Starts at 0, so a new subclass object fails queryFilter's status = 1 test until setStatus(1)
     * is called.
     */
    @DatabaseField(columnName = FIELD_STATUS, canBeNull = false)
    public int status;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static void queryFilter(Where query) {
        if (query == null) {
            return;
        }
        try {
            // An and() is chained only when the Where already holds a clause, so on a fresh Where
            // the version test becomes the first clause.
            String s = query.toString();
            if (!CommonUtils.equals(s, "empty where clause")) {
                query.getStatement();
                query.and();
            }
        } catch (SQLException e) {
            MLog.exception(e);
        } catch (IllegalStateException e) {
            MLog.exception(e);
        }

        try {
            // Keeps rows with version 0 or above and status exactly 1; a row with version -1 or
            // status 0 drops out.
            query.ge(FIELD_VERSION, 0);
            query.and();
            query.eq(FIELD_STATUS, 1);
        } catch (SQLException e) {
            MLog.empty();
        }

    }

    public void update(UpdateBuilder updateBuilder) {
        try {
            // Only these two columns are written; version is not included in the update.
            updateBuilder.updateColumnValue(FIELD_LAST_MODIFY, lastModifyTime);
            updateBuilder.updateColumnValue(FIELD_STATUS, status);
        } catch (SQLException e) {
            MLog.exception(e);
        }
    }

    /**
     * Example: a new object reports true here, and after setVersion(3) it reports false.
     */
    public boolean isNull() {
        return version == -1;
    }

    public boolean isNotNull() {
        return version != -1;
    }

}
