/*
 * Turns one UDP datagram from the camera protocol into a message object, or null when any step
 * fails. Decode reads a copy of the payload from front to back. The fixed header gives the
 * protocol and message type, and the type picks a parameter-part decoder that also reports how
 * long the variable part is. A non-zero length sends the buffer to a variable-part decoder, and a
 * fixed tail closes the frame. The decoded pieces sit in instance fields that each call overwrites
 * before passing them to the message factory.
 */
package com.lanvitec.udp.msg;

import com.lanvitec.ProtocolConstants;
import com.lanvitec.msg.LanvitecCameraFixedHeader;
import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.LanvitecMessageFactory;
import com.lanvitec.udp.codec.receivepacket.LanvitecUDPLoggerParamRecePacket;
import com.lanvitec.udp.codec.receivepacket.LanvitecUDPLoggerVariableRecePacket;
import com.lanvitec.udp.codec.receivepacket.LanvitecUDPSetingParameterRecePacket;
import com.lanvitec.udp.codec.receivepacket.busiconfig.LanvitecUDPBusiConfigParameterRecePacket;
import com.lanvitec.udp.codec.receivepacket.busiconfig.LanvitecUDPBusiConfigVariableRecePacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.DecoderException;

/**
 * <p>所有GuyeeCamera类型的UDP报文解码器</p>
 *
 */
public class LanvitecCameraUDPDecoder {

  /**
   * Returns null for a null packet and for any exception raised while decoding, such as the
   * IndexOutOfBoundsException a Netty read throws when the datagram is shorter than its layout.
   */
  public LanvitecMessage Decode(DatagramPacket packet){
    if (packet == null) return null;
    ByteBuf buff = null;
    try {
      // Works on a copy, so reading here does not move the reader index of the packet's own
      // content. The copy is released when decoding ends.
      buff = packet.content().copy();

      // The header must be read first: its type selects both later decoders, and its reads move
      // the index to the parameter part.
      this.lanvitecCameraFixedHeader = decodeFixedHeader(buff);

      Result<?> parameterResult = decodeParameterDataPacket(buff, lanvitecCameraFixedHeader);
      // The count carried back here is the variable part's remaining length as reported by the
      // parameter packet, not bytes consumed. Zero means there is no variable part.
      bytesRemainingInVariablePart = parameterResult.numberOfBytesConsumed;
      parameterDataPacket = parameterResult.value;

      // a packet without a variable part must not carry over the previous packet's data
      variableDataPacket = null;
      // Example: if a UDP_LOG packet's parameter part reports 10, then 10 bytes are decoded as the
      // logger variable part before the 2-byte tail is read.
      if( bytesRemainingInVariablePart > 0 ){
        Result<?> variableResult = decodeVariableDataPacket(buff, lanvitecCameraFixedHeader, bytesRemainingInVariablePart);
        variableDataPacket = variableResult.value;
      }

      // The tail is read only after both parts. A length that disagrees with the data makes this
      // read land somewhere other than the tail bytes.
      decodeFixedTail(buff);

      return LanvitecMessageFactory.newMessage(
              lanvitecCameraFixedHeader, parameterDataPacket, variableDataPacket);

    }catch (Exception e){
       return null;
    } finally {
      if (buff != null) buff.release();
    }
  }


  /**
   * Reads two bytes and throws DecoderException unless they equal PACK_FOOTER.
   */
  private Result<?> decodeFixedTail(ByteBuf buff) {
    short tail = buff.readShort();
    if (ProtocolConstants.PACK_FOOTER != tail) {
      throw new DecoderException(
          "帧起始符不匹配(0x1616):" + tail);
    }
    return new Result<Object>(null, 2);
  }

  /**
   * Only log and business-config messages carry a variable part. REGISTER and all other types
   * skip the declared length and yield a null value.
   */
  private Result<?> decodeVariableDataPacket(ByteBuf buff, LanvitecCameraFixedHeader header,
      int variablepartLength) {
    switch (header.MessageType()) {
      case UDP_LOG:
        return decodeLoggerVariablePacket(buff, variablepartLength);
      case UDP_BUSICONFIG:
        return decodeBusiConfigVariablePacket(buff, variablepartLength);
      default:{
        // The bytes are skipped rather than left in place, so the tail read that follows lands
        // right after the variable part.
        buff.skipBytes(variablepartLength);
        return new Result<>(null,  0);
      }
    }
  }

