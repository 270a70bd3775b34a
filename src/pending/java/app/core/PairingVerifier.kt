/*
 * Builds a SplitResetScope for a pairing by running a fixed chain of checks against
 * PairingVerifier2. The request callback runs between stages. Each check fails with an exception,
 * so no scope is recorded unless every stage passes. The pointer record, context record, local
 * identity, issuer and trust policy are checked in that order.
 */
package app.core

import org.json.JSONObject
import java.util.regex.Pattern

internal class PairingVerifier(
    private val deviceId: String,
    private val request: suspend () -> Unit,
    private val service: PairingVerifier2,
    private val pairId: String
) {
    suspend fun verify(): SplitResetScope {
        // deviceId must be exactly 32 lowercase hex characters, or an IllegalStateException is
        // thrown.
        check(Pattern.compile("[a-f0-9]{32}").matcher(deviceId).matches())
        request()
        val user = service.fetchAccountToken()
        val issued = requestRecord(request, service, pairId, user, ProofKind.Pointer)
        // The pointer record must have the grant kind, a defaultUid equal to the session id and
        // the same pairId.
        check(
            PairingUtils.readKind(issued) == PairingVerifier2.grantKeys &&
                issued.opt("defaultUid") == user.sessionId &&
                issued.opt("pairId") == pairId
        )
        val record = requestRecord(request, service, pairId, user, ProofKind.Context)
        val context = EnrollmentContext(record.keys().asSequence().associateWith { record.get(it) })
        // The expected grant is the context's fields limited to grantKeys, with defaultUid
        // replaced by the session id. It must deep-equal the pointer record, with the comparison
        // limit set to 512.
        val allowedGrant = context.fields.filterKeys { it in PairingVerifier2.grantKeys }.toMutableMap().apply {
            put("defaultUid", user.sessionId)
        }
        check(JsonComparison.deepEquals(JsonCompareOptions().apply { limit = 512 }, issued, JSONObject(allowedGrant), 0))
        val verifiedSelf = checkNotNull(Analytics2.loadVerifiedIdentity(service.context))
        // The locally verified identity must match the source fields named in the context.
        check(
            verifiedSelf.mac12 == context["sourceMac12"] &&
                verifiedSelf.id16 == context["sourceId16"] &&
                verifiedSelf.drmFull == context["sourceDrmId"]
        )
        request()
        check(
            service.requireResult(
                service.sessionVerifier.checkIssuer(context["issuerUid"], context["sessionId"], user)
            ) == pairId
        )
        request()
        val trustObservation = service.sessionVerifier.checkTrust(pairId, ProofKind.TrustPolicy, user)
        val trustPayload = trustObservation.payload
        // NAMED_SOURCE_REQUIRED is used when the trust observation is stale, has a sequence other
        // than 1, or carries a JSON null. A legacy default capsule bound to this session and
        // issuer gives LEGACY_DEFAULT_AUTOMATIC. Anything else fails.
        val defaultAuthority = when {
            !trustObservation.fresh || trustObservation.sequence != 1 ||
                trustPayload === JSONObject.NULL -> "NAMED_SOURCE_REQUIRED"
            trustPayload is JSONObject &&
                TrustPolicyUtils.isLegacyDefaultCapsule(
                    trustPayload,
                    user.sessionId,
                    context["issuerUid"]
                ) -> "LEGACY_DEFAULT_AUTOMATIC"
            else -> throw IllegalStateException("Check failed.")
        }
        request()
        val scope = SplitResetScope(pairId, deviceId, user.sessionId, context, defaultAuthority)
        service.recordScope(scope)
        return scope
    }

    /**
     * Calls request before and after the lookup. A result that is not a JSONObject throws
     * CapsuleException(5).
     */
    private suspend fun requestRecord(
        request: suspend () -> Unit,
        service: PairingVerifier2,
        pairId: String,
        user: SplitSessionToken,
        kind: ProofKind
    ): JSONObject {
        request()
        val result = service.requireResult(service.sessionVerifier.checkTrust(pairId, kind, user))
        request()
        return result as? JSONObject ?: throw CapsuleException(5)
    }
}
