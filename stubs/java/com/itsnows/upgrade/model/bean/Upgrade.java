/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.model.bean;

/**
 * The stable and beta entries of an update document.
 */
public final class Upgrade {

    private Upgrade() {
    }

    public abstract static class Version {
        public final int versionCode;
        public final String versionName;
        public final String downloadUrl;

        Version(int versionCode, String versionName, String downloadUrl) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.downloadUrl = downloadUrl;
        }
    }

    public static class Stable extends Version {
        public Stable(int versionCode, String versionName, String downloadUrl) {
            super(versionCode, versionName, downloadUrl);
        }
    }

    public static class Beta extends Version {
        public Beta(int versionCode, String versionName, String downloadUrl) {
            super(versionCode, versionName, downloadUrl);
        }
    }
}
