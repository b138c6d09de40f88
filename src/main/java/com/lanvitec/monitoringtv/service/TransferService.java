/*
 * Runs FTP downloads on the IntentService worker thread, one queued request at a time. submit
 * packs a parcelable FTPTask and an optional ResultReceiver into an Intent. onHandleIntent unpacks
 * them, reuses or reopens the shared FTPClientManager connection, and downloads the task's file
 * into its storage path. Each download event goes back to the receiver as its own result code,
 * with the task in a bundle. onCreate must create the manager before any intent is handled, and
 * onDestroy disconnects it.
 */
package com.lanvitec.monitoringtv.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.caltezo.DownloadLisenter;
import com.caltezo.FTPClientManager;
import com.caltezo.FTPTask;

/**
 * <p>
 * Description: 传输服务
 */
public class TransferService extends IntentService {
    private static final String TAG = "com.lanvitec.monitoringtv.service.TransferService";
    public static final String KEY_FTP_TASK = "ftp_task";
    public static final String KEY_RESULT_RECEIVER = "result_receiver";

    /**
     * Created once in onCreate through init and shared by every intent this service instance
     * handles; onHandleIntent uses it without a null check.
     */
    private FTPClientManager clientManager;

    /**
     * The URL that the open connection was made from.
     */
    private String connectedUrl;

    /**
     * Delegates to the named constructor so the worker thread is named TransferService.
     */
    public TransferService() {
        this("TransferService");
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public TransferService(String name) {
        super(name);
    }

    /**
     * Queues the task with no receiver, so its download events are not reported to anyone.
     */
    public static void submit(@NonNull Activity activity, @NonNull FTPTask task) {
        submit(activity, task, null);
    }

    /**
     * Each call queues one intent, and intents are handled in order on the single worker thread.
     * The receiver extra is added only when one is given, so onHandleIntent then reads it back as
     * null.
     */
    public static void submit(@NonNull Activity activity, @NonNull FTPTask task, @Nullable ResultReceiver resultReceiver) {
        Intent intent = new Intent(activity, TransferService.class);
        intent.putExtra(KEY_FTP_TASK, task);
        if (resultReceiver != null) {
            intent.putExtra(KEY_RESULT_RECEIVER, resultReceiver);
        }
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final FTPTask ftpTask = intent.getParcelableExtra(KEY_FTP_TASK);
        final ResultReceiver resultReceiver = intent.getParcelableExtra(KEY_RESULT_RECEIVER);
        // The connection is kept across tasks on the same server; a task on another server closes
        // it and connects to its own URL.
        if (!clientManager.isConnected() || !ftpTask.getUrl().equals(connectedUrl)) {
            clientManager.disconnect();
            clientManager.connect(ftpTask.getUrl());
            connectedUrl = ftpTask.getUrl();
        }
        // Downloads the task's named file from the server root "/" into its storage. Each callback
        // wraps the task under KEY_FTP_TASK and sends it with a distinct code, and skips sending
        // when there is no receiver.
        clientManager.download(ftpTask.getName(), "/", ftpTask.getStorage(), new DownloadLisenter() {
            @Override
            public void onStart() {
                // onStart and onPause call the base listener method before reporting; the cancel,
                // error and complete callbacks do not.
                super.onStart();
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FTP_TASK, ftpTask);
                if (resultReceiver != null) {
                    resultReceiver.send(4097, bundle);
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FTP_TASK, ftpTask);
                if (resultReceiver != null) {
                    resultReceiver.send(4099, bundle);
                }
            }

            @Override
            public void onCancel() {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FTP_TASK, ftpTask);
                if (resultReceiver != null) {
                    resultReceiver.send(4100, bundle);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FTP_TASK, ftpTask);
                if (resultReceiver != null) {
                    // Only the code and the task reach the receiver; the throwable itself is not
                    // put in the bundle.
                    resultReceiver.send(4101, bundle);
                }
            }

            @Override
            public void onComplete() {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_FTP_TASK, ftpTask);
                if (resultReceiver != null) {
                    resultReceiver.send(4102, bundle);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creating the manager here, before any intent is delivered, is what lets onHandleIntent
        // call it directly.
        init();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only through startService
        // in submit.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared connection when the service stops after its queue is done.
        clientManager.disconnect();
    }

    private void init() {
        if (clientManager == null) {
            clientManager = new FTPClientManager();
        }
    }
}
