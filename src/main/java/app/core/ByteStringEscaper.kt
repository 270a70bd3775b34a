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
import com.google.protobuf.ByteString
import com.renmerix.mooda.tv.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser

// Escapes a byte string for display. Moved out of AppUtils: it needs names that nothing else there does.
object ByteStringEscaper {
    @JvmStatic
    fun escapeByteString(byteString: ByteString): String {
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
}
