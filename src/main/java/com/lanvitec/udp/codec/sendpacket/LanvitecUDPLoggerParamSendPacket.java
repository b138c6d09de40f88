/*
 * Builds the 16-byte parameter section that asks for remote logging. encode writes a little-endian
 * int flag of 1, an 8-byte little-endian timestamp and a 4-byte log-data length. That is 4+8+4 =
 * 16 bytes, as encodeBytes reports.
 */
package com.lanvitec.udp.codec.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 开启远程日志
 * 参数域，共占16 Bytes：
 *          参数域：   标志(flag) 	时间戳 	变长字段大小(日志数据大小)
 *               00-03          04-11           12-15
 *      所有数字按照：Little-endian
 */
public class LanvitecUDPLoggerParamSendPacket implements LanvitecParameterData {

	private final int variableByteLength;
	
	public LanvitecUDPLoggerParamSendPacket(int variableByteLength) {
		this.variableByteLength=variableByteLength;
	}

	@Override
	public void decode(ByteBuf buf) {
		
	}

	@Override
	public ByteBuf encode() {
		ByteBuf mbuf=Unpooled.buffer(16);
		mbuf.writeIntLE(1);//	:标志(flag):0x01
		// The timestamp is read in milliseconds since the Unix epoch on every encode call, so
		// encoding the same object twice gives different bytes.
		long time=System.currentTimeMillis();
		mbuf.writeLongLE(time);//  :时间戳
		mbuf.writeIntLE(variableByteLength);//  变长字段大小(日志数据大小)
		return mbuf;
	}

	@Override
	public int encodeBytes() {
		return 16;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public String PacketName() {
		return "远程日志参数包";
	}

	
}
