/*
 * Caches lists of channels, categories, series and films between runs, keyed by entries in one
 * private preferences file. Writes go through writeCache, which gzips a list as a JSON array into
 * an AtomicFile named from scope and key, then stores FILE_PREFIX plus that name in the entry.
 * Reads go through readList, which accepts either such a pointer or an inline JSON array. The
 * scope joins the stored cache version, user and server, and a write under a new scope wipes the
 * other entries. isCacheValid gates the getters and the per-category savers and clearers against
 * the user and server last written.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.AtomicFile;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.jvm.functions.Function1;

/**
 * Cache store for content lists. Lightweight data lives in the private
 * SharedPreferences file. Larger lists are compressed into bounded JSON snapshots
 * under {@code cacheDir} and atomic-written; the preference entry then only points
 * at the snapshot file. Entries are scoped to the app version, user and server.
 */
public final class DataCacheManager {

    private static final String TAG = "DataCacheManager";
    private static final String PREFS_NAME = "mooda_data_cache";

    // ── Key prefixes ─────────────────────────────────────────────────────────
    private static final String KEY_LAST_USER    = "last_user";
    private static final String KEY_LAST_SERVER  = "last_server";
    private static final String KEY_CACHE_VERSION = "cache_version";
    private static final String KEY_CHANNELS = "channels";
    private static final String KEY_CHANNELS_TS = "channels_timestamp";
    private static final String KEY_SERIES_CATEGORIES = "series_categories";
    private static final String KEY_SERIES_CATEGORIES_TS = "series_categories_timestamp";
    private static final String KEY_SERIES_LIST_PREFIX = "series_list_";
    private static final String KEY_VOD_CATEGORIES = "vod_categories";
    private static final String KEY_VOD_CATEGORIES_TS = "vod_categories_timestamp";
    private static final String KEY_VOD_FILMS_PREFIX = "vod_films_";
    /**
     * Appended after the category id for per-category timestamps, so category "12" of films gets
     * "vod_films_12_timestamp".
     */
    private static final String TS_SUFFIX = "_timestamp";
    /** Marks a preference value that points at a snapshot file instead of holding the JSON inline. */
    private static final String FILE_PREFIX = "@api_file_v1:";

    /**
     * Holds no instance fields, so the synchronized methods only serialize callers on this one
     * shared monitor; both public names refer to it.
     */
    public static final DataCacheManager INSTANCE = new DataCacheManager();
    /** The same instance under the name most callers read. */
    public static final DataCacheManager instance = INSTANCE;
    /**
     * Used only for inline JSON values; snapshot files are read and written with the
     * ApiFileCache's own gson.
     */
    public static final Gson GSON = new Gson();

    /** Builds the scope string that ties cached entries to app version, user and server. */
    public static String cacheScope(SharedPreferences prefs, String user, String server) {
        // NUL separators keep the parts from running together, so user "a" with server "bc" cannot
        // collide with user "ab" and server "c". Version reads as 0 until checkAppVersion stores
        // one.
        return prefs.getInt(KEY_CACHE_VERSION, 0) + "\0" + user + "\0" + StringUtils2.trimTrailing(server, '/');
    }

    /** Scope of the user and server that the cache was last written for. */
    public static String currentScope(DataCacheManager manager, SharedPreferences prefs) {
        // Null preference values become "", since string concatenation in cacheScope would
        // otherwise put the text "null" into the scope.
        String storedUser = prefs.getString(KEY_LAST_USER, "");
        String user = storedUser == null ? "" : storedUser;
        String storedServer = prefs.getString(KEY_LAST_SERVER, "");
        String server = storedServer != null ? storedServer : "";
        return cacheScope(prefs, user, server);
    }

