/*
 * Static builders for outgoing camera messages, each pairing a fixed header of the right type with
 * the packet objects for that type. Two further builders cover generic messages and failed
 * decodes. Single-part builders use the two-argument LanvitecMessage constructor, so their decoder
 * result is null.
 */
package com.lanvitec.msg;

import com.lanvitec.codec.obj.sendpacket.LanvitecAIAccessParamSendPacket;
import com.lanvitec.codec.obj.sendpacket.LanvitecBusiUpLoadParamSendPacket;
import com.lanvitec.codec.obj.sendpacket.LanvitecBusiUpLoadVariableSendPacket;
import com.lanvitec.codec.obj.sendpacket.LanvitecCommonSendPacket;
import com.lanvitec.codec.obj.sendpacket.LanvitecPongSendPacket;
import com.lanvitec.codec.obj.sendpacket.LanvitecRegisterSendPacket;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderResult;

public final class LanvitecMessageFactory
{
    /**
     * Casts the untyped parts to the message interfaces. An object of another type throws
     * ClassCastException, while null passes through as an absent part. The result carries SUCCESS.
     */
    public static LanvitecMessage newMessage(LanvitecCameraFixedHeader header, Object parameterData, Object variableData)
    {
        return new LanvitecMessage(header, (LanvitecParameterData) parameterData, (LanvitecVariableData) variableData);
    }


    /**
     * Marks a failed decode: the message has no header or parts, only the cause inside its
     * DecoderResult.
     */
    public static LanvitecMessage newInvalidMessage(Throwable cause)
    {
        return new LanvitecMessage(null, null, null, DecoderResult.failure(cause));
    }

    public static LanvitecMessage newRegisterSendPacket(short protocal, short clientid, short ver)
    {
        LanvitecCameraFixedHeader header = new LanvitecCameraFixedHeader(protocal, LanvitecCameraMessageType.REGISTER);
        LanvitecRegisterSendPacket packet = new LanvitecRegisterSendPacket(clientid, ver);
        return new LanvitecMessage(header, packet);
    }


    public static LanvitecMessage newPingResponMessage(short protocal)
    {
        LanvitecCameraFixedHeader header = new LanvitecCameraFixedHeader(protocal, LanvitecCameraMessageType.HEARTBEAT);
        LanvitecPongSendPacket packet = new LanvitecPongSendPacket();
        return new LanvitecMessage(header, packet);
    }

    public static LanvitecMessage newTVParamterSendPacket(short protocal)
    {
        LanvitecCameraFixedHeader header = new LanvitecCameraFixedHeader(protocal, LanvitecCameraMessageType.TV_PARAMTER);
        // The body is a common packet built from the value 0x00.
        LanvitecCommonSendPacket packet = new LanvitecCommonSendPacket(0x00);
        return new LanvitecMessage(header, packet);
    }

    public static LanvitecMessage newBusiUpLoadMessage(short protocal, short clientid, Long sessionid, Integer inoutflag, Long recordtime, String cardno, ByteBuf busiData)
    {

        LanvitecCameraFixedHeader header = new LanvitecCameraFixedHeader(protocal, LanvitecCameraMessageType.BUSIDATA);
        // The variable part is built first because the parameter packet takes its encoded byte
        // count as an argument. Built in the other order, there would be no length to pass.
        LanvitecBusiUpLoadVariableSendPacket variablePacket = new LanvitecBusiUpLoadVariableSendPacket(busiData);
        LanvitecBusiUpLoadParamSendPacket parameterPacket = new LanvitecBusiUpLoadParamSendPacket(protocal, clientid, sessionid, inoutflag, recordtime, cardno, variablePacket.encodeBytes());
        return new LanvitecMessage(header, parameterPacket, variablePacket);
    }

    public static LanvitecMessage newAIAccessFeedBackMessage( short protocal, Integer flag, String cardno)
    {
        LanvitecCameraFixedHeader header = new LanvitecCameraFixedHeader(protocal, LanvitecCameraMessageType.AI_PERMISSIONSDOWN);
        // The access packet gets the protocol, result flag, card number and a fixed 0 as its last
        // argument.
        LanvitecAIAccessParamSendPacket packet = new LanvitecAIAccessParamSendPacket(protocal,flag,cardno,0);
        return new LanvitecMessage(header, packet);
    }

    private LanvitecMessageFactory()
    {
    }
}
