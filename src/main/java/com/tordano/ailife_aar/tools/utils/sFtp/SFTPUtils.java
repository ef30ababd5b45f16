/*
 * Wraps a JSch session for password login and file download. connect opens the session and an sftp
 * channel with 20-second timeouts, downloadFile uses that channel, and disconnect closes both. The
 * channel field is the shared state, so downloadFile returns false until connect has succeeded.
 */
package com.tordano.ailife_aar.tools.utils.sFtp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * SFTP 下载（JSch）：connect 登录服务器并打开 sftp 通道，downloadFile 下载单个文件。
 */
public class SFTPUtils {

    private final String host;
    private final int port;
    private final String username;
    private final String password;

    private Session session;
    private ChannelSftp sftp;

    public SFTPUtils(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public void connect() throws JSchException {
        session = new JSch().getSession(username, host, port);
        session.setPassword(password);
        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "no");
        session.setConfig(config);
        session.connect(20000);
        Channel channel = session.openChannel("sftp");
        channel.connect(20000);
        // The channel is stored only after both connects succeed, so a failed connect leaves no
        // usable channel.
        sftp = (ChannelSftp) channel;
    }

    /**
     * Closes the channel before the session and nulls both. Calling it twice, or before connect,
     * does nothing.
     */
    public void disconnect() {
        if (sftp != null) {
            sftp.disconnect();
            sftp = null;
        }
        if (session != null) {
            session.disconnect();
            session = null;
        }
    }

    /**
     * 把 remoteDir 下的 remoteName 下载为 localDir 下的 localName。
     */
    public boolean downloadFile(String remoteDir, String remoteName, String localDir, String localName) {
        if (sftp == null) {
            return false;
        }
        File dir = new File(localDir);
        // Creates any missing directories. If they cannot be created, the download ends with false
        // and no connection is used.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(new File(dir, localName));
            try {
                // The remote path is plain concatenation, so remoteDir must end with a separator:
                // "in/" and "a.txt" give "in/a.txt".
                sftp.get(remoteDir + remoteName, out);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // By this point the finally block has closed the stream, so the partial local file can
            // be deleted and a failed download leaves no file behind.
            new File(dir, localName).delete();
            return false;
        }
    }
}
