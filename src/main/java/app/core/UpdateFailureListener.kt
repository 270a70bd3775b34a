package app.core

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/**
 * The update blob's read failed: the update check falls back to the panel API, as an empty or
 * unreadable blob does. [kind] 0 is the login screen's check, the only one there is.
 */
class UpdateFailureListener(
    private val kind: Int,
    private val checker: UpdateChecker,
    private val onDone: () -> Unit
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("AppUpdateManager", "Blob2 read failed, falling back to API.", e)
        checker.checkForUpdates(onDone)
    }
}
