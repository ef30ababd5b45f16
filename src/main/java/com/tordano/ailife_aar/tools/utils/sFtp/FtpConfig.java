package com.tordano.ailife_aar.tools.utils.sFtp;

import com.tordano.ailife_aar.tools.config.Config;

/**
 * SFTP配置类
 **/
public class FtpConfig {
    //1、文件上传的路径
    public static String FTP_REMOTE_FEEDBACK_DIR = "/AppFile/api/picture/Security/";
    //2、ip地址
    public static String ftpUrl;
    //3、ftp端口号,
    public static int ftpPort;
    //4、ftp账户
    public static String ftpUserName;
    //5、ftp密码
    public static String ftpUserPwd;

    /**
     * FTP配置初始化
     **/
    public static void init(boolean enmType) {
        // SftpDownloadTask reads these fields when it connects, so init must run first (Config.initConfig runs it).
        // 正式与测试环境都取接入方对该环境的设置 Config.sftpUrl（sftp://用户:密码@主机:端口）
        java.net.URI uri = java.net.URI.create(Config.sftpUrl == null ? "" : Config.sftpUrl);
        String[] user = uri.getUserInfo() == null ? new String[]{"", ""} : uri.getUserInfo().split(":", 2);
        ftpUrl = uri.getHost();
        ftpPort = uri.getPort();
        ftpUserName = user[0];
        ftpUserPwd = user.length > 1 ? user[1] : "";
    }
}