    /** True when no key is given or the key's user and server match the cached ones. */
    public static boolean isCacheValid(Context context, MediaKey key) {
        boolean valid = false;
        // A null key skips the check, so unscoped callers always get the cached data.
        if (key == null) {
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The user is normalized with the same stripWhitespace(128, …) call that writeCache uses,
        // so it compares equal to what was stored.
        String user = InputSanitizer.stripWhitespace(128, key.username);
        String serverUrl = key.serverUrl;
        String fallback = "";
        // Both this value and the stored server at the next comparison go through trimTrailing
        // with '/', so a stored server and a key server that differ only in a trailing slash still
        // match.
        String server = StringUtils2.trimTrailing(InputSanitizer.sanitizeUrlOrDefault(serverUrl, ""), '/');
        // Before any write both stored values are "", so only a key whose sanitized user and
        // server are also empty counts as valid.
        if (ObjectUtils.equal(prefs.getString(KEY_LAST_USER, ""), user)) {
            String storedServer = prefs.getString(KEY_LAST_SERVER, "");
            if (ObjectUtils.equal(StringUtils2.trimTrailing(storedServer != null ? storedServer : fallback, '/'), server)) {
                valid = true;
            }
        }
        return valid;
    }

    public static ApiFileCache fileCache(Context context) {
        // A new ApiFileCache is built on every call, but all of them share this one directory
        // under the app's cache dir.
        return new ApiFileCache(new File(context.getCacheDir(), "api_collection_cache_v1"));
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    /**
     * Clears global content caches when the installed app version changes.
     */
    public synchronized void checkAppVersion(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int currentVersion;
            if (Build.VERSION.SDK_INT >= 28) {
                // On API 28 and later the long version code is cast to int, which keeps its low 32
                // bits.
                currentVersion = (int) packageInfo.getLongVersionCode();
            } else {
                currentVersion = packageInfo.versionCode;
            }
            int lastSavedVersion = prefs.getInt(KEY_CACHE_VERSION, 0);

            // On first run the stored version is 0, so any non-zero version code clears the caches
            // once.
            if (lastSavedVersion != currentVersion) {
                Log.w(TAG, "App version changed (" + lastSavedVersion + " -> " + currentVersion + "). Clearing content caches");
                // clearAll wipes the whole preference file, including KEY_CACHE_VERSION, so the
                // new version must be put afterwards or it would be erased again.
                clearAll(context);
                prefs.edit().putInt(KEY_CACHE_VERSION, currentVersion).apply();
            }
        } catch (Exception e) {
            // No version is stored on this path, so the next call repeats the check.
            Log.e(TAG, "Error checking version, clearing cache as precaution", e);
            clearAll(context);
        }
    }

    /** Clears all cached content (channels, categories, series, VOD). */
    public synchronized void clearAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Snapshot files are removed alongside the pointer entries so no file is left without an
        // entry.
        fileCache(context).clear();
        prefs.edit().clear().apply();
    }

    // ── Channels ─────────────────────────────────────────────────────────────

    public synchronized void saveChannels(Context context, String user, String server, List<Channel2> channels) {
        // 384 is 0x180: bit 0x100 swaps the null mapper for DEFAULT_ROW, while 0x20 and 0x40 are
        // clear, so the given user and server set the scope.
        writeCache(this, context, KEY_CHANNELS, KEY_CHANNELS_TS, channels, Channel2.class, user, server, null, 384);
    }

    public synchronized ArrayList<Channel2> getChannels(Context context, MediaKey key) {
        if (!isCacheValid(context, key)) return null;
        return readList(context, Channel2.class, KEY_CHANNELS);
    }

    // ── Series categories ─────────────────────────────────────────────────────

    public synchronized void saveSeriesCategories(Context context, String user, String server, List<Category> categories) {
        // An empty list leaves the existing series categories in place; VOD categories and
        // channels are written even when empty.
        if (categories.isEmpty()) return;
        writeCache(this, context, KEY_SERIES_CATEGORIES, KEY_SERIES_CATEGORIES_TS, categories, Category.class, user, server, null, 384);
    }

    public synchronized ArrayList<Category> getSeriesCategories(Context context, MediaKey key) {
        if (!isCacheValid(context, key)) return null;
        return readList(context, Category.class, KEY_SERIES_CATEGORIES);
    }

