/*
 * Converts pairing capsules between JSON, a length-prefixed binary form and typed bindings, and
 * checks untrusted input on the way. parseJson and readValue build a JSONObject from a strict
 * reader, with limits on depth, duplicate keys and number forms. decodeCapsule then requires
 * exactly the capsule keys, each with the right type. encodeCapsule writes the same fields in a
 * fixed order behind a version tag. The checks here raise PairingRecoveryException, mostly through
 * ensureValid.
 */
package app.core

import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.StringReader
import org.json.JSONObject

object PairingCodec {
    @JvmField val HEX64_PATTERN = Pattern2("[a-f0-9]{64}")
    @JvmField val HEX32_PATTERN = Pattern2("[a-f0-9]{32}")
    @JvmField val SECRET_PATTERN = Pattern2("[a-f0-9]{64}Aa1!")
    @JvmField val IDENTIFIER_PATTERN = Pattern2("[A-Za-z0-9_-]{1,128}")
    @JvmField val PAIR_EMAIL_PATTERN = Pattern2("pair-v1-[a-f0-9]{32}@pair\\.streambox\\.example")
    val CAPSULE_KEYS = setOf("pairId", "role", "defaultUid", "namedUid", "issuerUid", "receiverUid", "sessionId", "revision")

    /**
     * JSON key names differ from the binding's property names (senderId is written as defaultUid,
     * signature as sessionId), so this method and decodeCapsule must be changed together.
     */
    fun toJson(capsule: PairingCapsuleBinding): JSONObject {
        return JSONObject()
            .put("pairId", capsule.pairingId)
            .put("role", capsule.role)
            .put("defaultUid", capsule.senderId)
            .put("namedUid", capsule.receiverId)
            .put("issuerUid", capsule.sourceId)
            .put("receiverUid", capsule.targetId)
            .put("sessionId", capsule.signature)
            .put("revision", capsule.sequenceNumber)
    }

    fun decodeCapsule(json: JSONObject) = json.run {
        // Runs first, so a missing or extra key fails before any field is read; otherwise get
        // would throw JSONException for a missing key.
        requireExactKeys(CAPSULE_KEYS)
        PairingCapsuleBinding(requireString("pairId"), requireString("role"), requireString("defaultUid"), requireString("namedUid"), requireString("issuerUid"), requireString("receiverUid"), requireString("sessionId"), requireLong("revision"))
    }

    fun JSONObject.requireString(name: String): String = get(name).run { ensureValid(this is String); this as String }
    /**
     * Accepts Int and Long because readValue yields Int for small integers and Long for larger
     * ones. A literal 5 becomes 5L, while 5.0 arrives as a Double and is rejected.
     */
    fun JSONObject.requireLong(name: String): Long = get(name).run { ensureValid(this is Int || this is Long); (this as Number).toLong() }
    fun JSONObject.requireExactKeys(expected: Set<String>) { ensureValid(keys().asSequence().toSet() == expected) }

    fun encodeCapsule(binding: PairingCapsuleBinding): ByteArray {
        val output = ByteArrayOutputStream()
        DataOutputStream(output).use { writer ->
            listOf("streambox-pairing-capsule-v1", binding.pairingId, binding.role, binding.senderId, binding.receiverId, binding.sourceId, binding.targetId, binding.signature, binding.sequenceNumber.toString()).forEach { value ->
                val bytes = value.toByteArray(Charsets.UTF_8)
                // Each field is a 4-byte big-endian byte count followed by its UTF-8 bytes, so
                // field boundaries stay unambiguous. For example, role "x" becomes 00 00 00 01 78,
                // and the fields "ab","c" cannot encode the same as "a","bc".
                writer.writeInt(bytes.size)
                writer.write(bytes)
            }
        }
        return output.toByteArray()
    }

    fun decodeBase64Bounded(maxBytes: Int, value: String): ByteArray {
        // This is a cheap bound before decoding, since the padded encoding of maxBytes bytes has
        // at most ceil(maxBytes/3)*4 characters. For example, maxBytes 32 allows (34/3)*4 = 44
        // characters.
        ensureValid(value.length <= ((maxBytes + 2) / 3) * 4)
        val decoded = Base64.decode(value, Base64.NO_WRAP)
        // Re-encoding and comparing rejects any string that is not the exact NO_WRAP encoding of
        // its decoded bytes, so each accepted byte array has a single accepted text form.
        if (decoded.size > maxBytes || Base64.encodeToString(decoded, Base64.NO_WRAP) != value) {
            // Wipe the rejected bytes before failing
            decoded.fill(0)
            throw PairingRecoveryException()
        }
        return decoded
    }

    fun parseJson(value: String): JSONObject {
        val reader = JsonReader(StringReader(value))
        return try {
            reader.isLenient = false
            val parsed = readValue(reader, depth = 0)
            // The top level must be an object with nothing after it, so a second value after the
            // closing brace fails here.
            ensureValid(parsed is JSONObject && reader.peek() == JsonToken.END_DOCUMENT)
            parsed as JSONObject
        } finally { reader.close() }
    }

    fun readValue(reader: JsonReader, depth: Int): Any {
        // The top object is depth 0, so values nested up to eight levels below it are accepted and
        // the ninth level is rejected.
        ensureValid(depth <= 8)
        // Arrays and any other token type fall to the rejecting else branch.
        return when (reader.peek()) {
            JsonToken.BEGIN_OBJECT -> JSONObject().also { target ->
                reader.beginObject()
                val names = mutableSetOf<String>()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    // A repeated name is rejected rather than letting put overwrite the earlier
                    // value.
                    ensureValid(names.add(name))
                    target.put(name, readValue(reader, depth + 1))
                }
                reader.endObject()
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> reader.nextNull().let { JSONObject.NULL }
            // An integer literal becomes an Int when it fits, otherwise a Long, and it fails when
            // it is beyond Long: 7 gives an Int and 3000000000 gives a Long. Any other literal,
            // such as 1.5 or 1e3, becomes a Double that must be finite.
            JsonToken.NUMBER -> reader.nextString().let { number ->
                if (Regex("""-?(0|[1-9][0-9]*)""").matches(number)) number.toLongOrNull()?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt() ?: number.toLongOrNull() ?: throw PairingRecoveryException()
                else number.toDoubleOrNull()?.also { ensureValid(it.isFinite()) } ?: throw PairingRecoveryException()
            }
            else -> throw PairingRecoveryException()
        }
    }

    // Rejects use of closed pairing material (IllegalStateException).
    @JvmStatic
    fun checkState(condition: Boolean) = check(condition)

    // Rejects malformed pairing input.
    @JvmStatic
    fun ensureValid(condition: Boolean) {
        if (!condition) throw PairingRecoveryException()
    }
}
