/*
 * Decodes a 14-byte little-endian registration reply parameter field: a 16-bit maximum heartbeat
 * time, two 32-bit values and the variable-part length. decode fills the fields in wire order, and
 * the getters return zero until it runs.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.internal.StringUtil;

/**
 * 注册反馈包
 * **/
public class LanvitecRegisterRecievePacket implements LanvitecParameterData{
	private short maxHeartbeatTime;
    private int dt;
    private int tcpport;
	private int bytesRemainingInVariablePart;
	@Override
	public void decode(ByteBuf buf) {
		// 14 = 2 (heartbeat time) + 4 (tcpport) + 4 (dt) + 4 (variable length).
		final int bytesRemainingParameter=14;
		ByteBuf body=Unpooled.buffer(bytesRemainingParameter);
		buf.readBytes(body);
		maxHeartbeatTime = body.readShortLE();
		// tcpport comes before dt on the wire, unlike the field declaration order; swapping these
		// two reads would exchange their values.
		tcpport = body.readIntLE();
		dt = body.readIntLE();
		bytesRemainingInVariablePart = body.readIntLE();
	}
	
	@Override
    public String toString() {
        return new StringBuilder(StringUtil.simpleClassName(this)).append('[').append(PacketName())
                .append(", 数据域长度=").append( getBytesRemainingInVariablePart()).append(']').toString();
    }
	
	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}
	public short getMaxHeartbeatTime() {
		return maxHeartbeatTime;
	}
	public int getDt() {
		return dt;
	}

	@Override
	public String PacketName() {
		return "注册反馈包";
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
