/*
 * Callbacks for TCP channel and client connection changes and for business events received:
 * register, heartbeat, publish, parameters, feedback, adding or removing AI access entries, and
 * upgrade.
 */
package com.lanvitec.interception;

import com.lanvitec.msg.LanvitecMessage;

public interface LanvitecBusiInterceptor {
    void notifyTCPChannelFail();

    void notifyTCPChannelSuccess();

    void notifyClientConnected();

    void notifyClientDisconnected();

    void notifyClientConnectionLost();

    void onRegister();

    void onHeartBeat();

    void processTVPublish(LanvitecMessage msg);

    void processTVParamter(LanvitecMessage msg);

    void processBusiFeedBack(LanvitecMessage msg);

    /**
     * The times are boxed Longs, so they can be null.
     */
    void processAddAIAccess(String cardno, String name, Long startTime, Long stopTime, byte[] picture);

    void processDelAIAccess(String cardno);

    void onUpgrade();
}
