/*
 * Builds the four-byte fixed header that opens every encoded camera message. The header holds two
 * 0x68 head bytes, one protocol byte and the message type code. LanvitecMessage.encode writes it
 * first, before the parameter and variable parts.
 */
package com.lanvitec.msg;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.internal.StringUtil;

public class LanvitecCameraFixedHeader
{

    private final short protocal;
    private final LanvitecCameraMessageType messageType;


    public LanvitecCameraFixedHeader(short protocal, LanvitecCameraMessageType messageType)
    {
        this.protocal = protocal;
        this.messageType = messageType;
    }

    public static LanvitecCameraFixedHeader AscFixHeader(short protocal, LanvitecCameraMessageType messageType)
    {
        return new LanvitecCameraFixedHeader(protocal, messageType);
    }

    /**
     * Squeezes the protocol into one byte. A value of 255 or more becomes -1, which is written as
     * 0xFF, so 300 goes out as 0xFF rather than its low byte 0x2C. Smaller values keep their low
     * byte.
     */
    private byte IntToByte(short value)
    {
        if (value >= 255) return -1;
        return (byte) (value & 0xFF);
    }

    public ByteBuf encode()
    {
        ByteBuf buf = Unpooled.buffer(4);
        buf.writeByte(LanvitecMessage.FIXED_HEAD);
        buf.writeByte(LanvitecMessage.FIXED_HEAD);
        buf.writeByte(IntToByte(this.protocal));
        buf.writeByte(this.messageType.value());
        return buf;
    }

    public short getProtocal()
    {
        return protocal;
    }

    public LanvitecCameraMessageType MessageType()
    {
        return messageType;
    }


    @Override
    public String toString()
    {
        return new StringBuilder(StringUtil.simpleClassName(this)).append('[').append("版本号=").append(getProtocal()).append(", 控制码=").append(MessageType()).append(']').toString();
    }

    /**
     * Always 4, matching the four writeByte calls in encode.
     */
    public int encodeBytes()
    {
        return DEFAULT_HEADER_BYTES;
    }

    private static final int DEFAULT_HEADER_BYTES = 4;

}
