/*
 * Opens LauncherActivity in a new task when the device reports that boot has finished, and ignores
 * every other broadcast action.
 */
package com.lanvitec.monitoringtv.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanvitec.monitoringtv.activity.LauncherActivity;

public class BootCompletedReceiver extends BroadcastReceiver {

    private static final String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The boot action is the only one handled. The debug log line is written after the
        // activity start request.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            executeBootCompletedTask(context);
            Log.d(TAG, "Intent.ACTION_BOOT_COMPLETED");
        }
    }

    private void executeBootCompletedTask(Context context) {
        // 基于上下文启动启动器活动
        Intent activeIntent = new Intent(context, LauncherActivity.class);
        // 设置新的任务标志
        activeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, which is added above.
        context.startActivity(activeIntent);
    }
}
