package com.lanvitec;

import static com.lanvitec.TcpPeer.AI_PERMISSIONSDOWN;
import static com.lanvitec.TcpPeer.BUSIDATA;
import static com.lanvitec.TcpPeer.REGISTER;
import static com.lanvitec.TcpPeer.le;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvitec.codec.recievepacket.LanvitecBusiParamRecePacket;
import com.lanvitec.common.ParamConfig;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.property.PropertyEventDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The TCP calls the library offers its callers, against a peer on 127.0.0.1:20020. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTcpTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingInterceptor interceptor = new RecordingInterceptor();
    private TcpPeer peer;
    private LanvitecTCPConnection connection;

    @Before
    public void setUp() throws Exception {
        ParamConfig.setId(app, 3);
        ParamConfig.setHost(app, "127.0.0.1");
        peer = new TcpPeer();
        connection = LanvitecTCPConnection.getInstance(app, new LanvitecClientParam((short) 5, (short) 21), interceptor, interceptor);
        // connects now, through its own restart on a host change, not after its start's 10 s
        PropertyEventDispatcher.dispatchEvent("host", PropertyEventDispatcher.EventType.property_set, null);
        peer.acceptRegistered(30);
        interceptor.await("onRegister");
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    private static byte[] padded(String text, int length) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), length);
    }

    @Test
    public void facePermissionAddAndDeleteReachTheInterceptor() throws Exception {
        byte[] picture = {1, 2, 3, 4, 5};
        ByteBuffer add = le(54).putShort((short) 1).putLong(1000L).putLong(2000L)
                .put(padded("A001", 20)).put(padded("张三", 12)).putInt(picture.length);
        peer.send(AI_PERMISSIONSDOWN, add, picture);
        Object[] added = interceptor.await("processAddAIAccess");
        assertEquals("A001", added[1]);
        assertEquals("张三", added[2]);
        assertEquals(1000L, added[3]);
        assertEquals(2000L, added[4]);
        assertArrayEquals(picture, (byte[]) added[5]);

        ByteBuffer delete = le(54).putShort((short) 3).putLong(0).putLong(0).put(padded("A002", 20)).put(new byte[12]).putInt(0);
        peer.send(AI_PERMISSIONSDOWN, delete, new byte[0]);
        assertEquals("A002", interceptor.await("processDelAIAccess")[1]);
    }

    @Test
    public void facePermissionFeedbackSendsCardNumberAndCodes() throws Exception {
        connection.AIAddAccessFeedBackMessage("A001", 1);
        connection.AIAddAccessFeedBackMessage("A001", 0);
        connection.AIDelAccessFeedBackMessage("A002", 1);
        connection.AIDelAccessFeedBackMessage("A002", 0);
        int[] codes = {1, 0, 3, 2};
        for (int code : codes) {
            TcpPeer.Frame frame = peer.read(AI_PERMISSIONSDOWN);
            byte[] card = Arrays.copyOf(frame.param.array(), 20);
            assertArrayEquals(padded(code < 2 ? "A001" : "A002", 20), card);
            assertEquals(code, frame.param.get(20));
            assertEquals(0, frame.variable.length);
        }
    }

    @Test
    public void businessUploadSendsParameterAreaAndDataAndTheReplyComesBack() throws Exception {
        byte[] data = "record".getBytes(StandardCharsets.UTF_8);
        connection.BusiUpLoad(77L, 1, 1700000000000L, "C9", data);
        TcpPeer.Frame frame = peer.read(BUSIDATA);
        ByteBuffer param = frame.param;
        assertEquals(77L, param.getLong(0));
        assertEquals(0x70, param.get(11));
        assertEquals(3, param.getShort(12));
        assertEquals(1700000000000L, param.getLong(14));
        assertArrayEquals(padded("C9", 20), Arrays.copyOfRange(param.array(), 22, 42));
        assertArrayEquals(new byte[50], Arrays.copyOfRange(param.array(), 42, 92));
        assertArrayEquals(data, frame.variable);

        peer.send(BUSIDATA, le(15).putLong(77L).putShort((short) 0).put((byte) 1).putInt(0), new byte[0]);
        LanvitecMessage reply = (LanvitecMessage) interceptor.await("processBusiFeedBack")[1];
        assertEquals(77L, (long) ((LanvitecBusiParamRecePacket) reply.getLanvitecParameterData()).getSessionid());
        assertEquals(1, (int) ((LanvitecBusiParamRecePacket) reply.getLanvitecParameterData()).getFlag());
    }

    @Test
    public void propertySetRestartsAndHostDeletedCloses() throws Exception {
        PropertyEventDispatcher.dispatchEvent("port", PropertyEventDispatcher.EventType.property_set, null);
        assertEquals(0, peer.countUntilClosed(REGISTER));
        peer.acceptRegistered(30);
        assertTrue(peer.quietFor(2000));

        ParamConfig.setHost(app, "");
        PropertyEventDispatcher.dispatchEvent("host", PropertyEventDispatcher.EventType.property_deleted, null);
        assertEquals(0, peer.countUntilClosed(REGISTER));
    }
}
