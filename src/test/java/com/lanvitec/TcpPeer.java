package com.lanvitec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvitec.property.PropertyEventDispatcher;
import com.lanvitec.udp.LanvitecUdpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;

/**
 * The server side of the TCP protocol for tests: listens on 127.0.0.1:20020, where the app
 * connects, and reads and writes frames as the packet classes lay them out.
 */
public class TcpPeer implements AutoCloseable {

    public static final int REGISTER = 0x00, HEARTBEAT = 0x01, BUSIDATA = 0x03, AI_PERMISSIONSDOWN = 0x0b,
            TV_PUBLISH = 0x21, AN_UPGRADE = 0x23, TV_PARAMTER = 0x24;

    private final ServerSocket server = new ServerSocket();
    private Socket socket;
    private DataInputStream in;

    public TcpPeer() throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 20020));
        server.setSoTimeout(20000);
    }

    /** Waits up to 20 seconds for the app's next connection. */
    public void accept() throws IOException {
        socket = server.accept();
        socket.setSoTimeout(20000);
        in = new DataInputStream(socket.getInputStream());
    }

    public Frame read() throws IOException {
        Frame frame = new Frame();
        if (in.readUnsignedShort() != 0x6868) {
            throw new IOException("bad start marker");
        }
        frame.protocol = in.readUnsignedByte();
        frame.type = in.readUnsignedByte();
        byte[] param = new byte[frame.type == REGISTER ? 10 : frame.type == BUSIDATA ? 96
                : frame.type == AI_PERMISSIONSDOWN ? 25 : 4];
        in.readFully(param);
        frame.param = ByteBuffer.wrap(param).order(ByteOrder.LITTLE_ENDIAN);
        frame.variable = new byte[frame.param.getInt(param.length - 4)];
        in.readFully(frame.variable);
        if (in.readUnsignedShort() != 0x1616) {
            throw new IOException("bad end marker");
        }
        return frame;
    }

    /** Reads frames until one of the given type, skipping the others (heartbeats and the like). */
    public Frame read(int type) throws IOException {
        Frame frame;
        do {
            frame = read();
        } while (frame.type != type);
        return frame;
    }

    public void send(int type, ByteBuffer param, byte[] variable) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(new byte[]{0x68, 0x68, 5, (byte) type});
        out.write(param.array());
        out.write(variable);
        out.write(new byte[]{0x16, 0x16});
        out.flush();
    }

    /** Answers a REGISTER as the server does, with the given max heartbeat time. */
    public void register(int maxHeartbeatSeconds) throws IOException {
        read(REGISTER);
        send(REGISTER, le(14).putShort((short) maxHeartbeatSeconds).putInt(20020).putInt(0).putInt(0), new byte[0]);
    }

    /** Accepts the app's next connection, answers its REGISTER and takes the TV_PARAMTER request that follows. */
    public void acceptRegistered(int maxHeartbeatSeconds) throws IOException {
        accept();
        register(maxHeartbeatSeconds);
        read(TV_PARAMTER);
    }

    public void sendJson(int type, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        send(type, type == TV_PUBLISH ? le(9).put((byte) 0).putInt(1).putInt(bytes.length) : le(4).putInt(bytes.length), bytes);
    }

    /** Counts the frames of the given type that arrive until the app closes the connection. */
    public int countUntilClosed(int type) throws IOException {
        int count = 0;
        try {
            while (true) {
                if (read().type == type) {
                    count++;
                }
            }
        } catch (java.io.EOFException | java.net.SocketException e) {
            return count;
        }
    }

    /** True when the connection stays open and silent for the given time. */
    public boolean quietFor(int millis) throws IOException {
        socket.setSoTimeout(millis);
        try {
            read();
            return false;
        } catch (java.net.SocketTimeoutException e) {
            return true;
        } catch (java.io.EOFException e) {
            return false;
        }
    }

    /** The server goes away: the connection closes and no new one is accepted. */
    public void shutDown() throws IOException {
        socket.close();
        server.close();
    }

    /** Closes the app's side first, so that it does not reconnect while the peer goes away. */
    @Override
    public void close() throws Exception {
        resetLibrary();
        if (socket != null) {
            socket.close();
        }
        server.close();
    }

    public static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static class Frame {
        public int protocol;
        public int type;
        public ByteBuffer param;
        public byte[] variable;
    }

    /** Runs the app's main looper until the condition holds, for up to 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * The library keeps its TCP connection, UDP server and listeners in statics for the whole
     * process, while every test has its own application: closes them so that the next test starts
     * its own.
     */
    public static void resetLibrary() throws Exception {
        Field instance = field(LanvitecTCPConnection.class, "instance");
        LanvitecTCPConnection connection = (LanvitecTCPConnection) instance.get(null);
        if (connection != null) {
            // the start's delayed first connect then finds no host
            com.lanvitec.common.ParamConfig.setHost(connection.getContext(), "");
            EventLoopGroup group = (EventLoopGroup) field(LanvitecTCPConnection.class, "group").get(connection);
            PropertyEventDispatcher.dispatchEvent("host", PropertyEventDispatcher.EventType.property_deleted, null);
            if (group != null) {
                group.terminationFuture().await(10000);
            }
            // connect() does nothing on a connection marked connected: the start's delayed first
            // connect and any scheduled retry of this one stay quiet
            connection.setStatus(LanvitecTCPConnection.CONNECTED);
            instance.set(null, null);
        }
        ((List<?>) field(PropertyEventDispatcher.class, "listeners").get(null)).clear();
        LanvitecUdpServer udp = LanvitecUdpServer.getCurrentInstance();
        if (udp != null) {
            Channel channel = (Channel) field(LanvitecUdpServer.class, "channel").get(udp);
            EventLoopGroup group = (EventLoopGroup) field(LanvitecUdpServer.class, "eventLoopGroup").get(udp);
            if (channel != null) {
                channel.close();
            }
            group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).await(10000);
            field(LanvitecUdpServer.class, "instance").set(null, null);
        }
    }

    private static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
