/*
 * Replaces the app's backend server: answers every request of
 * com.valrotia.changevoices.net.APIService except requestAd (the ad service is not rebuilt), on
 * this machine only (127.0.0.1). Types, packets, audios, hot searches, the latest version and the
 * app pack URLs come from data.json beside this file (made-up content); users, tokens, collections
 * and likes live in memory while it runs. Audio files are short WAV tones and images small solid
 * PNGs, both made here on request. App pack and update download URLs are only handed out.
 *
 * Run alone: java -cp <classes and class path> server.ApiServer [port]   (no port: a free one)
 * In a test:  String base = ApiServer.start(0);  System.setProperty("changevoices.api", base);
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Every request passes through handle: paths /audio/<id>.wav and /image/<name>.png get a tone or a
 * solid PNG made on the spot, and any other path reads the service name from the query ("s", else
 * "service") and the parameters from the URL-encoded body, then runs dispatch while holding this
 * object's lock, so only one request at a time touches the in-memory maps. Service answers go out
 * as HTTP 200 JSON with ret, msg and data: ApiError supplies its own ret, and any other
 * RuntimeException gives 500 with the exception's text. Each OauthLogin stores a fresh
 * 32-hex-digit token on the user, and user() checks user_id and token for every account-bound
 * service, so only the latest login's token works. Collection keys carry a "1:" (packet) or "2:"
 * (audio) prefix and are listed newest first, and like and favourite counts are data.json's base
 * numbers plus the in-memory ones. Links are built from base, which start fills in with the port
 * that was actually bound.
 */
public class ApiServer {

    private static final int PAGE_SIZE = 10;
    private static final int SAMPLE_RATE = 8000;
    private static ApiServer running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final long startTime = System.currentTimeMillis();
    private final JsonObject data;
    private final Map<String, JsonObject> packets = new LinkedHashMap<>();
    private final Map<String, JsonObject> audios = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** user_id -> ("1:" packet id or "2:" audio id -> time collected, ms), oldest first */
    private final Map<String, LinkedHashMap<String, Long>> collects = new HashMap<>();
    /** user_id -> liked packet ids */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private int nextUserId = 10001;
    private String base;

    /** An answer with another ret than 200. */
    private static class ApiError extends Exception {
        final int ret;

