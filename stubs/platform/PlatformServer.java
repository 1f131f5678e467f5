/*
 * Serves canned JSON from one parsed data file over a loopback HTTP server, where every request
 * goes through handle, which merges query and body fields into one form and then calls answer
 * while holding the instance monitor. That monitor also guards getUploads, so the sessions map
 * that logIn fills and session reads, and the uploads and uploadPaths lists that are kept
 * index-aligned, are never read mid-update. Callers construct the server, call start before
 * sending requests, and call stop to release the port; constructing with port 0 lets getPort
 * report the bound port.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the piling platform's HTTP API (the server UploadServer talks to), which cannot be
 * had here. It answers every endpoint UploadServer calls from a JSON data file (users, sites,
 * site intervals, work zones, machines, terminals and piles; see platform-data.json):
 * <ul>
 * <li>/pileport/verifyAppUser {account, pwd} and /basic/machine/login {userName, passWord} check
 * the user and answer a new random code with the user's machine and terminal ids and the IoT
 * device name, secret and product key its uploads carry;</li>
 * <li>downloads answer {"resultcode":"0","data":[...]} filtered by the request's ids; a request
 * needing a random code answers resultcode "2" without a valid one;</li>
 * <li>/pileport/downCFGSite {zoneid} answers the piles of that site interval,
 * /pileport/downCFGSiteByAreaId {areaid} the site intervals with their piles in that grid cell
 * (the pile's "Rid"), shaped as RespPile4RidBean;</li>
 * <li>/htjmz/pilesite/terminallist {pileareaId} answers the page pageNum (from 1) of pageSize piles,
 * or all of them without a pageSize;</li>
 * <li>uploads (/pileport/upLoad*) are kept in memory and answered {"resultcode":"0"}.</li>
 * </ul>
 * Form fields are read from the query string and from a form-encoded body. Unknown paths get 404.
 * Run: java platform.PlatformServer stubs/platform/platform-data.json 8090
 */
public class PlatformServer {

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final List<Map<String, String>> uploads = new ArrayList<>();
    private final List<String> uploadPaths = new ArrayList<>();

    public PlatformServer(File dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Forms received by upload endpoints, in arrival order, each with its path under "path".
     */
    public synchronized List<Map<String, String>> getUploads() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (int i = 0; i < uploads.size(); i++) {
            Map<String, String> form = new LinkedHashMap<>(uploads.get(i));
            form.put("path", uploadPaths.get(i));
            copy.add(form);
        }
        return copy;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(readBody(exchange.getRequestBody()), form);
        JsonElement answer;
        synchronized (this) {
            answer = answer(path, form);
        }
        if (answer == null) {
            reply(exchange, 404, "{\"resultcode\":\"404\",\"data\":\"no such endpoint\"}");
        } else {
            reply(exchange, 200, new Gson().toJson(answer));
        }
    }

    private JsonElement answer(String path, Map<String, String> form) {
        switch (path) {
            case "/pileport/verifyAppUser":
                return logIn(form.get("account"), form.get("pwd"));
            case "/basic/machine/login":
                return logIn(form.get("userName"), form.get("passWord"));
            case "/pileport/downSiteBySectId": {
                JsonObject user = session(form);
                return user == null ? noSession() : ok(filter("sites", "sectId", str(user, "sectId")));
            }
            case "/pileport/downSiteSiteInterval":
                return session(form) == null ? noSession()
                        : ok(filter("siteIntervals", "siteId", form.get("siteid")));
            case "/pileport/downTerminalRandomList":
                return session(form) == null ? noSession() : ok(data.getAsJsonArray("terminals"));
            case "/pileport/downMachineRandomList":
                return session(form) == null ? noSession() : ok(filter("machines", "type", form.get("type")));
            case "/pileport/downCFGSite":
                return ok(filter("piles", "SiteIntervalId", form.get("zoneid")));
            case "/pileport/downCFGSiteByAreaId":
                return ok(zonesInCell(form.get("areaid")));
            case "/htjmz/pilesite/terminallist":
                return ok(page(filter("piles", "SiteIntervalId", form.get("pileareaId")), form));
            case "/htjmz/pilearea/ztlist":
                return ok(filter("siteIntervals", "siteId", form.get("worksiteId")));
            case "/basic/worksite/ztlist":
                return ok(filter("sites", "workzoneId", form.get("workzoneId")));
            default:
                if (path.startsWith("/pileport/upLoad")) {
                    uploads.add(form);
                    uploadPaths.add(path);
                    System.out.println("upload " + path + " " + form);
                    JsonObject result = new JsonObject();
                    result.addProperty("resultcode", "0");
                    result.addProperty("data", "上传成功");
                    return result;
                }
                return null;
        }
    }

    private JsonObject logIn(String account, String pwd) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (str(user, "account").equals(account) && str(user, "pwd").equals(pwd)) {
                String randomCode = UUID.randomUUID().toString().replace("-", "");
                sessions.put(randomCode, user);
                JsonObject info = new JsonObject();
                info.addProperty("randomcode", randomCode);
                info.addProperty("username", str(user, "userName"));
                info.addProperty("machineid", str(user, "machineId"));
                info.addProperty("terminalid", str(user, "terminalId"));
                info.addProperty("sectid", str(user, "sectId"));
                info.addProperty("devicename", str(user, "deviceName"));
                info.addProperty("devicesecret", str(user, "deviceSecret"));
                info.addProperty("productkey", str(user, "productKey"));
                return ok(info);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("resultcode", "1");
        result.addProperty("data", "用户名或密码错误");
        return result;
    }

    private JsonObject session(Map<String, String> form) {
        String code = form.get("randomcode");
        return code == null ? null : sessions.get(code);
    }

    private static JsonObject noSession() {
        JsonObject result = new JsonObject();
        result.addProperty("resultcode", "2");
        result.addProperty("data", "未登录");
        return result;
    }

    /**
     * Site intervals holding piles in the grid cell, each as {siteIntervalId, pilingZoneName, list}.
     */
    private JsonArray zonesInCell(String rid) {
        JsonArray zones = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("siteIntervals")) {
            JsonObject interval = element.getAsJsonObject();
            JsonArray piles = new JsonArray();
            for (JsonElement pile : filter("piles", "SiteIntervalId", str(interval, "siteIntervalId"))) {
                if (str(pile.getAsJsonObject(), "Rid").equals(rid)) {
                    piles.add(pile);
                }
            }
            if (piles.size() > 0) {
                JsonObject zone = new JsonObject();
                zone.addProperty("siteIntervalId", str(interval, "siteIntervalId"));
                zone.addProperty("pilingZoneName", str(interval, "pilingZoneName"));
                zone.add("list", piles);
                zones.add(zone);
            }
        }
        return zones;
    }

    private JsonArray filter(String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (str(element.getAsJsonObject(), key).equals(value)) {
                rows.add(element);
            }
        }
        return rows;
    }

    private static JsonArray page(JsonArray rows, Map<String, String> form) {
        if (form.get("pageSize") == null) {
            return rows;
        }
        int size = Integer.parseInt(form.get("pageSize"));
        int from = (Integer.parseInt(form.getOrDefault("pageNum", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject result = new JsonObject();
        result.addProperty("resultcode", "0");
        result.add("data", payload);
        return result;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/platform/platform-data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
        PlatformServer platform = new PlatformServer(file, port);
        platform.start();
        System.out.println("platform stand-in on http://127.0.0.1:" + platform.getPort());
    }
}
