/*
 * True only with no glossy controller, a non-phone layout and canShowControls true, checked left
 * to right.
 */
package com.renmerix.mooda.tv.activities

internal class ClassicLiveOkCheck(
    private val activity: MainActivity
) : () -> Boolean {

    override fun invoke(): Boolean {
        val mainActivity = activity
        return mainActivity.getGlossyController() == null && !mainActivity.isPhoneLayout && mainActivity.canShowControls()
    }
}
