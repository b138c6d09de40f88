/*
 * Logs LanvitecMessages in both directions without changing them: reads are tagged "C<-S" and
 * writes "C->S", each with the channel's client id from NettyUtils. Every message is passed on
 * after logging, whatever its type. Only messages with a fixed header and one of the six listed
 * types produce a log line.
 */
package com.lanvitec.handler;

import com.lanvitec.msg.LanvitecCameraMessageType;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.util.LogUtil;
import com.lanvitec.util.NettyUtils;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

/**
 * 记录进出的消息。
 */
public class LanvitecMessageLogger extends ChannelDuplexHandler {
    private static final String TAG = LanvitecMessageLogger.class.getName();

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        logDtuMessage(ctx, msg, "C<-S");
        ctx.fireChannelRead(msg);
    }

    /**
     * Returns without logging for null, for objects that are not LanvitecMessage and for a message
     * with no fixed header. The client id is read before the header check.
     */
    private void logDtuMessage(ChannelHandlerContext ctx, Object originalMessage, String dir) {
        if (originalMessage == null) return;
        if (!(originalMessage instanceof LanvitecMessage)) return;
        LanvitecMessage msg = (LanvitecMessage) originalMessage;
        short clientID = NettyUtils.clientID(ctx.channel());

        if (msg.getLanvitecCameraFixedHeader() == null) return;
        LanvitecCameraMessageType cameraMessageType = msg.getLanvitecCameraFixedHeader().MessageType();
        // Types with no case here, such as AN_UPGRADE, fall through the switch and are not logged.
        // Every listed case writes the same line, for example "C<-S HEARTBEAT <5>".
        switch (cameraMessageType) {
            case REGISTER:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
            case HEARTBEAT:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
            case TV_PUBLISH:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
            case TV_PARAMTER:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
            case AI_PERMISSIONSDOWN:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
            case BUSIDATA:
                LogUtil.i(TAG, dir + " " + cameraMessageType + " <" + clientID + ">");
                break;
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        NettyUtils.clientID(ctx.channel());
        // The inactive event is still forwarded so that later handlers see the closed channel.
        ctx.fireChannelInactive();
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        logDtuMessage(ctx, msg, "C->S");
        // The caller's promise is forwarded with the message, so it completes with the real write.
        ctx.write(msg, promise);
    }
}
