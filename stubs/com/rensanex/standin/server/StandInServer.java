// Stands in for the vendor's HTTP server (house configuration, scenes, device status, online counts,
// sensor history, messages, command relay, avatars, account API) and for the weather API: a plain JDK
// HTTP server on 127.0.0.1, state in memory. Its data comes from the folder named by the system property
// rensanex.server.data (default stubs/data): <MAC>/house.json, scenes.json, messages.json, history.json
// per gateway, weather.json for all. Commands go to the gateway in the Gizwits stand-in (GizCloud), and
// sign-ups of the account API become its accounts.
package com.rensanex.standin.server;

import com.gizwits.gizwifisdk.api.GizCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    // category name of the count answer -> house device types in it
    private static final String[][] CATEGORIES = {{"灯光", "light", "rgb_light", "dimmer"},
            {"窗帘", "curtain", "blinds", "rolled"}, {"空调", "air_condition"}, {"地暖", "pipes"}, {"背景音乐", "music"}};
    private static final long HOUR = 3600000L;

    private final HttpServer http;
    private final File data = new File(System.getProperty("rensanex.server.data", "stubs/data"));
    private final long started = System.currentTimeMillis();
    private final Map<String, Gateway> gateways = new HashMap<>();
    private final Map<String, JSONObject> userInfos = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();

    private static class Gateway {
        JSONObject house, history;
        JSONArray scenes, messages;
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                reply(ex, 500, error(String.valueOf(e)));
            }
        });
    }

    /** Starts on 127.0.0.1:port (0 = any free port); the gateways of the data folder join the Gizwits cloud. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        File[] dirs = s.data.listFiles();
        for (File dir : dirs == null ? new File[0] : dirs) {
            if (new File(dir, "house.json").isFile() && GizCloud.findDevice(dir.getName()) == null) {
                GizCloud.addGateway(dir.getName());
            }
        }
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/app/control/")) {
            relay(ex, path.substring("/app/control/".length()), body);
            return;
        }
        switch (path) {
            case "/znjj/app/config":
            case "/znjj/app/scene":
            case "/znjj/app/status":
            case "/znjj/app/count":
            case "/znjj/app/message":
            case "/znjj/app/history":
                String mac = path.endsWith("history") ? q.get("macAddress") : q.get("mac");
                Gateway g = gateway(mac);
                if (g == null) {
                    reply(ex, 404, error("unknown gateway " + mac));
                } else {
                    reply(ex, 200, new JSONObject().put("items", gatewayAnswer(path, g, mac.toUpperCase(Locale.ROOT), q)));
                }
                return;
            case "/znjj/app/uploadimg":
                Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                if (parts.get("file") == null || parts.get("username") == null) {
                    reply(ex, 400, error("file and username required"));
                    return;
                }
                avatars.put(new String(parts.get("username"), StandardCharsets.UTF_8), parts.get("file"));
                reply(ex, 200, new JSONObject().put("code", 0));
                return;
            case "/znjj/app/downloadimg":
                byte[] img = avatars.get(q.get("username"));
                if (img == null) {
                    reply(ex, 404, error("no picture"));
                } else {
                    boolean png = img.length > 1 && img[0] == (byte) 0x89 && img[1] == 'P';
                    send(ex, 200, png ? "image/png" : "image/jpeg", img);
                }
                return;
            case "/znjj/app/userinfo":
                JSONObject info = new JSONObject(form(new String(body, StandardCharsets.UTF_8)));
                if (info.optString("username").isEmpty()) {
                    reply(ex, 400, error("username required"));
                } else {
                    userInfos.put(info.optString("username"), info);
                    reply(ex, 200, info);
                }
                return;
            case "/app/users":
                register(ex, form(new String(body, StandardCharsets.UTF_8)));
                return;
            case "/app/request_token":
                Map<String, String> app = form(new String(body, StandardCharsets.UTF_8));
                if (isEmpty(app.get("X-Gizwits-Application-Id")) || isEmpty(app.get("X-Gizwits-Application-Auth"))) {
                    reply(ex, 400, error("application id and auth required"));
                } else {
                    reply(ex, 200, new JSONObject().put("token", newId()).put("expire_at", expiry()));
                }
                return;
            case "/app/sharing/alias":
                JSONArray objects = new JSONArray();
                for (JSONObject u : userInfos.values()) {
                    if (!u.optString("phone").isEmpty()) {
                        objects.put(new JSONObject().put("phone", u.optString("phone")).put("user_alias", u.optString("nickname")));
                    }
                }
                reply(ex, 200, new JSONObject().put("objects", objects));
                return;
            // The weather API needs an access key parameter; here no key is checked, only the city
            // is looked up in weather.json, and an unknown city still gets HTTP 200 with an
            // unknown city status.
            case "/v5/weather":
                JSONObject now = new JSONObject(read(data, "weather.json", "{}")).optJSONObject(q.get("city"));
                JSONObject w = now == null ? new JSONObject().put("status", "unknown city")
                        : new JSONObject().put("status", "ok").put("basic", new JSONObject().put("city", q.get("city")))
                        .put("now", new JSONObject().put("tmp", now.optString("tmp"))
                                .put("cond", new JSONObject().put("txt", now.optString("txt"))));
                reply(ex, 200, new JSONObject().put("HeWeather5", new JSONArray().put(w)));
                return;
            default:
                reply(ex, 404, error("no such path " + path));
        }
    }

    private Object gatewayAnswer(String path, Gateway g, String mac, Map<String, String> q) throws Exception {
        switch (path) {
            case "/znjj/app/config":
                return new JSONObject(g.house.toString()).put("mac", mac);
            case "/znjj/app/scene":
                return g.scenes;
            case "/znjj/app/message":
                JSONArray items = new JSONArray();
                for (int i = 0; i < g.messages.length(); i++) {
                    items.put(new JSONObject(g.messages.getJSONObject(i).toString()).put("mac", mac));
                }
                return items;
            case "/znjj/app/status":
                JSONArray status = new JSONArray();
                for (Map.Entry<String, String> e : status(g, mac).entrySet()) {
                    status.put(new JSONObject().put("address", e.getKey().toLowerCase(Locale.ROOT)).put("value", e.getValue()));
                }
                return status;
            case "/znjj/app/count":
                Map<String, String> st = status(g, mac);
                JSONArray counts = new JSONArray();
                for (String[] category : CATEGORIES) {
                    int open = 0;
                    for (JSONObject device : devices(g.house)) {
                        for (int i = 1; i < category.length; i++) {
                            if (category[i].equals(device.optString("type")) && "1".equals(st.get(address(widget(device, "开关"))))) {
                                open++;
                            }
                        }
                    }
                    counts.put(new JSONObject().put("name", category[0]).put("opencount", open));
                }
                return counts;
            default:
                return history(g.history.optJSONArray(String.valueOf(q.get("address")).toUpperCase(Locale.ROOT)), q.get("time"));
        }
    }

    /** Hourly means of the 7 hours and daily means of the 7 days up to time (yyyyMMddHH), newest first. */
    private JSONObject history(JSONArray samples, String time) throws Exception {
        long t = new SimpleDateFormat("yyyyMMddHH").parse(time).getTime();
        long day = new SimpleDateFormat("yyyyMMdd").parse(time.substring(0, 8)).getTime();
        JSONArray hours = new JSONArray(), week = new JSONArray();
        for (int i = 0; i < 7; i++) {
            hours.put(mean(samples, t - i * HOUR, HOUR));
            week.put(mean(samples, day - i * 24 * HOUR, 24 * HOUR));
        }
        return new JSONObject().put("hours", hours).put("week", week);
    }

    // samples are [hours before the server started, value]
    private JSONObject mean(JSONArray samples, long from, long length) throws JSONException {
        long sum = 0, n = 0;
        for (int i = 0; samples != null && i < samples.length(); i++) {
            long at = started - samples.getJSONArray(i).getLong(0) * HOUR;
            if (at >= from && at < from + length) {
                sum += samples.getJSONArray(i).getLong(1);
                n++;
            }
        }
        return new JSONObject().put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(from))
                .put("value", n == 0 ? "无" : (Object) Math.round((double) sum / n));
    }

    /** Receive address (upper case) -> value: the configured value, then what the gateway last reported. */
    private Map<String, String> status(Gateway g, String mac) throws JSONException {
        Map<String, String> st = new LinkedHashMap<>();
        for (JSONObject device : devices(g.house)) {
            JSONArray widgets = device.optJSONArray("widget");
            for (int i = 0; widgets != null && i < widgets.length(); i++) {
                JSONObject w = widgets.getJSONObject(i);
                if (w.has("receive") && w.has("send")) {
                    st.put(address(w), w.getJSONArray("send").getJSONObject(0).optString("value"));
                }
            }
        }
        Map<String, byte[]> frames = GizCloud.state(mac);
        if (frames != null) {
            for (Map.Entry<String, byte[]> e : frames.entrySet()) {
                st.put(e.getKey().toUpperCase(Locale.ROOT), decode(e.getValue()));
            }
        }
        return st;
    }

    // byte 10 gives the value type: 01-04 one byte, 05 two-byte KNX float (in hundredths), 06/07/08 4/14/24 bytes
    private static String decode(byte[] f) {
        if (f.length < 12) {
            return "";
        }
        int type = f[10];
        if (type == 5) {
            int raw = f.length < 13 ? 0 : (f[11] & 0xff) << 8 | f[12] & 0xff;
            int m = (raw & 0x7ff) - ((raw & 0x8000) != 0 ? 2048 : 0);
            return String.valueOf(m << (raw >> 11 & 0xf));
        }
        int n = type <= 4 ? 1 : type == 6 ? 4 : type == 7 ? 14 : type == 8 ? 24 : 0;
        StringBuilder v = new StringBuilder();
        for (int i = 11; i < 11 + n && i < f.length; i++) {
            v.append(f[i] & 0xff);
        }
        return v.toString();
    }

    /**
     * The Gizwits OpenAPI control call needs an application id header and a user token header, and
     * it takes named attrs as well as raw bytes; here no header is checked, and only the raw array
     * of the JSON body is read, each number cut to one byte.
     */
    private void relay(HttpExchange ex, String did, byte[] body) throws Exception {
        if (GizCloud.findDevice(did) == null) {
            reply(ex, 404, error("unknown device " + did));
            return;
        }
        JSONArray raw = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("raw");
        byte[] frame = new byte[raw.length()];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) raw.getInt(i);
        }
        if (GizCloud.deliver(did, frame)) {
            reply(ex, 200, new JSONObject());
        } else {
            reply(ex, 400, error("device offline " + did));
        }
    }

    private void register(HttpExchange ex, Map<String, String> p) throws Exception {
        String email = p.get("email");
        if (isEmpty(email) || isEmpty(p.get("password"))) {
            reply(ex, 400, error("email and password required"));
        } else {
            String[] account = GizCloud.signUp(email, p.get("password"));
            if (account == null) {
                reply(ex, 400, error("email already registered"));
            } else {
                reply(ex, 201, new JSONObject().put("uid", account[0]).put("token", account[1]).put("expire_at", expiry()));
            }
        }
    }

    private Gateway gateway(String mac) throws IOException, JSONException {
        if (isEmpty(mac)) {
            return null;
        }
        mac = mac.toUpperCase(Locale.ROOT);
        Gateway g = gateways.get(mac);
        File dir = new File(data, mac);
        if (g == null && new File(dir, "house.json").isFile()) {
            g = new Gateway();
            g.house = new JSONObject(read(dir, "house.json", "{}"));
            g.scenes = new JSONArray(read(dir, "scenes.json", "[]"));
            g.messages = new JSONArray(read(dir, "messages.json", "[]"));
            g.history = new JSONObject(read(dir, "history.json", "{}"));
            gateways.put(mac, g);
        }
        return g;
    }

    private static List<JSONObject> devices(JSONObject house) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray floors = house.optJSONObject("ui") == null ? null : house.optJSONObject("ui").optJSONArray("floor");
        for (int f = 0; floors != null && f < floors.length(); f++) {
            JSONArray rooms = floors.optJSONObject(f).optJSONArray("room");
            for (int r = 0; rooms != null && r < rooms.length(); r++) {
                JSONArray devices = rooms.optJSONObject(r).optJSONArray("device");
                for (int d = 0; devices != null && d < devices.length(); d++) {
                    list.add(devices.optJSONObject(d));
                }
            }
        }
        return list;
    }

    private static JSONObject widget(JSONObject device, String name) {
        JSONArray widgets = device.optJSONArray("widget");
        for (int i = 0; widgets != null && i < widgets.length(); i++) {
            if (name.equals(widgets.optJSONObject(i).optString("name"))) {
                return widgets.optJSONObject(i);
            }
        }
        return null;
    }

    private static String address(JSONObject widget) {
        JSONArray receive = widget == null ? null : widget.optJSONArray("receive");
        return receive == null ? null : receive.optJSONObject(0).optString("address").toUpperCase(Locale.ROOT);
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String boundary = contentType == null ? "" : contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                String content = part.substring(split + 4);
                content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
                parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null ? new String[0] : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String read(File dir, String name, String missing) throws IOException {
        File f = new File(dir, name);
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : missing;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long expiry() {
        return System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error_message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
