/*
 * Drives one step of a pairing-source reattach restore with the server, using state held by a
 * RestoreStore. Each call runs under the store's mutex, reads the saved pending record, polls the
 * request's approval status, and on approval redeems it for a binding and token. The record is
 * saved in phase PREPARED before commitRestore runs, so a later call sees that phase and resumes
 * the commit without a token.
 */
package app.core

import com.renmerix.mooda.tv.utils.NativePairingRestoreMetadata
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

class PairingRestoreAction(private val pairingService: RestoreStore) {
    /**
     * The challenge is checked again after each network call. Redeem must return exactly binding
     * and customToken, its binding must normalize to the approved one, and the token must be
     * non-blank, at most 16384 characters and free of whitespace; any mismatch makes check throw
     * IllegalStateException.
     */
    suspend operator fun invoke(): ResponseAction { return pairingService.mutex.withLock { val pending = pairingService.readState() ?: throw CapsuleException(3); val phase = pending.getString("phase"); if (phase in listOf("PREPARED", "COMMITTING", "COMMITTED")) { pairingService.commitRestore(pending, null); return@withLock ResponseAction.Done }; pairingService.validateChallenge(pending); val approvalPath = "/v1/pairing-source-reattach/requests/${pending.getString("requestId")}"; val status = pairingService.postJson("$approvalPath/approval-status", pairingService.signChallenge(pending, "approval-status"), null, null) as JSONObject; pairingService.validateChallenge(pending); check(status.getInt("version") == 1 && status.getLong("expiresAt") == pending.getLong("expiresAt")) { "Check failed." }; val approvalStatus = status.getString("status"); if (approvalStatus == "pending") return@withLock ResponseAction.Convert(pairingService.buildChallengePayload(pending)); check(approvalStatus == "approved" && status.getString("publicKeySha256") == pending.getString("publicKeySha256") && status.getLong("expiresAt") == pending.getLong("expiresAt")) { "Check failed." }; val binding = status.getJSONObject("binding"); val bindingCanon = NativePairingRestoreMetadata.normalizeBinding(binding); val redeemed = pairingService.postJson("$approvalPath/redeem", pairingService.signChallenge(pending, "redeem"), 200, null) as JSONObject; check(redeemed.keys().asSequence().toSet() == setOf("binding", "customToken")) { "Check failed." }; check(NativePairingRestoreMetadata.normalizeBinding(redeemed.getJSONObject("binding")).toString() == bindingCanon.toString()) { "Check failed." }; val jwt = redeemed.getString("customToken"); check(jwt.isNotBlank() && jwt.length <= 16_384 && jwt.none { it.isWhitespace() }) { "Check failed." }; pairingService.validateChallenge(pending); pending.put("binding", bindingCanon).put("phase", "PREPARED"); pairingService.writeState(pending); pairingService.commitRestore(pending, jwt); ResponseAction.Done } }
}
