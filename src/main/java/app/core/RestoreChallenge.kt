package app.core

import org.json.JSONObject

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
 * The code a device waiting for a source restore shows: [qr] for its QR code, [verificationCode]
 * (the request's and key's first hex digits) to compare by eye, and when it expires.
 */
class ChallengePayload(@JvmField val qr: String, @JvmField val verificationCode: String, @JvmField val expiresAt: Long) {
    override fun toString(): String = "ChallengePayload(<redacted>)"

    companion object {
        /** The code of a restore request's [state]: the challenge the source device scans. */
        @JvmStatic
        fun of(state: JSONObject): ChallengePayload {
            val payload = JSONObject()
                .put("type", "mooda-source-restore-v1")
                .put("requestId", state.getString("requestId"))
                .put("challenge", state.getString("challenge"))
                .put("nonce", state.getString("nonce"))
                .put("publicKeySha256", state.getString("publicKeySha256"))
                .put("expiresAt", state.getLong("expiresAt"))
                .toString()
            return ChallengePayload(
                payload,
                state.getString("requestId").take(8) + " " + state.getString("publicKeySha256").take(12),
                state.getLong("expiresAt"),
            )
        }
    }
}
