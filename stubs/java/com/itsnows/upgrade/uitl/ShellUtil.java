/*
 * Stand-in for the update library com.itsnows.upgrade, which no reachable registry serves: only
 * the members this app calls, written from its callers.
 */
package com.itsnows.upgrade.uitl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ShellUtil {

    private ShellUtil() {
    }

    /**
     * Installs the APK at path with "pm install -r"; true only when pm reports Success.
     */
    public static boolean install(String path) {
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", path).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
            return process.waitFor() == 0 && output.toString().contains("Success");
        } catch (Exception e) {
            return false;
        }
    }
}
