package app.core

/** A source restore challenge as its QR code carries it (RestoreStore.parseChallenge). */
class RestoreChallenge(
    @JvmField val requestId: String,
    @JvmField val challenge: String,
    @JvmField val nonce: String,
    @JvmField val publicKeySha256: String,
    @JvmField val expiresAt: Long,
) {
    override fun toString(): String = "RestoreChallenge(<redacted>)"
}

/**
 * The code a device waiting for a source restore shows: [text] for its QR code, [label] (the
 * request's and key's first hex digits) to compare by eye, and when it expires.
 */
class RestoreChallengeCode(@JvmField val text: String, @JvmField val label: String, @JvmField val expiresAt: Long) {
    override fun toString(): String = "RestoreChallengeCode(<redacted>)"
}
