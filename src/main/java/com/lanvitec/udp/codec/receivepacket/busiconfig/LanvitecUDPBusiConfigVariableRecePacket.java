/*
 * Holds the variable section of a received business-configuration packet. The constructor fixes
 * how many bytes belong to it, and decode turns exactly those bytes into the string returned by
 * getData_json. The length must be set before decode, since the buffer itself does not mark the
 * end of the section.
 */
package com.lanvitec.udp.codec.receivepacket.busiconfig;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;

/**
 * 变长数据域
 *      变长字段 	数据域大小：		由前一字段决定
 */
public class LanvitecUDPBusiConfigVariableRecePacket implements LanvitecVariableData {

	private final int bytesRemainingInVariablePart;
	private String data_json;

	public LanvitecUDPBusiConfigVariableRecePacket(int variableByteLength) {
		bytesRemainingInVariablePart=variableByteLength;
	}

	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	@Override
	public void decode(ByteBuf buf) {
		data_json=_decodeJson(buf);
	}
	/**
	 * 解析业务参数变长字段
	 * @param buf
	 * @return
	 */
	private String _decodeJson(ByteBuf buf) {
		// The length is checked before anything is consumed, so a failure leaves buf's reader
		// index unchanged. For example, a length of 26 with 10 readable bytes throws
		// IndexOutOfBoundsException.
		if(bytesRemainingInVariablePart<0 || bytesRemainingInVariablePart>buf.readableBytes()) {
			throw new IndexOutOfBoundsException("length: "+bytesRemainingInVariablePart+", readable: "+buf.readableBytes());
		}
		byte[] bytes=new byte[bytesRemainingInVariablePart];
		buf.readBytes(bytes);
		// The text is decoded with the platform default charset, and a length of 0 yields an empty
		// string.
		return new String(bytes);
	}
	@Override
	public ByteBuf encode() {
		return null;
	}

	@Override
	public int encodeBytes() {
		return 0;
	}

	public String getData_json() {
		return data_json;
	}


	@Override
	public String PacketName() {
		return "系统业务参数设置数据包";
	}

}
