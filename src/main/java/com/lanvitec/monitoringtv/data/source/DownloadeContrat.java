/*
 * Holds an empty inner abstract class, DownloadeEntry, that has no members.
 */
package com.lanvitec.monitoringtv.data.source;

public final class DownloadeContrat {
    public DownloadeContrat() {
    }

    public abstract class DownloadeEntry {
    }
}
