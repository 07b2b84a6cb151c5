// Stand-in for the app's API server, the directions server and the tracking backend, which cannot be had here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local HTTP server on 127.0.0.1 that answers the app's /mobile/ API, the directions request and
 * the tracking post. Every answer is computed from data.json (next to this class) and the
 * request. /mobile/ requests need the Basic credentials of the data file, the profile needs the
 * session cookie of a known user, and lists come in pages of the data file's page size.
 */
public class StubServer {

    private static final Pattern CATEGORY = Pattern.compile("/mobile/categories/(\\d+)\\.json");
    private static final Pattern AVATAR = Pattern.compile("/images/users/(\\d+)\\.png");
    private static final double EARTH_RADIUS_M = 6371000;

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> trackedEvents = new CopyOnWriteArrayList<JSONObject>();

    private StubServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts a server on the given port of 127.0.0.1; 0 takes any free port. */
    public static StubServer start(int port) throws IOException, JSONException {
        final InputStream in = StubServer.class.getResourceAsStream("data.json");
        final JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        final StubServer stub = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    /** For example "http://127.0.0.1:8089". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The events of every tracking post so far, in the order they came. */
    public List<JSONObject> getTrackedEvents() {
        return new ArrayList<JSONObject>(trackedEvents);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath();
            final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/mobile/") && !isAuthorized(exchange)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"api\"");
                send(exchange, 401, null, null);
            } else if (path.equals("/tracking") && exchange.getRequestMethod().equals("POST")) {
                final JSONArray events = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < events.length(); i++) {
                    trackedEvents.add(events.getJSONObject(i));
                }
                send(exchange, 200, null, null);
            } else if (path.equals("/maps/api/directions/json")) {
                // Only origin and destination are read, and parameters such as mode or key are
                // ignored. A missing or unparsable origin gives HTTP 400 here, while the
                // Directions API answers with HTTP 200 and an error status such as
                // INVALID_REQUEST.
                sendJson(exchange, directions(query.get("origin"), query.get("destination")));
            } else if (AVATAR.matcher(path).matches()) {
                final JSONObject user = find(data.getJSONArray("users"), "id", number(AVATAR, path));
                send(exchange, user == null ? 404 : 200, "image/png", user == null ? null : avatar(user.getString("color")));
            } else if (path.equals("/mobile/users/profile.json")) {
                final JSONObject user = find(data.getJSONArray("users"), "token", cookie(exchange, data.getString("session_cookie")));
                if (user == null) {
                    send(exchange, 404, null, null);
                } else {
                    final JSONObject profile = pick(user, "id", "displayname", "points", "notifications", "messages");
                    profile.put("image", getBaseUrl() + "/images/users/" + user.getLong("id") + ".png");
                    sendJson(exchange, profile);
                }
            } else if (path.equals("/mobile/locations.json")) {
                final JSONObject answer = new JSONObject();
                answer.put("areas", data.getJSONArray("areas"));
                answer.put("locations", data.getJSONArray("locations"));
                sendJson(exchange, answer);
            } else if (path.equals("/mobile/search/autocompletion.json")) {
                sendJson(exchange, autocompletion(query.get("query")));
            } else if (path.equals("/mobile/feeds.json")) {
                sendJson(exchange, feeds(query));
            } else if (path.equals("/mobile/places.json") || path.equals("/mobile/search.json")
                    || (CATEGORY.matcher(path).matches() && find(data.getJSONArray("categories"), "id", number(CATEGORY, path)) != null)) {
                sendJson(exchange, places(path, query));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isAuthorized(HttpExchange exchange) throws JSONException {
        final JSONObject auth = data.getJSONObject("auth");
        final String expected = "Basic " + Base64.getEncoder().encodeToString(
                (auth.getString("user") + ":" + auth.getString("password")).getBytes(StandardCharsets.UTF_8));
        return expected.equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    /** The value of the named cookie the request carries, or null. */
    private static String cookie(HttpExchange exchange, String name) {
        final List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    final String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2 && parts[0].equals(name)) {
                        return parts[1];
                    }
                }
            }
        }
        return null;
    }

    private JSONObject autocompletion(String q) throws JSONException {
        final JSONArray categories = new JSONArray();
        for (JSONObject category : list(data.getJSONArray("categories"))) {
            if (contains(category.getString("name"), q)) {
                final JSONObject c = pick(category, "id", "name");
                c.put("uri", "mobile/categories/" + category.getLong("id"));
                categories.put(c);
            }
        }
        final JSONArray places = new JSONArray();
        for (JSONObject place : list(data.getJSONArray("places"))) {
            if (contains(place.getString("name"), q)) {
                final JSONObject p = pick(place, "id", "name", "address");
                p.put("uri", "places/" + place.getLong("id"));
                places.put(p);
            }
        }
        final JSONObject answer = new JSONObject();
        answer.put("categories", categories);
        answer.put("places", places);
        return answer;
    }

    /** Tab "all" or no tab gives every feed; another tab gives the feeds that list it. */
    private JSONObject feeds(Map<String, String> query) throws JSONException {
        final String tab = query.get("tab");
        final List<JSONObject> feeds = new ArrayList<JSONObject>();
        for (JSONObject feed : nearby(data.getJSONArray("feeds"), query)) {
            if (tab == null || tab.equals("all") || listed(feed.getJSONArray("tabs"), tab)) {
                final JSONObject f = pick(feed, "id", "latitude", "longitude", "title", "subtitle", "type");
                f.put("uri", "feeds/" + feed.getLong("id"));
                feeds.add(f);
            }
        }
        return page(feeds, "feeds", query);
    }

    /** All places, those whose name holds the query, or those of the category in the path. */
    private JSONObject places(String path, Map<String, String> query) throws JSONException {
        final List<JSONObject> places = new ArrayList<JSONObject>();
        for (JSONObject place : nearby(data.getJSONArray("places"), query)) {
            if (path.equals("/mobile/places.json")
                    || path.equals("/mobile/search.json") && contains(place.getString("name"), query.get("query"))
                    || path.startsWith("/mobile/categories/") && place.getLong("category_id") == number(CATEGORY, path)) {
                final JSONObject p = pick(place, "id", "latitude", "longitude", "name", "address", "active_deals_count",
                        "active_events_count", "active_news_count", "member");
                p.put("uri", "places/" + place.getLong("id"));
                places.add(p);
            }
        }
        return page(places, "places", query);
    }

    /**
     * The entries of the requested location_id (all when none is given), nearest first when the
     * request carries latitude and longitude.
     */
    private static List<JSONObject> nearby(JSONArray entries, Map<String, String> query) throws JSONException {
        final List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject entry : list(entries)) {
            if (query.get("location_id") == null || entry.getLong("location_id") == Long.parseLong(query.get("location_id"))) {
                result.add(entry);
            }
        }
        if (query.get("latitude") != null && query.get("longitude") != null) {
            final double lat = Double.parseDouble(query.get("latitude"));
            final double lng = Double.parseDouble(query.get("longitude"));
            result.sort(Comparator.comparingDouble(e -> distance(lat, lng,
                    Double.parseDouble(e.optString("latitude")), Double.parseDouble(e.optString("longitude")))));
        }
        return result;
    }

    /** Page numbers start at 1; a missing page means 1. */
    private JSONObject page(List<JSONObject> entries, String key, Map<String, String> query) throws JSONException {
        final int size = data.getInt("page_size");
        final int page = query.get("page") == null ? 1 : Integer.parseInt(query.get("page"));
        final JSONArray values = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(entries.size(), page * size); i++) {
            values.put(entries.get(i));
        }
        final JSONObject answer = new JSONObject();
        answer.put("total_pages", (entries.size() + size - 1) / size);
        answer.put("page", page);
        answer.put(key, values);
        return answer;
    }

    /**
     * One route with one leg from origin to destination ("lat,lng" each), in two steps through the
     * midpoint. The distance is the great circle one and the duration follows from the fixed speed.
     */
    private JSONObject directions(String origin, String destination) throws JSONException {
        final double[] from = latLng(origin);
        final double[] to = latLng(destination);
        // The path runs in straight great-circle steps through the plain average of the two
        // coordinates rather than along roads as in the Directions API, and there is always
        // exactly one route with one leg.
        final double[] middle = { (from[0] + to[0]) / 2, (from[1] + to[1]) / 2 };
        final JSONArray steps = new JSONArray();
        steps.put(step(from, middle));
        steps.put(step(middle, to));
        // The leg is built by step, so it has no start_address or end_address, which legs of the
        // Directions API carry.
        final JSONObject leg = step(from, to);
        leg.put("steps", steps);
        final JSONObject answer = new JSONObject();
        // This route lacks the overview_polyline, bounds and summary that each Directions API
        // route carries.
        answer.put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
        answer.put("status", "OK");
        return answer;
    }

    private JSONObject step(double[] from, double[] to) throws JSONException {
        final long metres = Math.round(distance(from[0], from[1], to[0], to[1]));
        final JSONObject step = new JSONObject();
        // Distance and duration hold only "value" here, while the Directions API objects also
        // carry "text". Its steps also carry polyline, html_instructions and travel_mode, which
        // this server never sends.
        step.put("distance", new JSONObject().put("value", metres));
        step.put("duration", new JSONObject().put("value", Math.round(metres / data.getDouble("speed_m_per_s"))));
        step.put("start_location", new JSONObject().put("lat", from[0]).put("lng", from[1]));
        step.put("end_location", new JSONObject().put("lat", to[0]).put("lng", to[1]));
        return step;
    }

    private static double[] latLng(String value) {
        final String[] parts = value.split(",");
        return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
    }

    /** Great circle distance in metres (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        final double dLat = Math.toRadians(lat2 - lat1);
        final double dLng = Math.toRadians(lng2 - lng1);
        final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    /** A 32 by 32 PNG of one colour, given as "rrggbb". */
    private static byte[] avatar(String color) throws IOException {
        final BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        final int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The number in a path that matches the pattern. */
    private static long number(Pattern pattern, String path) {
        final Matcher matcher = pattern.matcher(path);
        matcher.matches();
        return Long.parseLong(matcher.group(1));
    }

    private static boolean contains(String name, String q) {
        return q != null && name.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    private static boolean listed(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** The first entry whose key has the given value (compared as text), or null. */
    private static JSONObject find(JSONArray entries, String key, Object value) throws JSONException {
        for (JSONObject entry : list(entries)) {
            if (value != null && entry.optString(key).equals(String.valueOf(value))) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject source, String... keys) throws JSONException {
        final JSONObject result = new JSONObject();
        for (String key : keys) {
            result.put(key, source.get(key));
        }
        return result;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        final List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        final Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                final String[] parts = pair.split("=", 2);
                result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length == 2 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, JSONObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A null body sends an empty answer. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            final OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }
}
