/*
 * Builds the library's connection with id 6, which starts the UDP server on port 20030, and
 * exchanges frames with it from a loopback DatagramSocket. frame writes a 4-byte header, two 0x68
 * bytes, a 1 and the type, into a little-endian buffer six bytes longer than the parameters; the
 * caller writes the parameters and ended adds the two 0x16 end bytes. Each test but the decoder
 * one calls find first, since the server binds on its own thread. decode runs
 * LanvitecCameraUDPDecoder directly and checks that it frees the buffer it allocates.
 */
package com.lanvitec.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanvitec.LanvitecClientParam;
import com.lanvitec.LanvitecTCPConnection;
import com.lanvitec.RecordingInterceptor;
import com.lanvitec.TcpPeer;
import com.lanvitec.common.ParamConfig;
import com.lanvitec.msg.LanvitecMessage;
import com.lanvitec.udp.msg.LanvitecCameraUDPDecoder;
import com.lanvitec.util.LogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.AbstractByteBufAllocator;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

/** UDP discovery, settings, remote log and config queries on port 20030, as LanvitecTCPConnection starts them. */
@RunWith(RobolectricTestRunner.class)
public class UdpServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed to getInstance twice; the config query test waits on it for the calls each query
     * causes.
     */
    private final RecordingInterceptor interceptor = new RecordingInterceptor();
    private DatagramSocket socket;

    @Before
    public void setUp() throws Exception {
        ParamConfig.setId(app, 6);
        ParamConfig.setHost(app, "");
        // Protocol 5 and version 21; the discovery reply echoes the 5.
        LanvitecTCPConnection.getInstance(app, new LanvitecClientParam((short) 5, (short) 21), interceptor, interceptor);
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        // Long default timeout for single replies; find and the log test shorten it while polling.
        socket.setSoTimeout(5000);
    }

    @After
    public void tearDown() throws Exception {
        socket.close();
        TcpPeer.resetLibrary();
    }

    private static ByteBuffer frame(int type, int paramLength) {
        // Six bytes more than the parameters, four before them and two after, e.g. frame(0xc8, 4)
        // is 10 bytes; the position is left after the header for the caller's parameters.
        ByteBuffer frame = ByteBuffer.allocate(6 + paramLength).order(ByteOrder.LITTLE_ENDIAN);
        return frame.put((byte) 0x68).put((byte) 0x68).put((byte) 1).put((byte) type);
    }

    /** The frame's bytes, with its end marker. */
    private static byte[] ended(ByteBuffer frame) {
        // Absolute puts, so the end marker lands in the last two bytes whatever the buffer's
        // position.
        return frame.put(frame.capacity() - 2, (byte) 0x16).put(frame.capacity() - 1, (byte) 0x16).array();
    }

    /** Sends a frame to the UDP server, with its end marker. */
    private void send(ByteBuffer frame) throws Exception {
        byte[] bytes = ended(frame);
        socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 20030));
    }

    private ByteBuffer receive() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
        socket.receive(packet);
        // Wraps only the received length, so limit() is the datagram's size.
        return ByteBuffer.wrap(packet.getData(), 0, packet.getLength()).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The server binds on its own thread: asks for discovery replies until one comes. */
    private ByteBuffer find() throws Exception {
        // 50 tries of 200 ms give the server about 10 s to bind; each try sends a fresh 0xc8
        // request with a 4-byte zero parameter.
        socket.setSoTimeout(200);
        try {
            for (int i = 0; i < 50; i++) {
                send(frame(0xc8, 4).putInt(0));
                try {
                    return receive();
                } catch (SocketTimeoutException notBoundYet) {
                    // not bound yet
                }
            }
            throw new AssertionError("no discovery reply");
        } finally {
            socket.setSoTimeout(5000);
        }
    }

    @Test
    public void finderGetsProtocolIdHostAndPort() throws Exception {
        ParamConfig.setHost(app, "localhost");
        ByteBuffer reply = find();
        // 46 bytes: the 4-byte header, 40 bytes of parameters and the end marker.
        assertEquals(46, reply.limit());
        assertEquals(0xc8, reply.get(3) & 0xff);
        assertEquals(5, reply.getShort(4));
        // Shorts at 4, 6 and 8 hold the protocol 5 from setUp, the saved id 6 and the UDP port;
        // the host text starts at 10 and the byte after its nine characters is 0.
        assertEquals(6, reply.getShort(6));
        assertEquals(20030, reply.getShort(8) & 0xffff);
        assertEquals("localhost", new String(reply.array(), 10, 9, StandardCharsets.UTF_8));
        assertEquals(0, reply.get(19));
        assertEquals(0x16, reply.get(45));
    }

    @Test
    public void settingSavesHostAndIdAndConnectsToTheNewHost() throws Exception {
        find();
        try (TcpPeer peer = new TcpPeer()) {
            // 38 parameter bytes: id 12 and port 20020 as shorts, the host text from offset 8,
            // then position 38 skips the rest of the 30-byte host area to a 4-byte field written
            // as 0.
            ByteBuffer setting = frame(0xc9, 38).putShort((short) 12).putShort((short) 20020);
            setting.put("127.0.0.1".getBytes(StandardCharsets.UTF_8)).position(4 + 34);
            send(setting.putInt(0));
            // The server saves the new host and id and the library connects to it, so the peer
            // gets a register frame with id 12.
            peer.accept();
            TcpPeer.Frame register = peer.read(TcpPeer.REGISTER);
            assertEquals(12, register.param.getShort(0));
            assertEquals("127.0.0.1", ParamConfig.getHost(app));
            assertEquals(12, ParamConfig.getId(app));
        }
    }

    private JSONObject nextLog() throws Exception {
        ByteBuffer datagram = receive();
        assertEquals(0xf0, datagram.get(3) & 0xff);
        // The datagram holds a 4-byte length at offset 16 and the JSON text right after it, from
        // offset 20.
        int length = datagram.getInt(4 + 12);
        return new JSONObject(new String(datagram.array(), 4 + 16, length, StandardCharsets.UTF_8));
    }

    @Test
    public void remoteLogSendsLaterLinesUntilSwitchedOff() throws Exception {
        find();
        // A first int of 1 switches remote log on; the same frame with 0 switches it off below.
        send(frame(0xf0, 8).putInt(1).putInt(0));
        socket.setSoTimeout(200);
        JSONObject log = null;
        // Up to 25 rounds of 200 ms; the inner loop skips other log lines until "hello" arrives,
        // and a timeout leaves log null for another round with a fresh line.
        for (int i = 0; i < 25 && log == null; i++) {
            // the switch is handled on the server's thread: log until the lines arrive
            LogUtil.i("UdpServerTest", "hello");
            try {
                do {
                    log = nextLog();
                } while (!"hello".equals(log.getString("msg")));
            } catch (SocketTimeoutException notYet) {
                log = null;
            }
        }
        assertNotNull(log);
        assertEquals("UdpServerTest", log.getString("tag"));

        send(frame(0xf0, 8).putInt(0).putInt(0));
        // Gives the server thread time to handle the switch before logging the line that must not
        // arrive.
        Thread.sleep(500);
        LogUtil.i("UdpServerTest", "after");
        socket.setSoTimeout(500);
        try {
            // Only the receive timeout ends this loop; every line received is checked not to be
            // "after".
            while (true) {
                assertNotEquals("after", nextLog().getString("msg"));
            }
        } catch (SocketTimeoutException expected) {
            // switched off: nothing more arrives
        }
    }

    @Test
    public void configQueriesCallDoorFaceAndNetworkWithTheSender() throws Exception {
        find();
        InetSocketAddress sender = (InetSocketAddress) socket.getLocalSocketAddress();
        String[] methods = {"processUDPDoorConditionConfig", "processUDPFaceDetecConfig", "processUDPNetParamConfig"};
        for (int type = 0; type < 3; type++) {
            // The short at 4 is 0 for these queries and the short at 6 picks the kind, 0 door, 1
            // face, 2 network; the call's second argument must be this socket's address.
            send(frame(0xca, 8).putShort((short) 0).putShort((short) type).putInt(0));
            assertEquals(sender, interceptor.await(methods[type])[1]);
        }
        // a setting query without its JSON fails alone: the server goes on answering
        send(frame(0xca, 8).putShort((short) 1).putShort((short) 0).putInt(0));
        find();
    }

    /** Decodes as the server does, and checks that the decoder released the copy it made. */
    private static LanvitecMessage decode(byte[] datagram) {
        List<ByteBuf> copies = new ArrayList<>();
        // Records every buffer it creates; direct requests are served by heap buffers so they are
        // recorded too.
        ByteBufAllocator allocator = new AbstractByteBufAllocator() {
            @Override
            protected ByteBuf newHeapBuffer(int initialCapacity, int maxCapacity) {
                ByteBuf buffer = new UnpooledHeapByteBuf(this, initialCapacity, maxCapacity);
                copies.add(buffer);
                return buffer;
            }

            @Override
            protected ByteBuf newDirectBuffer(int initialCapacity, int maxCapacity) {
                return newHeapBuffer(initialCapacity, maxCapacity);
            }

            @Override
            public boolean isDirectBufferPooled() {
                return false;
            }
        };
        ByteBuf content = allocator.heapBuffer().writeBytes(datagram);
        // Forgets the input buffer just made, so the count below holds only buffers this allocator
        // made during decoding.
        copies.clear();
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 20030);
        LanvitecMessage message = new LanvitecCameraUDPDecoder().Decode(
                new io.netty.channel.socket.DatagramPacket(content, address, address));
        // Exactly one copy, and a reference count of 0 shows it was released.
        assertEquals(1, copies.size());
        assertEquals(0, copies.get(0).refCnt());
        return message;
    }

    @Test
    public void decoderGivesNullForBadMarkersAndShortDatagrams() {
        // A minimal discovery frame: header, 4-byte zero parameter, end marker.
        assertNotNull(decode(new byte[]{0x68, 0x68, 1, (byte) 0xc8, 0, 0, 0, 0, 0x16, 0x16}));
        // a variable area that no packet reads is skipped up to the end marker
        assertNotNull(decode(ended(frame(0xc9, 40).putShort((short) 12).putShort((short) 20020).position(4 + 34).putInt(2))));
        // In order: a wrong first start byte, a wrong last end byte, and a setting frame with only
        // 4 parameter bytes, far short of its 38.
        byte[][] bad = {
                {0x67, 0x68, 1, (byte) 0xc8, 0, 0, 0, 0, 0x16, 0x16},
                {0x68, 0x68, 1, (byte) 0xc8, 0, 0, 0, 0, 0x16, 0x17},
                {0x68, 0x68, 1, (byte) 0xc9, 0, 0, 0, 0, 0x16, 0x16},
        };
        for (byte[] datagram : bad) {
            assertNull(decode(datagram));
        }
    }
}
