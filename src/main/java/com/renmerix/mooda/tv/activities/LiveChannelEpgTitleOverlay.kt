/*
 * Shows a cleaned-up programme title for the current live channel as a TextView overlay in a host
 * FrameLayout, placed and sized by a per-channel rule. refreshRules fetches that rule in a
 * coroutine at most once a minute and then calls refresh. refresh builds the text from
 * currentTitle and currentDescription and schedules itself for the channel's next boundary.
 * Without a boundary it asks for EPG data at most every five minutes per channel. updateLayout,
 * also run before every draw, applies size, margins and alignment, and clear cancels all pending
 * work.
 */
package com.renmerix.mooda.tv.activities

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import app.core.ChannelEpgTitleCache
import app.core.ChannelEpgTitleRule
import app.core.TitleRegexes
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// The title patterns of TitleRegexes as Kotlin regexes: tags (tmdb/imdb) to strip, separators
// left at the end, a labelled year in the title, a bracketed year at its end, a title of
// separators only and a labelled production year in the description
private object TitleRegex {
    /**
     * Built once from the pattern text of the matching TitleRegexes entries and shared by every
     * overlay.
     */
    val noise = TitleRegexes.idTagPattern.pattern.toRegex()
    val cleanup = TitleRegexes.trailingSeparators.pattern.toRegex()
    val titleYear = TitleRegexes.yearPattern.pattern.toRegex()
    val trailingYear = TitleRegexes.yearBracketPattern.pattern.toRegex()
    val invalidTitle = TitleRegexes.separatorOnly.pattern.toRegex()
    val descriptionYear = TitleRegexes.yearLabeledPattern.pattern.toRegex()
}

