package app.core

import java.util.zip.CRC32

/**
 * The recovery QR's binary frame: tag byte, payload length byte, the payload (MAC, device id and
 * token bytes), then a CRC-32 of everything before it, big-endian. The frame layout is chosen
 * here: nothing in the program reads it back.
 */
object RecoveryPayload {
    /** Exactly [size] bytes from [hex] (two digits a byte), or null for any other text. */
    @JvmStatic
    fun decodeHex(size: Int, hex: String?): ByteArray? {
        val text = hex?.trim() ?: return null
        if (text.length != size * 2) return null
        val out = ByteArray(size)
        for (i in 0 until size) {
            val high = Character.digit(text[i * 2], 16)
            val low = Character.digit(text[i * 2 + 1], 16)
            if (high < 0 || low < 0) return null
            out[i] = ((high shl 4) or low).toByte()
        }
        return out
    }

    /** Frames [payload] under [tag]; a payload over 255 bytes or a tag outside 0..255 throws. */
    @JvmStatic
    fun encode(tag: Int, payload: ByteArray): ByteArray {
        require(tag in 0..255) { "tag" }
        require(payload.size <= 255) { "payload too long" }
        val frame = ByteArray(payload.size + 6)
        frame[0] = tag.toByte()
        frame[1] = payload.size.toByte()
        payload.copyInto(frame, 2)
        val crc = CRC32().apply { update(frame, 0, payload.size + 2) }.value
        for (i in 0 until 4) {
            frame[payload.size + 2 + i] = (crc ushr (24 - 8 * i)).toByte()
        }
        return frame
    }
}
