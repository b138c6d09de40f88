/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.model.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Where the update document is fetched from and where the downloaded APK is stored. The stand-in
 * shows no notification and downloads in one thread without an MD5 check, so it keeps only the
 * URL and the storage file; the other settings are accepted and not used.
 */
public final class UpgradeOptions {

    public final String url;
    public final File storage;

    private UpgradeOptions(Builder builder) {
        url = builder.url;
        storage = builder.storage;
    }

    public static class Builder {
        private String url;
        private File storage;

        public Builder setIcon(Bitmap icon) {
            return this;
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStorage(File storage) {
            this.storage = storage;
            return this;
        }

        public Builder setMultithreadEnabled(boolean multithreadEnabled) {
            return this;
        }

        public Builder setMultithreadPools(int multithreadPools) {
            return this;
        }

        public Builder setMd5(String md5) {
            return this;
        }

        public UpgradeOptions build() {
            return new UpgradeOptions(this);
        }
    }
}
