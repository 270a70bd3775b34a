package com.renmerix.mooda.tv.activities

import com.google.firebase.auth.FirebaseUser

internal class UserStillCurrentCheck(

    private val timestamp: Long,

    private val activity: LoginActivity,

    private val user: FirebaseUser
) : Function0<Boolean> {

    /**
     * Invokes the logic to determine if the user is still current.
     *
     * @return `true` if the user is still current, `false` otherwise.
     */
    override fun invoke(): Boolean {
        // Captures the arguments so the same check can be re-run later as a plain Function0.
        return activity.isUserStillCurrent(timestamp, user)
    }
}
