package com.renmerix.mooda.tv.activities

/**
 * Supplies `MainActivity.isPhoneLayout` to the urgent message popup.
 */
internal class UrgentPopupPhoneLayoutProvider(
    private val activity: MainActivity
) : Function0<Boolean> {
    /**
     * Read on each call, so the popup sees the current layout.
     */
    override fun invoke(): Boolean = activity.isPhoneLayout
}