  private static Result<LanvitecUDPBusiConfigVariableRecePacket> decodeBusiConfigVariablePacket(ByteBuf buff, int length) {
    LanvitecUDPBusiConfigVariableRecePacket packet = new LanvitecUDPBusiConfigVariableRecePacket(length);
    packet.decode(buff);
    return new Result<LanvitecUDPBusiConfigVariableRecePacket>(packet, 0);
  }

  private static Result<LanvitecUDPLoggerVariableRecePacket> decodeLoggerVariablePacket(ByteBuf buff, int length) {
    LanvitecUDPLoggerVariableRecePacket packet = new LanvitecUDPLoggerVariableRecePacket(length);
    packet.decode(buff);
    return new Result<LanvitecUDPLoggerVariableRecePacket>(packet, 0);
  }

  private Result<?> decodeParameterDataPacket(ByteBuf buff, LanvitecCameraFixedHeader header) {
    switch (header.MessageType()) {
      case UDP_LOG:
        return decodeLoggerParamPacket(header.getProtocal(), buff);
      case UDP_FINDER:
        return decodeFinderParamPacket(header.getProtocal(), buff);
      case UDP_BUSICONFIG:
        return decodeBusiConfigParamPacket(header.getProtocal(), buff);
      case UDP_SETTING:
        return decodeSettingParamPacket(header.getProtocal(), buff);
      // Types without a parameter part read nothing and report zero, so Decode moves straight on
      // to the tail.
      default:{
        return new Result<>(null, 0);
      }
    }
  }

  /**
   * Each typed parameter decoder creates its packet, lets it read from the buffer, and passes on
   * the variable-part length that the packet reports.
   */
  private static Result<LanvitecUDPBusiConfigParameterRecePacket> decodeBusiConfigParamPacket(
      short protocol, ByteBuf buff) {

    LanvitecUDPBusiConfigParameterRecePacket packet = new LanvitecUDPBusiConfigParameterRecePacket();
    packet.decode(buff);
    return new Result<LanvitecUDPBusiConfigParameterRecePacket>(packet,
        packet.getBytesRemainingInVariablePart());
  }

  private static Result<LanvitecUDPLoggerParamRecePacket> decodeLoggerParamPacket(
      short protocol, ByteBuf buff) {

    LanvitecUDPLoggerParamRecePacket packet = new LanvitecUDPLoggerParamRecePacket();
    packet.decode(buff);
    return new Result<LanvitecUDPLoggerParamRecePacket>(packet, packet.getBytesRemainingInVariablePart());
  }

  private static Result<LanvitecUDPSetingParameterRecePacket> decodeSettingParamPacket(
      short protocol, ByteBuf buff) {

    LanvitecUDPSetingParameterRecePacket lanvitecUDPSetingParameterRecePacket =
        new LanvitecUDPSetingParameterRecePacket();
    lanvitecUDPSetingParameterRecePacket.decode(buff);
    return new Result<LanvitecUDPSetingParameterRecePacket>(lanvitecUDPSetingParameterRecePacket,
        lanvitecUDPSetingParameterRecePacket.getBytesRemainingInVariablePart());
  }

  /**
   * Finder packets carry a 4-byte parameter part, which is read and discarded, and they have no
   * variable part.
   */
  private Result<Object> decodeFinderParamPacket(short protocol, ByteBuf buff) {
    buff.readInt();
    return new Result<Object>(null,  0);
  }

  private LanvitecCameraFixedHeader decodeFixedHeader(ByteBuf buff) {
    short head = buff.readShort();
    if (ProtocolConstants.PACK_HEADER != head) {
      throw new DecoderException(
          "帧起始符不匹配(0x6868):" + head);
    }

    // Protocol and type are each a single unsigned byte, in the range 0 to 255.
    short protocol = buff.readUnsignedByte();
    LanvitecCameraMessageType type = LanvitecCameraMessageType.valueOf(buff.readUnsignedByte());

    return new LanvitecCameraFixedHeader(protocol, type);
  }

  /**
   * Pairs a decoded part, which may be null, with a count whose meaning is set by the caller.
   */
  private static final class Result<T> {
    private final T value;
    private final int numberOfBytesConsumed;

    Result(T value, int numberOfBytesConsumed) {
      this.value = value;
      this.numberOfBytesConsumed = numberOfBytesConsumed;
    }
  }

  /**
   * Per-call decoding state; each Decode call overwrites these, so between calls they hold the
   * last packet's values.
   */
  private LanvitecCameraFixedHeader lanvitecCameraFixedHeader;
  private int bytesRemainingInVariablePart;
  private Object parameterDataPacket;
  private Object variableDataPacket;

}
