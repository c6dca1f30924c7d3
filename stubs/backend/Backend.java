/*
 * Stand-in for the app's backend server, which cannot be had: a small working replacement written
 * from the app's requests alone. It listens on loopback, takes POSTs with the form field "query"
 * or multipart bodies with file parts, reads {"type","request_data"}, keeps everything in memory,
 * serves uploaded files back by URL and answers in the JSON shapes that the client parses.
 * Fixed content (welcome slides, category lists, the quiz page) comes from content.json beside it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {

    /** One request type: request_data (an object, or a string for some types) and the uploaded files. */
    public interface Handler {
        JsonObject handle(JsonElement data, Map<String, Upload> files) throws Exception;
    }

    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final HttpServer server;
    final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Upload> served = new HashMap<>();
    public final JsonObject content;
    /** Users as the login request returns them, plus "coins" (a number). */
    public final List<JsonObject> users = new ArrayList<>();
    /** Campaigns in the shape of CampaignDetail.Message: every field a string, "id" first. */
    public final List<JsonObject> campaigns = new ArrayList<>();
    /**
     * Shares of a campaign reported by addDeal: "id", "campaign_id", "user_id", "socalid", "file"
     * (the served URL), "date_time", and "clicks" (a number): each visit of the share's link,
     * /click/<share id> on this server, counts one and is sent on to the campaign's promotion URL.
     */
    public final List<JsonObject> shares = new ArrayList<>();
    /** The network of each social id that the app sends as "socalid". */
    public static final Map<String, String> NETWORKS = new HashMap<>();

    static {
        NETWORKS.put("00521", "facebook");
        NETWORKS.put("00522", "whatsapp");
        NETWORKS.put("00523", "twitter");
        NETWORKS.put("00524", "instagram");
        NETWORKS.put("00525", "linkedin");
    }

    public Backend(int port) throws IOException {
        content = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get("stubs/backend/content.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        Accounts.register(this);
        Promotions.register(this);
        Posts.register(this);
        Profiles.register(this);
        Campaigns.register(this);
        Home.register(this);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api", this::api);
        server.createContext("/files/", this::file);
        server.createContext("/click/", this::click);
        server.createContext("/quiz", exchange -> send(exchange, 200, "text/html; charset=utf-8",
                content.get("quiz_page").getAsString().getBytes(StandardCharsets.UTF_8)));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend listening on " + backend.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/api";
    }

    public String quizUrl() {
        return "http://localhost:" + port() + "/quiz";
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String type, Handler handler) {
        handlers.put(type, handler);
    }

    /** Keeps an uploaded file and returns the URL it is served at, with the upload's extension. */
    public synchronized String serve(Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String key = (served.size() + 1) + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
        served.put(key, upload);
        return "http://localhost:" + port() + "/files/" + key;
    }

    public static JsonObject ok(JsonElement message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("message", message);
        return reply;
    }

    public static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", message);
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** A string field of request_data, "" when absent. */
    public static String str(JsonElement data, String key) {
        if (data == null || !data.isJsonObject()) return "";
        JsonElement value = data.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The rows [start_point, end_point) of a list, with negatives clamped to 0. */
    public static JsonArray page(List<JsonObject> rows, JsonElement data) {
        int start = Math.max(0, num(data, "start_point", 0));
        int end = Math.max(start, num(data, "end_point", start + 10));
        JsonArray out = new JsonArray();
        for (int i = start; i < end && i < rows.size(); i++) out.add(rows.get(i));
        return out;
    }

    static int num(JsonElement data, String key, int otherwise) {
        String value = str(data, key);
        return value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    public synchronized JsonObject userById(String id) {
        for (JsonObject user : users) {
            if (user.get("id").getAsString().equals(id)) return user;
        }
        return null;
    }

    /** Answers one "query" JSON text, as a POST without files would be answered. */
    public String handle(String query) {
        return dispatch(query, new HashMap<>()).toString();
    }

    synchronized JsonObject dispatch(String query, Map<String, Upload> files) {
        try {
            JsonObject request = JsonParser.parseString(query).getAsJsonObject();
            String type = request.get("type").getAsString();
            Handler handler = handlers.get(type);
            if (handler == null) return fail("Unknown type " + type);
            return handler.handle(request.get("request_data"), files);
        } catch (Exception e) {
            return fail("Bad request: " + e);
        }
    }

    void api(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Upload> files = new HashMap<>();
        String query = "";
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            for (Map.Entry<String, Upload> part : Multipart.parse(body, boundary).entrySet()) {
                if (part.getValue().fileName == null) {
                    if (part.getKey().equals("query")) query = new String(part.getValue().bytes, StandardCharsets.UTF_8);
                } else {
                    files.put(part.getKey(), part.getValue());
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("query")) {
                    query = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8",
                dispatch(query, files).toString().getBytes(StandardCharsets.UTF_8));
    }

    void file(HttpExchange exchange) throws IOException {
        Upload upload;
        synchronized (this) {
            upload = served.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (upload == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
        }
    }

    void click(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/click/".length());
        String target = null;
        synchronized (this) {
            for (JsonObject share : shares) {
                if (share.get("id").getAsString().equals(id)) {
                    share.addProperty("clicks", share.get("clicks").getAsInt() + 1);
                    target = Campaigns.byId(this, share.get("campaign_id").getAsString())
                            .get("campaign_promotion_url").getAsString();
                }
            }
        }
        if (target == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.getResponseHeaders().set("Location", target);
            send(exchange, 302, "text/plain", target.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
