// Stand-in for the campus backend (every API path under API.BASE_URL): works on the data files in stubs/campus/,
// kept in memory and changed by the mutating calls. Replies are {"result","code","msg","data"} as the app's beans read them.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CampusBackend {

    public static final String HOST = "app.campus.example";
    /** path of API.BASE_URL */
    public static final String BASE = "/app/app/mobile/";

    private static final String[] FILES = {"groups", "apps", "desktops", "newsclasses", "news", "users", "messages",
            "settings", "work", "banners"};

    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();

    CampusBackend() {
        for (String f : FILES) data.put(f, load("stubs/campus/" + f + ".json"));
        data.put("usage", new JsonArray());
        data.put("tokens", new JsonObject());

        routes.put("getGroupApp", p -> reply(true, "", arr("groups")));
        routes.put("getApp", this::getApp);
        routes.put("getMyApp", p -> reply(true, "", page(desktopApps(p.getOrDefault("userId", "")), p)));
        routes.put("addApp", this::addApp);
        routes.put("removeApp", this::removeApp);
        routes.put("updateDesktop", this::updateDesktop);
        routes.put("carouselInterface", p -> reply(true, "", arr("banners")));
        routes.put("gg03/getNewsClass", p -> reply(true, "", visible(arr("newsclasses"), p.getOrDefault("userType", ""))));
        routes.put("gg03/getNews", this::getNews);
        routes.put("gg05/getUserInfo", this::getUserInfo);
        routes.put("gg05/getUserName", this::getUserName);
        routes.put("gg13/getGroupInfo", this::getGroupInfo);
        routes.put("getMyPush", this::getMyPush);
        routes.put("removeMyPush", this::removeMyPush);
        routes.put("setting", this::setting);
        routes.put("getSettingPush", this::getSettingPush);
        routes.put("getWorkInfo", this::getWorkInfo);
        routes.put("gettoken", this::gettoken);
        routes.put("monitorApp", p -> record("monitorApp", new Gson().toJsonTree(p)));
        routes.put("collectingEquipmentInfo", p -> record("collectingEquipmentInfo", JsonParser.parseString(p.get("data"))));
        routes.put("monitorApkPage", p -> record("monitorApkPage", JsonParser.parseString(p.get("data"))));
    }

    /** the in-memory data set of that name (a data file's name, "usage" for uploads, "tokens") */
    public synchronized JsonElement data(String name) {
        return data.get(name);
    }

    synchronized void handle(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String name = path.startsWith(BASE) ? path.substring(BASE.length()) : "";
        if (routes.containsKey(name)) {
            StubServer.send(ex, 200, "application/json;charset=UTF-8", routes.get(name).apply(p).toString().getBytes(UTF_8));
        } else if (name.equals("getUserZp")) {
            // userId is the Base64 of "uid_" + id
            String uid = new String(Base64.getMimeDecoder().decode(p.getOrDefault("userId", "").trim().replace(' ', '+')), UTF_8);
            boolean known = uid.startsWith("uid_") && find(arr("users"), "userId", uid.substring(4)) != null;
            StubServer.send(ex, known ? 200 : 404, "image/png", known ? png(uid) : new byte[0]);
        } else if (!name.isEmpty() && images().contains(name)) {
            StubServer.send(ex, 200, "image/png", png(name));
        } else {
            JsonObject app = find(arr("apps"), "APPURL", "http://" + HOST + path);
            String html = app == null ? "" : "<html><head><title>" + str(app, "APPNAME") + "</title></head><body><h3>"
                    + str(app, "APPNAME") + "</h3><p>" + str(app, "APPDETAIL") + "</p></body></html>";
            StubServer.send(ex, app == null ? 404 : 200, "text/html;charset=UTF-8", html.getBytes(UTF_8));
        }
    }

    // ---- apps and desktops ----

    private JsonObject getApp(Map<String, String> p) {
        String group = p.getOrDefault("groupId", ""), type = p.getOrDefault("userType", "");
        List<String> mine = new ArrayList<>();
        for (JsonObject d : list(desktop(p.getOrDefault("userId", ""), false))) mine.add(str(d, "APPID"));
        JsonArray out = new JsonArray();
        for (JsonObject app : list(arr("apps"))) {
            if ((group.isEmpty() || group.equals(str(app, "GROUPID"))) && (type.isEmpty() || targets(app, type))) {
                JsonObject item = app.deepCopy();
                if (!mine.contains(str(app, "APPID"))) item.addProperty("DOWNLOAD", 0);
                out.add(item);
            }
        }
        return reply(true, "", page(out, p));
    }

    private JsonArray desktopApps(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list(desktop(userId, false))) {
            JsonObject app = find(arr("apps"), "APPID", str(d, "APPID"));
            if (app == null) continue;
            JsonObject item = app.deepCopy();
            item.add("ORDERPOS", d.get("ORDERPOS"));
            out.add(item);
        }
        return out;
    }

    private JsonObject addApp(Map<String, String> p) {
        String userId = p.getOrDefault("userId", ""), appId = p.getOrDefault("appId", "");
        if (userId.isEmpty()) return reply(false, "请先登录", null);
        if (find(arr("apps"), "APPID", appId) == null) return reply(false, "应用不存在", null);
        JsonArray desk = desktop(userId, true);
        if (find(desk, "APPID", appId) != null) return reply(false, "应用已添加", null);
        int pos = 0;
        for (JsonObject d : list(desk)) pos = Math.max(pos, d.get("ORDERPOS").getAsInt() + 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("APPID", appId);
        entry.addProperty("ORDERPOS", pos);
        desk.add(entry);
        return reply(true, "添加成功", null);
    }

    private JsonObject removeApp(Map<String, String> p) {
        JsonArray desk = desktop(p.getOrDefault("userId", ""), false);
        JsonObject entry = find(desk, "APPID", p.getOrDefault("appId", ""));
        if (entry == null) return reply(false, "应用未添加", null);
        desk.remove(entry);
        return reply(true, "删除成功", null);
    }

    /** data: [{"appid","orderPos","userid"}] */
    private JsonObject updateDesktop(Map<String, String> p) {
        for (JsonObject o : list(JsonParser.parseString(p.getOrDefault("data", "[]")).getAsJsonArray())) {
            JsonObject entry = find(desktop(str(o, "userid"), false), "APPID", str(o, "appid"));
            if (entry != null) entry.add("ORDERPOS", o.get("orderPos"));
        }
        return reply(true, "同步成功", null);
    }

    private JsonArray desktop(String userId, boolean create) {
        JsonObject desktops = data.get("desktops").getAsJsonObject();
        if (create && !desktops.has(userId)) desktops.add(userId, new JsonArray());
        return desktops.has(userId) ? desktops.getAsJsonArray(userId) : new JsonArray();
    }

    // ---- news ----

    private JsonObject getNews(Map<String, String> p) {
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : list(arr("news")))
            if (str(n, "GROUPID").equals(p.getOrDefault("groupId", ""))) news.add(n);
        news.sort(Comparator.comparing((JsonObject n) -> str(n, "CREATED")).reversed());
        return reply(true, "", page(toArray(news), p));
    }

    // ---- users ----

    /** user type "3" teacher, "2" student, else parent: each has its own info record */
    private JsonObject getUserInfo(Map<String, String> p) {
        JsonObject user = find(arr("users"), "userId", p.getOrDefault("userId", ""));
        if (user == null || !kind(str(user, "employeeType")).equals(kind(p.getOrDefault("userType", ""))))
            return reply(false, "用户不存在", new JsonArray());
        JsonArray out = new JsonArray();
        out.add(user.get("info"));
        return reply(true, "", out);
    }

    private JsonObject getUserName(Map<String, String> p) {
        JsonObject user = find(arr("users"), "userId", p.getOrDefault("userId", ""));
        if (user == null) return reply(false, "用户不存在", new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("XH", str(user, "userId"));
        o.addProperty("XM", str(user, "userName"));
        JsonArray out = new JsonArray();
        out.add(o);
        return reply(true, "", out);
    }

    /** contacts: a group per user type, in it a unit per department or class with its members */
    private JsonObject getGroupInfo(Map<String, String> p) {
        if (p.getOrDefault("userId", "").isEmpty()) return reply(false, "请先登录", new JsonArray());
        JsonArray groups = new JsonArray();
        for (String[] kind : new String[][]{{"3", "教师", "DWMC"}, {"2", "学生", "BJMC"}, {"1", "家长", ""}}) {
            Map<String, JsonObject> units = new LinkedHashMap<>();
            for (JsonObject u : list(arr("users"))) {
                if (!kind(str(u, "employeeType")).equals(kind[0])) continue;
                String unitName = kind[2].isEmpty() ? kind[1] : str(u.getAsJsonObject("info"), kind[2]);
                JsonObject unit = units.computeIfAbsent(unitName, n -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("NAME", n);
                    o.addProperty("ISBJ", kind[0].equals("2") ? 1 : 0);
                    o.add("DATA", new JsonArray());
                    return o;
                });
                JsonObject member = new JsonObject();
                member.addProperty("XH", str(u, "userId"));
                member.addProperty("XM", str(u, "userName"));
                unit.getAsJsonArray("DATA").add(member);
            }
            JsonObject group = new JsonObject();
            group.addProperty("NAME", kind[1]);
            group.add("DATA", toArray(new ArrayList<>(units.values())));
            groups.add(group);
        }
        return reply(true, "", groups);
    }

    private JsonObject gettoken(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) return reply(false, "请先登录", null);
        JsonObject tokens = data.get("tokens").getAsJsonObject();
        if (!tokens.has(userId)) tokens.addProperty(userId, UUID.randomUUID().toString());
        return reply(true, "", tokens.get(userId));
    }

    // ---- messages, settings, work reminders ----

    private JsonObject getMyPush(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) return reply(false, "请先登录", new JsonArray());
        List<JsonObject> msgs = list(messages(userId));
        msgs.sort(Comparator.comparing((JsonObject m) -> str(m, "CREATETIME")).reversed());
        return reply(true, "", page(toArray(msgs), p));
    }

    private JsonObject removeMyPush(Map<String, String> p) {
        JsonArray msgs = messages(p.getOrDefault("userId", ""));
        JsonObject msg = find(msgs, "MSGID", p.getOrDefault("msgId", ""));
        if (msg == null) return reply(false, "消息不存在", null);
        msgs.remove(msg);
        return reply(true, "删除成功", null);
    }

    private JsonArray messages(String userId) {
        JsonObject all = data.get("messages").getAsJsonObject();
        return all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
    }

    /** type "1" push, "2" work reminders; state "1" on, "0" off */
    private JsonObject setting(Map<String, String> p) {
        String userId = p.getOrDefault("userId", ""), type = p.getOrDefault("type", ""), state = p.getOrDefault("state", "");
        if (userId.isEmpty()) return reply(false, "请先登录", null);
        if (!Arrays.asList("1", "2").contains(type) || !Arrays.asList("0", "1").contains(state))
            return reply(false, "参数错误", null);
        JsonObject settings = settings(userId);
        settings.addProperty(type, state);
        data.get("settings").getAsJsonObject().add(userId, settings);
        return reply(true, "设置成功", null);
    }

    private JsonObject getSettingPush(Map<String, String> p) {
        String userId = p.getOrDefault("userId", "");
        if (userId.isEmpty()) return reply(false, "请先登录", new JsonArray());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : settings(userId).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("TYPE", e.getKey());
            o.add("STATE", e.getValue());
            out.add(o);
        }
        return reply(true, "", out);
    }

    /** a user's settings; both switches on until changed */
    private JsonObject settings(String userId) {
        JsonObject all = data.get("settings").getAsJsonObject();
        if (all.has(userId)) return all.getAsJsonObject(userId);
        JsonObject o = new JsonObject();
        o.addProperty("1", "1");
        o.addProperty("2", "1");
        return o;
    }

    /** reminders addressed to the user, or to the user's type ("0": everyone) */
    private JsonObject getWorkInfo(Map<String, String> p) {
        String userId = p.getOrDefault("userId", ""), type = p.getOrDefault("userType", "");
        if (userId.isEmpty()) return reply(false, "请先登录", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonObject w : list(arr("work"))) {
            if (w.has("USERID") ? userId.equals(str(w, "USERID")) : targets(w, type)) {
                JsonObject o = new JsonObject();
                o.add("MSG", w.get("MSG"));
                out.add(o);
            }
        }
        return reply(true, "", out);
    }

    /** usage uploads and device info, kept in "usage" */
    private JsonObject record(String kind, JsonElement upload) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.add("data", upload);
        data.get("usage").getAsJsonArray().add(o);
        return reply(true, "", null);
    }

    // ---- helpers ----

    static JsonElement load(String resource) {
        try (Reader r = new InputStreamReader(CampusBackend.class.getClassLoader().getResourceAsStream(resource), UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }

    private static JsonObject reply(boolean result, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("code", result ? 0 : 1);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    private JsonArray arr(String name) {
        return data.get(name).getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : list(a)) if (str(o, key).equals(value)) return o;
        return null;
    }

    /** TARGET/APPTARGET: comma separated user types, "0" for everyone */
    private static boolean targets(JsonObject o, String userType) {
        String t = o.has("APPTARGET") ? str(o, "APPTARGET") : str(o, "TARGET");
        for (String s : t.split(",")) if (s.equals("0") || s.equals(userType)) return true;
        return false;
    }

    private static JsonArray visible(JsonArray a, String userType) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list(a)) if (targets(o, userType)) out.add(o);
        return out;
    }

    private static String kind(String userType) {
        return "3".equals(userType) || "2".equals(userType) ? userType : "1";
    }

    private static JsonArray page(JsonArray a, Map<String, String> p) {
        long offset = Long.parseLong(p.getOrDefault("offset", "0")), limit = Long.parseLong(p.getOrDefault("limit", "2147483647"));
        JsonArray out = new JsonArray();
        for (long i = offset; i < a.size() && i < offset + limit; i++) out.add(a.get((int) i));
        return out;
    }

    /** image names referenced by apps, banners and news */
    private List<String> images() {
        List<String> names = new ArrayList<>();
        for (JsonObject a : list(arr("apps"))) names.add(str(a, "APPHEADIMG"));
        for (JsonObject b : list(arr("banners"))) names.add(str(b, "URL"));
        for (JsonObject n : list(arr("news")))
            for (String url : str(n, "IMGS").split("[|]")) names.add(url.replace("http://" + HOST + BASE, ""));
        return names;
    }

    /** a small PNG whose colour depends on the seed */
    private static byte[] png(String seed) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, seed.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