        ApiError(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private ApiServer() throws IOException {
        data = new JsonParser().parse(new InputStreamReader(openData(), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("packets")) {
            packets.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("audios")) {
            audios.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    /** data.json from the class path (target/classes), else from stubs/server in the working dir. */
    private static InputStream openData() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("data.json");
        return in != null ? in : new FileInputStream("stubs/server/data.json");
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: a free one), or returns the running one's address.
     * Returns the base URL, e.g. "http://127.0.0.1:8086/", the form the system property
     * "changevoices.api" takes.
     */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            ApiServer server = new ApiServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", server::handle);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ApiServer");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.start();
            server.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            running = server;
        }
        return running.base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/audio/") && path.endsWith(".wav")) {
                JsonObject audio = audios.get(path.substring(7, path.length() - 4));
                if (audio == null) {
                    send(ex, 404, "text/plain", "no such audio".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "audio/wav", wav(Integer.parseInt(str(audio, "id")), audio.get("duration").getAsInt()));
                }
                return;
            }
            if (path.startsWith("/image/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.hashCode()));
                return;
            }
            Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String service = query.containsKey("s") ? query.get("s") : query.get("service");
            JsonObject answer = new JsonObject();
            try {
                JsonElement result;
                synchronized (this) {
                    result = dispatch(service, form);
                }
                answer.addProperty("ret", 200);
                answer.addProperty("msg", "");
                answer.add("data", result);
            } catch (ApiError e) {
                answer.addProperty("ret", e.ret);
                answer.addProperty("msg", e.getMessage());
                answer.add("data", new JsonObject());
            } catch (RuntimeException e) {
                answer.addProperty("ret", 500);
                answer.addProperty("msg", String.valueOf(e));
                answer.add("data", new JsonObject());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement dispatch(String service, Map<String, String> f) throws ApiError {
        String userId = f.containsKey("user_id") ? f.get("user_id") : "";
        switch (String.valueOf(service)) {
            case "App.Site.Start":
                return obj("voicetype", str(data, "voicetype"));
            case "App.Home.Type": {
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("types")) {
                    items.add(obj("id", str(e.getAsJsonObject(), "id"), "type_name", str(e.getAsJsonObject(), "type_name")));
                }
                return obj("items", items);
            }
            case "App.Home.ContentList": {
                String typeId = need(f, "type_id");
                List<JsonElement> items = new ArrayList<>();
                for (JsonObject p : packets.values()) {
                    if (typeId.equals(str(p, "type_id"))) items.add(packetItem(p));
                }
                return obj("items", page(items, f));
            }
            case "App.Home.DefaultSearchList": {
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("hot_search")) items.add(obj("title", e.getAsString()));
                return obj("items", items);
            }
            case "App.Home.Search": {
                String keyword = need(f, "keyword").trim().toLowerCase();
                JsonArray items = new JsonArray();
                for (JsonObject p : packets.values()) {
                    String text = (str(p, "title") + "\n" + str(p, "author") + "\n" + str(p, "intro")).toLowerCase();
                    if (text.contains(keyword)) items.add(packetItem(p));
                }
                return obj("items", items);
            }
            case "App.Home.Content": {
                JsonObject p = packet(need(f, "content_id"));
                String id = str(p, "id");
                return obj("id", id, "title", str(p, "title"), "author", str(p, "author"),
                        "avatar", url("image/author_" + id + ".png"), "image", url("image/packet_" + id + ".png"),
                        "intro", str(p, "intro"), "is_collect", flag(collected(userId, "1:" + id)),
                        "is_like", flag(likes.containsKey(userId) && likes.get(userId).contains(id)),
                        "is_recommend", str(p, "is_recommend"), "play_count", p.get("play_count").getAsLong(),
                        "like_count", likeCount(p), "fav_count", favCount(p));
            }
            case "App.Home.VoiceList": {
                String id = str(packet(need(f, "content_id")), "id");
                List<JsonElement> items = new ArrayList<>();
                for (JsonObject a : audios.values()) {
                    if (id.equals(str(a, "packet_id"))) items.add(audioItem(a, userId, startTime));
                }
                return obj("items", page(items, f));
            }
            case "App.Login.OauthLogin": {
                String openid = need(f, "openid");
                String type = need(f, "type");
                JsonObject user = null;
                for (JsonObject u : users.values()) {
                    if (openid.equals(str(u, "openid")) && type.equals(str(u, "login_type"))) user = u;
                }
                if (user == null) {
                    String id = String.valueOf(nextUserId++);
                    String name = f.containsKey("nickname") && !f.get("nickname").isEmpty() ? f.get("nickname") : "用户" + id;
                    user = obj("user_id", id, "openid", openid, "login_type", type, "user_name", name,
                            "sex", f.containsKey("sex") ? f.get("sex") : "0",
                            "avatar", f.containsKey("avatar") ? f.get("avatar") : "",
                            "unionid", f.containsKey("unionid") ? f.get("unionid") : "");
                    users.put(id, user);
                }
                StringBuilder token = new StringBuilder();
                for (int i = 0; i < 16; i++) token.append(String.format("%02x", random.nextInt(256)));
                user.addProperty("token", token.toString());
                return userInfo(user);
            }
            case "App.User.Edit": {
                JsonObject user = user(f);
                String field = need(f, "field");
                String key = field.equals("nickname") ? "user_name" : field;
                if (!key.equals("user_name") && !key.equals("sex") && !key.equals("avatar")) {
                    return operation(false, "不能修改" + field);
                }
                user.addProperty(key, f.containsKey("value") ? f.get("value") : "");
                return operation(true, "修改成功");
            }
            case "App.User.Cancel": {
                JsonObject user = user(f);
                users.remove(str(user, "user_id"));
                collects.remove(str(user, "user_id"));
                likes.remove(str(user, "user_id"));
                return operation(true, "账号已注销");
            }
            case "App.Voice.Collect": {
                JsonObject user = user(f);
                String id = need(f, "id");
                String type = need(f, "type");
                if (!(type.equals("1") && packets.containsKey(id)) && !(type.equals("2") && audios.containsKey(id))) {
                    return operation(false, "收藏失败，内容不存在");
                }
                LinkedHashMap<String, Long> mine = collects.computeIfAbsent(str(user, "user_id"), k -> new LinkedHashMap<>());
                if (mine.remove(type + ":" + id) != null) return operation(true, "已取消收藏");
                mine.put(type + ":" + id, System.currentTimeMillis());
                return operation(true, "收藏成功");
            }
            case "App.Voice.Like": {
                JsonObject user = user(f);
                String id = need(f, "content_id");
                if (!packets.containsKey(id)) return operation(false, "点赞失败，内容不存在");
                Set<String> mine = likes.computeIfAbsent(str(user, "user_id"), k -> new LinkedHashSet<>());
                if (mine.remove(id)) return operation(true, "已取消点赞");
                mine.add(id);
                return operation(true, "点赞成功");
            }
            case "App.User.Collect": {
                JsonObject user = user(f);
                JsonArray items = new JsonArray();
                int voices = 0;
                for (String key : newestFirst(str(user, "user_id"))) {
                    if (key.startsWith("2:")) {
                        voices++;
                    } else {
                        JsonObject p = packets.get(key.substring(2));
                        items.add(obj("id", str(p, "id"), "title", str(p, "title"), "image", url("image/packet_" + str(p, "id") + ".png"),
                                "file_count", String.valueOf(fileCount(p)), "is_recommend", str(p, "is_recommend")));
                    }
                }
                return obj("voice_count", voices, "items", items);
            }
            case "App.User.CollectVoice": {
                JsonObject user = user(f);
                List<JsonElement> items = new ArrayList<>();
                for (String key : newestFirst(str(user, "user_id"))) {
                    if (key.startsWith("2:")) {
                        items.add(audioItem(audios.get(key.substring(2)), userId, collects.get(userId).get(key)));
                    }
                }
                return obj("items", page(items, f));
            }
            case "App.Time.Index":
                return obj("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            case "App.Update.Index": {
                need(f, "ext");
                int versionCode;
                try {
                    versionCode = Integer.parseInt(need(f, "versioncode").trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "versioncode 不是数字");
                }
                JsonObject latest = data.getAsJsonObject("version");
                return obj("is_update", flag(versionCode < latest.get("version_code").getAsInt()),
                        "version_code", latest.get("version_code").getAsInt(),
                        "version_name", str(latest, "version_name"), "url", url(str(latest, "url")));
            }
            case "App.Tongzhi.GetAppPacks": {
                String name = need(f, "packname");
                for (JsonElement e : data.getAsJsonArray("app_packs")) {
                    if (name.equals(str(e.getAsJsonObject(), "packname"))) {
                        return obj("packname", name, "url", url(str(e.getAsJsonObject(), "url")));
                    }
                }
                throw new ApiError(404, "没有 " + name + " 的32位安装包");
            }
            case "App.Tongzhi.GetAppPacksName": {
                JsonArray items = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("app_packs")) items.add(str(e.getAsJsonObject(), "packname"));
                return obj("items", items);
            }
            default:
                throw new ApiError(404, "未知接口 " + service);
        }
    }

