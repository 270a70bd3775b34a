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
abstract class UiUtils {

    abstract fun onPageSelected(position: Int)

    abstract fun onTypefaceReady(typeface: Typeface, isSynchronous: Boolean)

    companion object {
        // find(index) resets the matcher and searches from index. An index outside the input
        // throws IndexOutOfBoundsException, and no match gives null.
        @JvmStatic
        fun Matcher.findMatchAt(index: Int, input: CharSequence): RegexMatch? {
            if (!find(index)) {
                return null
            }
            return RegexMatch(this, input)
        }

        // Each cached value has its own flag, so a stored null alone does not tell whether a
        // lookup has been done.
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
            // A pack that is installed can be applied but not downloaded, and its download button
            // is hidden. With assets but no install, download is offered. With neither, the button
            // stays visible but disabled.
            val installed = ThemePackManager.loadInstalledTheme(context, packId)
            applyButton.setEnabled(installed != null)
            downloadButton.setEnabled(assets != null && installed == null)
            downloadButton.visibility = if (installed != null) View.GONE else View.VISIBLE
            // The label is reset on every bind, replacing any label set earlier.
            downloadButton.setText(R.string.theme_pack_download)
            statusView.setText(
                if (installed != null) R.string.theme_pack_auto_updates
                else if (assets != null) R.string.theme_pack_optional
                else R.string.theme_pack_unavailable
            )
            // The busy indicator is always hidden after a bind.
            busyView.visibility = View.GONE
            // Focus goes to download when it is usable, otherwise to apply. If neither is enabled,
            // focus is not moved.
            if (installed == null && downloadButton.isEnabled()) {
                downloadButton.requestFocus()
            } else if (applyButton.isEnabled()) {
                applyButton.requestFocus()
            }
        }

