/*
 * Lazily builds one MsgDao from the application instance and returns that same object on every
 * later call.
 */
package com.melrerex.gzmetro.db.util;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.db.dao.MsgDao;

/**
 * 获取数据库操作对象的单例class
 *
 */

public class DaoUtil {

    private static MsgDao sMsgDao;

    public static MsgDao get(){
        if(sMsgDao == null){
            sMsgDao = new MsgDao(MetroApp.getAppInstance());
        }
        return sMsgDao;
    }
}
