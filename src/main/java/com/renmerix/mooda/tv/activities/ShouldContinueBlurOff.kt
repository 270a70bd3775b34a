/*
 * Turns the activity's blur flag off on every call, whatever its current value.
 */
package com.renmerix.mooda.tv.activities

internal class ShouldContinueBlurOff(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.blurEnabled = false
    }
}
