/*
 * Keeps a device's channel profiles, movie and series favorites and watch progress in step with a
 * remote snapshot service over HTTPS. Local edits bump a revision counter, a timestamp and a dirty
 * flag in the sync preferences. syncNow, syncIfStale, markLocalChange and scheduleRetry queue
 * PreferenceSyncTask runs on one single-threaded scheduler. syncWithRetry chooses between a
 * pending collection reset and mergeWithRemote, which either imports a newer remote snapshot or
 * pushes one made by buildSnapshot. storeRemoteSnapshot and commitIfRevisionMatches write only
 * when the local revision still equals the one read before the network calls, with the instance
 * monitor guarding those reads and writes.
 */
package app.core;

import kotlin.Unit;
import android.content.Context;
import android.content.SharedPreferences;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PreferenceSync {

    /**
     * Shared instance whose monitor guards the revision, timestamp and dirty keys in the sync
     * preferences against concurrent edits and imports.
     */
    public static final PreferenceSync INSTANCE = new PreferenceSync();

    /**
     * One client serves the GET, PUT and POST calls below, each executed synchronously on the
     * calling thread. These timeouts bound how long a sync task can block: 10 seconds to connect
     * and 15 seconds for each read or write.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * With a single thread, queued sync tasks and delayed retries run one after another and never
     * in parallel with each other.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set when markLocalChange queues a delayed push, so a burst of local edits queues only one
     * push while the flag stays true.
     */
    public static final AtomicBoolean pushScheduled = new AtomicBoolean(false);
    /**
     * Lets scheduleRetry queue at most one delayed retry while the flag stays true.
     */
    public static final AtomicBoolean retryScheduled = new AtomicBoolean(false);
    public static final AtomicBoolean syncInProgress = new AtomicBoolean(false);
    /**
     * Wall-clock start time of the last sync queued by syncNow or syncIfStale. Starting at 0 makes
     * the first syncIfStale call count as stale.
     */
    public static final AtomicLong lastSyncTime = new AtomicLong(0);

    /**
     * The start time is recorded before queuing, so a syncIfStale call in the next 15 minutes does
     * nothing.
     */
    public static void syncNow(Context context) {
        lastSyncTime.set(System.currentTimeMillis());
        PreferenceSyncTask syncRunnable = new PreferenceSyncTask(context, 3);
        scheduler.execute(syncRunnable);
    }

    public static void syncIfStale(Context context) {
        long now = System.currentTimeMillis();
        while (true) {
            long lastTime = lastSyncTime.get();
            // 900000 ms is 15 minutes. Example: a last sync at 1,000,000 and now 1,950,000 gives
            // 950,000, which is not below the limit, so a task is queued.
            if (now - lastTime < 900000L) {
                return;
            }
            // The compare-and-set lets only one of several concurrent callers claim the window. A
            // loser loops, rereads the fresh time, finds it recent and returns.
            if (lastSyncTime.compareAndSet(lastTime, now)) {
                PreferenceSyncTask syncRunnable = new PreferenceSyncTask(context, 4);
                scheduler.execute(syncRunnable);
                return;
            }
        }
    }

    /**
     * Runs one sync round. A pending collection reset takes priority and ends the round whether it
     * succeeds or fails, so the merge runs only in a later round. A paired-state sync failure is
     * logged but does not stop the merge. A missing API base URL is retried quickly at first, then
     * left to the 60-second retry.
     */
    public final void syncWithRetry(int attempt, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE);

        // The flag is cleared only at the end of a fully successful resetCollections. Any thrown
        // step leaves it set, so the reset is attempted again on the retry.
        if (prefs.getBoolean("collections_reset_pending", false)) {
            try {
                resetCollections(context);
            } catch (Throwable th) {
                AnalyticsHelper.logEvent(8, 7, 0, null, 0, 0L, false, false, 252);
                scheduleRetry(context);
            }
            return;
        }

        Object pairedStateSyncResult;
        try {
            LinkedHashMap syncPreferences = UserDataSync.syncPreferences;
            // Blocks this thread on the IO dispatcher until PairedStateSyncer finishes. Any
            // Throwable is captured as a Failure2 value, which Result.exceptionOrNull detects
            // below.
            BuildersKt.runBlocking(Dispatchers.getIO(), new PairedStateSyncer(context));
            pairedStateSyncResult = Unit.INSTANCE;
        } catch (Throwable th2) {
            pairedStateSyncResult = new Failure2(th2);
        }
        if (Result.exceptionOrNull(pairedStateSyncResult) != null) {
            AnalyticsHelper.logEvent(9, 7, 0, null, 0, 0L, false, false, 252);
        }

        if (getApiBaseUrl() == null) {
            // A 5-second PostRunnable retry is queued with the current attempt only while attempt
            // is below 3. From 3 upward, the round logs and falls back to scheduleRetry.
            if (attempt < 3) {
                PostRunnable retryRunnable = new PostRunnable(context, attempt, 0);
                scheduler.schedule(retryRunnable, 5L, TimeUnit.SECONDS);
                return;
            }
            AnalyticsHelper.logEvent(4, 10, 0, null, 0, 0L, false, false, 252);
            scheduleRetry(context);
            return;
        }

        Object mergeResult;
        try {
            // Any exception from the merge, including the IllegalStateExceptions thrown for failed
            // HTTP status codes, turns into one 60-second retry.
            mergeWithRemote(context);
            mergeResult = Unit.INSTANCE;
        } catch (Throwable th3) {
            mergeResult = new Failure2(th3);
        }
        if (Result.exceptionOrNull(mergeResult) != null) {
            AnalyticsHelper.logEvent(8, 7, 0, null, 0, 0L, false, false, 252);
            scheduleRetry(context);
        }
    }

    /**
     * With compareAndSet, concurrent callers queue a single delayed task. Later calls return
     * silently while retryScheduled stays true.
     */
    public static void scheduleRetry(Context context) {
        if (!retryScheduled.compareAndSet(false, true)) {
            return;
        }
        AnalyticsHelper.logEvent(8, 1, 0, null, 0, 0L, false, false, 252);
        PreferenceSyncTask retryRunnable = new PreferenceSyncTask(context, 5);
        scheduler.schedule(retryRunnable, 60L, TimeUnit.SECONDS);
    }

    /**
     * Called after each local edit. The timestamp and revision are updated under the instance
     * lock, so they cannot interleave with the revision checks in getLocalRevision,
     * mergeWithRemote and storeRemoteSnapshot.
     */
    public final void markLocalChange(Context context) {
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE);
            // The timestamp never goes backwards, even if the clock does. Example: a previous
            // value of 1000 with now at 900 gives max(900, 1001) = 1001.
            long updatedAt = Math.max(System.currentTimeMillis(), prefs.getLong("local_updated_at", 0L) + 1);
            // Any import already holding the old revision as its expected value will now refuse to
            // overwrite local data.
            long revision = prefs.getLong("local_revision", 0L) + 1;
            prefs.edit()
                    .putLong("local_updated_at", updatedAt)
                    .putLong("local_revision", revision)
                    .putBoolean("dirty", true)
                    .apply();
        }

        SyncEventLogger logger = AnalyticsHelper.logger;
        AnalyticsHelper.logEvent(3, 1, 0, null, 0, getLocalRevision(context), true, false, 156);

        // The 3-second delay lets several quick edits share one push. While pushScheduled stays
        // true, further edits only bump the revision.
        if (pushScheduled.compareAndSet(false, true)) {
            scheduler.schedule(new PreferenceSyncTask(context, 0), 3L, TimeUnit.SECONDS);
        }
    }

    /**
     * Clears favorites and custom orders both remotely and locally. An existing remote snapshot is
     * reset with a revision-checked POST. When none exists yet, a local snapshot with emptied
     * collections is pushed first. The adopted result is then stored locally and the in-memory
     * favorites stores are cleared, with up to three rounds tried before giving up.
     */
    public final void resetCollections(Context context)
            throws IOException, InterruptedException, NoSuchAlgorithmException, JSONException {
        String baseUrl = getApiBaseUrl();
        if (baseUrl == null) {
            throw new IllegalStateException("Preference API unavailable");
        }

        DeviceIds identity = AppUtils2.buildDeviceIdentity(context);

        // The value is lowercased and only letters and digits are kept, so "A1-B2-C3-D4-E5-F6"
        // becomes "a1b2c3d4e5f6". Anything not exactly 12 characters long afterwards is rejected
        // below.
        String lowerHex = identity.mac12.toLowerCase(Locale.ROOT);
        int lowerCaseLength = lowerHex.length();
        StringBuilder macBuilder = new StringBuilder();

        for (int i = 0; i < lowerCaseLength; i++) {
            char c = lowerHex.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                macBuilder.append(c);
            }
        }

        String mac12 = macBuilder.toString();
        String id16 = StringUtils2.toCharSequence(identity.id16).toString().toLowerCase(Locale.ROOT);

        // mergeWithRemote simply returns on an unusable identity, but here it is an error, so the
        // pending reset flag stays set.
        if (mac12.length() != 12 || id16.length() == 0) {
            throw new IllegalStateException("Device identity unavailable");
        }

        // The device key is the SHA-256 of mac12 and id16 joined by a colon, written as two
        // lowercase hex digits per byte. The raw mac12 and id16 values are also sent as request
        // headers.
        String identityKey = StringUtils.concat(mac12, ":", id16);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        byte[] hashBytes = digest.digest(identityKey.getBytes(Charsets.UTF_8));

        String deviceKey = ArrayIndexFinder.toHexString(hashBytes, b -> String.format("%02x", b));

        LinkedHashMap syncPreferences = UserDataSync.syncPreferences;
        // Runs FavouritesResetter synchronously on the IO dispatcher before any remote work. Its
        // exceptions propagate out of this method.
        BuildersKt.runBlocking(Dispatchers.getIO(), new FavouritesResetter(context, null));

        JSONObject adopted = null;
        // Each round starts with a fresh fetch. A successful push in one round is therefore
        // followed by a revision-checked reset in the next.
        for (int attempt = 0; attempt < 3; ++attempt) {
            JSONObject remote = fetchSnapshot(this, baseUrl, deviceKey, mac12, id16);
            // fetchSnapshot returns null only for a 404, meaning the server holds nothing for this
            // device key yet.
            if (remote == null) {
                JSONObject snapshotPayload = buildSnapshot(context);
                JSONObject profilesPayload = snapshotPayload.optJSONObject("channelProfiles");
                JSONObject profilesJson = profilesPayload != null ? profilesPayload.optJSONObject("profiles") : null;

                // Empties favorites and orders for profiles 1 to 3 in the locally built snapshot.
                // The loop stops at once when the snapshot has no profiles object.
                for (int profileId = 1; profileId < 4; ++profileId) {
                    if (profilesJson == null) {
                        break;
                    }

                    JSONObject profileJson = profilesJson.optJSONObject(String.valueOf(profileId));
                    if (profileJson != null) {
                        profileJson.put("favorites", new JSONArray());
                        profileJson.put("orders", new JSONObject());
                    }
                }

                snapshotPayload.put("movieFavorites", new JSONArray());
                snapshotPayload.put("seriesFavorites", new JSONArray());
                long updatedAtFallback = System.currentTimeMillis();
                // When the push is refused for protected fields, the emptied local snapshot itself
                // is adopted, with this timestamp. When the push is accepted, the loop goes on and
                // the next fetch finds the stored snapshot.
                if (!pushSnapshot(this, baseUrl, deviceKey, mac12, id16, snapshotPayload, updatedAtFallback)) {
                    adopted = new JSONObject().put("snapshot", snapshotPayload).put("updatedAt", updatedAtFallback);
                    break;
                }
            } else {
                // A missing or negative revision aborts the reset, because the POST must name the
                // revision it expects to replace.
                long expectedRevision = remote.optLong("revision", -1L);
                if (expectedRevision < 0L) {
                    throw new IllegalStateException("Preference revision unavailable");
                }

                // Unlike the PUT, this request identifies the device through headers, and its body
                // holds only expectedRevision.
                Request resetRequest = new Request.Builder()
                        .url(baseUrl + "/v1/devices/" + deviceKey + "/reset-collections")
                        .header("X-Mooda-Mac", mac12)
                        .header("X-Mooda-Id16", id16)
                        .post(RequestBody.Companion.create(
                                new JSONObject().put("expectedRevision", expectedRevision).toString(),
                                MediaType.Companion.get("application/json; charset=utf-8")
                        ))
                        .build();

                Response resetResponse = httpClient.newCall(resetRequest).execute();

                Throwable throwable = null;
                try {
                    if (resetResponse.code() == 409) {
                        // The remote revision changed in the meantime; try again.
                        adopted = null;
                    } else if (!resetResponse.isSuccessful()) {
                        throw new IllegalStateException("Collection reset: " + resetResponse.code());
                    } else {
                        // A successful reply must be a JSON object holding the adopted "snapshot"
                        // and optionally "updatedAt". A body that cannot be parsed throws out of
                        // this method.
                        String body = resetResponse.body() != null ? resetResponse.body().string() : null;
                        if (body == null) {
                            body = "";
                        }

                        adopted = new JSONObject(body);
                    }
                } catch (Throwable t) {
                    throwable = t;
                    throw t;
                } finally {
                    // closeFinally closes the response whether the block returned or threw. A
                    // failure while closing is attached to the original exception rather than
                    // replacing it.
                    kotlin.io.CloseableKt.closeFinally(resetResponse, throwable);
                }

                if (adopted != null) {
                    break;
                }
            }
        }

        // Reached when three rounds all ended without adopting anything, for example three 409
        // replies in a row, or a final round that only pushed.
        if (adopted == null) {
            throw new IllegalStateException("Preference reset revision changed");
        }

        JSONObject adoptedSnapshot = adopted.optJSONObject("snapshot");
        if (adoptedSnapshot == null) {
            throw new IllegalStateException("Preference reset has no snapshot");
        }

        // The snapshot is stored against the current local revision with requireClean false. A
        // dirty flag does not block the reset, but a local edit made between this read and the
        // write makes it fail.
        boolean stored = storeRemoteSnapshot(
                context,
                getLocalRevision(context),
                adoptedSnapshot,
                adopted.optLong("updatedAt", System.currentTimeMillis()),
                false
        );
        if (!stored) {
            throw new IllegalStateException("Local preferences changed during reset");
        }

        // Each store is locked only for its own clear and save. The two locks are taken one after
        // another, never nested.
        FavoritesManager fav = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(context);
        synchronized (fav) {
            fav.favorites.clear();
            fav.save();
        }

        SeriesFavoritesStore seriesFavorites = SeriesFavoritesStore.getInstance(context);
        synchronized (seriesFavorites) {
            seriesFavorites.favorites.clear();
            seriesFavorites.save();
        }

        // Removes the unsuffixed order file. The per-profile order files were written by
        // applySnapshot above whenever the adopted snapshot carries orders.
        new java.io.File(context.getFilesDir(), "channel_custom_order.json").delete();
        // commit writes synchronously, so the flag is cleared on disk before the method returns.
        context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE).edit()
                .putBoolean("collections_reset_pending", false)
                .commit();
    }

    /**
     * Decides between importing and pushing. A remote snapshot is imported only when all of these
     * hold: it is newer than the local timestamp, local data is not dirty, and neither local movie
     * nor local series progress has a later watch time. Every other case pushes a freshly built
     * local snapshot. The method returns without any network call when the base URL or device
     * identity is missing.
     */
    public final void mergeWithRemote(Context context) throws IOException, NoSuchAlgorithmException, JSONException {
        String baseUrl = getApiBaseUrl();
        if (baseUrl == null) return;

        DeviceIds identity = AppUtils2.buildDeviceIdentity(context);
        String lowerHex = identity.mac12.toLowerCase(Locale.ROOT);
        int lowerCaseLength = lowerHex.length();
        StringBuilder macBuilder = new StringBuilder();
        for (int i = 0; i < lowerCaseLength; i++) {
            char c = lowerHex.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                macBuilder.append(c);
            }
        }
        String mac12 = macBuilder.toString();
        String id16 = StringUtils2.toCharSequence(identity.id16).toString().toLowerCase(Locale.ROOT);
        if (mac12.length() != 12 || id16.length() == 0) return;

        // Uses the same key derivation as resetCollections. Both copies must stay identical, or
        // the two paths address different server records.
        String deviceKey = StringUtils.concat(mac12, ":", id16);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(deviceKey.getBytes(Charsets.UTF_8));
        deviceKey = ArrayIndexFinder.toHexString(hash, b -> String.format("%02x", b));

        JSONObject remote = fetchSnapshot(this, baseUrl, deviceKey, mac12, id16);
        long remoteUpdatedAt = remote != null ? remote.optLong("updatedAt", 0L) : 0L;

        SharedPreferences prefs = context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE);
        long localRevision;
        long localUpdatedAt;
        boolean localDirty;
        // The three values are read together under the lock, so they form one consistent view
        // against markLocalChange.
        synchronized (this) {
            localRevision = prefs.getLong("local_revision", 0L);
            localUpdatedAt = prefs.getLong("local_updated_at", 0L);
            localDirty = prefs.getBoolean("dirty", false);
        }

        if (remote != null && remoteUpdatedAt > localUpdatedAt && !localDirty) {
            JSONObject remoteSnapshot = remote.optJSONObject("snapshot");
            if (remoteSnapshot != null) {
                JSONObject snapshotToImport;

                String localMovieProgressJson = context.getSharedPreferences("watched_movies", Context.MODE_PRIVATE)
                        .getString("watched_movies_list", "[]");
                String localSeriesProgressJson = context.getSharedPreferences("watched_series", Context.MODE_PRIVATE)
                        .getString("watched_series_list", "[]");

                Object jsonArrayResult;
                try {
                    jsonArrayResult = new JSONArray(localMovieProgressJson);
                } catch (Throwable t) {
                    jsonArrayResult = new Failure(t);
                }
                // An unparsable local list becomes null, which maxWatchedAt treats as 0, so it
                // never blocks an import.
                JSONArray localMovies = jsonArrayResult instanceof Failure ? null : (JSONArray) jsonArrayResult;

                // Local watch progress newer than the remote one wins: push instead of importing.
                long localMovieTimestamp = maxWatchedAt(localMovies);
                // Example: a local movie maximum of 2000 against a remote 1500 skips the import
                // and falls through to a push.
                long remoteMovieTimestamp = maxWatchedAt(remoteSnapshot.optJSONArray("movieProgress"));
                if (localMovieTimestamp <= remoteMovieTimestamp) {

                    Object jsonArrayResult2;
                    try {
                        jsonArrayResult2 = new JSONArray(localSeriesProgressJson);
                    } catch (Throwable t2) {
                        jsonArrayResult2 = new Failure(t2);
                    }
                    JSONArray localSeries = jsonArrayResult2 instanceof Failure ? null : (JSONArray) jsonArrayResult2;

                    long localSeriesTimestamp = maxWatchedAt(localSeries);
                    long remoteSeriesTimestamp = maxWatchedAt(remoteSnapshot.optJSONArray("seriesProgress"));
                    if (localSeriesTimestamp <= remoteSeriesTimestamp) {
                        snapshotToImport = remote.optJSONObject("snapshot");
                        if (snapshotToImport != null) {
                            // requireClean true makes the import fail if an edit has marked the
                            // data dirty since the check above. A false result falls through to
                            // the push.
                            if (storeRemoteSnapshot(context, localRevision, snapshotToImport, remoteUpdatedAt, true)) {
                                return;
                            }
                        }
                    }
                }
            }
        }

        // The revision is read before the snapshot is built. A later mismatch therefore means the
        // pushed snapshot may lack edits made in the meantime.
        long currentLocalRevision = prefs.getLong("local_revision", 0L);
        // The pushed timestamp is later than the remote one and not earlier than the local one.
        // Example: local 4000, remote 5000 and now 4500 give max(4000, max(5001, 4500)) = 5001.
        long base = Math.max(prefs.getLong("local_updated_at", 0L),
                Math.max(remoteUpdatedAt + 1, System.currentTimeMillis()));
        JSONObject mergedSnapshot = buildSnapshot(context);

        // A false result means the server accepted the push.
        if (!pushSnapshot(this, baseUrl, deviceKey, mac12, id16, mergedSnapshot, base)) {
            synchronized (this) {
                // If no edit happened during the push, the dirty flag is cleared and the timestamp
                // set to the value sent. Otherwise another round is queued to push the newer
                // edits.
                if (prefs.getLong("local_revision", 0L) == currentLocalRevision) {
                    prefs.edit().putLong("local_updated_at", base).putBoolean("dirty", false).apply();
                } else {
                    scheduleRetry(context);
                }
            }
            return;
        }

        // When the push was refused, the server's current snapshot is read back and applied
        // locally instead. It must carry a snapshot and an updatedAt no earlier than base, or the
        // merge throws and syncWithRetry schedules a retry.
        JSONObject confirmedRemote = fetchSnapshot(this, baseUrl, deviceKey, mac12, id16);
        if (confirmedRemote == null) {
            throw new IllegalStateException("Protected preference merge was not readable");
        }

        JSONObject confirmedSnapshot = confirmedRemote.optJSONObject("snapshot");
        if (confirmedSnapshot == null) {
            throw new IllegalStateException("Protected preference merge has no snapshot");
        }

        if (confirmedRemote.optLong("updatedAt", 0L) < base) {
            throw new IllegalStateException("Protected preference merge is stale");
        }

        // requireClean is false, so a dirty flag alone does not block this. Only a revision change
        // since currentLocalRevision was read does.
        if (!storeRemoteSnapshot(context, currentLocalRevision, confirmedSnapshot, confirmedRemote.optLong("updatedAt", base), false)) {
            scheduleRetry(context);
        }
    }

    /**
     * Fetches the device's snapshot with a GET. Returns null only for a 404 and throws
     * IllegalStateException for any other non-success status. Otherwise it returns the whole
     * parsed reply, whose "snapshot", "updatedAt" and "revision" fields the callers read. The
     * client version header is added only when AnalyticsHelper provides one.
     */
    public static JSONObject fetchSnapshot(PreferenceSync sync, String baseUrl, String deviceKey, String mac12, String id16) throws IOException, JSONException {
        Request.Builder requestBuilder = new Request.Builder()
                .url(baseUrl + "/v1/devices/" + deviceKey + "/snapshot")
                .header("X-Mooda-Mac", mac12)
                .header("X-Mooda-Id16", id16)
                .header("X-Mooda-Progress-Schema", "2");

        SyncEventLogger logger = AnalyticsHelper.logger;
        String version = AnalyticsHelper.getVersion();
        if (version != null) {
            requestBuilder.header("X-Mooda-Client-Version", version);
        }

        Request request = requestBuilder.get().build();
        AnalyticsHelper.logEvent(5, 2, 0, null, 0, 0L, false, false, 252);

        Response response = httpClient.newCall(request).execute();
        Throwable sourceException = null;
        try {
            if (response.code() == 404) {
                AnalyticsHelper.logEvent(5, 4, 404, null, 0, 0L, false, false, 248);
                return null;
            }
            if (!response.isSuccessful()) {
                AnalyticsHelper.logEvent(5, 6, response.code(), null, 0, 0L, false, false, 248);
                throw new IllegalStateException("GET preference sync: " + response.code());
            }

            String body = response.body() != null ? response.body().string() : null;
            JSONObject json = new JSONObject(body != null ? body : "");

            ComparisonFilter snapshotSummary = AnalyticsHelper.countFavorites(json.optJSONObject("snapshot"));
            AnalyticsHelper.logEvent(5, 3, response.code(), snapshotSummary, 0, 0L, false, false, 240);
            return json;
        } catch (Throwable throwable) {
            sourceException = throwable;
            throw throwable;
        } finally {
            kotlin.io.CloseableKt.closeFinally(response, sourceException);
        }
    }

    // Returns true when the server refused the update because of protected fields.
    public static boolean pushSnapshot(PreferenceSync sync, String baseUrl, String deviceKey, String mac12, String id16, JSONObject snapshot, long updatedAt) throws IOException, JSONException {
        // The PUT identifies the device inside the JSON payload rather than in headers, and sends
        // updatedAt alongside the snapshot.
        JSONObject payload = new JSONObject();
        JSONObject identityJson = new JSONObject().put("mac", mac12).put("id16", id16);
        payload.put("identity", identityJson);
        payload.put("updatedAt", updatedAt);
        payload.put("snapshot", snapshot);

        RequestBody body = RequestBody.Companion.create(
                payload.toString(),
                MediaType.Companion.get("application/json; charset=utf-8")
        );

        Request.Builder requestBuilder = new Request.Builder()
                .url(baseUrl + "/v1/devices/" + deviceKey + "/snapshot")
                .header("X-Mooda-Progress-Schema", "2");

        SyncEventLogger logger = AnalyticsHelper.logger;
        String version = AnalyticsHelper.getVersion();
        if (version != null) {
            requestBuilder.header("X-Mooda-Client-Version", version);
        }

        Request request = requestBuilder.put(body).build();
        ComparisonFilter snapshotSummary = AnalyticsHelper.countFavorites(snapshot);

        // The logged request size is the body length clamped into the int range.
        AnalyticsHelper.logEvent(6, 2, 0, snapshotSummary,
                (int) kotlin.ranges.RangesKt.coerceIn(body.contentLength(), 0L, Integer.MAX_VALUE), 0L, false, false, 228);

        Response response = httpClient.newCall(request).execute();
        Throwable sourceException = null;
        try {
            // Only a 409 whose body lists at least one protected field counts as a refusal. A 409
            // with an unreadable body or an empty list falls through to the failure branch below
            // and throws.
            if (response.code() == 409) {
                Object j;
                try {
                    String respBody = response.body() != null ? response.body().string() : null;
                    j = new JSONObject(respBody != null ? respBody : "");
                } catch (Throwable t) {
                    j = new Failure(t);
                }
                JSONObject jsonObj = (j instanceof Failure) ? null : (JSONObject) j;

                int protectedFieldsCount = 0;
                if (jsonObj != null) {
                    JSONArray protectedFields = jsonObj.optJSONArray("protectedFields");
                    if (protectedFields != null) {
                        protectedFieldsCount = protectedFields.length();
                    }
                }
                if (protectedFieldsCount > 0) {
                    AnalyticsHelper.logEvent(6, 5, 409, snapshotSummary, 0, 0L, false, false, 240);
                    return true;
                }
            }

            if (!response.isSuccessful()) {
                SyncEventLogger logger1 = AnalyticsHelper.logger;
                AnalyticsHelper.logEvent(6, 6, response.code(), snapshotSummary, 0, 0L, false, false, 240);
                throw new IllegalStateException("PUT preference sync: " + response.code());
            }

            SyncEventLogger logger2 = AnalyticsHelper.logger;
            AnalyticsHelper.logEvent(6, 3, response.code(), snapshotSummary, 0, 0L, false, false, 240);
            return false;
        } catch (Throwable throwable) {
            sourceException = throwable;
            throw throwable;
        } finally {
            kotlin.io.CloseableKt.closeFinally(response, sourceException);
        }
    }

    // Only an HTTPS URL without a path is accepted as the API base.
    public static String getApiBaseUrl() {
        // Trailing slashes are trimmed first, and a path made only of empty segments counts as no
        // path, so a bare host followed by slashes is still accepted. Callers treat a null result
        // as sync being unavailable.
        String trimmedUrl = StringUtils2.trimTrailing(StringUtils2.toCharSequence(AppHelper.preferenceSyncUrl).toString(), '/');
        HttpUrl parsedUrl = HttpUrl.Companion.parse(trimmedUrl);
        if (parsedUrl == null) return null;
        if (!parsedUrl.isHttps()) return null;

        List<String> segments = parsedUrl.pathSegments();
        boolean hasHiddenPath = false;

        if (segments instanceof Collection && segments.isEmpty()) {
            hasHiddenPath = false;
        } else {
            Iterator<String> iterator = segments.iterator();
            while (iterator.hasNext()) {
                String segment = iterator.next();
                if (segment.length() != 0) {
                    hasHiddenPath = true;
                    break;
                }
            }
        }

        if (hasHiddenPath) return null;
        return trimmedUrl;
    }

    /**
     * Both Java null and JSON null are skipped, so a key that is missing or unparsable in the
     * snapshot leaves the stored list untouched. Any other value is stored as its JSON text.
     */
    public static void saveCollection(Context context, String prefsName, String storageKey, Object dataObj) {
        if (dataObj == null) return;
        if (dataObj.equals(JSONObject.NULL)) return;
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(storageKey, dataObj.toString()).apply();
    }

    /**
     * Returns the latest watch time in a progress list, reading "lastWatchedAt" and falling back
     * to "ac". Example: [{"lastWatchedAt":5},{"ac":9},"x"] gives 9, because non-object entries are
     * skipped. A null list, or one with no positive times, gives 0.
     */
    public static long maxWatchedAt(JSONArray items) {
        if (items == null) {
            return 0L;
        }
        long maxTime = 0L;
        int length = items.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                long tagTime = item.optLong("lastWatchedAt", item.optLong("ac", 0L));
                if (tagTime > maxTime) {
                    maxTime = tagTime;
                }
            }
        }
        return maxTime;
    }

    /**
     * Imports through UserDataSync only if the local revision still equals baseRevision. Locks are
     * taken in a fixed order: favorites store, series favorites store, media state manager, watch
     * cache store, then this instance. storeRemoteSnapshot takes the last three in the same order,
     * and any new lock here must keep that order.
     */
    public final boolean commitIfRevisionMatches(Context context, long baseRevision, JSONObject snapshot) {
        synchronized (FavoritesManager.MEMBER_FACTORIES.getManagerInstance(context)) {
            synchronized (SeriesFavoritesStore.getInstance(context)) {
                synchronized (MediaStateManager.getOrCreate(context)) {
                    synchronized (Histogram.swatchPool.provideCacheStore(context)) {
                        synchronized (this) {
                            if (PreferenceSync.INSTANCE.getLocalRevision(context) == baseRevision) {
                                UserDataSync.importUserData(context, snapshot);
                                return true;
                            }

                            SyncEventLogger logger = AnalyticsHelper.logger;
                            AnalyticsHelper.logEvent(10, 9, 0, null, 0,
                                    PreferenceSync.INSTANCE.getLocalRevision(context), false, true, 92);
                            return false;
                        }
                    }
                }
            }
        }
    }

    public final long getLocalRevision(Context context) {
        long revision;
        synchronized (this) {
            SharedPreferences prefs = context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE);
            revision = prefs.getLong("local_revision", 0L);
        }
        return revision;
    }

    /**
     * Writes a snapshot into local storage. For profiles 1 to 3, favorites go into the main
     * preferences and orders into per-profile files, each only when present and not JSON null.
     * activeProfile is stored only when it lies between 1 and 3. Movie and series lists are
     * written only while paired shared state is inactive.
     */
    public static void applySnapshot(Context context, JSONObject snapshot) throws IOException {
        JSONObject channelProfiles = snapshot.optJSONObject("channelProfiles");
        if (channelProfiles != null) {
            JSONObject profiles = channelProfiles.optJSONObject("profiles");
            if (profiles != null) {
                for (int profileId = 1; profileId < 4; profileId++) {
                    JSONObject profile = profiles.optJSONObject(String.valueOf(profileId));
                    if (profile != null) {
                        Object favorites = profile.opt("favorites");
                        if (favorites != null && !favorites.equals(JSONObject.NULL)) {
                            // Profile 1 keeps the unsuffixed key, while profiles 2 and 3 use a key
                            // built from the profile number.
                            SharedPreferences.Editor editor = context.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE).edit();
                            if (1 > profileId || profileId >= 4) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            editor.putString(profileId == 1 ? "favorites_channels"
                                            : CommonUtils.concatIntString(profileId, "favorites_channels_profile_"),
                                    favorites.toString()).apply();
                        }

                        Object orders = profile.opt("orders");
                        if (orders != null && !orders.equals(JSONObject.NULL)) {
                            File filesDir = context.getFilesDir();
                            if (1 > profileId || profileId >= 4) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            String orderFileName = StringUtils.wrapNumber(profileId, "channel_custom_order_profile_", ".json");
                            FileUtils.writeStringToFile(new File(filesDir, orderFileName), orders.toString());
                        }
                    }
                }

                int activeProfile = channelProfiles.optInt("activeProfile", 1);
                if (1 <= activeProfile && activeProfile < 4) {
                    context.getSharedPreferences("mooda_channel_profiles", Context.MODE_PRIVATE).edit()
                            .putInt("active_profile", activeProfile).apply();
                }
            }
        }

        LinkedHashMap syncPreferences = UserDataSync.syncPreferences;
        SharedPreferences pairedState = context.getSharedPreferences("mooda_paired_shared_state", Context.MODE_PRIVATE);
        boolean pairedActive = pairedState.getBoolean("active", false);

        if (!pairedActive) {
            saveCollection(context, "favorite_movies", "favorites_list", snapshot.opt("movieFavorites"));
            saveCollection(context, "watched_movies", "watched_movies_list", snapshot.opt("movieProgress"));
            saveCollection(context, "favorite_series", "favorites_series_list", snapshot.opt("seriesFavorites"));
            saveCollection(context, "watched_series", "watched_series_list", snapshot.opt("seriesProgress"));
            MediaStateManager mediaStateManager;
            // has() is checked so that only the lists actually present in the snapshot trigger a
            // reload, done under each manager's lock.
            if (snapshot.has("movieProgress")) {
                mediaStateManager = MediaStateManager.getOrCreate(context);
                synchronized (mediaStateManager) {
                    mediaStateManager.loadWatchedMovies();
                }
            }

            Histogram watchCacheManager;
            if (snapshot.has("seriesProgress")) {
                watchCacheManager = Histogram.swatchPool.provideCacheStore(context);
                synchronized (watchCacheManager) {
                    watchCacheManager.loadWatchedSeries();
                }
            }
        }
    }

    /**
     * Applies a remote snapshot only when the local revision equals expectedRevision and, if
     * requireClean is set, no unpushed edit is pending. On success, local_updated_at takes the
     * remote timestamp and the dirty flag is cleared, while the revision stays unchanged. On a
     * failed check it logs the current revision and dirty flag and returns false.
     */
    public final boolean storeRemoteSnapshot(Context context, long expectedRevision, JSONObject snapshot, long remoteUpdatedAt, boolean requireClean) throws IOException {
        MediaStateManager mediaManager = MediaStateManager.getOrCreate(context);
        Histogram watchCacheManager = Histogram.swatchPool.provideCacheStore(context);

        // The two watch-state managers are locked before this instance. applySnapshot can then
        // reload them, and no revision bump can slip between the check and the write.
        synchronized (mediaManager) {
            synchronized (watchCacheManager) {
                synchronized (this) {
                    SharedPreferences sync = context.getSharedPreferences("mooda_preference_sync", Context.MODE_PRIVATE);
                    if (sync.getLong("local_revision", 0L) != expectedRevision
                            || (requireClean && sync.getBoolean("dirty", false))) {

                        SyncEventLogger logger = AnalyticsHelper.logger;
                        long localRev = sync.getLong("local_revision", 0L);
                        boolean isDirty = sync.getBoolean("dirty", false);
                        AnalyticsHelper.logEvent(7, 9, 0, null, 0, localRev, isDirty, false, 156);

                        return false;
                    }

                    applySnapshot(context, snapshot);
                    sync.edit().putLong("local_updated_at", remoteUpdatedAt).putBoolean("dirty", false).apply();

                    SyncEventLogger logger = AnalyticsHelper.logger;
                    ComparisonFilter snapshotSummary = AnalyticsHelper.countFavorites(snapshot);
                    AnalyticsHelper.logEvent(7, 8, 0, snapshotSummary, 0, expectedRevision, false, false, 212);

                    return true;
                }
            }
        }
    }

    // Unparsable values are stored as JSON null.
    public static void putParsedJson(JSONObject snapshotJson, String key, String jsonString) throws JSONException {
        // JSONTokener.nextValue reads a single value of any JSON type, so arrays, objects and
        // numbers are all kept. A null input is treated as empty text.
        Object result;
        try {
            result = new JSONTokener(jsonString == null ? "" : jsonString).nextValue();
        } catch (Throwable t) {
            result = new Failure2(t);
        }

        // JSON null is stored rather than the key being dropped, so the snapshot always has every
        // key. On import, saveCollection ignores such a value and the local list stays as it was.
        Object parsedValue = Result.exceptionOrNull(result) != null ? JSONObject.NULL : result;
        snapshotJson.put(key, parsedValue);
    }

    /**
     * Reads current local state into the snapshot format that applySnapshot writes back.
     * ProfileFiles.prepare runs before any profile file is read. Stored favorites default to an
     * empty array and a missing order file to an empty object, so each of profiles 1 to 3 always
     * has both keys.
     */
    public static JSONObject buildSnapshot(Context context) throws IOException, JSONException {
        JSONObject root = new JSONObject();
        root.put("schemaVersion", 1);

        ProfileFiles.prepare(context);

        JSONObject channelProfilesJson = new JSONObject();
        channelProfilesJson.put("activeProfile", ProfileFiles.currentProfile(context));

        JSONObject profilesObj = new JSONObject();
        for (int profileId = 1; profileId < 4; ++profileId) {
            String profileKey = String.valueOf(profileId);
            JSONObject profileData = new JSONObject();

            String favRaw = context.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE).getString(MainActivity.favoritesKeyFor(profileId), "[]");
            putParsedJson(profileData, "favorites", favRaw);

            java.io.File customOrderFile = new java.io.File(context.getFilesDir(), ProfileFiles.fileNameFor(profileId));
            // A missing order file reads as "{}" instead of throwing.
            java.io.File targetFile = customOrderFile.exists() ? customOrderFile : null;

            String customOrderContent = targetFile != null
                    ? FileUtils.readFileToString(targetFile, Charsets.UTF_8)
                    : "{}";
            putParsedJson(profileData, "orders", customOrderContent);

            profilesObj.put(profileKey, profileData);
        }

        channelProfilesJson.put("profiles", profilesObj);
        root.put("channelProfiles", channelProfilesJson);

        putParsedJson(root, "movieFavorites", context.getSharedPreferences("favorite_movies", Context.MODE_PRIVATE).getString("favorites_list", "[]"));
        putParsedJson(root, "movieProgress", context.getSharedPreferences("watched_movies", Context.MODE_PRIVATE).getString("watched_movies_list", "[]"));
        putParsedJson(root, "seriesFavorites", context.getSharedPreferences("favorite_series", Context.MODE_PRIVATE).getString("favorites_series_list", "[]"));
        putParsedJson(root, "seriesProgress", context.getSharedPreferences("watched_series", Context.MODE_PRIVATE).getString("watched_series_list", "[]"));

        return root;
    }
}
