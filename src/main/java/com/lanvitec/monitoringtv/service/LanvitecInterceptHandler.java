/*
 * Links the Lanvitec connection library to PushService. Channel and heartbeat events are only
 * logged. Client connect, client disconnect, upgrade, TV publish and TV parameter events each
 * become a Bundle with an int under "message_code", and the two data events also carry a parsed
 * bean under "message_content". Each Bundle is passed to PushService.sendMessageToClient, which
 * sends it on to every registered client Messenger. The service is held through a SoftReference,
 * so each forwarding callback returns without doing anything once that reference has been cleared.
 */
package com.lanvitec.monitoringtv.service;

import android.os.Bundle;
import android.os.Environment;

import com.lanvitec.codec.recievepacket.LanvitecBusiParamRecePacket;
import com.lanvitec.codec.recievepacket.LanvitecTVParamVariaReciPacket;
import com.lanvitec.codec.recievepacket.LanvitecTVPublishVariaRecePacket;
import com.lanvitec.interception.LanvitecBusiInterceptor;
import com.lanvitec.monitoringtv.common.Constants;
import com.lanvitec.monitoringtv.data.bean.TVParamterData;
import com.lanvitec.monitoringtv.data.bean.TVPublishData;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

public class LanvitecInterceptHandler implements LanvitecBusiInterceptor {

    private static final String TAG = LanvitecInterceptHandler.class.getName();
    /**
     * A soft reference means this handler alone does not keep the service alive. Every forwarding
     * method calls get() and checks it for null before using it.
     */
    private SoftReference<PushService> reference;

    public LanvitecInterceptHandler(PushService service) {
        this.reference = new SoftReference<>(service);
    }

    @Override
    public void notifyTCPChannelFail() {
        LogUtil.i(TAG, "链接服务器失败");
    }

    @Override
    public void notifyTCPChannelSuccess() {
        LogUtil.i(TAG, "链接服务器成功");
    }

    @Override
    public void notifyClientConnected() {
        PushService service = reference.get();
        if (service == null) {
            return;
        }
        // A client connection is reported with the MESSAGE_PUSH_CONNECTING code and no content.
        // Receivers tell the events apart only by message_code.
        Bundle bundle = new Bundle();
        bundle.putInt("message_code", Constants.MESSAGE_PUSH_CONNECTING);
        service.sendMessageToClient(bundle);
    }

    @Override
    public void notifyClientDisconnected() {
        PushService service = reference.get();
        if (service == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // A disconnect is forwarded as the MESSAGE_PUSH_DISCONNECT code with no payload.
        bundle.putInt("message_code", Constants.MESSAGE_PUSH_DISCONNECT);
        service.sendMessageToClient(bundle);
    }

    @Override
    public void notifyClientConnectionLost() {
        LogUtil.i(TAG, "连接掉线");
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onHeartBeat() {
         // Heartbeats are only logged and never forwarded to clients.
         LogUtil.i(TAG, "心跳");
    }

    @Override
    public void onUpgrade() {
        LogUtil.i(TAG, "升级检查");

        PushService service = reference.get();
        if (service == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // An upgrade event is forwarded as just its code. Any upgrade details are left for the
        // receiving side to obtain.
        bundle.putInt("message_code", Constants.MESSAGE_PUSH_UPGRADE);
        service.sendMessageToClient(bundle);
    }

    @Override
    public void processTVPublish(LanvitecMessage msg) {
        PushService service = reference.get();
        if (service == null) {
            return;
        }
        // This assumes the variable data is a publish packet, and any other type throws
        // ClassCastException. The packet's JSON string is what gets parsed next.
        LanvitecTVPublishVariaRecePacket tvPublish = (LanvitecTVPublishVariaRecePacket)msg.getLanvitecVariableData();
        String data_json = tvPublish.getData_json();

        TVPublishData publishData = new TVPublishData();
        // The JSON is parsed into the bean, which is then stored as a Serializable. That lets it
        // travel inside the Bundle to clients, where BusinessFragment.onBusiness reads it.
        publishData.read(data_json);
        Bundle bundle = new Bundle();
        bundle.putInt("message_code", Constants.MESSAGE_PUSH_BUSINESS);
        bundle.putSerializable("message_content", publishData);
        service.sendMessageToClient(bundle);
    }

    @Override
    public void processTVParamter(LanvitecMessage msg) {
        PushService service = reference.get();
        if (service == null) {
            return;
        }
        // Same flow as processTVPublish, but with code MESSAGE_PUSH_AUTH and a TVParamterData
        // payload.
        LanvitecTVParamVariaReciPacket tvParamter = (LanvitecTVParamVariaReciPacket) msg.getLanvitecVariableData();
        String data_json = tvParamter.getData_json();
        TVParamterData parameterData = new TVParamterData();
        parameterData.read(data_json);
        Bundle bundle = new Bundle();
        bundle.putInt("message_code", Constants.MESSAGE_PUSH_AUTH);
        bundle.putSerializable("message_content", parameterData);
        service.sendMessageToClient(bundle);
    }

    @Override
    public void processAddAIAccess(String cardno, String name, Long startTime, Long stopTime, byte[] picture) {

    }

    @Override
    public void processDelAIAccess(String cardno) {

    }

    /**
     * @param filePathName 文件名称
     * @param Imagebytes   文件字节组数
     */
    private void bitArrayToFile(String filePathName, byte[] Imagebytes) {
        File file = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            // 将字节数组写入外部存储目录下的jpg文件
            String fileName = filePathName + ".jpg";
            file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(Imagebytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void processBusiFeedBack(LanvitecMessage msg) {
        // Assumes the parameter data is a LanvitecBusiParamRecePacket; any other type throws
        // ClassCastException.
        LanvitecBusiParamRecePacket lanvitecParameterData = (LanvitecBusiParamRecePacket)msg.getLanvitecParameterData();
        LogUtil.i(TAG, "业务数据上传反馈 " + "会话" + lanvitecParameterData.getSessionid());
    }
}
