/*
 * Stand-in for the app's server (unnamed.ApiUrls, host https://api.service.example, which can't be
 * had here): a small working replacement on the JDK's HTTP server. It answers the endpoints the
 * app posts to (form params in the body, sign and common params in the query) from the catalogue
 * in catalogue.json (specials, lists, albums with audios), makes the audio (/media/*.wav) and
 * cover (/img/*.png) files the catalogue names, and keeps what is posted to it (feedback, users,
 * orders, logs) in memory for a later request or a test to read back. Orders answer unpaid.
 */
package com.ralvanix.sleep.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final List<String> LOGS = Arrays.asList("firstopen", "firsthome", "progress",
            "subscribe/view", "subscribe/btn", "subscribe/success", "subscribe/qa", "others");
    private static final int SAMPLE_RATE = 8000;
    private static final JSONObject DATA = load();
    private static final Map<String, List<Map<String, String>>> POSTS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String baseUrl;

    private ApiServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) once per JVM; returns its base URL. */
    public static synchronized String start(int port) throws IOException, InterruptedException {
        if (server != null) {
            return baseUrl;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", ApiServer::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ApiServer");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it, so a server
        // started in-process never keeps the JVM alive.
        Thread starter = new Thread(s::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        server = s;
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
        return baseUrl;
    }

    /** What was posted to a path (e.g. "/v2/log/others"), oldest first: query and form params. */
    public static List<Map<String, String>> posts(String path) {
        return new ArrayList<>(POSTS.getOrDefault(path, Collections.emptyList()));
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = host == null ? baseUrl : "http://" + host;
        try {
            Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            if (path.startsWith("/media/")) {
                sendWav(ex, find("audios", "aufile", path));
            } else if (path.startsWith("/img/")) {
                sendPng(ex, path);
            } else {
                Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
                params.putAll(form);
                Object answer = answer(path, form, params, base);
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer).getBytes(UTF_8));
            }
        } catch (ApiError e) {
            String body = new JSONObject().fluentPut("error", e.getMessage()).toJSONString();
            send(ex, e.status, "application/json; charset=utf-8", body.getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Object answer(String path, Map<String, String> form, Map<String, String> params, String base) {
        if (!path.startsWith("/v2/")) {
            throw new ApiError(404, "no endpoint " + path);
        }
        // Every request of the app carries its params in the body.
        if (form.isEmpty()) {
            throw new ApiError(400, "empty body");
        }
        switch (path) {
            case "/v2/config":
                need(params, "uuid");
                return new JSONObject().fluentPut("appcdn", base).fluentPut("apphost", base);
            case "/v2/special": {
                JSONObject special = find("specials", "speid", need(params, "speid"));
                JSONArray frames = new JSONArray();
                for (Object listId : special.getJSONArray("frames")) {
                    frames.add(frame(find("lists", "listid", String.valueOf(listId)), base, 1, Integer.MAX_VALUE));
                }
                return new JSONObject().fluentPut("speid", special.get("speid"))
                        .fluentPut("spetitle", special.get("spetitle")).fluentPut("frames", frames);
            }
            case "/v2/list": {
                JSONObject list = find("lists", "listid", need(params, "listid"));
                int page = number(params.getOrDefault("page", "1"));
                int size = number(params.getOrDefault("size", String.valueOf(Integer.MAX_VALUE)));
                return frame(list, base, page, size);
            }
            case "/v2/item":
                return album(find("albums", "itemid", need(params, "itemid")), base);
            case "/v2/support":
                need(params, "body");
                need(params, "email");
                return record(path, params);
            case "/v2/user":
                need(params, "type");
                need(params, "identifier");
                return record(path, params);
            case "/v2/order":
                record(path, params);
                // No payment is ever confirmed here.
                return new JSONObject().fluentPut("vip", false).fluentPut("channel", params.get("channel"))
                        .fluentPut("starttime", "").fluentPut("expirtime", "").fluentPut("autorenewing", "false");
            default:
                if (!path.startsWith("/v2/log/") || !LOGS.contains(path.substring("/v2/log/".length()))) {
                    throw new ApiError(404, "no endpoint " + path);
                }
                if (path.endsWith("/others")) {
                    need(params, "mode");
                    need(params, "act");
                }
                return record(path, params);
        }
    }

    private static JSONObject frame(JSONObject list, String base, int page, int size) {
        List<Object> ids = list.getJSONArray("items");
        long from = Math.min((long) (page - 1) * size, ids.size());
        long to = Math.min(from + size, ids.size());
        JSONArray items = new JSONArray();
        for (Object id : ids.subList((int) from, (int) to)) {
            items.add(album(find("albums", "itemid", String.valueOf(id)), base));
        }
        return new JSONObject().fluentPut("listid", list.get("listid"))
                .fluentPut("listtitle", list.get("listtitle")).fluentPut("items", items);
    }

    /** The album as the app reads it, its cover and audio paths made URLs on this server. */
    private static JSONObject album(JSONObject album, String base) {
        JSONObject out = new JSONObject(new LinkedHashMap<>(album));
        JSONArray thumbs = new JSONArray();
        for (Object thumb : album.getJSONArray("thumbs")) {
            thumbs.add(base + thumb);
        }
        JSONArray audios = new JSONArray();
        for (Object o : album.getJSONArray("audios")) {
            JSONObject audio = new JSONObject(new LinkedHashMap<>((JSONObject) o));
            audio.put("aufile", base + audio.getString("aufile"));
            audios.add(audio);
        }
        return out.fluentPut("thumbs", thumbs).fluentPut("audios", audios);
    }

    /** The entry of a catalogue part ("audios": those of every album) whose key equals value. */
    private static JSONObject find(String part, String key, String value) {
        List<Object> entries = new ArrayList<>();
        if (part.equals("audios")) {
            for (Object album : DATA.getJSONArray("albums")) {
                entries.addAll(((JSONObject) album).getJSONArray("audios"));
            }
        } else {
            entries.addAll(DATA.getJSONArray(part));
        }
        for (Object o : entries) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
                return (JSONObject) o;
            }
        }
        throw new ApiError(404, "no " + key + " " + value);
    }

    private static JSONObject record(String path, Map<String, String> params) {
        List<Map<String, String>> list = POSTS.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
        synchronized (list) {
            list.add(Collections.unmodifiableMap(new LinkedHashMap<>(params)));
            return new JSONObject().fluentPut("id", list.size());
        }
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, name + " required");
        }
        return value;
    }

    private static int number(String value) {
        try {
            int n = Integer.parseInt(value);
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(400, "bad number " + value);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                params.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return params;
    }

    /** A soft tone as long as the audio's "length" (seconds): 8 kHz, 8-bit mono PCM WAV. */
    private static void sendWav(HttpExchange ex, JSONObject audio) throws IOException {
        int samples = SAMPLE_RATE * audio.getIntValue("length");
        double step = 2 * Math.PI * (220 + audio.getIntValue("auid") % 5 * 55) / SAMPLE_RATE;
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, 44 + samples);
        try (OutputStream out = new BufferedOutputStream(ex.getResponseBody())) {
            out.write("RIFF".getBytes(UTF_8));
            writeInt(out, 36 + samples, 4);
            out.write("WAVEfmt ".getBytes(UTF_8));
            writeInt(out, 16, 4);
            writeInt(out, 1, 2);
            writeInt(out, 1, 2);
            writeInt(out, SAMPLE_RATE, 4);
            writeInt(out, SAMPLE_RATE, 4);
            writeInt(out, 1, 2);
            writeInt(out, 8, 2);
            out.write("data".getBytes(UTF_8));
            writeInt(out, samples, 4);
            for (int i = 0; i < samples; i++) {
                out.write(128 + (int) (24 * Math.sin(step * i)));
            }
        }
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    /** A cover named by an album's thumbs: one colour, taken from its name. */
    private static void sendPng(HttpExchange ex, String path) throws IOException {
        for (Object album : DATA.getJSONArray("albums")) {
            if (((JSONObject) album).getJSONArray("thumbs").contains(path)) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.7f);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            }
        }
        throw new ApiError(404, "no image " + path);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static JSONObject load() {
        try (InputStream in = ApiServer.class.getResourceAsStream("catalogue.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
