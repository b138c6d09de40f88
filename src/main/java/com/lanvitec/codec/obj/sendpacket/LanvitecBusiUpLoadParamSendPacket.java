/*
 * Builds the 96-byte parameter area of an outgoing business upload. Fields go out in a fixed
 * order: session id, in/out flag, client id, record time, card number, 50 zero bytes, then the
 * little-endian length of the picture data that follows. sessionid, inoutflag and recordtime must
 * be non-null, because each is unboxed while encoding.
 */
package com.lanvitec.codec.obj.sendpacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

public class LanvitecBusiUpLoadParamSendPacket implements LanvitecParameterData {

	/** PROTOCAL */
	private final short protocal;
	private final short clienid;
	private final Long sessionid;
	private final Integer inoutflag;
	private final Long recordtime;
	private final String cardno;
	private final int variableByteLength;

	public LanvitecBusiUpLoadParamSendPacket(
			short protocal,
			short clienid,
			Long sessionid,
			Integer in_out_flag,
			Long recordTime,
			String cardno,
			int variableByteLength
			) {
		this.protocal = protocal;
		this.clienid = clienid;
		this.sessionid = sessionid;
		this.inoutflag = in_out_flag;
		this.recordtime = recordTime;
		this.cardno = cardno;
		this.variableByteLength = variableByteLength;
	}

	@Override
	public ByteBuf encode() {
		ByteBuf buffer = Unpooled.buffer(encodeBytes());
		buffer.writeBytes(_encodeSessionid(this.sessionid));
		buffer.writeBytes(_encodeFlag(this.inoutflag));
		buffer.writeShortLE(this.clienid);
		buffer.writeLongLE(this.recordtime);
		buffer.writeBytes(_encodeCardno(this.cardno));
		// Ten and then forty zero bytes pad the layout to its fixed size.
		byte[] tail_10 = new byte[10];
		byte[] empty_40 = new byte[40];
		buffer.writeBytes(tail_10);
		buffer.writeBytes(empty_40);
		buffer.writeIntLE(variableByteLength);
		return buffer;
	}

	@Override
	public int encodeBytes() {
		// 10 session bytes, plus 2 flag, 2 client, 8 time, 20 card, 50 padding and 4 length bytes,
		// gives 96.
		return 96;
	}

	/**
	 * Widens the 8-byte little-endian session id to a 10-byte field by appending two zero bytes.
	 */
	private ByteBuf _encodeSessionid(Long sessionId) {
		ByteBuf buffer = Unpooled.buffer(10);
        buffer.writeLongLE(sessionId);
        buffer.writeShortLE((short)0);
		return buffer;
	}

	/**
	 * Only the second byte carries the direction: a flag of 0 or more gives 00 70, and a negative
	 * flag gives 00 30.
	 */
	private ByteBuf _encodeFlag(Integer flag) {
		ByteBuf buffer = Unpooled.buffer(2);
		byte [] temp = new byte [2];
		if (flag >= 0) {
			temp[1] = 0x70;
		} else {
			temp[1] = 0x30;
		}
		buffer.writeBytes(temp);
		return buffer;
	}

	@Override
	public String PacketName() {
		return "人脸识别业务包";
	}

	@Override
	public int getBytesRemainingInVariablePart() {
		return 0;
	}

	@Override
	public void decode(ByteBuf buffer) {
		
	}

	/**
	 * Same 20-byte field as the card number in the other send packets: zero-padded UTF-8, all
	 * zeros for null, and at most 20 encoded bytes.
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
