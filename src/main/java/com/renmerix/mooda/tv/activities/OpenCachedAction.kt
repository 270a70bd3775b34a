package com.renmerix.mooda.tv.activities

import java.util.concurrent.atomic.AtomicBoolean

internal class OpenCachedAction(

    private val consumed: AtomicBoolean,

    private val activity: LoginActivity,

    private val data: LoginActivity.CachedLoginData
) : Function0<Unit> {

    /**
     * Calls [LoginActivity.launchLogin] with the cached login data if the action
     * has not been consumed yet.
     */
    override fun invoke() {
        // The shared flag lets only the first caller launch login, even across repeated or
        // concurrent invocations.
        if (consumed.compareAndSet(false, true)) {
            LoginActivity.launchLogin(
                activity, data.username, data.password, data.serverUrl,
                data.userAgent, true
            )
        }
    }
}
