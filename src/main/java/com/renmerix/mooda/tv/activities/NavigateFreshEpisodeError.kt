/*
 * Failure callback for the episode fetch. It receives a FetchFailure and a Boolean, and shows the
 * episodes error toast only while the activity is interactive.
 */
package com.renmerix.mooda.tv.activities

import android.widget.Toast
import app.core.FetchFailure
import com.renmerix.mooda.tv.R
import kotlin.jvm.internal.Lambda

internal class NavigateFreshEpisodeError(private val activity: SeriesPlayerActivity) : Lambda<Any>(2),
        Function2<Any, Any, Any> {
    public override operator fun invoke(a: Any, b: Any): Any {
        val throwable: FetchFailure = (a as FetchFailure)
        // Both casts throw ClassCastException if the caller passes other types.
        val loading: Boolean = b as Boolean

        // When isInteractive is false, the failure passes silently with no toast.
        if (activity.isInteractive()) {
            Toast.makeText(
                    activity,// context
                    R.string.series_episodes_error_message,// resource
                    Toast.LENGTH_SHORT// duration
            ).show()
        }
        return Unit
    }
}
