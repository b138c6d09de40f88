/*
 * Framing constants for the binary protocol: a fixed two-byte header and footer value, one-byte
 * version and function-code fields, a size cap and the function codes. Authentication and
 * heartbeat use the same code for request and response, so a code alone does not tell the
 * direction.
 */
package com.lanvitec;

/**
 * All members are static constants; PACK_MAX_LENGTH is 10 * 1024 = 10240 bytes.
 */
public final class ProtocolConstants {

	/**
	 * 版本号
	 */
	public static final int VERSION = 0x01;
	/**
	 * 版本号长度
	 */
	public static final int VERSION_LENGTH = 1;
	/**
	 * 功能码长度
	 */
	public static final int FUNCTION_LENGTH = 1;
	/**
	 * 包头
	 */
	public static final int PACK_HEADER = 0x6868;
	/**
	 * 包头:两字节
	 */
	public static final int PACK_HEADER_LENGTH = 2;

	/**
	 * 包尾
	 */
	public static final int PACK_FOOTER = 0x1616;
	/**
	 * 包尾:两字节
	 */
	public static final int PACK_FOOTER_LENGTH = 2;

	/**
	 * 包最大长度:10k
	 */
	public static final int PACK_MAX_LENGTH = 10 * 1024;

	// 认证请求
	public static final int REQUEST_CODE_AUTH = 0x20;
	// 认证返回
	public static final int RESPONSE_CODE_AUTH = 0x20;
	// 响应:业务
	public static final int RESPONSE_CODE_BUSINESS = 0x21;
	// 心跳
	public static final int REQUEST_CODE_HEARTBEAT = 0x22;
	// 心跳
	public static final int RESPONSE_CODE_HEARTBEAT = 0x22;
	// 升级
	public static final int RESPONSE_CODE_UPGRADE = 0x23;
	// 发送广告
	public static final int RESPONSE_CODE_ADVERTS = 0x28;
}