    private JsonObject packetItem(JsonObject p) {
        String id = str(p, "id");
        String file = "";
        for (JsonObject a : audios.values()) {
            if (id.equals(str(a, "packet_id"))) {
                file = url("audio/" + str(a, "id") + ".wav");
                break;
            }
        }
        return obj("id", id, "title", str(p, "title"), "image", url("image/packet_" + id + ".png"),
                "file_count", String.valueOf(fileCount(p)), "like_count", String.valueOf(likeCount(p)),
                "fav_count", String.valueOf(favCount(p)), "is_recommend", str(p, "is_recommend"),
                "is_free", str(p, "is_free"), "file", file, "view_count", p.get("view_count").getAsLong(),
                "play_count", p.get("play_count").getAsLong(), "intro", str(p, "intro"));
    }

    private JsonObject audioItem(JsonObject a, String userId, long created) {
        String id = str(a, "id");
        return obj("id", id, "title", str(a, "title"), "file", url("audio/" + id + ".wav"),
                "is_collect", flag(collected(userId, "2:" + id)), "duration", a.get("duration").getAsInt(),
                "created", String.valueOf(created));
    }

    private JsonObject userInfo(JsonObject u) {
        return obj("user_id", str(u, "user_id"), "token", str(u, "token"), "user_name", str(u, "user_name"),
                "sex", str(u, "sex"), "avatar", str(u, "avatar").isEmpty() ? url("image/user_" + str(u, "user_id") + ".png") : str(u, "avatar"), "login_type", str(u, "login_type"));
    }

