/*
 * Implements the UDP configuration callbacks for network, door-condition and face-detection
 * queries and settings, and every body is empty, so each call is accepted and has no effect.
 * PushService gives an instance to the TCP connection together with the business interceptor.
 */
package com.lanvitec.monitoringtv.service;

import com.lanvitec.interception.LanvitecConfigInterceptor;

import java.net.InetSocketAddress;

public class LanvitecConfigInterceptorHandler implements LanvitecConfigInterceptor {


    @Override
    public void processUDPNetParamConfig(InetSocketAddress inetSocketAddress) {

    }

    @Override
    public void processUDPDoorConditionConfig(InetSocketAddress inetSocketAddress) {

    }

    @Override
    public void processUDPFaceDetecConfig(InetSocketAddress inetSocketAddress) {

    }

    /**
     * The values passed to the setters are neither stored nor applied anywhere in this class.
     */
    @Override
    public void processUDPSetNetParamConfig(String ip,String maskCode,String gateway) {

    }

    @Override
    public void processUDPSetDoorConditionConfig(Integer outputSwitch, Integer switchOne, Integer switchTwo, Integer delayTime, Integer openDoorMode) {

    }

    @Override
    public void processUDPSetFaceDetecConfig(double passRate, double faceThreshold, Integer detectTime, Integer logFacePic, Integer logBest, Integer widthThreshold, double scale, Integer maxFaceNum, Integer feedBack) {

    }
}
