/*
 * If parental control is active, opens the PIN dialog instead of toggling. Otherwise it toggles at
 * once and reopens channel options with focusAction "parental".
 */
package com.renmerix.mooda.tv.activities

internal class ParentalControlToggleAction(private val activity: MainActivity) : () -> Unit {

   override fun invoke() {
      if (activity.parentalControlActive) {
         activity.showPinDialog(false)
      } else {
         activity.toggleParentalControl()
         activity.showChannelOptions(focusAction = "parental")
      }
   }
}
