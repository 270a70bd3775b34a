// Stand-in for the Firebase Realtime Database's server side: its REST form `/path.json` over one
// JSON tree per database (the `ns` parameter, else the Host header). GET reads (with shallow,
// orderBy, equalTo, startAt, endAt, limitToFirst and limitToLast), PUT sets, PATCH writes the given
// child paths, POST adds a child under a new time-ordered key, DELETE removes; print=silent answers
// 204. `{".sv":"timestamp"}` becomes the server time. With requireAuth set, a request without a
// valid, unexpired `auth` ID token is refused with 401, as the database's rules refuse anonymous
// access.
package standin;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DatabaseServer extends StandInServer {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Map<String, Map<String, Object>> trees = new ConcurrentHashMap<>();
    private volatile boolean requireAuth;
    private long lastPush;

    public DatabaseServer() throws IOException {
        super();
    }

    public void setRequireAuth(boolean requireAuth) {
        this.requireAuth = requireAuth;
    }

    /** Loads a JSON file as the tree of one database. */
    public void load(String namespace, Path file) throws IOException {
        namespace = namespace.toLowerCase(java.util.Locale.ROOT);
        Object value = parse(Files.readString(file, StandardCharsets.UTF_8));
        synchronized (this) {
            tree(namespace).clear();
            if (value instanceof Map) tree(namespace).putAll(cast(value));
        }
    }

    /** Sets the value at a path of one database, as a REST PUT does. */
    public synchronized void put(String namespace, String path, Object value) {
        set(tree(namespace.toLowerCase(java.util.Locale.ROOT)), segments(path), resolve(value));
    }

    /** The value at a path of one database, as the REST GET gives it. */
    public synchronized Object get(String namespace, String path) {
        return find(tree(namespace.toLowerCase(java.util.Locale.ROOT)), segments(path));
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String raw = exchange.getRequestURI().getPath();
        if (!raw.endsWith(".json")) {
            json(exchange, 404, Map.of("error", "404 Not Found"));
            return;
        }
        Map<String, String> q = query(exchange);
        if (requireAuth && idToken(q.get("auth")) == null) {
            json(exchange, 401, Map.of("error", "Permission denied"));
            return;
        }
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        String ns = q.getOrDefault("ns", host).toLowerCase(java.util.Locale.ROOT);
        List<String> path = segments(raw.substring(0, raw.length() - ".json".length()));
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if ("POST".equals(method) && override != null) method = override;
        Object answer;
        synchronized (this) {
            Map<String, Object> root = tree(ns);
            switch (method) {
                case "GET":
                    answer = query(find(root, path), q);
                    break;
                case "PUT":
                    answer = resolve(parse(body(exchange)));
                    set(root, path, answer);
                    break;
                case "PATCH": {
                    Object patch = resolve(parse(body(exchange)));
                    if (!(patch instanceof Map)) {
                        json(exchange, 400, Map.of("error", "Invalid data; couldn't parse JSON object."));
                        return;
                    }
                    for (Map.Entry<String, Object> e : cast(patch).entrySet()) {
                        List<String> child = new ArrayList<>(path);
                        child.addAll(segments(e.getKey()));
                        set(root, child, e.getValue());
                    }
                    answer = patch;
                    break;
                }
                case "POST": {
                    String key = pushKey();
                    List<String> child = new ArrayList<>(path);
                    child.add(key);
                    set(root, child, resolve(parse(body(exchange))));
                    answer = Map.of("name", key);
                    break;
                }
                case "DELETE":
                    set(root, path, null);
                    answer = null;
                    break;
                default:
                    json(exchange, 405, Map.of("error", "Method not allowed"));
                    return;
            }
        }
        if ("silent".equals(q.get("print"))) send(exchange, 204, "application/json", new byte[0]);
        else json(exchange, 200, answer);
    }

    private Map<String, Object> tree(String namespace) {
        return trees.computeIfAbsent(namespace == null ? "default" : namespace, k -> new LinkedHashMap<>());
    }

    private static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object parse(String text) {
        if (text == null || text.isBlank()) return null;
        return GSON.fromJson(text, new TypeToken<Object>() {}.getType());
    }

    private static Object find(Map<String, Object> root, List<String> path) {
        Object node = root.isEmpty() ? null : root;
        for (String s : path) {
            if (!(node instanceof Map)) return null;
            node = cast(node).get(s);
        }
        return node;
    }

    /** Sets (or with null removes) the value at path, dropping parents left empty. */
    private static void set(Map<String, Object> root, List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll(cast(value));
            return;
        }
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String s : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(s);
            if (!(next instanceof Map)) {
                if (value == null) return;
                next = new LinkedHashMap<String, Object>();
                node.put(s, next);
            }
            node = cast(next);
        }
        String last = path.get(path.size() - 1);
        if (value == null || (value instanceof Map && cast(value).isEmpty())) node.remove(last);
        else node.put(last, value);
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    /** Server values: {".sv": "timestamp"} is the time of the write. */
    private static Object resolve(Object value) {
        if (value instanceof Map) {
            Map<String, Object> m = cast(value);
            // Only the timestamp server value is recognised. An increment server value, which
            // Firebase applies to the stored number, is kept here as a plain object.
            if (m.size() == 1 && "timestamp".equals(m.get(".sv"))) return System.currentTimeMillis();
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), resolve(e.getValue()));
            return out;
        }
        // Arrays are stored as objects keyed by index, and GET in this stub also answers them as
        // objects. Firebase instead returns an array when the keys are mostly consecutive
        // integers.
        if (value instanceof List) {
            Map<String, Object> out = new LinkedHashMap<>();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) if (list.get(i) != null) out.put(String.valueOf(i), resolve(list.get(i)));
            return out;
        }
        return value;
    }

    /** A push key: 8 characters of time then 12 random ones, so keys sort by creation. */
    private synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPush + 1);
        lastPush = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        java.util.Random random = new java.security.SecureRandom();
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt(random.nextInt(64));
        return new String(key);
    }

    /** The GET query: shallow, then orderBy with equalTo/startAt/endAt and the limits. */
    private static Object query(Object node, Map<String, String> q) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = cast(node);
        if ("true".equals(q.get("shallow"))) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : m.entrySet()) out.put(e.getKey(), e.getValue() instanceof Map ? Boolean.TRUE : e.getValue());
            return out;
        }
        String orderBy = q.get("orderBy");
        // Without orderBy, the equalTo, startAt, endAt and limit parameters are silently ignored
        // here, whereas Firebase refuses such a query with an error.
        if (orderBy == null) return node;
        String by = unquote(orderBy);
        List<Map.Entry<String, Object>> entries = new ArrayList<>(m.entrySet());
        Comparator<Map.Entry<String, Object>> order = Comparator.comparing(e -> sortKey(by, e), DatabaseServer::compare);
        entries.sort(order.thenComparing(Map.Entry::getKey));
        Object equal = q.containsKey("equalTo") ? parse(q.get("equalTo")) : null;
        Object start = q.containsKey("startAt") ? parse(q.get("startAt")) : null;
        Object end = q.containsKey("endAt") ? parse(q.get("endAt")) : null;
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            Object k = sortKey(by, e);
            if (q.containsKey("equalTo") && compare(k, equal) != 0) continue;
            if (start != null && compare(k, start) < 0) continue;
            if (end != null && compare(k, end) > 0) continue;
            kept.add(e);
        }
        if (q.containsKey("limitToFirst")) kept = kept.subList(0, Math.min(kept.size(), Integer.parseInt(q.get("limitToFirst"))));
        if (q.containsKey("limitToLast")) kept = kept.subList(Math.max(0, kept.size() - Integer.parseInt(q.get("limitToLast"))), kept.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) out.put(e.getKey(), e.getValue());
        return out;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static Object sortKey(String by, Map.Entry<String, Object> e) {
        // Keys compare as plain strings in this stub. Firebase first puts keys that parse as
        // 32-bit integers, in numeric order, so "10" sorts after "9" there but before it here.
        if ("$key".equals(by)) return e.getKey();
        if ("$value".equals(by)) return e.getValue();
        Object v = e.getValue();
        for (String s : segments(by)) v = v instanceof Map ? cast(v).get(s) : null;
        return v;
    }

    /** The database's order: null, false, true, numbers, strings, objects. */
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
