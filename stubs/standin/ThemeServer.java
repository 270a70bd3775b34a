// Stand-in for the theme pack host (ThemePackManager, https://themes.example:8443): the catalog
// at /v1/themes/catalog-v5.json (schema 1, the path ThemePackManager fetches) is computed from the packs a test or run adds, each asset
// served at /v1/themes/files/<key>/<sha256>.<ext> with its size and digest.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThemeServer extends StandInServer {
    /** An image of a pack: its name (wallpaper, hero1...), format and pixel size. */
    public static final class Asset {
        final String name, extension;
        final byte[] data;
        final int width, height;

        public Asset(String name, String extension, byte[] data, int width, int height) {
            this.name = name;
            this.extension = extension;
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private final List<Map<String, Object>> packs = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ThemeServer() throws IOException {
        super();
    }

    /** Adds a pack; heroes are the asset names starting with "hero", in the order given. */
    public synchronized void addPack(String key, String themeName, String label, long revision, List<Asset> assets) {
        Map<String, Object> assetJson = new LinkedHashMap<>();
        List<String> heroes = new ArrayList<>();
        long total = 0;
        for (Asset a : assets) {
            String sha = sha256(a.data);
            String path = "/v1/themes/files/" + key + "/" + sha + "." + a.extension;
            files.put(path, a.data);
            assetJson.put(a.name, Map.of("sha256", sha, "path", path, "bytes", a.data.length, "width", a.width, "height", a.height));
            if (a.name.startsWith("hero")) heroes.add(a.name);
            total += a.data.length;
        }
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("key", key);
        pack.put("themeName", themeName);
        pack.put("label", label);
        pack.put("revision", revision);
        pack.put("enabled", true);
        pack.put("assets", assetJson);
        pack.put("bytes", total);
        pack.put("heroes", heroes);
        packs.add(pack);
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/themes/catalog-v5.json")) {
            synchronized (this) {
                json(exchange, 200, Map.of("schema", 1, "packs", new ArrayList<>(packs)));
            }
            return;
        }
        byte[] data = files.get(path);
        if (data == null) text(exchange, 404, "");
        else send(exchange, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".webp") ? "image/webp" : "image/jpeg", data);
    }

    private static String sha256(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
