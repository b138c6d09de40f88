/*
 * Turns protocol events from the channel's message handler into calls on the business interceptor,
 * casting each received MessageObject to LanvitecMessage first. Register replies also reconfigure
 * the channel. A heartbeat timeout handler built from the server's maximum heartbeat time is
 * placed right after the idle detector. The connection is then asked to send calibration
 * parameters, and the interceptor is told that registration finished. Face-permission messages are
 * split by their flag into add and delete calls on the interceptor.
 */
package com.lanvitec;

import com.lanvitec.codec.recievepacket.LanvitecAIAccessParameterRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecAIAccessVariaRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecRegisterRecievePacket;
import com.lanvitec.handler.LanvitecTimeoutIdleHandler;
import com.lanvitec.interception.LanvitecBusiInterceptor;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.msg.MessageObject;
import com.lanvitec.util.LogUtil;
import com.lanvitec.util.NettyUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

/**
 * One instance per channel, created by the connection's channel initializer and handed to both the
 * status handler and the message handler of that channel.
 */
public class LanvitecProtocolProcessor {
    private final static String TAG = LanvitecProtocolProcessor.class.getName();

    /**
     * 消息总线
     */
    private final LanvitecBusiInterceptor m_interceptor;

    /**
     * Used here only to trigger the calibration request once the server has answered the register
     * packet.
     */
    private final LanvitecTCPConnection connection;

    public LanvitecProtocolProcessor(LanvitecBusiInterceptor interceptor, LanvitecTCPConnection connection) {
        this.m_interceptor = interceptor;
        this.connection = connection;
    }

    public void notifyClientConnected() {
        m_interceptor.notifyClientConnected();
    }

    /**
     * 断开
     */
    public void notifyClientDisconnected() {
        m_interceptor.notifyClientDisconnected();
    }

    /**
     * 断开
     */
    public void notifyClientConnectionLost() {
        // When a channel goes inactive the status handler calls this before
        // notifyClientDisconnected, so listeners see the loss first.
        m_interceptor.notifyClientConnectionLost();
    }

    /**
     * 视频直播、点播功能
     *
     * @param messageObject
     */
    public void processTVPublish(final MessageObject messageObject) {
        // The message must be a LanvitecMessage; any other MessageObject throws ClassCastException
        // here.
        LanvitecMessage lanvitecMessage = (LanvitecMessage) messageObject;
        m_interceptor.processTVPublish(lanvitecMessage);
    }

    /**
     * 接收校准参数
     *
     * @param messageObject
     */
    public void processTVParamter(final MessageObject messageObject) {
        LanvitecMessage lanvitecMessage = (LanvitecMessage) messageObject;
        m_interceptor.processTVParamter(lanvitecMessage);
    }

    /**
     * 云更新
     */
    public void processUpgrade() {
        m_interceptor.onUpgrade();
    }

    /**
     * 业务反馈（业务数据）
     *
     * @param messageObject
     */
    public void processBusiFeedBack(final MessageObject messageObject) {
        LanvitecMessage lanvitecMessage = (LanvitecMessage) messageObject;
        m_interceptor.processBusiFeedBack(lanvitecMessage);
    }

    /**
     * 下发人脸参数
     *
     * @param messageObject
     */
    public void processAIAccess(final MessageObject messageObject) {
        LanvitecMessage lanvitecMessage = (LanvitecMessage) messageObject;
        // A null message is ignored; the cast above does not fail for null.
        if (lanvitecMessage == null)
            return;
        // The parameter data must be the AI-access parameter packet, which carries the card
        // number, flag, name and begin/end times read below.
        LanvitecAIAccessParameterRecePacket lanvitecParameterData = (LanvitecAIAccessParameterRecePacket) lanvitecMessage.getLanvitecParameterData();
        if (lanvitecParameterData == null)
            return;

        String cardno = lanvitecParameterData.getCardno();
        short flag = lanvitecParameterData.getFlag();
        // Flag 1 adds a face permission with name, begin and end times and picture bytes; flag 3
        // deletes by card number alone; any other flag is only logged.
        switch (flag) {
            case 1:
                String name = lanvitecParameterData.getName();
                Long bdt = lanvitecParameterData.getBdt();
                Long edt = lanvitecParameterData.getEdt();
                // Adds expect the variable data to be the AI-access variable packet holding the
                // picture buffer.
                LanvitecAIAccessVariaRecePacket lanvitecAIAccessVariaRecePacket = (LanvitecAIAccessVariaRecePacket) lanvitecMessage.getLanvitecVariableData();
                byte[] bytes = lanvitecAIAccessVariaRecePacket.getPic_buffer();
                m_interceptor.processAddAIAccess(cardno, name, bdt, edt, bytes);
                break;
            case 3:
                m_interceptor.processDelAIAccess(cardno);
                break;
            default:
                LogUtil.i(TAG, "人脸下发-未知标志位");
        }
    }

    /**
     * 接收服务器协议向导，并启动服务器心跳
     *
     * @param channelHandlerContext
     * @param messageObject
     */
    public void processRegister(ChannelHandlerContext channelHandlerContext, MessageObject messageObject) {

        Channel channel = channelHandlerContext.channel();
        LanvitecMessage register = (LanvitecMessage) messageObject;
        // A register message's parameter data must be a LanvitecRegisterRecievePacket.
        LanvitecRegisterRecievePacket lanvitecParameterData = (LanvitecRegisterRecievePacket) register.getLanvitecParameterData();

        // Removing any earlier heartbeat handler first means a repeated register reply replaces it
        // with one built from the newest maximum heartbeat time.
        ChannelHandler idleHandler = channel.pipeline().get("idleEventHandler");
        if (idleHandler != null) {
            channel.pipeline().remove(idleHandler);
        }

        long serverMax = lanvitecParameterData.getMaxHeartbeatTime();
        // The protocol comes from the channel attributes stored when the channel became active.
        short protocol = NettyUtils.protocol(channel);
        try {

            if (channel.pipeline().get("idleEventHandler") == null) {
                LogUtil.i(TAG, "注册心跳处理");
                LanvitecTimeoutIdleHandler keepAliveTimeout = new LanvitecTimeoutIdleHandler(channelHandlerContext, serverMax, protocol);
                // Insertion by name needs the handler named IdleStateHandler added by the
                // connection's initializer; a failure is caught below and only printed, and the
                // calibration request and onRegister still run.
                channel.pipeline().addAfter("IdleStateHandler", "idleEventHandler", keepAliveTimeout);
            } else {
                LogUtil.i(TAG, "无需注册心跳处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the heartbeat setup whatever its outcome; the connection sends only when its
        // protocol number is 5.
        connection.TVParamter();
        m_interceptor.onRegister();
    }

    public void onHeartBeat() {
        m_interceptor.onHeartBeat();
    }
}
