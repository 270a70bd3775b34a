package com.renmerix.mooda.tv.activities

internal suspend fun retainTeardown(primary: (suspend () -> Unit)?, fallback: suspend () -> Unit) {
    // A null primary is skipped; fallback runs after primary returns.
    primary?.invoke()
    fallback()
}
