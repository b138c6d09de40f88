/*
 * Reads the 8-byte parameter section of a received remote-log packet. decode copies 8 bytes from
 * the incoming buffer and then reads a little-endian int flag followed by a little-endian int.
 * That second int is the byte count of the variable section and is returned by
 * getBytesRemainingInVariablePart.
 */
package com.lanvitec.udp.codec.receivepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * UDP远程日志参数域数据包（8 字节）
 * 0-3 	标志（flag） 	整数	(Little-endian)
 * 4-7 	变长字段收到的数据字节数 	整数	有符号	（Little-endian范围：0～0x7fffffff）
 */
public class LanvitecUDPLoggerParamRecePacket implements LanvitecParameterData {
	
	private int bytesRemainingInVariablePart;
	private Integer flag;

	@Override
	public void decode(ByteBuf buf) {
		//获取8个字节进行解析
		ByteBuf mbuf=Unpooled.buffer(8);
		// readBytes fills mbuf to its 8-byte capacity and moves buf's reader index forward by 8.
		// If fewer than 8 bytes are readable, Netty throws IndexOutOfBoundsException.
		buf.readBytes(mbuf);
		flag = mbuf.readIntLE();
		bytesRemainingInVariablePart=mbuf.readIntLE();
	}

	@Override
	public ByteBuf encode() {
		return null;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	public Integer getFlag() {
		return flag;
	}

	@Override
	public String PacketName() {
		return "UPD日志参数域";
	}

	@Override
	public int encodeBytes() {
		return 0;
	}

}
