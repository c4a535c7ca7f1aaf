// Stand-in for the servers the app talks to: the XuePay API, the calbenor API, the CCB order URL (HTTP, port 18080)
// and the liveness cloud (HTTPS, port 443), on 127.0.0.1 only, answering from the data file stubs/stubserver/data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();
    /** Seven-segment masks of the digits 0-9 (bit 0 top ... bit 6 middle) and the segments' rectangles. */
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 12, 3}, {9, 0, 3, 11}, {9, 11, 3, 11}, {0, 19, 12, 3},
            {0, 11, 3, 11}, {0, 0, 3, 11}, {0, 10, 12, 3}};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean started;
    private static JsonObject data;
    private static volatile String captcha;
    private static final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final Map<String, JsonArray> favourites = new ConcurrentHashMap<>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> livenessData = new ConcurrentHashMap<>();

    public static void main(String[] args) {
        start();
        System.out.println("stub server on http://127.0.0.1:18080/ and https://127.0.0.1:443/");
    }

    /** Starts both servers once; a port that another process already holds counts as running. */
    public static synchronized void start() {
        if (started) return;
        try {
            Path file = Paths.get(System.getProperty("stubserver.data", "stubs/stubserver/data.json"));
            data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement user : data.getAsJsonArray("users"))
                favourites.put(str(user, "user"), user.getAsJsonObject().getAsJsonArray("favs").deepCopy());
            InetAddress loopback = InetAddress.getLoopbackAddress();
            try {
                listen(HttpServer.create(new InetSocketAddress(loopback, 18080), 0), StubServer::serveHttp);
            } catch (BindException e) {
                unbound(18080, e);
            }
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
                KeyStore keyStore = KeyStore.getInstance("JKS");
                try (InputStream in = Files.newInputStream(file.resolveSibling("stub.jks"))) {
                    keyStore.load(in, KEYSTORE_PASSWORD);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, KEYSTORE_PASSWORD);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys.getKeyManagers(), null, null);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                listen(https, StubServer::serveLiveness);
            } catch (BindException e) {
                unbound(443, e);
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** A port in use is served by another process running this server; any other refusal is told. */
    private static void unbound(int port, BindException e) {
        if (!String.valueOf(e.getMessage()).contains("in use")) System.err.println("stubserver: port " + port + ": " + e.getMessage());
    }

    private static void listen(HttpServer server, HttpHandler handler) {
        server.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "").toLowerCase(Locale.ROOT);
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject images = data.getAsJsonObject("images");
        String image = path.startsWith("images/") && images.has(path.substring(7)) ? images.get(path.substring(7)).getAsString() : null;
        // An image is a Base64 PNG or the name of another image
        if (image != null && images.has(image)) image = images.get(image).getAsString();
        if (image != null) {
            send(exchange, 200, "image/png", java.util.Base64.getDecoder().decode(image));
        } else if (!path.equals("ccb/order") && !"POST".equals(exchange.getRequestMethod())) {
            json(exchange, 405, reply(false, "POST only", null));
        } else if (path.equals("move/getvalidatecode")) {
            send(exchange, 200, "image/png", captchaImage());
        } else if (path.startsWith("calbenor/")) {
            json(exchange, 200, calbenor(path.substring(9), p));
        } else if (path.equals("ccb/order")) {
            json(exchange, 200, order(p, exchange.getRequestHeaders().getFirst("Host")));
        } else {
            String token = p.get("sourcetype");
            JsonObject user = token == null || token.isEmpty() || token.equals("0") ? null : tokens.get(token);
            boolean refused = user == null && token != null && !token.isEmpty() && !token.equals("0");
            JsonObject answer = refused ? reply(false, "登录已失效，请重新登录", null) : xuePay(path, p, user);
            json(exchange, answer == null ? 404 : 200, answer == null ? reply(false, "no such path", null) : answer);
        }
    }

    /** The XuePay API; user is the one whose token came in sourcetype, null when none came. */
    private static JsonObject xuePay(String path, Map<String, String> p, JsonObject user) {
        switch (path) {
            case "move/login":
                return login(p.getOrDefault("user", ""), p.get("pwd"), p.get("yzm"));
            case "nobase/getinfobytoken": {
                JsonObject owner = p.get("token") == null ? null : tokens.get(p.get("token"));
                return owner == null ? reply(false, "token无效", null) : reply(true, "", info(owner));
            }
            case "move/getappfirstpageappliation":
                return reply(true, "", apps(user == null ? data.getAsJsonArray("home") : favourites.get(str(user, "user"))));
            case "move/getapppicbytepe": {
                JsonArray all = data.getAsJsonObject("banners").getAsJsonArray(p.getOrDefault("category", ""));
                int top = number(p.get("top"));
                if (top < 1) return reply(false, "参数错误", null);
                JsonArray banners = new JsonArray();
                for (int i = 0; all != null && i < Math.min(top, all.size()); i++) banners.add(all.get(i));
                return reply(true, "", banners);
            }
            case "move/getprogrambypid": {
                JsonArray groups = data.getAsJsonObject("programs").getAsJsonArray(p.getOrDefault("pid", ""));
                return groups == null ? reply(false, "栏目不存在", null) : reply(true, "", groups);
            }
            case "move/getmessagebypid":
                return page(p.getOrDefault("pid", ""), p.get("pageIndex"), p.get("pageSize"));
            case "move/gethomemessagebypid":
                return page(str(data, "homeMessages"), p.get("pageindex"), p.get("pagesize"));
            case "move/homesearch":
                return search(p.get("type"), p.getOrDefault("likename", "").toLowerCase(Locale.ROOT));
            case "move/getappservicepageappliation": {
                JsonArray categories = new JsonArray();
                String showId = p.getOrDefault("showid", "");
                for (JsonElement c : data.getAsJsonArray("categories"))
                    if (showId.isEmpty() || showId.equals(str(c, "ID"))) categories.add(category(c, apps(c.getAsJsonObject().getAsJsonArray("APPS"))));
                return content(categories);
            }
            case "move/getappbyid": {
                JsonObject app = app(p.getOrDefault("aid", ""));
                return app == null ? reply(false, "应用不存在", null) : reply(true, "", app);
            }
            default:
                break;
        }
        if (!path.matches("move/(myfavlist|resetmyfav|getfunclist|getusercnetermsg|getmyphotobasebysno|getcardmsg|getaccinfomsg)"))
            return null;
        if (user == null) return reply(false, "请先登录", null);
        switch (path) {
            case "move/myfavlist":
                return content(apps(favourites.get(str(user, "user"))));
            case "move/resetmyfav": {
                JsonArray ids = new JsonArray();
                for (String id : p.getOrDefault("addids", "").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    if (app(id.trim()) == null) return reply(false, "应用不存在: " + id, null);
                    ids.add(id.trim());
                }
                favourites.put(str(user, "user"), ids);
                return reply(true, "保存成功", null);
            }
            case "move/getfunclist": {
                JsonObject answer = reply(true, "", data.getAsJsonObject("functions").get("card"));
                answer.add("extraData", data.getAsJsonObject("functions").get("service"));
                return answer;
            }
            case "move/getusercnetermsg":
                return reply(true, "", data.get("userCenter"));
            case "move/getmyphotobasebysno":
                return str(user, "SNO").equals(p.get("sno")) ? reply(true, "", user.get("PHOTO")) : reply(false, "无此照片", null);
            case "move/getcardmsg": {
                if (!str(user, "SNO").equals(p.get("sno"))) return reply(false, "无此卡", null);
                JsonObject answer = reply(true, "", user.get("CARDS"));
                answer.add("extraData", data.get("chargeApp"));
                return answer;
            }
            default:
                return str(user, "ACCOUNT").equals(p.get("account")) ? reply(true, "", user.get("ACCOUNTS")) : reply(false, "无此账户", null);
        }
    }

    /** After 3 failures of an account the captcha of the last GetValidateCode is also needed (once). */
    private static JsonObject login(String name, String password, String code) {
        int failed = failures.getOrDefault(name, 0);
        if (failed >= 3) {
            String expected = captcha;
            captcha = null;
            if (expected == null || !expected.equalsIgnoreCase(code)) return reply(false, "验证码错误", failed);
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (str(user, "user").equals(name) && str(user, "pwd").equals(password)) {
                failures.remove(name);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getAsJsonObject());
                return reply(true, "登录成功", token);
            }
        }
        failures.put(name, failed + 1);
        return reply(false, "账号或密码错误", failed + 1);
    }

    private static byte[] captchaImage() throws IOException {
        StringBuilder code = new StringBuilder();
        BufferedImage image = new BufferedImage(76, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 76, 30);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            int digit = RANDOM.nextInt(10);
            code.append(digit);
            for (int s = 0; s < 7; s++)
                if ((DIGITS[digit] >> s & 1) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(6 + i * 18 + r[0], 4 + r[1], r[2], r[3]);
                }
        }
        g.dispose();
        captcha = code.toString();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** One page (1-based) of a message category, with the category's title. */
    private static JsonObject page(String pid, String index, String size) {
        JsonArray all = data.getAsJsonObject("messages").getAsJsonArray(pid);
        int pageIndex = number(index), pageSize = number(size);
        if (all == null) return reply(false, "栏目不存在", null);
        if (pageIndex < 1 || pageSize < 1) return reply(false, "分页参数错误", null);
        JsonArray messages = new JsonArray();
        for (long i = (long) (pageIndex - 1) * pageSize; i < Math.min(all.size(), (long) pageIndex * pageSize); i++)
            messages.add(all.get((int) i));
        JsonObject answer = reply(true, "", messages);
        for (Map.Entry<String, JsonElement> groups : data.getAsJsonObject("programs").entrySet())
            for (JsonElement group : groups.getValue().getAsJsonArray())
                if (str(group, "ID").equals(pid)) answer.addProperty("title", str(group, "TITLE"));
        return answer;
    }

    /** Apps whose name holds the text: type "1" as categories with their matching apps, else as one list. */
    private static JsonObject search(String type, String text) {
        JsonArray found = new JsonArray();
        if ("1".equals(type)) {
            for (JsonElement c : data.getAsJsonArray("categories")) {
                JsonArray matching = matching(apps(c.getAsJsonObject().getAsJsonArray("APPS")), text);
                if (matching.size() > 0) found.add(category(c, matching));
            }
        } else {
            found = matching(data.getAsJsonArray("apps"), text);
        }
        return reply(true, "", found);
    }

    private static JsonArray matching(JsonArray apps, String text) {
        JsonArray matching = new JsonArray();
        for (JsonElement app : apps)
            if (str(app, "APPNAME").toLowerCase(Locale.ROOT).contains(text)) matching.add(app);
        return matching;
    }

    /** The calbenor API: answers carry respCode ("0000" when done) and respInfo. */
    private static JsonObject calbenor(String path, Map<String, String> p) {
        JsonObject config = data.getAsJsonObject("calbenor");
        String userId = p.getOrDefault("userId", "");
        if (path.equals("queryphonenumber")) {
            JsonElement phone = config.getAsJsonObject("sims").get(p.getOrDefault("imsi", ""));
            if (phone == null) return code("1001", "未知的IMSI");
            JsonObject answer = code("0000", "成功");
            answer.add("phoneNum", phone);
            return answer;
        }
        if (path.equals("accesstoken")) {
            if (!config.getAsJsonObject("sims").entrySet().stream().anyMatch(e -> e.getValue().getAsString().equals(userId)))
                return code("1002", "用户不存在");
            String token = UUID.randomUUID().toString().replace("-", "");
            accessTokens.put(token, userId);
            JsonObject answer = code("0000", "成功");
            answer.addProperty("accessToken", token);
            answer.add("pubKey", config.get("pubKey"));
            return answer;
        }
        if (!path.matches("verifyticket|submitstudentinfo|appdetail")) return code("1404", "no such path");
        if (!userId.equals(accessTokens.get(p.getOrDefault("accessToken", "")))) return code("1003", "accessToken无效");
        if (!config.getAsJsonArray("schools").contains(GSON.toJsonTree(p.getOrDefault("schoolCode", ""))))
            return code("1004", "学校不存在");
        JsonElement app = null;
        for (JsonElement a : config.getAsJsonArray("apps")) if (str(a, "aid").equals(p.get("aid"))) app = a;
        if (app == null) return code("1004", "应用不存在");
        if (path.equals("appdetail")) {
            JsonObject answer = code("0000", "成功");
            answer.add("obj", app);
            return answer;
        }
        if (p.getOrDefault("sessionKey", "").isEmpty()) return code("1000", "缺少sessionKey");
        if (path.equals("verifyticket")) {
            JsonElement ticket = config.getAsJsonObject("tickets").get(userId);
            return ticket != null && ticket.getAsString().equals(p.get("ticket")) ? code("0000", "成功") : code("1005", "票据无效");
        }
        if (!"001".equals(p.get("certType")) || p.getOrDefault("certNo", "").isEmpty()) return code("1006", "证件信息无效");
        for (JsonElement user : data.getAsJsonArray("users"))
            if (str(user, "NAME").equals(p.get("name")) && str(user, "SNO").equals(p.get("sno"))) return code("0000", "成功");
        return code("1006", "学生信息不符");
    }

    /** The CCB order: a known MERCHANTID, an ORDERID and a positive PAYMENT (yuan, 2 decimals at most). */
    private static JsonObject order(Map<String, String> p, String host) {
        JsonObject answer = new JsonObject();
        JsonObject config = data.getAsJsonObject("ccb");
        String orderId = p.getOrDefault("ORDERID", ""), payment = p.getOrDefault("PAYMENT", "");
        String error = !config.getAsJsonArray("merchants").contains(GSON.toJsonTree(p.getOrDefault("MERCHANTID", ""))) ? "商户号不存在"
                : orderId.isEmpty() ? "订单号为空"
                : !payment.matches("\\d{1,9}(\\.\\d{1,2})?") || Double.parseDouble(payment) <= 0 ? "金额无效" : null;
        answer.addProperty("ERRCODE", error == null ? "000000" : "0130Z1100001");
        answer.addProperty("ERRMSG", error == null ? "" : error);
        if (error == null)
            answer.addProperty("", "http://" + host + "/" + str(config, "payPath") + "?ORDERID="
                    + URLEncoder.encode(orderId, StandardCharsets.UTF_8) + "&PAYMENT=" + payment);
        return answer;
    }

    /** The liveness cloud: X-Api-Key / X-Api-Secret must match; uploads are kept and checked by id. */
    private static void serveLiveness(HttpExchange exchange) throws IOException {
        JsonObject config = data.getAsJsonObject("liveness");
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int status = 200;
        if (!str(config, "apiKey").equals(exchange.getRequestHeaders().getFirst("X-Api-Key"))
                || !str(config, "apiSecret").equals(exchange.getRequestHeaders().getFirst("X-Api-Secret"))) {
            status = 401;
            answer.addProperty("message", "invalid api key or secret");
        } else if (path.equals("/mobile/resource/liveness_data/file")) {
            if (body.isEmpty()) {
                status = 400;
                answer.addProperty("message", "empty liveness data");
            } else {
                String id = UUID.randomUUID().toString().replace("-", "");
                livenessData.put(id, body);
                answer.addProperty("id", id);
            }
        } else if (path.equals("/mobile/liveness/antihack_detection")) {
            JsonObject request;
            try {
                request = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                request = new JsonObject();
            }
            String checked = request.has("liveness_id") ? livenessData.get(request.get("liveness_id").getAsString())
                    : request.has("liveness_data") ? request.get("liveness_data").getAsString() : null;
            if (checked == null) {
                status = request.has("liveness_id") ? 404 : 400;
                answer.addProperty("message", status == 404 ? "liveness_id not found" : "liveness_id or liveness_data required");
            } else {
                // Any liveness data that is not blank passes in this stub, with no analysis of
                // what it holds, whether it is sent inline or kept from an earlier upload. A real
                // anti-hack check judges the captured data instead.
                answer.addProperty("passed", !checked.trim().isEmpty());
            }
        } else {
            status = 404;
            answer.addProperty("message", "no such path");
        }
        answer.addProperty("code", status == 200 ? 1000 : status);
        json(exchange, status, answer);
    }

    private static JsonObject reply(boolean success, String message, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("msg", message);
        if (data != null) answer.add("data", GSON.toJsonTree(data));
        return answer;
    }

    private static JsonObject content(JsonArray content) {
        JsonObject answer = reply(true, "", null);
        answer.add("content", content);
        return answer;
    }

    private static JsonObject code(String respCode, String respInfo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("respCode", respCode);
        answer.addProperty("respInfo", respInfo);
        return answer;
    }

    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"NAME", "SNO", "ACCOUNT"}) info.add(key, user.get(key));
        return info;
    }

    private static JsonObject category(JsonElement category, JsonArray apps) {
        JsonObject item = new JsonObject();
        item.add("NAME", category.getAsJsonObject().get("NAME"));
        item.add("CONTENT", apps);
        return item;
    }

    private static JsonObject app(String id) {
        for (JsonElement app : data.getAsJsonArray("apps")) if (str(app, "ID").equals(id)) return app.getAsJsonObject();
        return null;
    }

    private static JsonArray apps(JsonArray ids) {
        JsonArray apps = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject app = app(id.getAsString());
            if (app != null) apps.add(app);
        }
        return apps;
    }

    private static String str(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null) return params;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
