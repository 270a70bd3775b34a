package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

private object SetupVlcNoOpCallback : Lambda<Unit>(1), (Any?) -> Unit {
    /**
     * Ignores the message, but throws ClassCastException if it is not a String.
     */
    override fun invoke(message: Any?) {
        message as String
    }
}
