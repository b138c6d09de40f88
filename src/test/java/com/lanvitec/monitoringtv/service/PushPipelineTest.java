package com.lanvitec.monitoringtv.service;

import static com.lanvitec.TcpPeer.AN_UPGRADE;
import static com.lanvitec.TcpPeer.HEARTBEAT;
import static com.lanvitec.TcpPeer.REGISTER;
import static com.lanvitec.TcpPeer.TV_PARAMTER;
import static com.lanvitec.TcpPeer.TV_PUBLISH;
import static com.lanvitec.TcpPeer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitec.TcpPeer;
import com.lanvitec.monitoringtv.AppStart;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.activity.HomePageActivity;
import com.lanvitec.monitoringtv.common.ParamConfig;
import com.lanvitec.monitoringtv.common.PushClient;
import com.lanvitec.monitoringtv.data.bean.Group;
import com.lanvitec.monitoringtv.fragment.AdvertsFragment;
import com.lanvitec.monitoringtv.fragment.BusinessFragment;
import com.lanvitec.property.PropertyEventDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The push pipeline as the app joins it: the home screen binds PushService, which connects to the
 * peer on 127.0.0.1:20020, and the server's frames come back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPipelineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created before the home screen, so it already listens when the push service first connects;
     * closed after each test.
     */
    private TcpPeer peer;
    /**
     * The home screen whose views the tests read, built once per test in setUp.
     */
    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        peer = new TcpPeer();
        ParamConfig.setId(app, 9);
        ParamConfig.setHost(app, "127.0.0.1");
        ParamConfig.setPort(app, 20020);
        AppStart.hostPushService(app);
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Runs the work queued on the main looper while the screen and its fragments start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    /** Connects now, through the library's own restart on a host change, not after the start's 10 s. */
    private void connect(int maxHeartbeatSeconds) throws Exception {
        // The library sees a set event for the "host" property, with null as its value, and
        // restarts the link to the saved host.
        PropertyEventDispatcher.dispatchEvent("host", PropertyEventDispatcher.EventType.property_set, null);
        // The argument is handed to acceptRegistered: the heartbeat test passes 1, the others 30.
        peer.acceptRegistered(maxHeartbeatSeconds);
    }

    private TextView text(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Compares the enterprise name's current text color with the color resource resolved for this
     * screen; the tests read red as connected and grey as disconnected.
     */
    private boolean enterpriseColorIs(int color) {
        return text(home.getWindow().getDecorView(), R.id.tv_fragment_business_enterprise_name).getCurrentTextColor()
                == ContextCompat.getColor(home, color);
    }

    @Test
    public void pushServiceConnectsAsProtocol5Version21AndRelaysEvents() throws Exception {
        // No connect call here: the peer waits for the connection the push service makes on its
        // own.
        peer.accept();
        TcpPeer.Frame register = peer.read(REGISTER);
        assertEquals(5, register.protocol);
        // Register parameters are little-endian shorts: offset 0 carries the saved id 9, offset 4
        // the client version 21, unlike the 20 the test screen sends.
        assertEquals(9, register.param.getShort(0));
        assertEquals(21, register.param.getShort(4));
        await(() -> enterpriseColorIs(R.color.colorRed));

        // pushClient is a private field of the home screen, so it is read by reflection to ask the
        // client itself whether it is connected.
        java.lang.reflect.Field pushClient = HomePageActivity.class.getDeclaredField("pushClient");
        pushClient.setAccessible(true);
        assertTrue(((PushClient) pushClient.get(home)).isConnect());
        assertTrue(PushClient.getCount() > 0);
    }

    @Test
    public void connectTurnsEnterpriseNameRedAndDisconnectGrey() throws Exception {
        connect(30);
        await(() -> enterpriseColorIs(R.color.colorRed));
        // Shutting the peer's side is enough for the screen to turn grey again.
        peer.shutDown();
        await(() -> enterpriseColorIs(R.color.colorGrey));
    }

    @Test
    public void parametersSetEnterpriseAndProjectNameAndTheClock() throws Exception {
        connect(30);
        peer.sendJson(TV_PARAMTER, "{\"enterprisename\":\"甲企业\",\"projectname\":\"乙项目\",\"heartbeat\":30,"
                + "\"localdatetime\":\"2021-03-04 09:30:00\"}");
        View root = home.getWindow().getDecorView();
        await(() -> "甲企业".contentEquals(text(root, R.id.tv_fragment_business_enterprise_name).getText()));
        assertEquals("乙项目", text(root, R.id.tv_fragment_business_project_name).getText().toString());
        assertEquals("2021-03-04", text(root, R.id.tv_fragment_business_date).getText().toString());
        // The clock starts from the pushed 09:30:00 and may tick before the check, so only the
        // first seven characters are fixed, allowing 09:30:00 to 09:30:09.
        assertTrue(text(root, R.id.tv_fragment_business_time).getText().toString().startsWith("09:30:0"));
    }

    @Test
    public void businessFillsBothFragments() throws Exception {
        connect(30);
        peer.sendJson(TV_PUBLISH, "{\"total_employees\":12,\"total_groups\":2,\"total_dutys\":2,\"user_name\":\"张三\","
                + "\"user_groupname\":\"安装部\",\"user_status\":\"在岗\",\"user_io\":\"进\",\"user_datetime\":\"08:01\","
                + "\"lanvitec\":[{\"dutyname\":\"早班\",\"dutyamount\":\"8\"}],"
                + "\"grouplist\":[{\"groupname\":\"安装部\",\"groupamount\":\"6\"},{\"groupname\":\"安全部\",\"groupamount\":\"2\"}]}");
        // Any view's root is the window's view tree, so the totals are found from there.
        View business = home.findViewById(R.id.lv_fragment_business_group_listview).getRootView();
        await(() -> "在职员工：12".contentEquals(text(business, R.id.tv_fragment_business_total_employees).getText()));
        assertEquals("部门人数：2", text(business, R.id.tv_fragment_business_total_groups).getText().toString());
        assertEquals("排班班组：2", text(business, R.id.tv_fragment_business_total_dutys).getText().toString());

        ListView groups = home.findViewById(R.id.lv_fragment_business_group_listview);
        ListView dutys = home.findViewById(R.id.lv_fragment_business_work_listview);
        // Both lists keep 30 rows whatever the push holds: the two groups fill rows 0 and 1, and
        // row 2 onward gives null items.
        assertEquals(30, groups.getAdapter().getCount());
        assertEquals(30, dutys.getAdapter().getCount());
        assertEquals("安全部", ((Group) groups.getAdapter().getItem(1)).getGroupname());
        assertEquals(null, groups.getAdapter().getItem(2));

        int cards = 0;
        // BusinessFragment and AdvertsFragment both carry the user card; the count of 2 below
        // proves neither was skipped.
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BusinessFragment || fragment instanceof AdvertsFragment) {
                View view = fragment.getView();
                assertEquals("张三", text(view, R.id.tv_fragment_business_user_name).getText().toString());
                assertEquals("组别：安装部", text(view, R.id.tv_fragment_business_user_groupname).getText().toString());
                assertEquals("进出：进", text(view, R.id.tv_fragment_business_user_io).getText().toString());
                cards++;
            }
        }
        assertEquals(2, cards);

        // The SoundPool is a private static field of SoundPoolFactory; notifyResourceLoaded calls
        // the pool's load-complete listener, and the assert shows that call_single was played once
        // loaded.
        java.lang.reflect.Field pool = com.caltezo.SoundPoolFactory.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        android.media.SoundPool soundPool = (android.media.SoundPool) pool.get(null);
        shadowOf(soundPool).notifyResourceLoaded(R.raw.call_single, true);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.call_single));

        // a shorter push empties the rows past it
        peer.sendJson(TV_PUBLISH, "{\"total_employees\":3,\"lanvitec\":[],\"grouplist\":[{\"groupname\":\"土建部\",\"groupamount\":\"3\"}]}");
        await(() -> "在职员工：3".contentEquals(text(business, R.id.tv_fragment_business_total_employees).getText()));
        // The new push has one group, so row 0 shows it and row 1, filled by the first push, is
        // cleared in both name and number; the empty duty list clears duty row 0 too.
        assertEquals("土建部", text(groups.getChildAt(0), R.id.tv_item_info_group_listview_name).getText().toString());
        assertEquals("", text(groups.getChildAt(1), R.id.tv_item_info_group_listview_name).getText().toString());
        assertEquals("", text(groups.getChildAt(1), R.id.tv_item_info_group_listview_number).getText().toString());
        assertEquals("", text(dutys.getChildAt(0), R.id.tv_item_info_duty_listview_name).getText().toString());
    }

    /**
     * Binds an ephemeral loopback port; any request path ending in .xml gets the update document,
     * anything else the APK bytes, both as 200 with their exact length.
     */
    private HttpServer updateServer(String document, byte[] apk) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(".xml")
                    ? document.getBytes(StandardCharsets.UTF_8) : apk;
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // the update URL is fixed in the code: the JVM's proxy setting points it at this machine
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return http;
    }

    @Test
    public void upgradeDownloadsNewerStableOrBetaVersionAndHandsItToTheInstaller() throws Exception {
        // The bytes served as the APK; the saved file must equal them exactly.
        byte[] apk = "new version".getBytes(StandardCharsets.UTF_8);
        File storage = new File("/sdcard/MonitoringTV/Download/", app.getPackageName() + ".apk");
        // The first document offers a newer stable version 2; in the second the stable version 1
        // is not newer but the beta version 3 is, so both rounds must download.
        String[] documents = {
                "<upgrade><stable versionCode=\"2\" versionName=\"1.1\" "
                        + "downloadUrl=\"http://www.updates.example/download/tv/app.apk\"/></upgrade>",
                "<upgrade><stable versionCode=\"1\" versionName=\"1.0\" downloadUrl=\"\"/><beta versionCode=\"3\" "
                        + "versionName=\"1.2\" downloadUrl=\"http://www.updates.example/download/tv/app-beta.apk\"/></upgrade>"};
        connect(30);
        for (String document : documents) {
            // Cleared before each round so the byte check reads only this round's download.
            storage.delete();
            HttpServer http = updateServer(document, apk);
            try {
                // An upgrade command with a 4-byte little-endian 0 as parameter and no body, which
                // makes the app fetch the update document from the server above.
                peer.send(AN_UPGRADE, TcpPeer.le(4).putInt(0), new byte[0]);
                // Peeks first so the start stays queued for getNextStartedActivity to pop.
                await(() -> shadowOf(app).peekNextStartedActivity() != null);
                Intent install = shadowOf(app).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, install.getAction());
                assertEquals("application/vnd.android.package-archive", install.getType());
                assertEquals(storage.getPath(), install.getData().getPath());
                assertArrayEquals(apk, java.nio.file.Files.readAllBytes(storage.toPath()));
            } finally {
                // Stops this round's server; the next round starts a new one and points the proxy
                // port at it.
                http.stop(0);
                storage.delete();
            }
        }
    }

    @Test
    public void upgradeWithNothingNewerReportsNoUpdate() throws Exception {
        // Only version 1 is offered, so no APK should be requested and none is given.
        HttpServer http = updateServer("<upgrade><stable versionCode=\"1\" versionName=\"1.0\" downloadUrl=\"\"/></upgrade>", null);
        try {
            connect(30);
            peer.send(AN_UPGRADE, TcpPeer.le(4).putInt(0), new byte[0]);
            // The no-update case shows only in the log, so the test waits for that message and
            // then checks that no installer was started.
            await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("onNoUpdateAvailable：no update")));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void silentServerGetsThreePingsThenTheClientClosesAndReconnects() throws Exception {
        // A 1 s maximum for the first link, 30 for the link made after the close; the
        // quietFor(3000) assert then expects silence from the reconnected client.
        connect(1);
        assertEquals(3, peer.countUntilClosed(HEARTBEAT));
        peer.acceptRegistered(30);
        assertTrue(peer.quietFor(3000));
    }
}
