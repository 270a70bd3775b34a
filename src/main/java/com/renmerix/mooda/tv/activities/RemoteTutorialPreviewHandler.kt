/*
 * Translates a guide preview position into a tutorial call; positions outside 0..6 are ignored.
 */
package com.renmerix.mooda.tv.activities

/**
 * Opens the tutorial page chosen in the guide preview list.
 */
internal class RemoteTutorialPreviewHandler(
    private val activity: MainActivity
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        when (position) {
            // Position 0 passes (0, 3); positions 1 to 5 pass position plus 3 twice, so 2 gives
            // (5, 5); every call passes false, true.
            0 -> { activity.showRemoteTutorial(0, 3, false, true) }
            1 -> { activity.showRemoteTutorial(4, 4, false, true) }
            2 -> { activity.showRemoteTutorial(5, 5, false, true) }
            3 -> { activity.showRemoteTutorial(6, 6, false, true) }
            4 -> { activity.showRemoteTutorial(7, 7, false, true) }
            5 -> { activity.showRemoteTutorial(8, 8, false, true) }
            6 -> { activity.showTimeShiftTutorial(false) }
        }
    }
}
