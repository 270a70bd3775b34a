/*
 * True only when the activity uses the phone layout and its controls are hidden.
 */
package com.renmerix.mooda.tv.activities

internal class TouchDrawerOpenCheck(private val activity: MainActivity) : () -> Boolean {
        override fun invoke(): Boolean {
            return activity.isPhoneLayout && activity.controlsHidden
        }

}