    private JsonObject operation(boolean success, String desc) {
        return obj("status", success ? "success" : "fail", "desc", desc);
    }

    /** The user named by user_id, if token is theirs. */
    private JsonObject user(Map<String, String> f) throws ApiError {
        JsonObject user = users.get(need(f, "user_id"));
        if (user == null || !need(f, "token").equals(str(user, "token"))) {
            throw new ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private JsonObject packet(String id) throws ApiError {
        JsonObject p = packets.get(id);
        if (p == null) throw new ApiError(404, "语音包不存在");
        return p;
    }

    private boolean collected(String userId, String key) {
        return collects.containsKey(userId) && collects.get(userId).containsKey(key);
    }

    private List<String> newestFirst(String userId) {
        List<String> keys = new ArrayList<>();
        if (collects.containsKey(userId)) {
            for (String key : collects.get(userId).keySet()) keys.add(0, key);
        }
        return keys;
    }

    private int fileCount(JsonObject p) {
        int count = 0;
        for (JsonObject a : audios.values()) {
            if (str(p, "id").equals(str(a, "packet_id"))) count++;
        }
        return count;
    }

    private long likeCount(JsonObject p) {
        long count = p.get("like_count").getAsLong();
        for (Set<String> mine : likes.values()) {
            if (mine.contains(str(p, "id"))) count++;
        }
        return count;
    }

    private long favCount(JsonObject p) {
        long count = p.get("fav_count").getAsLong();
        for (String userId : collects.keySet()) {
            if (collected(userId, "1:" + str(p, "id"))) count++;
        }
        return count;
    }

    /** The page'th (from 1) run of PAGE_SIZE items; past the end, none. */
    private JsonArray page(List<JsonElement> items, Map<String, String> f) throws ApiError {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(f.containsKey("page") ? f.get("page").trim() : "1"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "page 不是数字");
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) out.add(items.get(i));
        return out;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String need(Map<String, String> f, String key) throws ApiError {
        String value = f.get(key);
        if (value == null || value.isEmpty()) throw new ApiError(400, "缺少参数 " + key);
        return value;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return out;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16-bit mono PCM WAV: a sine tone whose pitch follows the audio's id, faded in and out. */
    private static byte[] wav(int id, int seconds) {
        int samples = SAMPLE_RATE * Math.max(1, seconds);
        double freq = 220 + (id % 12) * 40;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        int fade = SAMPLE_RATE / 20;
        for (int i = 0; i < samples; i++) {
            double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 8000 * gain));
        }
        return b.array();
    }

    /** A 32x32 PNG of one colour, picked by seed. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
