package app.core

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/** Checks the provisioning again whenever the device record of [session]'s generation [revision] changes. */
internal class ConfigValueListener(
    private val revision: Long,
    private val session: SessionSync,
    private val scheduler: RetryScheduler,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (revision == session.generation) scheduler.relaunch()
    }

    override fun onCancelled(error: DatabaseError) {}
}
