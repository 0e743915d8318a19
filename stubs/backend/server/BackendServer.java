// Stands in for the BriteTo backend server (user accounts, trip storage, fare-issue
// catalogue) and for the Google Directions API the app calls. It keeps users and trips
// in memory and answers from what it has been sent; only the fare-issue catalogue is
// read from stubs/backend/fare_issues.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class BackendServer {

    private static final String FARE_ISSUES_FILE = "stubs/backend/fare_issues.json";
    private static final String[] USER_STRING_FIELDS = {"uid", "email", "first_name", "last_name", "age", "phone",
            "company", "daily_goal", "weekly_goal", "customer_email", "uber_official_partner_email"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final JsonObject fareIssues;
    private final Map<String, Account> usersByEmail = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> tripsByUid = new HashMap<>();

    private static final class Account {
        final JsonObject profile = new JsonObject();
        String password;
    }

    private BackendServer(HttpServer http, JsonObject fareIssues) {
        this.http = http;
        this.fareIssues = fareIssues;
    }

    public static BackendServer start(int port) {
        try {
            JsonObject issues = JsonParser.parseString(Files.readString(Path.of(FARE_ISSUES_FILE))).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            BackendServer server = new BackendServer(http, issues);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        if (route.equals("GET /maps/api/directions/json")) {
            directions(ex);
            return;
        }
        if (route.equals("GET /api/user/get_fare_issues")) {
            send(ex, 200, ok(fareIssues));
            return;
        }
        Function<JsonObject, JsonObject> action = switch (route) {
            case "POST /api/user/login" -> this::login;
            case "POST /api/user/register" -> this::register;
            case "POST /api/user/password_reset" -> this::passwordReset;
            case "POST /api/user/update" -> this::update;
            case "POST /api/user/save_trip/v3" -> this::saveTrip;
            case "POST /api/user/get_all_user_trips" -> this::allTrips;
            default -> null;
        };
        if (action == null) {
            send(ex, 404, fail(null, "Not found: " + route));
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        send(ex, 200, action.apply(JsonParser.parseString(body).getAsJsonObject()));
    }

    private JsonObject login(JsonObject body) {
        Account account = usersByEmail.get(key(str(body, "email")));
        if (account == null || !account.password.equals(str(body, "password"))) {
            return fail(null, "Invalid email or password.");
        }
        return ok(account.profile);
    }

    private JsonObject register(JsonObject body) {
        String email = str(body, "email").trim();
        if (usersByEmail.containsKey(key(email))) {
            return fail(null, "Email " + email + " is already registered.");
        }
        Account account = new Account();
        for (String field : USER_STRING_FIELDS) {
            account.profile.addProperty(field, str(body, field));
        }
        account.profile.addProperty("uid", UUID.randomUUID().toString());
        account.profile.addProperty("email", email);
        account.profile.addProperty("first_day_of_weekly_earnings", 0);
        account.profile.addProperty("start_time_of_earnings", "02:00");
        account.password = str(body, "password");
        usersByEmail.put(key(email), account);
        return ok(account.profile);
    }

    private JsonObject passwordReset(JsonObject body) {
        String email = str(body, "email").trim();
        if (!usersByEmail.containsKey(key(email))) {
            return fail(new JsonPrimitive(""), "No account found for " + email + ".");
        }
        return ok(new JsonPrimitive("Password reset instructions were sent to " + email + "."));
    }

    private JsonObject update(JsonObject body) {
        Account account = byUid(str(body, "uid"));
        if (account == null) {
            return fail(null, "Unknown user.");
        }
        usersByEmail.remove(key(str(account.profile, "email")));
        for (String field : USER_STRING_FIELDS) {
            if (body.has(field) && !field.equals("uid")) {
                account.profile.addProperty(field, str(body, field));
            }
        }
        account.profile.addProperty("first_day_of_weekly_earnings", Integer.parseInt(str(body, "first_day_of_weekly_earnings")));
        account.profile.addProperty("start_time_of_earnings", str(body, "start_time_of_earnings"));
        account.password = str(body, "password");
        usersByEmail.put(key(str(account.profile, "email")), account);
        return ok(account.profile);
    }

    private JsonObject saveTrip(JsonObject trip) {
        String uuid = str(trip, "uuid");
        JsonObject result = new JsonObject();
        result.addProperty("uuid", uuid);
        String uid = str(trip, "uid");
        if (byUid(uid) == null) {
            return fail(result, "Unknown user, trip refused.");
        }
        tripsByUid.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(uuid, trip.deepCopy());
        return ok(result);
    }

    private JsonObject allTrips(JsonObject body) {
        JsonArray list = new JsonArray();
        for (JsonObject trip : tripsByUid.getOrDefault(str(body, "uid"), Map.of()).values()) {
            JsonObject flat = new JsonObject();
            for (Map.Entry<String, JsonElement> e : trip.entrySet()) {
                JsonElement v = e.getValue();
                if (!e.getKey().equals("others") && !v.isJsonNull()) {
                    flat.addProperty(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            list.add(flat);
        }
        return ok(list);
    }

    /**
     * Unlike the Directions API, this stub reads only origin and destination and ignores the key,
     * travel mode and every other parameter. It always answers with status OK and a single route
     * holding one leg.
     */
    private void directions(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Both ends must be "lat,lng". The real API also accepts addresses and place IDs, which
        // this parsing does not handle.
        double[] from = latLng(query.get("origin"));
        double[] to = latLng(query.get("destination"));
        // The distance is the great-circle distance between the two points, not the length of a
        // road route as the real service gives.
        long meters = Math.round(haversine(from, to));
        String text = meters < 1000 ? meters + " m" : String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
        Map<String, Object> route = Map.of(
                "legs", List.of(Map.of("distance", Map.of("value", meters, "text", text))),
                "overview_polyline", Map.of("points", encodePolyline(from, to)));
        send(ex, 200, Map.of("status", "OK", "routes", List.of(route)));
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static String encodePolyline(double[]... points) {
        StringBuilder out = new StringBuilder();
        long prevLat = 0;
        long prevLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - prevLat, out);
            encodeValue(lng - prevLng, out);
            prevLat = lat;
            prevLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        long v = delta < 0 ? ~(delta << 1) : delta << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    private Account byUid(String uid) {
        for (Account account : usersByEmail.values()) {
            if (str(account.profile, "uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private static String key(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("result", result);
        return answer;
    }

    private static JsonObject fail(JsonElement result, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        if (result != null) {
            answer.add("result", result);
        }
        answer.addProperty("error", error);
        return answer;
    }

    private void send(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
