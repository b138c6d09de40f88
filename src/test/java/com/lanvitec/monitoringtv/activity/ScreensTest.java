/*
 * Drives the launcher, setup and home screens under Robolectric and checks which activity each one
 * starts next, what it stores through ParamConfig and what it shows. nextStarted pops the oldest
 * activity start the application recorded, so each call sees a later start than the one before,
 * and null once none remain. Values a test writes through ParamConfig are read back by the screens
 * built after them in that test, and tearDown calls TcpPeer.resetLibrary after every test.
 */
package com.lanvitec.monitoringtv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvitec.TcpPeer;
import com.lanvitec.monitoringtv.AppStart;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.common.ParamConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application that every screen and ParamConfig call in these tests shares.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TcpPeer.resetLibrary();
    }

    /**
     * Pops rather than peeks, so a start checked once is not seen again; gives null when nothing
     * was started, otherwise the target class name, e.g. the ConfigActivity name after a launch
     * without an id.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherOpensSetupWithoutIdAndHomeWithOne() {
        // No id has been saved yet in this test, so the launcher sends the user to setup first.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(ConfigActivity.class.getName(), nextStarted());

        // With id 3 saved, a second launcher goes home and finishes itself; the first launcher's
        // start was already popped, so nextStarted sees this one.
        ParamConfig.setId(app, 3);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(HomePageActivity.class.getName(), nextStarted());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void setupShowsSavedValuesAndSavesThemOnNext() {
        ParamConfig.setId(app, 7);
        ParamConfig.setHost(app, "127.0.0.1");
        ParamConfig.setPort(app, 20020);
        // The setup screen fills its three fields from the stored values, the port as its decimal
        // text.
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        EditText id = config.findViewById(R.id.et_activity_config_id);
        assertEquals("7", id.getText().toString());
        assertEquals("127.0.0.1", ((EditText) config.findViewById(R.id.et_activity_config_host)).getText().toString());
        assertEquals("20020", ((EditText) config.findViewById(R.id.et_activity_config_port)).getText().toString());

        id.setText("8");
        ((EditText) config.findViewById(R.id.et_activity_config_host)).setText("localhost");
        ((EditText) config.findViewById(R.id.et_activity_config_port)).setText("20021");
        // The click both stores the edited values and moves on; the asserts below check each
        // value, the home start and that setup finishes.
        config.findViewById(R.id.btn_activity_config_next).performClick();

        assertEquals(8, ParamConfig.getId(app));
        assertEquals("localhost", ParamConfig.getHost(app));
        assertEquals(20021, ParamConfig.getPort(app));
        assertEquals(HomePageActivity.class.getName(), nextStarted());
        assertTrue(config.isFinishing());
    }

    @Test
    public void setupWithAnEmptyOrOutOfRangeFieldShowsToastAndStays() {
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((EditText) config.findViewById(R.id.et_activity_config_id)).setText("5");
        // Only the id is filled, so host and port are empty and the press is refused with the
        // error toast.
        config.findViewById(R.id.btn_activity_config_next).performClick();

        assertEquals("设备或主机或端口输入有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isFinishing());
        assertNull(nextStarted());
        // Nothing was stored: the id still reads -1, its value before any save in this test.
        assertEquals(-1, ParamConfig.getId(app));

        ((EditText) config.findViewById(R.id.et_activity_config_id)).setText("99999999999");
        ((EditText) config.findViewById(R.id.et_activity_config_host)).setText("127.0.0.1");
        ((EditText) config.findViewById(R.id.et_activity_config_port)).setText("20020");
        // 99999999999 is above Integer.MAX_VALUE (2147483647), so the id is out of range even with
        // host and port now valid; a second toast is shown and the id is still not saved.
        config.findViewById(R.id.btn_activity_config_next).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(config.isFinishing());
        assertEquals(-1, ParamConfig.getId(app));
    }

    @Test
    public void homeShowsTickingClockAdvertAndTabsAndQrCodeOpensSetup() {
        ParamConfig.setId(app, 1);
        // Done before the home screen is built, as PushPipelineTest does too.
        AppStart.hostPushService(app);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Runs the work the screen posted to the main looper while starting, so the clock and tabs
        // are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView time = home.findViewById(R.id.tv_fragment_business_time);
        String before = time.getText().toString();
        assertTrue(before, before.matches("\\d\\d:\\d\\d:\\d\\d"));
        // Advances the main looper's clock by one second, enough for the clock to tick, so the
        // HH:mm:ss text must then differ from the value read before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, time.getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_fragment_business_date)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(((TextView) home.findViewById(R.id.tv_fragment_business_week)).getText().toString()
                .matches("星期[日一二三四五六]"));

        // No push has arrived in this test, so the footer advert shows the default string
        // resource.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_include_home_page_footer_ad_parent).getVisibility());
        assertEquals(home.getString(R.string.message_adverts_default),
                ((TextView) home.findViewById(R.id.tv_include_home_page_footer_ad)).getText().toString());

        ViewPager pager = home.findViewById(R.id.vp_activity_home_page_content);
        // Two tabs, business first and adverts second.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("业务", pager.getAdapter().getPageTitle(0));
        assertEquals("广告", pager.getAdapter().getPageTitle(1));

        // The QR code image opens the setup screen.
        home.findViewById(R.id.iv_fragment_business_qrcode).performClick();
        assertEquals(ConfigActivity.class.getName(), nextStarted());
    }
}
