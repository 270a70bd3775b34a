/*
 * Sends a PATCH to devices/<deviceId> and suspends until it finishes, returning the response body.
 */
package com.renmerix.mooda.tv.activities

import com.google.firebase.auth.FirebaseUser
import common.RestClient
import common.RestResponse
import app.core.StringUtils
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun patchDeviceRest(

    baseUrl: String,

    apiKey: String,

    deviceId: String,

    timestamp: Long,

    activity: LoginActivity,

    user: FirebaseUser
): Any? {
    // The user check is passed as the request's shouldProceed guard.
    return suspendCancellableCoroutine<Any?> { cancellableContinuation ->
        RestClient.sendPatch(
            baseUrl,
            apiKey,
            StringUtils.concat("devices/", deviceId),
            { LoginActivity.isUserStillCurrent(timestamp, activity, user) } /* shouldProceed */,
            { result: Result<RestResponse> ->
                if (cancellableContinuation.isActive) {
                    // Only the body is kept. A failure is rethrown in the caller, and a result
                    // arriving after cancellation is ignored.
                    cancellableContinuation.resumeWith(result.map { it.body })
                }
            } /* callback */
        )
    }
}
