/*
 * Reads the 8-byte parameter section of a received face-detection configuration packet. decode
 * takes 8 bytes from the incoming buffer and reads them as a little-endian 16-bit flag, a 16-bit
 * business type and a 32-bit byte count. getBytesRemainingInVariablePart then reports that byte
 * count.
 */
package com.lanvitec.udp.codec.receivepacket.busiconfig;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 人脸检测业务设置参数域
 * 29～30		标志（flag） 	整数	无符号	00 00 	U		(Little-endian 范围：0x0000-0xFFFF)
	31～32		业务类型 	整数	无符号	00 00 	U		(Little-endian 范围：0x0000-0xFFFF)
	33-36		变长字段收到的数据字节数 	整数	有符号	1A 00 00 00 	LL		（Little-endian范围：0～0x7fffffff）
 */
public class LanvitecUDPFaceDetecConfigParamRecePacket implements LanvitecParameterData {
	
	private int bytesRemainingInVariablePart;
	private short flag;
	private short busitype;
	
	@Override
	public void decode(ByteBuf buf) {
		//获取8个字节进行解析
		ByteBuf mbuf=Unpooled.buffer(8);
		buf.readBytes(mbuf);
		// The two 16-bit fields are signed shorts here, so wire values above 0x7FFF come out
		// negative, for example 0x8000 reads as -32768.
		flag = mbuf.readShortLE();
		busitype = mbuf.readShortLE();
		bytesRemainingInVariablePart=mbuf.readIntLE();
	}

	@Override
	public ByteBuf encode() {
		return null;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	public short getFlag() {
		return flag;
	}

	public short getBusitype() {
		return busitype;
	}



	@Override
	public String PacketName() {
		return "系统业务参数设置参数域";
	}

	@Override
	public int encodeBytes() {
		return 0;
	}

}
