// Stand-in for the IPTV panel server (which cannot be had): answers the app's panel API on 127.0.0.1
// from a JSON data file, with the JDK's HTTP server.
package panel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PanelServer {

    private static final String WRONG_ACCOUNT = "Wrong user name or password";
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final byte[] WAV = wav();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<String> requests = new ArrayList<>();
    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private PanelServer(int port, Path dataFile) throws IOException {
        data = gson.fromJson(new String(Files.readAllBytes(dataFile), UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static PanelServer start(int port, Path dataFile) throws IOException {
        PanelServer panel = new PanelServer(port, dataFile);
        panel.server.start();
        return panel;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // Arguments: [port [dataFile]].
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/panel/panel-data.json");
        try {
            System.out.println(start(port, dataFile).url());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(query == null ? path : path + "?" + query);
        }
        try {
            Map<String, String> params = parse(query);
            // A POST's form fields (update: name, version) join the query's.
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            }
            String[] parts = path.split("/");
            String first = parts.length > 1 ? parts[1] : "";
            switch (first) {
                case "api":
                    if (parts.length == 3) {
                        api(exchange, parts[2], params);
                        return;
                    }
                    break;
                case "live":
                case "movie":
                case "series":
                    if (parts.length == 5) {
                        if (account(decode(parts[2]), decode(parts[3])) == null) {
                            send(exchange, 403, "text/plain", "Forbidden".getBytes(UTF_8));
                        } else {
                            // Every stream file of a known account gets the same second of silent
                            // WAV, whatever file it names, where a panel serves that channel's,
                            // movie's or episode's own media.
                            send(exchange, 200, "audio/wav", WAV);
                        }
                        return;
                    }
                    break;
                case "timeshift":
                    if (parts.length == 7 && parts[6].endsWith(".m3u8")) {
                        if (account(decode(parts[2]), decode(parts[3])) == null) {
                            send(exchange, 403, "text/plain", "Forbidden".getBytes(UTF_8));
                        } else {
                            String streamId = parts[6].substring(0, parts[6].length() - ".m3u8".length());
                            // The catch-up playlist ignores the requested start and duration and
                            // points at the channel's live path, so no recorded programme is
                            // served as a panel would.
                            String playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\n"
                                    + "/live/" + parts[2] + "/" + parts[3] + "/" + streamId + ".ts\n#EXT-X-ENDLIST\n";
                            send(exchange, 200, "application/vnd.apple.mpegurl", playlist.getBytes(UTF_8));
                        }
                        return;
                    }
                    break;
                case "logo":
                case "poster":
                    if (parts.length == 3 && parts[2].endsWith(".png")) {
                        // Every logo and poster is the same 64-pixel blue square, whatever name is
                        // asked for.
                        send(exchange, 200, "image/png", png());
                        return;
                    }
                    break;
                case "apk":
                    if (parts.length == 3) {
                        send(exchange, 200, "application/vnd.android.package-archive",
                                "stand-in apk".getBytes(UTF_8));
                        return;
                    }
                    break;
                default:
                    break;
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String name, Map<String, String> params) throws IOException {
        JsonObject account = account(params.get("username"), params.get("password"));
        if (name.equals("login")) {
            if (account == null) {
                sendJson(exchange, 200, status("error", WRONG_ACCOUNT));
            } else {
                JsonObject userInfo = new JsonObject();
                for (String field : new String[]{"username", "exp_date", "created_at", "is_trial"}) {
                    userInfo.add(field, account.get(field));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "success");
                answer.add("user_info", userInfo);
                sendJson(exchange, 200, answer);
            }
            return;
        }
        // The update check posts only the app's name and version.
        if (account == null && !name.equals("update")) {
            sendJson(exchange, 401, status("error", WRONG_ACCOUNT));
            return;
        }
        switch (name) {
            case "live_categories":
                sendJson(exchange, 200, data.get("live_categories"));
                break;
            case "live_streams":
                sendJson(exchange, 200, withUrl(data.getAsJsonArray("channels"), "stream_icon"));
                break;
            case "vod_categories":
                sendJson(exchange, 200, data.get("movie_categories"));
                break;
            case "vod_streams":
                sendJson(exchange, 200, withUrl(data.getAsJsonArray("movies"), "image"));
                break;
            case "series_categories":
                sendJson(exchange, 200, data.get("series_categories"));
                break;
            case "series":
                sendJson(exchange, 200, withUrl(data.getAsJsonArray("series"), "image"));
                break;
            case "series_info":
                JsonElement episodes = data.getAsJsonObject("episodes").get(params.getOrDefault("series_id", ""));
                sendJson(exchange, 200, episodes == null ? new JsonArray() : episodes);
                break;
            case "epg":
                sendJson(exchange, 200, epg(params.getOrDefault("stream_id", "")));
                break;
            case "update":
                JsonObject update = data.getAsJsonObject("update");
                if (update.get("version").getAsString().equals(params.get("version"))) {
                    sendJson(exchange, 200, status("error", "No update available"));
                } else {
                    sendJson(exchange, 200, status("success", url() + "/apk/" + update.get("apk").getAsString()));
                }
                break;
            default:
                send(exchange, 404, "text/plain", "Not found".getBytes(UTF_8));
                break;
        }
    }

    private JsonObject account(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username)
                    && account.get("password").getAsString().equals(password)) {
                return account;
            }
        }
        return null;
    }

    // The data file stores image paths; the answers carry this server's address in front.
    private JsonArray withUrl(JsonArray items, String field) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty(field, url() + item.get(field).getAsString());
            answer.add(item);
        }
        return answer;
    }

    // The stream's programmes in one-hour slots from the current hour, texts in Base64.
    private JsonObject epg(String streamId) {
        JsonArray listings = new JsonArray();
        JsonElement programmes = data.getAsJsonObject("epg").get(streamId);
        if (programmes != null) {
            // Programme times are made up as back-to-back one-hour slots from the current hour, in
            // place of a schedule's own times.
            LocalDateTime start = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
            Base64.Encoder encoder = Base64.getEncoder();
            for (JsonElement element : programmes.getAsJsonArray()) {
                JsonObject programme = element.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("start", EPG_TIME.format(start));
                item.addProperty("end", EPG_TIME.format(start.plusHours(1)));
                item.addProperty("title", encoder.encodeToString(programme.get("title").getAsString().getBytes(UTF_8)));
                item.addProperty("description",
                        encoder.encodeToString(programme.get("description").getAsString().getBytes(UTF_8)));
                listings.add(item);
                start = start.plusHours(1);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(json).getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                if (equals < 0) {
                    params.put(URLDecoder.decode(pair, UTF_8), "");
                } else {
                    params.put(URLDecoder.decode(pair.substring(0, equals), UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), UTF_8));
                }
            }
        }
        return params;
    }

    // A path segment: "+" stays a plus.
    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), UTF_8);
    }

    // One second of 8 kHz mono 16-bit PCM silence.
    private static byte[] wav() {
        int dataSize = 8000 * 2;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(US_ASCII));
        buffer.put("fmt ".getBytes(US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000 * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes(US_ASCII)).putInt(dataSize);
        return buffer.array();
    }

    private static byte[] png() throws IOException {
        int size = 64;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, 0x3366cc);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
