/*
 * Encodes a 4-byte parameter area that holds only the variable-area length, little-endian, for
 * messages with no other parameter fields.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class LanvitecCommonSendPacket implements LanvitecParameterData {

	private final int variableByteLength;

	/**
	 * @param variableByteLength length of the variable part; null or negative is treated as 0
	 */
	public LanvitecCommonSendPacket(Integer variableByteLength) {
		this.variableByteLength = (variableByteLength == null || variableByteLength < 0) ? 0 : variableByteLength;
	}

	@Override
	public ByteBuf encode() {
		ByteBuf buffer = Unpooled.buffer(encodeBytes());
		// For example, a length of 300 is written as the bytes 2C 01 00 00.
		buffer.writeIntLE(variableByteLength);
		return buffer;
	}

	@Override
	public int encodeBytes() {
		return 4;
	}

	@Override
	public String PacketName() {
		return "无参数域通用包";
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public void decode(ByteBuf buffer) {
		
	}

}