internal class LiveChannelEpgTitleOverlay(
    val host: FrameLayout,
    val scope: CoroutineScope,
    val canDisplay: () -> Boolean,
    val currentTitle: (Int) -> String?,
    val epgLookup: suspend (Int) -> ChannelEpgTitleRule? = { channelId ->
        ChannelEpgTitleCache.lookupEpgTitle(channelId)
    },
    val ensureEpgData: suspend (Int) -> Unit = {},
    val elapsedRealtime: () -> Long = { SystemClock.elapsedRealtime() },
    val nextBoundaryMillis: (Int) -> Long? = { null },
    val wallTimeMillis: () -> Long = { System.currentTimeMillis() },
    val currentDescription: (Int) -> String? = { null },
) {
    // The view takes no clicks, focus or accessibility announcements, and stays GONE until refresh
    // gives it non-blank text.
    val titleView = TextView(host.context).apply {
        isClickable = false
        isFocusable = false
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        setTextColor(android.graphics.Color.WHITE)
        setShadowLayer(2f, 1f, 1f, android.graphics.Color.BLACK)
        maxLines = 3
        ellipsize = TextUtils.TruncateAt.END
        visibility = View.GONE
    }

    var currentChannelId: Int? = null
    // A null rule means no title text, no scheduled refresh and no EPG fetches.
    var rules: ChannelEpgTitleRule? = null
    var rulesJob: Job? = null
    var refreshJob: Job? = null
    // Holds the elapsedRealtime of the last ensureEpgData request for each channel; clear leaves
    // it intact, so the throttle survives channel changes.
    val lastEpgFetchTimes = LinkedHashMap<Int, Long>()
    var lastRulesRefreshMillis: Long? = null
    var scheduledRefreshMillis: Long? = null
    // Each coroutine captures this at launch and drops its result if clear has incremented it in
    // the meantime.
    var refreshGeneration = 0L
    val refreshRunnable = Runnable { refresh() }
    // Together with appliedRules, these let updateLayout skip work unless the host size or the
    // rule changed.
    var lastWidth = -1
    var lastHeight = -1
    var appliedRules: ChannelEpgTitleRule? = null
    // Returning true lets the frame draw; this runs on every pre-draw, so the early returns in
    // updateLayout keep it cheap.
    val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        updateLayout()
        true
    }

    init {
        // An index of at most 2 draws the title above the first two children and below any added
        // later; the 1x1 params stand in until updateLayout sets real ones.
        host.addView(titleView, host.childCount.coerceAtMost(2), FrameLayout.LayoutParams(1, 1))
        host.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    fun clear() {
        host.removeCallbacks(refreshRunnable)
        scheduledRefreshMillis = null
        // Running rule or EPG coroutines compare against this and will not write rules or call
        // refresh afterwards.
        refreshGeneration++
        rulesJob?.cancel()
        rulesJob = null
        refreshJob?.cancel()
        refreshJob = null
        lastRulesRefreshMillis = null
        currentChannelId = null
        rules = null
        appliedRules = null
        titleView.text = ""
        titleView.visibility = View.GONE
    }

    fun updateLayout() {
        val rule = rules ?: return
        // Losing the right to display wipes all state, not just the layout.
        if (!canDisplay()) {
            clear()
            return
        }
        if (host.width <= 0 || host.height <= 0) return
        if (
            lastWidth == host.width &&
            lastHeight == host.height &&
            appliedRules == rule
        ) {
            return
        }

        lastWidth = host.width
        lastHeight = host.height
        appliedRules = rule

        // An xPct of exactly 50 already counts as right-aligned, with the text anchored bottom
        // right.
        val rightAligned = rule.xPct >= 50
        titleView.gravity = (if (rightAligned) Gravity.RIGHT else Gravity.LEFT) or Gravity.BOTTOM
        titleView.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        titleView.alpha = rule.opacityPct.coerceIn(0, 100) / 100f

        // 22 px at a 1080 px host scaled by fontPct clamped to 50..200; e.g. height 720 and
        // fontPct 150 gives 720 × 22 / 1080 × 1.5 = 22 px.
        val textSizePx = (
            host.height * 22f / 1080f *
                rule.fontPct.coerceIn(50, 200) / 100f
            ).coerceAtLeast(1f)
        if (titleView.textSize != textSizePx) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
        }

        // On a 1920x1080 host: marginX 58 (57.6 rounded), marginY 43 (43.2 rounded) and a width of
        // 1344.
        val marginX = (host.width * 0.03f).roundToInt()
        val marginY = (host.height * 0.04f).roundToInt()
        val maxWidth = (host.width * 0.70f).roundToInt().coerceAtLeast(1)
        val gravity = (if (rightAligned) Gravity.RIGHT else Gravity.LEFT) or Gravity.BOTTOM
        val layoutParams = titleView.layoutParams as FrameLayout.LayoutParams
        // Params are reassigned only on change, because setting them requests a layout, which
        // would fire the pre-draw listener again.
        if (
            layoutParams.width != maxWidth ||
            layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT ||
            layoutParams.gravity != gravity ||
            layoutParams.leftMargin != marginX ||
            layoutParams.rightMargin != marginX ||
            layoutParams.bottomMargin != marginY
        ) {
            layoutParams.width = maxWidth
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = gravity
            layoutParams.leftMargin = marginX
            layoutParams.rightMargin = marginX
            layoutParams.bottomMargin = marginY
            titleView.layoutParams = layoutParams
        }
    }

    fun refresh() {
        val channelId = currentChannelId ?: return
        if (!canDisplay()) {
            clear()
            return
        }
        val text = rules?.let { rule ->
            val rawTitle = currentTitle(channelId)
            val description = currentDescription(channelId)
            var title = rawTitle.orEmpty().trim()
            // Tags become spaces, then leading separator characters and trailing ones (via
            // cleanup) are stripped.
            if (TitleRegex.noise.containsMatchIn(title)) {
                val spaced = TitleRegex.noise.replace(title, " ")
                title = TitleRegex.cleanup.replace(
                    Regex("^[\\s|\u2022\u00b7;:/,\\-\u2013\u2014]+").replace(spaced, ""),
                    "",
                ).trim()
            }
            // Pull a year out of the title and tidy what is left around it.
            var year: String? = null
            val yearMatch = TitleRegex.titleYear.find(title)
            if (yearMatch != null) {
                year = yearMatch.groupValues[1]
                // Removing the year can leave empty brackets such as "( )" behind, so those are
                // dropped too.
                val withoutYear = Regex("\\(\\s*\\)|\\[\\s*\\]").replace(title.removeRange(yearMatch.range), "")
                title = TitleRegex.cleanup.replace(
                    Regex("^[\\s|\u2022\u00b7;:/,\\-\u2013\u2014]+").replace(withoutYear, ""),
                    "",
                ).trim()
            }
            val trailingMatch = TitleRegex.trailingYear.find(title)
            // The trailing year is only taken when text precedes it, so a title made only of a
            // bracketed year is left for the check below.
            if (trailingMatch != null && !title.substring(0, trailingMatch.range.first).isBlank()) {
                if (year == null) {
                    year = trailingMatch.groupValues[1]
                }
                title = title.substring(0, trailingMatch.range.first).trimEnd()
            }
            // A blank title, one of separators only, or a lone bracketed year from 1800 to 2199
            // such as "(1999)" yields empty text and hides the view.
            if (
                !title.isBlank() &&
                !TitleRegex.invalidTitle.matches(title) &&
                !Regex("[\\[(](?:18|19|20|21)[0-9]{2}[\\])]").matches(title)
            ) {
                if (year == null) {
                    // The description's labelled year is only a fallback when the title gave none.
                    year = TitleRegex.descriptionYear.find(description.orEmpty())?.groupValues?.get(1)
                }
                if (rule.showYear && year != null) {
                    // For example "Film" with year "1999" and showYear set becomes "Film (1999)".
                    title = "$title ($year)"
                }
                title
            } else {
                ""
            }
        }.orEmpty()
        if (titleView.text.toString() != text) titleView.text = text
        titleView.visibility = if (text.isBlank()) View.GONE else View.VISIBLE

        // A boundary already at or before the current wall time yields no scheduled refresh.
        val nextRefresh = if (rules != null) {
            val nextBoundary = nextBoundaryMillis(channelId)
            nextBoundary?.takeIf { it > wallTimeMillis() }
        } else {
            null
        }
        // The runnable is reposted only when the target time changes, with a delay of at least 1
        // ms.
        if (scheduledRefreshMillis != nextRefresh) {
            host.removeCallbacks(refreshRunnable)
            scheduledRefreshMillis = nextRefresh
            if (nextRefresh != null) {
                host.postDelayed(
                    refreshRunnable,
                    (nextRefresh - wallTimeMillis()).coerceAtLeast(1L),
                )
            }
        }

        // Without a known boundary, request EPG data at most once per channel every five minutes.
        if (
            rules != null &&
            nextRefresh == null &&
            refreshJob?.isActive != true
        ) {
            val lastFetch = lastEpgFetchTimes[channelId]
            // elapsedRealtime keeps the throttle unaffected by wall-clock changes.
            if (lastFetch == null || elapsedRealtime() - lastFetch >= 5 * 60_000L) {
                // Stamped before launching so repeated refresh calls do not start duplicate
                // fetches.
                lastEpgFetchTimes[channelId] = elapsedRealtime()
                val generation = refreshGeneration
                refreshJob = scope.launch {
                    try {
                        ensureEpgData(channelId)
                    } catch (err: CancellationException) {
                        // Forgetting the stamp on cancellation lets the next refresh retry at
                        // once.
                        lastEpgFetchTimes.remove(channelId)
                        throw err
                    } catch (e: Exception) {
                        // Ignored; the text is refreshed with whatever data is available.
                    }
                    // The follow-up refresh uses the new data; it can start another fetch only
                    // after five more minutes.
                    if (generation == refreshGeneration && canDisplay()) refresh()
                }
            }
        }
        updateLayout()
    }

    // Throttles rule lookups to one in flight and one start per 60 s; the timestamp is not keyed
    // by channel and only clear resets it.
    fun refreshRules() {
        val channelId = currentChannelId ?: return
        if (!canDisplay()) {
            clear()
            return
        }
        val now = elapsedRealtime()
        if (rulesJob?.isActive == true) return
        lastRulesRefreshMillis?.let { lastRefresh ->
            if (now - lastRefresh < 60_000L) return
        }
        lastRulesRefreshMillis = now
        val generation = refreshGeneration
        rulesJob = scope.launch {
            val rule = try {
                // Any failure other than cancellation is treated as having no rule, which hides
                // the title.
                epgLookup(channelId)
            } catch (err: CancellationException) {
                throw err
            } catch (e: Exception) {
                null
            }
            if (generation == refreshGeneration && canDisplay()) {
                rules = rule
                refresh()
                // With no rule, any EPG fetch still running is cancelled, and its handler drops
                // that channel's fetch stamp.
                if (rule == null) {
                    refreshJob?.cancel()
                    refreshJob = null
                }
            }
        }
    }
}
