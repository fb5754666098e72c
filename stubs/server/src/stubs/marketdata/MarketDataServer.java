/*
 * Stand-in for the app's market-data HTTP servers (*.marketdata.example, *.stockapp.example,
 * www.quotes.example): a small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy
 * (http.proxyHost/http.proxyPort, https.proxyHost/https.proxyPort). It answers absolute-URI proxy
 * requests ("GET http://host/path?..") and plain ones by path, whatever the host, and CONNECT
 * tunnels: for a host:port handed to forwardConnect the bytes are relayed to that local port
 * (e.g. the trading stand-in); otherwise, when a TLS context is set, it terminates TLS itself
 * and serves the same paths (the https logon.ashx and requestactivation.ashx).
 * Replies are formatted by Replies from the data files in stubs/data.
 *
 * Tests: MarketDataServer s = new MarketDataServer(dataDir); int port = s.start(0); ... s.stop();
 */
package stubs.marketdata;

import stubs.marketdata.Replies.Reply;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class MarketDataServer {

    private final Replies replies;
    private final Map<String, Integer> forwards = new ConcurrentHashMap<>();
    private volatile SSLContext tls;
    private ServerSocket server;
    private ExecutorService pool;

    public MarketDataServer(Path dataDir) throws IOException {
        this.replies = new Replies(new Tables(dataDir));
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "mdserver");
            th.setDaemon(true);
            return th;
        });
        final ServerSocket s = server;
        pool.execute(() -> {
            while (!s.isClosed()) {
                try {
                    Socket c = s.accept();
                    pool.execute(() -> serve(c));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    /** Gives an account (user name or member id) an access level; only tests call this (AL 3 = paid streaming). */
    public void setAccessLevel(String account, int al) {
        replies.setAccessLevel(account, al);
    }

    /** Sets how many A-share snapshots are left (0: the A-share quote screen refuses); only tests call this. */
    public void setAShareQuota(int left) {
        replies.setAShareQuota(left);
    }

    /** Sets the latest version getversion.ashx gives (settings.properties "version"); only tests call this. */
    public void setVersion(String version) {
        replies.setVersion(version);
    }

    /** Answers the next request whose target holds that text with 503, as a server that is down; only tests call this. */
    public void refuseNext(String targetPart) {
        replies.refuseNext(targetPart);
    }

    /** Relays CONNECT host:port (e.g. "203.0.113.10:8443") to 127.0.0.1:localPort. */
    public void forwardConnect(String hostPort, int localPort) {
        forwards.put(hostPort.toLowerCase(), localPort);
    }

    /** TLS for CONNECT tunnels that this server terminates itself (the https logon paths). */
    public void setTls(SSLContext context) {
        this.tls = context;
    }

    /** The reply body for a request target (absolute or relative URI), without the network. */
    public String answer(String target) {
        return replies.answer(target).text();
    }

    private void serve(Socket socket) {
        try (Socket c = socket) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String[] parts = line.split(" ");
                int length = 0;
                boolean close = parts.length > 2 && parts[2].equals("HTTP/1.0");
                String header;
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    String h = header.toLowerCase();
                    if (h.startsWith("content-length:")) {
                        length = Integer.parseInt(h.substring(15).trim());
                    } else if (h.startsWith("connection:") || h.startsWith("proxy-connection:")) {
                        close = h.endsWith("close");
                    }
                }
                in.skip(length);
                if (parts[0].equals("CONNECT")) {
                    connect(c, in, out, parts[1]);
                    return;
                }
                Reply reply = replies.answer(parts.length > 1 ? parts[1] : "/");
                write(out, reply, parts[0].equals("HEAD"), close);
                if (close) {
                    return;
                }
            }
        } catch (IOException e) {
            // client went away
        }
    }

    private void connect(Socket c, InputStream in, OutputStream out, String hostPort) throws IOException {
        Integer port = forwards.get(hostPort.toLowerCase());
        if (port == null && tls == null) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        if (port != null) {
            try (Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port)) {
                Thread back = new Thread(() -> relay(upstream, c), "mdserver-relay");
                back.setDaemon(true);
                back.start();
                relay(in, upstream.getOutputStream());
                upstream.shutdownOutput();
                back.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(c, in, true);
        s.setUseClientMode(false);
        serve(s);
    }

    private static void relay(Socket from, Socket to) {
        try {
            relay(from.getInputStream(), to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void relay(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    private static void write(OutputStream out, Reply reply, boolean head, boolean close) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status == 200 ? " OK" : " Not Found").append("\r\n");
        h.append("Content-Type: ").append(reply.type).append("\r\n");
        h.append("Content-Length: ").append(reply.body.length).append("\r\n");
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (close) {
            h.append("Connection: close\r\n");
        }
        out.write(h.append("\r\n").toString().getBytes(StandardCharsets.US_ASCII));
        if (!head) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') {
            if (ch != '\r') {
                b.write(ch);
            }
        }
        return ch < 0 && b.size() == 0 ? null : b.toString("ISO-8859-1");
    }

}
