package app.core

import android.graphics.Typeface
import java.nio.ByteBuffer

/**
 * A typeface with its glyph metadata: the codepoints of each entry and the tree that finds them.
 */
class EmojiMetadataRepo {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * Each metadata entry gets two chars in context because a codepoint can need a surrogate pair.
     * Entry n therefore starts at char index 2n.
     */
    constructor(typeface: Typeface, metadata: MetadataList) {
        state = typeface
        params = metadata
        helper = GlyphNode(1024)
        val offset = metadata.fieldOffset(6)
        val count: Int
        if (offset != 0) {
            val vectorPosition = offset + metadata.bufferPosition
            val start = (metadata.byteBuffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            count = (metadata.byteBuffer as ByteBuffer).getInt(start)
        } else {
            count = 0
        }
        context = CharArray(count * 2)
        val entriesOffset = metadata.fieldOffset(6)
        val entryCount: Int
        if (entriesOffset != 0) {
            val vectorPosition = entriesOffset + metadata.bufferPosition
            val start = (metadata.byteBuffer as ByteBuffer).getInt(vectorPosition) + vectorPosition
            entryCount = (metadata.byteBuffer as ByteBuffer).getInt(start)
        } else {
            entryCount = 0
        }
        for (index in 0 until entryCount) {
            val entry = GlyphEntry(this, index)
            val item = entry.metadata()
            val codepointOffset = item.fieldOffset(4)
            val codepoint = if (codepointOffset != 0) (item.byteBuffer as ByteBuffer).getInt(codepointOffset + item.bufferPosition) else 0
            val charIndex = index * 2
            Character.toChars(codepoint, context as CharArray, charIndex)
            // Rejects an entry whose codepoint count is zero, because the last index put into the
            // glyph tree would then be -1.
            Guards.checkArgument(entry.codepointCount() > 0, "invalid metadata codepoint length")
            val last = entry.codepointCount() - 1
            (helper as GlyphNode).put(entry, 0, last)
        }
    }
}
