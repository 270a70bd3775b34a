/*
 * Passes startup HTTP results and provisioning flags to native classifiers and turns the integer
 * codes they return back into ConnectResult and ResolveState values. Both methods check
 * NativeUtils.isNativeLoaded first and return CONNECTION or UNAVAILABLE when the library is absent
 * or the native call throws, so callers always receive an enum value.
 */
package com.renmerix.mooda.tv.utils

import app.core.ConnectResult
import app.core.ResolveState

/** Startup transport classification accessed only through the existing native bridge. */
object NativeStartupConnectionPolicy {
    fun resolveStartupConnection(
        httpCode: Int,
        hasBody: Boolean,
        status: String,
        expired: Boolean,
        auth: Int?,
    ): ConnectResult = if (!NativeUtils.isNativeLoaded) ConnectResult.CONNECTION else try {
        // auth is reduced to 0, 1 or -1 before crossing the bridge: null and any other value both
        // become -1, so auth = 5 is passed as -1.
        when (classifyNative(httpCode, hasBody, status, expired, when (auth) { 0 -> 0; 1 -> 1; else -> -1 })) {
            // Code 1 has no branch of its own, so it yields CONNECTION, as does any other unlisted
            // code.
            0 -> ConnectResult.ACCEPT
            2 -> ConnectResult.AUTH_DENIED
            3 -> ConnectResult.SUBSCRIPTION_DENIED
            else -> ConnectResult.CONNECTION
        }
    } catch (e: Throwable) { ConnectResult.CONNECTION }

    fun resolveProvisioningState(
        authoritative: Boolean, devicePresent: Boolean, credentialFieldsPresent: Boolean,
    ): ResolveState = if (!NativeUtils.isNativeLoaded) ResolveState.UNAVAILABLE else try {
        when (classifyProvisioningNative(authoritative, devicePresent, credentialFieldsPresent)) {
            1 -> ResolveState.RESET
            2 -> ResolveState.RESOLVE
            else -> ResolveState.UNAVAILABLE
        }
    } catch (e: Throwable) { ResolveState.UNAVAILABLE }

    private external fun classifyNative(
        httpCode: Int, hasBody: Boolean, status: String, expired: Boolean, auth: Int,
    ): Int
    private external fun classifyProvisioningNative(
        authoritative: Boolean, devicePresent: Boolean, credentialFieldsPresent: Boolean,
    ): Int
}
