// Stand-in for the app's outside HTTP services: the campus backend, the IP lookup and the iFlytek update server,
// served by one HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting (absolute request URIs).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** host of the IP lookup named in API.getIP2Address */
    public static final String IP_HOST = "ip.chinaz.com";

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** one received request: host, path and its query/form parameters */
    public static class Request {
        public final String host, path;
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return host + path + " " + params;
        }
    }

    private final HttpServer server;
    private final CampusBackend campus = new CampusBackend();
    private final UpdateServer update = new UpdateServer();
    private final JsonElement ipRanges = CampusBackend.load("stubs/iplookup.json");
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts a server with fresh data and points the JVM's HTTP proxy at it. */
    public static StubServer start() {
        try {
            StubServer s = new StubServer();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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

    private void dispatch(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        try {
            if (host.equalsIgnoreCase(UpdateServer.HOST)) {
                Map<String, String> query = new LinkedHashMap<>();
                parseForm(uri.getRawQuery(), query);
                requests.add(new Request(host, uri.getPath(), query));
                update.handle(ex);
                return;
            }
            Map<String, String> params = params(ex);
            requests.add(new Request(host, uri.getPath(), params));
            if (host.equalsIgnoreCase(CampusBackend.HOST)) {
                campus.handle(ex, uri.getPath(), params);
            } else if (host.equalsIgnoreCase(IP_HOST)) {
                ipLookup(ex);
            } else {
                send(ex, 404, "text/plain", ("unknown host " + host).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** the client's IP and the place its address range belongs to */
    private void ipLookup(HttpExchange ex) throws IOException {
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
