// Stand-in for the Xtream-Codes-style IPTV panel server, which can't be had. It serves the data file
// stubs/panel/panel-data.json over player_api.php (user/server info, categories, streams, vod/series info,
// short EPG), xmltv.php (guide generated around the current time) and tiny placeholder stream/image files.
package stubpanel;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class StubPanel {

    public static final String USERNAME = "demo";
    public static final String PASSWORD = "demo1234";

    private static final String DATA_PATH = "stubs/panel/panel-data.json";
    private static final long HOUR = 3600;
    /** Guide window around the current hour: past shows for catch-up, the current one and upcoming ones. */
    private static final int HOURS_BEFORE = 6;
    private static final int HOURS_AFTER = 12;

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] image;

    private StubPanel(HttpServer server) throws IOException {
        this.server = server;
        // Every {base} in the data file becomes this server's own address, so the stream and image
        // URLs in the served lists point back to this process rather than to an outside host.
        this.data = JsonParser.parseString(readData().replace("{base}", baseUrl())).getAsJsonObject();
        this.image = solidPng();
    }

    public static StubPanel start() throws IOException {
        // Unlike a panel server on a fixed, configured address, this one listens only on the
        // loopback address at a port the system picks, so clients must build their URLs from
        // baseUrl() after start().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubPanel panel = new StubPanel(http);
        http.createContext("/", panel::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-panel");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return panel;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String readData() throws IOException {
        Path file = Paths.get(DATA_PATH);
        if (Files.exists(file)) {
            return Files.readString(file, StandardCharsets.UTF_8);
        }
        try (InputStream in = StubPanel.class.getResourceAsStream("/panel-data.json")) {
            if (in == null) {
                throw new IOException("panel data not found: " + file.toAbsolutePath());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] solidPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, 0x5E35B1);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals("/player_api.php")) {
                playerApi(ex, params);
            } else if (path.equals("/xmltv.php")) {
                xmltv(ex, params);
            } else if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/")
                    || path.startsWith("/timeshift/")) {
                stream(ex, path);
            } else if (path.startsWith("/images/")) {
                // Any path under /images/ gets the same generated 64-by-64 PNG, whatever file it
                // names, where a real panel would send the picture asked for.
                send(ex, 200, "image/png", image);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private boolean authorized(Map<String, String> p) {
        JsonObject user = data.getAsJsonObject("user");
        return user.get("username").getAsString().equals(p.get("username"))
                && user.get("password").getAsString().equals(p.get("password"));
    }

    private void playerApi(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!authorized(p)) {
            JsonObject fail = new JsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("auth", 0);
            fail.add("user_info", info);
            sendJson(ex, fail);
            return;
        }
        String action = p.get("action");
        JsonElement out;
        if (action == null || action.isEmpty()) {
            out = accountInfo(ex);
        } else {
            switch (action) {
                case "get_live_categories":
                    out = data.get("live_categories");
                    break;
                case "get_vod_categories":
                    out = data.get("vod_categories");
                    break;
                case "get_series_categories":
                    out = data.get("series_categories");
                    break;
                case "get_live_streams":
                    out = list("live_streams", p.get("category_id"), "programmes");
                    break;
                case "get_vod_streams":
                    out = list("vod_streams", p.get("category_id"), "info");
                    break;
                case "get_series":
                    out = list("series", p.get("category_id"), "episodes");
                    break;
                case "get_vod_info":
                    out = vodInfo(p.get("vod_id"));
                    break;
                case "get_series_info":
                    out = seriesInfo(p.get("series_id"));
                    break;
                case "get_short_epg":
                    out = shortEpg(p.get("stream_id"), p.get("limit"));
                    break;
                default:
                    out = new JsonArray();
            }
        }
        sendJson(ex, out);
    }

    // ---------------------------------------------------------------- player_api actions

    private JsonObject accountInfo(HttpExchange ex) {
        JsonObject u = data.getAsJsonObject("user");
        JsonObject user = new JsonObject();
        user.add("username", u.get("username"));
        user.add("password", u.get("password"));
        user.add("message", u.get("message"));
        // auth, status, is_trial and active_cons are fixed values rather than the account's actual
        // state, so an exp_date in the data that has already passed is still reported as Active.
        user.addProperty("auth", 1);
        user.addProperty("status", "Active");
        user.add("exp_date", u.get("exp_date"));
        user.addProperty("is_trial", "0");
        user.addProperty("active_cons", "0");
        user.add("created_at", u.get("created_at"));
        user.add("max_connections", u.get("max_connections"));
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        formats.add("rtmp");
        user.add("allowed_output_formats", formats);

        long now = System.currentTimeMillis() / 1000;
        String port = String.valueOf(server.getAddress().getPort());
        JsonObject srv = new JsonObject();
        // The reported host is the loopback address, and the same port is given for http, https
        // and rtmp, although only plain HTTP is served.
        srv.addProperty("url", server.getAddress().getAddress().getHostAddress());
        srv.addProperty("port", port);
        srv.addProperty("https_port", port);
        srv.addProperty("server_protocol", "http");
        srv.addProperty("rtmp_port", port);
        srv.addProperty("timezone", "UTC");
        srv.addProperty("timestamp_now", now);
        srv.addProperty("time_now", format("yyyy-MM-dd HH:mm:ss", now));

        JsonObject out = new JsonObject();
        out.add("user_info", user);
        out.add("server_info", srv);
        return out;
    }

    /** Entries of one data list, optionally only one category, without the server-side-only member. */
    private JsonArray list(String key, String categoryId, String internal) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject item = e.getAsJsonObject();
            if (categoryId != null && !categoryId.isEmpty()
                    && !categoryId.equals(item.get("category_id").getAsString())) {
                continue;
            }
            JsonObject copy = item.deepCopy();
            copy.remove(internal);
            out.add(copy);
        }
        return out;
    }

    private static JsonObject find(JsonArray items, String idKey, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : items) {
            if (id.equals(e.getAsJsonObject().get(idKey).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject vodInfo(String vodId) {
        JsonObject movie = find(data.getAsJsonArray("vod_streams"), "stream_id", vodId);
        JsonObject out = new JsonObject();
        if (movie == null) {
            out.add("info", new JsonArray());
            out.add("movie_data", new JsonArray());
            return out;
        }
        JsonObject extra = movie.getAsJsonObject("info");
        JsonObject info = new JsonObject();
        info.add("o_name", extra.get("o_name"));
        info.add("name", movie.get("name"));
        info.add("movie_image", movie.get("stream_icon"));
        JsonArray backdrops = new JsonArray();
        backdrops.add(movie.get("stream_icon"));
        info.add("backdrop_path", backdrops);
        info.add("youtube_trailer", extra.get("youtube_trailer"));
        info.add("genre", extra.get("genre"));
        info.add("plot", extra.get("plot"));
        info.add("cast", extra.get("cast"));
        info.add("rating", movie.get("rating"));
        info.add("director", extra.get("director"));
        info.add("releasedate", extra.get("releasedate"));
        info.add("tmdb_id", extra.get("tmdb_id"));
        int secs = extra.get("duration_secs").getAsInt();
        info.addProperty("duration_secs", secs);
        info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));

        JsonObject movieData = new JsonObject();
        movieData.add("stream_id", movie.get("stream_id"));
        movieData.add("name", movie.get("name"));
        movieData.add("added", movie.get("added"));
        movieData.add("category_id", movie.get("category_id"));
        movieData.add("container_extension", movie.get("container_extension"));

        out.add("info", info);
        out.add("movie_data", movieData);
        return out;
    }

    private JsonObject seriesInfo(String seriesId) {
        JsonObject series = find(data.getAsJsonArray("series"), "series_id", seriesId);
        JsonObject out = new JsonObject();
        if (series == null) {
            out.add("seasons", new JsonArray());
            out.add("info", new JsonArray());
            out.add("episodes", new JsonArray());
            return out;
        }
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (Map.Entry<String, JsonElement> season : series.getAsJsonObject("episodes").entrySet()) {
            JsonArray given = season.getValue().getAsJsonArray();
            JsonObject s = new JsonObject();
            s.addProperty("season_number", Integer.parseInt(season.getKey()));
            s.addProperty("name", "Season " + season.getKey());
            s.addProperty("episode_count", given.size());
            s.add("cover", series.get("cover"));
            seasons.add(s);

            JsonArray list = new JsonArray();
            int num = 1;
            for (JsonElement e : given) {
                JsonObject g = e.getAsJsonObject();
                int secs = g.get("duration_secs").getAsInt();
                JsonObject epInfo = new JsonObject();
                epInfo.add("plot", g.get("plot"));
                epInfo.addProperty("duration",
                        String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
                epInfo.add("movie_image", series.get("cover"));
                JsonObject ep = new JsonObject();
                ep.add("id", g.get("id"));
                ep.addProperty("episode_num", num++);
                ep.add("title", g.get("title"));
                // Each episode gets the mkv extension, and episodes are numbered from 1 in the
                // order the data lists them, rather than with each file's own extension and
                // episode number.
                ep.addProperty("container_extension", "mkv");
                ep.add("info", epInfo);
                ep.addProperty("season", Integer.parseInt(season.getKey()));
                list.add(ep);
            }
            episodes.add(season.getKey(), list);
        }
        JsonObject info = new JsonObject();
        for (String k : new String[]{"name", "cover", "plot", "cast", "director", "genre", "releaseDate",
                "rating", "backdrop_path", "youtube_trailer"}) {
            info.add(k, series.get(k));
        }
        out.add("seasons", seasons);
        out.add("info", info);
        out.add("episodes", episodes);
        return out;
    }

    /** One guide slot of a channel: start in unix seconds (slot length one hour) and its data-file entry. */
    private static final class Slot {
        final long start;
        final JsonObject show;

        Slot(long start, JsonObject show) {
            this.start = start;
            this.show = show;
        }
    }

    /** Hourly slots from HOURS_BEFORE before the current hour to HOURS_AFTER after it, cycling the titles. */
    private static List<Slot> guide(JsonObject channel, long now) {
        JsonArray shows = channel.getAsJsonArray("programmes");
        // The guide is worked out from the clock, not from stored listings: slots are one hour
        // long and aligned to the hour, and the title index (start / HOUR) mod count gives the
        // same hour the same show on every call. Example with 3 titles and now = 36,000,100: first
        // = 36,000,000 - 21,600 = 35,978,400, hour 9994, so the first slot gets title 9994 mod 3 =
        // 1.
        long first = now - now % HOUR - HOURS_BEFORE * HOUR;
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < HOURS_BEFORE + HOURS_AFTER; i++) {
            long start = first + i * HOUR;
            int index = (int) ((start / HOUR) % shows.size());
            slots.add(new Slot(start, shows.get(index).getAsJsonObject()));
        }
        return slots;
    }

    private JsonObject shortEpg(String streamId, String limitParam) {
        JsonObject channel = find(data.getAsJsonArray("live_streams"), "stream_id", streamId);
        JsonArray listings = new JsonArray();
        if (channel != null) {
            int limit = limitParam == null || limitParam.isEmpty() ? 4 : Integer.parseInt(limitParam);
            long now = System.currentTimeMillis() / 1000;
            Base64.Encoder b64 = Base64.getEncoder();
            for (Slot slot : guide(channel, now)) {
                if (slot.start + HOUR <= now || listings.size() >= limit) {
                    continue;
                }
                JsonObject l = new JsonObject();
                l.addProperty("id", streamId + slot.start / HOUR);
                l.addProperty("epg_id", streamId);
                l.addProperty("title", b64.encodeToString(
                        slot.show.get("title").getAsString().getBytes(StandardCharsets.UTF_8)));
                l.addProperty("lang", "en");
                l.addProperty("start", format("yyyy-MM-dd HH:mm:ss", slot.start));
                l.addProperty("end", format("yyyy-MM-dd HH:mm:ss", slot.start + HOUR));
                l.addProperty("description", b64.encodeToString(
                        slot.show.get("desc").getAsString().getBytes(StandardCharsets.UTF_8)));
                l.add("channel_id", channel.get("epg_channel_id"));
                l.addProperty("start_timestamp", String.valueOf(slot.start));
                l.addProperty("stop_timestamp", String.valueOf(slot.start + HOUR));
                listings.add(l);
            }
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", listings);
        return out;
    }

    // ---------------------------------------------------------------- xmltv and files

    private void xmltv(HttpExchange ex, Map<String, String> p) throws IOException {
        if (!authorized(p)) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub-panel\">\n");
        JsonArray channels = data.getAsJsonArray("live_streams");
        for (JsonElement e : channels) {
            JsonObject c = e.getAsJsonObject();
            xml.append("  <channel id=\"").append(esc(c.get("epg_channel_id").getAsString())).append("\">")
                    .append("<display-name>").append(esc(c.get("name").getAsString())).append("</display-name>")
                    .append("<icon src=\"").append(esc(c.get("stream_icon").getAsString())).append("\"/>")
                    .append("</channel>\n");
        }
        for (JsonElement e : channels) {
            JsonObject c = e.getAsJsonObject();
            for (Slot slot : guide(c, now)) {
                xml.append("  <programme start=\"").append(format("yyyyMMddHHmmss", slot.start)).append(" +0000\" stop=\"")
                        .append(format("yyyyMMddHHmmss", slot.start + HOUR)).append(" +0000\" channel=\"")
                        .append(esc(c.get("epg_channel_id").getAsString())).append("\"><title>")
                        .append(esc(slot.show.get("title").getAsString())).append("</title><desc>")
                        .append(esc(slot.show.get("desc").getAsString())).append("</desc></programme>\n");
            }
        }
        xml.append("</tv>\n");
        send(ex, 200, "application/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A single MPEG-TS null packet: enough for a HEAD/GET on a stream URL to succeed. A .m3u8 URL
     * gets an HLS live playlist whose one segment is the same stream as .ts.
     */
    private void stream(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        Map<String, String> creds = new HashMap<>();
        // Credentials come from the second and third path segments, as in /live/user/pass/id.ts,
        // and a path with fewer than five parts gets 401. The stream id and type are never
        // checked, so any id passes once the credentials match.
        if (parts.length >= 5) {
            creds.put("username", parts[2]);
            creds.put("password", parts[3]);
        }
        if (!authorized(creds)) {
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        if (path.endsWith(".m3u8")) {
            String segment = parts[parts.length - 1].replace(".m3u8", ".ts");
            send(ex, 200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n" + segment + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        // No audio or video follows this packet: a player gets a successful response but nothing
        // to show, where a real panel would stream the channel or file itself.
        byte[] packet = new byte[188];
        java.util.Arrays.fill(packet, (byte) 0xFF);
        packet[0] = 0x47;
        packet[1] = 0x1F;
        packet[2] = (byte) 0xFF;
        packet[3] = 0x10;
        send(ex, 200, "video/mp2t", packet);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String format(String pattern, long unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(unixSeconds * 1000));
    }

    // ---------------------------------------------------------------- HTTP helpers

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json", new GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Query parameters merged with a form body (urlencoded or multipart). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, p);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void parseUrlEncoded(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> p) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps bytes 1:1, so the text can be split and each value turned back into UTF-8 bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String value = section.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            p.put(new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
