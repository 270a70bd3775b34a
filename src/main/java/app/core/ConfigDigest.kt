package app.core

import java.security.MessageDigest

/**
 * A pairing session's code: the issuing pairing account ([id]), the session id ([hash], 64 hex
 * digits) and the device that shows it. [value] is the text of its QR code.
 */
class ConfigDigest(@JvmField val id: String, @JvmField val hash: String, @JvmField val deviceId: String) {
    val value: String
        get() = "mooda-pair:v1:$id:$hash"

    override fun equals(other: Any?): Boolean =
        other is ConfigDigest && other.id == id && other.hash == hash && other.deviceId == deviceId

    override fun hashCode(): Int = (id.hashCode() * 31 + hash.hashCode()) * 31 + deviceId.hashCode()

    override fun toString(): String = "ConfigDigest(id=$id, hash=$hash, deviceId=$deviceId)"

    companion object {
        private val VALUE = Regex("mooda-pair:v1:([A-Za-z0-9_-]{1,128}):([a-f0-9]{64})")

        /** The code a scanned QR text names, or null for any other text; the device is not in it. */
        @JvmStatic
        fun parse(text: String): ConfigDigest? =
            VALUE.matchEntire(text)?.let { ConfigDigest(it.groupValues[1], it.groupValues[2], "") }

        /** SHA-256 hex of a config text, as sessions store it under sourceDigest. */
        @JvmStatic
        fun of(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
