/*
 * Callbacks for configuration over UDP, as query and set pairs for network parameters, face
 * detection and door condition. Queries carry the sender's address, and sets carry the new values.
 */
package com.lanvitec.interception;

import java.net.InetSocketAddress;

public interface LanvitecConfigInterceptor {
    void processUDPNetParamConfig(InetSocketAddress remoteAddress);

    void processUDPSetNetParamConfig(String ip, String maskCode, String gateway);

    void processUDPFaceDetecConfig(InetSocketAddress remoteAddress);

    /**
     * The Integer parameters can be null, while the double ones cannot.
     */
    void processUDPSetFaceDetecConfig(double zoom, double threshold, Integer minWidth, Integer minHeight, Integer maxWidth, Integer maxHeight, double yawThreshold, Integer tracktime, Integer frameTime);

    void processUDPDoorConditionConfig(InetSocketAddress remoteAddress);

    void processUDPSetDoorConditionConfig(Integer mode, Integer start, Integer stop, Integer timeOut, Integer status);
}
