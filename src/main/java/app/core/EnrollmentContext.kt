package app.core

import java.util.LinkedHashMap

/** Enrollment fields, validated on construction. */
class EnrollmentContext(map: LinkedHashMap<String, Any?>) {

    /** Ordered, defensive field map. */
    val fields: Map<String, Any?> = map.toMap()

    init {
        // The key set must equal allowedKeys exactly, with no extra and no missing field.
        Assertions.checkParse(fields.keys == PairingRepository.allowedKeys)
        // Version 1 is accepted as either Int or Long.
        Assertions.checkParse(fields["version"] == 1 || fields["version"] == 1L)
        Assertions.checkParse(
            PairingRepository.hex32Pattern.matches(requireString("pairId")) &&
                PairingRepository.hex64Pattern.matches(requireString("sessionId")) &&
                PairingRepository.hex64Pattern.matches(requireString("sourceDigest")) &&
                PairingRepository.hex64Pattern.matches(requireString("receiverProof"))
        )
        Assertions.checkParse(
            PairingRepository.tokenPattern.matches(requireString("issuerUid")) &&
                PairingRepository.tokenPattern.matches(requireString("receiverUid")) &&
                !requireString("issuerUid").equals(requireString("receiverUid"))
        )
        // Each side needs its own fields, for example sourceMac12 and receiverMac12.
        for (side in listOf("source", "receiver")) {
            Assertions.checkParse(
                PairingRepository.hex12Pattern.matches(requireString("${side}Mac12")) &&
                    PairingRepository.hex16Pattern.matches(requireString("${side}Id16"))
            )
            // DrmId must be 1 to 512 characters.
            Assertions.checkParse(requireString("${side}DrmId").length in 1..512)
        }
        for (key in listOf("grantCreatedAt", "grantApprovedAt")) {
            val value = fields[key]
            // A Double, a string or a missing value maps to -1, which the range check rejects.
            val longValue = when (value) {
                is Int -> value.toLong()
                is Long -> value
                else -> -1L
            }
            // Timestamp 1..2^53-1, as an integer-valued Long/Int.
            Assertions.checkParse(longValue in 1..((1L shl 53) - 1))
        }
    }

    /** A required string field, as the enrollment checks of ConfigFetchTask read the MACs. */
    fun valueFor(key: String): String = requireString(key)

    /** Required string field. */
    fun requireString(key: String): String = fields[key] as? String
        ?: throw MissingFieldException()

    /**
     * Unlike requireString, this is a direct cast, so a missing or non-string value throws a cast
     * exception.
     */
    fun stringValue(key: String): String = fields[key] as String

    /**
     * Field values are kept out of string output.
     */
    override fun toString(): String {
        return "EnrollmentContext(<redacted>)"
    }
}
