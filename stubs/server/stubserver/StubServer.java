// Stand-in for the app's server: the API the app calls, the WeChat OAuth endpoint and the web pages, state in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {
    static final String RELOGIN = "登录已失效，请重新登录";

    static class Article { String id, title, content, videoLink; int showVip, collect, like; }

    static class User {
        String id, phone, qq, wx, name, portraitUrl, vipTime;
        int vip;
        boolean words;
        List<String> collected = new ArrayList<>(), liked = new ArrayList<>(), watched = new ArrayList<>(), courses = new ArrayList<>();
    }

    static class Data {
        List<JsonObject> banners, excellences, loveTypes, homeVideos, plans, wordRights, periods, courses;
        List<Article> articles;
        List<User> users;
        List<String> activationCodes;
        Map<String, String> wechatAuthCodes, pages;
        String paySuccessMessage, linkWechat, wordsSwitch;
        JsonObject version;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Data data;
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> pendingCodes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Set<String> usedActivationCodes = new HashSet<>();
    private final List<Map<String, Object>> orders = new ArrayList<>(), questions = new ArrayList<>();
    private String base;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server-data.json")) {
            if (in == null) throw new IOException("server-data.json not on the class path");
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        for (User u : data.users) {
            if (u.collected == null) u.collected = new ArrayList<>();
            if (u.liked == null) u.liked = new ArrayList<>();
            if (u.watched == null) u.watched = new ArrayList<>();
            if (u.courses == null) u.courses = new ArrayList<>();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            s.base = "http://127.0.0.1:" + s.port() + "/";
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized String lastSmsCode(String phone) { return lastCodes.get(phone); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (ct == null || ct.startsWith("application/x-www-form-urlencoded")) parseForm(body, p);
            }
            String html = page(path);
            if (html != null) { send(ex, 200, "text/html; charset=utf-8", html); return; }
            Object reply;
            synchronized (this) { reply = route(path, p); }
            if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "not found");
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    private synchronized String page(String path) {
        if (path.startsWith("article/")) {
            Article a = article(path.substring(8));
            if (a == null) return null;
            return "<html><head><meta charset=\"utf-8\"><title>" + esc(a.title) + "</title></head><body><h1>"
                    + esc(a.title) + "</h1><p>" + esc(a.content) + "</p></body></html>";
        }
        return data.pages.get(path);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- replies ----

    private static JsonObject reply(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject ok(Object d) {
        JsonObject o = reply(200, "成功");
        o.add("data", d instanceof JsonElement ? (JsonElement) d : gson.toJsonTree(d));
        return o;
    }

    private Object route(String path, Map<String, String> p) {
        User user = tokens.get(p.getOrDefault("token", ""));
        switch (path) {
            case "sms/check/code": return smsCode(p.get("phone"));
            case "user/sms/login": return smsLogin(p.get("phone"), p.get("code"));
            case "user/qq/login": return socialLogin(p.get("openId"), true);
            case "user/weixin/login": return socialLogin(p.get("openId"), false);
            case "sns/oauth2/access_token": return wechatToken(p.get("code"));
            case "user/login/out":
                tokens.remove(p.getOrDefault("token", ""));
                return reply(200, "退出成功");
            case "index/info": return indexInfo(user, p.get("version"));
            case "rights/words/switch": {
                if (user == null && !p.getOrDefault("token", "").isEmpty()) return reply(401, RELOGIN);
                JsonObject d = new JsonObject();
                d.addProperty("words", user != null && user.words ? "1" : "0");
                d.addProperty("switch", data.wordsSwitch == null ? "0" : data.wordsSwitch);
                return ok(d);
            }
            case "rights/words/list": return ok(data.wordRights);
            case "rights/list": return ok(data.plans);
            case "youaskianswer/time": return ok(idTitles(data.periods));
            case "youaskianswer/category": {
                JsonObject period = find(data.periods, p.get("time"));
                return period == null ? reply(400, "时间段不存在") : ok(idTitles(list(period.getAsJsonArray("categories"))));
            }
            default: break;
        }
        if (!path.matches("user/info|case/like|case/collect|user/collect|user/like|user/watch|user/curriculum"
                + "|word/check|payment/createPayment|youaskianswer/my/ask")) return null;
        if (user == null) return reply(401, RELOGIN);
        switch (path) {
            case "user/info": return login(user, p.get("token"));
            case "case/like":
            case "case/collect": {
                Article a = article(p.get("id"));
                if (a == null) return reply(400, "内容不存在");
                if (path.equals("case/like")) {
                    a.like++;
                    if (!user.liked.contains(a.id)) user.liked.add(0, a.id);
                    return ok(String.valueOf(a.like));
                }
                if (!user.collected.contains(a.id)) { a.collect++; user.collected.add(0, a.id); }
                return ok(String.valueOf(a.collect));
            }
            case "user/collect": return ok(page(items(user.collected), p));
            case "user/like": return ok(page(items(user.liked), p));
            case "user/watch": return ok(page(items(user.watched), p));
            case "user/curriculum": {
                List<JsonObject> cs = new ArrayList<>();
                for (String id : user.courses) {
                    JsonObject c = find(data.courses, id);
                    if (c != null) cs.add(withLinks(c, "image"));
                }
                return ok(page(cs, p));
            }
            case "word/check": {
                String code = p.getOrDefault("code", "").trim();
                if (!data.activationCodes.contains(code) || !usedActivationCodes.add(code)) return reply(400, "激活码无效");
                user.words = true;
                return reply(200, "激活成功");
            }
            case "payment/createPayment": return createPayment(user, p);
            default: { // youaskianswer/my/ask
                String q = p.getOrDefault("question", "").trim();
                if (q.isEmpty()) return reply(400, "您还没填写问题");
                Map<String, Object> rec = new LinkedHashMap<>();
                rec.put("user", user.id);
                rec.put("question", q);
                rec.put("type", p.get("type"));
                rec.put("time", p.get("time"));
                questions.add(rec);
                return reply(200, "提问成功");
            }
        }
    }

    private JsonObject smsCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return reply(400, "请输入正确手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return reply(200, "验证码已发送");
    }

    private JsonObject smsLogin(String phone, String code) {
        if (phone == null || code == null || code.isEmpty() || !code.equals(pendingCodes.get(phone))) return reply(400, "验证码错误");
        pendingCodes.remove(phone);
        User u = null;
        for (User x : data.users) if (phone.equals(x.phone)) u = x;
        if (u == null) {
            u = newUser("用户" + phone.substring(phone.length() - 4));
            u.phone = phone;
        }
        return login(u, newToken(u));
    }

    private JsonObject socialLogin(String openId, boolean qq) {
        if (openId == null || openId.isEmpty()) return reply(400, "登录失败，请重试");
        User u = null;
        for (User x : data.users) if (openId.equals(qq ? x.qq : x.wx)) u = x;
        if (u == null) {
            u = newUser((qq ? "QQ用户" : "微信用户") + (data.users.size() + 1));
            if (qq) u.qq = openId; else u.wx = openId;
        }
        return login(u, newToken(u));
    }

    private JsonObject wechatToken(String code) {
        JsonObject o = new JsonObject();
        // This stub reads only code, while WeChat's sns/oauth2/access_token endpoint also requires
        // appid, secret and grant_type, which are ignored here.
        String openid = code == null ? null : data.wechatAuthCodes.remove(code);
        if (openid == null) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
        } else {
            // A success reply here carries only access_token, expires_in and openid; WeChat's
            // reply also includes refresh_token and scope.
            o.addProperty("access_token", randomHex(16));
            o.addProperty("expires_in", 7200);
            o.addProperty("openid", openid);
        }
        return o;
    }

    private User newUser(String name) {
        User u = new User();
        u.id = "u" + (data.users.size() + 1);
        u.name = name;
        u.portraitUrl = "";
        u.vipTime = "";
        data.users.add(u);
        return u;
    }

    private String newToken(User u) {
        String t = randomHex(16);
        tokens.put(t, u);
        return t;
    }

    private JsonObject login(User u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("name", u.name);
        d.addProperty("portraitUrl", link(u.portraitUrl));
        d.addProperty("vip", u.vip);
        d.addProperty("vipTime", u.vipTime);
        d.addProperty("isMobileBinding", u.phone != null && !u.phone.isEmpty() ? 1 : 0);
        return ok(d);
    }

    private JsonObject indexInfo(User user, String version) {
        JsonObject d = new JsonObject();
        d.addProperty("paySuccessMessage", data.paySuccessMessage);
        JsonObject li = new JsonObject();
        li.addProperty("linkWechat", data.linkWechat);
        d.add("linkInfo", li);
        JsonArray banners = new JsonArray();
        for (JsonObject b : data.banners) {
            JsonObject c = withLinks(b, "url", "image");
            if (c.get("type").getAsInt() == 1) c.addProperty("value", link(c.get("value").getAsString()));
            banners.add(c);
        }
        d.add("banners", banners);
        d.add("excellences", gson.toJsonTree(data.excellences));
        d.add("loveTypes", gson.toJsonTree(data.loveTypes));
        JsonArray videos = new JsonArray();
        for (JsonObject v : data.homeVideos) videos.add(withLinks(v, "videoLink"));
        d.add("homeVideos", videos);
        JsonArray arts = new JsonArray();
        for (Article a : data.articles.subList(0, Math.min(7, data.articles.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("title", a.title);
            o.addProperty("collect", a.collect);
            o.addProperty("collectStatus", user != null && user.collected.contains(a.id) ? 1 : 0);
            o.addProperty("like", a.like);
            o.addProperty("likeStatus", user != null && user.liked.contains(a.id) ? 1 : 0);
            o.addProperty("videoLink", link(a.videoLink));
            o.addProperty("showVip", a.showVip);
            arts.add(o);
        }
        d.add("articleExcellences", arts);
        if (data.version != null && newer(data.version.get("versionName").getAsString(), version)) d.add("version", withLinks(data.version, "url"));
        return ok(d);
    }

    private JsonObject createPayment(User user, Map<String, String> p) {
        JsonObject plan = find(data.plans, p.get("id"));
        if (plan == null) return reply(400, "会员权益不存在");
        String payType = p.getOrDefault("payType", "");
        if (!payType.equals("1") && !payType.equals("2")) return reply(400, "支付方式错误");
        String orderId = "ORD" + System.currentTimeMillis() + (orders.size() + 1);
        String price = String.format("%.2f", plan.get("price").getAsDouble());
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", orderId);
        order.put("user", user.id);
        order.put("plan", plan.get("id").getAsString());
        order.put("payType", payType);
        order.put("orderType", p.get("orderType"));
        order.put("amount", price);
        order.put("paid", false);
        orders.add(order);
        if (payType.equals("1")) {
            Map<String, String> w = new LinkedHashMap<>();
            w.put("appid", "wx-stub-app");
            w.put("partnerid", "stub-partner");
            w.put("prepayid", orderId);
            w.put("package", "Sign=WXPay");
            w.put("noncestr", randomHex(8));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            w.put("sign", sha(w.toString()));
            return ok(gson.toJson(w));
        }
        String s = "app_id=stub&out_trade_no=" + orderId + "&total_amount=" + price + "&subject=" + plan.get("name").getAsString();
        return ok(s + "&sign=" + sha(s));
    }

    // ---- helpers ----

    private Article article(String id) {
        for (Article a : data.articles) if (a.id.equals(id)) return a;
        return null;
    }

    private List<JsonObject> items(List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            Article a = article(id);
            if (a == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("title", a.title);
            o.addProperty("videoLink", link(a.videoLink));
            o.addProperty("showVip", a.showVip);
            out.add(o);
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int num = Math.max(1, num(p.get("pageNum"), 1)), size = num(p.get("pageSize"), 10);
        if (size < 1) size = 10;
        long from = (long) (num - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        if (id != null) for (JsonObject o : list) if (id.equals(o.get("id").getAsString())) return o;
        return null;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray idTitles(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            JsonObject c = new JsonObject();
            c.add("id", o.get("id"));
            c.add("title", o.get("title"));
            out.add(c);
        }
        return out;
    }

    /** A copy of o with the named fields turned into absolute links on this server. */
    private JsonObject withLinks(JsonObject o, String... fields) {
        JsonObject c = o.deepCopy();
        for (String f : fields) if (c.has(f) && !c.get(f).isJsonNull()) c.addProperty(f, link(c.get(f).getAsString()));
        return c;
    }

    private String link(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) return path;
        return base + path;
    }

    /** True when version a is newer than b (dotted numbers; a missing b counts as older). */
    static boolean newer(String a, String b) {
        if (b == null || b.trim().isEmpty()) return true;
        String[] x = a.split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? num(x[i].replaceAll("\\D", ""), 0) : 0, n = i < y.length ? num(y[i].replaceAll("\\D", ""), 0) : 0;
            if (m != n) return m > n;
        }
        return false;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sha(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.substring(0, 32).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