        // Widths come from context-based fractions and the bottom gradient heights from view-based
        // ones. Views absent from the layout are skipped, but the content column and the status
        // text are required.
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
            // The bottom gradients get a height, not a width, from the view-based dimension.
            for (id in listOf(ViewIds.playerGradientBottom, ViewIds.trailerBottomGradient)) {
                val view = findViewById.invoke(id)
                if (view != null) {
                    val layoutParams = view.layoutParams
                    layoutParams.height = holder.resolveViewDimensionDefault(0.16f)
                    view.setLayoutParams(layoutParams)
                }
            }
        }

        // The message may be null, in which case the exception carries no message.
        @JvmStatic
        fun checkArgument(expression: Boolean, message: String?) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        // Throws NullPointerException with a fixed message when any is null.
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

        // Branches are tested in order, and the first type that matches wins. A type outside this
        // list ends in the IOException at the bottom.
        @JvmStatic
        @Throws(IOException::class)
        fun convertKeyToParams(
            keyParameter: KeyParameters,
            context: KeySpecContext?
        ): SerializedKeyPair {
            if (keyParameter is StreamBuffer) {
                val algorithmId = KeyRegistry.streamAlgorithmId(keyParameter.offset)
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.buffer)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
            }
            if (keyParameter is KeyEnvelope) {
                val oid = ObjectIdentifiers.sessionOid
                val innerAlgorithm = KeyRegistry.envelopeAlgorithmId(keyParameter.offset)
                val algorithmId = AlgorithmId(oid, Asn1Encodable(innerAlgorithm))
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.buffer)
                // For this type the context argument is dropped, as it is for ShortKeyArray,
                // PqcPrivateKey's siblings without context, and StructuredPrivateKey.
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), null, null)
            }
            if (keyParameter is ShortKeyArray) {
                val algorithmId = AlgorithmId(ObjectIdentifiers.deviceOid)
                val shorts = ByteArrayPayloadUtils.toShorts(keyParameter.values)
                // Each short is stored low byte first. For example, 0x1234 becomes 0x34, 0x12, and
                // -2 becomes 0xFE, 0xFF.
                val bytes = ByteArray(shorts.size * 2)
                var i = 0
                while (i != shorts.size) {
                    val s = shorts[i]
                    val j = i * 2
                    bytes[j] = s.toByte()
                    bytes[j + 1] = (s.toInt() ushr 8).toByte()
                    i++
                }
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), null, null)
            }
            if (keyParameter is PqcPrivateKey) {
                val stream = ByteArrayOutputStream()
                // Both the private and public encodings start with 00 00 00 01, the same four-byte
                // big-endian layout the MultiKeyBundle branch uses for its version.
                stream.write(0)
                stream.write(0)
                stream.write(0)
                stream.write(1)
                try {
                    stream.write(keyParameter.getEncoded())
                } catch (e: Exception) {
                    // Failures from getEncoded are rethrown unchecked, so they do not surface as
                    // the declared IOException.
                    throw RuntimeException(e.message, e)
                }
                val encoded = stream.toByteArray()
                val publicStream = ByteArrayOutputStream()
                publicStream.write(0)
                publicStream.write(0)
                publicStream.write(0)
                publicStream.write(1)
                val publicKey = keyParameter.toPublicKey()
                try {
                    publicStream.write(publicKey.getEncoded())
                } catch (e: Exception) {
                    throw RuntimeException(e.message, e)
                }
                val publicEncoded = publicStream.toByteArray()
                val algorithmId = AlgorithmId(BackupIdentifiers.backupOid)
                return SerializedKeyPair(algorithmId, RawBytesBody(encoded, 0), context, publicEncoded)
            }
            if (keyParameter is MultiKeyBundle) {
                val stream = ByteArrayOutputStream()
                val version = keyParameter.version
                // The version is written big-endian in four bytes. write(Int) keeps only the low
                // eight bits, so 0x00000102 gives 00 00 01 02.
                stream.write((version ushr 24).toByte().toInt())
                stream.write((version ushr 16).toByte().toInt())
                stream.write((version ushr 8).toByte().toInt())
                stream.write(version.toByte().toInt())
                try {
                    stream.write(keyParameter.getEncoded())
                } catch (e: Exception) {
                    throw RuntimeException(e.message, e)
                }
                val encoded = stream.toByteArray()
                val publicStream = ByteArrayOutputStream()
                val version2 = keyParameter.version
                publicStream.write((version2 ushr 24).toByte().toInt())
                publicStream.write((version2 ushr 16).toByte().toInt())
                publicStream.write((version2 ushr 8).toByte().toInt())
                publicStream.write(version2.toByte().toInt())
                // Reads the first key while holding the bundle's monitor. The public part comes
                // from that key alone.
                val publicKey = synchronized(keyParameter) {
                    (keyParameter.keys.get(0) as PqcPrivateKey).toPublicKey()
                }
                try {
                    publicStream.write(publicKey.getEncoded())
                } catch (e: Exception) {
                    throw RuntimeException(e.message, e)
                }
                val publicEncoded = publicStream.toByteArray()
                val algorithmId = AlgorithmId(BackupIdentifiers.backupOid)
                return SerializedKeyPair(algorithmId, RawBytesBody(encoded, 0), context, publicEncoded)
            }
            if (keyParameter is SplitPrivateKey) {
                // A registry map without this algorithm yields null, and the cast to ObjectId then
                // throws. The same holds for every map lookup below.
                val algorithmId = AlgorithmId(KeyRegistry.splitOids[keyParameter.algorithm] as ObjectId)
                val encoded = keyParameter.getEncoded()
                val body = RawBytesBody(encoded, 0)
                val rightKey = keyParameter.rightKey
                // The public part is firstBytes followed directly by secondBytes.
                val publicBytes = ByteArrayPayloadUtils.concat(rightKey.firstBytes, rightKey.secondBytes)
                return SerializedKeyPair(algorithmId, body, context, publicBytes)
            }
            if (keyParameter is ByteArrayPayload) {
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.data)
                val algorithmId = AlgorithmId(KeyRegistry.payloadOids[keyParameter.algorithm] as ObjectId)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
            }
            if (keyParameter is ConcatenatedBytes) {
                val concatAlgorithm = keyParameter.algorithm as ConcatenatedAlgorithm
                val algorithmId = AlgorithmId(KeyRegistry.concatOids[concatAlgorithm] as ObjectId)
                val params = concatAlgorithm.params
                val polyBytes = ByteArray(params.byteLength())
                val publicBytes = ByteArray(params.byteLength())
                val logSize = params.logSize
                val q = 1 shl logSize
                val support = ShortArray(q)
                val randomInts = IntArray(q)
                val n = params.n
                val rowBytes = n / 8
                val intBytes = q * 4
                val streamLength = intBytes + rowBytes
                val stream = ByteArray(streamLength)
                // The random ints are read from intOffset = n/8 - 32 - extra, counted into the
                // squeezed stream. For example, intBytes = 16384 when q = 4096, so n/8 must be at
                // least 32 + extra.
                val intOffset = streamLength - 32 - params.extra - intBytes
                val xofDigest = XofDigest(256)
                // A one-byte prefix goes in before the 32-byte seed at the start of data. Changing
                // either changes every value derived below.
                xofDigest.updateByte(64.toByte())
                val data = keyParameter.data
                xofDigest.updateBytes(data, 0, 32)
                xofDigest.squeeze(stream, 0, streamLength)
                for (i in 0 until q) {
                    randomInts[i] = Helpers.readIntLittleEndian(i * 4 + intOffset, stream)
                }
                val k = params.k
                val goppa = ShortArray(k + 1)
                // The polynomial is monic. Coefficient k is fixed at 1, and only the k lower
                // coefficients come from data.
                goppa[k] = 1
                val mask = params.mask
                for (i in 0 until k) {
                    val j = i * 2
                    // Coefficient i is the 16-bit little-endian value at data[40 + 2i], masked.
                    // For i = 0 this is data[40] | data[41] << 8.
                    goppa[i] = (((data[j + 40].toInt() and 0xff) or ((data[j + 41].toInt() and 0xff) shl 8))
                        .toShort().toInt() and mask).toShort()
                }
                val sortKeys = LongArray(q)
                for (i in 0 until q) {
                    // Each key holds the random int above bit 31 and the position i in the low 31
                    // bits, so sorting the keys sorts the positions by their random value.
                    // Clearing the sign bit keeps every key non-negative, and the branch-free
                    // compare below depends on that.
                    sortKeys[i] = ((randomInts[i].toLong() shl 31) or i.toLong()) and Long.MAX_VALUE
                }
                // Sort the generated values; the matrix below is only built when no two of them are equal.
                if (q >= 2) {
                    // top becomes the largest power of two below q. For q = 4096 the doubling
                    // stops at 2048.
                    var top = 1
                    while (top < q - top) {
                        top += top
                    }
                    var p = top
                    while (p > 0) {
                        for (i in 0 until q - p) {
                            if ((i and p) == 0) {
                                val upper = i + p
                                val a = sortKeys[upper]
                                val b = sortKeys[i]
                                // Branch-free compare-exchange. Both keys are non-negative, so a -
                                // b cannot overflow, and its top bit is set exactly when a < b. In
                                // that case the pair is swapped, so the smaller key ends at i.
                                val swap = -((a - b) ushr 63) and (b xor a)
                                sortKeys[i] = b xor swap
                                sortKeys[upper] = sortKeys[upper] xor swap
                            }
                        }
                        var i = 0
                        var r = top
                        while (r > p) {
                            while (i < q - r) {
                                if ((i and p) == 0) {
                                    val upper = i + p
                                    var a = sortKeys[upper]
                                    var s = r
                                    while (s > p) {
                                        val other = i + s
                                        val b = sortKeys[other]
                                        // Merge stage of the same network. The running value a is
                                        // compared against each partner at distance s, using the
                                        // same overflow-free sign test.
                                        val swap = -((b - a) ushr 63) and (a xor b)
                                        a = a xor swap
                                        sortKeys[other] = b xor swap
                                        s = s ushr 1
                                    }
                                    sortKeys[upper] = a
                                }
                                i++
                            }
                            r = r ushr 1
                        }
                        p = p ushr 1
                    }
                }
                var pos = 1
                while (true) {
                    if (pos >= q) {
                        val reversed = ShortArray(n)
                        for (i in 0 until q) {
                            // The support keeps only the masked low bits of each sorted key. These
                            // are the positions carried in the key, now in sorted order.
                            support[i] = (sortKeys[i] and mask.toLong()).toInt().toShort()
                        }
                        for (i in 0 until n) {
                            val s = support[i].toInt()
                            // Reverses the 16 bits of s in four swap stages, then shifts so that
                            // logSize bits remain. The shift of 4 or 3 assumes logSize is 12 or
                            // 13. Example for logSize 12: s = 1 becomes 0x8000, then 0x800.
                            val s1 = (((s and 0xff00) shr 8) or ((s and 0xff) shl 8)).toShort().toInt()
                            val s2 = (((s1 and 0xf0f0) shr 4) or ((s1 and 0xf0f) shl 4)).toShort().toInt()
                            val s3 = (((s2 and 0xcccc) shr 2) or ((s2 and 0x3333) shl 2)).toShort().toInt()
                            val s4 = (((s3 and 0xaaaa) shr 1) or ((s3 and 0x5555) shl 1)).toShort().toInt()
                            reversed[i] = (if (logSize == 12) (s4 shr 4) else (s4 shr 3)).toShort()
                        }
                        val evaluations = ShortArray(n)
                        val field = params.field
                        for (i in 0 until n) {
                            val x = reversed[i]
                            // Horner evaluation of the monic polynomial at x, from the top
                            // coefficient down. Each result is inverted in the field in the next
                            // loop.
                            var acc = goppa[k]
                            for (d in k - 1 downTo 0) {
                                acc = (field.mulShort(acc, x).toInt() xor goppa[d].toInt()).toShort()
                            }
                            evaluations[i] = acc
                        }
                        for (i in 0 until n) {
                            evaluations[i] = field.invShort(evaluations[i])
                        }
                        val rows = params.rows
                        // rows must be at least k * logSize, since row cursor * logSize + bit is
                        // written for every power up to k - 1.
                        val matrix = Array(rows) { ByteArray(rowBytes) }
                        for (r in 0 until rows) {
                            for (c in 0 until rowBytes) {
                                matrix[r][c] = 0
                            }
                        }
                        var cursor = 0
                        while (cursor < k) {
                            // Each byte packs one bit of eight consecutive evaluations, with
                            // column col + j at bit j. n must be a multiple of 8, because col + 7
                            // is read.
                            for (col in 0 until n step 8) {
                                for (bit in 0 until logSize) {
                                    var packed = 0
                                    for (j in 7 downTo 0) {
                                        packed = (packed shl 1) or ((evaluations[col + j].toInt() ushr bit) and 1)
                                    }
                                    matrix[cursor * logSize + bit][col / 8] = packed.toByte()
                                }
                            }
                            // Multiplying by x moves every evaluation to the next power, so block
                            // cursor holds the bits of x^cursor times the inverted value.
                            for (i in 0 until n) {
                                evaluations[i] = field.mulShort(evaluations[i], reversed[i])
                            }
                            cursor++
                        }
                        // Row reduction of the bit matrix
                        var pivot = 0
                        // Elimination over GF(2). The pivot bit sits in byte pivot >> 3 at bit
                        // pivot & 7. The loop ends once rows pivots are placed or a pivot cannot
                        // be found.
                        reduction@ while (true) {
                            val unaligned = params.unalignedRows
                            if (pivot >= rows) {
                                if (unaligned) {
                                    // Unaligned case: each output byte is stitched from two
                                    // neighbouring matrix bytes, shifted by rows % 8. With shift
                                    // 3, the low 5 bits come from byte c and the top 3 bits from
                                    // byte c + 1.
                                    val shift = rows % 8
                                    if (shift == 0) {
                                        System.arraycopy(matrix[cursor], (rows - 1) / 8, publicBytes, 0, rowBytes)
                                        break@reduction
                                    }
                                    var r = 0
                                    var out = 0
                                    while (r < rows) {
                                        var c = (rows - 1) / 8
                                        var next = 0
                                        while (true) {
                                            next = out + 1
                                            if (c >= rowBytes - 1) {
                                                break
                                            }
                                            val rowData = matrix[r]
                                            val low = (rowData[c].toInt() and 0xff) ushr shift
                                            c++
                                            publicBytes[out] = ((rowData[c].toInt() shl (8 - shift)) or low).toByte()
                                            out = next
                                        }
                                        // The last byte of a row has no right neighbour and keeps
                                        // only its shifted-down bits.
                                        publicBytes[out] = ((matrix[r][c].toInt() and 0xff) ushr shift).toByte()
                                        r++
                                        out = next
                                    }
                                    break@reduction
                                }
                                // Aligned case: each row contributes width bytes, starting at byte
                                // rows / 8, which lines up with column rows only when rows is a
                                // multiple of 8. For example, n = 64 and rows = 24 give width 5.
                                val width = (n - rows + 7) / 8
                                for (r in 0 until rows) {
                                    System.arraycopy(matrix[r], rows / 8, publicBytes, width * r, width)
                                }
                                break@reduction
                            }
                            cursor = pivot ushr 3
                            val bitIndex = pivot and 7
                            if (params.variableTime) {
                                // With variableTime, on reaching the last 32 pivots, a 64-column
                                // window starting at column start is searched for pivot columns.
                                // The choices go into pivotColumns, and the support entries and
                                // matrix columns are swapped to match before elimination
                                // continues.
                                val start = rows - 32
                                if (pivot == start) {
                                    val wordRows = LongArray(64)
                                    val pivotColumns = LongArray(32)
                                    val buffer = ByteArray(9)
                                    val blockByte = start / 8
                                    val blockShift = start % 8
                                    // When start is not byte-aligned, nine bytes are read and
                                    // shifted down by blockShift to form one 64-bit window, so
                                    // each row needs blockByte + 9 bytes.
                                    if (unaligned) {
                                        for (r in 0 until 32) {
                                            for (b in 0 until 9) {
                                                buffer[b] = matrix[start + r][blockByte + b]
                                            }
                                            for (b in 0 until 8) {
                                                buffer[b] = (((buffer[b].toInt() and 0xff) shr blockShift)
                                                        or (buffer[b + 1].toInt() shl (8 - blockShift))).toByte()
                                            }
                                            wordRows[r] = Helpers.readLongLittleEndian(0, buffer)
                                        }
                                    } else {
                                        for (r in 0 until 32) {
                                            wordRows[r] = Helpers.readLongLittleEndian(blockByte, matrix[start + r])
                                        }
                                    }
                                    var r = 0
                                    while (r < 32) {
                                        var acc = wordRows[r]
                                        val nextRow = r + 1
                                        for (j in nextRow until 32) {
                                            acc = acc or wordRows[j]
                                        }
                                        var count = 0L
                                        // Every remaining row is zero inside the window. Fewer
                                        // than 32 independent rows are left, and reduction stops.
                                        if (acc == 0L) {
                                            break@reduction
                                        }
                                        // The mask-and-shift arithmetic leaves in column the
                                        // position of the lowest set bit of acc, without looping
                                        // over the bits.
                                        val inverted = acc.inv()
                                        var ones = 72340172838076673L
                                        for (b in 0 until 8) {
                                            ones = ones and (inverted ushr b)
                                            count += ones
                                        }
                                        val high = 0x808080808080808L and count
                                        val spread1 = high or (high ushr 1)
                                        var spread = spread1 or (spread1 ushr 2)
                                        var shifted = count ushr 8
                                        var total = count + (shifted and spread)
                                        for (b in 2 until 8) {
                                            spread = spread and (spread ushr 8)
                                            shifted = shifted ushr 8
                                            total += shifted and spread
                                        }
                                        val column = total.toInt() and 0xff
                                        pivotColumns[r] = column.toLong()
                                        // If row r lacks the bit at column, the mask is all ones
                                        // and later rows are added into it until it has that bit.
                                        for (other in nextRow until 32) {
                                            val current = wordRows[r]
                                            wordRows[r] = current xor (wordRows[other] and (((current shr column) and 1L) - 1L))
                                        }
                                        // The bit at column is then cleared from every later row.
                                        for (other in nextRow until 32) {
                                            val current = wordRows[other]
                                            wordRows[other] = (wordRows[r] and -((current shr column) and 1L)) xor current
                                        }
                                        r = nextRow
                                    }
                                    var a = 0
                                    while (a < 32) {
                                        val nextA = a + 1
                                        for (b in nextA until 64) {
                                            val indexA = start + a
                                            val s = support[indexA]
                                            val indexB = start + b
                                            val diff = support[indexB].toInt() xor s.toInt()
                                            // Swaps support[start + a] with support[start + b]
                                            // only when pivotColumns[a] == b, without branching on
                                            // that comparison.
                                            val select = -((((pivotColumns[a].toInt().toShort().toInt()
                                                    xor b.toShort().toInt()) - 1L) ushr 63)) and diff.toLong()
                                            support[indexA] = (s.toLong() xor select).toInt().toShort()
                                            support[indexB] = (select xor support[indexB].toLong()).toInt().toShort()
                                        }
                                        a = nextA
                                    }
                                    for (row in 0 until rows) {
                                        var word: Long
                                        if (unaligned) {
                                            for (b in 0 until 9) {
                                                buffer[b] = matrix[row][blockByte + b]
                                            }
                                            for (b in 0 until 8) {
                                                buffer[b] = (((buffer[b].toInt() and 0xff) shr blockShift)
                                                        or (buffer[b + 1].toInt() shl (8 - blockShift))).toByte()
                                            }
                                            word = Helpers.readLongLittleEndian(0, buffer)
                                        } else {
                                            word = Helpers.readLongLittleEndian(blockByte, matrix[row])
                                        }
                                        // Swaps bit c with bit pivotColumns[c] for increasing c,
                                        // moving pivot column c to position c in every row. This
                                        // order must match the support swaps above.
                                        for (c in 0 until 32) {
                                            val col = pivotColumns[c].toInt()
                                            val bitDiff = ((word shr c) xor (word shr col)) and 1L
                                            word = word xor (bitDiff shl col) xor (bitDiff shl c)
                                        }
                                        if (unaligned) {
                                            SideSheetEdge.writeLongLittleEndian(buffer, 0, word)
                                            val rowData = matrix[row]
                                            val lastByte = blockByte + 8
                                            // Write-back replaces only the 64 window bits. The
                                            // bits of the first and last byte that lie outside the
                                            // window are kept.
                                            val kept = ((rowData[lastByte].toInt() and 0xff) ushr blockShift) shl blockShift
                                            val carry = buffer[7].toInt() and 0xff
                                            val backShift = 8 - blockShift
                                            rowData[lastByte] = (kept or (carry ushr backShift)).toByte()
                                            rowData[blockByte] = (((buffer[0].toInt() and 0xff) shl blockShift)
                                                    or (((rowData[blockByte].toInt() and 0xff) shl backShift) ushr backShift)).toByte()
                                            for (b in 7 downTo 1) {
                                                matrix[row][blockByte + b] = (((buffer[b].toInt() and 0xff) shl blockShift)
                                                        or ((buffer[b - 1].toInt() and 0xff) ushr backShift)).toByte()
                                            }
                                        } else {
                                            SideSheetEdge.writeLongLittleEndian(matrix[row], blockByte, word)
                                        }
                                    }
                                }
                            }
                            val nextPivot = pivot + 1
                            for (r in nextPivot until rows) {
                                // Adds every lower row whose pivot bit differs from the pivot
                                // row's. Afterwards the pivot bit is set exactly when some row at
                                // or below pivot had it. Rows are chosen by mask, not by branch.
                                val select = (-((((matrix[pivot][cursor].toInt() xor matrix[r][cursor].toInt())
                                        shr bitIndex) and 1))).toByte()
                                for (c in 0 until rowBytes) {
                                    matrix[pivot][c] = (matrix[pivot][c].toInt() xor (matrix[r][c].toInt() and select.toInt())).toByte()
                                }
                            }
                            // A zero here means no row at or below pivot has this column. The left
                            // block is singular, and reduction stops without writing the public
                            // part.
                            if (((matrix[pivot][cursor].toInt() shr bitIndex) and 1) == 0) {
                                break@reduction
                            }
                            // Clears the pivot bit from every other row, above and below, so the
                            // left rows × rows block ends as the identity.
                            for (r in 0 until rows) {
                                if (r != pivot) {
                                    val select = (-((matrix[r][cursor].toInt() shr bitIndex) and 1)).toByte()
                                    for (c in 0 until rowBytes) {
                                        matrix[r][c] = (matrix[r][c].toInt() xor (matrix[pivot][c].toInt() and select.toInt())).toByte()
                                    }
                                }
                            }
                            pivot = nextPivot
                        }
                        break
                    }
                    // Only the bits above 31, the random part, are compared. Equal neighbours end
                    // the scan, and the key is returned without the matrix step.
                    if (sortKeys[pos - 1] shr 31 == sortKeys[pos] shr 31) {
                        break
                    }
                    pos++
                }
                val polynomial = KeyPolynomial(polyBytes)
                val head = ByteArrayPayloadUtils.copyRange(keyParameter.data, 0, 32)
                val header = ByteArrayPayloadUtils.copyRange(keyParameter.data, 32, 40)
                // data layout: a 32-byte head, an 8-byte header, 2 * polyDegree bytes of
                // coefficients from offset 40, a middle part, and the last 32 bytes. For example,
                // polyDegree 64 puts the coefficients at 40..168 and the middle from 168 to size -
                // 32.
                val goppaEnd = concatAlgorithm.polyDegree * 2 + 40
                val goppaPart = ByteArrayPayloadUtils.copyRange(keyParameter.data, 40, goppaEnd)
                val middleStart = concatAlgorithm.polyDegree * 2 + 40
                val allData = keyParameter.data
                val middle = ByteArrayPayloadUtils.copyRange(allData, middleStart, allData.size - 32)
                val tailData = keyParameter.data
                val tail = ByteArrayPayloadUtils.copyRange(tailData, tailData.size - 32, tailData.size)
                val body = ConcatenatedKeyBody()
                body.version = 0
                body.partA = ByteArrayPayloadUtils.toBytes(head)
                body.partB = ByteArrayPayloadUtils.toBytes(header)
                body.partC = ByteArrayPayloadUtils.toBytes(goppaPart)
                body.partD = ByteArrayPayloadUtils.toBytes(middle)
                body.partE = ByteArrayPayloadUtils.toBytes(tail)
                body.polynomial = polynomial
                return SerializedKeyPair(algorithmId, body, context, null)
            }
            if (keyParameter is TreePrivateKey) {
                val oid = ObjectIdentifiers.userOid
                val height = keyParameter.treeParams.height
                val digestAlgorithm = KeyRegistry.treeDigestAlgorithmId(keyParameter.algorithm)
                val algorithmId = AlgorithmId(oid, TreeKeyParams(height, digestAlgorithm))
                val encoded = keyParameter.getEncoded()
                val treeParams = keyParameter.treeParams
                val digestSize = treeParams.digestSize
                val treeHeight = treeParams.height
                // Layout: a 4-byte index, four parts of digestSize bytes each, then the serialized
                // state. For digestSize 32 the parts start at 4, 36, 68 and 100, and the state at
                // 132.
                val index = ArraySlices.bytesToLong(4, encoded).toInt()
                // An index outside the range allowed by the tree height is rejected before the
                // rest is parsed.
                if (!ArraySlices.isIndexValid(treeHeight, index.toLong())) {
                    throw IllegalArgumentException("index out of bounds")
                }
                val firstPart = ArraySlices.extractBytes(encoded, 4, digestSize)
                val secondStart = 4 + digestSize
                val secondPart = ArraySlices.extractBytes(encoded, secondStart, digestSize)
                val thirdStart = secondStart + digestSize
                val thirdPart = ArraySlices.extractBytes(encoded, thirdStart, digestSize)
                val fourthStart = thirdStart + digestSize
                val fourthPart = ArraySlices.extractBytes(encoded, fourthStart, digestSize)
                val stateStart = fourthStart + digestSize
                val stateBytes = ArraySlices.extractBytes(encoded, stateStart, encoded.size - stateStart)
                val state = try {
                    ArraySlices.deserialize(stateBytes, TreeNode::class.java) as TreeNode
                } catch (e: ClassNotFoundException) {
                    throw IOException("cannot parse BDS: ${e.message}")
                }
                val maxIndex = state.maxIndex
                // maxIndex is passed only when it differs from 2^height - 1. Otherwise the shorter
                // constructor is used.
                val body = if (maxIndex != (1 shl treeHeight) - 1) {
                    TreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes, maxIndex)
                } else {
                    TreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes)
                }
                return SerializedKeyPair(algorithmId, body, context, null)
            }
            if (keyParameter is MultiTreePrivateKey) {
                val oid = ObjectIdentifiers.keyOid
                val params = keyParameter.treeParams
                val height = params.height
                val layers = params.layers
                val digestAlgorithm = KeyRegistry.treeDigestAlgorithmId(keyParameter.algorithm)
                val algorithmId = AlgorithmId(oid, MultiTreeKeyParams(height, layers, digestAlgorithm))
                val encoded = keyParameter.getEncoded()
                val treeParams = keyParameter.treeParams
                val digestSize = treeParams.innerParams.digestSize
                val totalHeight = treeParams.height
                // Index width follows the total height as (height + 7) / 8 bytes. Height 20 gives
                // 3 bytes, so the first part starts at offset 3.
                val indexSize = (totalHeight + 7) / 8
                val index = ArraySlices.bytesToLong(indexSize, encoded).toInt().toLong()
                if (!ArraySlices.isIndexValid(totalHeight, index)) {
                    throw IllegalArgumentException("index out of bounds")
                }
                val firstPart = ArraySlices.extractBytes(encoded, indexSize, digestSize)
                val secondStart = indexSize + digestSize
                val secondPart = ArraySlices.extractBytes(encoded, secondStart, digestSize)
                val thirdStart = secondStart + digestSize
                val thirdPart = ArraySlices.extractBytes(encoded, thirdStart, digestSize)
                val fourthStart = thirdStart + digestSize
                val fourthPart = ArraySlices.extractBytes(encoded, fourthStart, digestSize)
                val stateStart = fourthStart + digestSize
                val stateBytes = ArraySlices.extractBytes(encoded, stateStart, encoded.size - stateStart)
                val stateMap = try {
                    ArraySlices.deserialize(stateBytes, StateMapTree::class.java) as StateMapTree
                } catch (e: ClassNotFoundException) {
                    throw IOException("cannot parse BDSStateMap: ${e.message}")
                }
                val maxIndex = stateMap.maxIndex
                // A Long shift, so total heights of 31 and above do not overflow here.
                val body = if (maxIndex != (1L shl totalHeight) - 1L) {
                    MultiTreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes, maxIndex)
                } else {
                    MultiTreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes)
                }
                return SerializedKeyPair(algorithmId, body, context, null)
            }
            if (keyParameter is StructuredPrivateKey) {
                val body = StructuredKeyBody(
                    keyParameter.firstParam,
                    keyParameter.secondParam,
                    keyParameter.thirdParam,
                    keyParameter.fourthParam,
                    keyParameter.fifthParam,
                    KeyRegistry.structuredAlgorithmId(keyParameter.algorithm)
                )
                val algorithmId = AlgorithmId(ObjectIdentifiers.recoveryOid)
                return SerializedKeyPair(algorithmId, body, null, null)
            }
            if (keyParameter is RawKeyMaterial) {
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.data)
                val algorithmId = AlgorithmId(KeyRegistry.rawKeyOids[keyParameter.algorithm] as ObjectId)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
            }
            if (keyParameter is SeedKeyMaterial) {
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.bytes)
                val algorithmId = AlgorithmId(KeyRegistry.seedKeyOids[keyParameter.algorithm] as ObjectId)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
            }
            if (keyParameter is SecretKeyMaterial) {
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.keyBytes)
                val algorithmId = AlgorithmId(KeyRegistry.secretKeyOids[keyParameter.algorithm] as ObjectId)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
            }
            if (keyParameter is LayeredKey) {
                val algorithmId = AlgorithmId(KeyRegistry.layeredKeyOids[keyParameter.algorithm] as ObjectId)
                val sequence = ByteArraySequence(ByteArrayPayloadUtils.toBytes(keyParameter.first))
                val second = ByteArrayPayloadUtils.toBytes(keyParameter.second)
                val third = ByteArrayPayloadUtils.toBytes(keyParameter.third)
                val fourth = ByteArrayPayloadUtils.toBytes(keyParameter.fourth)
                val request = ServerRequest()
                request.timestamp = 0
                request.payloadA = second
                request.payloadB = third
                request.payloadC = fourth
                request.extra = sequence
                return SerializedKeyPair(algorithmId, request, context, null)
            }
            if (keyParameter is QuintupleKey) {
                val algorithmId = AlgorithmId(KeyRegistry.quintupleKeyOids[keyParameter.algorithm] as ObjectId)
                val partB = keyParameter.partB
                val partC = keyParameter.partC
                // Order is A, D, E, B, C, not field order. Changing it changes the encoding.
                val parts = arrayOf(keyParameter.partA, keyParameter.partD, keyParameter.partE, partB, partC)
                val concatOctets = ByteArrayPayloadUtils.concatAll(parts)
                return SerializedKeyPair(algorithmId, RawBytesBody(concatOctets, 0), context, null)
            }
            if (keyParameter is FourPartTreeKey) {
                val concatenatedOctetStrings = ConcatenatedSequence()
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.firstKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.secondKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.thirdKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fourthKey), 0))
                val algorithmId = AlgorithmId(KeyRegistry.fourPartKeyOids[keyParameter.algorithm] as ObjectId)
                val headerSequence = HeaderSequence(concatenatedOctetStrings, false)
                headerSequence.reserved = -1
                return SerializedKeyPair(algorithmId, headerSequence, context, null)
            }
            if (keyParameter is FivePartTreeKey) {
                val concatenatedOctetStrings = ConcatenatedSequence()
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.firstKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.secondKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.thirdKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fourthKey), 0))
                concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fifthKey), 0))
                val algorithmId = AlgorithmId(KeyRegistry.fivePartKeyOids[keyParameter.algorithm] as ObjectId)
                return SerializedKeyPair(algorithmId, HeaderSequence(concatenatedOctetStrings, 0), context)
            }
            if (keyParameter is CrtPrivateKey) {
                val algorithmId = AlgorithmId(KeyRegistry.crtKeyOids[keyParameter.algorithm] as ObjectId)
                val publicParts = keyParameter.publicParts()
                val encoded = keyParameter.getEncoded()
                val body = RawBytesBody(encoded)
                // The public part is partA followed by partB.
                val publicBytes = ByteArrayPayloadUtils.concat(publicParts.partA, publicParts.partB)
                return SerializedKeyPair(algorithmId, body, context, publicBytes)
            }
            if (keyParameter is PlainEncodedKey) {
                val algorithmId = AlgorithmId(KeyRegistry.plainKeyOids[keyParameter.algorithm] as ObjectId)
                val encoded = keyParameter.getEncoded()
                return SerializedKeyPair(algorithmId, RawBytesBody(encoded), context)
            }
            if (keyParameter is ClonedKey) {
                val algorithmId = AlgorithmId(KeyRegistry.clonedKeyOids[keyParameter.algorithm] as ObjectId)
                val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.payload)
                return SerializedKeyPair(algorithmId, RawBytesBody(bytes), context)
            }
            if (keyParameter !is FinalEncodedKey) {
                throw IOException("key parameters not recognized")
            }
            val algorithmId = AlgorithmId(KeyRegistry.finalKeyOids[keyParameter.algorithm] as ObjectId)
            val encoded = keyParameter.getEncoded()
            return SerializedKeyPair(algorithmId, RawBytesBody(encoded), context)
        }

        @JvmStatic
        fun runIfNotTelevision(
            view: View,
            block: () -> Unit,
            focusBlock: () -> Unit
        ) {
            // The detection result is cached process-wide in AppHelper on first use, so later
            // calls ignore their own context. TV means the TV UI-mode type or one of the three TV
            // or leanback system features. applyTvGridLayout and styleBackButton repeat this check
            // and share the same cache.
            val context = view.context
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
            // Both blocks run only on a non-TV device in glossy TV mode, block first, then
            // focusBlock.
            if (!isTelevision && AppHelper.isGlossyTvMode(view.context)) {
                block.invoke()
                focusBlock.invoke()
            }
        }

        @JvmStatic
        fun sanitizeWatchedEpisodes(watchedEpisodes: Map<*, *>?): Map<String, EpisodeWatchInfo>? {
            if (watchedEpisodes == null) {
                return null
            }
            val sanitized = LinkedHashMap<String, EpisodeWatchInfo>()
            var changed = false
            // Entries with non-String keys, and values that are neither EpisodeWatchInfo nor a map
            // of numbers, are dropped.
            for ((key, value) in watchedEpisodes) {
                if (key is String) {
                    if (value is EpisodeWatchInfo) {
                        sanitized[key] = value
                        continue
                    }
                    if (value is Map<*, *>) {
                        val valid = listOf("watchedTime", "duration", "lastWatchedAt").all {
                            // Each of the three fields may be missing or numeric. Any other type
                            // drops the entry.
                            value[it] == null || value[it] is Number
                        }
                        if (valid) {
                            // Missing watchedTime and duration become 0. A missing lastWatchedAt
                            // becomes the current time, so repeated calls can differ.
                            sanitized[key] = EpisodeWatchInfo(
                                (value["watchedTime"] as? Number)?.toLong() ?: 0L,
                                (value["duration"] as? Number)?.toLong() ?: 0L,
                                (value["lastWatchedAt"] as? Number)?.toLong() ?: System.currentTimeMillis()
                            )
                        }
                    }
                }
                // Reached for every entry that was not already an EpisodeWatchInfo under a String
                // key, whether it was converted or dropped.
                changed = true
            }
            // When nothing needed changing, the same map instance is returned.
            // normalizeWatchedSeries relies on that identity to skip copying.
            return if (changed) sanitized else watchedEpisodes as Map<String, EpisodeWatchInfo>
        }

        @JvmStatic
        fun parseInput(block: BinaryFunction): ParseSession {
            val session = ParseSession()
            session.result = IntrinsicsJvm.wrapContinuationWithReceiver(block, session, session)
            return session
        }

        @JvmStatic
        fun lenientFormat(template: String, vararg args: Any?): String {
            // Each element of args is replaced with its string form. A Java caller that passes an
            // array sees that array changed.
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
                        // A throwing toString is logged and replaced by <ClassName@hash threw
                        // ExceptionClass>, so formatting itself never fails on an argument.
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
            // The capacity guesses 16 characters per argument.
            val sb = StringBuilder(values.size * 16 + template.length)
            var i = 0
            var start = 0
            while (i < values.size) {
                // Only %s is a placeholder. Placeholders beyond the arguments stay as literal
                // text, so ("a %s b %s", 1) gives a 1 b %s.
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
            // Surplus arguments are appended in brackets, so ("x %s", 1, 2, 3) gives x 1 [2, 3].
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

        @JvmStatic
        fun normalizeSeriesFields(series: Series): Series {
            val safeName = series.name
            val safeCategoryId = series.categoryId
            // Null name or category id become empty strings in a copy. Otherwise the same instance
            // is returned, which callers compare by identity.
            return if (safeName == null || safeCategoryId == null) {
                series.copy(name = safeName ?: "", categoryId = safeCategoryId ?: "")
            } else {
                series
            }
        }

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
                )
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
                )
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
                        SportsFeedClient.httpClient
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
        fun parseWatchedSeriesList(
            rawJson: String,
            gson: Gson
        ): ArrayList<WatchedSeries>? {
            // A malformed string throws from the parser. Valid JSON that is not an array gives
            // null.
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
                            // watchedEpisodes is removed from the parsed object before mapping, so
                            // a bad episode map cannot fail the whole entry. It is parsed entry by
                            // entry below.
                            val jsonElement3 = asJsonObject.remove("watchedEpisodes")
                            val watchedSeries = gson.fromJson(asJsonObject, WatchedSeries::class.java) ?: continue
                            // Series without a seriesId are skipped.
                            if (watchedSeries.series?.seriesId != null) {
                                val episodes: Map<String, EpisodeWatchInfo>?
                                if (jsonElement3 != null && !jsonElement3.isJsonNull) {
                                    val map = LinkedHashMap<String, EpisodeWatchInfo>()
                                    // A non-object value such as an array gives an empty map. A
                                    // missing or JSON-null value gives null.
                                    if (jsonElement3.isJsonObject) {
                                        for (entry in jsonElement3.asJsonObject.entrySet()) {
                                            val episodeId = entry.key
                                            val jsonElement5 = entry.value
                                            if (jsonElement5.isJsonObject) {
                                                // A single malformed episode is skipped, and the
                                                // rest of the series is kept.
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
            // An empty input array gives an empty list. A non-empty array with no usable entry
            // gives null, which keeps "nothing stored" apart from "nothing readable".
            return if (jsonArray.size() == 0 || !arrayList.isEmpty()) arrayList else null
        }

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
                    gridLayoutManager?.br(7)
                    // The decoration is added only once, so repeated calls do not stack spacing.
                    val hasItemDecoration = (0 until recyclerView.itemDecorationCount).any {
                        recyclerView.getItemDecorationAt(it) is GridItemDecoration
                    }
                    if (!hasItemDecoration) {
                        recyclerView.addItemDecoration(GridItemDecoration())
                    }
                }
                // Bottom padding becomes at least 80 dp, rounded to the nearest pixel. At density
                // 2.0 that is 160.5, giving 160. A larger existing padding is kept.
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

        @JvmStatic
        @Throws(JSONException::class)
        fun getRequiredLong(obj: JSONObject, key: String): Long {
            val value = obj.get(key)
            // Only Int or Long values pass, so 3.0 or "3" throws IllegalStateException. A missing
            // key throws JSONException from get.
            check(value is Long || value is Int)
            return (value as Number).toLong()
        }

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
                        // A copy is made only when sanitizing or normalizing returned a new
                        // instance. Items that are not WatchedSeries, or have no seriesId, are
                        // dropped.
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

        @JvmStatic
        fun jsonValuesMatch(budget: IntCounter, a: Any?, b: Any?, depth: Int): Boolean {
            var matches = false
            // budget is shared across the whole recursion and spent once per visited value.
            // Running out, or going deeper than 8, makes the comparison false.
            if (depth <= 8 && --budget.value >= 0) {
                if (a is JSONObject && b is JSONObject) {
                    val keys = StringUtils.jsonKeys(a)
                    // Objects match only with identical key sets and matching values. all() stops
                    // at the first mismatch, which saves budget.
                    if (keys == b.keys().asSequence().toSet()) {
                        matches = keys.all { key ->
                            jsonValuesMatch(budget, a.get(key as String), b.get(key), depth + 1)
                        }
                    }
                    return matches
                }
                // Values other than Int or Long compare as JSON null, String or Boolean. Any other
                // value, including doubles and arrays, never matches.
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
                // Int and Long are compared by value, so 1 and 1L match.
                matches = (a as Number).toLong() == (b as Number).toLong()
            }
            return matches
        }

        @JvmStatic
        fun showMessagePopup(
            activity: Activity,
            message: MessageRequest,
            edgeToEdge: () -> Boolean,
            onDelete: (Any?) -> Unit,
            onViewAll: (Any?) -> Unit,
            onVolumeDown: (Any?) -> Unit
        ) {
            // A translucent full-screen dialog. Edge-to-edge handling is applied only when the
            // flag is set.
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
            val inflate = activity.getLayoutInflater().inflate(
                LayoutIds.dialog_message_popup, null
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
            if (background is GradientDrawable) {
                // setStroke takes pixels, so the 4-pixel border and the 16-pixel corner radius do
                // not scale with density.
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
            // Only the hour and minute are shown, formatted with the default locale.
            val simpleDateFormat =
                SimpleDateFormat("HH:mm", Locale.getDefault())
            tvPopupTime.setText(simpleDateFormat.format(Date(message.timestamp)))
            btnPopupDismiss.setOnClickListener(DialogClickListener(onDelete, dialog, 0))
            btnPopupViewAll.setOnClickListener(DialogClickListener(onViewAll, dialog, 1))
            dialog.setOnKeyListener(DialogKeyListener2(onVolumeDown, dialog, 2))
            dialog.show()
            // Focus is requested after show(), once the dialog window exists, so D-pad input
            // starts on the dismiss button.
            btnPopupDismiss.requestFocus()
        }

        @JvmStatic
        fun startVpnService(
            service: VpnProfileRef,
            context: Context,
            source: String,
            replace: Boolean
        ) {
            val startIntent = Intent(context, OpenVPNService::class.java)
            startIntent.putExtra("de.blinkt.openvpn.profileUUID", service.uuid.toString())
            startIntent.putExtra("de.blinkt.openvpn.profileVersion", service.version)
            startIntent.putExtra("de.blinkt.openvpn.startReason", source)
            // The do-not-replace extra is added only when replace is false. Its absence lets a
            // running VPN be replaced.
            if (!replace) {
                startIntent.putExtra("de.blinkt.openvpn.DO_NOT_REPLACE_RUNNING_VPN", true)
            }
            // From API 26, a service started in the background must go through the foreground path
            // and call startForeground promptly.
            if (Build.VERSION.SDK_INT >= 26) {
                ServiceCompat.startForegroundServiceCompat(context, startIntent)
            } else {
                context.startService(startIntent)
            }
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
            return ListUtils.copyToList(destination)
        }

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
            // Styling applies only on a non-TV device in glossy TV mode. Otherwise the button is
            // left untouched.
            if (isTelevision || !AppHelper.isGlossyTvMode(container.context)) {
                return
            }
            val holder = DimensionRange(11, container.context, container)
            // Touch target of at least 48 by 112 dp. The height is also fixed at 48 dp below.
            backButton.minimumHeight = AppHelper.dpToPx(48, container.context)
            backButton.minimumWidth = AppHelper.dpToPx(112, container.context)
            backButton.textSize = 16.0f
            backButton.setText(R.string.back)
            backButton.setTextColor(-1)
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
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                // The start margin is reset, and the end and bottom margins are recomputed on
                // every call.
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
            // Moves the button last among its parent's children so it draws above them.
            backButton.bringToFront()
        }

        @JvmStatic
        fun scaleGroupLayout(group: ViewGroup, holder: DimensionRange) {
            group.setPadding(
                holder.resolveContextDimensionDefault(0.014f, 5.0f),
                holder.resolveViewDimensionDefault(0.011f, 3.0f),
                holder.resolveContextDimensionDefault(0.014f, 5.0f),
                holder.resolveViewDimensionDefault(0.011f, 3.0f)
            )
            val layoutParams = group.layoutParams
            // Margins are set only under a RelativeLayout parent, and the top margin is reset to
            // 0.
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
                if (childAt is ImageView) {
                    val childParams = childAt.layoutParams
                    // Width and height use the same value, so icons stay square.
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
