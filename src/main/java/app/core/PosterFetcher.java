/*
 * Looks up a poster image URL for one programme title with the TMDB search API and caches the
 * answer per title. invokeSuspend strips broadcast labels from the title and returns early on a
 * cache hit. Otherwise it builds an ordered set of spelling variants and queries them one by one
 * until BackdropFinder.pickBackdrop accepts a result. Hits and misses both go into
 * host.posterCache, with an empty string recording a miss, so a repeated title skips the network.
 */
package app.core;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

import kotlin.Unit;

import android.util.LruCache;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.regex.Pattern;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Two-argument suspend lambda taking a scope and a continuation. Its body has no suspension
 * points, so the synchronous OkHttp call blocks the thread that runs it.
 */
public final class PosterFetcher extends SuspendLambda implements BinaryFunction {
    public final ProgramArtworkCache host;
    public final String title;

    public PosterFetcher(ProgramArtworkCache client, String title, Continuation cont) {
        super(2, cont);
        this.host = client;
        this.title = title;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Builds a fresh instance for each run that carries over host and title; the scope value
        // is not used.
        return new PosterFetcher(this.host, this.title, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs the body at once with Unit as the resume value, so the URL or null from
        // invokeSuspend is what invoke returns.
        PosterFetcher fetcher = (PosterFetcher) this.create((CoroutineScope) scope, (Continuation) completion);
        return fetcher.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ProgramArtworkCache host = this.host;
        // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE. Example: "Example Show (TR) [Canlı]" loses
        // "(TR)" here. Removing "Canlı" below leaves "[]", which the bracket pattern strips, and
        // trimming gives "Example Show".
        String cleaned = Pattern.compile("\\((TR|DE|EN|HD|SD)\\)", 66).matcher(this.title).replaceAll("");
        cleaned = Pattern.compile("Yeni B\u00f6l\u00fcm", 66).matcher(cleaned).replaceAll("");
        cleaned = Pattern.compile("Tekrar", 66).matcher(cleaned).replaceAll("");
        cleaned = Pattern.compile("Canl\u0131", 66).matcher(cleaned).replaceAll("");
        cleaned = Pattern.compile("HD", 66).matcher(cleaned).replaceAll("");
        cleaned = Pattern.compile("\\[.*?\\]").matcher(cleaned).replaceAll("");
        String cleanTitle = StringUtils2.trim(cleaned).toString();
        // The key comes from the cleaned title, so raw titles that differ only in the stripped
        // labels share one cache entry.
        String cacheKey = BackdropFinder.normalize(cleanTitle);
        // A title rejected by isNotNewsQuery returns null before any cache lookup or request, and
        // nothing is stored for it.
        if (!BackdropFinder.isNotNewsQuery(cleanTitle)) {
            return null;
        }
        LruCache cache = (LruCache) host.posterCache;
        String cached = (String) cache.get(cacheKey);
        if (cached != null) {
            // An empty cached value marks a title that had no poster
            return !StringUtils3.isBlank(cached) ? cached : null;
        }
        // LinkedHashSet keeps insertion order, so the cleaned title is queried first, and a
        // variant that equals an earlier query is tried only once.
        Set<String> queries = new LinkedHashSet<>();
        queries.add(cleanTitle);
        // Variant without Turkish diacritics
        String withoutDiacritics = StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "\u00f6", "o"), false, "\u00d6", "O"), false, "\u00fc", "u"), false, "\u00dc", "U"), false, "\u00e4", "a"), false, "\u00c4", "A"), false, "\u015f", "s"), false, "\u015e", "S"), false, "\u00e7", "c"), false, "\u00c7", "C"), false, "\u011f", "g"), false, "\u011e", "G"), false, "\u0131", "i"), false, "\u0130", "I");
        if (!withoutDiacritics.equals(cleanTitle)) {
            queries.add(withoutDiacritics);
        }
        // Variant with Turkish diacritics added
        String withDiacritics = StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "u", "\u00fc"), false, "U", "\u00dc"), false, "o", "\u00f6"), false, "O", "\u00d6"), false, "i", "\u0131"), false, "I", "\u0130"), false, "s", "\u015f"), false, "S", "\u015e"), false, "c", "\u00e7"), false, "C", "\u00c7"), false, "g", "\u011f"), false, "G", "\u011e");
        if (!withDiacritics.equals(cleanTitle)) {
            queries.add(withDiacritics);
        }
        // Each entry here swaps only one syllable, in both cases. For "Gece" only the ce pair
        // changes anything, giving "Geçe"; the other entries equal the title and are dropped
        // below.
        Iterable syllableVariants = ArrayUtils.asList(new String[]{StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ci", "\u00e7i"), false, "Ci", "\u00c7i"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ce", "\u00e7e"), false, "Ce", "\u00c7e"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ca", "\u00e7a"), false, "Ca", "\u00c7a"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ru", "r\u00fc"), false, "Ru", "R\u00fc"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "gu", "g\u00fc"), false, "Gu", "G\u00fc"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ku", "k\u00fc"), false, "Ku", "K\u00fc"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "go", "g\u00f6"), false, "Go", "G\u00f6"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "ko", "k\u00f6"), false, "Ko", "K\u00f6"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "si", "\u015fi"), false, "Si", "\u015ei"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "se", "\u015fe"), false, "Se", "\u015ee"), StringUtils3.replace(StringUtils3.replace(cleanTitle, false, "sa", "\u015fa"), false, "Sa", "\u015ea")});
        ArrayList<String> changedVariants = new ArrayList<>();
        for (Object variant : syllableVariants) {
            if (!ObjectUtils.equal((String) variant, cleanTitle)) {
                changedVariants.add((String) variant);
            }
        }
        for (String variant : changedVariants) {
            queries.add(variant);
        }
        // Variants with the conjunctions swapped for "&" and back
        ArrayList<String> conjunctionVariants = new ArrayList<>();
        // New variants go into a separate list and join queries only after the loop. Example: "Tom
        // ve Jerry" adds "Tom & Jerry", and a title that already contains " & " adds its " and "
        // form.
        for (String query : (List<String>) ListUtils.toList(queries)) {
            if (StringUtils2.contains(query, " und ", true)) {
                conjunctionVariants.add(Pattern.compile(" und ", 66).matcher(query).replaceAll(" & "));
            }
            if (StringUtils2.contains(query, " ve ", true)) {
                conjunctionVariants.add(Pattern.compile(" ve ", 66).matcher(query).replaceAll(" & "));
            }
            if (StringUtils2.contains(query, " & ", false)) {
                conjunctionVariants.add(StringUtils3.replace(query, false, " & ", " and "));
            }
            if (StringUtils2.contains(query, " and ", true)) {
                conjunctionVariants.add(Pattern.compile(" and ", 66).matcher(query).replaceAll(" & "));
            }
        }
        queries.addAll(conjunctionVariants);
        for (String query : (List<String>) ListUtils.toList(queries)) {
            try {
                // Encoding turns spaces into '+' and '&' into %26, so "Tom & Jerry" stays one
                // query parameter instead of breaking the URL.
                String encodedQuery = URLEncoder.encode(query, "UTF-8");
                Request request = new Request.Builder().url("https://api.themoviedb.org/3/search/multi?api_key=YOUR_TMDB_API_KEY&query=" + encodedQuery + "&language=tr-TR&include_adult=false").build();
                Response response = host.httpClient.newCall(request).execute();
                boolean found = false;
                String posterUrl = null;
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String json;
                        if (body != null) {
                            json = body.string();
                        } else {
                            json = null;
                        }
                        // A missing body becomes an empty string, which JSONObject rejects with an
                        // exception. That query then falls through to the catch, and the next
                        // variant is tried.
                        if (json == null) {
                            json = "";
                        }
                        // Every variant is judged against cleanTitle rather than the query that
                        // produced it. optJSONArray gives null when "results" is absent.
                        RouteDecision match = BackdropFinder.pickBackdrop(cleanTitle, new JSONObject(json).optJSONArray("results"));
                        // A match ends the search even without a path: the empty string is cached,
                        // null is returned, and no later variants are tried.
                        if (match.matched) {
                            String path = match.path;
                            if (path != null) {
                                posterUrl = "https://image.tmdb.org/t/p/w780" + path;
                            }
                            cache.put(cacheKey, posterUrl == null ? "" : posterUrl);
                            found = true;
                        }
                    }
                } catch (Throwable error) {
                    // Closes the response while keeping the original error as the primary one,
                    // then rethrows it to the outer handlers.
                    kotlin.io.CloseableKt.closeFinally(response, error);
                    throw error;
                }
                kotlin.io.CloseableKt.closeFinally(response, null);
                if (found) {
                    return posterUrl;
                }
            } catch (CancellationException cancelled) {
                throw cancelled;
            } catch (Exception ignored) {
                // Try the next query
            }
        }
        // Reached when no query matched, even if every request failed. Later calls for this key
        // then get null from the cache without a request.
        cache.put(cacheKey, "");
        return null;
    }
}
