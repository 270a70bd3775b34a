/*
 * Provides static helpers for sizing and styling views, binding theme-pack controls, showing a
 * message popup, and turning watched-series JSON into cleaned WatchedSeries objects. Several view
 * helpers share one TV check whose result is kept in AppHelper.cachedIsTelevision, and they change
 * views only on non-TV devices in glossy TV mode. The watched-series path parses JSON with Gson
 * and builds episode maps by hand. normalizeSeriesFields and sanitizeWatchedEpisodes return the
 * same instance when nothing needs fixing, so callers copy only on change. Smaller helpers cover
 * argument checks, a lenient %s formatter and a bounded comparison of org.json values.
 */
package app.core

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
import androidx.core.content.ContextCompat
import app.core.ChannelState2 as IntCounter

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

@Suppress("unchecked_cast", "unused")
// The layout helpers read DimensionRange's width (context-based) and height (view-based)
// fractions under these names.
private fun DimensionRange.resolveContextDimensionDefault(fraction: Float, minSp: Float = 0f) = width(fraction, minSp)
private fun DimensionRange.resolveViewDimensionDefault(fraction: Float, minSp: Float = 0f) = height(fraction, minSp)

abstract class UiUtils {

    abstract fun onPageSelected(position: Int)

    abstract fun onTypefaceReady(typeface: Typeface, isSynchronous: Boolean)

