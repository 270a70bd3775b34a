/*
 * Holds a small abstract contract of lifecycle hooks and, in its companion, a set of static
 * helpers callable from Java and Kotlin alike. The helpers cover argument checks, decoding of
 * two-, three- and four-byte UTF-8 sequences into a char array, screen-size-driven sizing of a
 * player overlay's views, and button background drawables. Others collect views and JSON strings,
 * cut string prefixes out of a list under a cursor, look up a proxy and pack nullable strings into
 * flat arrays. The only shared mutable state is the suppressLayoutAvailable flag, which stays
 * cleared for the process once cleared, and the cursor object that decodeStrings advances through
 * nextLong.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.renmerix.mooda.tv.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.URL

/**
 * Subclasses must supply the four abstract hooks; onChanged has an empty default, so overriding it
 * is optional.
 */
abstract class AppUtils {
    abstract fun setEnabledState(enabled: Boolean)
    abstract fun onDismiss()
    abstract fun onResume()
    abstract fun onPause()
    open fun onChanged(enabled: Boolean) {}

    companion object {
        // Cleared once the hidden suppressLayout method turns out to be missing on older platforms.
        @JvmField
        var suppressLayoutAvailable = true

        /**
         * The dashboard's crash-state flag stays set while it is open and is cleared on stop; a
         * flag still set at start means the last process ended inside the dashboard. That is
         * reported once to Crashlytics, then cleared.
         */
        @JvmStatic
        fun reportPreviousDashboardTermination(context: Context) {
            val prefs = context.applicationContext.getSharedPreferences("dashboard_crash_state", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("active", false)) {
                return
            }
            // The flag is cleared before the Crashlytics calls; apply() updates the in-memory
            // value at once and writes to disk in the background, so a second call in the same
            // process returns early at the check above.
            prefs.edit().putBoolean("active", false).apply()
            val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("previous_dashboard_terminated", true)
            crashlytics.log("Previous process ended while the dashboard was open")
        }

        /**
         * Throws NullPointerException carrying the given message when x is null; any non-null
         * value passes untouched.
         */
        @JvmStatic fun checkNotNull(x: Any?, objectUnsafe: String) {
            if (x == null) {
                throw NullPointerException(objectUnsafe.toString())
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, errorMessage: String) {
            // require throws IllegalArgumentException with errorMessage when expression is false.
            require(expression) { errorMessage.toString() }
        }

        @JvmStatic
        fun checkNonNegative(x: Int) {
            // Zero passes; only negative values throw, and the exception carries no message.
            if (x < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Quad(b1: Byte, b2: Byte, b3: Byte, b4: Byte, resultArr: CharArray, resultPos: Int) {
            // Accepts only if b2, b3 and b4 each lie in the signed range -128..-65 and the shift
            // test passes: b1's low four bits move to the top of an Int, b2 plus 112 is added, and
            // any bit left at position 30 or 31 rejects the sequence. For F0 9F 98 80 (b1 -16, b2
            // -97) the sum is 15, which shifts to 0, so it passes. For F4 90 the sum is
            // 0x40000000, which gives 1, and for F0 8F it is -1; both are rejected.
            if (!isContinuationByte(b2) && (b2.toInt() + 112 + (b1.toInt() shl 28)) shr 30 == 0 && !isContinuationByte(
                    b3
                ) && !isContinuationByte(
                    b4
                )
            ) {
                // Takes 3 bits from b1, then 6 each from b2, b3 and b4; F0 9F 98 80 gives 0x1F600,
                // which is 128512.
                val codePoint =
                    b2.toInt() and 63 shl 12 or (b1.toInt() and 7 shl 18) or (b3.toInt() and 63 shl 6) or (b4.toInt() and 63)
                // The code point fills two chars as a UTF-16 high and low surrogate: bits above
                // the low ten plus 55232, then the low ten bits plus 56320. For 128512 that is 125
                // + 55232 = 55357 and 512 + 56320 = 56832, so resultArr needs room at resultPos
                // and resultPos + 1.
                resultArr[resultPos] = ((codePoint ushr 10) + 55232).toChar()
                resultArr[resultPos + 1] = ((codePoint and 1023) + 56320).toChar()
                return
            }
            // Every rejected case ends here before anything is written to resultArr.
            throw InvalidUtf8Exception.invalidUtf8()
        }

        @JvmStatic
        fun isAscii(value: Byte): Boolean {
            // Bytes 0..127 are non-negative as signed Kotlin bytes and every byte from 0x80 up is
            // negative, so this is a sign test.
            return value >= 0
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Pair(b1: Byte, b2: Byte, resultArr: CharArray, resultPos: Int) {
            // b1 must be at least -62 (0xC2), which turns away C0 and C1 lead bytes, and b2 must
            // lie in -128..-65. For C3 A9, (3 shl 6) or 41 gives 233.
            if (b1 >= -62 && !isContinuationByte(b2)) {
                resultArr[resultPos] = (b1.toInt() and 31 shl 6 or (b2.toInt() and 63)).toChar()
                return
            }
            throw InvalidUtf8Exception.invalidUtf8()
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Triple(b1: Byte, b2: Byte, b3: Byte, resultArr: CharArray, resultPos: Int) {
            // Besides requiring b2 and b3 to lie in -128..-65, a lead of -32 (0xE0) needs b2 at
            // least -96 (0xA0), and a lead of -19 (0xED) needs b2 below -96; other leads accept
            // any such b2.
            if (!isContinuationByte(b2) && (b1.toInt() != -32 || b2 >= -96) && (b1.toInt() != -19 || b2 < -96) && !isContinuationByte(
                    b3
                )
            ) {
                // Four bits from b1, six from b2 and six from b3: E2 82 AC gives 8192 + 128 + 44 =
                // 8364, which fits in one char.
                resultArr[resultPos] = (b1.toInt() and 15 shl 12 or (b2.toInt() and 63 shl 6) or (b3.toInt() and 63)).toChar()
                return
            }
            throw InvalidUtf8Exception.invalidUtf8()
        }

        @JvmStatic
        fun applyResponsiveLayout(context: Context, root: View, playerViews: PlayerViews) {
            val resources = context.resources
            val density = resources.displayMetrics.density
            val dimens = DimensionRange(11, context, root)
            // When AppHelper reports zero or less for either side, the full display size in pixels
            // is used instead.
            val viewportWidth = AppHelper.getAvailableWidth(context, root).takeIf { it > 0 }
                ?: resources.displayMetrics.widthPixels
            val viewportHeight = AppHelper.getAvailableHeight(context, root).takeIf { it > 0 }
                ?: resources.displayMetrics.heightPixels
            val widthDp = viewportWidth / density
            val heightDp = viewportHeight / density
            // Sizes are turned into dp by dividing by density, and compact also tests raw pixel
            // height. Example: 1280×720 px at density 2.0 is 640×360 dp, which is not compact (640
            // ≥ 620, 360 ≥ 340, 720 ≥ 560) but is medium because 640 < 760.
            val compact = widthDp < 620.0f || heightDp < 340.0f || viewportHeight < 560
            // Every if-chain below tests compact first, so a compact screen never uses the medium
            // values even when medium is also true.
            val medium = widthDp < 760.0f || heightDp < 400.0f
            val horizontalMargin = DimensionRange.resolveContextDimensionDefault(
                dimens, if (compact) 0.13f else if (medium) 0.12f else 0.11f, 4f, 4
            )
            val verticalMargin = DimensionRange.resolveViewDimensionDefault(
                dimens, if (compact) 0.1f else if (medium) 0.09f else 0.08f, 3f, 4
            )
            // Width is a share of what remains after both horizontal margins, floored at 1 px
            // before scaling and at 72 dp after; a medium 1280 px screen gets 0.295 of 1280 minus
            // twice the margin.
            val buttonWidth = ((viewportWidth - horizontalMargin * 2).coerceAtLeast(1) * (if (compact) 0.305f else 0.295f))
                .toInt()
                .coerceAtLeast(AppHelper.dpToPx(72, context))
            val buttonHeight = DimensionRange.resolveViewDimensionDefault(
                dimens, if (compact) 0.083f else if (medium) 0.094f else 0.106f, 26f, 4
            )
            val buttonTextSize = dimens.resolveTextDimension(
                if (compact) 0.024f else if (medium) 0.027f else 0.029f, 7.6f, 12f
            )

            // overlayCard is optional; its margins and clipping change only when it exists, and
            // margins only when its params accept them.
            val overlayCard = playerViews.overlayCard
            if (overlayCard != null) {
                (overlayCard.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                    overlayCard.layoutParams = params
                }
                (overlayCard as? ViewGroup)?.let { group ->
                    group.clipChildren = true
                    group.clipToPadding = true
                }
            }
            val overlayPanel = playerViews.overlayPanel
            // The panel's margins are zeroed, so its inner spacing comes from padding alone, equal
            // on left and right and equal on top and bottom.
            if (overlayPanel != null) {
                (overlayPanel.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMargins(0, 0, 0, 0)
                    overlayPanel.layoutParams = params
                }
                overlayPanel.clipChildren = true
                overlayPanel.clipToPadding = true
                overlayPanel.setPadding(
                    DimensionRange.resolveContextDimensionDefault(dimens, if (compact) 0.013f else 0.022f, 4f, 4),
                    DimensionRange.resolveViewDimensionDefault(dimens, if (compact) 0.017f else 0.039f, 3f, 4),
                    DimensionRange.resolveContextDimensionDefault(dimens, if (compact) 0.013f else 0.022f, 4f, 4),
                    DimensionRange.resolveViewDimensionDefault(dimens, if (compact) 0.017f else 0.039f, 3f, 4)
                )
            }
            val poster = playerViews.moviePoster
            val posterFrame = poster.parent as? View
            // The poster's parent frame is resized, not the poster; its height is 1.5 times its
            // width but never below 96 dp.
            if (posterFrame != null) {
                val params = posterFrame.layoutParams
                if (params != null) {
                    params.width = DimensionRange.resolveContextDimensionDefault(dimens, if (compact) 0.112f else 0.14f, 58f, 4)
                    params.height = (params.width * 1.5f).toInt().coerceAtLeast(AppHelper.dpToPx(96, context))
                    (poster.parent as View).layoutParams = params
                }
            }

            val title = playerViews.movieTitle
            title.setTextSize(2, dimens.resolveTextDimension(0.072f, 15f, 28f))
            // Compact screens get one title line and four description lines; others get two and
            // six.
            title.maxLines = if (compact) 1 else 2
            (title.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.bottomMargin = DimensionRange.resolveViewDimensionDefault(dimens, 0.014f, 3f, 4)
                title.layoutParams = params
            }
            playerViews.movieRating.setTextSize(2, dimens.resolveTextDimension(0.033f, 9f, 14f))
            playerViews.movieDuration.setTextSize(2, dimens.resolveTextDimension(0.039f, 9f, 15f))
            playerViews.movieGenre.setTextSize(2, dimens.resolveTextDimension(0.033f, 9f, 14f))
            playerViews.movieYear.setTextSize(2, dimens.resolveTextDimension(0.039f, 9f, 15f))
            val description = playerViews.movieDescription
            description.setTextSize(2, dimens.resolveTextDimension(0.036f, 9f, 14f))
            description.maxLines = if (compact) 4 else 6
            // Only the panel's first two children are adjusted: child 0 gets an end margin and
            // child 1 equal start and end margins, so the panel needs at least two children here.
            if (overlayPanel != null) {
                (overlayPanel.getChildAt(0).layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.marginEnd = DimensionRange.resolveContextDimensionDefault(dimens, 0.01f, 3f, 4)
                    overlayPanel.getChildAt(0).layoutParams = params
                }
                (overlayPanel.getChildAt(1).layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    val margin = DimensionRange.resolveContextDimensionDefault(dimens, 0.008f, 2f, 4)
                    params.marginStart = margin
                    params.marginEnd = margin
                    overlayPanel.getChildAt(1).layoutParams = params
                }
            }
            val controlsContainerGroup = playerViews.controlsPanel
            // Unlike the card and overlay panel, the controls panel stops clipping, and only its
            // direct TextView children are resized; nested views are not visited.
            controlsContainerGroup?.let { group ->
                group.clipChildren = false
                group.clipToPadding = false
                for (i in 0 until group.childCount) {
                    (group.getChildAt(i) as? TextView)?.let { textView ->
                        textView.setTextSize(2, dimens.resolveTextDimension(if (compact) 0.023f else if (medium) 0.026f else 0.031f, 6.8f, 12f))
                        textView.includeFontPadding = false
                        (textView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                            params.bottomMargin = DimensionRange.resolveViewDimensionDefault(dimens, 0.006f, 1f, 4)
                            textView.layoutParams = params
                        }
                    }
                }
            }

            val audioButton = playerViews.btnAudioTrackIncrement
            val subtitleButton = playerViews.btnSubtitleTrackIncrement
            // Action, audio and subtitle buttons share one fixed size. Both the TextView minimums
            // (minWidth, minHeight) and the View minimums (minimumWidth, minimumHeight) are
            // zeroed, since either pair could keep a button larger than buttonHeight.
            for (chip in listOf(playerViews.actionButton, audioButton, subtitleButton)) {
                val params = chip.layoutParams
                params.width = buttonWidth
                params.height = buttonHeight
                chip.layoutParams = params
                chip.minWidth = 0
                chip.minimumWidth = 0
                chip.minHeight = 0
                chip.minimumHeight = 0
                chip.includeFontPadding = false
                val padding = DimensionRange.resolveContextDimensionDefault(
                    dimens, if (compact) 0.005f else if (medium) 0.006f else 0.009f, 2f, 4
                )
                chip.setPadding(padding, 0, padding, 0)
                chip.maxLines = 1
                chip.setSingleLine(true)
                chip.ellipsize = TextUtils.TruncateAt.END
                chip.setTextSize(2, buttonTextSize)
            }
            // The audio track list takes both button dimensions, while the subtitle track list
            // takes only the width and keeps its own height.
            val audioTracks = playerViews.audioTracksRecycler
            val audioParams = audioTracks.layoutParams
            audioParams.width = buttonWidth
            audioParams.height = buttonHeight
            audioTracks.layoutParams = audioParams
            audioTracks.minimumHeight = 0
            val subtitleTracks = playerViews.subtitleTracksRecycler
            val subtitleParams = subtitleTracks.layoutParams
            subtitleParams.width = buttonWidth
            subtitleTracks.layoutParams = subtitleParams
            listOf(audioTracks, subtitleTracks, audioButton, subtitleButton).forEach { view ->
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.bottomMargin = DimensionRange.resolveViewDimensionDefault(dimens, 0.012f, 2f, 4)
                    view.layoutParams = params
                }
            }
            (subtitleButton.layoutParams as? FrameLayout.LayoutParams)?.let { params ->
                params.width = buttonWidth
                params.height = buttonHeight
                params.gravity = 8388693
                params.rightMargin = DimensionRange.resolveContextDimensionDefault(dimens, 0.02f, 4f, 4) + horizontalMargin
                params.bottomMargin = DimensionRange.resolveViewDimensionDefault(dimens, 0.018f, 3f, 4) + verticalMargin
                subtitleButton.layoutParams = params
            }
            // Only horizontal padding of the two track lists changes; their top and bottom padding
            // are kept.
            listOf(audioTracks, subtitleTracks).forEach { view ->
                val padding = DimensionRange.resolveContextDimensionDefault(dimens, 0.003f, 1f, 4)
                view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
            }
        }

        @JvmStatic
        fun createButtonBackground(cornerRadius: Float, accentColor: Int, isFocused: Boolean, borderWidth: Int, includeBorder: Boolean): GradientDrawable {
            // With includeBorder, the fill is the accent at alpha 155 when focused or 110
            // otherwise, and the stroke is the accent at alpha 235. Without it, the fill is one of
            // two fixed colours and the stroke alpha is 95 when focused or 155 otherwise.
            return GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                setColor(if (includeBorder) {
                    ColorUtils.withAlpha(accentColor, if (isFocused) 155 else 110)
                } else {
                    if (isFocused) 1428170547 else -13619152
                })
                setStroke(borderWidth, ColorUtils.withAlpha(accentColor, if (includeBorder) 235 else if (isFocused) 95 else 155))
            }
        }

        @JvmStatic
        fun collectTextViews(view: View, viewList: ArrayList<View>) {
            // Depth-first with the parent before its children, so viewList gets TextViews in
            // layout order; the list is appended to, not cleared.
            if (view is TextView) {
                viewList.add(view)
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    collectTextViews(view.getChildAt(i), viewList)
                }
            }
        }

        @JvmStatic
        fun nextLong(charSequence: ChannelState2, longSequences: LongArray): Long {
            // value is the read position and advances by one per call; once it reaches the array
            // size, check throws IllegalStateException. Example: value 2 over a four-element array
            // returns element 2 and leaves value at 3.
            val s = charSequence.value

            check(s < longSequences.size)
            charSequence.value = s + 1

            return longSequences[s]
        }

        @JvmStatic
        fun prefixOf(encodedValue: String, lengthCapUpTo: Long, maxLength: Int): String {
            // The length is capped by both maxLength and the string's length: for "abcdef" with
            // maxLength 120 the cap is 6, so 3 returns "abc" and 7 makes check throw.
            val s = minOf(maxLength, encodedValue.length)

            check(0 <= lengthCapUpTo && lengthCapUpTo <= s)

            return encodedValue.substring(0, lengthCapUpTo.toInt())
        }

        @JvmStatic
        fun decodeStrings(
            charSequence: ChannelState2,
            longSequences: LongArray,
            optionSequence: ArrayList<*>,
            amountOfOptions: Long,
            amountOfKeySequence: Int,
        ): ArrayList<String> {
            // amountOfOptions may exceed neither amountOfKeySequence nor the list size; the loop
            // then reads two longs per string from the shared cursor, 2 × count in all.
            check(0L <= amountOfOptions && amountOfOptions <= minOf(amountOfKeySequence, optionSequence.size))

            val count = amountOfOptions.toInt()
            val result = ArrayList<String>(count)
            // Indices must be strictly increasing; lengths lie in 1..120.
            var previous = -1
            for (i in 0 until count) {
                val am = nextLong(charSequence, longSequences)
                val am2 = nextLong(charSequence, longSequences)

                // Each pair is an index then a length. With longs [0, 3, 2, 5] and the list
                // "alpha", "beta", "gamma", count 2 yields "alp" and "gamma". A repeated or
                // falling index, an out-of-range index, a length outside 1..120, or a length past
                // the chosen string's end makes a check throw.
                check(am > previous && 0L <= am && am < optionSequence.size && 1L <= am2 && am2 < 121L)

                previous = am.toInt()
                // Elements are cast to String, so a list holding anything else fails here with
                // ClassCastException.
                result.add(prefixOf(optionSequence[previous] as String, am2, 120))
            }
            return result
        }

        @JvmStatic
        fun jsonArrayToStrings(array: JSONArray?, count: Int): ArrayList<String> {
            // A null array gives an empty range, so the !! is never reached; otherwise at most
            // count entries are taken, each trimmed.
            return (0 until minOf(array?.length() ?: 0, count)).mapTo(ArrayList()) {
                array!!.optString(it).trim()
            }
        }

        @JvmStatic
        fun findSystemProxy(url: URL): Proxy? {
            // The property is set on every call before asking the default ProxySelector, and
            // toURI() throws URISyntaxException for URLs that are not valid URIs.
            System.setProperty("java.net.useSystemProxies", "true")
            val proxies = ProxySelector.getDefault().select(url.toURI())
            if (proxies != null) {
                // The first entry with an address wins; a direct entry has a null address and is
                // passed over, so only direct entries give null.
                for (proxy in proxies) {
                    val address = proxy.address()
                    if (address != null) {
                        return proxy
                    }
                }
                return null
            }
            return null
        }

        @JvmStatic
        fun hasAndroidAttribute(xmlParser: XmlPullParser, attribute: String): Boolean {
            // Checks only the android namespace; an attribute of the same name under another
            // namespace or no prefix does not count.
            return xmlParser.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                attribute
            ) != null
        }

        @JvmStatic
        fun isContinuationByte(b: Byte): Boolean {
            // Returns false only for -128..-65, the signed form of 0x80..0xBF, and true for every
            // other byte; the decoders require false for every trailing byte.
            return b > -65
        }

        @JvmStatic
        fun obtainAttributes(resources: Resources, theme: Resources.Theme?, attrs: AttributeSet, attrArray: IntArray): TypedArray {
            // With a theme, values resolve through the theme's styles; without one, only the raw
            // attribute set is read. Either way the caller receives a TypedArray it should
            // recycle.
            return theme?.obtainStyledAttributes(attrs, attrArray, 0, 0) ?: resources.obtainAttributes(attrs, attrArray)
        }

        @JvmStatic
        fun dpToPx(activity: Activity, dp: Int): Int {
            // Adding 0.5 before truncation rounds non-negative results to the nearest pixel: 3 dp
            // at density 1.5 is 4.5 + 0.5, giving 5.
            return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
        }

        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            // From API 29 the method is called directly; below that it is tried until it first
            // throws NoSuchMethodError, after which every later call does nothing.
            if (Build.VERSION.SDK_INT >= 29) {
                group.suppressLayout(suppress)
            } else if (suppressLayoutAvailable) {
                try {
                    group.suppressLayout(suppress)
                } catch (e: NoSuchMethodError) {
                    suppressLayoutAvailable = false
                }
            }
        }

        @JvmStatic
        fun joinSnapshotText(textList: ArrayList<String?>): PrimitiveArrays {
            // The offsets array has one slot more than the list, so the list size plus one must
            // fit in an Int.
            if (textList.size + 1L > 2147483647L) {
                throw OutOfMemoryError("Snapshot text slot overflow")
            }

            // The running total is checked after each string, so overflow is caught before any
            // array is allocated; null entries add nothing.
            var totalLength = 0L
            for (text in textList) {
                totalLength += text?.length?.toLong() ?: 0L
                if (totalLength > 2147483647L) {
                    throw OutOfMemoryError("Snapshot text overflow")
                }
            }

            var bufferAccumulator = 0
            // offsets[i] is where string i starts in charBuffer and the last slot holds the total.
            // For ["ab", null, "cde"] offsets are [0, 2, 2, 5], chars "abcde" and isNull [false,
            // true, false]; null and empty strings both span zero chars and differ only in isNull.
            // An empty list gives offsets [0] and empty arrays.
            val accumulatorArray = IntArray(textList.size + 1)
            val charBuffer = CharArray(totalLength.toInt())
            val isNull = BooleanArray(textList.size)

            textList.forEachIndexed { i, text ->
                accumulatorArray[i] = bufferAccumulator
                isNull[i] = text == null

                if (text != null) {
                    text.toCharArray(charBuffer, bufferAccumulator, 0, text.length)
                    bufferAccumulator += text.length
                }
            }

            accumulatorArray[textList.size] = bufferAccumulator

            return PrimitiveArrays(accumulatorArray, charBuffer, isNull)
        }
    }
}
