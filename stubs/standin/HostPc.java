/*
 * A plain stand-in of the streaming host PC (it streams nothing): an in-memory HTTP server on
 * loopback that model.MoonlightLib talks to. It keeps hosts by sip id with their state, pairing
 * PIN, paired clients, apps with solid-colour PNG icons, the running app and invite codes. Tests
 * start it on the port of the app's host setting; main starts it with one sample host.
 *
 * Every request names the host (sip) and the client. An invite code stands for the client that
 * asked for it. Answers are text: "key=value" lines, the app list one "id<TAB>name<TAB>icon hash"
 * line per app, an icon its PNG bytes. 404: no such host, 403: not paired or wrong PIN,
 * 409: not possible in the host's state.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class HostPc {
    public static final String OFFLINE = "offline";
    public static final String IDLE = "idle";
    public static final String SERVING = "serving";

    public static class Host {
        public final String name;
        public final String pin;
        public volatile String state = IDLE;
        public final Set<String> pairedClients = ConcurrentHashMap.newKeySet();
        /** invite code -> the client it stands for */
        public final Map<String, String> inviteCodes = new ConcurrentHashMap<>();
        final Map<String, String> apps = new LinkedHashMap<>();
        final Map<String, byte[]> icons = new HashMap<>();
        public volatile String runningApp;
        public volatile String servingClient;
        /** What the client asked for at launch, e.g. "1280x720x60 5000kbps". */
        public volatile String stream;

        Host(String name, String pin) {
            this.name = name;
            this.pin = pin;
        }

        /**
         * Adds an app whose icon is a 64x64 PNG of one colour.
         */
        public synchronized Host addApp(String id, String name, int rgb) throws IOException {
            apps.put(id, name);
            icons.put(id, solidPng(64, 64, rgb));
            return this;
        }
    }

    /** A PNG of one colour (the stand-ins' placeholder pictures). */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private final Map<String, Host> hosts = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public Host addHost(String sipId, String name, String pin) {
        Host host = new Host(name, pin);
        hosts.put(sipId, host);
        return host;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        Host host = hosts.get(String.valueOf(query.get("sip")));
        int code = 200;
        byte[] body = new byte[0];
        if (host == null) {
            code = 404;
        } else {
            synchronized (host) {
                String client = String.valueOf(query.get("client"));
                client = host.inviteCodes.getOrDefault(client, client);
                boolean paired = host.pairedClients.contains(client);
                boolean online = !OFFLINE.equals(host.state);
                boolean servingOther = host.servingClient != null && !host.servingClient.equals(client);
                String text = null;
                if (path.endsWith("/status")) {
                    String state = !online ? OFFLINE : servingOther ? "busy" : host.state;
                    text = "name=" + host.name + "\nstate=" + state + "\npaired=" + paired
                            + (host.runningApp != null && !servingOther ? "\nrunning=" + host.runningApp : "");
                } else if (path.endsWith("/pair")) {
                    if (online && host.pin.equals(query.get("pin"))) {
                        host.pairedClients.add(client);
                        text = "paired=true";
                    } else {
                        code = 403;
                    }
                } else if (!paired) {
                    code = 403;
                } else if (path.endsWith("/apps")) {
                    StringBuilder list = new StringBuilder();
                    for (Map.Entry<String, String> app : host.apps.entrySet()) {
                        list.append(app.getKey()).append('\t').append(app.getValue()).append('\t')
                                .append(md5(host.icons.get(app.getKey()))).append('\n');
                    }
                    text = list.toString();
                } else if (path.endsWith("/icon") && host.icons.containsKey(query.get("app"))) {
                    body = host.icons.get(query.get("app"));
                } else if (!online || servingOther) {
                    code = 409;
                } else if (path.endsWith("/launch") && host.apps.containsKey(query.get("app"))) {
                    host.state = SERVING;
                    host.servingClient = client;
                    host.runningApp = query.get("app");
                    host.stream = query.get("mode") + " " + query.get("bitrate") + "kbps";
                    text = "running=" + host.runningApp;
                } else if (path.endsWith("/resume") && host.runningApp != null) {
                    host.state = SERVING;
                    host.servingClient = client;
                    text = "running=" + host.runningApp;
                } else if (path.endsWith("/quit")) {
                    host.state = IDLE;
                    host.servingClient = null;
                    host.runningApp = null;
                    text = "running=";
                } else if (path.endsWith("/invite")) {
                    String invite = String.format("%06d", random.nextInt(1000000));
                    host.inviteCodes.put(invite, client);
                    text = "code=" + invite;
                } else {
                    code = 409;
                }
                if (text != null) {
                    body = text.getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the stand-in on the given port (default 18081) with one host, sip id "demo", PIN 1234.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        HostPc pc = new HostPc();
        pc.addHost("demo", "Demo PC", "1234")
                .addApp("desktop", "Desktop", 0x607D8B)
                .addApp("1001", "Racing", 0xE53935)
                .addApp("1002", "Puzzle", 0x43A047);
        pc.start(port);
        System.out.println("Host PC stand-in on http://127.0.0.1:" + port + "/ - host \"demo\", PIN 1234");
    }
}