    companion object {
        // Matcher.find(index) resets the matcher and searches from index, throwing
        // IndexOutOfBoundsException when index is outside the input. No match gives null; a match
        // wraps this same matcher and the input in a RegexMatch.
        @JvmStatic
        fun Matcher.findMatchAt(index: Int, input: CharSequence): RegexMatch? {
            if (!find(index)) {
                return null
            }
            return RegexMatch(this, input)
        }

        @JvmField
        var cachedField: Field? = null

        @JvmField
        var cachedFieldSet: Boolean = false

        @JvmField
        var cachedClass: Class<*>? = null

        @JvmField
        var cachedClassSet: Boolean = false

        @JvmField
        var cachedSecondField: Field? = null

        @JvmField
        var cachedSecondFieldSet: Boolean = false

        @JvmField
        var cachedThirdField: Field? = null

        @JvmField
        var cachedThirdFieldSet: Boolean = false

        // Derives all control state from whether loadInstalledTheme returns a theme and whether
        // assets is non-null. Installed: apply enabled, download hidden, auto-update text. Not
        // installed with assets: download shown and enabled, optional text. Neither: both
        // disabled, unavailable text. Focus goes to download when it is usable, otherwise to apply
        // if enabled, otherwise nowhere.
        @JvmStatic
        fun bindThemePackButtons(
            context: Context,
            packId: String,
            applyButton: Button,
            downloadButton: Button,
            statusView: TextView,
            busyView: ProgressBar,
            assets: Pack?
        ) {
            val installed = ThemePackManager.loadInstalledTheme(context, packId)
            applyButton.setEnabled(installed != null)
            downloadButton.setEnabled(assets != null && installed == null)
            downloadButton.visibility = if (installed != null) View.GONE else View.VISIBLE
            downloadButton.setText(R.string.theme_pack_download)
            statusView.setText(
                if (installed != null) R.string.theme_pack_auto_updates
                else if (assets != null) R.string.theme_pack_optional
                else R.string.theme_pack_unavailable
            )
            busyView.visibility = View.GONE
            if (installed == null && downloadButton.isEnabled()) {
                downloadButton.requestFocus()
            } else if (applyButton.isEnabled()) {
                applyButton.requestFocus()
            }
        }

        // Widths come from fractions of DimensionRange's width measure (0.42 for side panels, 0.68
        // for the content column, 0.64 for the status text cap, 0.16 for the left player
        // gradient), and bottom gradients from 0.16 of its height measure. A missing view id is
        // skipped, but contentColumn and statusTextView must return views.
        @JvmStatic
        fun applyPlayerLayoutSizes(
            holder: DimensionRange,
            findViewById: (Int) -> View?,
            contentColumn: () -> View,
            statusTextView: () -> TextView
        ) {
            val sideWidth = holder.resolveContextDimensionDefault(0.42f)
            val contentWidth = holder.resolveContextDimensionDefault(0.68f)
            for (id in listOf(
                ViewIds.filmWallpaper,
                ViewIds.backgroundGradientLeft,
                ViewIds.backgroundGradientBottom,
                ViewIds.trailerContainer
            )) {
                val view = findViewById.invoke(id)
                if (view != null) {
                    val layoutParams = view.layoutParams
                    layoutParams.width = sideWidth
                    view.setLayoutParams(layoutParams)
                }
            }
            val blackBackground = findViewById.invoke(ViewIds.blackBackground)
            if (blackBackground != null) {
                val layoutParams = blackBackground.layoutParams
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the black background always spans
                // its parent, whatever the side width is.
                layoutParams.width = -1
                blackBackground.setLayoutParams(layoutParams)
            }
            val column = contentColumn.invoke()
            val columnParams = contentColumn.invoke().getLayoutParams()
            columnParams.width = contentWidth
            column.setLayoutParams(columnParams)
            statusTextView.invoke().setMaxWidth(holder.resolveContextDimensionDefault(0.64f))
            val playerGradientLeft = findViewById.invoke(ViewIds.playerGradientLeft)
            if (playerGradientLeft != null) {
                val layoutParams = playerGradientLeft.layoutParams
                layoutParams.width = holder.resolveContextDimensionDefault(0.16f)
                playerGradientLeft.setLayoutParams(layoutParams)
            }
            for (id in listOf(ViewIds.playerGradientBottom, ViewIds.trailerBottomGradient)) {
                val view = findViewById.invoke(id)
                if (view != null) {
                    val layoutParams = view.layoutParams
                    layoutParams.height = holder.resolveViewDimensionDefault(0.16f)
                    view.setLayoutParams(layoutParams)
                }
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, message: String?) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun requireNonNull(any: Any?) {
            requireNonNullWithMessage(any, "Argument must not be null")
        }

        @JvmStatic
        fun requireNonNullWithMessage(any: Any?, str: String?) {
            if (any == null) {
                throw NullPointerException(str)
            }
        }

        // Runs block and then focusBlock only on a device not detected as a TV while
        // AppHelper.isGlossyTvMode is true; otherwise neither runs.
        @JvmStatic
        fun runIfNotTelevision(
            view: View,
            block: () -> Unit,
            focusBlock: () -> Unit
        ) {
            val context = view.context
            val cached = AppHelper.cachedIsTelevision
            val isTelevision: Boolean
            if (cached != null) {
                isTelevision = cached
            } else {
                val packageManager = context.packageManager
                // A device counts as a TV when the UI mode type (uiMode masked with 0xf) equals 4,
                // the television type, or when any of the three television or leanback system
                // features is present; only when all four checks fail is it treated as non-TV.
                if ((context.resources.configuration.uiMode and 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")
                ) {
                    isTelevision = false
                } else {
                    isTelevision = true
                }
                // Once stored, the cached value is reused by this method, applyTvGridLayout and
                // styleBackButton, so the package manager is queried only while the cache is null.
                AppHelper.cachedIsTelevision = isTelevision
            }
            if (!isTelevision && AppHelper.isGlossyTvMode(view.context)) {
                block.invoke()
                focusBlock.invoke()
            }
        }

        // Null input gives null. Entries with a String key and an EpisodeWatchInfo value are kept
        // unchanged. A String key with a Map value whose three fields are each absent or numeric
        // becomes a new EpisodeWatchInfo. Every other entry is dropped. Example: {"e1":
        // {"watchedTime": 30, "duration": 100}} becomes EpisodeWatchInfo(30, 100, current time).
        @JvmStatic
        fun sanitizeWatchedEpisodes(watchedEpisodes: Map<*, *>?): MutableMap<String, EpisodeWatchInfo>? {
            if (watchedEpisodes == null) {
                return null
            }
            val sanitized = LinkedHashMap<String, EpisodeWatchInfo>()
            var changed = false
            for ((key, value) in watchedEpisodes) {
                if (key is String) {
                    if (value is EpisodeWatchInfo) {
                        sanitized[key] = value
                        continue
                    }
                    if (value is Map<*, *>) {
                        // Any non-numeric field rejects the whole entry; {"watchedTime": "30"} is
                        // dropped rather than given a default.
                        val valid = listOf("watchedTime", "duration", "lastWatchedAt").all {
                            value[it] == null || value[it] is Number
                        }
                        if (valid) {
                            sanitized[key] = EpisodeWatchInfo(
                                (value["watchedTime"] as? Number)?.toLong() ?: 0L,
                                (value["duration"] as? Number)?.toLong() ?: 0L,
                                (value["lastWatchedAt"] as? Number)?.toLong() ?: System.currentTimeMillis()
                            )
                        }
                    }
                }
                // Reached by every entry that did not hit continue, whether it was converted or
                // dropped, so it marks that the output differs from the input.
                changed = true
            }
            // When every entry was already String to EpisodeWatchInfo, including an empty map, the
            // original map instance is returned; normalizeWatchedSeries compares by identity to
            // decide whether to copy.
            return if (changed) sanitized else watchedEpisodes as MutableMap<String, EpisodeWatchInfo>
        }

        // Each argument is first turned into a string in place, then each "%s" in the template is
        // filled in order. Extra arguments are appended in brackets, and surplus placeholders stay
        // literal. Example: ("x %s y %s", 1) gives "x 1 y %s"; ("x %s", 1, 2, 3) gives "x 1 [2,
        // 3]".
        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            val values = args as Array<Any?>
            for (index in values.indices) {
                val original = values[index]
                var any: Any?
                if (original == null) {
                    any = "null"
                } else {
                    try {
                        any = original.toString()
                    } catch (e: Exception) {
                        val objectToString =
                            original.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(original))
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for $objectToString", e)
                        any = StringUtils.builderOf("<", objectToString, " threw ").append(e.javaClass.name)
                            .append(">").toString()
                    }
                }
                values[index] = any
            }
            // The capacity is only an initial size estimate of 16 characters per argument plus the
            // template; the builder grows past it if needed.
            val sb = StringBuilder(values.size * 16 + template.length)
            var i = 0
            var start = 0
            while (i < values.size) {
                val indexOf = template.indexOf("%s", start)
                if (indexOf == -1) {
                    break
                }
                sb.append(template, start, indexOf)
                sb.append(values[i])
                start = indexOf + 2
                i++
            }
            sb.append(template, start, template.length)
            // i is below values.size only when the template ran out of placeholders, so the
            // remaining arguments go into one bracketed, comma-separated list.
            if (i < values.size) {
                sb.append(" [")
                sb.append(values[i])
                for (rest in i + 1 until values.size) {
                    sb.append(", ")
                    sb.append(values[rest])
                }
                sb.append(']')
            }
            return sb.toString()
        }

        // When name or categoryId is null, builds a copy with an empty string in place of each
        // null. Otherwise it returns the same Series, so callers can detect a change with !==.
        @JvmStatic
        fun normalizeSeriesFields(series: Series): Series {
            val safeName = series.name
            val safeCategoryId = series.categoryId
            return if (safeName == null || safeCategoryId == null) {
                Series.`copy$default`(series, safeName ?: "", safeCategoryId ?: "", 0x80000)
            } else {
                series
            }
        }

        // Gson's JsonParser throws on malformed text, and that parse sits outside any try, so
        // callers see the exception. Valid JSON that is not an array gives null. Array elements
        // that are not objects, lack an object "series", have no seriesId, or throw while mapping
        // are skipped silently.
        @JvmStatic
        fun parseWatchedSeriesList(
            rawJson: String,
            gson: Gson
        ): ArrayList<WatchedSeries>? {
            val jsonElement = JsonParser().parse(rawJson)
            if (!jsonElement.isJsonArray) {
                return null
            }
            val jsonArray = jsonElement.asJsonArray
            val arrayList = ArrayList<WatchedSeries>()
            for (jsonElement2 in jsonArray) {
                if (jsonElement2.isJsonObject) {
                    try {
                        val asJsonObject = jsonElement2.asJsonObject
                        val seriesElement = asJsonObject.get("series")
                        if (seriesElement != null && seriesElement.isJsonObject) {
                            // watchedEpisodes is removed before Gson maps the object, so it is
                            // built by hand below. A single malformed episode then drops only
                            // itself, not the whole series.
                            val jsonElement3 = asJsonObject.remove("watchedEpisodes")
                            val watchedSeries = gson.fromJson(asJsonObject, WatchedSeries::class.java) ?: continue
                            if (watchedSeries.series?.seriesId != null) {
                                val episodes: Map<String, EpisodeWatchInfo>?
                                if (jsonElement3 != null && !jsonElement3.isJsonNull) {
                                    val map = LinkedHashMap<String, EpisodeWatchInfo>()
                                    // A non-null value that is not an object yields an empty map,
                                    // while an absent or JSON null value yields null episodes.
                                    if (jsonElement3.isJsonObject) {
                                        for (entry in jsonElement3.asJsonObject.entrySet()) {
                                            val episodeId = entry.key
                                            val jsonElement5 = entry.value
                                            if (jsonElement5.isJsonObject) {
                                                try {
                                                    val episodeWatchInfo: EpisodeWatchInfo? =
                                                        gson.fromJson(jsonElement5, EpisodeWatchInfo::class.java)
                                                    if (episodeWatchInfo != null) {
                                                        map[episodeId] = episodeWatchInfo
                                                    }
                                                } catch (e: Exception) {
                                                }
                                            }
                                        }
                                    }
                                    episodes = map
                                } else {
                                    episodes = null
                                }
                                arrayList.add(
                                    watchedSeries.copy(
                                        series = normalizeSeriesFields(watchedSeries.series!!),
                                        watchedEpisodes = episodes
                                    )
                                )
                            }
                        }
                    } catch (e2: Exception) {
                    }
                }
            }
            // An empty input array returns an empty list. A non-empty array where every element
            // was skipped returns null, so "[]" gives an empty list and "[1, 2]" gives null.
            return if (jsonArray.size() == 0 || !arrayList.isEmpty()) arrayList else null
        }

        // Applies only on non-TV devices in glossy TV mode. Sets seven grid columns when the view
        // is a RecyclerView with a GridLayoutManager, and raises bottom padding to at least 80dp.
        @JvmStatic
        fun applyTvGridLayout(container: View) {
            val context = container.context
            val cached = AppHelper.cachedIsTelevision
            val isTelevision: Boolean
            if (cached != null) {
                isTelevision = cached
            } else {
                val packageManager = context.packageManager
                if ((context.resources.configuration.uiMode and 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")
                ) {
                    isTelevision = false
                } else {
                    isTelevision = true
                }
                AppHelper.cachedIsTelevision = isTelevision
            }
            if (!isTelevision && AppHelper.isGlossyTvMode(container.context)) {
                val recyclerView = container as? RecyclerView
                if (recyclerView != null) {
                    val layoutManager = recyclerView.layoutManager
                    val gridLayoutManager = layoutManager as? GridLayoutManager
                    gridLayoutManager?.spanCount = 7
                    // The presence check keeps repeated calls from stacking several
                    // GridItemDecoration instances, which would add their offsets repeatedly.
                    val hasItemDecoration = (0 until recyclerView.itemDecorationCount).any {
                        recyclerView.getItemDecorationAt(it) is GridItemDecoration
                    }
                    if (!hasItemDecoration) {
                        recyclerView.addItemDecoration(GridItemDecoration())
                    }
                }
                // 80dp is converted to pixels by rounding 80 × density + 0.5 down. At density 2.0
                // that is 160.5, so 160 px, and a larger existing bottom padding is kept.
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    Math.max(
                        container.paddingBottom,
                        (80 * container.context.resources.displayMetrics.density + 0.5f).toInt()
                    )
                )
            }
        }

        // JSONObject.get throws JSONException when the key is missing. check throws
        // IllegalStateException unless the value is an Int or Long, so 3.0 is rejected even though
        // it is whole.
        @JvmStatic
        @Throws(JSONException::class)
        fun getRequiredLong(obj: JSONObject, key: String): Long {
            val value = obj.get(key)
            check(value is Long || value is Int)
            return (value as Number).toLong()
        }

        // Keeps only WatchedSeries items with a non-null seriesId and drops everything else.
        @JvmStatic
        fun normalizeWatchedSeries(watchedSeries: ArrayList<*>): ArrayList<WatchedSeries> {
            val arrayList = ArrayList<WatchedSeries>()
            for (item in watchedSeries) {
                var normalized: WatchedSeries? = null
                if (item is WatchedSeries) {
                    val seriesId = item.series?.seriesId
                    if (seriesId != null) {
                        normalized = item
                        val sanitizedEpisodes = sanitizeWatchedEpisodes(item.watchedEpisodes)
                        val normalizedSeries = normalizeSeriesFields(item.series!!)
                        // Copies the item only when sanitizing or normalizing returned a different
                        // instance; otherwise the original object is added as is.
                        if (sanitizedEpisodes !== item.watchedEpisodes || normalizedSeries !== item.series) {
                            normalized = item.copy(series = normalizedSeries, watchedEpisodes = sanitizedEpisodes)
                        }
                    }
                }
                if (normalized != null) {
                    arrayList.add(normalized)
                }
            }
            return arrayList
        }

        // Compares two org.json values structurally. Objects must have equal key sets and matching
        // values. Int and Long compare by long value, JSONObject.NULL only matches itself, and
        // strings and booleans compare by equality. Any other type, including doubles and arrays,
        // never matches. budget is shared across the whole recursion.
        @JvmStatic
        fun jsonValuesMatch(budget: IntCounter, a: Any?, b: Any?, depth: Int): Boolean {
            var matches = false
            // The budget is decremented on each call that passes the depth check, and depth is
            // capped at 8. Example: starting at 3, {"a": 1} vs {"a": 1L} uses 2 units and matches;
            // starting at 1, the inner call drops to -1 and the result is false.
            if (depth <= 8 && --budget.value >= 0) {
                if (a is JSONObject && b is JSONObject) {
                    val keys = a.keys().asSequence().toSet()
                    if (keys == b.keys().asSequence().toSet()) {
                        matches = keys.all { key ->
                            jsonValuesMatch(budget, a.get(key as String), b.get(key), depth + 1)
                        }
                    }
                    return matches
                }
                // This branch runs unless both values are Int or Long. A mixed pair such as 1 and
                // "1" falls to the final Boolean test and returns false.
                if (!(a is Int || a is Long) || !(b is Int || b is Long)) {
                    val jsonNull = JSONObject.NULL
                    return if (a == jsonNull) {
                        b === jsonNull
                    } else if (a is String) {
                        b is String && a == b
                    } else {
                        a is Boolean && b is Boolean && a == b
                    }
                }
                matches = (a as Number).toLong() == (b as Number).toLong()
            }
            return matches
        }

        // Shows a full-screen translucent, cancelable dialog with the message title, body and
        // time, tinted with the theme accent color. Edge-to-edge window handling is applied only
        // when edgeToEdge returns true.
        @JvmStatic
        fun showMessagePopup(
            activity: Activity,
            message: MessageRequest,
            edgeToEdge: () -> Boolean,
            onDelete: (Any?) -> Unit,
            onViewAll: (Any?) -> Unit,
            onVolumeDown: (Any?) -> Unit
        ) {
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            val inflate = activity.getLayoutInflater().inflate(
                LayoutIds2.dialog_message_popup, null
            )
            dialog.setContentView(inflate)
            if (edgeToEdge.invoke()) {
                AppHelper.applyEdgeToEdgeWindow(activity, dialog.getWindow(), inflate)
            }
            dialog.setCancelable(true)
            val themeColor = ThemeManager.getThemeColor(activity)
            val accentColor: Int = ContextCompat.getColor(activity, themeColor)
            val popupContainer =
                inflate.findViewById<View>(ViewIds.popupContainer) as LinearLayout
            val background = popupContainer.background
            // The 4 px accent stroke is applied only when the container's background is a
            // GradientDrawable; other backgrounds keep their look.
            if (background is GradientDrawable) {
                background.setStroke(4, accentColor)
            }
            val ivMessageIcon =
                inflate.findViewById<View>(ViewIds.ivMessageIcon) as ImageView
            ivMessageIcon.setColorFilter(accentColor)
            val tvPopupTitle = inflate.findViewById<TextView>(ViewIds.tvPopupTitle)
            val tvPopupContent = inflate.findViewById<TextView>(ViewIds.tvPopupContent)
            val tvPopupTime = inflate.findViewById<TextView>(ViewIds.tvPopupTime)
            val btnPopupDismiss =
                inflate.findViewById<Button>(ViewIds.btnPopupDismiss)
            val btnPopupViewAll = inflate.findViewById<Button>(ViewIds.btnPopupViewAll)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(accentColor)
            gradientDrawable.setCornerRadius(16.0f)
            btnPopupViewAll.setBackground(gradientDrawable)
            btnPopupDismiss.setOnFocusChangeListener(
                FocusHighlightListener(
                    accentColor
                )
            )
            tvPopupTitle.setText(message.title)
            tvPopupContent.setText(message.body)
            // The timestamp is passed to Date, so it is read as epoch milliseconds and shown as
            // 24-hour hours and minutes in the device's default locale.
            val simpleDateFormat =
                SimpleDateFormat("HH:mm", Locale.getDefault())
            tvPopupTime.setText(simpleDateFormat.format(Date(message.timestamp)))
            // Each button and the key listener receive its callback, the dialog and a distinct
            // index (0, 1 or 2).
            btnPopupDismiss.setOnClickListener(DialogClickListener(onDelete, dialog, 0))
            btnPopupViewAll.setOnClickListener(DialogClickListener(onViewAll, dialog, 1))
            dialog.setOnKeyListener(DialogKeyListener2(onVolumeDown, dialog, 2))
            dialog.show()
            // Focus is requested after show() so the dismiss button is focused once the dialog is
            // on screen.
            btnPopupDismiss.requestFocus()
        }

        // Applies only on non-TV devices in glossy TV mode. Gives the back button a fixed 48dp
        // height, at least 112dp width, 16sp bold label text, a rounded 10dp background with a 2dp
        // accent stroke, and margins scaled from the container.
        @JvmStatic
        fun styleBackButton(container: View, backButton: TextView) {
            val context = container.context
            val cached = AppHelper.cachedIsTelevision
            val isTelevision: Boolean
            if (cached != null) {
                isTelevision = cached
            } else {
                val packageManager = context.packageManager
                if ((context.resources.configuration.uiMode and 0xf) != 4
                    && !packageManager.hasSystemFeature("android.hardware.type.television")
                    && !packageManager.hasSystemFeature("android.software.leanback")
                    && !packageManager.hasSystemFeature("android.software.leanback_only")
                ) {
                    isTelevision = false
                } else {
                    isTelevision = true
                }
                AppHelper.cachedIsTelevision = isTelevision
            }
            if (isTelevision || !AppHelper.isGlossyTvMode(container.context)) {
                return
            }
            val holder = DimensionRange(11, container.context, container)
            backButton.minimumHeight = AppHelper.dpToPx(48, container.context)
            backButton.minimumWidth = AppHelper.dpToPx(112, container.context)
            backButton.textSize = 16.0f
            backButton.setText(R.string.back)
            backButton.setTextColor(-1)
            // Style 1 is Typeface.BOLD, applied on top of the button's current typeface.
            backButton.setTypeface(backButton.typeface, 1)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(-15722457)
            gradientDrawable.cornerRadius = AppHelper.dpToPx(10, container.context).toFloat()
            gradientDrawable.setStroke(
                AppHelper.dpToPx(2, container.context),
                AppHelper.getAccentColor(container.context)
            )
            backButton.background = gradientDrawable
            val layoutParams = backButton.layoutParams
            layoutParams.height = AppHelper.dpToPx(48, container.context)
            if (layoutParams is FrameLayout.LayoutParams) {
                layoutParams.gravity = 8388693
            }
            // Start margin is cleared, while end and bottom margins come from DimensionRange with
            // the given fraction and limit arguments. Non-margin layout params only get the
            // height.
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.setMarginStart(0)
                layoutParams.setMarginEnd(
                    holder.resolveContextDimension(
                        0.02f,
                        8.0f,
                        18.0f
                    )
                )
                layoutParams.bottomMargin = holder.resolveViewDimension(0.025f, 6.0f, 14.0f)
            }
            backButton.layoutParams = layoutParams
            // Moves the button last in its parent's drawing order so sibling views do not cover
            // it.
            backButton.bringToFront()
        }

