/*
 * Checks that the test screen's three buttons drive its own TCP link to a local TcpPeer: after the
 * screen connects and registers, send makes a TV_PARAMTER frame arrive, disconnect closes the
 * link, and connect registers again as protocol 5 with the saved id 4 in the short at 0 and
 * version 20 in the short at 4. The peer is opened before the screen so it is already listening,
 * and the try block closes it.
 */
package com.lanvitec.monitoringtv.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvitec.TcpPeer;
import com.lanvitec.monitoringtv.R;
import com.lanvitec.monitoringtv.common.ParamConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void buttonsSendDisconnectAndConnectAsProtocol5Version20() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ParamConfig.setId(app, 4);
        ParamConfig.setHost(app, "127.0.0.1");
        try (TcpPeer peer = new TcpPeer()) {
            TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
            peer.acceptRegistered(30);

            activity.findViewById(R.id.btn_activity_test_send).performClick();
            peer.read(TcpPeer.TV_PARAMTER);

            activity.findViewById(R.id.btn_activity_test_disconnect).performClick();
            peer.countUntilClosed(TcpPeer.TV_PARAMTER);

            activity.findViewById(R.id.btn_activity_test_connect).performClick();
            peer.accept();
            TcpPeer.Frame register = peer.read(TcpPeer.REGISTER);
            assertEquals(5, register.protocol);
            assertEquals(4, register.param.getShort(0));
            assertEquals(20, register.param.getShort(4));
        }
    }
}
