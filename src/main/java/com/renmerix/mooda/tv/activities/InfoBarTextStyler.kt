/*
 * Adapts the activity's static single-line text styling to a three-argument function, so a text
 * view, line count and gravity can be passed as one callable.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView

internal class InfoBarTextStyler(private val activity : MainActivity) : Function3<TextView, Int, Int, Unit>
{
    override fun invoke(textView: TextView,
                        maxLines: Int,
                        gravity: Int)
    {
        MainActivity.styleSingleLine(textView, maxLines, gravity)
    }
}
