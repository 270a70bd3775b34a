/*
 * Callback that forwards each invocation to the activity's onPlayerSurfaceTouched handler.
 */
package com.renmerix.mooda.tv.activities

private class HandlePlayerSurfaceTouchAction(
    private val activity: MoviePlayerActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.onPlayerSurfaceTouched()
    }
}
