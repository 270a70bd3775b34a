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

abstract class AppUtils {
    abstract fun setEnabledState(enabled: Boolean)
    abstract fun onDismiss()
    abstract fun onResume()
    abstract fun onPause()
    /**
     * A no-op by default; subclasses may override it.
     */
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
            prefs.edit().putBoolean("active", false).apply()
            val crashlytics = com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("previous_dashboard_terminated", true)
            crashlytics.log("Previous process ended while the dashboard was open")
        }

        @JvmStatic fun checkNotNull(x: Any?, objectUnsafe: String) {
            if (x == null) {
                throw NullPointerException(objectUnsafe.toString())
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, errorMessage: String) {
            require(expression) { errorMessage.toString() }
        }

        @JvmStatic
        fun checkNonNegative(x: Int) {
            // Zero is accepted; only negative values throw.
            if (x < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Quad(b1: Byte, b2: Byte, b3: Byte, b4: Byte, resultArr: CharArray, resultPos: Int) {
            // The first byte's low bits are shifted to the top of an Int and added to b2 + 112.
            // Any result with bits at 30 or above rejects F0 with a second byte below 0x90, F4
            // with one above 0x8F, and leads from F5 upward, so only U+10000..U+10FFFF pass.
            if (!isContinuationByte(b2) && (b2.toInt() + 112 + (b1.toInt() shl 28)) shr 30 == 0 && !isContinuationByte(
                    b3
                ) && !isContinuationByte(
                    b4
                )
            ) {
                // Worked example: bytes F0 9F 98 80 assemble to code point 0x1F600.
                val codePoint =
                    b2.toInt() and 63 shl 12 or (b1.toInt() and 7 shl 18) or (b3.toInt() and 63 shl 6) or (b4.toInt() and 63)
                // Adding 55232 (0xD800 - 0x40) folds in the 0x10000 offset. For 0x1F600, 0x7D +
                // 55232 = 0xD83D as the high surrogate, and 0x200 + 56320 = 0xDE00 as the low one.
                resultArr[resultPos] = ((codePoint ushr 10) + 55232).toChar()
                resultArr[resultPos + 1] = ((codePoint and 1023) + 56320).toChar()
                return
            }
            throw InvalidUtf8Exception.invalidUtf8()
        }

        @JvmStatic
        fun isAscii(value: Byte): Boolean {
            // Bytes are signed, so exactly 0..127 compare as non-negative.
            return value >= 0
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Pair(b1: Byte, b2: Byte, resultArr: CharArray, resultPos: Int) {
            // Lead bytes below 0xC2 would encode values under 0x80 in two bytes, so they are
            // rejected. Example: C3 A9 gives (3 << 6) | 0x29 = 0xE9.
            if (b1 >= -62 && !isContinuationByte(b2)) {
                resultArr[resultPos] = (b1.toInt() and 31 shl 6 or (b2.toInt() and 63)).toChar()
                return
            }
            throw InvalidUtf8Exception.invalidUtf8()
        }

        @JvmStatic
        @Throws(InvalidUtf8Exception::class)
        fun decodeUtf8Triple(b1: Byte, b2: Byte, b3: Byte, resultArr: CharArray, resultPos: Int) {
            // After E0 the second byte must be at least 0xA0, which rules out overlong forms.
            // After ED it must stay below 0xA0, which keeps U+D800..U+DFFF out.
            if (!isContinuationByte(b2) && (b1.toInt() != -32 || b2 >= -96) && (b1.toInt() != -19 || b2 < -96) && !isContinuationByte(
                    b3
                )
            ) {
                // Example: E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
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
            val viewportWidth = AppHelper.getAvailableWidth(context, root).takeIf { it > 0 }
                ?: resources.displayMetrics.widthPixels
            val viewportHeight = AppHelper.getAvailableHeight(context, root).takeIf { it > 0 }
                ?: resources.displayMetrics.heightPixels
            val widthDp = viewportWidth / density
            val heightDp = viewportHeight / density
            // The layout is compact if any limit is hit. Example: 1920x1080 px at density 2 is
            // 960x540 dp, which is neither compact nor medium.
            val compact = widthDp < 620.0f || heightDp < 340.0f || viewportHeight < 560
            val medium = widthDp < 760.0f || heightDp < 400.0f
            val horizontalMargin = DimensionRange.resolveContextDimensionDefault(
                dimens, if (compact) 0.13f else if (medium) 0.12f else 0.11f, 4f, 4
            )
            val verticalMargin = DimensionRange.resolveViewDimensionDefault(
                dimens, if (compact) 0.1f else if (medium) 0.09f else 0.08f, 3f, 4
            )
            // The margins are removed first and the result is floored at 1 px and then at 72 dp.
            // Example: 1600 px left after margins gives 472 px in a non-compact layout.
            val buttonWidth = ((viewportWidth - horizontalMargin * 2).coerceAtLeast(1) * (if (compact) 0.305f else 0.295f))
                .toInt()
                .coerceAtLeast(AppHelper.dpToPx(context, 72f))
            val buttonHeight = DimensionRange.resolveViewDimensionDefault(
                dimens, if (compact) 0.083f else if (medium) 0.094f else 0.106f, 26f, 4
            )
            val buttonTextSize = dimens.resolveTextDimension(
                if (compact) 0.024f else if (medium) 0.027f else 0.029f, 7.6f, 12f
            )

            val overlayCard = playerViews.overlayCard
            if (overlayCard != null) {
                (overlayCard.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                    // Reassigning layoutParams triggers requestLayout; mutating the params object
                    // alone would not.
                    overlayCard.layoutParams = params
                }
                (overlayCard as? ViewGroup)?.let { group ->
                    group.clipChildren = true
                    group.clipToPadding = true
                }
            }
            val overlayPanel = playerViews.overlayPanel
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
            if (posterFrame != null) {
                val params = posterFrame.layoutParams
                if (params != null) {
                    params.width = DimensionRange.resolveContextDimensionDefault(dimens, if (compact) 0.112f else 0.14f, 58f, 4)
                    // The poster keeps a 2:3 aspect ratio but is never shorter than 96 dp.
                    params.height = (params.width * 1.5f).toInt().coerceAtLeast(AppHelper.dpToPx(context, 96f))
                    (poster.parent as View).layoutParams = params
                }
            }

            val title = playerViews.movieTitle
            title.setTextSize(2, dimens.resolveTextDimension(0.072f, 15f, 28f))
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
            // The overlay panel must have at least two children, or the getChildAt calls below
            // throw.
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
            for (chip in listOf(playerViews.actionButton, audioButton, subtitleButton)) {
                val params = chip.layoutParams
                params.width = buttonWidth
                params.height = buttonHeight
                chip.layoutParams = params
                // TextView.minWidth and View.minimumWidth are separate limits; both must be
                // cleared or the fixed button size could be enlarged.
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
            val audioTracks = playerViews.audioTracksRecycler
            val audioParams = audioTracks.layoutParams
            audioParams.width = buttonWidth
            audioParams.height = buttonHeight
            audioTracks.layoutParams = audioParams
            audioTracks.minimumHeight = 0
            val subtitleTracks = playerViews.subtitleTracksRecycler
            val subtitleParams = subtitleTracks.layoutParams
            subtitleParams.width = buttonWidth
            // Only the width is forced on the subtitle list; its height keeps whatever the layout
            // declared.
            subtitleTracks.layoutParams = subtitleParams
            // This runs before the FrameLayout block below, which overwrites the subtitle button's
            // bottom margin with its own value plus verticalMargin.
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
            listOf(audioTracks, subtitleTracks).forEach { view ->
                val padding = DimensionRange.resolveContextDimensionDefault(dimens, 0.003f, 1f, 4)
                view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
            }
        }

        @JvmStatic
        fun createButtonBackground(cornerRadius: Float, accentColor: Int, isFocused: Boolean, borderWidth: Int, includeBorder: Boolean): GradientDrawable {
            return GradientDrawable().apply {
                this.cornerRadius = cornerRadius
                setColor(if (includeBorder) {
                    // With a border, the fill is the accent at alpha 155 or 110; without one,
                    // fixed colors are used.
                    ColorUtils.withAlpha(accentColor, if (isFocused) 155 else 110)
                } else {
                    if (isFocused) 1428170547 else -13619152
                })
                setStroke(borderWidth, ColorUtils.withAlpha(accentColor, if (includeBorder) 235 else if (isFocused) 95 else 155))
            }
        }

        @JvmStatic
        fun collectTextViews(view: View, viewList: ArrayList<View>) {
            // Pre-order and depth-first: a view is added before its descendants, in child index
            // order.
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
        fun restoreStateFromBundle(appBundle: Bundle?, otherBundle: Bundle?): SavedStateStore {
            if (appBundle == null) {
                // Without appBundle, the fallback bundle's entries are copied into an unordered
                // HashMap; if both bundles are null, the store is empty.
                return if (otherBundle == null) {
                    SavedStateStore()
                } else {
                    val stateMap = HashMap<String, Any?>()
                    for (key in otherBundle.keySet()) {
                        stateMap.put(key, otherBundle.get(key))
                    }
                    SavedStateStore(stateMap)
                }
            }
            val keys = appBundle.getParcelableArrayList<Parcelable>("keys")
            val values = appBundle.getParcelableArrayList<Parcelable>("values")
            // "keys" and "values" must both exist and have equal length; otherwise this throws
            // IllegalStateException.
            check(keys != null && values != null && keys.size == values.size) { "Invalid bundle passed as restored state" }
            val stateMap = LinkedHashMap<String, Any?>()
            for (i in 0 until keys.size) {
                // Each key must be a String or this throws ClassCastException. A repeated key
                // keeps its last value, and the LinkedHashMap keeps the saved order.
                stateMap[keys[i] as String] = values[i]
            }
            return SavedStateStore(stateMap)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun encodeKeyParameters(iv: PrivateKeyParams): PrivateKeyEnvelope {
            if (iv is HashedKeyParams) {
                return PrivateKeyEnvelope(KeyAlgorithmIds.algorithmOf(iv.parameters), AppUtils2.cloneBytes(iv.keyData))
            } else if (iv is WrappedHashKeyParams) {
                val oid = KeyFamilyOids.wrappedHashKey
                return PrivateKeyEnvelope(
                    AlgorithmRef(
                        oid, DigestParamsValue(
                            KeyAlgorithmIds.innerAlgorithmOf(iv.parameters)
                        )
                    ), AppUtils2.cloneBytes(iv.keyData)
                )
            } else if (iv is RawKeyParams) {
                return PrivateKeyEnvelope(AlgorithmRef(KeyFamilyOids.rawKey), AppUtils2.cloneBytes(iv.keyData))
            } else if (iv is SingleLevelKeyParams) {
                val key = iv
                var bytesParams: ByteArray
                try {
                    val baos = ByteArrayOutputStream()
                    // The single-level form is prefixed with a big-endian level count of 1 (00 00
                    // 00 01) ahead of the key encoding.
                    baos.write(0)
                    baos.write(0)
                    baos.write(0)
                    baos.write(1)
                    baos.write(key.getEncoded())
                    bytesParams = baos.toByteArray()
                } catch (e: Exception) {
                    throw RuntimeException(e.message, e)
                }
                return PrivateKeyEnvelope(AlgorithmRef(HierarchicalKeyOids.hierarchicalKey), OctetBytes(bytesParams, 0))
            } else if (iv is MultiLevelKeyParams) {
                val key = iv
                var bytesParams: ByteArray
                try {
                    val baos = ByteArrayOutputStream()
                    val index = key.levels
                    // The level count is written big-endian, so levels = 2 becomes 00 00 00 02.
                    baos.write((index ushr 24).toByte().toInt())
                    baos.write((index ushr 16).toByte().toInt())
                    baos.write((index ushr 8).toByte().toInt())
                    baos.write(index.toByte().toInt())
                    baos.write(key.rootKey.getEncoded())
                    bytesParams = baos.toByteArray()
                } catch (e: Exception) {
                    throw RuntimeException(e.message, e)
                }
                return PrivateKeyEnvelope(AlgorithmRef(HierarchicalKeyOids.hierarchicalKey), OctetBytes(bytesParams, 0))
            } else if (iv is SplitKeyParams) {
                val key = iv
                val bytes = AppUtils2.concatBytes(key.pair.leading, key.pair.trailing)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.splitKeyOids[key.parameters]),
                    bytes
                )
            } else if (iv is PlainKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.keyData)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.plainKeyOids[key.parameters]),
                    bytes
                )
            } else if (iv is VectorKeyParams) {
                val key = iv
                val paramsP = Base64Helper.encode(key.primaryPart)
                val paramsQ = Base64Helper.encode(key.secondaryPart)
                val encoded = key.getEncoded()
                // If the full encoding is longer than the two parts together, it is stored whole
                // under the encoded-vector OID; otherwise the two parts are stored with their
                // parameters.
                if (encoded.size > paramsP.size + paramsQ.size) {
                    return PrivateKeyEnvelope(
                        AlgorithmRef(EncodedVectorOids.vectorKey),
                        OctetBytes(encoded, 0)
                    )
                }
                val oid = KeyFamilyOids.vectorKey
                return PrivateKeyEnvelope(
                    AlgorithmRef(
                        oid, VectorAlgorithmParams(
                            key.config.size, KeyAlgorithmIds.vectorDigestOf(key.parameters)
                        )
                    ),
                    VectorKeyValue(paramsP, paramsQ)
                )
            } else if (iv is LayeredVectorKeyParams) {
                val key = iv
                val paramsP2 = Base64Helper.encode(key.primaryPart)
                val paramsQ2 = Base64Helper.encode(key.secondaryPart)
                val pb = key.encodedBytes()
                if (pb.size > paramsP2.size + paramsQ2.size) {
                    return PrivateKeyEnvelope(
                        AlgorithmRef(EncodedVectorOids.layeredVectorKey),
                        OctetBytes(pb, 0)
                    )
                }
                val oid = KeyFamilyOids.layeredVectorKey
                return PrivateKeyEnvelope(
                    AlgorithmRef(
                        oid, LayeredVectorAlgorithmParams(
                            key.config.layerCount, key.config.layerSize,
                            KeyAlgorithmIds.vectorDigestOf(key.parameters)
                        )
                    ), LayeredVectorKeyValue(
                        Base64Helper.encode(key.primaryPart),
                        Base64Helper.encode(key.secondaryPart)
                    )
                )
            } else if (iv is StatefulKeyParams) {
                val key = iv
                val value = StatefulKeyValue(
                    key.height,
                    key.layers, key.state,
                    KeyAlgorithmIds.statefulDigestOf(key.parameters)
                )
                return PrivateKeyEnvelope(AlgorithmRef(KeyFamilyOids.statefulKey), value)
            } else if (iv is OctetKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.keyData)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.octetKeyOids[key.parameters]),
                    OctetBytes(bytes, 0)
                )
            } else if (iv is SequenceKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.keyData)
                val algorithm = AlgorithmRef(KeyAlgorithmIds.sequenceKeyOids[key.parameters])
                val sequence = DerSequenceValue(OctetBytes(bytes, 0), false)
                sequence.cachedLength = -1
                return PrivateKeyEnvelope(algorithm, sequence)
            } else if (iv is PayloadKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.payload)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.payloadKeyOids[key.parameters]),
                    OctetBytes(bytes, 0)
                )
            } else if (iv is DataKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.data)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.dataKeyOids[key.parameters]),
                    OctetBytes(bytes, 0)
                )
            } else if (iv is TaggedKeyParams) {
                val key = iv
                val k: ByteArray = AppUtils2.cloneBytes(key.bytes)
                val parameters = key.parameters
                val algorithmId = AlgorithmRef(KeyAlgorithmIds.taggedKeyOids[parameters])
                // A one-byte tag is prepended, taking only the low 8 bits of parameters.tag, so
                // the output is k.size + 1 bytes long.
                val x: ByteArray = ByteArray(k.size + 1)
                x[0] = parameters.tag.toByte()
                System.arraycopy(k, 0, x, 1, k.size)
                return PrivateKeyEnvelope(
                    algorithmId, x
                )
            } else if (iv is TwoPartKeyParams) {
                val key = iv
                val algorithm = AlgorithmRef(KeyAlgorithmIds.twoPartKeyOids[key.parameters])
                return PrivateKeyEnvelope(
                    algorithm,
                    AppUtils2.concatBytes(
                        key.firstPart, key.secondPart
                    )
                )
            } else if (iv is ConcatKeyParams) {
                val key = iv
                // The buffer is sized by parameters.code. Parts longer than that in total make
                // arraycopy throw, and shorter parts leave zero bytes at the end.
                val paramsX = ByteArray(key.parameters.code)
                System.arraycopy(key.firstPart, 0, paramsX, 0, key.firstPart.size)
                System.arraycopy(key.secondPart, 0, paramsX, key.firstPart.size, key.secondPart.size)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.concatKeyOids[key.parameters]),
                    OctetBytes(paramsX, 0)
                )
            } else if (iv is SeededKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.keyData)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.seededKeyOids[key.parameters]),
                    OctetBytes(bytes, 0)
                )
            } else if (iv is NonceKeyParams) {
                val key = iv
                val algorithm = AlgorithmRef(KeyAlgorithmIds.nonceKeyOids[key.parameters])
                return PrivateKeyEnvelope(
                    algorithm,
                    AppUtils2.concatBytes(
                        key.key, key.nonce
                    )
                )
            } else if (iv is DirectKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.keyData)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.directKeyOids[key.parameters]),
                    bytes
                )
            } else if (iv is BareKeyParams) {
                val key = iv
                val bytes = AppUtils2.cloneBytes(key.data)
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.bareKeyOids[key.parameters]),
                    bytes
                )
            } else if (iv is MultiPartKeyParams) {
                val key = iv
                var paramsX2: ByteArray
                // Variant 1 stores compactKey alone. Other variants concatenate header and the
                // five matrices in a fixed order with fixed flags, and that order defines the byte
                // layout.
                if (key.parameters.variant == 1) {
                    paramsX2 = ThemeHelper.encodeValue(key.compactKey, true)
                } else {
                    paramsX2 = ThemeHelper.encodeValue(key.firstMatrix, false)
                    paramsX2 = AppUtils2.concatBytes(
                        AppUtils2.concatBytes(
                            AppUtils2.concatBytes(
                                AppUtils2.concatBytes(
                                    AppUtils2.concatBytes(
                                        key.header, paramsX2
                                    ), ThemeHelper.encodeValue(key.secondMatrix, true)
                                ),
                                ThemeHelper.encodeValue(key.thirdMatrix, false)
                            ),
                            ThemeHelper.encodeValue(key.fourthMatrix, true)
                        ),
                        ThemeHelper.encodeValue(key.fifthMatrix, true)
                    )
                }
                return PrivateKeyEnvelope(
                    AlgorithmRef(KeyAlgorithmIds.multiPartKeyOids[key.parameters]),
                    OctetBytes(paramsX2, 0)
                )
            } else {
                // Any parameter type not matched above is reported as IOException.
                throw IOException("key parameters not recognized")
            }
        }

        @JvmStatic
        fun nextLong(charSequence: ChannelState2, longSequences: LongArray): Long {
            val s = charSequence.value

            // The cursor advances only after the bounds check, so a failed read leaves it
            // unchanged and throws IllegalStateException.
            check(s < longSequences.size)
            charSequence.value = s + 1

            return longSequences[s]
        }

        @JvmStatic
        fun prefixOf(encodedValue: String, lengthCapUpTo: Long, maxLength: Int): String {
            val s = minOf(maxLength, encodedValue.length)

            // The cut length must lie in 0..min(maxLength, length). Example: "abcdef" with cap 3
            // returns "abc".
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
            // The count may not exceed either the declared key count or the number of options.
            check(0L <= amountOfOptions && amountOfOptions <= minOf(amountOfKeySequence, optionSequence.size))

            val count = amountOfOptions.toInt()
            val result = ArrayList<String>(count)
            // Indices must be strictly increasing; lengths lie in 1..120.
            var previous = -1
            for (i in 0 until count) {
                val am = nextLong(charSequence, longSequences)
                val am2 = nextLong(charSequence, longSequences)

                // Each string consumes two longs, an index and a length. Indices must strictly
                // increase, starting above -1, so index 0 is allowed and repeated indices are
                // rejected.
                check(am > previous && 0L <= am && am < optionSequence.size && 1L <= am2 && am2 < 121L)

                previous = am.toInt()
                // Example: cursor values [0,3,2,5] over ["alpha","beta","gamma"] with count 2
                // decode to "alp" and "gamma".
                result.add(prefixOf(optionSequence[previous] as String, am2, 120))
            }
            return result
        }

        @JvmStatic
        fun jsonArrayToStrings(array: JSONArray?, count: Int): ArrayList<String> {
            // A null array yields an empty list, and at most count entries are read.
            return (0 until minOf(array?.length() ?: 0, count)).mapTo(ArrayList()) {
                array!!.optString(it).trim()
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun jsonEquals(j1: Any?, j2: Any?): Boolean {
            // Check if both values are JSONObjects for a deep comparison
            if (j1 is JSONObject && j2 is JSONObject) {
                // Get the set of keys for both objects
                val s1 = TextHelpers.keySet(j1)
                val keySecondAsSet = SequenceFactory.toSet(SequenceFactory.asSequence(j2.keys()))

                // Both objects must have exactly the same keys
                if (s1 != keySecondAsSet) {
                    return false
                }

                // Every value must match recursively
                for (key in s1) {
                    // Reads the shared key set; the value is not used here.
                    PairingManager3.keys

                    if (!jsonEquals(j1.get(key), j2.get(key))) {
                        return false
                    }
                }
                return true
            }

            // Integers and longs compare by numeric value
            if ((j1 is Int || j1 is Long) && (j2 is Int || j2 is Long)) {
                // Int and Long compare by value, so 5 and 5L are equal. A Double is never equal to
                // an Int or Long here, even 5.0 against 5.
                val double1 = (j1 as Number).toLong()
                val double2 = (j2 as Number).toLong()
                return double1 == double2
            }

            // Fallback logic handles JSONObject.NULL matching and raw object equality
            return (j1 === JSONObject.NULL && j2 === JSONObject.NULL) || (j1 != null && j1 == j2)
        }

        @JvmStatic
        fun escapeByteString(byteString: ByteStringView): String {
            val escapedString = StringBuilder(byteString.size())
            (0 until byteString.size()).forEach {
                val byte = byteString.byteAt(it)

                when (byte) {
                    '\\'.code.toByte() -> escapedString.append("\\\\")

                    '\''.code.toByte() -> escapedString.append("\\\'")

                    '\"'.code.toByte() -> escapedString.append("\\\"")

                    7.toByte() -> escapedString.append("\\a")

                    8.toByte() -> escapedString.append("\\b")

                    9.toByte() -> escapedString.append("\\t")

                    10.toByte() -> escapedString.append("\\n")

                    11.toByte() -> escapedString.append("\\v")

                    12.toByte() -> escapedString.append("\\f")

                    13.toByte() -> escapedString.append("\\r")

                    // Printable ASCII from space through '~' passes through unchanged, except the
                    // quote, apostrophe and backslash handled above.
                    32.toByte(), 33.toByte(), 35.toByte(), 36.toByte(), 37.toByte(), 38.toByte(), 40.toByte(),
                    41.toByte(), 42.toByte(), 43.toByte(),
                    44.toByte(), 45.toByte(), 46.toByte(), 47.toByte(), 48.toByte(), 49.toByte(), 50.toByte(),
                    51.toByte(), 52.toByte(), 53.toByte(), 54.toByte(), 55.toByte(), 56.toByte(), 57.toByte(),
                    58.toByte(), 59.toByte(), 60.toByte(), 61.toByte(), 62.toByte(), 63.toByte(), 64.toByte(),
                    65.toByte(), 66.toByte(), 67.toByte(), 68.toByte(), 69.toByte(), 70.toByte(), 71.toByte(),
                    72.toByte(), 73.toByte(), 74.toByte(), 75.toByte(), 76.toByte(), 77.toByte(), 78.toByte(),
                    79.toByte(), 80.toByte(), 81.toByte(), 82.toByte(), 83.toByte(), 84.toByte(), 85.toByte(),
                    86.toByte(), 87.toByte(), 88.toByte(), 89.toByte(), 90.toByte(), 91.toByte(), 93.toByte(),
                    94.toByte(), 95.toByte(), 96.toByte(), 97.toByte(), 98.toByte(), 99.toByte(), 100.toByte(),
                    101.toByte(), 102.toByte(), 103.toByte(), 104.toByte(), 105.toByte(), 106.toByte(),
                    107.toByte(), 108.toByte(), 109.toByte(), 110.toByte(), 111.toByte(), 112.toByte(),
                    113.toByte(), 114.toByte(), 115.toByte(), 116.toByte(), 117.toByte(), 118.toByte(),
                    119.toByte(), 120.toByte(), 121.toByte(), 122.toByte(), 123.toByte(), 124.toByte(),
                    125.toByte(), 126.toByte() -> escapedString.append(byte.toInt().toChar())

                    else -> {
                        // Three-digit octal escape
                        escapedString.append('\\')

                        // Bytes are emitted as three octal digits taken from the low 8 bits, so
                        // 0x00 becomes \000, 0x7F becomes \177 and 0xFF (-1) becomes \377.
                        escapedString.append((((byte.toInt() ushr 6) and 3) + 48).toChar())
                        escapedString.append((((byte.toInt() ushr 3) and 7) + 48).toChar())
                        escapedString.append(((byte.toInt() and 7) + 48).toChar())
                    }
                }
            }

            return escapedString.toString()
        }

        @JvmStatic
        fun findSystemProxy(url: URL): Proxy? {
            // This sets a process-wide system property, so it affects every later ProxySelector
            // lookup, not only this call.
            System.setProperty("java.net.useSystemProxies", "true")
            // url.toURI() throws URISyntaxException for URLs that are not valid URIs.
            val proxies = ProxySelector.getDefault().select(url.toURI())
            if (proxies != null) {
                for (proxy in proxies) {
                    val address = proxy.address()
                    // Proxy.NO_PROXY has no address, so DIRECT entries are skipped and null is
                    // returned when only those remain.
                    if (address != null) {
                        return proxy
                    }
                }
                return null
            }
            return null
        }

        @JvmStatic
        fun loadComplexColor(
            typedArray: TypedArray,
            xmlParser: XmlPullParser,
            themeDataProgress: Resources.Theme?,
            s: String,
            i: Int
        ): DataSource3 {
            var colorFromPrimitive: DataSource3?
            if (hasAndroidAttribute(
                    xmlParser,
                    s
                )
            ) {
                val tv = TypedValue()
                typedArray.getValue(i, tv)
                val firstTypedValue = tv.type
                // Inline values with type 28..31 are returned straight from tv.data without
                // inflating a resource.
                if (firstTypedValue >= 28 && firstTypedValue <= 31) {
                    return DataSource3(null, null, tv.data)
                }
                val r = typedArray.resources
                val resourceId = typedArray.getResourceId(i, 0)
                try {
                    colorFromPrimitive = DataSource3.inflate(
                        r,
                        resourceId, themeDataProgress
                    )
                } catch (e: Exception) {
                    // An inflate failure is logged and falls through to the default value instead
                    // of propagating.
                    Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e)
                    colorFromPrimitive = null
                }
                if (colorFromPrimitive != null) {
                    return colorFromPrimitive
                }
            }
            // A missing attribute or a failed inflation both yield a value of 0.
            return DataSource3(null, null, 0)
        }

        /**
         * Builds a flat LongArray made of an 18-long header followed by 4-long records (field id,
         * expected, found, presence flag). Records are appended in code order, not field-id order,
         * so readers must walk them using the record count in the header.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun buildSignedPayload(
            metadata: SplitMetadata,
            operation: String,
            deviceIds: DeviceIds,
            payload: String,
            obj: Map<String, String>,
            mismatch: Boolean
        ): LongArray {
            val dict = BoundedBuffer(13)
            val clientRole: RequestBean = metadata.splitType
            val signedRole = if (clientRole.role == "source") 1L else 2L
            val capsuleObj = JSONObject(payload)

            // Parse each stored value as JSON
            val map = obj.mapValuesTo(LinkedHashMap<String, Any?>()) { JSONTokener(it.value).nextValue() }

            // Each field adds four longs: field id, expected value, found value, presence flag
            val numbers = ArrayList<Long>()
            // getJsonObject returns null unless the parsed value is a JSONObject. A missing or
            // non-object entry therefore gives every dependent record a presence flag of 0.
            val confirmationMap = getJsonObject(map, "confirmation")
            val contextMap = getJsonObject(map, "context")
            val bindingMap = getJsonObject(map, "capsuleBinding")

            addNumericField(numbers, 1, 1L, confirmationMap?.opt("version"), confirmationMap != null)
            addStringField(dict, numbers, 2, clientRole.senderId, confirmationMap?.opt("defaultUid"), confirmationMap != null)
            addStringField(dict, numbers, 3, clientRole.receiverId, confirmationMap?.opt("namedUid"), confirmationMap != null)
            addStringField(dict, numbers, 4, operation, confirmationMap?.opt("operationId"), confirmationMap != null)
            addNumericField(numbers, 5, 1L, contextMap?.opt("version"), contextMap != null)

            val steps = listOf(
                SelectedItem(6, "pairId"),
                SelectedItem(7, "issuerUid"),
                SelectedItem(8, "receiverUid"),
                SelectedItem(9, "sessionId"),
                SelectedItem(10, "sourceDigest"),
                SelectedItem(13, "receiverProof"),
                SelectedItem(14, "sourceMac12"),
                SelectedItem(15, "receiverMac12"),
                SelectedItem(16, "sourceId16"),
                SelectedItem(17, "receiverId16"),
                SelectedItem(18, "sourceDrmId"),
                SelectedItem(19, "receiverDrmId")
            )

            steps.forEach { step ->
                val fieldId = (step.first as Number).toInt()
                val key = step.second as String
                // capsuleObj.getString and getLong throw JSONException when a key is absent, so
                // every key read from the capsule here and below must be present.
                addStringField(dict, numbers, fieldId, capsuleObj.getString(key), contextMap?.opt(key), contextMap != null)
            }

            // Fields 11 and 12 are emitted after 13..19, which keeps record order different from
            // id order.
            addNumericField(numbers, 11, capsuleObj.getLong("grantCreatedAt"), contextMap?.opt("grantCreatedAt"), contextMap != null)
            addNumericField(numbers, 12, capsuleObj.getLong("grantApprovedAt"), contextMap?.opt("grantApprovedAt"), contextMap != null)

            addStringField(dict, numbers, 20, clientRole.pairingId, map["alias"], map.containsKey("alias"))
            // nullToZero yields 0 only for an explicit JSON null; an absent key or any real value
            // yields -1.
            addField(numbers, 21, 0L, nullToZero(map["reset"]), map.containsKey("reset"))
            if (mismatch) {
                // Record 22 exists only when mismatch is set, which changes the record count in
                // the header.
                addField(numbers, 22, 0L, nullToZero(map["resetAfter"]), map.containsKey("resetAfter"))
            }

            // Only role "source" maps to 1; every other role string, including an empty one, takes
            // the receiver path.
            val originRole = if (signedRole == 1L) "source" else "receiver"

            val endpoints = listOf(
                SelectedItem(23, "mac12"),
                SelectedItem(24, "id16"),
                SelectedItem(25, "drmId")
            )
            endpoints.forEach { ep ->
                val fieldId = (ep.first as Number).toInt()
                val keyEnd = ep.second as String
                val capName = if (keyEnd == "mac12") "Mac12" else if (keyEnd == "id16") "Id16" else "DrmId"
                // Builds capsule keys such as "sourceMac12" or "receiverMac12" from the role
                // prefix and the capitalised suffix.
                addStringField(dict, numbers, fieldId, capsuleObj.getString(originRole + capName), map["installation/$keyEnd"], map.containsKey("installation/$keyEnd"))
            }

            val activePair = getJsonObject(map, "installation/activePair")
            if (signedRole == 1L) {
                // In the source role, both records expect installation/activePair to be JSON null,
                // and their presence flag is always 1.
                addField(numbers, 26, 0L, nullToZero(map["installation/activePair"]), true)
                addField(numbers, 27, 0L, nullToZero(map["installation/activePair"]), true)
            } else {
                addStringField(dict, numbers, 26, clientRole.sessionId, activePair?.opt("issuer"), activePair != null)
                addStringField(dict, numbers, 27, clientRole.targetId, activePair?.opt("session"), activePair != null)
            }

            addNumericField(numbers, 28, 1L, map["grant/version"], map.containsKey("grant/version"))
            // Field 29 is 1 only for the exact string "active"; any other status, or a missing
            // one, gives -1.
            addField(numbers, 29, 1L, if (map["grant/status"] == "active") 1L else -1L, map.containsKey("grant/status"))
            addField(numbers, 30, 0L, nullToZero(map["grant/revokedAt"]), map.containsKey("grant/revokedAt"))
            addStringField(dict, numbers, 31, capsuleObj.getString("sourceDigest"), map["grant/sourceDigest"], true)
            addNumericField(numbers, 32, capsuleObj.getLong("grantCreatedAt"), map["grant/createdAt"], true)
            addNumericField(numbers, 33, capsuleObj.getLong("grantApprovedAt"), map["grant/approvedAt"], true)

            val receiverEnds = listOf(
                SelectedItem(34, "uid"),
                SelectedItem(35, "mac12"),
                SelectedItem(36, "id16"),
                SelectedItem(37, "drmId"),
                SelectedItem(38, "proof")
            )
            receiverEnds.forEach { ep ->
                val fieldId = (ep.first as Number).toInt()
                val keyEnd = ep.second as String
                val receiverValue = when (keyEnd) {
                    "uid" -> clientRole.receiverUid
                    "id16" -> capsuleObj.getString("receiverId16")
                    "drmId" -> capsuleObj.getString("receiverDrmId")
                    "mac12" -> capsuleObj.getString("receiverMac12")
                    else -> capsuleObj.getString("receiverProof")
                }
                addStringField(dict, numbers, fieldId, receiverValue, map["grant/receiver/$keyEnd"], true)
            }

            listOf(SelectedItem(39, "mac12"), SelectedItem(40, "id16"), SelectedItem(41, "drmId")).forEach { ep ->
                val fieldId = (ep.first as Number).toInt()
                val keyEnd = ep.second as String
                val capName = if (keyEnd == "mac12") "Mac12" else if (keyEnd == "id16") "Id16" else "DrmId"
                addStringField(dict, numbers, fieldId, capsuleObj.getString(originRole + capName), map["device/$keyEnd"], true)
            }
            val locked = map["device/locked"]
            // Field 42 is 0 only for Boolean false or JSON null. A missing key gives -1 here, and
            // its absence shows separately in the presence flag.
            addField(numbers, 42, 0L, if (locked != false && locked !== JSONObject.NULL) -1L else 0L, map.containsKey("device/locked"))

            val index = getJsonObject(map, "index")
            addStringField(dict, numbers, 43, clientRole.receiverUid, index?.opt("uid"), index != null)
            addStringField(dict, numbers, 44, clientRole.sessionId, index?.opt("issuer"), index != null)
            addStringField(dict, numbers, 45, clientRole.targetId, index?.opt("session"), index != null)

            // Configuration digests depend on the role
            if (signedRole == 1L) {
                addStringField(dict, numbers, 46, capsuleObj.getString("sourceDigest"), map["sourceConfigDigest"], true)
                addStringField(dict, numbers, 47, capsuleObj.getString("sourceDigest"), map["deviceConfigDigest"], true)
            } else {
                addStringField(dict, numbers, 48, capsuleObj.getString("sourceDigest"), map["openedConfigDigest"], true)
            }

            val vBind = metadata.index
            addNumericField(numbers, 49, vBind.toLong(), map["capsuleVersion"], true)
            addStringField(dict, numbers, 50, clientRole.pairingId, bindingMap?.opt("pairId"), bindingMap != null)
            // Field 51 echoes signedRole only when the binding's role string equals the client
            // role; otherwise it records -1 against the expected signedRole.
            addField(numbers, 51, signedRole, if (bindingMap?.opt("role") == clientRole.role) signedRole else -1L, bindingMap != null)
            listOf(
                TripleItem(52, "defaultUid", clientRole.senderId),
                TripleItem(53, "namedUid", clientRole.receiverId),
                TripleItem(54, "issuerUid", clientRole.sessionId),
                TripleItem(55, "receiverUid", clientRole.receiverUid),
                TripleItem(56, "sessionId", clientRole.targetId)
            ).forEach { item ->
                val fieldId = (item.first as Number).toInt()
                val key = item.second as String
                addStringField(dict, numbers, fieldId, item.third as String, bindingMap?.opt(key), bindingMap != null)
            }
            addNumericField(numbers, 57, clientRole.signature, bindingMap?.opt("revision"), bindingMap != null)

            addStringField(dict, numbers, 58, operation, map["capsuleOperation"], true)
            addStringField(dict, numbers, 59, metadata.name, map["capsuleContextSha256"], true)
            addStringField(dict, numbers, 60, metadata.version, map["capsuleCiphertextSha256"], true)

            // Version 1 gives flag 1 and a trailing header value of 0. Any other version gives
            // flag 2 and the version itself as the last header value.
            val resetStateFlag = if (vBind == 1) 1L else 2L
            val resetAfterFlag = if (mismatch) 1L else 0L

            // Header values followed by the field records
            val configData = listOf(
                resetStateFlag, resetAfterFlag, signedRole,
                dict.idOf(clientRole.senderId), dict.idOf(clientRole.receiverId),
                dict.idOf(clientRole.sessionId), dict.idOf(clientRole.receiverUid),
                dict.idOf(clientRole.targetId), dict.idOf(clientRole.pairingId),
                clientRole.signature, dict.idOf(operation), dict.idOf(deviceIds.mac12),
                dict.idOf(deviceIds.id16), dict.idOf(deviceIds.drmFull), dict.idOf(metadata.name),
                dict.idOf(metadata.version), numbers.size.toLong() / 4L,
                if (vBind == 1) 0L else vBind.toLong()
            )

            // For the source role without mismatch there are 58 records, so the array holds 18 +
            // 58 * 4 = 250 longs. Mismatch adds record 22. The receiver role has one record fewer
            // because it writes 48 instead of 46 and 47.
            return (configData + numbers).toLongArray()
        }

        @JvmStatic
        fun nullToZero(value: Any?): Long {
            return if (value === JSONObject.NULL) {
                0L
            } else "-1".toLong()
        }

        @JvmStatic
        fun addNumericField(
            values: ArrayList<Long>,
            fieldId: Int,
            fallback: Long,
            source: Any?,
            valid: Boolean
        ) {
            // Only Int and Long count as numbers, so a Double such as 5.0 records -1. Example:
            // fallback 1 with source 1 and valid true appends [id, 1, 1, 1].
            addField(values, fieldId, fallback, if (source is Int || source is Long) (source as Number).toLong() else "-1".toLong(), valid)
        }

        @JvmStatic
        fun getJsonObject(map: LinkedHashMap<String, Any?>, key: String): JSONObject? {
            return map[key] as? JSONObject
        }

        @JvmStatic
        fun addField(
            values: ArrayList<Long>,
            fieldId: Int,
            stringId: Long,
            value: Long,
            valid: Boolean
        ) {
            // A record is [fieldId, expected, found, 1 or 0]. For example, addField(v, 21, 0, 0,
            // true) appends [21, 0, 0, 1].
            values.addAll(listOf(fieldId.toLong(), stringId, value, if (valid) 1L else 0L))
        }

        @JvmStatic
        fun addStringField(
            dict: BoundedBuffer,
            values: ArrayList<Long>,
            fieldId: Int,
            value: String,
            source: Any?,
            valid: Boolean
        ) {
            val intId = dict.idOf(value)
            // The expected side is always looked up through dict; the found side is looked up only
            // when the source is a String, and is -1 otherwise.
            addField(values, fieldId, intId, if (source is String) dict.idOf(source) else "-1".toLong(), valid)
        }

        @JvmStatic
        fun hasAndroidAttribute(xmlParser: XmlPullParser, attribute: String): Boolean {
            // Only attributes in the android namespace count; the same name in another namespace
            // returns false.
            return xmlParser.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                attribute
            ) != null
        }

        @JvmStatic
        fun isContinuationByte(b: Byte): Boolean {
            // Returns true when b lies outside 0x80..0xBF, meaning it is not a continuation byte.
            // The decoders treat true as invalid input.
            return b > -65
        }

        @JvmStatic
        fun obtainAttributes(resources: Resources, theme: Resources.Theme?, attrs: AttributeSet, attrArray: IntArray): TypedArray {
            // With a theme, theme references in the attributes are resolved; without one, raw
            // resource values are read.
            return theme?.obtainStyledAttributes(attrs, attrArray, 0, 0) ?: resources.obtainAttributes(attrs, attrArray)
        }

        @JvmStatic
        fun setTooltip(view: View, tooltipText: CharSequence?) {
            // Before API 26, any pending handler for this view is dropped first, so an older
            // pending tooltip cannot reappear.
            if (Build.VERSION.SDK_INT >= 26) {
                TooltipApi26.setTooltipText(view, tooltipText)
            } else {
                val curOpp = TooltipPopupHandler.pendingHandler
                if (curOpp != null && curOpp.anchor === view) {
                    TooltipPopupHandler.setPendingHandler(null)
                }
                if (TextUtils.isEmpty(tooltipText)) {
                    val active = TooltipPopupHandler.activeHandler
                    if (active != null && active.anchor === view) {
                        active.hide()
                    }
                    view.setOnLongClickListener(null)
                    view.isLongClickable = false
                    view.setOnHoverListener(null)
                } else {
                    // The handler instance is not kept here.
                    TooltipPopupHandler(view, tooltipText)
                }
            }
        }

        @JvmStatic
        fun dpToPx(activity: Activity, dp: Int): Int {
            // The +0.5 rounds positive values to the nearest pixel. Example: 7 dp at density 1.5
            // gives 11 px.
            return (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
        }

        // Bit 0x20 of defaultsMask resets highlighted to false, bit 0x40 resets weight to 1.
        @JvmStatic
        fun addTutorialChip(
            layout: LinearLayout,
            activity: Activity,
            rounded: Boolean,
            accentColor: Int,
            text: String,
            highlighted: Boolean,
            weight: Float,
            defaultsMask: Int
        ) {
            // Mask 0x20 forces highlighted off and 0x40 forces weight to 1, so 96 does both and 64
            // keeps highlighted.
            val isHighlighted = if ((defaultsMask and 0x20) != 0) false else highlighted
            val chipWeight = if ((defaultsMask and 0x40) != 0) 1.0f else weight
            val chip = TextView(activity)
            chip.text = text
            chip.textSize = 13.0f
            chip.gravity = 17
            chip.setTextColor(-1)
            chip.maxLines = 2
            val background = GradientDrawable()
            background.cornerRadius = dpToPx(activity, if (rounded) 9 else 4).toFloat()
            background.setColor(
                if (isHighlighted) ColorUtils.withAlpha(accentColor, if (rounded) 100 else 65)
                else if (rounded) -14273980 else -13619152
            )
            background.setStroke(dpToPx(activity, 1), if (!isHighlighted) -11312781 else accentColor)
            chip.background = background
            // The width is 0 and the row is split by weight. Step 5's chips use weights 1, 0.55
            // and 0.45, that is 50%, 27.5% and 22.5%.
            val params = LinearLayout.LayoutParams(0, dpToPx(activity, 50), chipWeight)
            params.marginEnd = dpToPx(activity, 7)
            layout.addView(chip, params)
        }

        @JvmStatic
        fun dismissEditor(editingFlag: BooleanHolder, dialog: Dialog, onSave: ValueFunction, requiredForm: SSOTVStateForm) {
            if (editingFlag.value) {
                return
            }
            // The flag becomes true before dismissing, so repeated triggers run dismiss and onSave
            // only once.
            editingFlag.value = !editingFlag.value
            dialog.dismiss()
            onSave.invoke(requiredForm)
        }

        @JvmStatic
        fun showTutorialStep(
            stepIndex: ChannelState2,
            dismissed: BooleanHolder,
            dialog: Dialog,
            onFinish: ValueFunction,
            steps: ArrayList<*>,
            remoteView: RemoteTutorialView,
            progressText: TextView,
            activity: Activity,
            titleText: TextView,
            stepTexts: List<*>,
            bodyText: TextView,
            introText: TextView,
            isFirstRun: Boolean,
            previewRow: LinearLayout,
            rounded: Boolean,
            buttonRow: LinearLayout,
            accentColor: Int
        ) {
            // steps holds step ids and stepIndex is a position in it. stepTexts is indexed by step
            // id, so it needs an entry for every id used.
            val step = (steps[stepIndex.value] as Number).toInt()
            // Remote highlight shown for each tutorial step
            val remoteStep = when (step) {
                4 -> 3
                5, 7, 8 -> 1
                6 -> 5
                else -> step
            }
            remoteView.setStep(remoteStep)
            progressText.text = activity.getString(R.string.remote_tutorial_progress, stepIndex.value + 1, steps.size)
            titleText.setText(((stepTexts[step] as SelectedItem<*, *>).first as Number).toInt())
            bodyText.setText(((stepTexts[step] as SelectedItem<*, *>).second as Number).toInt())
            introText.visibility = if (stepIndex.value == 0 && isFirstRun) 0 else 8
            previewRow.visibility = if (step >= 4) 0 else 8
            // The row is cleared on every call so that going back or forward does not stack chips.
            previewRow.removeAllViews()
            when (step) {
                4 -> {
                    addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.menu_live_tv), false, 0.0f, 96)
                    addTutorialChip(previewRow, activity, rounded, accentColor, TextHelpers.concat("\u2190 ", activity.getString(R.string.back)), true, 0.0f, 64)
                    addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.first_run_dashboard), false, 0.0f, 96)
                }
                5 -> {
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat3("1  ", activity.getString(R.string.first_run_preview_channel), "   \u2661"), true, 0.0f, 64
                    )
                    addTutorialChip(previewRow, activity, rounded, accentColor, "OK \u2193", false, 0.55f, 32)
                    addTutorialChip(previewRow, activity, rounded, accentColor, "\u2665", false, 0.45f, 32)
                }
                6 -> {
                    addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.menu_movies), true, 0.0f, 64)
                    addTutorialChip(previewRow, activity, rounded, accentColor, "OK \u2193", false, 0.55f, 32)
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat("\u2665 ", activity.getString(R.string.add_to_favorites)), false, 1.4f, 32
                    )
                }
                7 -> {
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat("\u2713 1  ", activity.getString(R.string.first_run_preview_channel)), true, 0.0f, 64
                    )
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat("\u2193 ", activity.getString(R.string.remote_tutorial_target)), false, 0.0f, 96
                    )
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat(if (!rounded) "\u2190 " else "\u2192 ", activity.getString(R.string.move_to_position)),
                        false, 1.35f, 32
                    )
                }
                8 -> {
                    addTutorialChip(previewRow, activity, rounded, accentColor, "\u2713 1", true, 0.0f, 64)
                    addTutorialChip(previewRow, activity, rounded, accentColor, "\u2713 2", true, 0.0f, 64)
                    addTutorialChip(
                        previewRow, activity, rounded, accentColor,
                        TextHelpers.concat("\u2192 ", activity.getString(R.string.to_favorites)), false, 1.4f, 32
                    )
                }
                else -> {}
            }
            buttonRow.removeAllViews()
            // Only the first position of a first run shows the never, later and start choices.
            if (stepIndex.value == 0 && isFirstRun) {
                addTutorialButton(buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_never, TutorialChoiceAction(dismissed, dialog, onFinish, 1))
                addTutorialButton(buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_later, TutorialChoiceAction(dismissed, dialog, onFinish, 2))
                addTutorialButton(
                    buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_start,
                    TutorialStepAction(
                        stepIndex, steps, remoteView, progressText, activity, titleText, stepTexts, bodyText, introText,
                        isFirstRun, previewRow, rounded, buttonRow, accentColor, dismissed, dialog, onFinish
                    )
                )
            } else {
                addTutorialButton(
                    buttonRow, activity, accentColor, rounded, R.string.back,
                    TutorialStepAction(
                        stepIndex, dismissed, dialog, onFinish, steps, remoteView, progressText, activity, titleText,
                        stepTexts, bodyText, introText, isFirstRun, previewRow, rounded, buttonRow, accentColor
                    )
                )
                addTutorialButton(
                    buttonRow, activity, accentColor, rounded,
                    if (stepIndex.value == steps.lastIndex) R.string.remote_tutorial_finish else R.string.remote_tutorial_next,
                    TutorialStepAction(
                        stepIndex, steps, dismissed, dialog, onFinish, remoteView, progressText, activity, titleText,
                        stepTexts, bodyText, introText, isFirstRun, previewRow, rounded, buttonRow, accentColor
                    )
                )
            }
            // Focus goes to the last button (start, next or finish), so pressing OK moves forward
            // by default.
            val lastButton = buttonRow.getChildAt(buttonRow.childCount - 1)
            lastButton?.requestFocus()
        }

        @JvmStatic
        fun addTutorialButton(
            layout: LinearLayout,
            activity: Activity,
            accentColor: Int,
            rounded: Boolean,
            labelRes: Int,
            onClick: ClickCallback
        ) {
            val label = activity.getString(labelRes)
            val button = TextView(activity)
            button.text = label
            button.textSize = 13.0f
            button.gravity = 17
            button.setTextColor(-1)
            button.isFocusable = true
            button.isClickable = true
            button.minWidth = dpToPx(activity, 94)
            button.setPadding(dpToPx(activity, 12), dpToPx(activity, 10), dpToPx(activity, 12), dpToPx(activity, 10))
            val cornerRadius = dpToPx(activity, if (rounded) 11 else 5).toFloat()
            val borderWidth = dpToPx(activity, 1)
            // The first matching state wins and an empty state set matches everything, so the
            // default background must be added last.
            val background = StateListDrawable()
            background.addState(intArrayOf(android.R.attr.state_focused), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, true))
            background.addState(intArrayOf(android.R.attr.state_pressed), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, true))
            background.addState(IntArray(0), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, false))
            button.background = background
            button.setOnClickListener(ClickListenerAdapter(7, onClick))
            val params = LinearLayout.LayoutParams(-2, -2)
            params.marginStart = dpToPx(activity, 8)
            layout.addView(button, params)
        }

        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            // Below API 29 the call is attempted once. After NoSuchMethodError the flag stays
            // false, and later calls on older platforms do nothing.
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
            // IntArray(size + 1) needs the slot count to fit in an Int, so the check runs before
            // anything is allocated.
            if (textList.size + 1L > 2147483647L) {
                throw OutOfMemoryError("Snapshot text slot overflow")
            }

            var totalLength = 0L
            for (text in textList) {
                totalLength += text?.length?.toLong() ?: 0L
                // The total is tested on each addition, so the Long sum never exceeds Int range by
                // more than one string's length before the error is thrown.
                if (totalLength > 2147483647L) {
                    throw OutOfMemoryError("Snapshot text overflow")
                }
            }

            var bufferAccumulator = 0
            val accumulatorArray = IntArray(textList.size + 1)
            val charBuffer = CharArray(totalLength.toInt())
            val isNull = BooleanArray(textList.size)

            // Text i occupies charBuffer[offsets[i] until offsets[i+1]]. Example: ["ab", null,
            // "cde"] gives offsets [0,2,2,5], chars "abcde" and isNull [false,true,false].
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
