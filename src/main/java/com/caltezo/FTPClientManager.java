package com.caltezo;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * One FTP connection, opened from a URL such as ftp://user:password@host:21 (anonymous when the
 * URL names no user), from which files are downloaded.
 */
public class FTPClientManager {

    private final FTPClient ftpClient = new FTPClient();

    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    public boolean connect(String url) {
        try {
            URI uri = URI.create(url);
            String user = "anonymous";
            String password = "";
            if (uri.getUserInfo() != null) {
                String[] userInfo = uri.getUserInfo().split(":", 2);
                user = userInfo[0];
                password = userInfo.length > 1 ? userInfo[1] : "";
            }
            ftpClient.connect(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : FTP.DEFAULT_PORT);
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(user, password)) {
                ftpClient.disconnect();
                return false;
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void disconnect() {
        try {
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void download(String name, String remoteDir, String storage, DownloadLisenter lisenter) {
        lisenter.onStart();
        File file = new File(storage, name);
        try {
            if (!ftpClient.changeWorkingDirectory(remoteDir)) {
                throw new FileNotFoundException(remoteDir);
            }
            FTPFile[] files = ftpClient.listFiles(name);
            if (files.length != 1 || !files[0].isFile()) {
                throw new FileNotFoundException(remoteDir + name);
            }
            long length = files[0].getSize();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            InputStream in = ftpClient.retrieveFileStream(name);
            if (in == null) {
                throw new FileNotFoundException(remoteDir + name);
            }
            long current = 0;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    lisenter.onProgress(current, length);
                }
            } finally {
                in.close();
            }
            if (!ftpClient.completePendingCommand()) {
                throw new IOException(ftpClient.getReplyString());
            }
            lisenter.onComplete();
        } catch (IOException e) {
            lisenter.onError(e);
        }
    }
}
