/*
 * Each request body is decoded as form fields and sent by path to one synchronized handler, so the
 * user, token and feedback maps are only touched under the instance lock; other paths get a 404
 * with no body. A token comes only from a login after a register, and init and answer find the
 * user through it. Answer adds a pokemon id to that user's ordered set, so a repeat does not raise
 * the count. Rank orders users by that count, then name, and returns one page.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in replacing the app's server (not the real one). It takes the same form-encoded posts
 * to /api/init, register, login, answer, rank and suggest, keeps users, answers and feedback in
 * memory, and answers in the JSON the dto classes read: code 0 on success, else a code and msg.
 */
public class ServerStub {

    private static class User {
        String name, password, time = "";
        int uid;
        Set<String> guessed = new LinkedHashSet<>(); // pokemon ids, in answer order
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final boolean showAd, showContact, showQrCode;
    private HttpServer server;

    private ServerStub(boolean showAd, boolean showContact, boolean showQrCode) {
        this.showAd = showAd;
        this.showContact = showContact;
        this.showQrCode = showQrCode;
    }

    /** Starts serving on 127.0.0.1; port 0 picks any free port. */
    public static ServerStub start(int port, boolean showAd, boolean showContact, boolean showQrCode)
            throws IOException {
        ServerStub stub = new ServerStub(showAd, showContact, showQrCode);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The user's guessed ids, comma-joined with a trailing comma; "" for an unknown name. */
    public synchronized String guessedOf(String username) {
        User user = users.get(username);
        return user == null ? "" : joined(user.guessed);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm(body);
        Map<String, Object> answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/init": answer = init(form); break;
            case "/api/register": answer = register(form); break;
            case "/api/login": answer = login(form); break;
            case "/api/answer": answer = answer(form); break;
            case "/api/rank": answer = rank(form); break;
            case "/api/suggest": answer = suggest(form); break;
            default: answer = null;
        }
        byte[] out = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, Object> init(Map<String, String> form) {
        User user = tokens.get(form.getOrDefault("token", ""));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("guessed", user == null ? "" : joined(user.guessed));
        data.put("show_ad", showAd);
        data.put("show_contact_user", showContact);
        data.put("show_qr_code", showQrCode);
        return ok(data);
    }

    private synchronized Map<String, Object> register(Map<String, String> form) {
        String name = form.getOrDefault("username", "").trim();
        String password = form.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            return fail(1, "用户名和密码不能为空");
        }
        if (users.containsKey(name)) {
            return fail(1, "用户名已存在");
        }
        User user = new User();
        user.name = name;
        user.password = password;
        user.uid = users.size() + 1;
        users.put(name, user);
        return ok(null);
    }

    private synchronized Map<String, Object> login(Map<String, String> form) {
        User user = users.get(form.getOrDefault("username", "").trim());
        if (user == null || !user.password.equals(form.getOrDefault("password", ""))) {
            return fail(1, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("uid", user.uid);
        data.put("username", user.name);
        data.put("guessed", joined(user.guessed));
        return ok(data);
    }

    private synchronized Map<String, Object> answer(Map<String, String> form) {
        User user = tokens.get(form.getOrDefault("token", ""));
        if (user == null) {
            return fail(2, "请先登录");
        }
        String id = form.getOrDefault("pokemon_id", "").trim();
        if (id.isEmpty()) {
            return fail(1, "参数错误");
        }
        user.guessed.add(id);
        user.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return ok(null);
    }

    private synchronized Map<String, Object> rank(Map<String, String> form) {
        int index = Math.max(1, parseInt(form.get("page_index"), 1));
        int size = Math.max(1, parseInt(form.get("page_size"), 20));
        List<User> sorted = new ArrayList<>(users.values());
        sorted.sort((a, b) -> a.guessed.size() != b.guessed.size()
                ? b.guessed.size() - a.guessed.size() : a.name.compareTo(b.name));
        List<Map<String, Object>> ranks = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(sorted.size(), index * size); i++) {
            User user = sorted.get(i);
            ranks.add(Map.of("point", user.guessed.size(), "position", i + 1, "time", user.time,
                    "username", user.name));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page_count", Math.max(1, (sorted.size() + size - 1) / size));
        data.put("ranks", ranks);
        return ok(data);
    }

    private synchronized Map<String, Object> suggest(Map<String, String> form) {
        feedback.add(Map.of("title", form.getOrDefault("title", ""),
                "content", form.getOrDefault("content", ""), "contact", form.getOrDefault("contact", "")));
        return ok(null);
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = fail(0, "");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static String joined(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(',');
        }
        return sb.toString();
    }

    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Usage: ServerStub [--port N] [--show-ad] [--show-contact] [--show-qrcode] */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        boolean ad = false, contact = false, qr = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--show-ad": ad = true; break;
                case "--show-contact": contact = true; break;
                case "--show-qrcode": qr = true; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        System.out.println(start(port, ad, contact, qr).baseUrl());
    }
}
