/*
 * Quick menu action. While parental control is active it shows the PIN dialog with false;
 * otherwise it toggles parental control directly.
 */
package com.renmerix.mooda.tv.activities

internal class QuickMenuParentalControl(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {

        activity.run {
            if (activity.parentalControlActive) {
                activity.showPinDialog(false)
            } else {
                activity.toggleParentalControl()
            }
        }
    }
}
