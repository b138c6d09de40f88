/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.service;

import android.content.Context;

import com.itsnows.upgrade.uitl.IntentUtil;
import com.itsnows.upgrade.uitl.ShellUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one APK to the storage file on a background thread, reporting progress, then installs
 * it: with "pm install" where the shell allows it, else through the system installer screen.
 */
public class UpgradeService {

    private final Context context;

    private final String downloadUrl;

    private final File storage;

    private OnDownloadListener onDownloadListener;

    private OnInstallListener onInstallListener;

    public UpgradeService(Context context, String downloadUrl, File storage) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.storage = storage;
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public void setOnInstallListener(OnInstallListener onInstallListener) {
        this.onInstallListener = onInstallListener;
    }

    public void start(final Runnable finished) {
        new Thread() {
            @Override
            public void run() {
                if (download()) {
                    install();
                }
                finished.run();
            }
        }.start();
    }

    private boolean download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + downloadUrl);
            }
            long totalSize = connection.getContentLengthLong();
            File parent = storage.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(storage)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    if (onDownloadListener != null) {
                        onDownloadListener.onProgress(totalSize, current);
                    }
                }
            }
            if (onDownloadListener != null) {
                onDownloadListener.onComplete();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (onDownloadListener != null) {
                onDownloadListener.onError();
            }
            return false;
        }
    }

    private void install() {
        if (onInstallListener != null) {
            onInstallListener.onStart();
        }
        try {
            String path = storage.getAbsolutePath();
            if (!ShellUtil.install(path)) {
                IntentUtil.installApk(context, path);
            }
            if (onInstallListener != null) {
                onInstallListener.onComplete();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (onInstallListener != null) {
                onInstallListener.onError();
            }
        }
    }

    public interface OnDownloadListener {

        void onProgress(long totalSize, long current);

        void onError();

        void onComplete();
    }

    public abstract static class OnInstallListener {

        public void onStart() {
        }

        public abstract void onError();

        public abstract void onComplete();
    }
}
