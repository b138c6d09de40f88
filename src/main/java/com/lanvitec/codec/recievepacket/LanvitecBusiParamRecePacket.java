/*
 * Decodes a 15-byte little-endian parameter field carrying a session id, a flag and the length of
 * the following variable part. decode copies the fixed field first, then the helper methods
 * consume the copy in sequence, so their call order must match the wire layout.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class LanvitecBusiParamRecePacket implements LanvitecParameterData {
	private Long sessionid;
	private Integer flag;
	@Override
	public void decode(ByteBuf buf) {
		// 15 = 8 (session id) + 2 (skipped) + 1 (flag) + 4 (variable length).
		final int bytesRemainingParameter = 15;
		ByteBuf body=Unpooled.buffer(bytesRemainingParameter);
		buf.readBytes(body);
		sessionid = _decodeSessionid(body);
		flag = _decodeFlag(body);
		bytesRemainingInVariablePart = body.readIntLE();
	}

	private Integer _decodeFlag(ByteBuf buf) {
		byte info = buf.readByte();
	    // Any byte other than 0 or 1 maps to 0, so a byte of 5 gives 0.
	    if( info == 0) {
	        return 0;
	    }else if(info==1) {
	    	return 1;
	    }
	    return 0;
	}

	private Long _decodeSessionid(ByteBuf buf) {
		Long sessionid = buf.readLongLE();
		// The two bytes after the session id are read and discarded, only to move the read
		// position to the flag.
		byte bodyBytes[] = new byte[2];
		buf.readBytes(bodyBytes);
		return sessionid;
	}
	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}
	public Long getSessionid() {
		return sessionid;
	}
	public Integer getFlag() {
		return flag;
	}
	private int bytesRemainingInVariablePart;

	@Override
	public String PacketName() {
		return "人脸接收反馈参数域";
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
