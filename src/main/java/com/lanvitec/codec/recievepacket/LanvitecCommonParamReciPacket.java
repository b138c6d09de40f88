/*
 * Decodes a parameter field that carries nothing but the 4-byte little-endian length of the
 * variable part. decode must be called first; until then the length getter and toString report 0.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.internal.StringUtil;

/**
 * 无参数域通用包
 * **/
public class LanvitecCommonParamReciPacket implements LanvitecParameterData {
	private int bytesRemainingInVariablePart;

	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	@Override
	public void decode(ByteBuf buf) {
		// Copies exactly 4 bytes out of buf, advancing its reader index; fewer readable bytes
		// throws.
		ByteBuf body=Unpooled.buffer(4);
		buf.readBytes(body);
		bytesRemainingInVariablePart = body.readIntLE();
	}
	@Override
	public String toString() {
		// Prints the class name, packet name and variable-part length, so with a length of 0 the
		// text ends in ", 数据域长度=0]".
		return new StringBuilder(StringUtil.simpleClassName(this)).append('[').append(PacketName())
				.append(", 数据域长度=").append( getBytesRemainingInVariablePart()).append(']').toString();
	}

	@Override
	public String PacketName() {
		return "无参数域通用包";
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
