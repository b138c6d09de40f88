/*
 * Decodes the fixed 54-byte parameter field of a face recognition access message from a Netty
 * ByteBuf, reading every number little-endian. decode must run before any getter. It reads a flag,
 * two 64-bit values, a 20-byte card number and a 12-byte name, then the length of the variable
 * part that follows. That length is the same count that this package's variable-part types take in
 * their constructors. encode returns null and encodeBytes returns 0, so the type only serves for
 * reading.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecParameterData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.UnsupportedEncodingException;

/**
 * 人脸识别报文参数
 */
public class LanvitecAIAccessParameterRecePacket implements LanvitecParameterData {
	private short flag;
	private Long bdt;
	private Long edt;
	private String cardno; //卡号，UTF-8
	private String name;  //姓名，UTF-8
	private int bytesRemainingInVariablePart;
	@Override
	public void decode(ByteBuf buf) {
		// 54 = 2 (flag) + 8 + 8 (bdt, edt) + 20 (card number) + 12 (name) + 4 (variable length);
		// readBytes copies exactly that many bytes and throws if buf holds fewer.
		final int bytesRemainingParameter = 54;
		ByteBuf body = Unpooled.buffer(bytesRemainingParameter);
		buf.readBytes(body);
		flag = body.readShortLE();
		bdt = body.readLongLE();
		edt = body.readLongLE();
		// The card number comes before the name on the wire, each read as a fixed-width block, so
		// these two calls must stay in this order.
		cardno = decodeCardNo(body);
		name = decodeName(body);
		// The last 4 bytes give the length in bytes of the variable part following this field.
		bytesRemainingInVariablePart=body.readIntLE();
	}
	/**
	 * 采用UTF-8编码，以‘\0’结尾；无结尾符时返回空串
	 * **/
	private String decodeName(ByteBuf buf) {
		String name="";
		try {
			int namelength=12;
			byte[] bodyBytes=new byte[namelength];
			buf.readBytes(bodyBytes);
			int len=0;
			// Only bytes before the first zero are kept, so "AB" padded with zeros yields "AB";
			// anything after the terminator is dropped.
			for (int i = 0; i < bodyBytes.length; i++) {
				if(bodyBytes[i]==0) {
					len=i;
					break;
				}
			}
			name=new String(bodyBytes,0,len,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		return name;
	}
	
	/**
	 * 采用UTF-8编码，以‘\0’结尾；无结尾符时返回空串
	 * **/
	private String decodeCardNo(ByteBuf buf) {
		String cardno="";
		try {
			int cardnolength=20;
			byte[] bodyBytes=new byte[cardnolength];
			buf.readBytes(bodyBytes);
			int len=0;
			for (int i = 0; i < bodyBytes.length; i++) {
				if(bodyBytes[i]==0) {
					len=i;
					break;
				}
			}
			cardno=new String(bodyBytes,0,len,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return cardno;
	}
	@Override
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}
	public short getFlag() {
		return flag;
	}
	public String getCardno() {
		return cardno;
	}
	public String getName() {
		return name;
	}
	public Long getBdt() {
		return bdt;
	}
	public Long getEdt() {
		return edt;
	}
	@Override
	public String PacketName() {
		return "人脸接收参数域";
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
