/*
 * Builds the 40-byte parameter section of a device discovery reply. encode writes little-endian
 * values in this order: protocol version, channel id and port as 16-bit values, then the host as a
 * fixed 30-byte field, then the variable-section length as a 32-bit int. That adds up to
 * 2+2+2+30+4 = 40 bytes, which matches encodeBytes. decode reads nothing.
 */
package com.lanvitec.udp.codec.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 设备发现反馈包（40 字节）
 * 参数域
 * 0～1  设备协议版本号    short
 * 2～3  设备通道ID       short
 * 4～5  绑定本机端口     short
 * 6~35  绑定本机地址     string UTF-8
 * 36-39  变长字段大小（字节数）   格式：Int，有符号（Little-endian范围：0～0x7fffffff）
 * 所有数字按照：Little-endian
 *
 */
public class LanvitecUDPFinderParamSendPacket implements LanvitecParameterData {
	private final short protocal;// 协议版本号
	private final short clientid;// 通道id
	private final String host;// 绑定host
	private final short port;// 绑定端口号

	private final int variableByteLength;

	public LanvitecUDPFinderParamSendPacket(short protocal, short clientid, String host, short port,
			int variableByteLength) {
		super();
		this.protocal = protocal;
		this.clientid = clientid;
		this.host = host;
		this.port = port;
		this.variableByteLength = variableByteLength;
	}

	@Override
	public void decode(ByteBuf buf) {
	}

	@Override
	public ByteBuf encode() {
		ByteBuf mbuf = Unpooled.buffer(40);
		mbuf.writeShortLE(protocal);
		mbuf.writeShortLE(clientid);
		mbuf.writeShortLE(port);
		// The host always takes exactly 30 bytes, so the following int always starts at offset 36
		// whatever the host's length.
		mbuf.writeBytes(_encodeHost(host));
		mbuf.writeIntLE(variableByteLength);
		return mbuf;
	}

	private byte[] _encodeHost(String host) {
		byte[] ret = new byte[30];
		// A null host is written as 30 zero bytes.
		if(host==null) {
			return ret;
		}
		byte[] hostbyte;
		try {
			// The UTF-8 bytes are copied from the start of the field. A shorter host is padded
			// with zero bytes, and a host longer than 30 bytes keeps only its first 30.
			hostbyte = host.getBytes("utf-8");
			// 地址字段固定30字节，超出部分截断
			for (int i = 0; i < hostbyte.length && i < ret.length; i++) {
				ret[i] = hostbyte[i];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int encodeBytes() {
		return 40;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public String PacketName() {
		return "设备发现反馈包";
	}
}
