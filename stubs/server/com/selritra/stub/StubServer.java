/*
 * Stand-in for the app's backend server (the real one can't be had here): an in-memory HTTP server on
 * 127.0.0.1 answering the calls of AppService and CompetitionService. This file: start/reset, routing,
 * the {status,msg,data} envelope, request parsing, paging, users/tokens, uploads, file serving, config.
 * The areas live in AccountApi, FishingApi, BlackApi and CompetitionApi.
 */
package com.selritra.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class StubServer {
    static final Gson GSON = new Gson();
    static final Object LOCK = new Object();
    static final Random RND = new Random();
    /** Shared through System properties so the server stays one per JVM even across class loaders. */
    private static final String HANDLE = "selritra.stub.handle";
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String base;

    static final Map<Integer, User> USERS = new LinkedHashMap<>();
    static final Map<String, User> TOKENS = new HashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();
    private static final Map<String, String> FILE_TYPES = new HashMap<>();
    private static JsonObject config;
    private static int uploads;

    static class User {
        int id;
        String phone;
        String nick;
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: its status and msg go into the envelope. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    static Refused refuse(String msg) {
        return new Refused(400, msg);
    }

    /** Starts the server once per JVM; returns its base URL and sets the property selritra.api.url to it. */
    @SuppressWarnings("unchecked")
    public static String start() {
        synchronized (System.getProperties()) {
            Object h = System.getProperties().get(HANDLE);
            if (h == null) {
                startHere();
                Map<String, Object> handle = new HashMap<>();
                handle.put("url", base);
                handle.put("reset", (Runnable) StubServer::resetHere);
                handle.put("sms", (Function<String, String>) AccountApi::lastSmsCode);
                System.getProperties().put(HANDLE, handle);
                h = handle;
            }
            String url = (String) ((Map<String, Object>) h).get("url");
            System.setProperty("selritra.api.url", url);
            return url;
        }
    }

    /** Reloads the seed data: users, tokens, matches, contests and uploads made so far are gone. */
    public static void reset() {
        start();
        ((Runnable) handle().get("reset")).run();
    }

    /** The SMS code last "sent" to this phone and not yet used, or null. */
    @SuppressWarnings("unchecked")
    public static String lastSmsCode(String phone) {
        start();
        return ((Function<String, String>) handle().get("sms")).apply(phone);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> handle() {
        return (Map<String, Object>) System.getProperties().get(HANDLE);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private static void startHere() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            route("GET", "/app/config", r -> m("about_us", n(str(config, "about_us")), "contact", n(str(config, "contact")),
                    "bg_pic", url(str(config, "bg_pic"))));
            route("POST", "/app/upload/img", StubServer::upload);
            route("POST", "/app/upload/img/contest", StubServer::upload);
            AccountApi.register();
            FishingApi.register();
            BlackApi.register();
            CompetitionApi.register();
            resetHere();
            server.createContext("/", StubServer::exchange);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetHere() {
        JsonObject seed;
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stub-seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stub-seed.json not on the class path", e);
        }
        synchronized (LOCK) {
            USERS.clear();
            TOKENS.clear();
            FILES.clear();
            FILE_TYPES.clear();
            uploads = 0;
            for (JsonElement e : seed.getAsJsonArray("users")) {
                User u = userByPhone(str(e.getAsJsonObject(), "phone"));
                u.nick = str(e.getAsJsonObject(), "nick");
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
                FILES.put(e.getKey(), png(Color.decode(e.getValue().getAsString())));
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
                FILES.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
            config = seed.getAsJsonObject("config");
            AccountApi.reset();
            FishingApi.load(seed);
            BlackApi.load(seed);
            CompetitionApi.load(seed);
        }
    }

    static void route(String method, String path, Handler h) {
        ROUTES.put(method + " " + path, h);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            synchronized (LOCK) {
                if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                    String name = path.substring("/files/".length());
                    byte[] bytes = FILES.get(name);
                    if (bytes == null) {
                        ex.sendResponseHeaders(404, -1);
                    } else {
                        send(ex, FILE_TYPES.containsKey(name) ? FILE_TYPES.get(name) : typeOf(name), bytes);
                    }
                    return;
                }
                Handler h = ROUTES.get(ex.getRequestMethod() + " " + path);
                int status = 200;
                String msg = "成功";
                Object data = null;
                try {
                    if (h == null) {
                        throw new Refused(404, "接口不存在：" + ex.getRequestMethod() + " " + path);
                    }
                    data = h.handle(new Req(ex, body));
                } catch (Refused e) {
                    status = e.status;
                    msg = e.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    msg = "服务器错误：" + e;
                }
                send(ex, "application/json; charset=UTF-8",
                        GSON.toJson(m("status", status, "msg", msg, "data", data)).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** One request: query, form, JSON body, the multipart "file" part and the token. */
    static class Req {
        final Map<String, String> query;
        final Map<String, String> form;
        final String json;
        final String token;
        String fileName;
        String fileType;
        byte[] fileBytes;

        Req(HttpExchange ex, byte[] body) {
            query = decode(ex.getRequestURI().getRawQuery());
            String type = n(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            form = type.startsWith("application/x-www-form-urlencoded") ? decode(text) : new HashMap<String, String>();
            json = type.startsWith("application/json") ? text : null;
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            }
            String t = "";
            List<String> tokens = ex.getRequestHeaders().get("token");
            for (String v : tokens == null ? new ArrayList<String>() : tokens) {
                for (String part : v.split(",")) {
                    if (t.isEmpty()) {
                        t = part.trim();
                    }
                }
            }
            token = t;
        }

        String q(String key) {
            return n(query.get(key));
        }

        String f(String key) {
            return n(form.get(key));
        }

        int qInt(String key, int dflt) {
            try {
                return q(key).isEmpty() ? dflt : Integer.parseInt(q(key).trim());
            } catch (NumberFormatException e) {
                throw refuse("参数错误：" + key);
            }
        }

        JsonObject body() {
            JsonObject o = json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        /** The caller, or 401 when the token is empty or unknown. */
        User user() {
            User u = TOKENS.get(token);
            if (u == null) {
                throw new Refused(401, "请先登录");
            }
            return u;
        }

        /** The caller, or null when not logged in. */
        User userOrNull() {
            return TOKENS.get(token);
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int headStart = at + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headStart);
                if (headEnd < 0 || next < 0) {
                    return;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                if (head.contains("name=\"file\"")) {
                    int fn = head.indexOf("filename=\"");
                    fileName = fn < 0 ? "" : head.substring(fn + 10, head.indexOf('"', fn + 10));
                    fileType = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            fileType = line.substring("content-type:".length()).trim();
                        }
                    }
                    fileBytes = new byte[next - headEnd - 4];
                    System.arraycopy(body, headEnd + 4, fileBytes, 0, fileBytes.length);
                }
                at = next + 2;
            }
        }
    }

    private static Object upload(Req r) {
        if (r.fileBytes == null) {
            throw refuse("请选择要上传的文件");
        }
        String ext = r.fileName.lastIndexOf('.') < 0 ? "" : r.fileName.substring(r.fileName.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
        String name = "upload-" + (++uploads) + ext;
        FILES.put(name, r.fileBytes);
        FILE_TYPES.put(name, r.fileType);
        return m("fileName", name, "url", url(name));
    }

    static User userByPhone(String phone) {
        for (User u : USERS.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        User u = new User();
        u.id = USERS.size() + 1;
        u.phone = phone;
        u.nick = "钓友" + phone.substring(Math.max(0, phone.length() - 4));
        USERS.put(u.id, u);
        return u;
    }

    /** A page of rows by the limit and pageNum queries (pageNum from 1); no rows is 404 没有找到相关数据. */
    static Map<String, Object> page(List<?> all, Req r) {
        boolean paging = !"false".equals(r.q("paging"));
        int limit = paging ? Math.max(1, r.qInt("limit", 20)) : Math.max(1, all.size());
        int pageNum = paging ? Math.max(1, r.qInt("pageNum", 1)) : 1;
        int from = (int) Math.min(all.size(), (long) (pageNum - 1) * limit);
        int to = Math.min(all.size(), from + limit);
        if (from >= to) {
            throw new Refused(404, "没有找到相关数据");
        }
        boolean last = to >= all.size();
        return m("results", new ArrayList<Object>(all.subList(from, to)), "lastPage", last, "isLastPage", last,
                "pageNum", pageNum, "limit", limit, "total", all.size());
    }

    /** Absolute URL of a served file name ("" for none; absolute URLs pass through). */
    static String url(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return n(name);
        }
        return base + "/files/" + name;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static String n(String s) {
        return s == null ? "" : s;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String token() {
        return Long.toHexString(RND.nextLong() | Long.MIN_VALUE) + Long.toHexString(RND.nextLong() | Long.MIN_VALUE);
    }

    static String now() {
        return TIME.format(new java.util.Date());
    }

    static String time(long millis) {
        return TIME.format(new java.util.Date(millis));
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" text, or -1. */
    static long parseTime(String s) {
        try {
            return TIME.parse(n(s).trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static Double number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in km; null when a coordinate is missing. */
    static Double distance(String lat1, String lng1, String lat2, String lng2) {
        Double a = number(lat1), b = number(lng1), c = number(lat2), d = number(lng2);
        if (a == null || b == null || c == null || d == null) {
            return null;
        }
        double dLat = Math.toRadians(c - a), dLng = Math.toRadians(d - b);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a)) * Math.cos(Math.toRadians(c)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> map = new HashMap<>();
        for (String pair : n(s).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static byte[] png(Color color) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String typeOf(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=UTF-8" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int k; (k = in.read(buf)) > 0; ) {
            out.write(buf, 0, k);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
