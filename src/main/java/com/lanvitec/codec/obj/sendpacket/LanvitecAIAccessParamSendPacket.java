/*
 * Builds the 25-byte parameter area of an outgoing access-permission reply: a 20-byte zero-padded
 * UTF-8 card number, one flag byte, and the variable-area length as a little-endian int.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

public class LanvitecAIAccessParamSendPacket implements LanvitecParameterData {

	/** PROTOCAL */
	private final short protocal;
	private final Integer flag;
	private final String cardno;
	private final int variableByteLength;

	public LanvitecAIAccessParamSendPacket(
			short protocal,
			Integer flag,
			String cardno,
			int variableByteLength
			) {
		this.protocal = protocal;
		this.flag = flag;
		this.cardno = cardno;
		this.variableByteLength = variableByteLength;
	}

	@Override
	public ByteBuf encode() {
		ByteBuf buffer = Unpooled.buffer(encodeBytes());
		buffer.writeBytes(_encodeCardno(this.cardno));
		buffer.writeByte(_encodeFlag(this.flag));
		buffer.writeIntLE(variableByteLength);
		return buffer;
	}

	@Override
	public int encodeBytes() {
		// 20 card bytes, plus 1 flag byte, plus 4 length bytes, gives 25.
		return 25;
	}

	/**
	 * Flag values 0 to 3 map to the same byte and any other value maps to 0, so 7 gives 0x00; the
	 * flag must not be null, because the switch unboxes it.
	 */
	public byte _encodeFlag(Integer flag) {
		switch (flag) {
		case 0: return (byte) 0x00;
		case 1: return (byte) 0x01;
		case 2: return (byte) 0x02;
		case 3: return (byte) 0x03;
		default: return (byte) 0x00;
		}
	}

	@Override
	public String PacketName() {
		return "人脸接收反馈包";
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public void decode(ByteBuf buffer) {
		
	}

	/**
	 * A null card number yields 20 zero bytes, and a shorter one keeps zero padding after its
	 * UTF-8 bytes; the encoded number must be at most 20 bytes, since the copy loop indexes
	 * straight into the 20-byte array.
	 */
	private byte[] _encodeCardno(String cardno) {
		byte[] encoded = new byte[20];
		if (cardno == null) {
			return encoded;
		} else {
			try {
				byte[] bytes = cardno.getBytes("utf-8");
				for (int i = 0; i < bytes.length; i++) {
					encoded[i] = bytes[i];
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encoded;
	}
}
