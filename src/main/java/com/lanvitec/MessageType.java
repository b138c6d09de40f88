package com.lanvitec;

/**
 * Message categories; ProtocolConstants has a response code for each.
 */
public enum MessageType {
	//认证
	AUTH,
	//业务
	BUSINESS,
	//广告
	ADVERTS,
	//升级
	UPGRADE,
	
}
