/*
 * Looks up the main_text view on each call and sets it to GONE; if the view is not found, nothing
 * happens.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import app.core.ViewIds

internal class ShouldContinueHideMainText(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.findViewById<View?>(ViewIds.main_text)?.visibility = View.GONE
    }
}
