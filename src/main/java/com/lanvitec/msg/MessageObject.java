/*
 * Common contract for protocol messages: a protocol name and an encoding into a Netty buffer.
 */
package com.lanvitec.msg;

import io.netty.buffer.ByteBuf;

public interface MessageObject {
    String protocolName();

    ByteBuf encode(short protocal);
}
