/*
 * Handles decoded UDP commands passed in by UdpServerBusiHandler. It answers device discovery,
 * applies host and id settings, forwards configuration queries to the interceptor, and switches
 * UDP log upload on or off. Settings are kept in ParamConfig against the TCP connection's context.
 * The log target is stored on LanvitecUdpServer, which reads it when sending logs.
 */
package com.lanvitec.udp;

import com.lanvitec.LanvitecTCPConnection;
import com.lanvitec.common.ParamConfig;
import com.lanvitec.interception.LanvitecConfigInterceptor;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.property.PropertyEventDispatcher;
import com.lanvitec.udp.codec.receivepacket.LanvitecUDPLoggerParamRecePacket;
import com.lanvitec.udp.codec.receivepacket.LanvitecUDPSetingParameterRecePacket;
import com.lanvitec.udp.codec.receivepacket.busiconfig.LanvitecUDPBusiConfigParameterRecePacket;
import com.lanvitec.udp.codec.receivepacket.busiconfig.LanvitecUDPBusiConfigVariableRecePacket;
import com.lanvitec.udp.msg.LanvitecUDPMessageFactory;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class LanvitecUdpProtocolProcessor
{
    private final LanvitecTCPConnection connection;
    private final LanvitecUdpServer lanvitecUdpServer;
    private final LanvitecConfigInterceptor m_interceptor;

    public LanvitecUdpProtocolProcessor(LanvitecTCPConnection connection,
                                     LanvitecUdpServer lanvitecUdpServer, LanvitecConfigInterceptor interceptor)
    {
        this.connection = connection;
        this.lanvitecUdpServer = lanvitecUdpServer;
        this.m_interceptor = interceptor;
    }

    /**
     * Replies to the sender with the stored client id, the stored host and port 20030, which is
     * the same port LanvitecUdpServer binds. The reply is encoded with protocol 1.
     */
    public void onFinderPacket(ChannelHandlerContext ctx, InetSocketAddress address)
    {
        int port = 20030;
        ByteBuf byteBuf = LanvitecUDPMessageFactory.newUDPFinderFeedBackMessage(connection.getProtocal(),
                (short) ParamConfig.getId(connection.getContext()),
                ParamConfig.getHost(connection.getContext()),
                (short) port).encode((short) 1);
        ctx.writeAndFlush(new DatagramPacket(byteBuf, address));
    }

    public void onBusiConfigPacket(LanvitecMessage message, InetSocketAddress address)
    {
        if (message == null) return;
        // The casts assume the decoder produced busi-config packets for this type; other packet
        // classes throw ClassCastException.
        LanvitecUDPBusiConfigParameterRecePacket parameterRecePacket = (LanvitecUDPBusiConfigParameterRecePacket) message.getLanvitecParameterData();
        LanvitecUDPBusiConfigVariableRecePacket variableRecePacket = (LanvitecUDPBusiConfigVariableRecePacket) message.getLanvitecVariableData();
        short flag = parameterRecePacket.getFlag();
        short type = parameterRecePacket.getBusitype();
        // With flag 0, the sender address goes to the interceptor by business type: 0 for door
        // access, 1 for face detection, 2 for network. Any other type does nothing.
        if (flag == 0)
        {
            switch (type)
            {
                case 0://门禁
                    m_interceptor.processUDPDoorConditionConfig(address);
                    break;

                case 1://人脸识别
                    m_interceptor.processUDPFaceDetecConfig(address);
                    break;

                case 2://网络配置
                    m_interceptor.processUDPNetParamConfig(address);
                    break;
            }
        }
        else
        {
            variableRecePacket.getData_json();
        }


    }

    public void onLoggerPacket(LanvitecMessage message, InetSocketAddress address)
    {
        LanvitecUDPLoggerParamRecePacket udpLoggerParamRecePacket = (LanvitecUDPLoggerParamRecePacket) message.getLanvitecParameterData();
        int flag = udpLoggerParamRecePacket.getFlag();
        // A flag of 0 or below clears the target, so LanvitecUdpServer.UdpLog stops sending. A
        // positive flag, say 1, points log upload at this sender.
        if (flag <= 0)
        {
            lanvitecUdpServer.setLoggeraddress(null);
        }
        else
            lanvitecUdpServer.setLoggeraddress(address);
    }

    public void onSettingPacket(ChannelHandlerContext ctx, LanvitecMessage message)
    {
        if (message == null) return;
        LanvitecUDPSetingParameterRecePacket parameterRecePacket = (LanvitecUDPSetingParameterRecePacket) message.getLanvitecParameterData();
        String host = parameterRecePacket.getHost();
        Short id = parameterRecePacket.getClientid();
        // Host and id are stored before the event is dispatched, so listeners that read
        // ParamConfig already see the new values. The event map carries the host under the key
        // "value".
        ParamConfig.setHost(connection.getContext(), host);
        ParamConfig.setId(connection.getContext(), id.shortValue());
        Map<String, Object> param = new HashMap<>();
        param.put("value", host);
        PropertyEventDispatcher.dispatchEvent(ParamConfig.KEY_NAME_HOST, PropertyEventDispatcher.EventType.property_set, param);

    }


}
