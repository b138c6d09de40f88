/*
 * Thin wrappers over Android Log that replace a null tag with this class's simple name and a null
 * message with an empty string. Only the info level also sends the entry on to the running UDP
 * server.
 */
package com.lanvitec.util;

import android.util.Log;

import com.lanvitec.udp.LanvitecUdpServer;

public final class LogUtil {
	
	private static final String TAG = LogUtil.class.getSimpleName();
	private static final int LEVEL = 5;
	
	private LogUtil() { 
		throw new UnsupportedOperationException("LogUtil cannot instantiated!");
	}
	
	/**
	 * Looks up the current server on every call and does nothing when there is none.
	 */
	private static void RemoteLogger(String TAG, String msg) {
		LanvitecUdpServer server =  LanvitecUdpServer.getCurrentInstance();
		if (server != null) server.UdpLog(TAG, msg);
	}

	public static void v(final String tag, final String msg) {
		 Log.v(tag == null ? TAG : tag , msg == null ? "" : msg) ;
	}

	public static void d(final String tag, final String msg) {
		 Log.d(tag == null ? TAG : tag , msg == null ? "" : msg) ;
	}

	/**
	 * Logs locally and forwards the message to the current UDP server, if any.
	 *
	 * @param tag
	 * @param msg
	 */
	public static void i(final String tag, final String msg) {
		  Log.i(tag == null ? TAG : tag , msg == null ? "" : msg) ;
		 RemoteLogger(tag == null ? TAG : tag , msg == null ? "" : msg) ;
	}

	public static void w(final String tag, final String msg) {
		  Log.w(tag == null ? TAG : tag , msg == null ? "" : msg) ;
	}

	public static void e(final String tag, final String msg) {
		  Log.e(tag == null ? TAG : tag , msg == null ? "" : msg) ;
	}
}
