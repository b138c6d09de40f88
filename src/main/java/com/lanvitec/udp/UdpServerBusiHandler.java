/*
 * Receives each datagram on the UDP server's channel, decodes it into a LanvitecMessage and passes
 * it to the processor method for its command type. Packets the decoder returns as null, and types
 * with no branch, are dropped without reply.
 */
package com.lanvitec.udp;

import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.udp.msg.LanvitecCameraUDPDecoder;
import com.lanvitec.util.LogUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

public class UdpServerBusiHandler extends SimpleChannelInboundHandler<DatagramPacket>
{
    private final LanvitecUdpProtocolProcessor
            m_processor;
    private static final String TAG = "UdpServerBusiHandler";

    public UdpServerBusiHandler(LanvitecUdpProtocolProcessor processor)
    {
        m_processor = processor;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception
    {
        LogUtil.i(TAG, "udp端口接收到消息  来自:" + packet.sender().getAddress().getHostAddress());
        // A new decoder is made for each datagram, so no decoder instance is reused between
        // packets. A null result is ignored.
        LanvitecMessage msg = new LanvitecCameraUDPDecoder().Decode(packet);
        if (msg == null) return;
        LanvitecCameraMessageType messageType = msg.getLanvitecCameraFixedHeader().MessageType();
        // Advertisement and OEM packets are accepted but ignored, and TCP-only types match no
        // case.
        switch (messageType)
        {
            case UDP_FINDER:
                // Replies and log targets use packet.sender(), the datagram's source address.
                m_processor.onFinderPacket(ctx, packet.sender());
                break;

            case UDP_SETTING:
                m_processor.onSettingPacket(ctx, msg);
                break;

            case UDP_BUSICONFIG:/**配置信息接收*/
                m_processor.onBusiConfigPacket(msg, packet.sender());
                break;

            case UDP_ADV:

                break;

            case UDP_LOG://打开和关闭日志上传
                m_processor.onLoggerPacket(msg, packet.sender());
                break;

            case UDP_OEM:


                break;
        }
    }


    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // One bad datagram must not close the server's only channel.
        LogUtil.i(TAG, "udp消息处理异常:" + cause);
    }

}
