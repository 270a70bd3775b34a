/*
 * Reacts to a dialog being dismissed in one of four ways, chosen by kind. Kind 0 cancels a Job,
 * kinds 1 and 2 clear a player activity's resume dialog, and any other kind holds focus on the
 * sports guide for ten seconds.
 */
package app.core

import android.content.DialogInterface
import android.os.SystemClock
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import com.renmerix.mooda.tv.activities.SeriesPlayerActivity
import com.renmerix.mooda.tv.activities.SportsGuideActivity
import kotlinx.coroutines.Job

internal class DismissListener(
    private val target: Any,
    private val kind: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        // The runtime type of target must match kind, or the cast throws ClassCastException when
        // the dialog closes.
        when (kind) {
            0 -> {
                val integer = MainActivity.instanceCounter
                (target as Job).cancel()
            }
            1 -> {
                (target as MoviePlayerActivity).resumeDialog = null
            }
            2 -> {
                (target as SeriesPlayerActivity).setResumeDialog(null)
            }
            else -> {
                (target as SportsGuideActivity).focusHoldUntil = SystemClock.elapsedRealtime() + 10_000
            }
        }
    }
}
