/*
 * Variable part of a message, written after the parameter part and before the two tail bytes.
 */
package com.lanvitec.msg;

import io.netty.buffer.ByteBuf;

public interface LanvitecVariableData
{
    String PacketName();

    ByteBuf encode();

    int encodeBytes();

    void decode(ByteBuf byteBuf);

}
