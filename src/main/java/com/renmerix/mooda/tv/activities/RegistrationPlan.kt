/*
 * Suspends on the NetworkLogger.request callback for devices/{deviceId}, throwing a Failure2's
 * cause or returning the ItemRecord's record.
 */
package com.renmerix.mooda.tv.activities

import app.core.Failure2
import app.core.ItemRecord
import app.core.NetworkLogger
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun registrationPlan(
	baseUrl: String,
	idToken: String,
	deviceId: String,
	sessionStamp: Long,
	activity: LoginActivity,
	user: FirebaseUser
) = suspendCancellableCoroutine<ItemRecord> { c ->
    NetworkLogger.request(baseUrl, idToken, "devices/$deviceId",
        { activity.isUserStillCurrent(sessionStamp, user) },
        { if (c.isActive) c.resumeWith(it.value.let { v -> if (v is Failure2) Result.failure(v.cause) else Result.success(v as ItemRecord) }) })
}.record
