/*
 * Callback that copies a Boolean into the activity's navigating flag. Passing anything other than
 * a Boolean throws ClassCastException.
 */
package com.renmerix.mooda.tv.activities

import kotlin.jvm.internal.Lambda

internal class NavigateFreshEpisodeNavigatingSetter(private val activity: SeriesPlayerActivity) : Lambda<Any>(1),
        Function1<Any, Any> {
    public override operator fun invoke(value: Any): Any {
        val navigating: Boolean = value as Boolean
        activity.navigating = navigating
        return Unit
    }
}
