/*
 * Responds to package broadcasts. A package-added event opens the launch intent of the fixed
 * package com.lanvitec.monitoringtv in a new task, while the replaced and removed branches do
 * nothing.
 */
package com.lanvitec.monitoringtv.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class InactiveInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // The package name is fixed in the code and not read from the intent's data, so any
            // package-added broadcast this receiver gets leads to the same launch.
            launch(context, "com.lanvitec.monitoringtv");
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
        }
    }

    private void launch(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