        // Padding uses 0.014 of the width measure (minimum 5) horizontally and 0.011 of the height
        // measure (minimum 3) vertically. Only RelativeLayout params get a scaled start margin and
        // a zero top margin; other params are left as they are.
        @JvmStatic
        fun scaleGroupLayout(group: ViewGroup, holder: DimensionRange) {
            group.setPadding(
                holder.resolveContextDimensionDefault(0.014f, 5.0f),
                holder.resolveViewDimensionDefault(0.011f, 3.0f),
                holder.resolveContextDimensionDefault(0.014f, 5.0f),
                holder.resolveViewDimensionDefault(0.011f, 3.0f)
            )
            val layoutParams = group.layoutParams
            val relativeParams =
                if (layoutParams is RelativeLayout.LayoutParams) layoutParams else null
            if (relativeParams != null) {
                relativeParams.setMarginStart(holder.resolveContextDimensionDefault(0.028f, 8.0f))
                relativeParams.topMargin = 0
                group.layoutParams = relativeParams
            }
            var i = 0
            val childCount: Int = group.childCount
            while (i < childCount) {
                val childAt = group.getChildAt(i)
                // ImageView children become squares with the same computed size for width and
                // height. TextView children get a scaled size in sp (unit 2). Other children are
                // left untouched.
                if (childAt is ImageView) {
                    val childParams = childAt.layoutParams
                    childParams.width = holder.resolveMinDimension(0.042f, 10.0f, 20.0f)
                    childParams.height = holder.resolveMinDimension(0.042f, 10.0f, 20.0f)
                    childAt.layoutParams = childParams
                } else if (childAt is TextView) {
                    childAt.setTextSize(2, holder.resolveTextDimension(0.033f, 10.0f, 14.0f))
                }
                i++
            }
        }
    }
}
