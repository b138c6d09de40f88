/*
 * Fixed absolute storage directories; each ends with a slash, so file names append directly.
 */
package com.lanvitec.monitoringtv.common;

public final class PathConfig {
	
	/* Download Path */
	public static final String APP_DOWNLOAD_PATH = "/sdcard/MonitoringTV/Download/";

	/* Temp Path */
	public static final String APP_TEMP_PATH = "/sdcard/MonitoringTV/Temp/";
	
	/* APP Path */
	public static final String APP_ROOT_PATH = "/sdcard/MonitoringTV/";

}
