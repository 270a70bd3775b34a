/*
 * Reads one pairing session under the current uid and, only while its status is still pending,
 * passes a RepositoryWriteJob to the store's retry wrapper.
 */
package app.core

import java.util.regex.Pattern

class PairingSessionCheck2(
    private val store: DevicePairingManager,
    private val sessionCode: String
) {
    suspend fun run() {
        // A code that is not exactly 64 lowercase hex characters fails here, before any uid lookup
        // or read.
        require(Pattern.compile("[a-f0-9]{64}").matcher(sessionCode).matches())
        val uid = store.ensureUid()
        val snap = DevicePairingManager.awaitTask(
            store.getDatabase().getReference(
                "devicePairingV1/sessions/$uid/$sessionCode"
            ).get()
        )
        if (snap.child("status").getValue(String::class.java) ==
            "pending"
        ) {
            store.callWithRetry(
                "Q23",
                RepositoryWriteJob(store, uid, sessionCode)
            )
        }
    }
}
