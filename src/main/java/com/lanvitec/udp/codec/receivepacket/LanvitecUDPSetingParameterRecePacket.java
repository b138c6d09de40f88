package com.lanvitec.udp.codec.receivepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 0～1  设备通道ID  short
 * 2～3  绑定本机端口 short
 * 4~33  绑定本机地址  string  UTF-8
 * 34-37  变长字段大小（字节数）  格式：Int，有符号（Little-endian范围：0～0x7fffffff）
 * 所有数字按照：Little-endian
 */
public class LanvitecUDPSetingParameterRecePacket implements LanvitecParameterData {
	
	private int bytesRemainingInVariablePart;
	private short port;
	private String host;
	private short clientid;
	
	
	@Override
	public void decode(ByteBuf buf) {
		//总共38个字节
		ByteBuf mbuf=Unpooled.buffer(38);
		// Reads exactly 38 bytes: 2 channel ID, 2 port, 30 host, 4 length.
		buf.readBytes(mbuf);
		// The fields are positional, so this read order must match the layout.
		clientid=mbuf.readShortLE();
		// Signed short, so ports above 32767 come back negative.
		port=mbuf.readShortLE();
		host=decodeHost(mbuf);
		bytesRemainingInVariablePart=mbuf.readIntLE();
	}
	
	/**
	 * 解析设备host信息
	 * @param buf
	 * @return
	 */
	private String decodeHost(ByteBuf buf) {
		// Returned if decoding fails; UTF-8 is always available in Java, so this path is not
		// expected.
		String ret="";
		try {
			byte[] hostbyte=new byte[30];
			buf.readBytes(hostbyte);
			int index=hostbyte.length;
			for (int i = 0; i < hostbyte.length; i++) {
				int v=hostbyte[i];
				// The host ends at the first zero byte, and later bytes are ignored; without one it
				// fills all 30 bytes.
				if(v==0) {
					index=i;
					break;
				}
			}
			ret=new String(hostbyte, 0, index,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public ByteBuf encode() {
		return null;
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	public short getClientid() {
		return clientid;
	}

	public String getHost() {
		return host;
	}

	public short getPort() {
		return port;
	}

	@Override
	public String PacketName() {
		return "系统设置参数域";
	}
	@Override
	public int encodeBytes() {
		return 0;
	}

}