    public synchronized void clearSeriesCategories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        deleteFileEntry(context, prefs, KEY_SERIES_CATEGORIES);
        // The timestamp is reset to 0 rather than removed, unlike the per-category clearers.
        prefs.edit().remove(KEY_SERIES_CATEGORIES).putLong(KEY_SERIES_CATEGORIES_TS, 0L).apply();
    }

    // ── Series lists (per category) ───────────────────────────────────────────

    public synchronized void saveSeriesList(Context context, String categoryId, List<Series> seriesList, MediaKey key) {
        // Saves are refused for a key outside the last-written scope. 480 is 0x1E0, so user and
        // server come from the stored values and the mapper becomes DEFAULT_ROW.
        if (!isCacheValid(context, key)) return;
        writeCache(this, context, KEY_SERIES_LIST_PREFIX.concat(categoryId), KEY_SERIES_LIST_PREFIX + categoryId + TS_SUFFIX,
                seriesList, Series.class, null, null, null, 480);
    }

    public synchronized ArrayList<Series> getSeriesList(Context context, String categoryId, MediaKey key) {
        if (!isCacheValid(context, key)) return null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.getLong(KEY_SERIES_LIST_PREFIX + categoryId + TS_SUFFIX, 0);
        return readList(context, Series.class, KEY_SERIES_LIST_PREFIX.concat(categoryId));
    }

    public synchronized void clearSeriesLists(Context context, ArrayList<String> categoryIds, MediaKey key) {
        // A key outside the current scope, or an empty id list, leaves everything untouched.
        if (!isCacheValid(context, key) || categoryIds.isEmpty()) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String categoryId : categoryIds) {
            // deleteFileEntry reads the pointer from prefs, which the pending editor has not
            // changed yet, so the file is found before the entry is removed on apply.
            deleteFileEntry(context, prefs, KEY_SERIES_LIST_PREFIX + categoryId);
            editor.remove(KEY_SERIES_LIST_PREFIX + categoryId);
            editor.remove(KEY_SERIES_LIST_PREFIX + categoryId + TS_SUFFIX);
        }
        editor.apply();
    }

    // ── VOD categories ────────────────────────────────────────────────────────

    public synchronized void saveVodCategories(Context context, String user, String server, List<Category> categories) {
        writeCache(this, context, KEY_VOD_CATEGORIES, KEY_VOD_CATEGORIES_TS, categories, Category.class, user, server, null, 384);
    }

    public synchronized ArrayList<Category> getVodCategories(Context context, MediaKey key) {
        if (!isCacheValid(context, key)) return null;
        return readList(context, Category.class, KEY_VOD_CATEGORIES);
    }

    public synchronized void readVodCategoriesTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.getLong(KEY_VOD_CATEGORIES_TS, 0L);
        System.currentTimeMillis();
    }

    // ── VOD films (per category) ──────────────────────────────────────────────

    public synchronized void saveVodFilms(Context context, String categoryId, List<Film> films, MediaKey key) {
        if (!isCacheValid(context, key)) return;
        // 224 is 0xE0: user and server come from the stored values, and since 0x100 is clear,
        // FILM_ROW maps each film before it is serialized.
        writeCache(this, context, KEY_VOD_FILMS_PREFIX.concat(categoryId), KEY_VOD_FILMS_PREFIX + categoryId + TS_SUFFIX,
                films, Film.class, null, null, RowMappers.FILM_ROW, 224);
    }

    public synchronized ArrayList<Film> getVodFilms(Context context, String categoryId, MediaKey key) {
        if (!isCacheValid(context, key)) return null;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.getLong(KEY_VOD_FILMS_PREFIX + categoryId + TS_SUFFIX, 0);
        return readList(context, Film.class, KEY_VOD_FILMS_PREFIX.concat(categoryId));
    }

    public synchronized void clearVodFilms(Context context, ArrayList<String> categoryIds, MediaKey key) {
        if (!isCacheValid(context, key) || categoryIds.isEmpty()) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String categoryId : categoryIds) {
            deleteFileEntry(context, prefs, KEY_VOD_FILMS_PREFIX + categoryId);
            editor.remove(KEY_VOD_FILMS_PREFIX + categoryId);
            editor.remove(KEY_VOD_FILMS_PREFIX + categoryId + TS_SUFFIX);
        }
        editor.apply();
    }

    // ── Storage ───────────────────────────────────────────────────────────────

    /**
     * True when the entry is stored inline within the size limit, or points at a
     * snapshot file of the current scope that exists (or has a backup).
     */
    public final boolean hasCachedEntry(Context context, SharedPreferences prefs, String key) {
        String stored = prefs.getString(key, null);
        boolean present = false;
        if (stored == null) {
            return false;
        }
        if (!stored.startsWith(FILE_PREFIX)) {
            // Inline values count only up to 4,000,000 characters, the same limit readList
            // enforces.
            return stored.length() <= 4000000 ? true : present;
        }
        String name = stored.substring(FILE_PREFIX.length());
        ApiFileCache cache = fileCache(context);
        // The name is recomputed from the current scope, so a pointer left from another user,
        // server or version counts as absent.
        if (name.equals(ApiFileCache.entryName(currentScope(this, prefs), key))) {
            File file = cache.fileFor(name);
            // A sibling with ".bak" appended also counts, covering an AtomicFile backup left by an
            // interrupted write.
            if (file.exists() || new File(StringUtils.concat(file.getPath(), ".bak")).exists()) {
                present = true;
            }
        }
        return present;
    }

    /**
     * Reads a cached list, either from its snapshot file or from an inline JSON
     * value. Returns null when the entry is missing, out of scope, too large or
     * malformed.
     */
    public final <T> ArrayList<T> readList(Context context, Class<T> type, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        if (stored.startsWith(FILE_PREFIX)) {
            String name = stored.substring(FILE_PREFIX.length());
            ApiFileCache cache = fileCache(context);
            // Same scope check as hasCachedEntry: a stale pointer yields null, not another scope's
            // data.
            if (!name.equals(ApiFileCache.entryName(currentScope(this, prefs), key))) {
                return null;
            }
            GZIPInputStream stream;
            java.io.FileInputStream raw = null;
            try {
                File file = cache.fileFor(name);
                // Files over 64 MiB (67,108,864 bytes) are rejected unread. A missing file has
                // length 0, so it passes here and fails at openRead instead.
                if (file.length() > 67108864L) {
                    return null;
                }
                raw = new AtomicFile(file).openRead();
                stream = new GZIPInputStream(raw);
            } catch (Exception e) {
                // The GZIP constructor reads the header and can throw after the file is open, so
                // the raw stream is closed here to avoid leaking it.
                if (raw != null) {
                    try {
                        raw.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }
            try (GZIPInputStream input = stream;
                 JsonReader reader = new JsonReader(new InputStreamReader(new java.io.BufferedInputStream(input), java.nio.charset.StandardCharsets.UTF_8))) {
                ArrayList<T> rows = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    // Allows at most 250,000 rows, matching writeCache's limit; element 250,001
                    // aborts the whole read.
                    if (rows.size() >= 250000) {
                        throw new IOException("API cache row limit");
                    }
                    T row = cache.gson.fromJson(reader, type);
                    // A JSON null element fails the whole snapshot rather than putting null into
                    // the list.
                    if (row == null) {
                        throw new IOException("Null API cache row");
                    }
                    rows.add(row);
                }
                reader.endArray();
                // Any content after the closing bracket makes the snapshot count as malformed.
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new IOException("API cache trailing data");
                }
                return rows;
            } catch (Exception e) {
                return null;
            }
        }
        // Reached only for a value without FILE_PREFIX, which is treated as an inline JSON array.
        String payload = prefs.getString(key, null);
        if (payload != null) {
            if (payload.length() > 4000000) {
                Log.w(TAG, "Cache payload too large for key=" + key + ", ignoring");
                payload = null;
            }
        }
        if (payload == null) {
            return null;
        }
        try (JsonReader reader = new JsonReader(new StringReader(payload))) {
            ArrayList<T> rows = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                T row = GSON.fromJson(reader, type);
                // Unlike the snapshot branch this returns directly, but the outcome is the same:
                // no partial list.
                if (row == null) {
                    return null;
                }
                rows.add(row);
            }
            reader.endArray();
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                return null;
            }
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a list as a gzipped JSON snapshot and points the preference entry at it.
     * Bits of {@code defaults} replace the user (0x20), the server (0x40) and the
     * row mapper (0x100) with their fallbacks.
     */
    public static void writeCache(DataCacheManager manager, Context context, String key, String timestampKey,
            List<?> list, Class<?> type, String user, String server, Function1<Object, Object> mapper, int defaults) {
        // Each bit discards the caller's value. With 480 (0x1E0), user and server become null and
        // the mapper becomes DEFAULT_ROW; with 224 (0xE0), only user and server are discarded.
        String userArg = (defaults & 0x20) != 0 ? null : user;
        String serverArg = (defaults & 0x40) != 0 ? null : server;
        long now = System.currentTimeMillis();
        Function1<Object, Object> rowMapper = (defaults & 0x100) != 0 ? RowMappers.DEFAULT_ROW : mapper;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String scopeUser;
        // A null user falls back to the last stored user, which was already normalized when it was
        // written.
        if (userArg != null) {
            scopeUser = InputSanitizer.stripWhitespace(128, userArg);
        } else {
            scopeUser = prefs.getString(KEY_LAST_USER, "");
            if (scopeUser == null) {
                scopeUser = "";
            }
        }
        String scopeServer = "";
        // A null server argument falls back to the stored server; a null stored value leaves
        // scopeServer as "".
        String candidateServer = serverArg != null ? InputSanitizer.sanitizeUrlOrDefault(serverArg, "") : null;
        if (candidateServer == null) {
            candidateServer = prefs.getString(KEY_LAST_SERVER, "");
        }
        if (candidateServer != null) {
            scopeServer = candidateServer;
        }
        ApiFileCache cache = fileCache(context);
        String entryName = ApiFileCache.entryName(cacheScope(prefs, scopeUser, scopeServer), key);
        // Lists over 250,000 rows are never written, since readList would reject them; they fall
        // through to the warning at the end.
        if (list.size() <= 250000) {
            File file = cache.fileFor(entryName);
            File dir = cache.dir;
            // The directory is created on demand; if it cannot be, nothing is written and the old
            // entry stays.
            if (dir.isDirectory() || dir.mkdirs()) {
                AtomicFile atomicFile = new AtomicFile(file);
                FileOutputStream out = null;
                GZIPOutputStream gzip = null;
                try {
                    // AtomicFile writes to a separate file and replaces the snapshot only in
                    // finishWrite, so a failure before then keeps the previous snapshot readable.
                    out = atomicFile.startWrite();
                    gzip = new GZIPOutputStream(out);
                    JsonWriter writer = new JsonWriter(new OutputStreamWriter(new java.io.BufferedOutputStream(gzip), java.nio.charset.StandardCharsets.UTF_8));
                    writer.beginArray();
                    for (Object row : list) {
                        // Rows go through the mapper first, and the result is serialized as type.
                        cache.gson.toJson(rowMapper.invoke(row), type, writer);
                    }
                    writer.endArray();
                    // flush moves the writer's buffered text into the gzip stream, and finish
                    // writes the gzip trailer; both must happen before finishWrite commits, or the
                    // committed file would be a truncated archive.
                    writer.flush();
                    gzip.finish();
                    atomicFile.finishWrite(out);
                } catch (Exception e) {
                    try {
                        if (out != null) {
                            // failWrite discards the partial file. The preference entry is not
                            // touched, so readers keep the last good snapshot.
                            atomicFile.failWrite(out);
                        }
                    } finally {
                        if (gzip != null) {
                            try {
                                gzip.close();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    Log.w(TAG, "API cache snapshot was not saved; retaining last good payload");
                    return;
                } catch (Throwable t) {
                    // Errors that are not Exceptions close the gzip stream and propagate; the
                    // entry is again left unchanged.
                    if (gzip != null) {
                        try {
                            gzip.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    throw t;
                }
                try {
                    try {
                        // A failure in onFileWritten is ignored; the snapshot is already
                        // committed, so the pointer is still updated below.
                        cache.onFileWritten(file);
                    } catch (Throwable ignored) {
                    }
                    gzip.close();
                } catch (Throwable ignored) {
                }
                SharedPreferences.Editor editor = prefs.edit();
                // A new user/server scope drops all older entries but keeps the version marker.
                if (!ObjectUtils.equal(currentScope(manager, prefs), cacheScope(prefs, scopeUser, scopeServer))) {
                    int version = prefs.getInt(KEY_CACHE_VERSION, 0);
                    editor.clear().putInt(KEY_CACHE_VERSION, version);
                }
                // Storing the scope's user and server here makes a later currentScope equal this
                // write's scope, so readList and hasCachedEntry accept the new pointer.
                editor.putString(key, FILE_PREFIX.concat(entryName)).putLong(timestampKey, now)
                        .putString(KEY_LAST_USER, scopeUser).putString(KEY_LAST_SERVER, scopeServer).apply();
                return;
            }
        }
        // Reached when the list is too long or the directory cannot be created.
        Log.w(TAG, "API cache snapshot was not saved; retaining last good payload");
    }

    /** Removes the on-disk payload file referenced by a pref entry; the entry itself stays. */
    public static void deleteFileEntry(Context context, SharedPreferences prefs, String key) {
        String stored = prefs.getString(key, null);
        String relFile = stored != null && stored.startsWith(FILE_PREFIX) ? stored.substring(FILE_PREFIX.length()) : null;
        // Only names of exactly 64 lowercase hex characters are deleted, so an inline JSON value
        // or a name containing '/' or '..' never selects a file.
        if (relFile != null && relFile.matches("[a-f0-9]{64}")) {
            // AtomicFile.delete also removes the backup file, so hasCachedEntry stops counting the
            // entry.
            new AtomicFile(fileCache(context).fileFor(relFile)).delete();
        }
    }

}
