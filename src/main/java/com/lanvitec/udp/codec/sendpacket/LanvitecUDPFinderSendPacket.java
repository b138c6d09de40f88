/*
 * Builds the 4-byte parameter section of a discovery request. encode writes one little-endian int,
 * the variable-section length, which the constructor sets to 0.
 */
package com.lanvitec.udp.codec.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 用来设备发现
 *  参数域（4 字节）
 *      变长字段大小        
 *      0～3
 *      所有数字按照：Little-endian
 */
public class LanvitecUDPFinderSendPacket implements LanvitecParameterData {
	
	private final int variableByteLength;
	
	public LanvitecUDPFinderSendPacket(short protocol) {
		variableByteLength=0;
	}

	@Override
	public void decode(ByteBuf buf) {
	}

	@Override
	public ByteBuf encode() {
		ByteBuf mbuf=Unpooled.buffer(4);
		// This writes the bytes 00 00 00 00, filling the 4-byte buffer that encodeBytes reports.
		mbuf.writeIntLE(variableByteLength);
		return mbuf;
	}

	@Override
	public int encodeBytes() {
		return 4;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public String PacketName() {
		return "设备发现包";
	}

}
