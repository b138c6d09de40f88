/*
 * Stand-in for the monitoring server, another program that cannot be had here. It speaks the
 * frames of the app's packet classes (0x6868, protocol byte, type byte, parameter area, variable
 * area, 0x1616; little-endian fields) on 127.0.0.1:20020 and serves the update document and the
 * APK over HTTP on loopback. Payloads come only from the files named on the command line.
 *
 *   java stubs/server/MonitoringServer.java <maxHeartbeatSeconds> <params.json> <publish.json>
 *        <update.xml> <app.apk> <httpPort>
 *
 * REGISTER is answered with REGISTER (max heartbeat, tcp port, dt), TV_PARAMTER with the params
 * JSON followed by TV_PUBLISH with the publish JSON, HEARTBEAT with HEARTBEAT and BUSIDATA with
 * its feedback. A line "publish" or "upgrade" on standard input sends TV_PUBLISH or AN_UPGRADE to
 * every client. One line is printed for each frame received. Over HTTP, a path whose last part is
 * the name of the update file or of the APK file gets that file.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitoringServer {

    static final int REGISTER = 0x00, HEARTBEAT = 0x01, BUSIDATA = 0x03, AI_PERMISSIONSDOWN = 0x0b,
            TV_PUBLISH = 0x21, AN_UPGRADE = 0x23, TV_PARAMTER = 0x24;

    final short maxHeartbeatSeconds;
    final Path params;
    final Path publish;
    final List<Client> clients = new CopyOnWriteArrayList<>();
    final ServerSocket serverSocket;

    MonitoringServer(short maxHeartbeatSeconds, Path params, Path publish) throws IOException {
        this.maxHeartbeatSeconds = maxHeartbeatSeconds;
        this.params = params;
        this.publish = publish;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 20020));
    }

    public static void main(String[] args) throws Exception {
        MonitoringServer server = new MonitoringServer(Short.parseShort(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        serveHttp(Integer.parseInt(args[5]), Paths.get(args[3]), Paths.get(args[4]));
        Thread input = new Thread(() -> {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = reader.readLine()) != null; ) {
                    server.command(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        input.setDaemon(true);
        input.start();
        System.out.println("listening on 127.0.0.1:20020, http on 127.0.0.1:" + args[5]);
        server.run();
    }

    /** Accepts clients until the socket is closed, each on its own thread. */
    void run() {
        while (!serverSocket.isClosed()) {
            try {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                new Thread(client::serve).start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    void command(String line) throws IOException {
        for (Client client : clients) {
            if ("publish".equals(line)) {
                client.sendPublish();
            } else if ("upgrade".equals(line)) {
                client.send(AN_UPGRADE, le(4).putInt(0), null);
            }
        }
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static void serveHttp(int port, Path update, Path apk) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Path file = name.equals(update.getFileName().toString()) ? update
                    : name.equals(apk.getFileName().toString()) ? apk : null;
            System.out.println("HTTP " + exchange.getRequestURI() + (file == null ? " -> 404" : " -> " + file));
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        http.start();
    }

    class Client {
        final Socket socket;
        int protocol = 5;
        short clientId;

        Client(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    if (in.readUnsignedShort() != 0x6868) {
                        throw new IOException("bad start marker");
                    }
                    protocol = in.readUnsignedByte();
                    int type = in.readUnsignedByte();
                    byte[] param = new byte[paramLength(type)];
                    in.readFully(param);
                    ByteBuffer p = ByteBuffer.wrap(param).order(ByteOrder.LITTLE_ENDIAN);
                    byte[] variable = new byte[p.getInt(param.length - 4)];
                    in.readFully(variable);
                    if (in.readUnsignedShort() != 0x1616) {
                        throw new IOException("bad end marker");
                    }
                    received(type, p, variable);
                }
            } catch (IOException e) {
                System.out.println("client " + socket.getRemoteSocketAddress() + " gone: " + e.getMessage());
            } finally {
                clients.remove(this);
            }
        }

        /** Parameter areas of the frames the client sends, as its send packets write them. */
        int paramLength(int type) throws IOException {
            switch (type) {
                case REGISTER: return 10;
                case HEARTBEAT:
                case TV_PARAMTER: return 4;
                case AI_PERMISSIONSDOWN: return 25;
                case BUSIDATA: return 96;
                default: throw new IOException("unknown frame type 0x" + Integer.toHexString(type));
            }
        }

        void received(int type, ByteBuffer param, byte[] variable) throws IOException {
            switch (type) {
                case REGISTER:
                    clientId = param.getShort(0);
                    System.out.println("REGISTER protocol=" + protocol + " id=" + clientId + " ver=" + param.getShort(4));
                    send(REGISTER, le(14).putShort(maxHeartbeatSeconds).putInt(20020)
                            .putInt((int) (System.currentTimeMillis() / 1000)).putInt(0), null);
                    break;
                case HEARTBEAT:
                    System.out.println("HEARTBEAT id=" + clientId);
                    send(HEARTBEAT, le(4).putInt(0), null);
                    break;
                case TV_PARAMTER:
                    System.out.println("TV_PARAMTER id=" + clientId);
                    byte[] json = Files.readAllBytes(params);
                    send(TV_PARAMTER, le(4).putInt(json.length), json);
                    sendPublish();
                    break;
                case AI_PERMISSIONSDOWN:
                    System.out.println("AI_PERMISSIONSDOWN card=" + text(param, 0, 20) + " code=" + param.get(20));
                    break;
                case BUSIDATA:
                    long session = param.getLong(0);
                    System.out.println("BUSIDATA session=" + session + " card=" + text(param, 22, 20)
                            + " bytes=" + variable.length);
                    send(BUSIDATA, le(15).putLong(session).putShort((short) 0).put((byte) 1).putInt(0), null);
                    break;
            }
        }

        void sendPublish() throws IOException {
            byte[] json = Files.readAllBytes(publish);
            send(TV_PUBLISH, le(9).put((byte) 0).putInt(clientId).putInt(json.length), json);
        }

        synchronized void send(int type, ByteBuffer param, byte[] variable) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[]{0x68, 0x68, (byte) protocol, (byte) type});
            out.write(param.array());
            if (variable != null) {
                out.write(variable);
            }
            out.write(new byte[]{0x16, 0x16});
            out.flush();
        }
    }

    static String text(ByteBuffer buffer, int offset, int length) {
        int end = offset;
        while (end < offset + length && buffer.get(end) != 0) {
            end++;
        }
        return new String(buffer.array(), offset, end - offset, java.nio.charset.StandardCharsets.UTF_8);
    }
}
