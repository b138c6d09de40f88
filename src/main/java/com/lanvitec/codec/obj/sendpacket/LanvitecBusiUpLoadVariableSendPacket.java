/*
 * Wraps picture bytes as the variable area of a business upload, and hands back the same ByteBuf
 * it was given rather than a copy.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;

public class LanvitecBusiUpLoadVariableSendPacket implements LanvitecVariableData {

	private final ByteBuf pic_buffer;

	/**
	 * The length comes from capacity, so it equals the bytes sent only when the readable region
	 * spans the whole capacity.
	 */
	@Override
	public int encodeBytes() {
		return pic_buffer.capacity();
	}

	public LanvitecBusiUpLoadVariableSendPacket(ByteBuf pic_buffer) {
		this.pic_buffer = pic_buffer;
	}

	@Override
	public ByteBuf encode() {
		return pic_buffer;
	}

	@Override
	public String PacketName() {
		return "人脸识别数据包";
	}

	@Override
	public void decode(ByteBuf buffer) {
	}

}
