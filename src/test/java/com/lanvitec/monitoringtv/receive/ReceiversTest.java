/*
 * Checks that the boot-completed and package-added receivers each open the launcher in a new task;
 * the boot broadcast goes through the registered receiver, while the package broadcast is handed
 * to InactiveInstallReceiver directly.
 */
package com.lanvitec.monitoringtv.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvitec.monitoringtv.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next activity start, so each test sees only the start its own broadcast caused; the
     * new-task flag is tested with a bit mask because other flags may be set too.
     */
    private void assertLauncherStartedInNewTask() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void bootCompletedStartsLauncher() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the queued broadcast on the main looper; before this the receiver has not run.
        shadowOf(Looper.getMainLooper()).idle();
        assertLauncherStartedInNewTask();
    }

    /**
     * Robolectric registers manifest receivers by their actions alone, so a broadcast with the
     * package: data that the real one carries matches none; the receiver is handed it directly.
     */
    @Test
    public void packageAddedLaunchesTheApp() {
        new InactiveInstallReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.lanvitec.monitoringtv")));
        assertLauncherStartedInNewTask();
    }
}
