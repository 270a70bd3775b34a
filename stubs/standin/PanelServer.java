// Stand-in for the IPTV panel (player_api.php, xmltv.php and the stream paths) that the Retrofit
// ApiService and the native URL builders address. Its catalogue comes from a JSON file (see
// panel.json beside this file: categories, streams, film and series info, the guide); accounts
// exist only once a test or run adds them, and the panel judges their status and expiry as a panel
// does. Streams, films, episodes, timeshift and catch-up answer a short generated WAV tone, which
// the players open by sniffing. The panel writes its times as text in its own zone, the setting
// standin.panel.timezone (default Europe/Istanbul, GMT+3: the zone in which EpgRepository reads
// zoneless panel times of channels not named German), with epoch timestamps beside them.
package standin;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class PanelServer extends StandInServer {
    /** A panel account: its status is the panel's own ("Active", "Banned", "Disabled"). */
    public static final class Account {
        final String password;
        final String status;
        final Long expiresAt;
        final int maxConnections;
        final long createdAt = System.currentTimeMillis() / 1000;

        Account(String password, String status, Long expiresAt, int maxConnections) {
            this.password = password;
            this.status = status;
            this.expiresAt = expiresAt;
            this.maxConnections = maxConnections;
        }

        /** Expired once its expiry (epoch seconds) has passed; no expiry never expires. */
        String effectiveStatus() {
            if ("Active".equals(status) && expiresAt != null && expiresAt * 1000 <= System.currentTimeMillis()) return "Expired";
            return status;
        }
    }

    /** The panel's own time zone, in which it writes times as text. */
    private static TimeZone zone() {
        return TimeZone.getTimeZone(System.getProperty("standin.panel.timezone", "Europe/Istanbul"));
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private volatile Map<String, Object> catalogue = new LinkedHashMap<>();
    /** The stream paths asked for, in order (what a player read). */
    public final List<String> streamPaths = java.util.Collections.synchronizedList(new ArrayList<>());

    public PanelServer() throws IOException {
        super();
    }

    /** Loads the catalogue file. Guide entries give their times as seconds from the hour it is loaded in. */
    @SuppressWarnings("unchecked")
    public void load(Path file) throws IOException {
        Map<String, Object> c = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        Object epg = c.get("epg");
        if (epg instanceof Map) {
            for (Object programmes : ((Map<?, ?>) epg).values()) {
                for (Map<String, Object> p : (List<Map<String, Object>>) programmes) {
                    p.put("start", hour + ((Number) p.remove("start_offset")).longValue());
                    p.put("end", hour + ((Number) p.remove("end_offset")).longValue());
                }
            }
        }
        catalogue = c;
    }

    public void addAccount(String username, String password, String status, Long expiresAtSeconds, int maxConnections) {
        accounts.put(username, new Account(password, status, expiresAtSeconds, maxConnections));
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> q = query(exchange);
        if (path.equals("/player_api.php")) {
            playerApi(exchange, q);
        } else if (path.equals("/xmltv.php")) {
            Account a = account(q.get("username"), q.get("password"));
            if (a == null || !"Active".equals(a.effectiveStatus())) text(exchange, 401, "");
            else send(exchange, 200, "application/xml; charset=utf-8", xmltv().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/streaming/timeshift.php")) {
            media(exchange, q.get("username"), q.get("password"), "live_streams", "stream_id", q.get("stream"), true);
        } else {
            // /live|movie|series/user/pass/id.ext and /timeshift/user/pass/minutes/start/id.ts
            streamPaths.add(path);
            String[] p = path.substring(1).split("/");
            if (p.length == 4 && (p[0].equals("live") || p[0].equals("movie") || p[0].equals("series"))) {
                String id = p[3].contains(".") ? p[3].substring(0, p[3].lastIndexOf('.')) : p[3];
                if (p[0].equals("live")) media(exchange, p[1], p[2], "live_streams", "stream_id", id, false);
                else if (p[0].equals("movie")) media(exchange, p[1], p[2], "vod_streams", "stream_id", id, false);
                else episode(exchange, p[1], p[2], id);
            } else if (p.length == 6 && p[0].equals("timeshift")) {
                media(exchange, p[1], p[2], "live_streams", "stream_id", p[5].replaceAll("\\.ts$", ""), true);
            } else {
                text(exchange, 404, "");
            }
        }
    }

    private Account account(String username, String password) {
        Account a = username == null ? null : accounts.get(username);
        return a != null && a.password.equals(password) ? a : null;
    }

    private void playerApi(HttpExchange exchange, Map<String, String> q) throws IOException {
        Account a = account(q.get("username"), q.get("password"));
        if (a == null) {
            json(exchange, 401, Map.of("user_info", Map.of("auth", 0)));
            return;
        }
        String action = q.get("action");
        if (action == null || action.isEmpty()) {
            json(exchange, 200, Map.of("user_info", userInfo(q.get("username"), a), "server_info", serverInfo(exchange)));
            return;
        }
        if (!"Active".equals(a.effectiveStatus())) {
            json(exchange, 403, Map.of("user_info", userInfo(q.get("username"), a)));
            return;
        }
        switch (action) {
            case "get_live_categories":
            case "get_vod_categories":
            case "get_series_categories":
                json(exchange, 200, list(action.substring(4)));
                break;
            case "get_live_streams":
                json(exchange, 200, inCategory(list("live_streams"), q.get("category_id")));
                break;
            case "get_vod_streams":
                json(exchange, 200, inCategory(list("vod_streams"), q.get("category_id")));
                break;
            case "get_series":
                json(exchange, 200, inCategory(list("series"), q.get("category_id")));
                break;
            case "get_vod_info":
                json(exchange, 200, info("vod_info", q.get("vod_id"), Map.of("info", List.of(), "movie_data", List.of())));
                break;
            case "get_series_info":
                json(exchange, 200, info("series_info", q.get("series_id"), Map.of()));
                break;
            case "get_short_epg":
                json(exchange, 200, Map.of("epg_listings", listings(q.get("stream_id"), q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 4, false)));
                break;
            case "get_simple_data_table":
                json(exchange, 200, Map.of("epg_listings", listings(q.get("stream_id"), Integer.MAX_VALUE, true)));
                break;
            default:
                json(exchange, 200, List.of());
        }
    }

    private Map<String, Object> userInfo(String username, Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("username", username);
        u.put("password", a.password);
        u.put("message", "");
        u.put("auth", 1);
        u.put("status", a.effectiveStatus());
        u.put("exp_date", a.expiresAt == null ? null : String.valueOf(a.expiresAt));
        u.put("is_trial", "0");
        u.put("active_cons", "0");
        u.put("created_at", String.valueOf(a.createdAt));
        u.put("max_connections", String.valueOf(a.maxConnections));
        u.put("allowed_output_formats", List.of("m3u8", "ts"));
        return u;
    }

    private static Map<String, Object> serverInfo(HttpExchange exchange) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("url", "127.0.0.1");
        s.put("port", String.valueOf(exchange.getLocalAddress().getPort()));
        s.put("https_port", "");
        s.put("server_protocol", "http");
        s.put("rtmp_port", "");
        s.put("timezone", zone().getID());
        s.put("timestamp_now", now);
        s.put("time_now", format("yyyy-MM-dd HH:mm:ss", now));
        return s;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        Object v = catalogue.get(name);
        return v instanceof List ? (List<Map<String, Object>>) v : List.of();
    }

    /** Items of a category: its category_id or one of its category_ids. No id or "0" (the
     *  dashboard's and the search's whole-catalogue request) asks for every item. */
    private static List<Map<String, Object>> inCategory(List<Map<String, Object>> items, String category) {
        if (category == null || category.isEmpty() || category.equals("0")) return items;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            Object ids = item.get("category_ids");
            boolean hit = category.equals(String.valueOf(item.get("category_id")));
            if (!hit && ids instanceof List) for (Object id : (List<?>) ids) hit |= category.equals(String.valueOf(id).replaceAll("\\.0$", ""));
            if (hit) out.add(item);
        }
        return out;
    }

    private Object info(String table, String id, Object missing) {
        Object t = catalogue.get(table);
        Object v = t instanceof Map && id != null ? ((Map<?, ?>) t).get(id) : null;
        return v != null ? v : missing;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> guide(String streamId) {
        Object epg = catalogue.get("epg");
        Object v = epg instanceof Map && streamId != null ? ((Map<?, ?>) epg).get(streamId) : null;
        return v instanceof List ? (List<Map<String, Object>>) v : List.of();
    }

    /** The panel's listing form: base64 title and description, formatted and epoch times. */
    private List<Map<String, Object>> listings(String streamId, int limit, boolean all) {
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : guide(streamId)) {
            long start = ((Number) p.get("start")).longValue(), end = ((Number) p.get("end")).longValue();
            if (!all && end <= now) continue;
            if (out.size() >= limit) break;
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("id", String.valueOf(out.size() + 1));
            l.put("epg_id", streamId);
            l.put("title", b64(String.valueOf(p.get("title"))));
            l.put("lang", "");
            l.put("start", format("yyyy-MM-dd HH:mm:ss", start));
            l.put("end", format("yyyy-MM-dd HH:mm:ss", end));
            l.put("description", b64(String.valueOf(p.getOrDefault("description", ""))));
            l.put("channel_id", p.getOrDefault("channel_id", ""));
            l.put("start_timestamp", String.valueOf(start));
            l.put("stop_timestamp", String.valueOf(end));
            if (all) {
                l.put("now_playing", start <= now && now < end ? 1 : 0);
                l.put("has_archive", end <= now ? 1 : 0);
            }
            out.add(l);
        }
        return out;
    }

    private String xmltv() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel\">\n");
        for (Map<String, Object> s : list("live_streams")) {
            Object id = s.get("epg_channel_id");
            if (id == null || String.valueOf(id).isEmpty()) continue;
            b.append("  <channel id=\"").append(xml(id)).append("\"><display-name>").append(xml(s.get("name"))).append("</display-name></channel>\n");
            for (Map<String, Object> p : guide(String.valueOf(s.get("stream_id")).replaceAll("\\.0$", ""))) {
                b.append("  <programme start=\"").append(format("yyyyMMddHHmmss Z", ((Number) p.get("start")).longValue()))
                        .append("\" stop=\"").append(format("yyyyMMddHHmmss Z", ((Number) p.get("end")).longValue()))
                        .append("\" channel=\"").append(xml(id)).append("\"><title>").append(xml(p.get("title")))
                        .append("</title><desc>").append(xml(p.getOrDefault("description", ""))).append("</desc></programme>\n");
            }
        }
        return b.append("</tv>\n").toString();
    }

    private static String xml(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
        f.setTimeZone(zone());
        return f.format(new Date(seconds * 1000));
    }

    /** A stream of the catalogue for an active account; an archive request needs tv_archive. */
    private void media(HttpExchange exchange, String user, String pass, String table, String key, String id, boolean archive) throws IOException {
        Account a = account(user, pass);
        if (a == null || !"Active".equals(a.effectiveStatus())) {
            text(exchange, 401, "");
            return;
        }
        for (Map<String, Object> item : list(table)) {
            if (!String.valueOf(item.get(key)).replaceAll("\\.0$", "").equals(id)) continue;
            if (archive && !"1".equals(String.valueOf(item.get("tv_archive")).replaceAll("\\.0$", ""))) break;
            send(exchange, 200, "audio/wav", tone(Math.abs(id.hashCode()) % 8));
            return;
        }
        text(exchange, 404, "");
    }

    /** An episode listed in some series' info. */
    @SuppressWarnings("unchecked")
    private void episode(HttpExchange exchange, String user, String pass, String id) throws IOException {
        Account a = account(user, pass);
        if (a == null || !"Active".equals(a.effectiveStatus())) {
            text(exchange, 401, "");
            return;
        }
        Object infos = catalogue.get("series_info");
        if (infos instanceof Map) {
            for (Object info : ((Map<?, ?>) infos).values()) {
                Object seasons = info instanceof Map ? ((Map<?, ?>) info).get("episodes") : null;
                if (!(seasons instanceof Map)) continue;
                for (Object episodes : ((Map<?, ?>) seasons).values()) {
                    if (!(episodes instanceof List)) continue;
                    for (Object e : (List<Object>) episodes) {
                        if (e instanceof Map && id.equals(String.valueOf(((Map<?, ?>) e).get("id")).replaceAll("\\.0$", ""))) {
                            send(exchange, 200, "audio/wav", tone(Math.abs(id.hashCode()) % 8));
                            return;
                        }
                    }
                }
            }
        }
        text(exchange, 404, "");
    }

    /** One second of a sine tone (8 kHz, 16-bit mono WAV), its pitch set by the item. */
    static byte[] tone(int step) {
        int rate = 8000, samples = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        double hz = 220 * Math.pow(2, step / 12.0);
        for (int i = 0; i < samples; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }
}
