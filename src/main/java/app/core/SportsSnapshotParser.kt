package app.core

import app.core.ChannelState2 as IntCounter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.EpisodeWatchInfo
import com.renmerix.mooda.tv.utils.NativeUtils
import com.renmerix.mooda.tv.utils.WatchedSeries
import de.blinkt.openvpn.core.OpenVPNService
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Matcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The sports guide's snapshot parser (moved word for word out of UiUtils, whose other helpers the
 * screens need without the sports guide's types).
 */
object SportsSnapshotParser {
    @JvmStatic
    fun parseSportsSnapshot(raw: String): GuideSnapshot {
        // Native path. The input limits are the same as in the plain path below, but the
        // titles are matched by the native scan and every native output is checked before use.
        if (NativeUtils.isNativeLoaded()) {
            check(NativeUtils.isNativeLoaded()) { "Strict native snapshot pipeline requires library" }
            // Both paths accept at most 2097152 characters, schema 1, updatedAt inside the
            // fixed window, and at most 4000 events. Failures throw IllegalArgumentException,
            // and malformed JSON throws JSONException.
            require(raw.length.toLong() <= 2097152L)
            val root = JSONObject(raw)
            require(root.getInt("schema") == 1)
            val updatedAt = root.getLong("updatedAt")
            require(updatedAt in 946684800L..4102444800L)
            val events = root.getJSONArray("events")
            require(events.length() <= 4000)
            val indices = ArrayList<Int>()
            val starts = ArrayList<Long>()
            val titles = ArrayList<String>()
            val titlesByIndex = HashMap<Int, String>()
            val eventCount = events.length()
            for (i in 0 until eventCount) {
                // Non-object entries are skipped, but the indices of the kept events still
                // refer to positions in the events array.
                val event = events.optJSONObject(i)
                if (event != null) {
                    val start = event.optLong("start")
                    val title = StringUtils2.trim(event.optString("title")).toString()
                    indices.add(i)
                    starts.add(start)
                    titles.add(title)
                    titlesByIndex[i] = title
                }
            }
            val encodedTitles = SnapshotCodec.encodeStrings(titles)
            val matches = NativeUtils.scanSportsSnapshotNative(
                ListUtils.toIntArray(indices),
                ListUtils.toLongArray(starts),
                encodedTitles.chars,
                encodedTitles.offsets,
                encodedTitles.lengths
            )!!
            // Results come in pairs (event index, title length). 8000 is two per event at the
            // 4000-event limit.
            check(matches.size % 2 == 0 && matches.size <= 8000)
            val rawEvents = ArrayList<RawSportsEvent>(matches.size / 2)
            var previousIndex = -1
            for (pos in 0 until matches.size step 2) {
                val index = matches[pos]
                val titleLength = matches[pos + 1]
                val title = titlesByIndex[index]
                // Indices must strictly increase and point at a collected event. The title
                // length must be between 1 and min(200, title length). Anything else aborts
                // the whole parse.
                if (index <= previousIndex || index < 0 || index >= events.length() || title == null
                    || 1 > titleLength || titleLength > Math.min(200, title.length)
                ) {
                    throw IllegalStateException("Check failed.")
                }
                val event = events.getJSONObject(index)
                val id = event.optString("id")
                val competition = event.optString("competition")
                val sport = event.optString("sport")
                val language = event.optString("language")
                val broadcasters = SnapshotCodec.collectStrings(event.optJSONArray("broadcasters"), 100)
                val sources = SnapshotCodec.collectStrings(event.optJSONArray("sources"), 5)
                val score = event.optJSONObject("score")
                val start = event.optLong("start")
                val trimmedTitle = title.substring(0, titleLength)
                val hasScore = score != null
                val state = score?.optString("state") ?: ""
                val home = score?.optInt("home", -1) ?: -1
                val away = score?.optInt("away", -1) ?: -1
                val minute = score?.optInt("minute", -1) ?: -1
                val scoreUpdatedAt = score?.optLong("updatedAt", -1L) ?: -1L
                val finishedAt = score?.optLong("finishedAt", -1L) ?: -1L
                val scoreSource = score?.optString("source") ?: ""
                rawEvents.add(
                    RawSportsEvent(
                        index, start, trimmedTitle, id, competition, sport, language, broadcasters, sources,
                        hasScore, state, home, away, minute, scoreUpdatedAt, finishedAt, scoreSource
                    )
                )
                previousIndex = index
            }
            val sourcesArray = root.optJSONArray("sources")
            val sourceCount = sourcesArray?.length() ?: 0
            // Seven fixed text slots per event, plus every broadcaster and source entry, plus
            // one status per feed source.
            val fixedSlots = rawEvents.size * 7L
            var listSlots = 0L
            for (event in rawEvents) {
                listSlots += event.broadcasters.size.toLong() + event.sources.size
            }
            val sourceSlots = sourceCount.toLong()
            val totalSlots = fixedSlots + listSlots + sourceSlots
            // totalSlots becomes an ArrayList capacity, so it must fit in an Int.
            if (totalSlots + 1L > 2147483647L) {
                throw OutOfMemoryError("Snapshot text slots overflow")
            }
            val texts = ArrayList<String?>(totalSlots.toInt())
            // Header of four values: 1, the event count, whether sources exist, and the source
            // count. Then ten values per event from 4 + 10i, so event 2 uses 24..33.
            val numbers = LongArray(rawEvents.size * 10 + 4)
            numbers[0] = 1L
            numbers[1] = rawEvents.size.toLong()
            numbers[2] = if (sourcesArray == null) 0L else 1L
            numbers[3] = sourceSlots
            // Text order is all fixed slots event by event, then all broadcasters, then all
            // sources, then statuses. The native side reads them in this order.
            rawEvents.forEachIndexed { i, event ->
                texts.addAll(
                    listOf(
                        event.title,
                        event.id,
                        event.competition,
                        event.sport,
                        event.language,
                        event.state,
                        event.source
                    )
                )
                val base = i * 10
                numbers[base + 4] = event.index.toLong()
                numbers[base + 5] = event.start
                numbers[base + 6] = if (event.hasScore) 1L else 0L
                numbers[base + 7] = event.home.toLong()
                numbers[base + 8] = event.away.toLong()
                numbers[base + 9] = event.minute.toLong()
                numbers[base + 10] = event.updatedAt
                numbers[base + 11] = event.finishedAt
                numbers[base + 12] = event.broadcasters.size.toLong()
                numbers[base + 13] = event.sources.size.toLong()
            }
            for (event in rawEvents) {
                texts.addAll(event.broadcasters)
            }
            for (event in rawEvents) {
                texts.addAll(event.sources)
            }
            for (i in 0 until sourceCount) {
                val source = sourcesArray!!.optJSONObject(i)
                // A non-object source entry adds a null slot, so status positions stay aligned
                // with the array.
                texts.add(source?.optString("status"))
            }
            val encodedTexts = SnapshotCodec.encodeStrings(texts)
            val result = NativeUtils.finishSportsSnapshotNative(
                numbers,
                encodedTexts.chars,
                encodedTexts.offsets,
                encodedTexts.lengths
            )!!
            // Result layout: 1, a failure flag of 0 or 1, an event count no larger than the
            // input events, and then one record per event read through cursor.
            if (result.size >= 3 && result[0] == 1L) {
                val flag = result[1]
                if (0L <= flag && flag < 2L) {
                    val eventTotal = rawEvents.size.toLong()
                    val count = result[2]
                    if (0L <= count && count <= eventTotal) {
                        val cursor = IntCounter()
                        cursor.value = 3
                        val parsed = ArrayList<SportsEvent>(result[2].toInt())
                        val total = result[2].toInt()
                        var done = 0
                        var previous = -1
                        while (done < total) {
                            val eventIndex = SnapshotCodec.readNext(cursor, result)
                            // Event indices must strictly increase and stay within rawEvents.
                            check(!(eventIndex <= previous || 0L > eventIndex || eventIndex >= rawEvents.size))
                            previous = eventIndex.toInt()
                            val event = rawEvents[previous]
                            // Every text is cut from the locally held string to a length given
                            // by the native side, capped at 100, 200, 160, 40 or 5.
                            val id = SnapshotCodec.readText(event.id, SnapshotCodec.readNext(cursor, result), 100)
                            val titleLength = SnapshotCodec.readNext(cursor, result)
                            val title = SnapshotCodec.readText(event.title, titleLength, 200)
                            val competitionLength = SnapshotCodec.readNext(cursor, result)
                            val competition = SnapshotCodec.readText(event.competition, competitionLength, 160)
                            val sportLength = SnapshotCodec.readNext(cursor, result)
                            val sport = SnapshotCodec.readText(event.sport, sportLength, 40)
                            val languageLength = SnapshotCodec.readNext(cursor, result)
                            val language = SnapshotCodec.readText(event.language, languageLength, 5)
                            val scoreFlag = SnapshotCodec.readNext(cursor, result)
                            val minuteFlag = SnapshotCodec.readNext(cursor, result)
                            val finishedFlag = SnapshotCodec.readNext(cursor, result)
                            val sourceLength = SnapshotCodec.readNext(cursor, result)
                            // All three flags must be 0 or 1. Without a score, the minute
                            // flag, the finished flag and the source length must all be 0.
                            check(
                                !(0L > scoreFlag || scoreFlag >= 2L || 0L > minuteFlag || minuteFlag >= 2L
                                        || 0L > finishedFlag || finishedFlag >= 2L
                                        || scoreFlag != 1L && (minuteFlag != 0L || finishedFlag != 0L || sourceLength != 0L))
                            )
                            val broadcasterCount = SnapshotCodec.readNext(cursor, result)
                            val sourceListCount = SnapshotCodec.readNext(cursor, result)
                            val broadcasters = SnapshotCodec.readTextList(
                                cursor, result, event.broadcasters as ArrayList<String>, broadcasterCount, 100
                            )
                            val sources = SnapshotCodec.readTextList(
                                cursor, result, event.sources as ArrayList<String>, sourceListCount, 5
                            )
                            val score: EpisodeDetails? = if (scoreFlag == 1L) {
                                val minute = if (minuteFlag == 1L) event.minute else null
                                val finishedAt = if (finishedFlag == 1L) event.finishedAt else null
                                val scoreSource = SnapshotCodec.readText(event.source, sourceLength, 40)
                                EpisodeDetails(
                                    event.home,
                                    event.away,
                                    event.state,
                                    minute,
                                    event.updatedAt,
                                    finishedAt,
                                    scoreSource
                                )
                            } else {
                                null
                            }
                            parsed.add(
                                SportsEvent(id, event.start, title, competition, sport, language, broadcasters, sources, score)
                            )
                            done++
                        }
                        // The result must be consumed exactly. Trailing values are rejected.
                        check(cursor.value == result.size)
                        return GuideSnapshot(updatedAt, result[1] == 1L, parsed)
                    }
                }
            }
            // Any other result shape lands here.
            throw IllegalStateException("Check failed.")
        }
        require(raw.length.toLong() <= 2097152L)
        val root = JSONObject(raw)
        require(root.getInt("schema") == 1)
        val updatedAt = root.getLong("updatedAt")
        require(updatedAt in 946684800L..4102444800L)
        val array = root.getJSONArray("events")
        require(array.length() <= 4000)
        val events = (0 until array.length()).mapNotNull { index ->
            val event = array.optJSONObject(index)
            if (event == null) {
                null
            } else {
                val start = event.optLong("start")
                val title = StringUtils2.truncate(200, StringUtils2.trim(event.optString("title")).toString())
                // Events with a start outside the window or a blank title are dropped. The
                // other fields are truncated, not rejected.
                if (start in 946684800L..4102444800L && !StringUtils3.isBlank(title)) {
                    val id = StringUtils2.truncate(100, event.optString("id"))
                    val competition = StringUtils2.truncate(160, event.optString("competition"))
                    val sport = StringUtils2.truncate(40, event.optString("sport"))
                    val language = StringUtils2.truncate(5, event.optString("language"))
                    GuideRepository.client
                    val broadcasters = readStringList(event.optJSONArray("broadcasters"), 100)
                    val sources = readStringList(event.optJSONArray("sources"), 5)
                    val scoreJson = event.optJSONObject("score")
                    val score: EpisodeDetails? = run {
                        if (scoreJson == null) {
                            return@run null
                        }
                        val state = scoreJson.optString("state")
                        // Only the states live and finished carry a score. Any other state
                        // keeps the event with a null score.
                        if (state != "live" && state != "finished") {
                            return@run null
                        }
                        val home = scoreJson.optInt("home", -1)
                        val away = scoreJson.optInt("away", -1)
                        val scoreUpdatedAt = scoreJson.optLong("updatedAt", -1L)
                        // Goals outside 0..999 or an update time outside the window drop the
                        // score but keep the event.
                        if (home !in 0..999 || away !in 0..999 || scoreUpdatedAt !in 946684800L..4102444800L) {
                            return@run null
                        }
                        val finishedAt: Long? = if (state == "finished") {
                            // A finished score without a valid finishedAt is dropped entirely.
                            scoreJson.optLong("finishedAt", -1L).takeIf { it in 946684800L..4102444800L }
                                ?: return@run null
                        } else {
                            null
                        }
                        // A minute outside 0..150 becomes null, and the score is still kept.
                        val minute = scoreJson.optInt("minute", -1).takeIf { it in 0..150 }
                        val scoreSource = StringUtils2.truncate(40, scoreJson.optString("source"))
                        EpisodeDetails(home, away, state, minute, scoreUpdatedAt, finishedAt, scoreSource)
                    }
                    SportsEvent(id, start, title, competition, sport, language, broadcasters, sources, score)
                } else {
                    null
                }
            }
        }
        // Duplicates by id, start and title keep the first occurrence.
        val uniqueEvents = events.distinctBy { SnapshotKey(it.eventId, it.start, it.title) }
        val sources = root.optJSONArray("sources")
        // True when sources is missing, or when any entry is not an object or has a status
        // other than ok. An empty array gives false.
        val anySourceFailed = if (sources != null) {
            (0 until sources.length()).any {
                sources.optJSONObject(it)?.optString("status") != "ok"
            }
        } else {
            true
        }
        return GuideSnapshot(updatedAt, anySourceFailed, uniqueEvents)
    }

    @JvmStatic
    fun readStringList(obj: JSONArray?, limit: Int): List<String> {
        // A null array gives an empty list. The limit counts raw positions before blank
        // entries are dropped, so fewer than limit strings can come back.
        val range = 0 until Math.min(obj?.length() ?: 0, limit)
        val destination = ArrayList<String>()
        for (i in range) {
            val raw = obj?.optString(i)
            // Each entry is trimmed, cut to 120 characters, and dropped when empty.
            val value: String? = ((raw?.let { StringUtils2.trim(it).toString() })?.let {
                StringUtils2.truncate(
                    120,
                    it
                )
            })?.takeIf { it.length > 0 }
            if (value != null) {
                destination.add(value)
            }
        }
        return ListUtils.copyToList(destination) as List<String>
    }
}
