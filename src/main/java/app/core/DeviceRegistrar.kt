/*
 * Works out which device identity values the server still lacks and submits them.
 * buildRegistration compares the caller's fields with the fetched server state and keeps only
 * missing values. registerDevice checks cancellation around each step and, after a
 * SecurityException on submit, rebuilds once from a fresh fetch.
 */
package app.core

import java.util.concurrent.CancellationException
import org.json.JSONObject

object DeviceRegistrar {

    suspend fun buildRegistration(
        fields: Map<String, Any?>,
        fetch: suspend () -> JSONObject?,
    ): RegistrationResult {
        val serverState = fetch()
        val identityKeys = arrayOf("drmId", "mac12", "id16")
        // All three identity fields must be non-blank strings, or the no-argument
        // RegistrationResult comes back whatever the server holds.
        if (identityKeys.any { fields[it] !is String || (fields[it] as String).isBlank() }) {
            return RegistrationResult()
        }
        val res = mutableMapOf<String, Any?>()
        for (k in identityKeys) {
            if (serverState?.has(k) == true && !serverState.isNull(k)) {
                // A value the server already has must be the identical string; matching keys are
                // skipped, so only absent ones reach res.
                if (!(serverState.opt(k) is String) || serverState.opt(k) != fields[k]) {
                    return RegistrationResult()
                }
                continue
            }
            res[k] = fields.getValue(k)
        }
        if (serverState?.has("registeredAt") == true && !serverState.isNull("registeredAt")) {
            if (serverState.opt("registeredAt") !is Number) return RegistrationResult()
        } else {
            // With no server timestamp the field must be a positive number, so 0 or -5 is refused.
            val ra = fields["registeredAt"] as? Number ?: return RegistrationResult()
            if (ra.toLong() <= 0L) return RegistrationResult()
            res["registeredAt"] = ra
        }
        // Version info is added only alongside another value, so a fully registered device writes
        // nothing.
        if (res.isNotEmpty()) {
            fields["clientInfo/versionName"]?.let { res["clientInfo/versionName"] = it }
            fields["clientInfo/versionCode"]?.let { res["clientInfo/versionCode"] = it }
        }
        return RegistrationResult(res, true)
    }

    suspend fun registerDevice(
        fields: Map<String, Any?>,
        active: () -> Boolean,
        fetch: suspend () -> JSONObject?,
        submit: suspend (Map<String, Any?>) -> Unit,
    ) {
        if (!active()) throw CancellationException()
        val res = buildRegistration(fields, fetch)
        if (!active()) throw CancellationException()
        if (!res.success) throw SecurityException("registration_identity_conflict")
        if (res.values.isEmpty()) return
        val err = try {
            submit(res.values)
            return
        } catch (e: SecurityException) {
            e
        }
        if (!active()) throw CancellationException()
        val r2 = buildRegistration(fields, fetch)
        if (!active()) throw CancellationException()
        // The write counts as done only when the fresh read succeeds with nothing left to write;
        // otherwise the original exception is rethrown.
        if (!r2.success || r2.values.isNotEmpty()) throw err
    }
}
