package com.renmerix.mooda.tv.activities

import app.core.DismissReason

/**
 * Stores the outcome of the remote tutorial in the preferences and, if
 * requested, resumes the startup flow or continues with the time-shift tutorial.
 */
internal class RemoteTutorialResultHandler(
    private val activity: MainActivity,
    private val resumeAfter: Boolean,
    private val hiddenStart: Boolean
) : Function1<DismissReason, Unit> {
    override fun invoke(reason: DismissReason) {
        // Cleared first, whichever outcome follows, so no stale dialog reference remains.
        activity.primaryDialog = null
        when (reason) {
            DismissReason.COMPLETED -> {
                // A hidden start leaves the stored pending flag untouched.
                if (!hiddenStart) activity.prefs.edit().putBoolean("pref_remote_tutorial_pending", false).apply()
                if (!hiddenStart && !activity.prefs.getBoolean("pref_timeshift_guide_seen", false)) {
                    activity.showTimeShiftTutorial(resumeAfter)
                    // Returning here skips resumeStartupFlow; resumeAfter is handed to the
                    // time-shift tutorial instead.
                    return
                }
                if (resumeAfter) activity.resumeStartupFlow(false)
            }
            // "Later" keeps the tutorial pending for a later launch and resumes with true, unlike
            // the other outcomes.
            DismissReason.LATER -> { if (!hiddenStart) { activity.prefs.edit().putBoolean("pref_remote_tutorial_pending", true).apply(); activity.guideShownThisSession = true }; if (resumeAfter) activity.resumeStartupFlow(true) }
            // "Never" applies even on a hidden start and marks both tutorials as handled.
            DismissReason.NEVER -> { activity.prefs.edit().putBoolean("pref_all_guides_disabled", true).putBoolean("pref_remote_tutorial_pending", false).putBoolean("pref_timeshift_guide_seen", true).apply(); if (resumeAfter) activity.resumeStartupFlow(false) }
        }
    }
}
