/*
 * Stores per-connection values (keep-alive, clean-session flag, client id and protocol version) as
 * Netty channel attributes, so that handlers can read them later from the same channel.
 */
package com.lanvitec.util;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

/**
 * netty配置参数工具类
 *
 */
public final class NettyUtils {
	public static final String ATTR_CHANNEL_STATUS = "channelStatus";
	public static final String ATTR_USERNAME = "username";
	public static final String ATTR_SESSION_STOLEN = "sessionStolen";

	/**
	 * AttributeKey.valueOf returns the same key for a given name, so any other code that asks for
	 * these names shares the stored values.
	 */
	private static final AttributeKey<Object> ATTR_KEY_KEEPALIVE = AttributeKey.valueOf("keepAlive");
	private static final AttributeKey<Object> ATTR_KEY_CLEANSESSION = AttributeKey.valueOf("cleanSession");
	private static final AttributeKey<Object> ATTR_KEY_CLIENTID = AttributeKey.valueOf("ClientID");
	private static final AttributeKey<Object> ATTR_KEY_PROTOCOLVER = AttributeKey.valueOf("ProtocolVer");

	/**
	 * Reads any key from the channel behind the context, and yields null if that key was never
	 * set.
	 */
	public static Object getAttribute(ChannelHandlerContext ctx, AttributeKey<Object> key){
		Attribute<Object> attr = ctx.channel().attr(key);
		return attr.get();
	}

	public static void keepAlive(Channel channel, int keepAlive){
		channel.attr(ATTR_KEY_KEEPALIVE).set(keepAlive);
	}

	public static void cleanSession(Channel channel, boolean cleanSession){
		channel.attr(ATTR_KEY_CLEANSESSION).set(cleanSession);
	}

	/**
	 * The getters unbox the stored value, so calling one before its setter has run on that channel
	 * throws NullPointerException.
	 */
	public static boolean cleanSession(Channel channel){
		return (Boolean) channel.attr(ATTR_KEY_CLEANSESSION).get();
	}

	public static void clientID(Channel channel, short clientID){
		channel.attr(ATTR_KEY_CLIENTID).set(clientID);
	}

	public static short clientID(Channel channel){
		return (Short)channel.attr(ATTR_KEY_CLIENTID).get();
	}

	public static void protocol(Channel channel, short protocol){
		channel.attr(ATTR_KEY_PROTOCOLVER).set(protocol);
	}

	public static short protocol(Channel channel){
		return (Short) channel.attr(ATTR_KEY_PROTOCOLVER).get();
	}


	private NettyUtils() {
	}
}
