/*
 * Encodes a 10-byte registration parameter area, all little-endian: client id, a constant 1,
 * firmware version, and then a zero int as the variable-area length.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class LanvitecRegisterSendPacket implements LanvitecParameterData {

	/**
	 * 终端编号
	 */
	private final short clientid;

	/**
	 * 固件版本
	 */
	private final short ver;
	
	public LanvitecRegisterSendPacket(short clientid, short ver) {
		this.clientid = clientid;
		this.ver = ver;
	}

	@Override
	public ByteBuf encode() {
		ByteBuf buffer = Unpooled.buffer(encodeBytes());
		// For example, a client id of 5 is written as the bytes 05 00.
		buffer.writeShortLE(clientid);
		buffer.writeShortLE((short) 0x0001);
		buffer.writeShortLE(ver);
		buffer.writeIntLE(0);
		
		return buffer;
	}

	@Override
	public int encodeBytes() {
		return 10;
	}

	@Override
	public String PacketName() {
		return "注册包";
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public void decode(ByteBuf buffer) {
		
	}

}
