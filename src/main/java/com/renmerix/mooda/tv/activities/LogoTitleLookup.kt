/*
 * Gives the logo overlay the current program's title, passed through fixTurkishMojibake. It
 * returns null when the id is not the playing channel or the stored EPG belongs to another
 * channel.
 */
package com.renmerix.mooda.tv.activities

import app.core.fixTurkishMojibake

internal class LogoTitleLookup(private val activity: MainActivity) : (Any?) -> String? {
    override fun invoke(astreamId: Any?): String? {
        val intValue = (astreamId as Number).toInt()
        val channel = activity.currentChannel
        val s: String? =
            if (channel != null && channel.streamId == intValue) {
                activity.channelSource?.takeIf { it.channelId == intValue.toString() }?.currentProgram
                    ?.title?.fixTurkishMojibake()
            } else {
                null
            }
        return s
    }
}
