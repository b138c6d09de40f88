package com.lanvitec.monitoringtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitec.monitoringtv.activity.ConfigActivity;
import com.lanvitec.monitoringtv.activity.HomePageActivity;
import com.lanvitec.monitoringtv.activity.LauncherActivity;
import com.lanvitec.monitoringtv.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Starts the app as Android starts it, with Robolectric as its host (the README's start command):
 * launches LauncherActivity, types -Dstart.id, -Dstart.host and -Dstart.port into the setup
 * screen when it shows, follows the activities that are started, creates PushService and hands
 * its binder when the home screen binds it, runs the main looper for -Dstart.seconds and prints
 * the visible texts whenever they change (the ticking clock aside).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 30);
        String shown = "";
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = launch(app, next);
            }
            String screen = screen(activity);
            String withoutClock = screen.replaceAll("\\d\\d:\\d\\d:\\d\\d", "");
            if (!withoutClock.equals(shown)) {
                System.out.println("---- " + activity.getClass().getSimpleName() + "\n" + screen);
                shown = withoutClock;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("---- " + activity.getClass().getSimpleName() + " at the end\n" + screen(activity));
    }

    private static Activity launch(Application app, Intent intent) throws Exception {
        Class<?> clazz = Class.forName(intent.getComponent().getClassName());
        if (clazz == HomePageActivity.class) {
            hostPushService(app);
        }
        Activity activity = Robolectric.buildActivity(clazz.asSubclass(Activity.class), intent).setup().get();
        if (clazz == ConfigActivity.class && System.getProperty("start.host") != null) {
            ((EditText) activity.findViewById(R.id.et_activity_config_id)).setText(System.getProperty("start.id"));
            ((EditText) activity.findViewById(R.id.et_activity_config_host)).setText(System.getProperty("start.host"));
            ((EditText) activity.findViewById(R.id.et_activity_config_port)).setText(System.getProperty("start.port"));
            activity.findViewById(R.id.btn_activity_config_next).performClick();
        }
        return activity;
    }

    /**
     * The system's part that Robolectric leaves out: creates PushService, delivers its start
     * command and hands its binder to whoever binds it.
     */
    public static PushService hostPushService(Application app) {
        ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
                controller.get().onBind(new Intent(app, PushService.class)));
        return controller.get();
    }

    public static String screen(Activity activity) {
        StringBuilder builder = new StringBuilder();
        collect(activity.getWindow().getDecorView(), builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }
}
