/*
 * Holds int codes for scan requests and message handling; all seven values differ, so equality
 * checks tell them apart.
 */
package com.melrerex.gzmetro.define;

public class What {


    public static final int REQUEST_CODE_SCAN = 0x82;

    //开启线程后用主线程更新消息数显示
    public static final int SET_UNREAD_MSG_SIZE = 0x34;
    //请求服务端获取总数
    public static final int GET_NO_READ_COUNT = 0x35;

    public static final int LOAD_NOREADMSG = 0xd4;
    public static final int SYNC_MESSAGE_FINISH = 0xd3;
    public static final int REQUEST_POST_SUCCESS = 0xd5;
    public static final int SYNC_MESSAGE_FINISH_FOR_READ = 0xd6;

}
