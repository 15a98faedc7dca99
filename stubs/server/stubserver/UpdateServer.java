// Stand-in for iFlytek's auto-update server, which the SDK in com.iflytek.autoupdate checks and downloads from.
// Releases come from stubs/update/releases.txt; the newest release of each app id is offered.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * POST /autoupdate/check: body and answer are JSON, GZip-compressed and XOR 0x05 (the SDK's CompressUtils).
 * The request carries "appid" and "version" (versionCode); the answer is {"ret":0,"update":0} when the posted
 * version is the newest, {"ret":0,"update":1,"version","version_code","notes","url","md5","size"} when a newer
 * release exists, {"ret":10106,"msg"} for an unknown app id, {"ret":10105,"msg"} for an unreadable request.
 * GET /autoupdate/apk/NAME: the apk of a newest release.
 */
public class UpdateServer implements HttpHandler {
    public static final String HOST = "update.iflytek.example";
    public static final String CHECK_PATH = "/autoupdate/check";
    public static final String APK_PATH = "/autoupdate/apk/";
    public static final int ERROR_BAD_REQUEST = 10105;
    public static final int ERROR_UNKNOWN_APP = 10106;
    private static final String DATA = "stubs/update/";

    private static final class Release {
        int versionCode;
        String versionName, apk, notes;
    }

    /** newest release of each app id */
    private final Map<String, Release> latest = new HashMap<>();

    public UpdateServer() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(resource("releases.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", 5);
                Release r = new Release();
                r.versionCode = Integer.parseInt(f[1].trim());
                r.versionName = f[2];
                r.apk = f[3];
                r.notes = f[4].replace("\\n", "\n");
                Release old = latest.get(f[0]);
                if (old == null || old.versionCode < r.versionCode) {
                    latest.put(f[0], r);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (CHECK_PATH.equals(path) && "POST".equals(ex.getRequestMethod())) {
                byte[] answer = check(readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/octet-stream", xor(gzip(answer)));
            } else if (path.startsWith(APK_PATH) && "GET".equals(ex.getRequestMethod()) && findApk(path.substring(APK_PATH.length())) != null) {
                send(ex, 200, "application/vnd.android.package-archive", readAll(resource(path.substring(APK_PATH.length()))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private String check(byte[] body) throws IOException {
        String json;
        try {
            json = new String(gunzip(xor(body)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "{\"ret\":" + ERROR_BAD_REQUEST + ",\"msg\":\"bad request\"}";
        }
        String appId = field(json, "appid");
        String version = field(json, "version");
        if (version == null || !version.matches("-?\\d+")) {
            return "{\"ret\":" + ERROR_BAD_REQUEST + ",\"msg\":\"no version\"}";
        }
        Release r = appId == null ? null : latest.get(appId);
        if (r == null) {
            return "{\"ret\":" + ERROR_UNKNOWN_APP + ",\"msg\":\"unknown appid\"}";
        }
        if (r.versionCode <= Integer.parseInt(version)) {
            return "{\"ret\":0,\"update\":0}";
        }
        byte[] apk = readAll(resource(r.apk));
        return "{\"ret\":0,\"update\":1,\"version\":" + quote(r.versionName) + ",\"version_code\":" + r.versionCode
                + ",\"notes\":" + quote(r.notes) + ",\"url\":" + quote("https://" + HOST + APK_PATH + r.apk)
                + ",\"md5\":\"" + md5(apk) + "\",\"size\":" + apk.length + "}";
    }

    private Release findApk(String name) {
        for (Release r : latest.values()) {
            if (r.apk.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** value of a top-level string or number field of the flat request JSON */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2).replace("\\/", "/") : m.group(1);
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] xor(byte[] data) {
        byte[] out = data.clone();
        for (int i = 0; i < out.length; i++) {
            out[i] ^= 0x05;
        }
        return out;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = UpdateServer.class.getClassLoader().getResourceAsStream(DATA + name);
        if (in == null) {
            throw new IOException("missing " + DATA + name);
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
