// Stand-in for the company server, which can't be had here: a small HTTP server on this machine's
// loopback that serves the routes of the app's network.api.Api from the data files beside it.
// Start: java stubs/StubServer.java PORT [DIR]   (DIR holds the data files, default "stubs")
//   POST /login             {"username_or_token": ..., "password": ...}: a login and password from
//                           users.txt, or a known token with an empty password, answers 200
//                           {"token": ...}; anything else 401
//   GET  /equipment-types   equipment-types.json
//   GET  /reference-values  reference-values.json
//   POST /qr-result         a JSON object, appended as one line to DIR/results.jsonl; 200
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", exchange -> login(exchange, dir.resolve("users.txt")));
        server.createContext("/equipment-types", exchange -> file(exchange, dir.resolve("equipment-types.json")));
        server.createContext("/reference-values", exchange -> file(exchange, dir.resolve("reference-values.json")));
        server.createContext("/qr-result", exchange -> result(exchange, dir.resolve("results.jsonl")));
        server.start();
        System.out.println("StubServer listening on http://localhost:" + port + "/");
    }

    private static void login(HttpExchange exchange, Path users) throws IOException {
        if (!method(exchange, "POST")) return;
        String body = body(exchange);
        String name = field(body, "username_or_token");
        String password = field(body, "password");
        // users.txt: one user a line, "login password token"; # starts a comment
        for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
            String[] user = line.trim().split("\\s+");
            if (user.length != 3 || user[0].startsWith("#")) continue;
            boolean byPassword = !password.isEmpty() && user[0].equals(name) && user[1].equals(password);
            boolean byToken = password.isEmpty() && user[2].equals(name);
            if (byPassword || byToken) {
                answer(exchange, 200, "{\"token\": \"" + user[2] + "\"}");
                return;
            }
        }
        answer(exchange, 401, "{\"error\": \"unauthorized\"}");
    }

    private static void file(HttpExchange exchange, Path data) throws IOException {
        if (!method(exchange, "GET")) return;
        answer(exchange, 200, Files.readString(data, StandardCharsets.UTF_8));
    }

    private static void result(HttpExchange exchange, Path results) throws IOException {
        if (!method(exchange, "POST")) return;
        String body = body(exchange).replaceAll("[\\r\\n]+", " ").trim();
        if (!body.startsWith("{") || !body.endsWith("}")) {
            answer(exchange, 400, "{\"error\": \"a JSON object is expected\"}");
            return;
        }
        synchronized (StubServer.class) {
            Files.writeString(results, body + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        answer(exchange, 200, "{\"status\": \"ok\"}");
    }

    private static boolean method(HttpExchange exchange, String method) throws IOException {
        if (exchange.getRequestMethod().equals(method)) return true;
        answer(exchange, 405, "{\"error\": \"method not allowed\"}");
        return false;
    }

    /** The string value of a top-level field of a flat JSON object, or "" when it is absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : "";
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
