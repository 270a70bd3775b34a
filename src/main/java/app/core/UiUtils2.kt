/*
 * Collects static helpers for a TV-style interface: it builds focus-aware drawables, rows, labels
 * and buttons, and it folds text into plain forms for search, snake case and sync-offset labels.
 * It also filters the catalogue through native code and checks the indices that come back, and it
 * canonicalises URLs. It loads Glide modules by reflection and maps pairing failures to localized
 * messages. The compact hash-table helpers work together: createBufferOfSize picks a byte, short
 * or int bucket array, and readUnsignedAt and writeAt hide that choice from findEntryIndex. The
 * button stylers, the sync label and the module loader reuse createFocusDrawable, formatSyncValue
 * and throwModuleInstantiationError.
 */
package app.core

import app.core.AuthError as PairingServerDevice
import retrofit2.Response
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.module.GlideModule
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.net.URI
import java.net.URISyntaxException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Locale
import java.util.TreeSet
import org.json.JSONObject

abstract class UiUtils2 {

    abstract fun wrapFilters(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun transform(value: Short): Short

    abstract fun combine(first: Short, second: Short): Short

    abstract fun setEnabledState(enabled: Boolean)

    abstract fun setActiveState(active: Boolean)

    companion object {
        // A plain shared monitor object; any code that synchronizes on it serializes with every
        // other holder of the same lock.
        @JvmField
        val lock = Any()

        @JvmField
        val emptyBuffer = EmptyBitmapTarget(0.toByte(), 2)

        @JvmField
        val smallPool = TypedFactory(5)

        @JvmField
        val tagBytes0 = byteArrayOf(48, 49, 53, 0)

        @JvmField
        val tagBytes1 = byteArrayOf(48, 49, 48, 0)

        @JvmField
        val tagBytes2 = byteArrayOf(48, 48, 57, 0)

        @JvmField
        val tagBytes3 = byteArrayOf(48, 48, 53, 0)

        @JvmField
        val tagBytes4 = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val tagBytes5 = byteArrayOf(48, 48, 49, 0)

        @JvmField
        val tagBytes6 = byteArrayOf(48, 48, 50, 0)

        @JvmField
        val mediumPool = SortComparator(5)

        // @Volatile makes a write from one thread visible to reads on any other thread without
        // extra locking.
        @Volatile
        @JvmField
        var resourcesAvailable = true

        @JvmStatic
        fun createFocusDrawable(context: Context): StateListDrawable {
            // The accent color drives both the gradient and the strokes, so each state follows the
            // theme.
            val accentColor = AppHelper.getAccentColor(context)

            val cornerRadius = AppHelper.dpToPx(11, context).toFloat()

            // The focused look fades left to right from nearly opaque accent (alpha 235) through
            // 165 to faint (55).
            val focusedDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    ColorUtils.withAlpha(accentColor, 235),
                    ColorUtils.withAlpha(accentColor, 165),
                    ColorUtils.withAlpha(accentColor, 55)
                )
            ).apply {
                this.cornerRadius = cornerRadius
                setStroke(AppHelper.dpToPx(1, context), ColorUtils.withAlpha(accentColor, 220))
            }

            val defaultDrawable = GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                setColor(0x330C1520)
                setStroke(AppHelper.dpToPx(1, context), ColorUtils.withAlpha(accentColor, 90))
            }

