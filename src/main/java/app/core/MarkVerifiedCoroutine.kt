/*
 * Writes the database server's timestamp into lastVerifiedAt under the installation reference for
 * this MAC, suspending until the write completes.
 */
package app.core

import com.google.firebase.database.ServerValue

class MarkVerifiedCoroutine(
    private val repository: DevicePairingManager,
    private val mac: String
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return DevicePairingManager.awaitTask(repository.getInstallationRef(mac).child("lastVerifiedAt").setValue(ServerValue.TIMESTAMP))
    }
}
