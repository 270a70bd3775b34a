package app.core

import android.content.Context

/**
 * Stand-in for the access (licence) service behind the login's lock-out check
 * (LoginActivity.isDeviceLockedOut). The service is not in the tree and cannot be had here, so,
 * as a licence stand-in, it always refuses: no access and no offline access.
 */
object QrEncoder {

    /** What the service says about this install. */
    class AccessState internal constructor() {
        fun hasAccess(): Boolean = false

        fun allowsOfflineAccess(): Boolean = false
    }

    @JvmStatic
    fun accessState(context: Context): AccessState = AccessState()
}
