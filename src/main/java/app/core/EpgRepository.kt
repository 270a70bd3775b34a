package app.core

import android.util.Base64
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class EpgRepository(@JvmField val server: String, @JvmField val username: String, @JvmField val password: String) {
    private val apiService = SimpleDataTableFetch(username, password)
    // Clock of the cache expiry that EpgRefresher checks (milliseconds)
    val scope: () -> Long = System::currentTimeMillis

    // Hours added to every time parsed from a date string
    @Volatile
    var timeZoneOffsetHours = 0

    /**
     * Guarded by lock. EpgRefresher writes the entries and evicts the oldest beyond 2048;
     * forceRefresh overwrites them.
     */
    // PlaybackKeyListener clears the cache under the lock from Java.
    @JvmField
    val cache = HashMap<String, CacheEntry2>()
    @JvmField
    val lock = Any()
    @JvmField
    var lastSyncTime: Long = 0

    // A fixed set of locks, picked by channel, so one channel is not fetched twice at once
    internal val mutexes = Array(16) { Mutex() }
    private val gson = Gson()

    companion object {
        const val TAG: String = "EpgManager"

        @JvmField
        var instance: EpgRepository? = null

        // Hands out the shared instance for the given server and account (getCachedInfo)
        @JvmField
        val requestLimiter = TypedFactory(0)

        /**
         * Base64 decode & text repair.
         */
        fun decodeValue(raw: String): String {
            if (raw.isEmpty()) return raw

            try {
                var decoded = raw
                // Only strings that look like Base64, are longer than 6 characters
                // and contain no space are decoded
                val base64Pattern = "^[A-Za-z0-9+/]*={0,2}$"
                // A failed decode keeps the raw string, and it still goes through fixTurkishMojibake.
                if (Pattern.compile(base64Pattern).matcher(raw)
                        .matches() && raw.length > 6 && !raw.contains(" ")
                ) {
                    try {
                        val decodedBytes =
                            Base64.decode(raw, Base64.DEFAULT)
                        decoded = String(decodedBytes, StandardCharsets.UTF_8)
                    } catch (ignored: Exception) {
                        // Not valid Base64, use raw string
                    }
                }

                // Fix broken UTF-8 characters
                decoded = decoded.fixTurkishMojibake()

                return decoded
            } catch (e: Exception) {
                return raw
            }
        }

        // Only "(DE)" or "ALMAN" gives 1; every other mode, including Turkish, gives 3. Callers
        // use the result as an hour offset, so "X (DE)" reads zoneless times as GMT+0100.
        fun languagePriority(mode: String): Int {
            var mode = mode
            mode = mode.uppercase(Locale.ROOT)
            if (mode.contains("(DE)") || mode.contains("ALMAN")) return 1
            if (mode.contains("(TR)") || mode.contains("TURK")) return 3
            // Default priority
            return 3
        }

        /**
         * Parse timestamp from various formats (number or string). Returns seconds (long)
         * or null.
         */
        fun parseTimestamp(row: Any?): Long? {
            var text: String?
            if (row is Number) {
                // Gson reads JSON numbers as Double, so the fraction is cut off before the digit
                // count is checked.
                text = row.toLong().toString()
            } else if (row is String) {
                text = row.trim()
            } else {
                return null
            }

            // Exactly 10 digits are seconds. Exactly 13 digits are milliseconds, so 1700000000000
            // gives 1700000000. Any other length gives null.
            if (Regex("\\d{10}").matches(text)) return text.toLong()
            if (Regex("\\d{13}").matches(text)) return text.toLong() / 1000

            return null
        }
    }

    // The channel's guide for the range: cached until it is due again (EpgRefresher), fetched
    // anew when forceRefresh
    suspend fun fetchEpg(
        channelId: String,
        mode: String,
        forceRefresh: Boolean,
        historyRange: HistoryRange
    ): EpgData? = withContext(Dispatchers.IO) {
        EpgRefresher(channelId, historyRange, this@EpgRepository, mode, forceRefresh).refresh(this)
    }

    // The panel's raw guide JSON of a channel and range; null when the request failed
    suspend fun fetchEpg(channelId: String, historyRange: HistoryRange): String? =
        apiService.run(channelId, historyRange)

    fun parseEpgResponse(
        channelId: String,
        mode: String,
        jsonResponse: String
    ): EpgData? {
        try {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val rawMap: Map<String, Any?> = gson.fromJson(jsonResponse, type)
            val epgListingsObj = rawMap.get("epg_listings")
            val epgListingsRaw: List<Map<*, *>> =
                (epgListingsObj as? List<*>)?.filterIsInstance<Map<*, *>>()
                    ?: return null

            val entries = ArrayList<EpgEntry>()

            // Hour offset taken from the channel name, used for times without a zone
            val priority = languagePriority(mode)
            for (epgMap in epgListingsRaw) {
                addListing(epgMap, channelId, entries, priority)
            }

            // Sort entries by start time
            if (entries.size > 1) {
                // The sort is stable, so listings with equal start times keep their response
                // order.
                entries.sortWith(Comparator { o1: EpgEntry?, o2: EpgEntry? -> o1!!.startTime.compareTo(o2!!.startTime) })
            }

            return EpgData(channelId, entries)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing EPG response for channel $channelId: ${e.message}")
            return null
        }
    }

    private fun addListing(
        epgMap: Map<*, *>,
        channelId: String,
        entries: ArrayList<EpgEntry>,
        priority: Int
    ) {
        try {
            val rawTitle = epgMap.get("title") as? String
            val rawDesc = epgMap.get("description") as? String

            val title = decodeValue(rawTitle ?: "")
            val description = decodeValue(rawDesc ?: "")

            // start_timestamp is only read here when it is a string; numeric values are picked up
            // by the fallback below.
            val startTimeIso = epgMap.get("start") as? String
                ?: epgMap.get("start_timestamp") as? String
                ?: epgMap.get("epg_start") as? String
                ?: ""
            val endTimeIso = epgMap.get("stop") as? String
                ?: epgMap.get("stop_timestamp") as? String
                ?: epgMap.get("epg_stop") as? String
                ?: epgMap.get("end") as? String
                ?: ""

            var start = parseEpgTime(priority, startTimeIso)
            var end = parseEpgTime(priority, endTimeIso)

            // Fallback to timestamps if the time string failed
            if (start <= 0) start =
                parseTimestamp(epgMap.get("start_timestamp")) ?: 0L
            if (end <= 0) end = parseTimestamp(epgMap.get("stop_timestamp")) ?: 0L

            // Listings with no usable start, or with an end not after the start, are dropped
            // without logging.
            if (start > 0 && end > start) {
                entries.add(
                    EpgEntry(channelId + "_" + start, title, description, start, end, channelId)
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Error parsing EPG entry: " + e.message)
        }
    }

    private fun parseEpgTime(offsetHours: Int, dateStr: String): Long {
        if (dateStr.isEmpty()) return 0

        try {
            val ts = dateStr.trim()
            // Check if it's already a timestamp
            if (Pattern.compile("\\d{10}").matcher(ts).matches()) return ts.toLong()
            if (Pattern.compile("\\d{13}").matcher(ts).matches()) return ts.toLong() / 1000

            val pattern =
                Pattern.compile("(\\d{4})[-]?(\\d{2})[-]?(\\d{2})[ T]?(\\d{2})[:]?(\\d{2})(?:[:]?(\\d{2}))?")
            val match = pattern.toRegex().find(ts)

            if (match != null) {
                val year =
                    match.groupValues[1]
                val month =
                    match.groupValues[2]
                val day =
                    match.groupValues[3]
                val hour = match.groupValues[4]
                val minute =
                    match.groupValues[5]
                val second =
                    if (match.groupValues[6].length > 0) match.groupValues[6] else "00"

                val pureIso =
                    year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

                val tzSuffix =
                    ts.substring(match.range.last + 1).trim()
                // "Z" means UTC. A suffix like "+02:00" or "+0200" becomes GMT+0200. Anything
                // else, including an empty suffix, falls back to GMT plus offsetHours.
                if (tzSuffix == "Z") sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
                else if (Pattern.compile("[+-]\\d{2}:?\\d{2}").matcher(tzSuffix).matches()
                ) sdf.setTimeZone(
                    TimeZone.getTimeZone("GMT" + tzSuffix.replace(":", ""))
                )
                else sdf.setTimeZone(
                    TimeZone.getTimeZone("GMT+" + String.format(
                        Locale.US,
                        "%02d",
                        offsetHours
                    ) + "00")
                )

                // Out-of-range fields such as month 13 throw here, and the outer catch turns that
                // into 0.
                sdf.setLenient(false)
                val utcSeconds = (sdf.parse(pureIso)?.time ?: 0L) / 1000
                // timeZoneOffsetHours is added after the zone conversion, on top of it: 2 adds
                // 7200 seconds. Results at or before the epoch are returned without it.
                return if (utcSeconds > 0) {
                    try {
                        // Apply the configured hour offset
                        utcSeconds + timeZoneOffsetHours * 3600
                    } catch (e: Exception) {
                        0L
                    }
                } else utcSeconds
            }
        } catch (e: Exception) {
            // ignore
        }
        return 0
    }
}

// Logs a channel the panel has no EPG data for
fun logMissingEpg(streamId: Int, message: String) {
    Log.d(EpgRepository.TAG, message + streamId)
}
