/*
 * A long-running service that owns the Lanvitec TCP connection and passes its events on to bound
 * clients. onCreate builds the service Messenger, the client list and the connection only once,
 * and gives the connection a LanvitecInterceptHandler that calls sendMessageToClient back on this
 * service. Clients register and unregister through ServerHandler, which makes that list the state
 * shared with the broadcast path. Each onStartCommand takes a partial wake lock so the CPU keeps
 * running, and onDestroy releases it.
 */
package com.lanvitec.monitoringtv.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.lanvitec.LanvitecClientParam;
import com.lanvitec.LanvitecTCPConnection;
import com.lanvitec.monitoringtv.common.Constants;
import com.orhanobut.logger.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Bound service that relays push events to registered client Messengers. Clients bind, then send
 * MESSAGE_CLIENT with message_code MESSAGE_CONNECT to register or MESSAGE_DISCONNECT to unregister.
 */
public class PushService extends Service {

    private static final String TAG = PushService.class.getName();
    /**
     * Wraps ServerHandler. The same binder is returned by every onBind call and is set as replyTo
     * on every outgoing message.
     */
    private Messenger server;
    /**
     * Registered client Messengers, added and removed only in ServerHandler and read by
     * sendMessageToClient.
     */
    private List<Messenger> clients;
    private LanvitecTCPConnection lanvitecTCPConnection;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start command. acquireWakeLock releases any lock it holds first, so
        // the service holds at most one wake lock at a time.
        acquireWakeLock();
        Thread psw = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        psw.start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // All bound clients share the one Messenger built in init. That Messenger is null if
        // onCreate has not run.
        return server.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
    }

    // 获取唤醒锁，保持CPU运行
    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        // Releasing first drops a lock left over from an earlier start command before a new one is
        // created.
        releaseWakeLock();
        @SuppressWarnings("all") PowerManager powerManager = (PowerManager)this
                .getSystemService(Context.POWER_SERVICE);
        if (null != powerManager) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PushService.class.getName());
            // The lock is reference-counted and acquired once, so the single release in
            // releaseWakeLock fully frees it. No timeout is set, which is why the lint warning is
            // suppressed.
            wakeLock.setReferenceCounted(true);
            wakeLock.acquire();
        }
    }

    // 释放唤醒锁
    private void releaseWakeLock() {
        if (null != wakeLock) {
            // The isHeld check matters because releasing a reference-counted lock that is not held
            // throws a RuntimeException. The field is cleared afterward so the next acquire starts
            // fresh.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    private void init() {
        // Each part is created only while its field is null, so calling init again keeps the
        // existing messenger, client list and connection.
        if (server == null) {
            // ServerHandler is built here in onCreate, on the main thread, so it handles client
            // messages on the main looper.
            ServerHandler serverHandler = new ServerHandler(this);
            server = new Messenger(serverHandler);
        }
        if (clients == null) {
            clients = new LinkedList<>();
        }
        if (lanvitecTCPConnection == null) {
            LanvitecInterceptHandler interceptHandler = new LanvitecInterceptHandler(this);
            LanvitecConfigInterceptorHandler configInterceptHandler = new LanvitecConfigInterceptorHandler();
            // The connection comes from the library's getInstance with this service, the client
            // parameters and both interceptors. The two short values are passed unchanged.
            lanvitecTCPConnection = LanvitecTCPConnection.getInstance(this,
                    new LanvitecClientParam((short) 5, (short) 21), interceptHandler, configInterceptHandler);
        }
    }

    /**
     * Sends the same Bundle to every registered client as a MESSAGE_SERVER message, with replyTo
     * set to this service's messenger. A failed send is only logged, and that client stays
     * registered.
     */
    public void sendMessageToClient(Bundle bundle) {
        if (null != clients) {
            for (Messenger client : clients) {
                if (client == null) {
                    continue;
                }
                // A new Message is taken for each client because a single Message instance cannot
                // be sent more than once. All of these messages share the same Bundle.
                Message msg = Message.obtain();
                msg.replyTo = server; //用于回信消息
                msg.what = Constants.MESSAGE_SERVER;
                msg.setData(bundle);
                try {
                    client.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Logger.t(TAG).d("发送消息到客服端失败！");
                }
            }
        }
    }

    private static class ServerHandler extends Handler {
        /**
         * A soft reference means a pending handler message does not keep the service alive. If it
         * has been cleared, the message is dropped.
         */
        private SoftReference<PushService> reference;

        private ServerHandler(PushService service) {
            this.reference = new SoftReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PushService service = reference.get();
            if (service == null) {
                return;
            }
            // Only MESSAGE_CLIENT messages with a replyTo are acted on. The contains checks keep
            // each messenger registered at most once. Messenger equality compares binders, so a
            // new Messenger for the same client still matches.
            if (msg.what == Constants.MESSAGE_CLIENT) {
                Messenger messenger = msg.replyTo;
                if (messenger != null) {
                    int message_code = msg.getData().getInt("message_code");
                    if (message_code == Constants.MESSAGE_CONNECT) {
                        if (!service.clients.contains(messenger)) {
                            service.clients.add(messenger);
                        }
                    } else if (message_code == Constants.MESSAGE_DISCONNECT) {
                        if (service.clients.contains(messenger)) {
                            service.clients.remove(messenger);
                        }
                    } else if (message_code == Constants.MESSAGE_PUSH_AUTH) {
                        if (!service.clients.contains(messenger)) {
                        }
                    } else if (message_code == Constants.MESSAGE_PUSH_BUSINESS) {
                        if (!service.clients.contains(messenger)) {
                        }
                    } else if (message_code == Constants.MESSAGE_PUSH_ADVERTS) {
                        if (!service.clients.contains(messenger)) {
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    }
}
