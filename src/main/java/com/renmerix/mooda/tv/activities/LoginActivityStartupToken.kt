/*
 * Gets the signed-in user's Firebase ID token at startup, awaiting the task through the activity.
 */
package com.renmerix.mooda.tv.activities

import com.google.firebase.auth.FirebaseUser

internal suspend fun fetchStartupToken(
    activity: LoginActivity,
    user: FirebaseUser
): String {
    val tokenResult = user.getIdToken(false)
    val token = activity.awaitStartupTask(tokenResult).token
    // A null or blank token throws IllegalStateException.
    return token?.takeUnless { it.isBlank() } ?: error("Startup authentication unavailable")
}
