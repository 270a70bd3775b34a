package app.core

import org.json.JSONObject

/**
 * The checks the pairing backup calls run on their inputs and on the service's JSON answers. A
 * failed input or answer check throws IllegalArgumentException (the callers turn it into their
 * format failure); a failed state check throws IllegalStateException.
 */
object Assertions {
    // 2^53: above it a JSON number is no longer an exact integer.
    private const val MAX_SAFE = 9007199254740992L

    @JvmStatic
    fun checkParse(condition: Boolean) = require(condition)

    @JvmStatic
    fun checkState(condition: Boolean) = check(condition)

    // Operation ids are 32 lowercase hex characters.
    @JvmStatic
    fun checkToken(operationId: String) = checkParse(PairingCodec.HEX32_PATTERN.matches(operationId))

    // A revision lies in [1, 2^53), or [0, 2^53) when allowZero.
    @JvmStatic
    fun checkRevisionRange(revision: Long, allowZero: Boolean) =
        checkParse(revision >= (if (allowZero) 0L else 1L) && revision < MAX_SAFE)

    // The answer holds exactly these keys, no more and no fewer.
    @JvmStatic
    fun requireKeys(json: JSONObject, keys: Set<String>) = checkParse(json.keys().asSequence().toSet() == keys)

    @JvmStatic
    fun readStringField(json: JSONObject, name: String): String =
        json.opt(name).let { checkParse(it is String); it as String }

    @JvmStatic
    fun readBoolean(json: JSONObject, name: String): Boolean =
        json.opt(name).let { checkParse(it is Boolean); it as Boolean }

    // A whole number (Int or Long as parsed) in [min, 2^53).
    @JvmStatic
    fun readLongField(json: JSONObject, name: String, min: Long): Long {
        val value = json.opt(name)
        checkParse(value is Int || value is Long)
        val number = (value as Number).toLong()
        checkParse(number >= min && number < MAX_SAFE)
        return number
    }

    // The one trust mode the service may name; absent means none.
    @JvmStatic
    fun readTrustMode(json: JSONObject): String? {
        if (!json.has("trustMode")) return null
        val mode = readStringField(json, "trustMode")
        checkParse(mode == "LEGACY_DEFAULT_AUTOMATIC")
        return mode
    }

    // A split's metadata as the service exchanges it: the capsule's binding with its revision as
    // capsuleRevision, the capsule version (the metadata's index) and the context and ciphertext
    // digests.
    @JvmStatic
    fun toJson(metadata: SplitMetadata): JSONObject {
        val capsule = metadata.splitType
        return JSONObject()
            .put("version", 1)
            .put("capsuleVersion", metadata.index)
            .put("capsuleRevision", capsule.sequenceNumber)
            .put("pairId", capsule.pairingId)
            .put("role", capsule.role)
            .put("defaultUid", capsule.senderId)
            .put("namedUid", capsule.receiverId)
            .put("issuerUid", capsule.sourceId)
            .put("receiverUid", capsule.targetId)
            .put("sessionId", capsule.signature)
            .put("contextSha256", metadata.name)
            .put("ciphertextSha256", metadata.version)
    }

    // The inverse of toJson: exactly the backup client's allowed fields, version 1; SplitMetadata
    // checks the digests and the capsule version.
    @JvmStatic
    fun parseCapsule(json: JSONObject): SplitMetadata {
        requireKeys(json, PairingBackupClient.allowedFields)
        checkParse(readLongField(json, "version", 1L) == 1L)
        val capsule = PairingCapsuleBinding(
            readStringField(json, "pairId"), readStringField(json, "role"),
            readStringField(json, "defaultUid"), readStringField(json, "namedUid"),
            readStringField(json, "issuerUid"), readStringField(json, "receiverUid"),
            readStringField(json, "sessionId"), readLongField(json, "capsuleRevision", 1L),
        )
        return SplitMetadata(
            capsule, readStringField(json, "contextSha256"), readStringField(json, "ciphertextSha256"),
            readLongField(json, "capsuleVersion", 1L).toInt(),
        )
    }
}
