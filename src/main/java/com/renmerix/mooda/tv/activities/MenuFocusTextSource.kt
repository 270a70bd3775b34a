/*
 * Supplies the activity's clockText view, which may be null, read at each call.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView

internal class MenuFocusTextSource(private val activity: MainActivity) : () -> TextView? {
        override fun invoke(): TextView? {
            return activity.clockText
        }

}
