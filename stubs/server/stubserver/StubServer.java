// Stand-in for the app's outside HTTP services: the campus backend, the IP lookup and the iFlytek update server,
// served by one HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting (absolute request URIs).
// The proxy port is a small front that passes plain requests on to it and tunnels CONNECT (https) to an HTTPS server
// with the same handler; its certificate for the update host is made once and trusted by the JVM's default factory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** host of the IP lookup named in API.getIP2Address */
    public static final String IP_HOST = "ip.chinaz.com";

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final char[] KEY_PASS = "stubserver".toCharArray();
    /** the stub certificate's TLS context, the same for every server of this JVM */
    private static SSLContext tlsContext;

    /** one received request: host, path, its query/form parameters and whether it came over TLS */
    public static class Request {
        public final String host, path;
        public final Map<String, String> params;
        public final boolean secure;

        Request(String host, String path, Map<String, String> params, boolean secure) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.secure = secure;
        }

        @Override
        public String toString() {
            return host + path + " " + params;
        }
    }

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket front;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    private final CampusBackend campus = new CampusBackend();
    private final UpdateServer update = new UpdateServer();
    private final JsonElement ipRanges = CampusBackend.load("stubs/iplookup.json");
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tls.createContext("/", this::dispatch);
        tls.start();
        front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    /** Starts a server with fresh data, points the JVM's HTTP proxy at it and makes HTTPS trust its certificate. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            // Unlike the JVM's default trust, which comes from its CA store, this factory trusts
            // only the stub's own key pair, so default HttpsURLConnection connections made after
            // start() accept this certificate and no other server's.
            HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** the proxy port */
    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        close(front);
        clients.forEach(StubServer::close);
        server.stop(0);
        tls.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** requests received so far, oldest first */
    public List<Request> requests() {
        return requests;
    }

    public CampusBackend campus() {
        return campus;
    }

    public static void main(String[] args) {
        System.out.println("stub server on 127.0.0.1:" + start().port());
    }

    /** TLS with a key pair for the update host, made by keytool under java.io.tmpdir unless already there */
    private static synchronized SSLContext tls() throws IOException {
        if (tlsContext != null) return tlsContext;
        Path file = Path.of(System.getProperty("java.io.tmpdir"), "stubserver-update.p12");
        try {
            if (!Files.exists(file)) {
                Path made = Files.createDirectories(file.getParent())
                        .resolve("stubserver-" + ProcessHandle.current().pid() + ".p12");
                Files.deleteIfExists(made);
                Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-keystore", made.toString(), "-storetype", "PKCS12",
                        "-storepass", new String(KEY_PASS), "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                        "-validity", "3650", "-dname", "CN=" + UpdateServer.HOST, "-ext", "SAN=dns:" + UpdateServer.HOST)
                        .redirectErrorStream(true).start();
                String out = new String(keytool.getInputStream().readAllBytes(), UTF_8);
                if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
                Files.move(made, file, StandardCopyOption.ATOMIC_MOVE);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file)) {
                keys.load(in, KEY_PASS);
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            km.init(keys, KEY_PASS);
            TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            // the JDK's TLS sets up its named groups once per JVM from the first EC provider; Robolectric puts
            // Conscrypt first, which fails on binary curves, so that is done here with Conscrypt left out
            Provider conscrypt = Security.getProvider("Conscrypt");
            int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, at);
            }
            return tlsContext = context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = front.accept();
                clients.add(client);
                daemon(() -> relay(client));
            }
        } catch (IOException e) {
            // stopped
        }
    }

    /** a CONNECT is answered and tunnelled to the HTTPS server, anything else goes to the HTTP server as read */
    private void relay(Socket client) {
        Socket back = null;
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b, tail = 0; tail != 0x0d0a0d0a && (b = in.read()) != -1; tail = tail << 8 | b) head.write(b);
            boolean connect = head.toString(ISO_8859_1).startsWith("CONNECT ");
            back = new Socket(InetAddress.getLoopbackAddress(), (connect ? tls : server).getAddress().getPort());
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            } else {
                back.getOutputStream().write(head.toByteArray());
            }
            Socket to = back;
            daemon(() -> pipe(client, to));
            pipe(back, client);
        } catch (IOException e) {
            // the client or a server went away
        } finally {
            close(client);
            close(back);
            clients.remove(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run, "stub proxy");
        t.setDaemon(true);
        t.start();
    }

    private static void close(Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        try {
            if (host.equalsIgnoreCase(UpdateServer.HOST)) {
                Map<String, String> query = new LinkedHashMap<>();
                parseForm(uri.getRawQuery(), query);
                requests.add(new Request(host, uri.getPath(), query, ex instanceof HttpsExchange));
                update.handle(ex);
                return;
            }
            Map<String, String> params = params(ex);
            requests.add(new Request(host, uri.getPath(), params, ex instanceof HttpsExchange));
            if (host.equalsIgnoreCase(CampusBackend.HOST)) {
                campus.handle(ex, uri.getPath(), params);
            } else if (host.equalsIgnoreCase(IP_HOST)) {
                ipLookup(ex);
            } else {
                // Unlike a real proxy, this never fetches other hosts: anything besides the
                // update, campus and IP lookup hosts gets a 404 naming the host, though it is
                // still recorded in requests.
                send(ex, 404, "text/plain", ("unknown host " + host).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** the client's IP and the place its address range belongs to */
    private void ipLookup(HttpExchange ex) throws IOException {
        // Unlike a real lookup, which sees the device's public address, a request passed on by the
        // proxy front arrives from the relay's own loopback socket. The reported ip is therefore a
        // loopback address, and the place stays 未知地区 unless a prefix in iplookup.json matches it.
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String address = "未知地区";
        for (JsonElement range : ipRanges.getAsJsonArray()) {
            if (ip.startsWith(range.getAsJsonObject().get("prefix").getAsString())) {
                address = range.getAsJsonObject().get("address").getAsString();
                break;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("ip", ip);
        json.addProperty("address", address);
        send(ex, 200, "application/json;charset=UTF-8", json.toString().getBytes(UTF_8));
    }

    /** query string plus url-encoded or multipart form body */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (head < 0 || !name.find() || name.start() > head) continue;
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                params.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
            }
        } else if (body.length > 0) {
            parseForm(new String(body, UTF_8), params);
        }
        return params;
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
