/*
 * Holds one camera message as a fixed header plus optional parameter and variable parts. It
 * serialises them as header, parameter bytes, variable bytes, then two 0x16 tail bytes. The
 * factory builds outgoing messages through these constructors. A failed decode carries only a
 * failure DecoderResult, with every part null.
 */
package com.lanvitec.msg;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderResult;
import io.netty.util.internal.StringUtil;

import java.io.Serializable;

public class LanvitecMessage implements MessageObject, Serializable
{
    public static final int FIXED_LEN = 12;
    public static final int FIXED_HEAD = 0x68;
    public static final int FIXED_TAIL = 0x16;
    public static final byte[] Lead_Byte = {-2, -2, -2, -2};
    private final LanvitecCameraFixedHeader lanvitecCameraFixedHeader;
    private final LanvitecParameterData lanvitecParameterData;
    private final LanvitecVariableData lanvitecVariableData;
    private final DecoderResult decoderResult;


    /**
     * Leaves the decoder result null, not SUCCESS. The factory's single-part senders are built
     * through this constructor.
     */
    public LanvitecMessage(LanvitecCameraFixedHeader lanvitecCameraFixedHeader, LanvitecParameterData lanvitecParameterData)
    {
        this(lanvitecCameraFixedHeader, lanvitecParameterData, null, null);
    }

    public LanvitecMessage(LanvitecCameraFixedHeader lanvitecCameraFixedHeader, LanvitecParameterData lanvitecParameterData, LanvitecVariableData lanvitecVariableData)
    {
        this(lanvitecCameraFixedHeader, lanvitecParameterData, lanvitecVariableData, DecoderResult.SUCCESS);
    }

    public LanvitecMessage(LanvitecCameraFixedHeader lanvitecCameraFixedHeader, LanvitecParameterData lanvitecParameterData, LanvitecVariableData lanvitecVariableData, DecoderResult decoderResult)
    {
        this.lanvitecCameraFixedHeader = lanvitecCameraFixedHeader;
        this.lanvitecParameterData = lanvitecParameterData;
        this.lanvitecVariableData = lanvitecVariableData;
        this.decoderResult = decoderResult;
    }

    public LanvitecCameraFixedHeader getLanvitecCameraFixedHeader()
    {
        return lanvitecCameraFixedHeader;
    }

    public LanvitecParameterData getLanvitecParameterData()
    {
        return lanvitecParameterData;
    }

    public LanvitecVariableData getLanvitecVariableData()
    {
        return lanvitecVariableData;
    }

    public DecoderResult decoderResult()
    {
        return decoderResult;
    }


    @Override
    public String toString()
    {
        // Only registration and heartbeat messages get a label here. Other types, and messages
        // with no header, print with an empty label.
        String s = "";
        if (lanvitecCameraFixedHeader != null)
        {
            switch (lanvitecCameraFixedHeader.MessageType())
            {
                case REGISTER:
                    s = ",注册包";
                    break;
                case HEARTBEAT:
                    s = ",心跳包";
                    break;

            }
        }
        return new StringBuilder(StringUtil.simpleClassName(this)).append('[').append(s).append(" 固定包头=").append(lanvitecCameraFixedHeader != null ? lanvitecCameraFixedHeader.toString() : "").append(",数据包=").append(']').toString();
    }

    /**
     * The protocol argument is not read; the header's stored protocol is written instead. The
     * header must be non-null, so messages from newInvalidMessage cannot be encoded.
     */
    @Override
    public ByteBuf encode(short protocol)
    {
        lanvitecCameraFixedHeader.encodeBytes();

        if (lanvitecParameterData != null)
            lanvitecParameterData.encodeBytes();

        if (lanvitecVariableData != null)
            lanvitecVariableData.encodeBytes();

        // The buffer starts at capacity 4 and grows on each write. For example, a heartbeat needs
        // 4 header bytes, then its parameter bytes, then 2 tail bytes.
        ByteBuf buf = Unpooled.buffer(4);
        buf.writeBytes(lanvitecCameraFixedHeader.encode());
        if (lanvitecParameterData != null)
            buf.writeBytes(lanvitecParameterData.encode());

        if (lanvitecVariableData != null)
            buf.writeBytes(lanvitecVariableData.encode());
        // Two tail bytes close the frame, mirroring the two head bytes the header writes.
        buf.writeByte(LanvitecMessage.FIXED_TAIL);
        buf.writeByte(LanvitecMessage.FIXED_TAIL);

        return buf;
    }


    @Override
    public String protocolName()
    {
        return "LanvitecCamera";
    }
}
