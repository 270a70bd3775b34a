package app.core

import com.google.firebase.database.FirebaseDatabase

/**
 * Reads one recovery record ([path]) from the split database through [app]'s account, which must
 * be signed in as [uid]; the value comes back as the database holds it (null when absent).
 */
internal class PairDataFetcher(
    private val repository: PairingRepository2,
    private val app: App2,
    private val uid: String,
    private val path: String,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        repository.validateUser(app, uid)
        val firebaseApp = if (app == App2.PRIMARY) repository.apps.primary else repository.apps.secondary
        val ref = FirebaseDatabase.getInstance(firebaseApp, repository.databaseUrl).getReference(path)
        return DevicePairingManager.awaitTask(ref.get()).value
    }
}
