/*
 * Sends the payload as a JSON PATCH to devices/<deviceId> and suspends until the request reports
 * back, and may start a sync.
 */
package com.renmerix.mooda.tv.activities

import com.google.firebase.auth.FirebaseUser
import common.RestClient
import common.RestResponse
import app.core.StringUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

internal suspend fun patchDeviceMerge(

    payload: Map<*, *>,

    baseUrl: String,

    apiKey: String,

    deviceId: String,

    timestamp: Long,

    activity: LoginActivity,

    user: FirebaseUser,

    merge: Boolean
) {
    suspendCancellableCoroutine<Any?> { cancellableContinuation ->
        RestClient.sendPatchJson(
            baseUrl,
            apiKey,
            StringUtils.concat("devices/", deviceId),
            3,
            JSONObject(payload),
            { LoginActivity.isUserStillCurrent(timestamp, activity, user) } /* shouldProceed */,
            { result: Result<RestResponse> ->
                if (cancellableContinuation.isActive) {
                    // A failed Result resumes by throwing its exception in the caller, while
                    // success discards the response. The isActive guard drops results that arrive
                    // after cancellation.
                    cancellableContinuation.resumeWith(result.map { Unit })
                }
            } /* callback */
        )

        // Runs as soon as the request has been handed to RestClient, before the continuation
        // resumes, so it does not wait for the PATCH result.
        LoginActivity.maybeStartSync(activity, merge, deviceId, timestamp, user)
    }
}
