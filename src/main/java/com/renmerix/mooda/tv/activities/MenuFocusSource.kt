/*
 * Returns the activity's isPhoneLayout flag, read afresh on each call.
 */
package com.renmerix.mooda.tv.activities

internal class MenuFocusSource(private val activity: MainActivity) : () -> Boolean {
        override fun invoke(): Boolean {
            return activity.isPhoneLayout
        }

}
