/*
 * Turns the variable part of a TV screen publish message into a string whose byte length is given
 * at construction. decode reads from buf's current reader index, so the caller must already have
 * consumed any preceding bytes.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;

/**
 * 电视屏幕发布数据域，内容为JSON文本
 * **/
public class LanvitecTVPublishVariaRecePacket implements LanvitecVariableData {
	private String data_json;
	
	private final int bytesRemainingInVariablePart;
	public LanvitecTVPublishVariaRecePacket(int bytesRemainingInVariablePart) {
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
		// Slicing first bounds the copy to this block and moves buf past it, even though body is
		// filled separately.
		ByteBuf slice=buf.readSlice(bytesRemainingInVariablePart);
		byte[] body=new byte[bytesRemainingInVariablePart];
		slice.readBytes(body);
		// Decoded with the platform default charset; nothing here checks that the bytes form valid
		// JSON.
		return new String(body);
		
	}
	public String getData_json() {
		return data_json;
	}
	@Override
	public String PacketName() {
		return null;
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
