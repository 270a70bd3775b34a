/*
 * Parses and validates pairing-capsule data, throwing PairingRecoveryException whenever a check
 * fails. readJsonValue walks an android JsonReader into JSONObject trees, and getString2 and
 * getLong then pull typed fields out of them. decodeBase64Bounded accepts only canonical,
 * size-limited Base64. buildHkdfInfo serialises a capsule header and a salt into one
 * length-prefixed byte array.
 */
package app.core

import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object PairingCapsuleCodec {
    val REQUIRED_FIELDS = setOf(
        "pairId",
        "role",
        "defaultUid",
        "namedUid",
        "issuerUid",
        "receiverUid",
        "sessionId",
        "revision"
    )

    @Throws(PairingRecoveryException::class)
    fun check(condition: Boolean) {
        if (!condition) throw PairingRecoveryException()
    }

    @Throws(PairingRecoveryException::class, IOException::class, JSONException::class)
    fun readJsonValue(reader: JsonReader, depth: Int): Any {
        // Objects may nest down to depth 8. Arrays, and any token not handled below, fall to the
        // else branch and are rejected.
        check(depth <= 8)
        return when (reader.peek()) {
            JsonToken.BEGIN_OBJECT -> {
                reader.beginObject()
                val result = JSONObject()
                val names = mutableSetOf<String>()
                while (reader.hasNext()) {
                    val name = reader.nextName()
                    // A repeated key fails here instead of silently overwriting the earlier value.
                    check(names.add(name))
                    result.put(name, readJsonValue(reader, depth + 1))
                }
                reader.endObject()
                result
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val raw = reader.nextString()
                // Only non-negative integers without leading zeros pass: "0" and "42" are
                // accepted, while "-1", "007" and "1.5" are rejected.
                check(raw.matches(Regex("0|[1-9][0-9]*")))
                raw.toLong()
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> {
                reader.nextNull()
                JSONObject.NULL
            }
            else -> throw PairingRecoveryException()
        }
    }

    @Throws(PairingRecoveryException::class, JSONException::class)
    fun getString2(json: JSONObject, name: String): String {
        val value = json.get(name)
        check(value is String)
        return value as String
    }

    @Throws(PairingRecoveryException::class, JSONException::class)
    fun getLong(json: JSONObject, name: String): Long {
        val value = json.get(name)
        // Numbers parsed above come back as Long. Int is also accepted for values put into the
        // JSONObject by other code.
        check(value is Int || value is Long)
        return (value as Number).toLong()
    }

    @Throws(PairingRecoveryException::class)
    fun decodeBase64Bounded(maxBytes: Int, encoded: String): ByteArray {
        // This caps the text length before decoding. For example, maxBytes 32 allows at most
        // ((32+2)/3)*4 = 44 characters.
        check(encoded.length <= ((maxBytes + 2) / 3) * 4)
        val decoded = Base64.decode(encoded, Base64.NO_WRAP)
        val canonical = Base64.encodeToString(decoded, Base64.NO_WRAP)
        // Re-encoding and comparing rejects any text that is not the exact NO_WRAP encoding of the
        // decoded bytes. The decoded buffer is zeroed before throwing.
        if (decoded.size > maxBytes || canonical != encoded) {
            decoded.fill(0)
            throw PairingRecoveryException()
        }
        return decoded
    }

    @Throws(IOException::class)
    fun buildHkdfInfo(header: PairingCapsuleBinding, salt: ByteArray): ByteArray {
        // The fixed labels, the header fields in this order, the decimal sequenceNumber and
        // finally the raw salt make up the info input.
        val parts = listOf("mooda-pairing-capsule-v2", "HKDF-SHA256", header.pairingId, header.role, header.senderId, header.receiverId, header.sourceId, header.targetId, header.signature, header.sequenceNumber.toString()).map { it.toByteArray(Charsets.UTF_8) } + listOf(salt)
        val output = ByteArrayOutputStream()
        DataOutputStream(output).use { data ->
            parts.forEach {
                // Each part is written after its length as a big-endian 4-byte int, so adjacent
                // fields cannot run into each other.
                data.writeInt(it.size)
                data.write(it)
            }
        }
        return output.toByteArray()
    }
}
