/*
 * Parameter part of a message, which LanvitecMessage.encode writes right after the four-byte
 * header.
 */
package com.lanvitec.msg;

import io.netty.buffer.ByteBuf;

public interface LanvitecParameterData {
    String PacketName();
    int getBytesRemainingInVariablePart();
    ByteBuf encode();
    int encodeBytes();
    void decode(ByteBuf byteBuf);
}
