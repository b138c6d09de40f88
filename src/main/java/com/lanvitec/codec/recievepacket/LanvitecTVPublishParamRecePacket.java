/*
 * Decodes the 9-byte little-endian parameter field of a TV screen publish message: one reserved
 * byte, a 32-bit client id and the variable-part length.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 电视屏幕发布参数域
 * **/
public class LanvitecTVPublishParamRecePacket implements LanvitecParameterData {
	private byte retain;
	private Integer clientid;
	@Override
	public void decode(ByteBuf buf) {
		// 9 = 1 (reserved) + 4 (client id) + 4 (variable length); exactly these bytes are copied
		// from buf, so it advances by 9.
		ByteBuf body=Unpooled.buffer(9);
		buf.readBytes(body);
		retain=body.readByte();
		clientid=body.readIntLE();
		bytesRemainingInVariablePart = body.readIntLE();
	}
	private int bytesRemainingInVariablePart;

	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}
	@Override
	public String PacketName() {
		return "电视屏显示数据包";
	}

	@Override
	public ByteBuf encode() {
		return null;
	}

	@Override
	public int encodeBytes() {
		return 0;
	}
	
	
}
