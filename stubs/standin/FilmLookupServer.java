// Stand-in for the film lookup (PosterFetcher: api.themoviedb.org /3/search/multi and its image
// host /t/p/<size>/<file>): searches the titles a test or run adds, by case-insensitive part of
// the title, and serves their backdrops.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves searches and backdrops from one copy-on-write list of added titles; an image is found by
 * its last path segment, /<id>.jpg, whatever size segment precedes it.
 */
public final class FilmLookupServer extends StandInServer {
    private static final class Title {
        final long id;
        final String mediaType, title;
        final boolean adult;
        final byte[] backdrop;

        Title(long id, String mediaType, String title, boolean adult, byte[] backdrop) {
            this.id = id;
            this.mediaType = mediaType;
            this.title = title;
            this.adult = adult;
            this.backdrop = backdrop;
        }
    }

    private final List<Title> titles = new CopyOnWriteArrayList<>();

    public FilmLookupServer() throws IOException {
        super();
    }

    /** A film ("movie") or series ("tv"); a null backdrop has no image. */
    public void addTitle(long id, String mediaType, String title, boolean adult, byte[] backdrop) {
        titles.add(new Title(id, mediaType, title, adult, backdrop));
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/3/search/multi")) {
            Map<String, String> q = query(exchange);
            String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            boolean adult = "true".equals(q.get("include_adult"));
            List<Map<String, Object>> results = new ArrayList<>();
            for (Title t : titles) {
                if (query.isEmpty() || !t.title.toLowerCase(Locale.ROOT).contains(query) || (t.adult && !adult)) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", t.id);
                r.put("media_type", t.mediaType);
                r.put(t.mediaType.equals("tv") ? "name" : "title", t.title);
                r.put(t.mediaType.equals("tv") ? "original_name" : "original_title", t.title);
                r.put("adult", t.adult);
                r.put("backdrop_path", t.backdrop == null ? null : "/" + t.id + ".jpg");
                results.add(r);
            }
            // TMDB pages results and requires an API key; this stub ignores both, returning every
            // match as page 1 of 1.
            json(exchange, 200, Map.of("page", 1, "results", results, "total_results", results.size(), "total_pages", 1));
        } else if (path.startsWith("/t/p/")) {
            String file = path.substring(path.lastIndexOf('/') + 1);
            for (Title t : titles) {
                if (t.backdrop != null && file.equals(t.id + ".jpg")) {
                    send(exchange, 200, "image/jpeg", t.backdrop);
                    return;
                }
            }
            text(exchange, 404, "");
        } else {
            text(exchange, 404, "");
        }
    }
}
