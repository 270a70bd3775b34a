/*
 * Signs into Firebase with an email built from the device id and a password supplied by
 * NativeUtils. It skips sign-in when a non-anonymous user with that email is already current. If
 * sign-in fails because the user is unknown or the credentials are rejected, it creates the
 * account with the same email and password instead.
 */
package com.renmerix.mooda.tv.activities

import app.core.DeviceIds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.concurrent.CancellationException

internal suspend fun establishDefaultStartupSession(
    sessionInfo: DeviceIds,
    activity: LoginActivity
) {
    val auth = FirebaseAuth.getInstance()
    val email = NativeUtils.generateFirebaseEmail(sessionInfo.mac12)
    val current = auth.currentUser
    if (current != null && !current.isAnonymous && current.email == email) return
    val password = NativeUtils.firebasePassword
    try {
        activity.awaitStartupTask(auth.signInWithEmailAndPassword(email, password))
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (error: Exception) {
        when (error) {
            is FirebaseAuthInvalidUserException,
            is FirebaseAuthInvalidCredentialsException -> activity.awaitStartupTask(
                auth.createUserWithEmailAndPassword(email, password)
            )
            else -> throw error
        }
    }
}
