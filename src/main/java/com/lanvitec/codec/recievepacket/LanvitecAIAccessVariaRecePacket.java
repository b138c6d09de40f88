/*
 * Holds the raw picture bytes from the variable part of a face recognition access message. The
 * byte count is fixed at construction, and decode copies exactly that many bytes from the buffer
 * into a new array, advancing the buffer's reader index.
 */
package com.lanvitec.codec.recievepacket;

import com.lanvitec.msg.LanvitecVariableData;

import io.netty.buffer.ByteBuf;

/***
 * 人脸识别通行图片对象
 * **/
public class LanvitecAIAccessVariaRecePacket implements LanvitecVariableData {
	private byte[] pic_buffer;  //通行图片数据
	
	private final int bytesRemainingInVariablePart;
	public LanvitecAIAccessVariaRecePacket(int bytesRemainingInVariablePart) {
		this.bytesRemainingInVariablePart=bytesRemainingInVariablePart;
	}
	public int getBytesRemainingInVariablePart() {
		return bytesRemainingInVariablePart;
	}

	@Override
	public void decode(ByteBuf buf) {
		// readSlice moves buf past the whole picture, so the next read starts after it; fewer
		// readable bytes than the length throws.
		ByteBuf body=buf.readSlice(bytesRemainingInVariablePart);
		pic_buffer=new byte[bytesRemainingInVariablePart];
		body.readBytes(pic_buffer);
	}

	public byte[] getPic_buffer() {
		return pic_buffer;
	}
	@Override
	public String PacketName() {
		return "人脸接收数据域";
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
