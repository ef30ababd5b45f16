/*
 * Defines the message-center SQLite database: its file name, schema version, the one msg_center
 * table and its column names, which are public constants so queries elsewhere can use them.
 * Android calls onCreate only when the database file does not yet exist. Changing TABLE_CREATE
 * alone therefore leaves tables already on a device as they are.
 */
package com.melrerex.gzmetro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息中心数据库,表,列名定义
 *
 */

public class MsgCenterDbOpenHelper extends SQLiteOpenHelper {

    /**
     * 数据库名字
     */
    public static final String DATABASE_NAME = "msg";
    /**数据库版本号*/
    public static final int DATABASE_VERSION = 1;

    /**表名*/
    public static final String TABLE_NAME = "msg_center";

    /**标题*/
    public static final String COL_TITLE = "title";
    /**内容*/
    public static final String COL_CONTENT = "content";
    /**推送时间*/
    public static final String COL_PUB_TIME = "push_time";
    /**消息id*/
    public static final String COL_MSG_ID = "message_id";
    /**创建者*/
    public static final String COL_CREATOR = "creator";
    /**消息类型*/
    public static final String COL_MSG_TYPE = "message_type";
    /**是否已读*/
    public static final String COL_IS_READ = "is_read";
    /**点击进入的URL*/
    public static final String COL_LINK = "link";

    /**
     * 公告消息表建立的语句
     */
    private static final String TABLE_CREATE= "create table " +
            TABLE_NAME + "(id integer primary key autoincrement," +
            COL_TITLE + " text not null," +
            COL_CONTENT + " text," +
            COL_PUB_TIME + " text," +
            COL_MSG_ID + " text," +
            COL_CREATOR + " text," +
            COL_MSG_TYPE + " integer," +
            COL_IS_READ + " integer," +
            COL_LINK + " text)";

    /**
     * Passes a null cursor factory, so queries return the platform's default cursors.
     */
    public MsgCenterDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table with an autoincrement integer id. Title is the only column marked not
        // null, so an insert without a title fails while every other column may be empty.
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
