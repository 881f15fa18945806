// Stand-in for the bundled proxy-engine binary (libxray.so, not to be had here). XrayEngine runs it
// as a child process with `run -c <config.json>`. It reads that config, listens on every SOCKS
// inbound the config names (listen address and port), and relays SOCKS5 CONNECT requests straight
// to their targets (as the config's "freedom" outbound would; no VLESS server is contacted).
// install(dir) writes the executable launcher `libxray.so` that starts this class in a new JVM.
package xray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the config named by `run -c` or `-config`, binds a server socket for each SOCKS inbound,
 * and gives each accepted client its own thread that answers the SOCKS5 handshake and relays
 * bytes; unlike Xray, this stub makes every connection directly from the local machine and never
 * uses the config's outbounds or routing.
 */
public final class XrayBinary {
    private XrayBinary() {}

    public static void main(String[] args) throws Exception {
        String configPath = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("-c") || args[i].equals("-config")) configPath = args[i + 1];
        }
        if (args.length == 0 || !args[0].equals("run") || configPath == null) {
            System.err.println("usage: run -c <config.json>");
            System.exit(2);
        }
        String text = new String(Files.readAllBytes(new File(configPath).toPath()), StandardCharsets.UTF_8);
        Object config = new Json(text).value();
        List<ServerSocket> listeners = new ArrayList<>();
        for (Object inbound : list(((Map<?, ?>) config).get("inbounds"))) {
            Map<?, ?> in = (Map<?, ?>) inbound;
            // Inbounds of other protocols are skipped in this stub, whereas Xray would serve them
            // too.
            if (!"socks".equals(in.get("protocol"))) continue;
            String listen = in.get("listen") instanceof String ? (String) in.get("listen") : "127.0.0.1";
            int port = ((Number) in.get("port")).intValue();
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(listen), port));
            listeners.add(server);
            System.out.println("socks inbound listening on " + listen + ":" + port);
        }
        if (listeners.isEmpty()) {
            System.err.println("config has no socks inbound");
            System.exit(1);
        }
        System.out.flush();
        for (ServerSocket server : listeners) {
            Thread t = new Thread(() -> accept(server));
            t.start();
        }
    }

    /** Writes the launcher `libxray.so` into [dir] (the app's native library folder). */
    public static File install(File dir) throws IOException {
        URL self = XrayBinary.class.getResource("XrayBinary.class");
        String path = new File(self.getPath().replace("%20", " ")).getParentFile().getParent();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        dir.mkdirs();
        File launcher = new File(dir, "libxray.so");
        String script = "#!/bin/sh\nexec \"" + java + "\" -Xshare:auto -XX:TieredStopAtLevel=1 -cp \"" + path + "\" xray.XrayBinary \"$@\"\n";
        Files.write(launcher.toPath(), script.getBytes(StandardCharsets.UTF_8));
        launcher.setExecutable(true);
        return launcher;
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<>();
    }

    private static void accept(ServerSocket server) {
        while (true) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> serve(client));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            // Greeting: VER, NMETHODS, METHODS. Only "no authentication" is offered back.
            if (in.read() != 5) return;
            int methods = in.read();
            byte[] offered = readN(in, methods);
            boolean noAuth = false;
            for (byte m : offered) noAuth |= m == 0;
            out.write(new byte[] {5, (byte) (noAuth ? 0 : 0xFF)});
            out.flush();
            // This stub offers only the no-authentication method, so a client that sends only
            // username/password is refused, even where the inbound's config lists accounts, which
            // Xray would check.
            if (!noAuth) return;
            // Request: VER, CMD, RSV, ATYP, address, port.
            byte[] head = readN(in, 4);
            if (head[0] != 5) return;
            String host;
            switch (head[3]) {
                case 1: host = InetAddress.getByAddress(readN(in, 4)).getHostAddress(); break;
                case 3: host = new String(readN(in, in.read()), StandardCharsets.US_ASCII); break;
                case 4: host = InetAddress.getByAddress(readN(in, 16)).getHostAddress(); break;
                default: reply(out, 8); return;
            }
            byte[] p = readN(in, 2);
            int port = ((p[0] & 0xFF) << 8) | (p[1] & 0xFF);
            // Any command other than CONNECT gets reply 7 in this stub, so UDP ASSOCIATE fails
            // even on an inbound whose config enables UDP, which Xray would relay.
            if (head[1] != 1) { // only CONNECT
                reply(out, 7);
                return;
            }
            Socket upstream = new Socket();
            try {
                // The target is dialled directly with a 5-second timeout, and failure gives reply
                // 5; no VLESS server is contacted, unlike Xray's configured outbound.
                upstream.connect(new InetSocketAddress(host, port), 5000);
            } catch (IOException e) {
                reply(out, 5);
                return;
            }
            reply(out, 0);
            try (Socket u = upstream) {
                Thread back = new Thread(() -> pipe(u, c));
                back.setDaemon(true);
                back.start();
                pipe(c, u);
                back.join(5000);
            }
        } catch (Exception ignored) {
        }
    }

    private static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[] {5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        if (n < 0) throw new IOException("stream ended");
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) throw new IOException("stream ended");
            off += r;
        }
        return b;
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return m;
                }
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return l;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("bad JSON at " + i);
            return Double.parseDouble(s.substring(start, i));
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            return b.toString();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
            i++;
        }
    }
}
