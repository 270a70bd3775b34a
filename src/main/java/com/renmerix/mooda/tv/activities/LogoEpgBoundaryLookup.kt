/*
 * Finds when the logo overlay's program info next changes for the playing channel. It returns null
 * for another channel, for EPG data stored for a different channel, or when every boundary has
 * passed.
 */
package com.renmerix.mooda.tv.activities

internal class LogoEpgBoundaryLookup(private val activity: MainActivity) : (Any?) -> Long? {
    override fun invoke(astreamId: Any?): Long? {
        val intValue = (astreamId as Number).toInt()
        val channel = activity.currentChannel
        // First program start or end time (in ms) that lies after now
        val nextBoundary: Long? =
            if (channel != null && channel.streamId == intValue) {
                val now = System.currentTimeMillis()
                activity.channelSource?.takeIf { it.channelId == intValue.toString() }
                    ?.sortedPrograms?.asSequence()?.flatMap { entry ->
                        sequenceOf(
                            entry.startTime * 1000L,
                            entry.endTime * 1000L
                        )
                    }
                    ?.firstOrNull { l: Long -> l > now }
            } else {
                null
            }
        return nextBoundary
    }
}
