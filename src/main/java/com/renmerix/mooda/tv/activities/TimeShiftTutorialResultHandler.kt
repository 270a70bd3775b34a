/*
 * Clears the activity's guideDialog reference, then records the outcome: FINISHED marks only this
 * tutorial seen, LATER touches no preference and only flags the session, NEVER disables all
 * guides.
 */
package com.renmerix.mooda.tv.activities

import app.core.CompletionState

/**
 * Stores the outcome of the time-shift tutorial in the preferences and, if
 * requested, resumes the startup flow.
 */
internal class TimeShiftTutorialResultHandler(
    private val activity: MainActivity,
    private val resumeAfter: Boolean
) : Function1<CompletionState, Unit> {
    override fun invoke(reason: CompletionState) {
        activity.guideDialog = null
        when (reason) {
            CompletionState.FINISHED -> { activity.prefs.edit().putBoolean("pref_timeshift_guide_seen", true).apply() }
            CompletionState.LATER -> { activity.guideShownThisSession = true }
            CompletionState.NEVER -> { activity.prefs.edit().putBoolean("pref_all_guides_disabled", true).putBoolean("pref_remote_tutorial_pending", false).putBoolean("pref_timeshift_guide_seen", true).apply() }
        }
        // resumeStartupFlow gets true only for LATER, as the remote tutorial handler also does for
        // that outcome.
        if (resumeAfter) activity.resumeStartupFlow(reason == CompletionState.LATER)
    }
}
