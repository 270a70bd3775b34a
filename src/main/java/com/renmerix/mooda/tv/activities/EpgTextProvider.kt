/*
 * Supplies the activity's current EPG text view on each call, possibly null.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView

internal class EpgTextProvider(private val activity : MainActivity) : Function0<TextView?>
{
    override fun invoke(): TextView?
    {
        return activity.epgText
    }
}
