/*
 * Coroutine body that builds a HomeResult from the JSON served at the sync URL's
 * /v1/dashboard/home path. It requires an https sync URL and makes a single GET with fixed
 * timeouts. The response is read into three parts: category rules keyed by purpose and category
 * id, checked and clamped dashboard modules, and shelves of media items. A missing URL, a
 * non-success response or any exception yields the empty result with its flag false. invoke builds
 * a fresh instance through create and runs it with Unit.
 */
package app.core;

import kotlin.collections.SetsKt;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.collections.builders.MapBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read-only fetch of {@code GET /v1/dashboard/home}.
 */
public final class DashboardHomeFetcher extends SuspendLambda implements BinaryFunction {

    /**
     * Fragment handed on to each copy that create builds.
     */
    public final DashboardFragment source;

    public DashboardHomeFetcher(DashboardFragment source, Continuation continuation) {
        // Arity 2 matches invoke(scope, continuation).
        super(2, continuation);
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each launch gets its own instance, so no state is shared between runs.
        return new DashboardHomeFetcher(source, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        final EmptyList emptyList = EmptyList.INSTANCE;
        final Map emptyMap = kotlin.collections.MapsKt.emptyMap();
        String endpoint = StringUtils2.trimTrailing(StringUtils2.toCharSequence(AppHelper.preferenceSyncUrl).toString(), '/');
        // Only HTTPS endpoints are queried; anything else yields the empty result.
        if (!StringUtils3.startsWith(endpoint, "https://", false)) {
            endpoint = null;
        }
        // Empty result: no shelves, no rules, no modules, flag false.
        if (endpoint == null) return new HomeResult(emptyList, emptyMap, emptyList, false);
        final String url = endpoint.concat("/v1/dashboard/home");
        try {
            URLConnection connection = new URL(url).openConnection();
            // Timeouts of 5 s to connect and 8 s per read; a timeout throws and reaches the outer
            // catch, which returns the empty result.
            connection.setConnectTimeout(5_000);
            connection.setReadTimeout(8_000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8), 8_192);
            JSONObject c;
            try {
                c = new JSONObject(kotlin.io.TextStreamsKt.readText(reader));
            } catch (Throwable e) {
                // On failure the reader is closed, with any close error added as suppressed, and
                // the original error is rethrown.
                kotlin.io.CloseableKt.closeFinally(reader, e);
                throw e;
            }
            // On success the reader is closed before parsing goes on.
            kotlin.io.CloseableKt.closeFinally(reader, null);

            // optBoolean gives false when the field is absent, so a reply with no "success" field
            // counts as a failure.
            if (!c.optBoolean("success")) {
                return new HomeResult(emptyList, emptyMap, emptyList, false);
            }

            MapBuilder categoryRules = new MapBuilder();
            final JSONArray rulesArray = c.optJSONArray("categoryRules");
            if (rulesArray != null) {
                final int ruleCount = rulesArray.length();

                for (int r = 0; r < ruleCount; ++r) {
                    JSONObject item = rulesArray.optJSONObject(r);
                    if (item != null) {
                        String purpose = item.optString("");
                        String key = item.optString("categoryId");
                        // Only rules for movie or series with a non-blank categoryId are kept.
                        if ((ObjectUtils.equal(purpose, "movie") || ObjectUtils.equal(purpose, "series"))) {
                            if (!StringUtils3.isBlank(key)) {
                                // Key example "movie:12". enabled defaults to true and sortOrder
                                // to 100, and a later rule with the same key replaces an earlier
                                // one.
                                categoryRules.put(purpose + ":" + key, new CategoryRule(item.optBoolean("enabled", true), item.optInt("sortOrder", 100)));
                            }
                        }
                    }
                }
            }

            Map categoryRulesList = categoryRules.build();
            // Sections are fetched here but only processed after the modules.
            JSONArray sectionsArray = c.optJSONArray("sections");
            ArrayList modules = new ArrayList();
            final JSONArray modulesArray = c.optJSONArray("modules");
            if (modulesArray != null) {
                int modulesCount = modulesArray.length();

                for (int m = 0; m < modulesCount; ++m) {
                    JSONObject item = modulesArray.optJSONObject(m);
                    if (item != null) {
                        String key = item.optString("key");
                        String purpose = item.optString("");
                        String filter = item.optString("filter");
                        // A module is kept only if its key matches the pattern, its purpose is
                        // movie or series, and its filter is one of the five listed; others are
                        // dropped silently.
                        if (Pattern.compile("").matcher(key).matches()
                                && (SetsKt.setOf(new String[]{"movie", "series"}).contains(purpose)
                                && SetsKt.setOf(new String[]{"recent", "last_month", "six_months", "year",
                                "random"}).contains(filter))) {
                            // The default maxItems is 100 for "random" and 18 otherwise.
                            int requestedMax = item.optInt("maxItems", ObjectUtils.equal(filter, "random") ? 100 : 18);
                            // A random module that asks for exactly 18 is raised to 100, and every
                            // other value is clamped to 1..100, so a recent module with 250 gets
                            // 100, one with 0 gets 1, and a random one with 50 keeps 50.
                            int maxItems = ObjectUtils.equal(filter, "random") && requestedMax == 18 ? 100 : RangesKt.coerceIn(requestedMax, 1, 100);
                            String title = StringUtils2.truncate(100, item.optString("title"));
                            String language = item.optString("language", "all");
                            // A language outside the allowed set becomes null and then "all", the
                            // same as a missing one.
                            if (!SetsKt.setOf(new String[]{"", "", ""}).contains(language)) language = null;
                            if (language == null) language = "all";

                            int year = item.optInt("year");
                            Integer integer = year;
                            // Only years from 2000 to 2100 are kept; optInt gives 0 when absent,
                            // so a missing year becomes null.
                            Integer validYear = 2000 <= year && year < 2101 ? integer : null;
                            // minRating is clamped to 0..10, so 12.5 becomes 10.0 and -1 becomes
                            // 0.0.
                            double minRating = RangesKt.coerceIn(item.optDouble("minRating", 0.0), 0.0, 10.0);
                            int sortOrder = item.optInt("sortOrder", 100);
                            modules.add(new DashboardModule(key, title, purpose, filter, language, validYear, minRating, maxItems, sortOrder));
                        }
                    }
                }
            }

            // The results are exposed as read-only views of the lists built here.
            List moduleList = java.util.Collections.unmodifiableList(modules);
            ArrayList sections = new ArrayList();
            if (sectionsArray != null) {
                int sectionsCount = sectionsArray.length();

                for (int s = 0; s < sectionsCount; ++s) {
                    JSONObject section = sectionsArray.optJSONObject(s);
                    // Sections whose title ContentPolicy.isAdultText flags are skipped whole.
                    if (section != null && !ContentPolicy.isAdultText(section.optString("title"))) {
                        JSONArray sectionItems = section.optJSONArray("items");
                        if (sectionItems != null) {
                            ArrayList mediaItems = new ArrayList();
                            int itemCount = sectionItems.length();

                            for (int i = 0; i < itemCount; ++i) {
                                JSONObject entry = sectionItems.optJSONObject(i);
                                if (entry != null) {
                                    String idRaw = entry.optString("");
                                    Integer id = NumberParser.toIntOrNull(idRaw);
                                    // Entries whose id doesn't parse as an integer are dropped.
                                    if (id != null) {
                                        int entryId = id;
                                        // type defaults to "movie", and any type other than movie
                                        // or series drops the entry.
                                        String type = entry.optString("", "movie");
                                        if (ObjectUtils.equal(type, "movie") || ObjectUtils.equal(type, "series")) {
                                            String itemTitle = entry.optString("title");
                                            String poster = entry.optString("posterUrl");
                                            // optString gives "" for a missing field, so missing
                                            // and blank optional fields both become null; the
                                            // variable poster is reused for each field below.
                                            String posterUrl = !StringUtils3.isBlank(poster) ? poster : null;
                                            poster = entry.optString("backdropUrl");
                                            String backdropUrl = !StringUtils3.isBlank(poster) ? poster : null;
                                            poster = entry.optString("plot");
                                            String plot = !StringUtils3.isBlank(poster) ? poster : null;
                                            poster = entry.optString("rating");
                                            String rating = !StringUtils3.isBlank(poster) ? poster : null;
                                            poster = entry.optString("extension");
                                            String extension = !StringUtils3.isBlank(poster) ? poster : null;
                                            poster = entry.optString("");
                                            String streamId = !StringUtils3.isBlank(poster) ? poster : null;
                                            // The trailing nulls and false fill fields this
                                            // endpoint doesn't supply.
                                            mediaItems.add(new MediaItem2(entryId, type, itemTitle, posterUrl, backdropUrl, plot, rating, extension, streamId, null, null, null, null, null, null, false));
                                        }
                                    }
                                }
                            }

                            List realMedia = java.util.Collections.unmodifiableList(mediaItems);
                            // Sections left with no usable items produce no shelf.
                            if (!realMedia.isEmpty()) {
                                // The shelf key falls back to the section's "type" when "key" is
                                // absent.
                                String key = section.optString("key", section.optString("type"));
                                sections.add(new Shelf(realMedia, true, key, section.optString("title")));
                            }
                        }
                    }
                }
            }

            List sectionsList = java.util.Collections.unmodifiableList(sections);
            // moduleConfigurationEnabled defaults to whether the reply contained a "modules" field
            // at all.
            return new HomeResult(sectionsList, categoryRulesList, moduleList, c.optBoolean("moduleConfigurationEnabled", c.has("modules")));
        } catch (Exception ignored) {
            // Network, parse and JSON errors all end here as the empty result rather than failing
            // the coroutine.
            return new HomeResult(emptyList, emptyMap, emptyList, false);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Builds a new instance for this scope and continuation and runs its body once with Unit.
        return ((DashboardHomeFetcher) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
