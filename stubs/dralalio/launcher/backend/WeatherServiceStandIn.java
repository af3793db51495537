// Stand-in for the weather service the launcher's weather line asks for forecasts (an outside
// host; the app reads its address from the preference dralalio.launcher.key.WEATHER_SERVICE_URL,
// default R.string.weather_service_url, http://localhost:8095/). It answers
// GET /weather?lat=..&lon=..&units=metric|imperial&lang=.. with a forecast made up from the place
// and the time of day: current conditions, 60 minutely, 48 hourly and 7 daily points, in the JSON
// the app's model reads (dralalio.launcher.backend.model.common.WeatherForecast.parse).
// Run it on this machine with `java -cp <classes> dralalio.launcher.backend.WeatherServiceStandIn [port]`,
// or start it from a test with start(port).
package dralalio.launcher.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServiceStandIn {
    public static final int DEFAULT_PORT = 8095;

    private final HttpServer server;

    private WeatherServiceStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts serving on the port (0 picks a free one); see {@link #port()}. */
    public static WeatherServiceStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/weather", WeatherServiceStandIn::handle);
        server.start();
        return new WeatherServiceStandIn(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("weather service stand-in on http://localhost:" + port + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI());
        int status;
        String body;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            boolean metric = !"imperial".equals(query.get("units"));
            body = forecast(lat, lon, metric, System.currentTimeMillis() / 1000L);
            status = 200;
        } catch (RuntimeException e) {
            body = "{\"error\":\"lat and lon are required\"}";
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(URI uri) {
        Map<String, String> map = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return map;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(java.net.URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /**
     * The made-up weather: warmer nearer the equator, warmest mid-afternoon (local solar time from
     * the longitude), with the sky chosen from the place and the hour.
     */
    static String forecast(double lat, double lon, boolean metric, long now) {
        long hour = now - now % 3600;
        StringBuilder json = new StringBuilder();
        json.append("{\"current\":").append(point(lat, lon, metric, now, false, true)).append(",\"minutely\":[");
        long minute = now - now % 60;
        for (int i = 0; i < 60; i++) {
            if (i > 0) json.append(',');
            long t = minute + i * 60L;
            json.append(String.format(Locale.ROOT, "{\"time\":%d,\"precipitationIntensity\":%.2f}", t, rain(lat, lon, t)));
        }
        json.append("],\"hourly\":[");
        for (int i = 1; i <= 48; i++) {
            if (i > 1) json.append(',');
            json.append(point(lat, lon, metric, hour + i * 3600L, true, false));
        }
        json.append("],\"daily\":[");
        long day = now - now % 86400;
        for (int i = 0; i < 7; i++) {
            if (i > 0) json.append(',');
            long t = day + i * 86400L;
            double min = temperature(lat, lon, t + 4 * 3600L), max = temperature(lat, lon, t + 15 * 3600L);
            json.append(String.format(Locale.ROOT,
                    "{\"time\":%d,\"minTemperature\":%.1f,\"maxTemperature\":%.1f,\"precipitationProbability\":%.2f,\"conditions\":[%s]}",
                    t, unit(min, metric), unit(max, metric), chance(lat, lon, t + 12 * 3600L), condition(lat, lon, t + 12 * 3600L)));
        }
        json.append("]}");
        return json.toString();
    }

    private static String point(double lat, double lon, boolean metric, long t, boolean hourly, boolean current) {
        double temp = temperature(lat, lon, t);
        double feels = temp - 1.5;
        StringBuilder s = new StringBuilder(String.format(Locale.ROOT,
                "{\"time\":%d,\"temperature\":%.1f,\"apparentTemperature\":%.1f", t, unit(temp, metric), unit(feels, metric)));
        if (hourly) {
            s.append(String.format(Locale.ROOT, ",\"precipitationProbability\":%.2f", chance(lat, lon, t)));
        }
        s.append(",\"conditions\":[").append(condition(lat, lon, t)).append("]}");
        return s.toString();
    }

    private static double localHour(double lon, long t) {
        double hours = ((t % 86400) / 3600.0 + lon / 15.0) % 24.0;
        return hours < 0 ? hours + 24 : hours;
    }

    private static double temperature(double lat, double lon, long t) {
        double base = 27 - Math.abs(lat) * 0.4;
        return base + 5 * Math.cos((localHour(lon, t) - 15) / 24.0 * 2 * Math.PI);
    }

    private static double unit(double celsius, boolean metric) {
        return metric ? celsius : celsius * 9 / 5 + 32;
    }

    /** 0..3 from the place and the 6-hour block: clear, few clouds, broken clouds, rain. */
    private static int sky(double lat, double lon, long t) {
        long block = t / (6 * 3600L);
        long seed = (long) (lat * 100) * 31 + (long) (lon * 100) * 17 + block * 13;
        return (int) Math.floorMod(seed, 4L);
    }

    private static double chance(double lat, double lon, long t) {
        return sky(lat, lon, t) == 3 ? 0.8 : sky(lat, lon, t) * 0.1;
    }

    private static double rain(double lat, double lon, long t) {
        return sky(lat, lon, t) == 3 ? 1.2 : 0.0;
    }

    private static String condition(double lat, double lon, long t) {
        boolean day = localHour(lon, t) >= 6 && localHour(lon, t) < 20;
        String dn = day ? "d" : "n";
        switch (sky(lat, lon, t)) {
            case 0:
                return "{\"id\":800,\"description\":\"clear sky\",\"icon\":\"01" + dn + "\"}";
            case 1:
                return "{\"id\":801,\"description\":\"few clouds\",\"icon\":\"02" + dn + "\"}";
            case 2:
                return "{\"id\":803,\"description\":\"broken clouds\",\"icon\":\"04" + dn + "\"}";
            default:
                return "{\"id\":501,\"description\":\"moderate rain\",\"icon\":\"10" + dn + "\"}";
        }
    }
}
