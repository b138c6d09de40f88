/*
 * Shared codes for the Messenger exchange between PushClient and the push service: the action
 * string locates the service, MESSAGE_SERVER and MESSAGE_CLIENT go in Message.what to mark
 * direction, and the rest travel as "message_code" in the data bundle.
 */
package com.lanvitec.monitoringtv.common;

public class Constants {
	
	public static final String ACTION_PUSH_SERVICE = "android.intent.action.ACTION_PUSH_SERVICE";
	
	public static final int MESSAGE_SERVER = 0x1024;

	public static final int MESSAGE_CLIENT = 0x1025;

	public static final int MESSAGE_CONNECT = 0x1026;
	
	public static final int MESSAGE_DISCONNECT = 0x1027;

	public static final int MESSAGE_PUSH_CONNECTING = 0x1028;

	public static final int MESSAGE_PUSH_CONNECTED = 0x1029;
	
	public static final int MESSAGE_PUSH_DISCONNECT = 0x1030;

	public static final int MESSAGE_PUSH_AUTH = 0x1031;

	public static final int MESSAGE_PUSH_BUSINESS = 0x1032;

	public static final int MESSAGE_PUSH_ADVERTS = 0x1033;
	
	public static final int MESSAGE_PUSH_UPGRADE = 0x1034;
	
	public static final int MESSAGE_PUSH_HEARTBEAT = 0x1035;

}
