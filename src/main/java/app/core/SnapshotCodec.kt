package app.core

import app.core.ChannelState2 as IntCounter
import org.json.JSONArray

/**
 * The sports snapshot's texts and numbers as the native snapshot scan and finish take and give
 * them: texts go over as one character array with n + 1 start offsets and a null flag per text;
 * the finish answers a LongArray read from a cursor, each text as a length cut from the string
 * held here.
 */
object SnapshotCodec {
    /**
     * The encoded texts, in the order the native calls take them: `chars` the start offset of each
     * text in the joined characters (text i is chars[i] until chars[i + 1]), `offsets` the joined
     * characters, `lengths` whether each text is null.
     */
    class EncodedStrings(val chars: IntArray, val offsets: CharArray, val lengths: BooleanArray)

    @JvmStatic
    fun encodeStrings(texts: List<String?>): EncodedStrings {
        val starts = IntArray(texts.size + 1)
        val joined = StringBuilder()
        val nulls = BooleanArray(texts.size)
        texts.forEachIndexed { i, text ->
            starts[i] = joined.length
            if (text == null) nulls[i] = true else joined.append(text)
        }
        starts[texts.size] = joined.length
        return EncodedStrings(starts, joined.toString().toCharArray(), nulls)
    }

    // The first `limit` entries of a JSON string list, trimmed; blanks stay so positions match
    @JvmStatic
    fun collectStrings(array: JSONArray?, limit: Int): ArrayList<String> {
        val out = ArrayList<String>()
        for (i in 0 until Math.min(array?.length() ?: 0, limit)) {
            out.add(StringUtils2.trim(array!!.optString(i)))
        }
        return out
    }

    // The next value of the native answer; running past its end fails the parse
    @JvmStatic
    fun readNext(cursor: IntCounter, result: LongArray): Long {
        check(cursor.value < result.size)
        return result[cursor.value++]
    }

    // The held text cut to the native length, which must fit the text and the field's cap
    @JvmStatic
    fun readText(text: String, length: Long, cap: Int): String {
        check(length >= 0L && length <= Math.min(cap, text.length))
        return text.substring(0, length.toInt())
    }

    // A list's texts, one length each (entries cut to 120 as the plain parse cuts them); at most
    // limit entries, empty ones dropped as the plain parse drops them
    @JvmStatic
    fun readTextList(cursor: IntCounter, result: LongArray, texts: ArrayList<String>, count: Long, limit: Int): List<String> {
        check(count >= 0L && count <= Math.min(limit, texts.size))
        val out = ArrayList<String>()
        for (i in 0 until count.toInt()) {
            val text = readText(texts[i], readNext(cursor, result), 120)
            if (text.isNotEmpty()) out.add(text)
        }
        return out
    }
}
