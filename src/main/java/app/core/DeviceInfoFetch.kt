package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale

/** Builds the provisioning check of [session]: null without a database URL, identity or account. */
internal class DeviceInfoFetch(private val session: SessionSync) {
    fun fetch(): RefreshRequest? {
        val url = InputSanitizer.sanitizeDatabaseUrl(NativeUtils.getFirebaseDbUrl())
        val identity = AppUtils2.loadVerifiedIdentity(session.context)
        val account = session.accountProvider()
        if (url.isNullOrEmpty() || identity == null || account == null) return null
        return RefreshRequest(url, identity.mac12.lowercase(Locale.ROOT), account.uid, account.credentials)
    }
}
