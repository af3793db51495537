// Stand-in for the usage service of the wellbeing initiative (an outside host; the app reads its
// address from the preference dralalio.launcher.key.USAGE_SERVICE_URL, which points at this stand-in;
// unset, it is R.string.usage_service_url, https://service.example/). It keeps the weekly usage reports it is sent
// (POST /api/usage-report/<device id>) and answers a takeout request
// (GET /api/request-takeout/<device id>) from them: the link to the device's kept reports
// (GET /takeout/<device id>), or, when it holds none, the status NOTHING_PROCESSED. A request whose
// X-NIAGARA-APITOKEN is not the device id's token (SHA-256, base64url) is refused with INVALID_TOKEN.
// Run it on this machine with `java -cp <classes> dralalio.launcher.backend.UsageServiceStandIn [port]`,
// or start it from a test with start(port).
package dralalio.launcher.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UsageServiceStandIn {
    public static final int DEFAULT_PORT = 8096;

    private final HttpServer server;
    /** The reports kept, by device id, oldest first. */
    private final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    private UsageServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the port (0 picks a free one); see {@link #port()}. */
    public static UsageServiceStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        UsageServiceStandIn service = new UsageServiceStandIn(server);
        server.createContext("/", service::handle);
        server.start();
        return service;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports kept for the device id. */
    public List<String> reports(String deviceId) {
        List<String> kept = reports.get(deviceId);
        return kept == null ? new ArrayList<>() : new ArrayList<>(kept);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("usage service stand-in on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/takeout/") && method.equals("GET")) {
            answer(exchange, 200, "[" + String.join(",", reports(path.substring("/takeout/".length()))) + "]");
            return;
        }
        boolean upload = path.startsWith("/api/usage-report/") && method.equals("POST");
        boolean takeout = path.startsWith("/api/request-takeout/") && method.equals("GET");
        if (!upload && !takeout) {
            answer(exchange, 404, error("no such endpoint", "INVALID_REQUEST"));
            return;
        }
        String deviceId = path.substring(path.lastIndexOf('/') + 1);
        if (deviceId.isEmpty() || !token(deviceId).equals(exchange.getRequestHeaders().getFirst("X-NIAGARA-APITOKEN"))) {
            answer(exchange, 401, error("invalid token", "INVALID_TOKEN"));
            return;
        }
        if (upload) {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reports.computeIfAbsent(deviceId, id -> new ArrayList<>()).add(report);
            answer(exchange, 200, "{}");
        } else if (reports(deviceId).isEmpty()) {
            answer(exchange, 404, error("no data of this device", "NOTHING_PROCESSED"));
        } else {
            answer(exchange, 200, "{\"url\":\"http://localhost:" + port() + "/takeout/" + deviceId + "\"}");
        }
    }

    private static String error(String text, String status) {
        return "{\"error\":\"" + text + "\",\"status\":\"" + status + "\"}";
    }

    /** The token of the device id's requests: its SHA-256 digest, base64url without padding. */
    private static String token(String deviceId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
