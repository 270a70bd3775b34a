/*
 * Supplies the activity's current channel logo view on each call, possibly null.
 */
package com.renmerix.mooda.tv.activities

import android.widget.ImageView

internal class ChannelLogoProvider(private val activity : MainActivity) : Function0<ImageView?>
{
    override fun invoke(): ImageView?
    {
        return activity.channelLogo
    }
}
