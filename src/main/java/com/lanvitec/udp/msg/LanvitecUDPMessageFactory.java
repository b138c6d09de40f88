/*
 * Builds outgoing UDP messages, each made of a fixed header with a protocol and a message type
 * plus one or two send packets. Finder requests carry a common packet built with 0. Finder replies
 * carry the client id, host and port. Log messages carry both a parameter packet and a variable
 * packet.
 */
package com.lanvitec.udp.msg;

import com.lanvitec.codec.obj.sendpacket.LanvitecCommonSendPacket;
import com.lanvitec.msg.LanvitecCameraFixedHeader;
import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.udp.codec.sendpacket.LanvitecUDPFinderParamSendPacket;
import com.lanvitec.udp.codec.sendpacket.LanvitecUDPLoggerParamSendPacket;
import com.lanvitec.udp.codec.sendpacket.LanvitecUDPLoggerVariableSendPacket;

public class LanvitecUDPMessageFactory {

  public static LanvitecMessage newUDPFinderMessage(short protocol){
    LanvitecCameraFixedHeader fixedHeader = new LanvitecCameraFixedHeader(protocol, LanvitecCameraMessageType.UDP_FINDER);
    LanvitecCommonSendPacket commonSendPacket = new LanvitecCommonSendPacket(0);

    return new LanvitecMessage(fixedHeader, commonSendPacket);
  }

  /**
   * The reply reuses the UDP_FINDER type of the request, so only its payload tells it apart from
   * newUDPFinderMessage.
   */
  public static LanvitecMessage newUDPFinderFeedBackMessage(short protocol, short clientid, String host, short port){
    LanvitecCameraFixedHeader fixedHeader = new LanvitecCameraFixedHeader(protocol, LanvitecCameraMessageType.UDP_FINDER);
    LanvitecUDPFinderParamSendPacket finderParamSendPacket =
        new LanvitecUDPFinderParamSendPacket(protocol, clientid, host, port, 0);

    return new LanvitecMessage(fixedHeader, finderParamSendPacket);
  }

  public static LanvitecMessage newLoggerMessage(short protocol, String tag, String content){

    LanvitecCameraFixedHeader fixedHeader = new LanvitecCameraFixedHeader(protocol, LanvitecCameraMessageType.UDP_LOG);
    // The variable packet must be built first, because the parameter packet takes its encoded
    // bytes as input.
    LanvitecUDPLoggerVariableSendPacket variableSendPacket = new LanvitecUDPLoggerVariableSendPacket(tag, content);

   LanvitecUDPLoggerParamSendPacket paramSendPacket =
       new LanvitecUDPLoggerParamSendPacket(variableSendPacket.encodeBytes());


    return new LanvitecMessage(fixedHeader, paramSendPacket, variableSendPacket);
  }

}