            // StateListDrawable uses the first state set that matches. The empty set matches
            // everything, so it must stay last or it would hide the focused and pressed entries.
            return StateListDrawable().apply {
                // Focused and pressed share one drawable instance, so D-pad focus and touch press
                // look the same.
                addState(intArrayOf(android.R.attr.state_focused), focusedDrawable)
                addState(intArrayOf(android.R.attr.state_pressed), focusedDrawable)
                addState(intArrayOf(), defaultDrawable)
            }
        }

        // The identity check covers both-null and same-object cases; equals runs only when both
        // sides are non-null.
        @JvmStatic
        fun equalsNullSafe(a: Any?, b: Any?): Boolean =
            a === b || (a != null && b != null && a == b)

        @JvmStatic
        fun createSettingRow(
            activity: Activity,
            spProvider: (Int) -> Int,
            titleProvider: () -> CharSequence
        ): LinearLayout {
            // Every padding and size value passes through spProvider, so the caller decides the
            // unit conversion.
            val row = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(
                    spProvider(14),
                    spProvider(14),
                    spProvider(14),
                    spProvider(14)
                )
                background = AppHelper.createBackgroundDrawable(activity, false, false, 16f, 6)
            }

            row.addView(
                TextView(activity).apply {
                    // The title is read once, when the view is built; later changes in the
                    // provider's source do not update it.
                    text = titleProvider()
                    textSize = 18f
                    setTextColor(activity.getColor(R.color.white))
                    setPadding(spProvider(8), spProvider(2), spProvider(8), spProvider(12))
                }
            )

            return row
        }

        @JvmStatic
        fun createLabel(
            activity: Activity,
            spProvider: (Int) -> Int,
            titleProvider: () -> CharSequence
        ): TextView {
            // Unlike createSettingRow, the label is itself focusable, even in touch mode, so
            // remote navigation can land on it directly.
            return TextView(activity).apply {
                text = titleProvider()
                textSize = 16f
                setTextColor(activity.getColor(R.color.white))
                setPadding(spProvider(12), spProvider(10), spProvider(12), spProvider(10))
                minHeight = spProvider(44)
                isFocusable = true
                isFocusableInTouchMode = true
                background = AppHelper.createButtonSelector(activity)
            }
        }

        // Swaps the bit groups selected by mask with those lying shift bits higher.
        @JvmStatic
        fun mixBits(value: Int, mask: Int, shift: Int): Int {
            // swapped marks the bit pairs that differ. XOR-ing it back at both positions exchanges
            // them. Example: value=1, mask=1, shift=1 gives swapped=1, and the result is 1 xor 3 =
            // 2, so bit 0 moves to bit 1.
            val swapped = mask and ((value ushr shift) xor value)
            return value xor (swapped xor (swapped shl shift))
        }

        // An underscore goes before every uppercase letter, including the first: "seriesId"
        // becomes "series_id", "Name" becomes "_name", and "URL" becomes "_u_r_l".
        @JvmStatic
        fun toSnakeCase(value: String): String =
            buildString {
                value.forEach { char ->
                    if (char.isUpperCase()) {
                        append("_")
                    }
                    append(char.lowercaseChar())
                }
            }

        @JvmStatic
        fun createBufferOfSize(size: Int): Any = when {
            // The value must be a power of two from 2 to 2^30. Example: 257 throws, 256 passes.
            size < 2 || size > (1 shl 30) || Integer.highestOneBit(size) != size ->
                throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $size")

            // The element width is just wide enough for the size: 256 gives a ByteArray, 512 a
            // ShortArray, and 131072 an IntArray. readUnsignedAt reads bytes and shorts as
            // unsigned, so values reach 255 or 65535.
            size <= 256 -> ByteArray(size)
            size <= 65536 -> ShortArray(size)
            else -> IntArray(size)
        }

        // With the default mask of 0 the caller's timestamp is forwarded unchanged; the action
        // name sent is always "get_series_info".
        @JvmStatic
        suspend fun fetchSeriesInfo(
            service: ApiService,
            username: String,
            password: String,
            seriesId: String,
            timestamp: Long?,
            mask: Int = 0
        ): Response<ApiBody> {
            // When bit 0x10 is set in mask, the request is sent with a null timestamp.
            return service.getSeriesInfo(
                username,
                password,
                "get_series_info",
                seriesId,
                if ((mask and 0x10) != 0) null else timestamp
            )
        }

        // Only direct children of the toolbar are checked, not nested views. TextUtils.equals
        // compares the text content and accepts nulls on either side.
        @JvmStatic
        fun findTextViewsWithText(
            textView: Toolbar,
            name: CharSequence
        ): ArrayList<View> {
            val result = ArrayList<View>()

            for (index in 0 until textView.childCount) {
                val child = textView.getChildAt(index)

                if (child is TextView) {
                    if (TextUtils.equals(child.text, name)) {
                        result.add(child)
                    }
                }
            }

            return result
        }

        @JvmStatic
        fun filterCatalogueIndices(
            s1: ArrayList<String?>,
            s2: ArrayList<String?>,
            s3: ArrayList<String?>,
            s4: ArrayList<String?>,
            comparator: ArrayList<String?>,
            filters: String,
            searchMode: Int,
            minRating: Double
        ): IntArray {
            val n = s1.size

            // Throws IllegalArgumentException unless all five lists share one length, because the
            // native call treats index i as the same entry in every array.
            require(listOf(s2.size, s3.size, s4.size, comparator.size).all { it == n })

            // One array of n empty strings fills both the second and fourth native slots, so every
            // array handed over has length n.
            val emptyValues = Array(n) { "" }

            // Null entries become empty strings before normalizing. Genres are re-joined with
            // commas so the native side gets one canonical string per entry.
            val normalizedGenres = s1.map { GenreNormalizer.parseGenres(it ?: "").joinToString(",") }
            val normalizedS3 = s3.map { (it ?: "").trim() }
            val normalizedComparator = comparator.map { (it ?: "").trim() }
            // "ALL" goes through unnormalized, so the native code can recognise the
            // no-genre-filter value exactly.
            val selectedGenre = if (filters != "ALL") {
                GenreNormalizer.normalize(filters)
            } else {
                "ALL"
            }

            // checkNotNull throws IllegalStateException if the native call returns null.
            val result = checkNotNull(NativeUtils.filterCatalogueSearchNative(
                normalizedGenres.toTypedArray(),
                emptyValues,
                normalizedS3.toTypedArray(),
                emptyValues,
                normalizedComparator.toTypedArray(),
                selectedGenre,
                searchMode,
                minRating
            ))

            var previousIndex = -1

            // The native filter must return strictly increasing indices inside the catalogue.
            for (index in result) {
                // Example with n=5: [0,2,4] passes, [2,2] fails because of the repeat, and [5]
                // fails because it is out of range; an empty result passes.
                check(index >= 0 && index < n && index > previousIndex)

                previousIndex = index
            }

            return result
        }

        // The threshold is inclusive: a font scale of exactly 1.3 counts as large.
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean =
            context.resources.configuration.fontScale >= 1.3f

        // Bits inside mask come from bits and the rest from value. Example: value=0xFF, bits=0x0A,
        // mask=0x0F gives 0xFA.
        @JvmStatic
        fun maskBits(value: Int, bits: Int, mask: Int): Int =
            (value and mask.inv()) or (bits and mask)

        // The capacity is only a hint: "ß" expands to "ss", so the output can be longer than the
        // input.
        @JvmStatic
        fun normalizeForSearch(value: String): String =
            buildString(value.length) {
                // Example: "Ağır-Şey" becomes "agirsey"; Turkish and Latin accented letters fold
                // to ASCII and the hyphen is dropped.
                for (char in value) {
                    when {
                        char == 'ß' || char == 'ẞ' -> append("ss")

                        char == 'ı' || char == 'İ' || char == 'i' || char == 'I' -> {
                            append('i')
                        }

                        char == 'ş' || char == 'Ş' -> append('s')

                        char == 'ğ' || char == 'Ğ' -> append('g')

                        char == 'ö' || char == 'Ö' || char == 'ó' || char == 'Ó' ||
                                char == 'ô' || char == 'Ô' -> append('o')

                        char == 'ü' || char == 'Ü' || char == 'ú' || char == 'Ú' ||
                                char == 'û' || char == 'Û' -> append('u')

                        char == 'ç' || char == 'Ç' -> append('c')

                        char == 'ä' || char == 'Ä' || char == 'á' || char == 'Á' ||
                                char == 'à' || char == 'À' || char == 'â' || char == 'Â' -> append('a')

                        char == 'é' || char == 'É' || char == 'è' || char == 'È' ||
                                char == 'ê' || char == 'Ê' || char == 'ë' || char == 'Ë' -> append('e')

                        char == 'í' || char == 'Í' || char == 'ì' || char == 'Ì' ||
                                char == 'î' || char == 'Î' -> append('i')

                        char == 'ñ' || char == 'Ñ' -> append('n')

                        // Punctuation and the combining dot above (U+0307) are dropped. An "i"
                        // followed by that dot therefore folds to a plain "i".
                        char == '.' || char == ':' || char == '\'' || char == '’' ||
                                char == '-' || char == '_' || char == '\u0307' -> Unit

                        else -> append(char.lowercaseChar())
                    }
                }
            }

        @JvmStatic
        fun parseLiveProgram(raw: String): ChannelReminder? {
            // Catching Throwable means a missing key, a wrong type or malformed JSON all yield
            // null rather than an exception.
            return try {
                val json = JSONObject(raw)
                val channelId = json.getInt("channelId")
                val channelName = json.getString("channelName")
                val programTitle = json.getString("programTitle")
                val startTimeMs = json.getLong("startTimeMs")
                val accountKey = json.getString("accountKey")
                // The constructor order differs from the read order: name, title, account key,
                // then id and start time.
                ChannelReminder(
                    channelName,
                    programTitle,
                    accountKey,
                    channelId,
                    startTimeMs
                )
            } catch (error: Throwable) {
                null
            }
        }

        @JvmStatic
        fun instantiateModule(name: String): GlideModule {
            val module: Class<*>
            try {
                // A missing class becomes IllegalArgumentException, with the original exception
                // kept as its cause.
                module = Class.forName(name)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException(
                    "Unable to find GlideModule implementation",
                    e
                )
            }

            val instance: Any
            try {
                // Only a public or accessible no-argument constructor works; each reflective
                // failure is rethrown through throwModuleInstantiationError.
                instance = module.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwModuleInstantiationError(module, e)
            } catch (e: IllegalAccessException) {
                throwModuleInstantiationError(module, e)
            } catch (e: NoSuchMethodException) {
                throwModuleInstantiationError(module, e)
            } catch (e: InvocationTargetException) {
                throwModuleInstantiationError(module, e)
            }

            // A class that loads and instantiates but is not a GlideModule is rejected with a
            // RuntimeException.
            return instance as? GlideModule
                ?: throw RuntimeException("Expected instanceof GlideModule, but found: $instance")
        }

        @JvmStatic
        fun updateSyncOffsetLabel(state: ChannelState2, label: TextView, context: Context, offset: Int) {
            // The offset is clamped to ±2000, then integer division truncates toward zero in 250
            // steps. Example: 2600 gives 2000, 380 gives 250, and -380 gives -250.
            val roundedDown = offset.coerceIn(-2000, 2000) / 250 * 250
            // The stored value and the label both use the stepped value, so they never disagree.
            state.value = roundedDown

            label.text = formatSyncValue(roundedDown, context)
        }

        // Removes an entry from a compact hash table whose buckets live in a byte, short or int array.
        @JvmStatic
        fun findEntryIndex(
            value: Any?,
            defaultValue: Any?,
            size: Int,
            keys: Any?,
            nexts: IntArray,
            values: Array<Any?>,
            references: Array<Any?>?
        ): Int {
            // The buckets hold 1-based entry indices, with 0 meaning empty; size acts as the bit
            // mask that picks the bucket.
            val hash = CommonUtils.smearedHash(value)
            val index = hash and size
            var matchIndex = readUnsignedAt(index, keys)
            if (matchIndex == 0) {
                return -1
            }

            // Each nexts entry packs two fields: the bits inside size hold the next entry's
            // 1-based index, and the bits outside size hold the entry's high hash bits. Comparing
            // the high bits first skips most equals calls.
            val mask = size.inv()
            val maskedHash = hash and mask
            var previousIndex = -1

            while (true) {
                // Turns the 1-based link into the 0-based index used for nexts, values and
                // references.
                matchIndex--
                val nextValue = nexts[matchIndex]

                if ((nextValue and mask) == maskedHash &&
                    ObjectUtils.equal(value, values[matchIndex]) &&
                    (references == null || ObjectUtils.equal(defaultValue, references[matchIndex]))) {

                    val nextIndex = nextValue and size
                    // The chain is unlinked around the match: a head entry updates the bucket, and
                    // a later entry rewrites only the link bits of its predecessor, keeping its
                    // hash bits.
                    if (previousIndex == -1) {
                        writeAt(index, nextIndex, keys)
                    } else {
                        nexts[previousIndex] = maskBits(nexts[previousIndex], nextIndex, size)
                    }

                    // Returns the 0-based index of the unlinked slot; -1 means the bucket was
                    // empty or the chain ended without a match.
                    return matchIndex
                }

                val nextIndex = nextValue and size
                if (nextIndex == 0) {
                    return -1
                }

                previousIndex = matchIndex
                matchIndex = nextIndex
            }
        }

        @JvmStatic
        fun readUnsignedAt(index: Int, array: Any?): Int {
            if (array is ByteArray) {
                // Bytes and shorts are widened as unsigned, so stored 1-based indices up to 255 or
                // 65535 read back correctly.
                return array[index].toInt() and 0xFF
            }

            return if (array is ShortArray) {
                array[index].toInt() and 0xFFFF
            } else {
                (array as IntArray)[index]
            }
        }

        @JvmStatic
        fun writeAt(index: Int, newValue: Int, array: Any?) {
            if (array is ByteArray) {
                // Narrowing keeps the low bits; readUnsignedAt undoes the sign, so values up to
                // the element width round-trip.
                array[index] = newValue.toByte()
            } else if (array is ShortArray) {
                array[index] = newValue.toShort()
            } else {
                (array as IntArray)[index] = newValue
            }
        }

        @JvmStatic
        fun getPairingErrorMessage(context: Context, error: Exception): String {
            // A PairingException with no device, or any other exception, falls back to the generic
            // connection message; codes not in the list do too.
            val message = context.getString((error as? PairingException)?.device?.let { reason ->
                when (reason) {
                    PairingServerDevice.ALREADY_PAIRED -> R.string.pairing_occupied
                    PairingServerDevice.LIMIT_REACHED -> R.string.pairing_limit_reached
                    PairingServerDevice.INVALID_CODE,
                    PairingServerDevice.NOT_FOUND ->
                        R.string.pairing_invalid

                    PairingServerDevice.EXPIRED -> R.string.pairing_expired
                    PairingServerDevice.REVOKED -> R.string.pairing_revoked
                    PairingServerDevice.NO_MEMBERSHIP -> R.string.pairing_no_membership
                    PairingServerDevice.WAIT -> R.string.pairing_wait
                    PairingServerDevice.RECOVERY_REQUIRED -> R.string.pairing_recovery_required
                    else -> R.string.pairing_connection
                }
            } ?: R.string.pairing_connection)

            val fallback = (error as? PairingException)?.detail
            // Detail, when present, is appended in brackets, for example "message [detail]".
            return fallback?.let { detail -> "$message [$detail]" } ?: message
        }

        @JvmStatic
        fun throwModuleInstantiationError(
            module: Class<*>,
            cause: ReflectiveOperationException
        ): Nothing {
            throw RuntimeException(
                "Unable to instantiate GlideModule implementation for $module",
                cause
            )
        }

        @JvmStatic
        fun formatSyncValue(offset: Int, context: Context): String {
            val locales = context.resources.configuration.locales[0]
            // The clamp and the 250 step are repeated here, so callers that pass raw offsets get
            // the same value the sync label shows.
            val roundedDown = offset.coerceIn(-2000, 2000) / 250 * 250

            return context.getString(
                R.string.live_audio_sync_value,
                String.format(
                    locales, if (roundedDown == 0) "%.2f" else "%+.2f",
                    roundedDown / 1000.0
                )
            )
        }

        @JvmStatic
        @Throws(URISyntaxException::class)
        fun normalizeUrl(rawUrl: String): String {
            val trimmedUrl = InputSanitizer.sanitizeUrlOrDefault(rawUrl, "")

            // Throws IllegalStateException when the sanitizer yields an empty string.
            check(trimmedUrl.length > 0)

            val uri = URI(trimmedUrl).normalize()
            val scheme = uri.scheme.lowercase(Locale.ROOT)
            val host = uri.host?.lowercase(Locale.ROOT)
                ?: throw IllegalStateException("Required value was null.")

            val port = when {
                scheme == "https" && uri.port == 443 -> -1
                scheme == "http" && uri.port == 80 -> -1
                else -> uri.port
            }

            // Trailing slashes are removed, so "/a/" and "/a" compare equal; a bare "/" becomes an
            // empty path.
            val path = (uri.path ?: "").trimEnd('/')

            // The multi-argument constructor re-quotes the components, and toASCIIString escapes
            // non-ASCII characters.
            return URI(scheme, uri.userInfo, host, port, path, uri.query, uri.fragment)
                .toASCIIString()
        }

        @JvmStatic
        fun styleButtons(
            context: Context,
            button: Button,
            button1: Button,
            button2: Button
        ) {
            // Applies the same styling as styleButton to each of the three buttons, and each gets
            // its own focus drawable instance.
            for (current in listOf(button, button1, button2)) {
                current.isAllCaps = false
                current.transformationMethod = TitleCleaner.normalizer
                current.textSize = 11.5f
                current.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                current.setTextColor(-1)
                current.gravity = Gravity.CENTER

                // TextView minimums and View minimums are separate constraints, so both pairs are
                // zeroed to let the button shrink to its padding.
                current.minWidth = 0
                current.minimumWidth = 0
                current.minHeight = 0
                current.minimumHeight = 0

                current.elevation = 0f
                // Removing the state animator and the tint stops the theme from raising or
                // recoloring the custom background.
                current.stateListAnimator = null
                current.backgroundTintList = null
                current.background = createFocusDrawable(context)

                // dp values are converted with +0.5 rounding. At density 1.5, 12 dp gives 18 px,
                // 34 dp gives 51 px, and 6 dp gives 9 px.
                val horizontalPadding = (12f * context.resources.displayMetrics.density + 0.5f).toInt()
                current.setPadding(horizontalPadding, 0, horizontalPadding, 0)

                // The cast requires a LinearLayout parent; other layout params throw
                // ClassCastException.
                val params = current.layoutParams as LinearLayout.LayoutParams
                params.height = (34 * context.resources.displayMetrics.density + 0.5f).toInt()
                params.marginEnd = (6 * context.resources.displayMetrics.density + 0.5f).toInt()
                current.layoutParams = params
            }
        }

        @JvmStatic
        fun styleButton(context: Context, button: Button) {
            button.isAllCaps = false
            button.transformationMethod = TitleCleaner.normalizer
            button.textSize = 11.5f
            button.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            // -1 is the ARGB int for opaque white.
            button.setTextColor(-1)
            button.gravity = Gravity.CENTER

            button.minWidth = 0
            button.minimumWidth = 0
            button.minHeight = 0
            button.minimumHeight = 0

            button.elevation = 0f
            button.stateListAnimator = null
            button.backgroundTintList = null
            button.background = createFocusDrawable(context)

            val horizontalPadding = (12f * context.resources.displayMetrics.density + 0.5f).toInt()
            button.setPadding(horizontalPadding, 0, horizontalPadding, 0)

            // The params are written back so the view requests a new layout with the new height
            // and margin.
            val params = button.layoutParams as LinearLayout.LayoutParams
            params.height = (34 * context.resources.displayMetrics.density + 0.5f).toInt()
            params.marginEnd = (6 * context.resources.displayMetrics.density + 0.5f).toInt()
            button.layoutParams = params
        }
    }
}
