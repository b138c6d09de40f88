/*
 * Holds the fixed address of the app's update descriptor file.
 */
package com.lanvitec.monitoringtv.common;

public final class UrlConfig {
	
	/* Update URL */
	public static final String UPDATE_URL = "http://www.updates.example/download/tv/app-update.xml";

}
