/*
 * Routes each inbound LanvitecMessage to a LanvitecProtocolProcessor method chosen by the message
 * type in its fixed header. Before the switch, it stores the header's protocol value on the
 * channel through NettyUtils. Messages with no fixed header, and types with no case, are not
 * dispatched.
 */
package com.lanvitec.handler;

import com.lanvitec.LanvitecProtocolProcessor;
import com.lanvitec.msg.LanvitecCameraFixedHeader;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.util.LogUtil;
import com.lanvitec.util.NettyUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class NettyLanvitecHandler extends ChannelInboundHandlerAdapter {
    private static final String TAG = NettyLanvitecHandler.class.getName();

    private final LanvitecProtocolProcessor m_processor;

    public NettyLanvitecHandler(LanvitecProtocolProcessor processor) {
        m_processor = processor;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The message is forwarded down the pipeline before it is handled here, so later handlers
        // receive it first.
        super.channelRead(ctx, msg);
        LogUtil.d(TAG, "channelRead");
        if (msg == null)
            return;
        // A message of any other type throws ClassCastException here, after it has already been
        // forwarded.
        LanvitecMessage lanvitecMessage = (LanvitecMessage) msg;
        if (lanvitecMessage == null)
            return;
        if (lanvitecMessage.getLanvitecCameraFixedHeader() != null) {
            LanvitecCameraFixedHeader lanvitecCameraFixedHeader = lanvitecMessage.getLanvitecCameraFixedHeader();
            // The protocol value is rewritten on every message, so the channel holds the value
            // from the latest header.
            NettyUtils.protocol(ctx.channel(), lanvitecCameraFixedHeader.getProtocal());

            // REGISTER also passes ctx so the processor can act on the channel. HEARTBEAT and
            // AN_UPGRADE pass no message at all.
            switch (lanvitecCameraFixedHeader.MessageType()) {
                case REGISTER:
                    m_processor.processRegister(ctx, lanvitecMessage);
                    break;
                case HEARTBEAT:
                    m_processor.onHeartBeat();
                    break;
                case TV_PUBLISH:
                    m_processor.processTVPublish(lanvitecMessage);
                    break;
                case TV_PARAMTER:
                    m_processor.processTVParamter(lanvitecMessage);
                    break;
                case AN_UPGRADE:
                    m_processor.processUpgrade();
                    break;
                case AI_PERMISSIONSDOWN:
                    m_processor.processAIAccess(lanvitecMessage);
                    break;
                case BUSIDATA:
                    m_processor.processBusiFeedBack(lanvitecMessage);
                    break;
            }
        }

    }
}
