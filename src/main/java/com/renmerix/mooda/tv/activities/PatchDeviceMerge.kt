/*
 * Suspends until the device record is sent to devices/deviceId, and fails with the cause of any
 * Failure2 result. registerDeviceOnce is started right after the request is issued, without
 * waiting for its reply.
 */
package com.renmerix.mooda.tv.activities

import com.google.firebase.auth.FirebaseUser
import app.core.Failure2
import app.core.NetworkLogger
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
        NetworkLogger.send(
            baseUrl,
            apiKey,
            StringUtils.concat("devices/", deviceId),
            3,
            JSONObject(payload),
            { activity.isUserStillCurrent(timestamp, user) } /* shouldProceed */,
            { result ->
                if (cancellableContinuation.isActive) {
                    // The isActive check stops a cancelled continuation from being resumed. Any
                    // result other than Failure2 counts as success.
                    cancellableContinuation.resumeWith((result.value as? Failure2)?.let { Result.failure(it.cause) } ?: Result.success(Unit))
                }
            } /* callback */
        )

        // This runs inside the suspend block, before the send callback has resumed the coroutine.
        activity.registerDeviceOnce(merge, deviceId, timestamp, user)
    }
}
