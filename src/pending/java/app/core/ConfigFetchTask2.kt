/*
 * Reads a config fragment from the database app chosen by environment, with user validation before
 * the read and verification after it, and wraps the versioned result in a SplitFirebaseRead.
 */
package app.core

import com.google.firebase.database.FirebaseDatabase
import org.json.JSONObject

class ConfigFetchTask2(
    private val fetcher: PairingRepository2,
    private val environment: Int,
    private val configKey: String,
    private val refPath: String
) {
    suspend fun run(): SplitFirebaseRead {
        val principal = fetcher.validateUser(environment, configKey)
        // Environment 1 selects the primary app; any other value, such as 0 or 2, selects the
        // secondary.
        val databaseApp = if (environment == 1) {
            fetcher.apps.primary
        } else {
            fetcher.apps.secondary
        }
        val payload = fetcher.awaitTask(
            FirebaseDatabase.getInstance(databaseApp, fetcher.databaseUrl)
                .getReference(refPath)
                .get()
                .continueWith(PairingRepository2.directExecutor, SimplePool(18))
        )
        fetcher.verifyUser(environment, principal)
        val version = payload.first
        val fragmentData = payload.second
        return if (version == 1) {
            // Version 1 must carry a fragment of at most 32768 characters; parsing it into a
            // JSONObject rejects malformed JSON and re-serializes it.
            Assertions.checkState(fragmentData != null && fragmentData.length <= 32 * 1024)
            val json = JSONObject(checkNotNull(fragmentData))
            SplitFirebaseRead(version, json.toString())
        } else {
            // Any other version must arrive with no fragment at all.
            Assertions.checkState(fragmentData == null)
            SplitFirebaseRead(version, null)
        }
    }
}
