/*
 * Applies the phone info bar tuning when the activity uses the phone layout; otherwise does
 * nothing.
 */
package com.renmerix.mooda.tv.activities

internal class TouchInfoBarHandler(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            if (activity.isPhoneLayout) {
                activity.applyPhoneInfoBarTuning()
            }
        }

}
