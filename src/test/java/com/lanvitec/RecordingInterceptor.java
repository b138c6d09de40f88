package com.lanvitec;

import com.lanvitec.interception.LanvitecBusiInterceptor;
import com.lanvitec.interception.LanvitecConfigInterceptor;
import com.lanvitec.msg.LanvitecMessage;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The library's caller for tests: records each callback as its name and arguments. */
public class RecordingInterceptor implements LanvitecBusiInterceptor, LanvitecConfigInterceptor {

    public final List<Object[]> calls = new CopyOnWriteArrayList<>();

    private void record(Object... call) {
        calls.add(call);
    }

    /** The first recorded call of that name, waiting up to ten seconds for it. */
    public Object[] await(String name) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    return call;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(name + " not called");
    }

    @Override public void notifyTCPChannelFail() { }
    @Override public void notifyTCPChannelSuccess() { }
    @Override public void notifyClientConnected() { }
    @Override public void notifyClientDisconnected() { }
    @Override public void notifyClientConnectionLost() { }
    @Override public void onRegister() { record("onRegister"); }
    @Override public void onHeartBeat() { }
    @Override public void processTVPublish(LanvitecMessage msg) { }
    @Override public void processTVParamter(LanvitecMessage msg) { }
    @Override public void processBusiFeedBack(LanvitecMessage msg) { record("processBusiFeedBack", msg); }
    @Override public void onUpgrade() { }

    @Override
    public void processAddAIAccess(String cardno, String name, Long startTime, Long stopTime, byte[] picture) {
        record("processAddAIAccess", cardno, name, startTime, stopTime, picture);
    }

    @Override
    public void processDelAIAccess(String cardno) {
        record("processDelAIAccess", cardno);
    }

    @Override public void processUDPNetParamConfig(InetSocketAddress remoteAddress) { record("processUDPNetParamConfig", remoteAddress); }
    @Override public void processUDPFaceDetecConfig(InetSocketAddress remoteAddress) { record("processUDPFaceDetecConfig", remoteAddress); }
    @Override public void processUDPDoorConditionConfig(InetSocketAddress remoteAddress) { record("processUDPDoorConditionConfig", remoteAddress); }
    @Override public void processUDPSetNetParamConfig(String ip, String maskCode, String gateway) { }
    @Override public void processUDPSetFaceDetecConfig(double zoom, double threshold, Integer minWidth, Integer minHeight,
            Integer maxWidth, Integer maxHeight, double yawThreshold, Integer tracktime, Integer frameTime) { }
    @Override public void processUDPSetDoorConditionConfig(Integer mode, Integer start, Integer stop, Integer timeOut, Integer status) { }
}
