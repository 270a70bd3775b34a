/*
 * Syncs the paired user data both ways. It first confirms enrollment, then reads each synced
 * preference list and diffs it against the baseline snapshot saved after the last accepted sync.
 * It sends the per-category changes, or the full data when there is no baseline, together with the
 * known hash to the "shared" endpoint. A returned snapshot is committed only if the local revision
 * read before the diff still matches, and only then is it stored as the new baseline along with
 * the issuer and hash. The diff runs in native code when that is loaded and in Kotlin otherwise;
 * both produce id-keyed objects where JSON null marks a removal.
 */
package app.core

import android.content.Context
import app.core.UserDataJson as PickConsole
import app.core.UserDataSync as PairedUserData
import com.google.gson.JsonParser
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.PairedPlan07aNative
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/** The preference sync runs it as a suspend block (runBlocking on the IO dispatcher). */
class PairedStateSyncer(private val context: Context) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets an instance be used wherever a suspend block taking a scope is expected; the scope is
     * passed on, but sync does not use it.
     */
    override suspend fun invoke(scope: CoroutineScope) = sync(scope)

    private companion object {
        // Holds this syncer's own issuer, baseline, hash and active flag, kept apart from the
        // synced lists themselves.
        const val PREFERENCES_NAME = "mooda_paired_shared_state"
        const val BASELINE_KEY = "baseline"
        const val ACTIVE_KEY = "active"
    }

    suspend fun sync(scope: CoroutineScope) {
        AnalyticsHelper.logEvent(9, 2, 0, null, 0, 0L, false, false, 252)
        val manager = PairingManager.getInstance(context)
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        // A null or unpaired result marks the sync inactive and drops the hash, so a later paired
        // run does not send a stale known hash; the baseline is left in place.
        val pairing = manager.enroll()
        if (pairing?.paired != true) {
            preferences.edit().putBoolean(ACTIVE_KEY, false).remove("hash").commit()
            AnalyticsHelper.logEvent(9, 12, 0, null, 0, 0L, false, false, 252)
            return
        }

        val storedIssuer = preferences.getString("issuer", null)
        // A different stored issuer on a linked device resets every synced list to an empty array
        // and removes the baseline and hash, so the next request bootstraps instead of diffing
        // against the other pairing's data; with no stored issuer this step is skipped.
        if (storedIssuer != null && storedIssuer != pairing.issuer && DevicePairingManager.forContext(context).isLinked()) {
            PairedUserData.syncPreferences.values.forEach { target ->
                context.getSharedPreferences(target.first, Context.MODE_PRIVATE).edit().putString(target.second, "[]").commit()
            }
            preferences.edit().remove(BASELINE_KEY).remove("hash").putBoolean(ACTIVE_KEY, false).commit()
            // Calls the load methods under each object's own monitor after the preferences were
            // emptied.
            MediaStateManager.getOrCreate(context).let { synchronized(it) { it.loadWatchedMovies() } }
            Histogram.swatchPool.provideCacheStore(context).let { synchronized(it) { it.loadWatchedSeries() } }
        }

        // Read before the local data, so commitIfRevisionMatches can refuse the server snapshot if
        // local data changed while the request was in flight.
        val revision = PreferenceSync.INSTANCE.getLocalRevision(context)
        val localData = JSONObject()
        PairedUserData.syncPreferences.forEach { (name, target) ->
            val value = runCatching {
                // A missing, null or unparseable list becomes an empty array, so one corrupt
                // preference cannot stop the sync.
                val raw = context.getSharedPreferences(target.first, Context.MODE_PRIVATE).getString(target.second, "[]") ?: "[]"
                JSONArray(raw)
            }.getOrElse { JSONArray() }
            localData.put(name, value)
        }
        // A missing or corrupt baseline gives an empty object, which skips every category diff
        // below and makes the request a bootstrap.
        val previousState = runCatching {
            val saved = preferences.getString(BASELINE_KEY, "{}").orEmpty()
            JSONObject(saved)
        }.getOrDefault(JSONObject())
        val localChanges = JSONObject()
        if (NativeUtils.isNativeLoaded()) {
            PickConsole.userDataCategories.forEachIndexed { categoryIndex, category ->
                if (!previousState.has(category)) return@forEachIndexed
                val before = previousState.optJSONArray(category) ?: JSONArray()
                val beforeWork = PickConsole.parseIds(category, before)
                val after = localData.optJSONArray(category) ?: JSONArray()
                val afterWork = PickConsole.parseIds(category, after)
                // Only this category's flag is set; each count array reports the full list size
                // for slots after this index and 0 for the rest.
                var categories = BooleanArray(5)
                categories[categoryIndex] = true
                val result = checkNotNull(PairedPlan07aNative.planNative(categories, IntArray(6) { target -> if (target > categoryIndex) beforeWork.ids.size else 0 }, beforeWork.ids, beforeWork.sources, IntArray(6) { target -> if (target > categoryIndex) afterWork.ids.size else 0 }, afterWork.ids, afterWork.sources))
                // The result is a flat array of 5-long records: category index, positive id,
                // before index, after index and kind.
                check(result.size % 5 == 0) { "07a invalid result width" }
                val seen = HashSet<Long>()
                // Removals (kind 0) must all precede additions and updates.
                var upsertSeen = false
                // This first pass checks every record before any change is built. Ids must be
                // unique, kind 0 (removal) has only a before index, kind 1 (addition) only an
                // after index, and kind 2 (update) both, all within range. For example [2, 17, 4,
                // -1, 0] in category 2 removes id 17 found at before[4].
                for (offset in 0 until result.size step 5) {
                    check(result[offset] == categoryIndex.toLong() && result[offset + 1] > 0L && seen.add(result[offset + 1]))
                    when (result[offset + 4]) {
                        0L -> {
                            check(!upsertSeen && result[offset + 3] == -1L)
                            PickConsole.requireValidIndex(result[offset + 2], before)
                        }
                        1L -> {
                            check(result[offset + 2] == -1L)
                            PickConsole.requireValidIndex(result[offset + 3], after)
                            upsertSeen = true
                        }
                        2L -> {
                            PickConsole.requireValidIndex(result[offset + 2], before)
                            PickConsole.requireValidIndex(result[offset + 3], after)
                            upsertSeen = true
                        }
                        else -> error("07a invalid result kind")
                    }
                }
                val change = JSONObject()
                // Removals map to JSON null and additions to the new item; updates are kept only
                // when the items differ as parsed Gson trees, so a different key order alone is
                // not a change.
                for (offset in 0 until result.size step 5) {
                    check(result[offset] == categoryIndex.toLong() && result[offset + 1] > 0L)
                    val id = result[offset + 1].toString()
                    when (result[offset + 4]) {
                        0L -> change.put(id, JSONObject.NULL)
                        1L -> change.put(id, after.getJSONObject(result[offset + 3].toInt()))
                        2L -> {
                            val current = after.getJSONObject(result[offset + 3].toInt())
                            if (JsonParser().parse(before.getJSONObject(result[offset + 2].toInt()).toString()) != JsonParser().parse(current.toString())) change.put(id, current)
                        }
                        else -> error("07a invalid result kind")
                    }
                }
                if (change.length() > 0) localChanges.put(category, change)
            }
        } else {
            // For example, with before {a, b} and after {b, c} where b is unchanged, the change is
            // {a: null, c: item}.
            PairedUserData.syncPreferences.keys.forEach { category ->
                if (!previousState.has(category)) return@forEach
                val before = previousState.optJSONArray(category) ?: JSONArray()
                val beforeItems = PairedUserData.indexById(category, before)
                val after = localData.optJSONArray(category) ?: JSONArray()
                val afterItems = PairedUserData.indexById(category, after)
                val change = JSONObject()
                beforeItems.keys.filter { !afterItems.containsKey(it) }.forEach { id -> change.put(id, JSONObject.NULL) }
                for ((id, item) in afterItems) {
                    val previous = beforeItems[id]
                    if (previous != null && JsonParser().parse(previous.toString()) == JsonParser().parse(item.toString())) continue
                    change.put(id, item)
                }
                if (change.length() > 0) localChanges.put(category, change)
            }
        }
        // knownHash is empty on a first sync or after a reset or unpairing.
        val requestData = JSONObject()
            .put("bootstrap", if (previousState.length() == 0) localData else JSONObject())
            .put("knownHash", preferences.getString("hash", ""))
            .put("changes", localChanges)
        val response = manager.sendRequest("shared", requestData)
        // Nothing to apply, so the baseline and hash stay as they are.
        if (response.optBoolean("unchanged")) {
            AnalyticsHelper.logEvent(9, 11, 0, null, 0, 0, false, true, 0)
            return
        }
        val state = response.optJSONObject("snapshot") ?: run {
            AnalyticsHelper.logEvent(9, 7, 0, null, 0, 0, false, true, 0)
            return
        }
        AnalyticsHelper.logEvent(9, 3, 0, state.let(AnalyticsHelper::countFavorites), 0, revision, false, true, 0)
        // On a revision mismatch the baseline is not advanced, so the same local changes are
        // diffed and sent again on the next run.
        if (!PreferenceSync.INSTANCE.commitIfRevisionMatches(context, revision, state)) return
        // Written only after a successful commit, so the baseline matches the data just committed
        // locally.
        preferences.edit()
            .putString("issuer", pairing.issuer)
            .putString(BASELINE_KEY, state.toString())
            .putString("hash", response.optString("hash"))
            .putBoolean(ACTIVE_KEY, true)
            .commit()
        AnalyticsHelper.logEvent(10, 8, 0, state.let(AnalyticsHelper::countFavorites), 0, revision, false, true, 0)
    }

}
