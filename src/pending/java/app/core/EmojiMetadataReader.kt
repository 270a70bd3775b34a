package app.core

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

/**
 * EmojiCompat's metadata table reader (moved word for word out of UiUtils2; a library copy):
 * stays out with the emoji copies.
 */
object EmojiMetadataReader {
    @JvmStatic
    @Throws(IOException::class)
    fun readMetadataTable(mapped: MappedByteBuffer): MetadataTable {
        // Works on a duplicate so the caller's position and byte order are left as they were,
        // while the content is shared.
        val buffer: ByteBuffer = mapped.duplicate()
        buffer.order(ByteOrder.BIG_ENDIAN)
        (buffer as Buffer).position(buffer.position() + 4)

        // Read as unsigned 16-bit. More than 100 tables is rejected rather than scanned.
        val tableCount = buffer.short.toInt() and 0xFFFF
        if (tableCount > 100) {
            throw IOException("Cannot read metadata.")
        }

        (buffer as Buffer).position(buffer.position() + 6)
        var index = 0
        var tableIndex = 0
        var offset = -1L

        // Looks up the 'meta' table in the font's table directory.
        while (true) {
            if (tableIndex >= tableCount) {
                // Resets offset so that running out of entries is not mistaken for a hit on
                // the last entry read.
                offset = -1L
                break
            }
            // Each directory entry is 16 bytes: tag, a skipped int, the table offset, and
            // another skipped int.
            val tag = buffer.int
            (buffer as Buffer).position(buffer.position() + 4)
            offset = buffer.int.toLong() and 0xFFFFFFFFL
            (buffer as Buffer).position(buffer.position() + 4)
            if (1835365473 == tag) {
                break
            }
            tableIndex++
        }

        if (offset != -1L) {
            // The table offset is absolute, so the jump is measured from the current position.
            // The 12 bytes skipped next precede the record count.
            val dictionaryStart = (offset - buffer.position()).toInt()
            (buffer as Buffer).position(buffer.position() + dictionaryStart)
            (buffer as Buffer).position(buffer.position() + 12)
            val recordCount = buffer.int.toLong() and 0xFFFFFFFFL

            // Looks for the 'Emji' or 'emji' data record.
            while (index < recordCount) {
                // Each record is 12 bytes: tag, offset relative to the table start, and a
                // length that is read and dropped.
                val keyHash = buffer.int
                val dataOffset = buffer.int.toLong() and 0xFFFFFFFFL
                buffer.int
                if (1164798569 != keyHash && 1701669481 != keyHash) {
                    index++
                    continue
                }

                (buffer as Buffer).position((dataOffset + offset).toInt())
                val table = MetadataTable()
                // The payload is little-endian. This order stays set on the buffer kept by the
                // returned table.
                buffer.order(ByteOrder.LITTLE_ENDIAN)
                // The first int is an offset to the root table. The root's first int is
                // subtracted from its position to find its vtable, whose first short is the
                // vtable size.
                val delta = buffer.getInt(buffer.position())
                val tablePosition = buffer.position() + delta
                table.buffer = buffer
                table.position = tablePosition
                val tableStartOffset = tablePosition - buffer.getInt(tablePosition)
                table.vtableStart = tableStartOffset
                table.vtableSize = (table.buffer as ByteBuffer).getShort(tableStartOffset).toInt()
                return table
            }
        }

        throw IOException("Cannot read metadata.")
    }
}
