/*
 * Reads an Android TV device's parameter text from the variable part of a message. The byte count
 * is given at construction. decode takes that many bytes from the buffer and turns them into a
 * string, which getData_json then returns.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;

/**
 * 安卓TV设备参数信息数据包
 * **/
public class LanvitecTVParamVariaReciPacket  implements LanvitecVariableData {
	private String data_json;
	private final int bytesRemainingInVariablePart;
	public LanvitecTVParamVariaReciPacket(int bytesRemainingInVariablePart) {
		this.bytesRemainingInVariablePart=bytesRemainingInVariablePart;
	}
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	@Override
	public void decode(ByteBuf buf) {
		data_json=_decodeJson(buf);
	}

	private String _decodeJson(ByteBuf buf) {
		// readSlice moves buf's reader index past the whole block; a length larger than the
		// readable bytes throws.
		ByteBuf slice=buf.readSlice(bytesRemainingInVariablePart);
		byte[] body=new byte[bytesRemainingInVariablePart];
		slice.readBytes(body);
		// Uses the platform default charset, so non-ASCII text can decode differently under
		// different JVM settings; a length of 0 gives an empty string.
		return new String(body);
		
	}
	public String getData_json() {
		return data_json;
	}
	@Override
	public String PacketName() {
			return "安卓TV设备参数信息数据包";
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
