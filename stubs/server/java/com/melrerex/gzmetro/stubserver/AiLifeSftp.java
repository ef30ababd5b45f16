/*
 * STAND-IN server (see AiLife): the SFTP server of the ailife library's feedback pictures
 * (tools/utils/sFtp over JSch reads /AppFile/api/picture/Security/<customerId>/<file>), over the served
 * Apache MINA SSHD. It listens on 127.0.0.1 on a free port, takes one user with a password made at
 * start, and serves a new temporary directory as its root: pictures are put and got there by SFTP.
 */
package com.melrerex.gzmetro.stubserver;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.UUID;

class AiLifeSftp {

    private static final String USER = "ailife";

    private final String password = UUID.randomUUID().toString().replace("-", "");
    private final SshServer sshd = SshServer.setUpDefaultServer();

    AiLifeSftp() throws IOException {
        Path root = Files.createTempDirectory("ailife-sftp");
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("host.key")));
        sshd.setPasswordAuthenticator((user, pwd, session) -> USER.equals(user) && password.equals(pwd));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(Files.createDirectories(root.resolve("files"))));
        sshd.start();
    }

    String url() {
        return "sftp://" + USER + ":" + password + "@127.0.0.1:" + sshd.getPort();
    }

    void stop() {
        try {
            sshd.stop(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
