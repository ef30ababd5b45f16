/*
 * Holds the SFTP connection settings in static fields that SftpDownloadTask reads when it
 * connects, so init must run before any download. init picks one of two preset server settings by
 * its flag. When Config.sftpUrl is non-empty, it then overwrites all four connection fields from
 * that URL.
 */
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
        //正式环境
        if (enmType) {
            ftpUrl = "files.example";
            ftpPort = 30022;
            ftpUserName = "sample_user";
            ftpUserPwd = "YOUR_FTP_PASSWORD";
        }
        //测试环境
        else {
            ftpUrl = "172.20.10.242";
            ftpPort = 22;
            ftpUserName = "test_user";
            ftpUserPwd = "YOUR_TEST_FTP_PASSWORD";
        }
        // 接入方设置的地址（Config.setServers：sftp://用户:密码@主机:端口）优先；Config.initConfig 调用本方法
        if (Config.sftpUrl != null && !Config.sftpUrl.isEmpty()) {
            // Example: a URL whose user info is a:b:c and which has no port gives user a, password
            // b:c (split with limit 2 keeps later colons in the password) and port 22, because
            // getPort returns -1; with no user info, both name and password become empty strings.
            java.net.URI uri = java.net.URI.create(Config.sftpUrl);
            String[] user = uri.getUserInfo() == null ? new String[]{"", ""} : uri.getUserInfo().split(":", 2);
            ftpUrl = uri.getHost();
            ftpPort = uri.getPort() == -1 ? 22 : uri.getPort();
            ftpUserName = user[0];
            ftpUserPwd = user.length > 1 ? user[1] : "";
        }
    }
}
