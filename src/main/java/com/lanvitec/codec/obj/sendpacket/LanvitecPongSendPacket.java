/*
 * Encodes the heartbeat reply's parameter area as four zero bytes, the same size as the int the
 * decoder reads and discards for a heartbeat.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Send Packet
 */
public class LanvitecPongSendPacket implements LanvitecParameterData {

	@Override
	public ByteBuf encode() {
		ByteBuf buffer = Unpooled.buffer(encodeBytes());
		byte[] empty_4 = new byte[4];
		buffer.writeBytes(empty_4);
		return buffer;
	}

	@Override
	public int encodeBytes() {
		return 4;
	}

	@Override
	public String PacketName() {
		return "心跳包";
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public void decode(ByteBuf buffer) {
		
	}
}
