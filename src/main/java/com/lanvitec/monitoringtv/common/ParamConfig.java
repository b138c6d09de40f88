/*
 * Reads and writes the device id, server host and port in the "setting" preferences file through
 * SharedPreferencesUtil; unset values come back as -1 for id and port and an empty string for
 * host.
 */
package com.lanvitec.monitoringtv.common;

import android.content.Context;

import com.lanvitec.util.SharedPreferencesUtil;

public final class ParamConfig {
	
	public static final String FILE_NAME = "setting";
	public static final String KEY_NAME_ID = "id";
	public static final String KEY_NAME_HOST = "host";
	public static final String KEY_NAME_PORT = "port";
	
	public static int getId(Context context) {
		// The Integer cast holds while the key is written only through setId, which stores an int.
		return (Integer) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_ID, -1);
	}
	
	public static void setId(Context context, int id) {
		SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_ID, id);
	}
	
	public static String getHost(Context context) {
		return (String) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_HOST, "");
	}
	
	public static void setHost(Context context, String host) {
		SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_HOST, host);
	}

	public static int getPort(Context context) {
		return (Integer) SharedPreferencesUtil.get(context, FILE_NAME, KEY_NAME_PORT, -1);
	}
	
	public static void setPort(Context context, int port) {
		SharedPreferencesUtil.put(context, FILE_NAME, KEY_NAME_PORT, port);
	}
	
}
