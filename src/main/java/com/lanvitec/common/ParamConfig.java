/*
 * Stores a device id, host and port as entries of the preferences file named by FILE_NAME through
 * SharedPreferencesUtil, one getter and one setter per key; each getter passes a default of the
 * expected type and casts the result back to that type.
 */
package com.lanvitec.common;

import android.content.Context;

import com.lanvitec.util.SharedPreferencesUtil;

public final class ParamConfig {
    public static final String FILE_NAME = "setting";
    public static final String KEY_NAME_ID = "id";
    public static final String KEY_NAME_HOST = "host";
    public static final String KEY_NAME_PORT = "port";

    /**
     * Passes -1 as the default, and the cast to int expects an Integer back, matching what setId
     * writes.
     */
    public static int getId(Context context) {
        return (int) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_ID, -1);
    }

    public static void setId(Context context, int id) {
        SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_ID, id);
    }

    /**
     * Passes an empty string as the default for the host.
     */
    public static String getHost(Context context) {
        return (String) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_HOST, "");
    }

    public static void setHost(Context context, String host) {
        SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_HOST, host);
    }

    public static int getPort(Context context) {
        return (int) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_PORT, -1);
    }

    public static void setPort(Context context, int port) {
        SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_PORT, port);
    }

}
